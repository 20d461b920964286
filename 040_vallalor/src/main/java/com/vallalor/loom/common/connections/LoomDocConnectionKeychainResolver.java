/*
 * Reconciles the connection attributes stored in a LoomDoc with a caller-supplied map from
 * connection id to attribute map, before the doc is used. Each public static method reads a
 * connection's attributes with the doc's parameters applied, edits that map, and writes it back by
 * casting the connection to SqlConnection and calling setConnectionAttributes. Several methods
 * also change the connection info map in place, so the caller's map carries state between calls.
 * addAdditionalConnectionDetails additionally fetches access tokens through ConnectionService and
 * can add new connections for PublishExtract nodes.
 */
package com.vallalor.loom.common.connections;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.PublishExtract;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionNode;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionSettings;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SalesforcePredictionSettings;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SuperPredictionNode;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.utils.NetworkPathHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A holder for static helpers only; the logger is its only state.
 */
public class LoomDocConnectionKeychainResolver {
  private static final Logger logger = LoggerFactory.getLogger(LoomDocConnectionKeychainResolver.class);

  /**
   * Only connections whose id also appears in connectionInfoMap are touched. oauth-client is
   * copied whenever it is non-null, even if empty, but instanceurl is copied only when it is not
   * blank. When both are present the attributes are written back twice, and the second write
   * carries both keys.
   */
  public static void updateFlowConnectionOAuthAttributes(LoomDoc loomDoc, Map<String, Map<String, String>> connectionInfoMap) {
    // Transfer the OAuth related attributes from the connection info map to the loom doc connection attributes.
    for (String connectionId: loomDoc.getConnections().keySet()) {
      DataConnection connection = loomDoc.getConnections().get(connectionId);
      // The map returned here is edited and then written back with setConnectionAttributes, so
      // every change below must be followed by that write.
      Map<String, String> connectionAttrsFromLoomDoc = connection.getConnectionAttributes(loomDoc.getParameters());
      if (connectionInfoMap.get(connectionId) != null) {
        String oauthClient = connectionInfoMap.get(connectionId).get("oauth-client");
        if (oauthClient != null) {
          // Adding the OAuth client info to the loom doc connection attributes.
          connectionAttrsFromLoomDoc.put("oauth-client", oauthClient);
          ((SqlConnection)connection).setConnectionAttributes(connectionAttrsFromLoomDoc);
        }
        // There is also a 'instanceurl' attribute which contains the salesforce instance url which we want to preserve.
        String instanceurl = connectionInfoMap.get(connectionId).get("instanceurl");
        // isNotBlank rejects null, empty and whitespace-only values, so a blank instanceurl from
        // the info map never overwrites the doc's value.
        if (StringUtils.isNotBlank(instanceurl)) {
          // Adding the instance URL to the loom doc connection attributes.
          connectionAttrsFromLoomDoc.put("instanceurl", instanceurl);
          ((SqlConnection)connection).setConnectionAttributes(connectionAttrsFromLoomDoc);
        }
      }
    }
  }

  /** Setup correct sqlproxy connection attributes for auth
   * First: Fix up shells to attach correct dataserver host
   * Second: Attach logged in user
   */
  public static void fixSqlProxyConnectionAttributes(LoomDoc doc,
                                                     Map<String, Map<String, String>> connectionInfoMap,
                                                     DataServerAdapter dataServerAdapter,
                                                     String userId) {
    for (String dsConnectionId: doc.getConnections().keySet()) {
      DataConnection connection = doc.getConnections().get(dsConnectionId);
      Map<String, String> connectionAttrsFromLoomDoc = connection.getConnectionAttributes(doc.getParameters());
      // Connections that SqlProxyConnectionHelper does not recognise as sqlproxy are left alone in
      // both the doc and the info map.
      if (!SqlProxyConnectionHelper.isSqlProxyConnection(connectionAttrsFromLoomDoc)) {
        continue;
      }
      // Both the loom doc and the connection info map are updated.
      Map<String, String> connectionAttrsFromConnectionInfoMap = connectionInfoMap.get(dsConnectionId);
      // An empty map is created and then read back from connectionInfoMap, so the host and user
      // updates below land in the caller's map instead of on a null reference.
      if (connectionAttrsFromConnectionInfoMap == null) {
        // Add empty attributes for sqlproxy connections missing from the connection info map
        logger.warn("SqlProxy connection {} was missing from connection info. Adding empty connection attributes.", dsConnectionId);
        connectionInfoMap.put(dsConnectionId, new HashMap<>());
        connectionAttrsFromConnectionInfoMap = connectionInfoMap.get(dsConnectionId);
      }
      // Replace 'host' for sqlproxy shells with the data server host.
      URL dataserverUrl = dataServerAdapter.getDataServerUrl();
      // The same data server URL is applied to both attribute maps, so the doc and the info map
      // agree on the host.
      SqlProxyConnectionHelper.updateHostForSqlProxyConnection(connectionAttrsFromLoomDoc, dataserverUrl);
      SqlProxyConnectionHelper.updateHostForSqlProxyConnection(connectionAttrsFromConnectionInfoMap, dataserverUrl);
      // Attach the logged in user's username so that auth is performed correctly in data server
      SqlProxyConnectionHelper.attachUserForSqlProxyConnection(connectionAttrsFromConnectionInfoMap, userId);
      // The user is attached to both maps, but only the doc's copy needs an explicit write-back;
      // the info map entry was edited in place.
      SqlProxyConnectionHelper.attachUserForSqlProxyConnection(connectionAttrsFromLoomDoc, userId);
      // Submit updated loom doc
      ((SqlConnection)connection).setConnectionAttributes(connectionAttrsFromLoomDoc);
    }
  }

