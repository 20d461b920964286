/*
 * A single abstract method, so a lambda or a method reference can serve as a provider.
 */
package com.vallalor.loom.base;

/**
 * Gives the value to use for a key, e.g. the query runner for the entity an execution unit runs
 * against.
 */
@FunctionalInterface
public interface Provider<K, V> {
    V get(K key);
}
