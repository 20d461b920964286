/*
 * Declares flag lookups by scope map, by site and for the server; each lookup has an overload
 * taking the value to use when no source holds the flag.
 */
package com.vallalor.featureflag;

import com.vallalor.config.listener.IConfigValueChangeListener;

import java.util.Map;

/**
 * Feature flags, evaluated for a scope (e.g. a site) or for the whole server.
 */
public interface IFeatureFlagService {
    /** The flag's value for the scope; false when no source holds the flag. */
    boolean isEnabled(String key, Map<String, Object> scope);

    /**
     * Same as the two-argument form, with defaultValue in place of false.
     */
    boolean isEnabled(String key, Map<String, Object> scope, boolean defaultValue);

    /** The flag's value for the site; false when no source holds the flag. */
    boolean isEnabledForSite(String key, String siteLuid);

    /**
     * Same site lookup, with defaultValue replacing false.
     */
    boolean isEnabledForSite(String key, String siteLuid, boolean defaultValue);

    /** Tells the listener each new value of the flag, evaluated for the server with the parameters. */
    void addListenerForServer(String key, Map<String, Object> params, IConfigValueChangeListener listener);
}
