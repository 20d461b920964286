/*
 * Answers configuration lookups from an application settings object and ignores the scope
 * parameters. Typed getters ask the settings for the wanted type. JSON lookups and change tracking
 * read the raw string and wrap it as a JSON string. Each registered listener is kept as a watch
 * holding the last value it was told of. When the settings support file watching, a reload calls
 * notifyChanges, which compares every watch with the current value and calls only the listeners
 * whose value differs.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.core.config.FileWatchingAppConfig;
import com.vallalor.core.config.IAppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration values from the application settings. Settings are not scoped, so the parameters
 * of a lookup are not used. Over a file-watching settings object, listeners are told of the keys
 * whose value a reload changed.
 */
public class AppConfigSource extends AbstractConfigSource {
    private final IAppConfig m_config;
    /**
     * A copy-on-write list lets a reload iterate the watches while another thread adds a new one.
     */
    private final List<Watch> m_watches = new CopyOnWriteArrayList<>();

    public AppConfigSource(@NotNull IAppConfig config) {
        m_config = Objects.requireNonNull(config, "config");
    }

    @Override
    @NotNull
    public String getName() {
        return "AppConfig";
    }

    @Override
    protected boolean isExactKeyKnown(@NotNull String exactKey) {
        // A key counts as known when it can be read as a string.
        return m_config.getProperty(exactKey, String.class).isPresent();
    }

    @Override
    public boolean getBool(@NotNull String key, @Nullable Map<String, Object> params, boolean defaultValue) {
        // The parameters are never consulted; the default is returned when the typed lookup is
        // empty.
        return m_config.getProperty(formatKey(key), Boolean.class).orElse(defaultValue);
    }

    @Override
    public double getDouble(@NotNull String key, @Nullable Map<String, Object> params, double defaultValue) {
        return m_config.getProperty(formatKey(key), Double.class).orElse(defaultValue);
    }

    @Override
    public int getInt(@NotNull String key, @Nullable Map<String, Object> params, int defaultValue) {
        return m_config.getProperty(formatKey(key), Integer.class).orElse(defaultValue);
    }

    @Override
    public long getLong(@NotNull String key, @Nullable Map<String, Object> params, long defaultValue) {
        return m_config.getProperty(formatKey(key), Long.class).orElse(defaultValue);
    }

    @Override
    @NotNull
    public String getString(@NotNull String key, @Nullable Map<String, Object> params, @NotNull String defaultValue) {
        return m_config.getProperty(formatKey(key), String.class).orElse(defaultValue);
    }

    @Override
    @NotNull
    public JsonElement getJson(@NotNull String key, @Nullable Map<String, Object> params, @NotNull JsonElement defaultValue) {
        String formattedKey = formatKey(key);
        // The value is always wrapped as a JSON string, so "5" or "true" come back as strings and
        // not as a number or a boolean.
        return getValue(formattedKey, params, () -> m_config.getProperty(formattedKey, String.class)
                .<JsonElement>map(JsonPrimitive::new).orElse(defaultValue));
    }

    @Override
    @NotNull
    public Map<String, JsonElement> getAllValues(@Nullable Map<String, Object> params) {
        Map<String, JsonElement> values = new HashMap<>();
        // Every setting is included, with both key and value converted through toString.
        m_config.getAllProperties().forEach((k, v) -> values.put(k.toString(), new JsonPrimitive(v.toString())));
        return values;
    }

    @Override
    public void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params,
                                       @NotNull IConfigValueChangeListener listener) {
        String formattedKey = formatKey(key);
        // The value at registration time is recorded, so a reload that leaves the key unchanged
        // does not call the listener.
        m_watches.add(new Watch(formattedKey, listener, currentValue(formattedKey)));
        // Whichever reload listener ends up installed calls notifyChanges, which checks all
        // watches, so one hook covers every registered key.
        if (m_config instanceof FileWatchingAppConfig) {
            ((FileWatchingAppConfig) m_config).setReloadListener(file -> notifyChanges());
        }
    }

    private void notifyChanges() {
        for (Watch watch : m_watches) {
            JsonElement value = currentValue(watch.m_key);
            // Example: a watch last told "5" stays silent when the reload still gives "5". It is
            // called with "6" when the value becomes "6", and with JsonNull when the key is
            // removed.
            if (!value.equals(watch.m_lastValue)) {
                watch.m_lastValue = value;
                watch.m_listener.onChange(watch.m_key, value);
            }
        }
    }

    private JsonElement currentValue(String key) {
        // A missing key maps to JsonNull, matching what listeners are told on removal.
        return m_config.getProperty(key, String.class).<JsonElement>map(JsonPrimitive::new).orElse(JsonNull.INSTANCE);
    }

    private static final class Watch {
        private final String m_key;
        private final IConfigValueChangeListener m_listener;
        /**
         * Volatile because the reload thread updates it while other threads may be adding watches.
         */
        private volatile JsonElement m_lastValue;

        Watch(String key, IConfigValueChangeListener listener, JsonElement lastValue) {
            m_key = key;
            m_listener = listener;
            m_lastValue = lastValue;
        }
    }
}
