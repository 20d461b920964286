/*
 * Declares two String accessors, one for an internal URL and one for an external URL.
 */
package com.vallalor.loom.security;

public interface ServerContext {

  String getInternalUrl();

  String getExternalUrl();
}
