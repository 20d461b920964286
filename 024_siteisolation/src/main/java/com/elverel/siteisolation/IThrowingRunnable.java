/*
 * A Runnable-like callback whose run may throw checked exceptions.
 */
package com.elverel.siteisolation;

public interface IThrowingRunnable {
  public void run() throws Exception;
}
