/*
 * Supplies string trace ids, one for each call to generateId.
 */
package com.vallalor.standard.grpc.interceptors.logging;

public interface IRequestTraceIdGenerator {
  String generateId();
}
