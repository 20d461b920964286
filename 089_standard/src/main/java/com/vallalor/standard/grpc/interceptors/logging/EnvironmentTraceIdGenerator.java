/*
 * Produces trace ids as random version-4 UUID strings, a fresh one per call.
 */
package com.vallalor.standard.grpc.interceptors.logging;

import java.util.UUID;

public class EnvironmentTraceIdGenerator implements IRequestTraceIdGenerator {
  @Override
  public String generateId() {
    return UUID.randomUUID().toString();
  }
}