  /**
   * Look for Prediction nodes that are Salesforce Predictions and ensures the 'instanceurl'
   * (e.g. https://xxx.salesforce.com/services/xxx} attribute is populated on the Connection.
   */
  public static void attachInstanceUrlToPredictionNodes(LoomDoc loomDoc, Map<String, Map<String, String>> connectionInfoMap) {
    // Only SuperPredictionNode instances whose settings are Salesforce settings yield a connection
    // id; other nodes are skipped.
    for (Node node: loomDoc.getAllNodes().values()) {
      if (node instanceof SuperPredictionNode) {
        var superNode = (SuperPredictionNode) node;
        String connectionId = getPredictionNodeConnectionId(superNode);
        if (connectionId != null) {
          Map<String, String> attributesFromServer = connectionInfoMap.get(connectionId);
          DataConnection connection = loomDoc.getConnections().get(connectionId);
          // Both the doc connection and a server entry are needed. The attributes are written back
          // even when no instance URL was added, which leaves them as they were read.
          if (connection != null && attributesFromServer != null) {
            Map<String, String> connectionAttrsFromLoomDoc = connection.getConnectionAttributes(loomDoc.getParameters());
            String instanceUrl = attributesFromServer.get("instanceurl");
            if (StringUtils.isNotBlank(instanceUrl)) {
              connectionAttrsFromLoomDoc.put("instanceurl", instanceUrl);
            }
            ((SqlConnection)connection).setConnectionAttributes(connectionAttrsFromLoomDoc);
          }
        }
      }
    }
  }

  /**
   * Attempts to get the Connection Id for the Salesforce Connection referenced by the Prediction node.
   */
  private static String getPredictionNodeConnectionId(SuperPredictionNode superNode) {
    // The connection id lives on the wrapped action node's prediction settings, not on the super
    // node itself.
    var predictionNode = superNode.getActionNode();
    PredictionSettings settings = predictionNode.getPredictionSettings();
    // Any other settings type returns null, which makes the caller skip the node.
    if (settings instanceof SalesforcePredictionSettings) {
      return ((SalesforcePredictionSettings) settings).getConnectionId();
    } else {
      return null;
    }
  }

  /**
   * Add 'flow name' attribute to connections that have Initial SQL.
   */
  public static void setInitialSqlPassthroughConnectionAttributes(LoomDoc doc,
                                                                 Map<String, Map<String, String>> connectionInfoMap,
                                                                 String flowName) {
    logger.info("Injecting Initial SQL connection attributes");
    for (String dsConnectionId: doc.getConnections().keySet()) {
      logger.info("Data source connection id {}", dsConnectionId);
      DataConnection connectionFromLoomDoc = doc.getConnections().get(dsConnectionId);
      Map<String, String> connectionAttributesFromLoomDoc = connectionFromLoomDoc.getConnectionAttributes(doc.getParameters());
      Map<String, String> connectionAttributesFromConnectionInfoMap = connectionInfoMap.get(dsConnectionId);
      // A connection is changed only if it has an info map entry and its doc attributes hold a
      // non-empty one-time-sql. The info map's own one-time-sql is not checked before :flow-name
      // is added to it.
      if (connectionAttributesFromConnectionInfoMap != null) {
        if (connectionAttributesFromLoomDoc.containsKey("one-time-sql") && !connectionAttributesFromLoomDoc.get("one-time-sql").isEmpty()) {
          // The flow name is written to both maps. Only the doc copy is explicitly set back; the
          // info map entry was edited in place.
          injectInitialSqlConnectionAttributes(connectionAttributesFromLoomDoc, flowName, "Loom Doc");
          injectInitialSqlConnectionAttributes(connectionAttributesFromConnectionInfoMap, flowName, "Connection Info Map");
          ((SqlConnection)connectionFromLoomDoc).setConnectionAttributes(connectionAttributesFromLoomDoc);
        } else {
          logger.info("No Initial SQL so no attributes injected");
        }
      }
    }
  }

