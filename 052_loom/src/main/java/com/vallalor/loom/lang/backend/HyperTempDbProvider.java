/*
 * One shared constant marks the provider that uses the local engine's session database.
 */
package com.vallalor.loom.lang.backend;

/**
 * Temporary databases of materialized results live in the local data engine process, in the
 * session's own database.
 */
public enum HyperTempDbProvider implements TempDbProvider {
    INSTANCE
}
