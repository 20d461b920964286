package com.vallalor.siteisolation.interfaces;

/** Indicates that the running thread's database queries can be cross-site */
public interface ICrossSiteContext {
  /**
   * Answered per thread, so it covers only the calling thread's queries.
   */
  boolean isCurrentThreadCrossSite();
}