  /**
   * Sets the flow name attribute on the given connection attributes.
   */
  private static void injectInitialSqlConnectionAttributes(Map<String, String> connectionAttributes, String workId, String attributeSource) {
    logger.info("Injecting Initial SQL attributes for {}", attributeSource);
    logger.info("Setting FlowName==>{}", workId);
    // The ":flow-name" key receives the value passed as workId, which is the flow name from the
    // caller. Any existing value is overwritten.
    connectionAttributes.put(":flow-name", workId);
  }

    /**
     * Copies the LoomDoc's Initial SQL into the connection info map where the two differ.
     */

    public static void fixUpInitialSql(LoomDoc loomDoc, Map<String, Map<String, String>> connectionInfoMap) {
      logger.info("Fixing up mismatched Initial SQL connection attributes");
      // The doc's one-time-sql wins. For example, doc "A" and map "B" leave the map holding "A".
      // If either map lacks the key, nothing is copied, so the key is never added to the info map.
      for (String dsConnectionId: loomDoc.getConnections().keySet()) {
        logger.info("Data source connection id {}", dsConnectionId);
        DataConnection connectionFromLoomDoc = loomDoc.getConnections().get(dsConnectionId);
        Map<String, String> connectionAttributesFromLoomDoc = connectionFromLoomDoc.getConnectionAttributes(loomDoc.getParameters());
        Map<String, String> connectionAttributesFromConnectionInfoMap = connectionInfoMap.get(dsConnectionId);
        if (connectionAttributesFromLoomDoc == null) {
          logger.warn("LoomDoc connection attributes are null");
        } else if (connectionAttributesFromConnectionInfoMap == null) {
          logger.warn("ConnectionInfoMap connection attributes are null");
        } else {
          if (connectionAttributesFromLoomDoc.containsKey("one-time-sql") && connectionAttributesFromConnectionInfoMap.containsKey("one-time-sql")) {
            String loomDocInitialSql = connectionAttributesFromLoomDoc.get("one-time-sql");
            String connectionInfoMapInitialSql = connectionAttributesFromConnectionInfoMap.get("one-time-sql");
            // equals is called on the info map's value, and the value is replaced only when the
            // doc's value differs.
            if (!connectionInfoMapInitialSql.equals(loomDocInitialSql)) {
              logger.info("Updating ConnectionInfoMap initial sql from LoomDoc initial sql");
              connectionAttributesFromConnectionInfoMap.put("one-time-sql", loomDocInitialSql);
            }
          } else {
            logger.info("No Initial SQL so nothing to fix up");
          }
        }
      }
    }

  /**
   * The merged map is the doc's attributes overlaid with the info map entry, so the info map wins
   * on shared keys, and then network paths are translated. The doc keeps only its original keys,
   * filled with merged values. For example, doc {server:a, username:u} and info {username:v,
   * password:p} return {server:a, username:v, password:p} but store {server:a, username:v},
   * assuming no path translation applies.
   */
  public static HashMap<String,String> reconcileDocConnectionWithKeychainAndReturnMinervaConnectionAttributes(SqlConnection sqlConnection, ParameterScope parameterScope, Map<String,Map<String,String>> connectionInfoMap) {
    // Get the attributes from the keychain and replace the password and other sensitive info with them;
    HashMap<String,String> originalDocAttributes = new HashMap<>(sqlConnection.getConnectionAttributes(parameterScope));
    HashMap<String,String> attributesToPersistToDocument = new HashMap<>(originalDocAttributes.size());

    HashMap<String,String> minervaConnectionAttributes = new HashMap<>(sqlConnection.getConnectionAttributes(parameterScope));
    minervaConnectionAttributes.putAll(connectionInfoMap.get(sqlConnection.getId()));

    HashMap<String, String> mergedConnectionAttributes = NetworkPathHelper.translateLinuxNetworkPaths(minervaConnectionAttributes);

    // Keys that come only from the info map, such as the keychain password in the example above,
    // are returned to the caller but never persisted into the document.
    originalDocAttributes.keySet().forEach( k -> attributesToPersistToDocument.put(k, mergedConnectionAttributes.get(k)));

    sqlConnection.setConnectionAttributes(attributesToPersistToDocument);
    return mergedConnectionAttributes;
  }

