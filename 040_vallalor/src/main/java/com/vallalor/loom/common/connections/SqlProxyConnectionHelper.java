package com.vallalor.loom.common.connections;

import com.vallalor.loom.nativeapi.constants.DataConnectionAttrs;

import java.net.URL;
import java.util.Map;

/**
 * Connection attributes of data sources published on the server (class "sqlproxy"): they are
 * pointed at the data server the flow runs against and carry the signed-in user, whom the data
 * server checks; that internal information is taken out again before attributes leave the program.
 */
public final class SqlProxyConnectionHelper {
  private static final String SQLPROXY_CLASS = "sqlproxy";

  private SqlProxyConnectionHelper() {}

  public static boolean isSqlProxyConnection(Map<String, String> connectionAttributes) {
    return connectionAttributes != null
        && SQLPROXY_CLASS.equals(connectionAttributes.get(DataConnectionAttrs.attrClass));
  }

  /** Points a sqlproxy connection at the data server's host and port; other connections are left as they are. */
  public static void updateHostForSqlProxyConnection(Map<String, String> connectionAttributes, URL dataServerUrl) {
    if (!isSqlProxyConnection(connectionAttributes) || dataServerUrl == null) {
      return;
    }
    connectionAttributes.put(DataConnectionAttrs.attrServer, dataServerUrl.getHost());
    int port = dataServerUrl.getPort() != -1 ? dataServerUrl.getPort() : dataServerUrl.getDefaultPort();
    connectionAttributes.put(DataConnectionAttrs.attrPort, String.valueOf(port));
  }

  /** The user the data server runs a sqlproxy connection's queries for. */
  public static void attachUserForSqlProxyConnection(Map<String, String> connectionAttributes, String userId) {
    if (!isSqlProxyConnection(connectionAttributes) || userId == null) {
      return;
    }
    connectionAttributes.put(DataConnectionAttrs.attrServerUserId, userId);
    connectionAttributes.put(DataConnectionAttrs.attrServerViewerId, userId);
  }

  /** Takes out the user attached for the data server. */
  public static void removeInternalInfoForSqlProxyConnection(Map<String, String> connectionAttributes) {
    connectionAttributes.remove(DataConnectionAttrs.attrServerUserId);
    connectionAttributes.remove(DataConnectionAttrs.attrServerViewerId);
  }
}
