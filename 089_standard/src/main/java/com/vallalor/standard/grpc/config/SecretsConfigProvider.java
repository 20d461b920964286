/*
 * A single static volatile field holds the lookup; install replaces it for all threads at once,
 * while code that already called get keeps the provider it obtained.
 */
package com.vallalor.standard.grpc.config;

/**
 * Holds the process-wide settings lookup that the gRPC builders and interceptors read (secrets,
 * feature flags, timeouts). A host program installs its own lookup, e.g. a Spring environment's
 * getProperty; until then the JVM system properties are read.
 */
public final class SecretsConfigProvider {
    private static volatile ConfigProvider s_provider = System::getProperty;

    private SecretsConfigProvider() {
    }

    public static void install(ConfigProvider provider) {
        s_provider = provider;
    }

    public static ConfigProvider get() {
        return s_provider;
    }
}
