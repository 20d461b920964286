/*
 * Contract for reading typed configuration values by key, scoped by a parameter map, together with
 * a way to be told when a key's value changes. Implementations can be stacked, with a composite
 * asking its members in order, and are closed when no longer needed.
 */
package com.vallalor.config;

import com.google.gson.JsonElement;
import com.vallalor.config.listener.IConfigValueChangeListener;

import java.io.Closeable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source of configuration values and feature flags. Each lookup takes the parameters (the scope,
 * e.g. a site LUID) the value is evaluated for, and the value returned when the source has none.
 */
public interface IConfigSource extends Closeable {
    /**
     * Used to tell sources apart, for example in logged evaluations.
     */
    @NotNull
    String getName();

    /** Whether this source holds a value for the key. */
    boolean isKeyKnown(@NotNull String key);

    /**
     * The typed getters return defaultValue when the source holds no value for the key.
     */
    boolean getBool(@NotNull String key, @Nullable Map<String, Object> params, boolean defaultValue);

    double getDouble(@NotNull String key, @Nullable Map<String, Object> params, double defaultValue);

    int getInt(@NotNull String key, @Nullable Map<String, Object> params, int defaultValue);

    long getLong(@NotNull String key, @Nullable Map<String, Object> params, long defaultValue);

    @NotNull
    String getString(@NotNull String key, @Nullable Map<String, Object> params, @NotNull String defaultValue);

    @NotNull
    JsonElement getJson(@NotNull String key, @Nullable Map<String, Object> params, @NotNull JsonElement defaultValue);

    /**
     * Every key the source can answer for the given parameters, each mapped to its value as JSON.
     */
    @NotNull
    Map<String, JsonElement> getAllValues(@Nullable Map<String, Object> params);

    /** Calls the listener with the key's new value each time the value changes. */
    void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params,
                                @NotNull IConfigValueChangeListener listener);
}
