/*
 * Keys for StartupTimingsCollection. Their declaration order is the order in which getTimings
 * lists them.
 */
package com.vallalor.loom.rest.spring;

/** Points of the program's start whose time is recorded in {@link StartupTimingsCollection}. */
public enum StartupTimings {
  springAppStarting,
  springServletInitialized,
  nativeApiStarting,
  nativeApiReady
}
