/*
 * Declares cross-site query calls labelled by a use message. Implementers supply only the two
 * generic methods, and the void overloads reuse them.
 */
package com.elverel.siteisolation;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

public interface ICrossSiteQueryHandler {
  public <T> T makeCrossSiteQuery(String useMessage, Supplier<T> fn);
  public default void makeCrossSiteQuery(String useMessage, Runnable runnable) {
    makeCrossSiteQuery(useMessage, () -> {
      runnable.run();
      // Null fills the generic result, which the void overload discards.
      return null;
    });
  }

  public <T> T makeCrossSiteQueryThrowsException(String useMessage, Callable<T> callable) throws Exception;
  public default void makeCrossSiteQueryThrowsException(String useMessage, IThrowingRunnable runnable) throws Exception {
    makeCrossSiteQueryThrowsException(useMessage, () -> {
      runnable.run();
      return null;
    });
  }
}
