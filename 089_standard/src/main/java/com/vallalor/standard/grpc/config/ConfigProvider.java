/*
 * System::getProperty fits this shape and is the default lookup.
 */
package com.vallalor.standard.grpc.config;

/**
 * Looks up one setting by key; null when it is not set.
 */
@FunctionalInterface
public interface ConfigProvider {
    String get(String key);
}
