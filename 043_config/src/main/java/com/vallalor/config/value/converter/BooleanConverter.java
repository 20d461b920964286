package com.vallalor.config.value.converter;

/**
 * Converts a Boolean, or the text "true" or "false" (any case, blanks around ignored), to a Boolean.
 */
public final class BooleanConverter {
    public static final BooleanConverter INSTANCE = new BooleanConverter();

    private BooleanConverter() {
    }

    public boolean canConvert(Object value) {
        return value instanceof Boolean || (value instanceof String
                && ("true".equalsIgnoreCase(((String) value).trim()) || "false".equalsIgnoreCase(((String) value).trim())));
    }

    public Boolean convert(Object value) {
        if (!canConvert(value)) {
            throw new IllegalArgumentException("Not a boolean value: " + value);
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(((String) value).trim());
    }
}
