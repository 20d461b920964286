/*
 * Decides from os.name alone; a missing property reads as empty and so selects TCP.
 */
package com.vallalor.loom.common;

/**
 * How this process reaches its local Hyper database: named pipes on Windows, TCP elsewhere.
 */
public final class HyperRepository {
  private HyperRepository() {
  }

  public static boolean useTcp() {
    return !System.getProperty("os.name", "").startsWith("Windows");
  }
}
