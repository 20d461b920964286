/*
 * Gives every source the same key-normalisation hook and a logged JSON lookup. isKeyKnown passes
 * the key through formatKey before asking the subclass, so a subclass that overrides formatKey
 * changes both lookups and existence checks.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.vallalor.config.IConfigSource;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the configuration sources: key checks and the logging of each evaluated value.
 */
public abstract class AbstractConfigSource implements IConfigSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractConfigSource.class);

    /** Whether the source holds a value for the key as it is stored. */
    protected abstract boolean isExactKeyKnown(@NotNull String exactKey);

    @Override
    public boolean isKeyKnown(@NotNull String key) {
        // The key is normalised here, so subclasses only ever see keys in their stored form.
        return isExactKeyKnown(formatKey(key));
    }

    /** The key as the source stores it. */
    @NotNull
    protected String formatKey(@NotNull String key) {
        // The default form is the key unchanged; a null key fails here with the message "key".
        return Objects.requireNonNull(key, "key");
    }

    /** Evaluates the value of the key through the lookup. */
    @NotNull
    protected JsonElement getValue(@NotNull String key, @Nullable Map<String, Object> params,
                                   @NotNull Supplier<JsonElement> lookup) {
        // The lookup runs first and its result is returned unchanged; the trace line only records
        // the key, the value and the parameters.
        JsonElement value = lookup.get();
        LOGGER.trace("{}: '{}' is {} for {}", getName(), key, value, params);
        return value;
    }

    /**
     * Nothing to release by default.
     */
    @Override
    public void close() throws IOException {
    }
}
