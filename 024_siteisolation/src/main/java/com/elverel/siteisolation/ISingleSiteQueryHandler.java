/*
 * Declares single-site query calls that run a Supplier, Runnable, Callable or IThrowingRunnable.
 * Each call is chosen either by a message alone or by an explicit site id, with or without a
 * message. The ThrowsException variants pass checked exceptions on to the caller.
 */
package com.elverel.siteisolation;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

public interface ISingleSiteQueryHandler {
  public <T> T makeSingleSiteQuery(String message, Supplier<T> fn);

  public void makeSingleSiteQuery(String message, Runnable runnable);

  public <T> T makeSingleSiteQuery(int siteId, Supplier<T> fn);

  public <T> T makeSingleSiteQuery(int siteId, String message, Supplier<T> fn);

  public void makeSingleSiteQuery(int siteId, Runnable runnable);

  public void clearThreadLocalSiteContext();
  
  public void makeSingleSiteQuery(int siteId, String message, Runnable runnable);

  public <T> T makeSingleSiteQueryThrowsException(String useMessage,
      Callable<T> callable) throws Exception;

  public void makeSingleSiteQueryThrowsException(String useMessage,
      IThrowingRunnable runnable) throws Exception;

  public <T> T makeSingleSiteQueryThrowsException(int siteId, Callable<T> callable) throws Exception;

  /**
   * Unlike the int overloads, siteId here is a boxed Integer, so callers can pass null.
   */
  public <T> T makeSingleSiteQueryThrowsException(Integer siteId, String useMessage,
      Callable<T> callable) throws Exception;

  public void makeSingleSiteQueryThrowsException(int siteId, IThrowingRunnable runnable) throws Exception;
}
