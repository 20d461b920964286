/*
 * Holds one request's trace ids and client name in final package-private fields, which code in
 * this package reads directly.
 */
package com.vallalor.standard.grpc.interceptors.logging;

/**
 * Container for passing around the request trace information.
 */
class RequestTraceData {
  final String m_localTraceId;

  final String m_globalTraceId;

  final String m_parentTraceId;

  final String m_clientName;

  RequestTraceData(String localTraceId, String globalTraceId, String parentTraceId, String clientName) {
    m_localTraceId = localTraceId;
    m_globalTraceId = globalTraceId;
    m_parentTraceId = parentTraceId;
    m_clientName = clientName;
  }

  @Override
  public String toString() {
    // The client name is left out of the text. Null fields print as "null", in the order global,
    // local, parent.
    return String.format("RequestTraceIds{global: %s, local: %s, parent: %s}",
        m_globalTraceId, m_localTraceId, m_parentTraceId);
  }
}