  public static void addAdditionalConnectionDetails(LoomDoc doc,
                                                    ConnectionService connectionService,
                                                    FlowEditSession session,
                                                    Map<String,Map<String,String>> connectionInfoMap) {
    // Each node is checked twice, independently: once as a connection-enabled output, and once as
    // a PublishExtract under reduced publishing.
    for (Node node: doc.getAllNodes().values()) {
      if (node instanceof ConnectionEnabledOutputNode) {
        String dsConnectionId = ((ConnectionEnabledOutputNode)node).getConnectionId();
        DataConnection connection = doc.getConnections().get(dsConnectionId);
        // If the output's id is not a doc connection, it is looked up as a QueryDataConnection and
        // resolved to its base connection. dsConnectionId is replaced, so the info map lookup
        // below uses the base id.
        if (Objects.isNull(connection)) {
          QueryDataConnection queryDataConnection = doc.getDataConnections().get(dsConnectionId);
          connection = doc.getConnections().get(queryDataConnection.getBaseConnectionId());
          dsConnectionId = connection.getId();
        }
        Map<String, String> connectionAttrsFromLoomDoc = connection.getConnectionAttributes(doc.getParameters());
        if (Objects.nonNull(connectionInfoMap.get(dsConnectionId))) {
          // A missing class becomes "", which falls to default. That changes no attribute, but the
          // attributes are still written back.
          String connectionClass = Objects.nonNull(connectionInfoMap.get(dsConnectionId).get("class")) ? connectionInfoMap.get(dsConnectionId).get("class") : "";
          switch (connectionClass) {
            // For hyper-s3 connections the password from the info map is placed into the doc's
            // attributes.
            case "hyper-s3":
              String password = connectionInfoMap.get(dsConnectionId).get("password");
              connectionAttrsFromLoomDoc.put("password", password);
              break;
            case "salesforce":
            case "salesforce-genie": {
              // The provider passed to the token call is the class itself, "salesforce" or
              // "salesforce-genie". instanceurl and role default to "" when absent, while
              // oauth-client and username may be null.
              String provider = connectionInfoMap.get(dsConnectionId).get("class");
              String oauthclient = connectionInfoMap.get(dsConnectionId).get("oauth-client");
              String username = connectionInfoMap.get(dsConnectionId).get("username");
              String instanceurl = connectionInfoMap.get(dsConnectionId).getOrDefault("instanceurl", "");
              String role = connectionInfoMap.get(dsConnectionId).getOrDefault("role", "");
              String accessToken = connectionService.getLatestAccessToken(session, provider, oauthclient, username, instanceurl, role);
              // The freshly fetched token is stored under the upper-case key ACCESSTOKEN.
              connectionAttrsFromLoomDoc.put("ACCESSTOKEN", accessToken);
              break;
            }
            default:
          }
          ((SqlConnection) connection).setConnectionAttributes(connectionAttrsFromLoomDoc);
        }
      }

      // The reduced-publishing check comes first in the condition, so the feature flag is read and
      // logged for every node, not just PublishExtract nodes.
      if (isReducedPublishingEnabled(session) && node instanceof PublishExtract) {
        /*
            The node id is used as the connection id here.
        */
        String connectionId = ((PublishExtract)node).getId();
        // A new SqlConnection is created whose id is the node id. Putting it into the doc replaces
        // any existing connection with that id.
        SqlConnection connection = new SqlConnection();
        Map<String, String> extractConnectionAttributes = new HashMap<>();

        logger.info("MinervaAsAService: Processing connection with ID: {}", connectionId);

        if (Objects.nonNull(connectionInfoMap.get(connectionId))) {
          Map<String, String> connectionInfo = connectionInfoMap.get(connectionId);
          // The info map entry's pairs are copied into a new map, so the new connection does not
          // share the caller's map. Without an entry, the connection gets empty attributes.
          extractConnectionAttributes.putAll(connectionInfo);
          logger.info("MinervaAsAService: Found connectionInfoMap {} for connectionId: {}", connectionInfo.keySet(), connectionId);
        }

        connection.setId(connectionId).setConnectionAttributes(extractConnectionAttributes);

        doc.getConnections().put(connectionId, connection);

        logger.info("MinervaAsAService: Connection with ID: {} successfully processed and added to loomDoc", connectionId);
      }
    }
  }

  private static boolean isReducedPublishingEnabled(FlowEditSession flowEditSession) {
    boolean publishReducedDatasourceEnabled = flowEditSession.getFlowEditSessionFeatureFlag("PublishReducedDatasourceEnabled");

    logger.info("MinervaAsAService: PublishReducedDatasourceEnabled : {}", publishReducedDatasourceEnabled);

    // Reduced publishing needs both the session feature flag and
    // ConfigSourceUtil.isFlowOrchestrator() to be true.
    return ConfigSourceUtil.isFlowOrchestrator() && publishReducedDatasourceEnabled;
  }
}
