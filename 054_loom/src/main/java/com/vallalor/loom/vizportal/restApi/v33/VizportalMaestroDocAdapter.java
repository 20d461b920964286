/*
 * Builds the connection list for publishing a document: for each connection id in the
 * authentication-info map it finds the document's connection and the first matching keychain
 * entry. It then fills a ConnectionType with credentials, id, optional WIF settings, server
 * address and port. The selected option's type is mapped to an EmbedCredentialsMethod twice per
 * connection, once for credentials and once for WIF. An unknown type therefore throws and aborts
 * the whole payload. Ids absent from the document are logged and skipped, and document connections
 * absent from the map are never emitted.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.vizportal.AuthenticationOption;
import com.vallalor.loom.vizportal.ConnectionAuthenticationInfo;
import com.elverel.minerva.utils.Keychain;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VizportalMaestroDocAdapter {

    private static ObjectFactory objectFactory = new ObjectFactory();
    private static Logger logger = LoggerFactory.getLogger(VizportalMaestroDocAdapter.class);

    /**
     * Each supported authentication option type maps to exactly one value; NONE sets neither the
     * password nor the embed flag.
     */
    private enum EmbedCredentialsMethod {
        PASSWORD,
        OAUTH,
        NONE,
        WIF_DIRECT,
        WIF_IMPERSONATE
    }

    // Serializes the list of connections in the document.
    protected ConnectionListType createConnectionListPayload(
            Map<String, DataConnection> dataConnections,
            List<Keychain> keychain,
            Map<String, ConnectionAuthenticationInfo> idToConnectionAuthenticationInfo) {

        List<ConnectionType> connectionTypeList = new ArrayList<>();

        // Output order follows the entry-set order of the authentication-info map, not the
        // document's connection map.
        for (Map.Entry<String, ConnectionAuthenticationInfo> idToConnectionAuthenticationInfoEntry :
                                                    idToConnectionAuthenticationInfo.entrySet()) {
            ConnectionType connectionType = objectFactory.createConnectionType();

            String connectionId = idToConnectionAuthenticationInfoEntry.getKey();
            DataConnection connection = dataConnections.get(connectionId);
            if (connection == null) {
                String errorStrFormat = "Warning while publishing: connection %s not found in loom doc.";
                logger.warn(String.format(errorStrFormat, connectionId));
                continue;
            }
            // If several keychain items share the id, the first with non-null attributes wins;
            // with no match the map is empty, so no password can be embedded.
            Map<String, String> keychainAttrs = keychain.stream()
                    .filter(keychainItem -> keychainItem.getConnectionID().equals(connectionId))
                    .map(keychainItem -> keychainItem.getKeychainAttributes())
                    .filter(Objects::nonNull)
                    .findFirst()
                    .orElseGet(HashMap::new);

            ConnectionAuthenticationInfo authInfo =
                    idToConnectionAuthenticationInfoEntry.getValue();

            Map<String, String> connAttrs = connection.getConnectionAttributes(ParameterScope.EMPTY);
            ConnectionCredentialsType credentials =
                    constructConnectionCredentials(connAttrs, keychainAttrs, authInfo);

            // Credentials are built before the id is set, so constructConnectionCredentials cannot
            // rely on the connection's id.
            connectionType.setConnectionCredentials(credentials);

            connectionType.setId(connectionId);

            // Runs after setId because the WIF warning reads the id back from connectionType.
            decorateConnectionWithWif(connectionType, connAttrs, authInfo);

            // A missing or empty server attribute leaves the address unset rather than sending an
            // empty string.
            String serverAddress = connAttrs.getOrDefault("server", "");
            if (!serverAddress.isEmpty()) {
                connectionType.setServerAddress(serverAddress);
            }
            String serverPort = connAttrs.getOrDefault("port", "");
            if (!serverPort.isEmpty()) {
                // A port such as "5432" becomes BigInteger 5432, while "abc" is logged and leaves
                // the port unset, but the connection is still added.
                try {
                    BigInteger port = new BigInteger(serverPort);
                    connectionType.setServerPort(port);
                } catch (NumberFormatException e) {
                    logger.warn(String.format(
                            "Could not set server port for connection %s", connectionId));
                }
            }
            connectionTypeList.add(connectionType);
        }
        ConnectionListType connectionListType = objectFactory.createConnectionListType();
        connectionListType.connection = connectionTypeList;
        return connectionListType;
    }

    // Serialize the credentials for the connection.
    private ConnectionCredentialsType constructConnectionCredentials(
            Map<String, String> connAttrs,
            Map<String, String> keychainAttrs,
            ConnectionAuthenticationInfo authInfo) {

        AuthenticationOption selectedAuthOption = authInfo.getSelectedAuthenticationOption();
        EmbedCredentialsMethod embedMethod = getEmbedCredentialsMethod(selectedAuthOption);

        ConnectionCredentialsType credentials = objectFactory.createConnectionCredentialsType();

        // Key-pair authentication forces embedding for the password method and is flagged as OAuth.
        boolean isKeypairAuth = "auth-keypair".equals(connAttrs.get("authentication"));
        // With PASSWORD, embed becomes true if the keychain holds a password or the connection
        // uses key-pair auth. Key-pair with no password yields embed true and no password. NONE
        // and both WIF methods leave embed untouched.
        if (embedMethod == EmbedCredentialsMethod.PASSWORD) {
            // Embed only a password if one exists
            String password = keychainAttrs.get("password");
            if (password != null) {
                credentials.setPassword(password);
                credentials.setEmbed(true);
            }
            if (isKeypairAuth) {
                credentials.setEmbed(true);
            }
        } else if (embedMethod == EmbedCredentialsMethod.OAUTH) {
            credentials.setEmbed(true);
        }

        // OAuth takes the name from the selected option; every other method uses the connection's
        // "username" attribute. A null name leaves the field unset.
        String userName = (embedMethod == EmbedCredentialsMethod.OAUTH)
                ? selectedAuthOption.getUsername() : connAttrs.get("username");
        if (userName != null) {
            credentials.setName(userName);
        }
        // The OAuth flag is independent of the embed method, so a PASSWORD connection with
        // key-pair auth is still sent with OAuth true.
        credentials.setOAuth(authInfo.getUsesOAuth() || isKeypairAuth);
        return credentials;
    }

    /**
     * Maps the option's type string; an unlisted value such as "foo" throws
     * UnsupportedOperationException instead of falling back to NONE.
     */
    private EmbedCredentialsMethod getEmbedCredentialsMethod(AuthenticationOption authOption) {
        switch (authOption.getType()) {
            case "embedded_password":
                return EmbedCredentialsMethod.PASSWORD;
            case "embed_saved_credential":
                return EmbedCredentialsMethod.OAUTH;
            case "server_run_as":
            case "prompt_user":
                return EmbedCredentialsMethod.NONE;
            case "wif_impersonate":
                return EmbedCredentialsMethod.WIF_IMPERSONATE;
            case "wif_direct":
                return EmbedCredentialsMethod.WIF_DIRECT;
            default:
                throw new UnsupportedOperationException(String.format(
                        "The auth method %s is unknown", authOption.getType()));
        }
    }

    // For WIF connections, populate the db class, the workgroupAuthMode flag and, for
    // impersonation, the selected service account.
    private void decorateConnectionWithWif(
            ConnectionType connectionType,
            Map<String, String> connAttrs,
            ConnectionAuthenticationInfo authInfo) {

        EmbedCredentialsMethod embedMethod =
                getEmbedCredentialsMethod(authInfo.getSelectedAuthenticationOption());
        // Non-WIF methods leave the db class and workgroup mode unset.
        if (embedMethod != EmbedCredentialsMethod.WIF_IMPERSONATE
                && embedMethod != EmbedCredentialsMethod.WIF_DIRECT) {
            return;
        }

        // The "class" attribute is copied only when present and non-empty.
        String dbClass = connAttrs.get("class");
        if (dbClass != null && !dbClass.isEmpty()) {
            connectionType.setDbClass(dbClass);
        }

        if (embedMethod == EmbedCredentialsMethod.WIF_IMPERSONATE) {
            connectionType.setWorkgroupAuthMode(
                    "workload-identity-federation-impersonation");
            // A missing or empty service account is only logged; the impersonation mode is still
            // set and the connection is still published.
            String serviceAccount = authInfo.getSelectedAuthenticationOption().getServiceAccount();
            if (serviceAccount != null && !serviceAccount.isEmpty()) {
                connectionType.setAuthFederationServiceAccount(serviceAccount);
            } else {
                logger.warn(String.format(
                        "Publishing WIF impersonation connection %s with no "
                                + "service account; the server will skip federated token "
                                + "resolution for this connection.",
                        connectionType.getId()));
            }
        } else {
            connectionType.setWorkgroupAuthMode(
                    "workload-identity-federation");
        }
    }
}
