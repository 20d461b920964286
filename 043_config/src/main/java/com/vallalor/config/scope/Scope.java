package com.vallalor.config.scope;

import com.launchdarkly.shaded.com.google.common.base.Strings;
import com.vallalor.config.value.SupportedTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key-value parameters used when looking up configuration values.
 */
public class Scope extends HashMap<String, Object> {

    public static final Map<String, Object> SERVER_SCOPE = null;

    public static final String POD_KEY = "pod";
    public static final String SITE_LUID_KEY = "siteluid";
    public static final String USER_LUID_KEY = "userluid";
    public static final String EXTERNAL_VERSION_KEY = "tab.version.external";
    public static final String RSTR_VERSION_KEY = "tab.version.rstr";
    public static final String HOST_KEY = "host";
    public static final String FLAG_KEY = "flag";

    /**
     * Add the site LUID to the scope.
     * 
     * @param siteLuid to add
     * @return {@link Scope} containing the site LUID
     */
    public @NotNull Scope withSiteLuid(@Nullable final String siteLuid) {
        // A null or empty LUID removes any LUID set earlier, so passing null clears the site from
        // a reused scope rather than being ignored.
        if (Strings.isNullOrEmpty(siteLuid)) {
            remove(SITE_LUID_KEY);
        } else {
            put(SITE_LUID_KEY, siteLuid);
        }

        return this;
    }

    /**
     * Add the site LUID to the scope.
     * 
     * @param siteLuid to add
     * @return {@link Scope} containing the site LUID
     */
    public @NotNull Scope withSiteLuid(@Nullable final UUID siteLuid) {
        // A null UUID becomes a null string, which clears the key just as the String overload
        // does.
        return withSiteLuid(Scope.safeToString(siteLuid));
    }

    /**
     * Add the user LUID to the scope.
     * 
     * @param userLuid to add
     * @return {@link Scope} containing the user LUID
     */
    public @NotNull Scope withUserLuid(@Nullable final String userLuid) {
        // A null or empty value clears a user LUID set earlier instead of keeping it.
        if (Strings.isNullOrEmpty(userLuid)) {
            remove(USER_LUID_KEY);
        } else {
            put(USER_LUID_KEY, userLuid);
        }

        return this;
    }

    /**
     * Add the user LUID to the scope.
     * 
     * @param userLuid to add
     * @return {@link Scope} containing the user LUID
     */
    public @NotNull Scope withUserLuid(@Nullable final UUID userLuid) {
        return withUserLuid(Scope.safeToString(userLuid));
    }

    /**
     * Add the pod name to the scope.
     * 
     * @param podName to add
     * @return {@link Scope} containing the pod name
     */
    public @NotNull Scope withPodName(@Nullable final String podName) {
        // Null or empty clears any previously set pod name.
        if (Strings.isNullOrEmpty(podName)) {
            remove(POD_KEY);
        } else {
            put(POD_KEY, podName);
        }

        return this;
    }

    /**
     * Add the supplied key-value pair to the scope.
     *
     * <br>
     * <br>
     *
     * <p>
     * If the supplied key is null or empty, it will not be included in the resulting scope.
     * </p>
     * 
     * @param key the key to add to this scope
     * @param value the object to include in the scope
     * @return {@link Scope} with the supplied key-value pair
     */
    public @NotNull Scope withCustom(final @NotNull String key, @Nullable final Object value) {

        if (Strings.isNullOrEmpty(key)) {
            remove(key);
        }

        else {
            // Only values that pass the supported-type check are stored. When it throws, the scope
            // is left unchanged for this key.
            SupportedTypes.assertIsSupportedValue(value);
            put(key, value);
        }

        return this;
    }

    /**
     * Add the supplied key-value pairs to the scope.
     *
     * <br>
     * <br>
     *
     * <p>
     * If a supplied key is null, the key-value pair will not be included in the resulting scope.
     * </p>
     * 
     * @param values a Map with keys and values to add to the scope
     * @return {@link Scope} with the supplied key-value pairs
     */
    public @NotNull Scope withValues(@Nullable final Map<String, Object> values) {

        if (values != null) {
            // Each entry goes through withCustom, so every value is type-checked. If a check
            // throws partway through, the entries already applied stay in the scope.
            values.forEach(this::withCustom);
        }

        return this;
    }

    /**
     * Creates a scope with the supplied key-value pairs.
     *
     * <br>
     * <br>
     *
     * <p>
     * If a supplied key is null, the key-value pair will not be included in the resulting scope.
     * </p>
     * 
     * @param values an array of Object values to add to the scope.
     *        <p>
     *        This must be an even-numbered set of arguments, where the zeroth and all even-numbered arguments will be used as keys, and the other
     *        arguments will be used as values.
     *        </p>
     * @return {@link Scope} with the supplied key-value pairs
     */
    public static @NotNull Scope custom(final Object... values) {

        final Scope scope = new Scope();

        if (values != null) {

            // Keys sit at i-1 and values at i. Starting at 1 means a trailing unpaired element is
            // dropped: for ("a", 1, "b"), only "a" is added.
            for (int i = 1; i < values.length; i += 2) {
                if (values[i - 1] != null) {
                    // Non-string keys are stored under their toString() form.
                    scope.withCustom(values[i - 1].toString(), values[i]);
                }
            }
        }

        return scope;
    }

    /**
     * @return {@link Scope} as a Map.
     */
    public @NotNull Map<String, Object> toMap() {
        // Returns this same instance, not a copy, so changes made through the map show up in the
        // scope.
        return this;
    }

    static @Nullable String safeToString(@Nullable final Object obj) {

        if (obj == null) {
            return null;
        }

        return obj.toString();
    }
}
