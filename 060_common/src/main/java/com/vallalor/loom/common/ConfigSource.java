/*
 * Keeps the program's config source in a volatile static field, so a value set at start-up is seen
 * by every thread. Until that happens, the field holds an empty composite source named
 * "EmptyConfigSource".
 */
package com.vallalor.loom.common;

import com.vallalor.config.IConfigSource;
import com.vallalor.config.source.CompositeSource;

/**
 * Static holder of the program's config source, for code outside Spring. The feature flag
 * configuration sets it at start-up; until then every lookup returns its default value.
 */
public final class ConfigSource {
    private static volatile IConfigSource s_configSource =
            CompositeSource.builder().setName("EmptyConfigSource").build();

    private ConfigSource() {
    }

    public static IConfigSource getConfigSource() {
        return s_configSource;
    }

    public static void setConfigSource(IConfigSource configSource) {
        s_configSource = configSource;
    }
}
