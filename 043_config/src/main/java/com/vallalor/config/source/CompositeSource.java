/*
 * Combines an ordered list of sources, answering each key from the first source that knows it. The
 * lookup methods pick that source and pass on the caller's key, parameters and default.
 * getAllValues merges every source so that earlier ones win. Listeners are registered with every
 * member, and closing the composite closes all of them. Instances come only from the builder,
 * which fixes the LaunchDarkly-then-settings order.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.vallalor.config.IConfigSource;
import com.vallalor.config.listener.IConfigValueChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Several sources in order: a key is answered by the first source that holds it, so the
 * LaunchDarkly source, when there is one, overrides the application settings.
 */
public class CompositeSource extends AbstractConfigSource {
    private final String m_name;
    /**
     * The order is the priority: index 0 wins.
     */
    private final List<IConfigSource> m_sources;

    private CompositeSource(String name, List<IConfigSource> sources) {
        m_name = name;
        m_sources = sources;
    }

    @NotNull
    public static Builder builder() {
        return new Builder();
    }

    @Override
    @NotNull
    public String getName() {
        return m_name;
    }

    @Override
    protected boolean isExactKeyKnown(@NotNull String exactKey) {
        // Known when any member knows the key.
        return sourceFor(exactKey) != null;
    }

    @Nullable
    private IConfigSource sourceFor(String key) {
        // The search stops at the first member that knows the key, so later members are not
        // consulted.
        for (IConfigSource source : m_sources) {
            if (source.isKeyKnown(key)) {
                return source;
            }
        }
        return null;
    }

    @Override
    public boolean getBool(@NotNull String key, @Nullable Map<String, Object> params, boolean defaultValue) {
        IConfigSource source = sourceFor(key);
        // With no member knowing the key the default is returned directly. Otherwise the chosen
        // member gets the same default, for when it holds the key but not as the wanted type.
        return source == null ? defaultValue : source.getBool(key, params, defaultValue);
    }

    @Override
    public double getDouble(@NotNull String key, @Nullable Map<String, Object> params, double defaultValue) {
        IConfigSource source = sourceFor(key);
        return source == null ? defaultValue : source.getDouble(key, params, defaultValue);
    }

    @Override
    public int getInt(@NotNull String key, @Nullable Map<String, Object> params, int defaultValue) {
        IConfigSource source = sourceFor(key);
        return source == null ? defaultValue : source.getInt(key, params, defaultValue);
    }

    @Override
    public long getLong(@NotNull String key, @Nullable Map<String, Object> params, long defaultValue) {
        IConfigSource source = sourceFor(key);
        return source == null ? defaultValue : source.getLong(key, params, defaultValue);
    }

    @Override
    @NotNull
    public String getString(@NotNull String key, @Nullable Map<String, Object> params, @NotNull String defaultValue) {
        IConfigSource source = sourceFor(key);
        return source == null ? defaultValue : source.getString(key, params, defaultValue);
    }

    @Override
    @NotNull
    public JsonElement getJson(@NotNull String key, @Nullable Map<String, Object> params, @NotNull JsonElement defaultValue) {
        IConfigSource source = sourceFor(key);
        return source == null ? defaultValue : source.getJson(key, params, defaultValue);
    }

    @Override
    @NotNull
    public Map<String, JsonElement> getAllValues(@Nullable Map<String, Object> params) {
        Map<String, JsonElement> values = new HashMap<>();
        // Members are merged from last to first, so earlier ones overwrite. Example: LaunchDarkly
        // with a=1 over settings with a=2 and b=3 gives a=1 and b=3.
        for (int i = m_sources.size() - 1; i >= 0; i--) {
            values.putAll(m_sources.get(i).getAllValues(params));
        }
        return values;
    }

    @Override
    public void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params,
                                       @NotNull IConfigValueChangeListener listener) {
        // Every member gets the listener, so a change in any of them is reported, including one in
        // a member currently outranked for that key.
        for (IConfigSource source : m_sources) {
            source.addValueChangeListener(key, params, listener);
        }
    }

    @Override
    public void close() throws IOException {
        // Members are closed in priority order.
        for (IConfigSource source : m_sources) {
            source.close();
        }
    }

    /** Builds a composite of the LaunchDarkly source (optional) over the application settings. */
    public static class Builder {
        /**
         * Both members stay null unless set, and a null member is left out of the composite.
         */
        private IConfigSource m_ldSource;
        private IConfigSource m_appConfigSource;
        private String m_name = "CompositeSource";

        public Builder setLdSource(@Nullable IConfigSource ldSource) {
            m_ldSource = ldSource;
            return this;
        }

        public Builder setAppConfigSource(@Nullable IConfigSource appConfigSource) {
            m_appConfigSource = appConfigSource;
            return this;
        }

        public Builder setName(@NotNull String name) {
            m_name = name;
            return this;
        }

        /**
         * LaunchDarkly goes first so it takes precedence. With neither member set the composite is
         * empty, knows no key and always returns defaults.
         */
        public CompositeSource build() {
            List<IConfigSource> sources = new ArrayList<>();
            if (m_ldSource != null) {
                sources.add(m_ldSource);
            }
            if (m_appConfigSource != null) {
                sources.add(m_appConfigSource);
            }
            return new CompositeSource(m_name, sources);
        }
    }
}
