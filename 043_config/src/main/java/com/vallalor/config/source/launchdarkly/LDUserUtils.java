/*
 * Builds the LaunchDarkly user that a flag is evaluated for from a lookup's parameter map. The
 * user's key is taken from the first identifying scope parameter present. Every parameter is also
 * copied in as a custom attribute, converted to the closest LaunchDarkly value type.
 */
package com.vallalor.config.source.launchdarkly;

import com.launchdarkly.sdk.LDUser;
import com.launchdarkly.sdk.LDValue;
import com.vallalor.config.scope.Scope;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Turns evaluation parameters into the LaunchDarkly user that flags are evaluated for.
 */
final class LDUserUtils {
    /**
     * Static helpers only; never instantiated.
     */
    private LDUserUtils() {
    }

    /**
     * The user's key is the user LUID, else the site LUID, else the host; every parameter is also a
     * custom attribute of the user, so targeting rules can match on it.
     */
    @NotNull
    static LDUser createUser(@NotNull Map<String, Object> params) {
        Object key = params.get(Scope.USER_LUID_KEY);
        if (key == null) {
            key = params.get(Scope.SITE_LUID_KEY);
        }
        if (key == null) {
            key = params.get(Scope.HOST_KEY);
        }
        // If none of the three scope keys is present, String.valueOf turns the null into the text
        // "null", which becomes the user key.
        LDUser.Builder builder = new LDUser.Builder(String.valueOf(key));
        // The parameter chosen as the key is copied as an attribute too.
        params.forEach((name, value) -> builder.custom(name, toLDValue(value)));
        return builder.build();
    }

    /**
     * Integer and Long become whole numbers, other numbers doubles (2.5f becomes 2.5), null
     * becomes the LaunchDarkly null, and anything else becomes its toString text.
     */
    private static LDValue toLDValue(Object value) {
        if (value == null) {
            return LDValue.ofNull();
        } else if (value instanceof Boolean) {
            return LDValue.of((Boolean) value);
        } else if (value instanceof Integer || value instanceof Long) {
            return LDValue.of(((Number) value).longValue());
        } else if (value instanceof Number) {
            return LDValue.of(((Number) value).doubleValue());
        }
        return LDValue.of(value.toString());
    }
}
