/*
 * Answers flag queries by reading booleans from the injected configuration source. Every overload
 * funnels into getBool, with false as the default when none is given, and listeners are registered
 * on the same source.
 */
package com.vallalor.featureflag;

import com.vallalor.config.IConfigSource;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.config.scope.Scope;

import java.util.Map;
import java.util.Objects;

/**
 * Feature flags read from a configuration source.
 */
public class FeatureFlagService implements IFeatureFlagService {
    private final IConfigSource m_configSource;

    public FeatureFlagService(IConfigSource configSource) {
        // A null source fails here with a NullPointerException naming it, rather than on the first
        // flag read.
        m_configSource = Objects.requireNonNull(configSource, "configSource");
    }

    @Override
    public boolean isEnabled(String key, Map<String, Object> scope) {
        return isEnabled(key, scope, false);
    }

    @Override
    public boolean isEnabled(String key, Map<String, Object> scope, boolean defaultValue) {
        return m_configSource.getBool(key, scope, defaultValue);
    }

    @Override
    public boolean isEnabledForSite(String key, String siteLuid) {
        return isEnabledForSite(key, siteLuid, false);
    }

    @Override
    public boolean isEnabledForSite(String key, String siteLuid, boolean defaultValue) {
        // A fresh scope holding only the site id is built on each call and used as the scope map.
        return isEnabled(key, new Scope().withSiteLuid(siteLuid), defaultValue);
    }

    @Override
    public void addListenerForServer(String key, Map<String, Object> params, IConfigValueChangeListener listener) {
        m_configSource.addValueChangeListener(key, params, listener);
    }
}
