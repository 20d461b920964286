package com.elverel.db.datasource.util;

/**
 * A functional interface that allows an exception to be thrown.
 *
 * The regular function interface doesn't allow throwing checked exceptions from its lambdas.
 *
 * Just use this one instead. Functions that can throw act just like normal functions, but allow exceptions.
 */
@FunctionalInterface
public interface ThrowingFunction<T, R, E extends Exception> {
  /**
   * E lets lambdas throw checked exceptions; assignMaster uses Exception.
   */
  R apply(T arg) throws E;
}
