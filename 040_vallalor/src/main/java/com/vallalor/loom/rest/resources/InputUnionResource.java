/*
 * Holds a process-wide switch that is on at start; disable turns it off, and it is volatile so
 * other threads see the change.
 */
package com.vallalor.loom.rest.resources;

/**
 * The input union operations; the flow editor role turns them off at start.
 */
public final class InputUnionResource {
  private static volatile boolean enabled = true;

  private InputUnionResource() {}

  public static void disable() {
    enabled = false;
  }
}
