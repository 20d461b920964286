/*
 * Translates between raw comparable field values and SemanticsValue, which carries four slots
 * (number, string, time, boolean) of which these methods fill or read one.
 * getSemanticsValueFromValue picks the slot from both the DataType and the value's Java type.
 * getValue reads back the first non-null slot in string, number, time, boolean order. getText
 * builds on getValue to render the value as matching text.
 */
package com.vallalor.semantics.detection.utils;

import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.value.SemanticsValue;

import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Converts between a field's plain values and the semantics contract's typed values.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * Fills the one slot of a SemanticsValue that the data type names: booleans, numbers (integers
     * and reals), times (epoch milliseconds) or strings. Null stays null.
     */
    public static SemanticsValue getSemanticsValueFromValue(Comparable value, DataType dataType) {
        if (value == null) {
            return null;
        }
        // Every slot starts null so that exactly one setter below decides what the value holds;
        // the casts on null select the four-argument constructor without ambiguity.
        final SemanticsValue semanticsValue = new SemanticsValue((Double) null, (String) null, (Long) null, (Boolean) null);
        switch (dataType) {
            case BOOL:
                // Non-Boolean input is parsed from its text, so "TRUE" gives true and any other
                // text, such as "yes", gives false.
                semanticsValue.setBoolValue(value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString()));
                break;
            case DATE:
            case DATETIME:
                // Times are stored as epoch milliseconds; a number is taken as already being
                // milliseconds, and anything else, such as an ISO text, falls back to the string
                // slot unparsed.
                if (value instanceof ZonedDateTime) {
                    semanticsValue.setTimeValue(((ZonedDateTime) value).toInstant().toEpochMilli());
                } else if (value instanceof Date) {
                    semanticsValue.setTimeValue(((Date) value).getTime());
                } else if (value instanceof Number) {
                    semanticsValue.setTimeValue(((Number) value).longValue());
                } else {
                    semanticsValue.setStringValue(value.toString());
                }
                break;
            case INT:
            case FLOAT:
                // INT and FLOAT share the number slot as a double, so an Integer 5 is stored as
                // 5.0; a non-number keeps its text instead.
                if (value instanceof Number) {
                    semanticsValue.setNumberValue(((Number) value).doubleValue());
                } else {
                    semanticsValue.setStringValue(value.toString());
                }
                break;
            case STRING:
                semanticsValue.setStringValue(value.toString());
                break;
            default:
                throw new IllegalStateException("DataType of a user Field should always be specified.");
        }
        return semanticsValue;
    }

    /**
     * The plain value a SemanticsValue holds: its string, number, time or boolean, whichever is set.
     */
    public static Object getValue(SemanticsValue value) {
        if (value == null) {
            return null;
        }
        // The order decides which slot wins if more than one is set: string first, then number,
        // then time, and the boolean getter is the fallback.
        if (value.getStringValue() != null) {
            return value.getStringValue();
        }
        if (value.getNumberValue() != null) {
            return value.getNumberValue();
        }
        if (value.getTimeValue() != null) {
            return value.getTimeValue();
        }
        return value.isBoolValue();
    }

    /**
     * The value as text for matching: integral numbers without a fraction ("98101", not "98101.0").
     */
    public static String getText(SemanticsValue value) {
        Object plain = getValue(value);
        // Example: 98101.0 equals its rint, so it becomes "98101"; 2.5 does not and prints "2.5".
        // Infinity is excluded because it also equals its rint. Times come back as Long, not
        // Double, so they skip this branch.
        if (plain instanceof Double && !((Double) plain).isInfinite() && ((Double) plain) == Math.rint((Double) plain)) {
            return Long.toString(((Double) plain).longValue());
        }
        return plain == null ? null : plain.toString();
    }
}
