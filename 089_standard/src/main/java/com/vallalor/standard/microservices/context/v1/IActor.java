package com.vallalor.standard.microservices.context.v1;

import java.util.List;
import java.util.Map;

/**
 * Interface for an Actor
 */
public interface IActor {
  int getUserId();
  String getUserLuid();
  int getSiteId();
  String getSiteLuid();
  String getSessionId();
  String getUsername();

  /**
   * Default implementation for getting user auth attributes from an actor.
   * Some actors that make no sense to include user auth attributes (such as Admin or Unknown)
   * do not need to implement this method.
   * @return Auth attributes map, empty by default
   */
  default Map<String, List<String>> getUserAuthAttributes() {
    // Map.of() is immutable and empty, so callers must not add to the result; actors without auth
    // attributes inherit this.
    return Map.of();
  }
}
