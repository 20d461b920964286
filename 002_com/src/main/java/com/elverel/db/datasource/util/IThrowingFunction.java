package com.elverel.db.datasource.util;

/**
 * Function that may throw a checked exception when applied.
 */
@FunctionalInterface
public interface IThrowingFunction<T, R, E extends Exception>
{
    /**
     * E lets implementations declare the checked exception apply may throw.
     */
    R apply(T arg) throws E;
}
