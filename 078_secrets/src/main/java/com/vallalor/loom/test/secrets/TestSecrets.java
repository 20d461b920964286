/*
 * Supplies credentials to tests from a remote secrets vault. Account credentials come from a
 * token-authenticated HTTPS secrets API and are cached per account. Database credentials come
 * through CredentialClient from one of two vault stores, chosen by whether the connection class
 * starts with "W2DB". The flow methods read a document and build a lookup key for each SQL
 * connection that has a username. They fetch that key's credentials, keep only connections whose
 * stored values differ, and upsert the new values, saving a temporary copy when anything changed.
 * API keys and one host are read lazily from environment variables into static fields, and a
 * missing key raises a RuntimeException.
 */
package com.vallalor.loom.test.secrets;

import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.elverel.test.secrets.CredentialClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpUriRequest;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.apache.hc.client5.http.ssl.TlsSocketStrategy;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.ssl.TLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// CHECKSTYLE:OFF
public class TestSecrets {
    /**
     * Immutable username/password pair returned by every lookup; password is null for the
     * username-only connection classes.
     */
    public static class Credentials {
        public final String username;
        public final String password;

        public Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    protected static Logger s_logger = LoggerFactory.getLogger(TestSecrets.class);

    /**
     * Filled lazily by getCredentialsApiKey from the environment; stays blank until the variable
     * is set, so each call re-reads it until then.
     */
    private static String CREDENTIALS_API_KEY;

    private static final String CREDENTIALS_API_KEY_ENVIRONMENT_VARIABLE_NAME = "SFCYB_SERV_PREP_TEST_AUTO_API_KEY";
    private static final String CONJUR_ADDRESS = "https://read-conjur.internal.example";
    /**
     * Endpoint that takes the API key as a POST body and answers with the raw token used by
     * fetchCredentials.
     */
    private static final String AUTH_URL = CONJUR_ADDRESS
            + "/authn/conjursfprod/host%2FSERV_PREP_TEST_AUTO%2Fsvc_prep_test_host/authenticate";
    /**
     * Ends with a slash so that the account name and then "/username" or "/password" can be
     * appended to form each read URL.
     */
    private static final String READ_URL_PART = CONJUR_ADDRESS
            + "/secrets/conjursfprod/variable/vault/LOBSFDC/SERV_PREP_TEST_AUTO/";

    private static final String MAESTRO_ACCOUNT_NAME = "svc_prep_testing";

    // Safe for the svc_prep account.
    private static final String SAFE_HOST_FOR_SVC_PREP = "host/SERV_PREPCONDUCTOR/svc_serv_prepconductor_host";
    private static final String CYBER_ARK_API_KEY_ENVIRONMENT_VARIABLE_NAME = "SFCYB_SERV_PREPCONDUCTOR_API_KEY";
    private static String CYBER_ARK_API_KEY;

    private static final String SAFE_NAME_FOR_SVC_PREP = "SERV_PREPCONDUCTOR";
    private static final String ACCOUNT_NAME_FOR_SVC_PREP = "svc_prep";

    private static final String BUILDER_ACCOUNT_NAME_EMAIL = "temp-builder-email";

    /**
     * Per-account cache filled by getCredentials; entries are never removed, so the values fetched
     * once are reused for the life of the JVM.
     */
    private static final Map<String, Credentials> credentialsCache = new HashMap<>();
    // -------- [START] DBZ CyberArk safe to retrieve secrets -----------------
    private static final String DBZ_SAFE_NAME = "SERV_PREP_CONNECTIVITY";
    private static final String DBZ_SAFE_HOST = "host/SERV_PREP_CONNECTIVITY/svc_serv_prep_connectivity_host";
    private static final String DBZ_API_KEY_ENVIRONMENT_VARIABLE_NAME = "SFCYB_SERV_PREP_CONNECTIVITY_API_KEY";
    /**
     * Filled lazily by getDbzCyberArkApiKey; a blank value makes the next call read the
     * environment again.
     */
    private static String DBZ_API_KEY;

    private static final String DPE_SAFE_NAME = "SERV_EXT_DPE_DATA_SERVICES";
    private static final String DPE_SAFE_HOST_NAME = "host/SERV_EXT_DPE_DATA_SERVICES/svc_serv_ext_dpe_data_services";
    private static final String DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME = "SFCYB_DPE_API_KEY";
    private static final String MONOLITH_DPE_SAFE_HOST_ENVIRONMENT_VARIABLE_NAME =
            "SFCYB_SERV_EXT_DPE_DATA_SERVICES_LOGIN_ID";
    private static final String MONOLITH_DPE_SAFE_HOST_ENVIRONMENT_VARIABLE_NAME_ALT =
            "CYB_SERV_EXT_DPE_DATA_SERVICES_LOGIN_ID";
    private static final String MONOLITH_DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME =
            "SFCYB_SERV_EXT_DPE_DATA_SERVICES_API_KEY";
    private static final String MONOLITH_DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME_ALT =
            "CYB_SERV_EXT_DPE_DATA_SERVICES_API_KEY";
    /**
     * Both values are filled lazily by their getters and reused once non-blank, so environment
     * changes after the first successful read are ignored.
     */
    private static String DPE_API_KEY;
    private static String DPE_SAFE_HOST;
    // -------- [END] DBZ CyberArk safe to retrieve secrets -----------------

    /**
     * Retrieve credentials of the test account.
     */
    public static Credentials getCredentials() {
        // Goes through the per-account cache, so only the first call makes HTTP requests.
        return getCredentials(MAESTRO_ACCOUNT_NAME);
    }

    /**
     * Retrieve readonly database credentials.
     */
    public static Credentials getReadOnlyDatabaseCredentials(String connectionClass) {
        s_logger.info(String.format("Retrieving readonly credentials for '%s'", connectionClass));

        // Only the delegated classes are renamed here, with no "W2DB" prefixing, so a plain class
        // such as "postgres" is looked up in the DPE store.
        String effectiveConnectionClass = getEffectiveConnectionClass(connectionClass);
        return getDatabaseCredentials(effectiveConnectionClass);
    }

    /**
     * Retrieve readwrite database credentials.
     */
    public static Credentials getReadWriteDatabaseCredentials(String connectionClass) {
        s_logger.info(String.format("Retrieving readwrite credentials for '%s'", connectionClass));

        // Checked before the prefix rule below so that this class gets its fixed key instead of
        // becoming "W2DB_teradata_onprem".
        if (connectionClass.equals("teradata")) {
            // Specific case for Teradata
            return getDatabaseCredentials("teradata.test.tsi.lan+teradata+prepdev_alias");
        }

        if (connectionClass.equals("hyper-s3")) {
            final String s3connectionClass = "W2DB_S3";
            return getDatabaseCredentials(s3connectionClass);
        }

        // Handle onprem lookups for readwrite credentials
        if (!connectionClass.startsWith("W2DB")) {
            // Example: "mysql" becomes "W2DB_mysql_onprem", which then takes the DBZ branch of
            // getDatabaseCredentials because of its prefix.
            final String effectiveConnectionClass = String.format("W2DB_%s_onprem", connectionClass);
            return getDatabaseCredentials(effectiveConnectionClass);
        }

        return getDatabaseCredentials(connectionClass);
    }

    /**
     * Shared by the public read-only and read-write methods and by the flow rewrite, which passes
     * the key from getLookupKey; the prefix of the class alone decides which vault store is asked.
     */
    private static Credentials getDatabaseCredentials(String connectionClass) {
        s_logger.info(String.format("Retrieving database credentials for '%s'", connectionClass));
        // verify scenarios where only username is used, example: "presto", "awshadoophive"
        if (isUsernameOnlyConnectionClass(connectionClass)) {
            // No remote call is made for these classes; the password is left null.
            String username = getUsernameForConnectionClass(connectionClass);
            Credentials credentials = new Credentials(username, null);
            return credentials;
        }

        if (connectionClass.startsWith("W2DB")) {
            // For W2DB safes, login to DBZ safe
            s_logger.info("Using DBZ safe");
            // A new client is built on every call; the API key getter throws before this if the
            // environment variable is blank.
            CredentialClient credentialClient = new CredentialClient(DBZ_SAFE_HOST, getDbzCyberArkApiKey());
            CredentialClient.Credentials cyberArkCredentials = credentialClient.getCredentials(DBZ_SAFE_NAME, connectionClass);

            Credentials credentials = new TestSecrets.Credentials(cyberArkCredentials.username, cyberArkCredentials.password);

            return credentials;
        } else {
            // For the rest, login to DPE safe
            final String safeHost = getDpeCyberArkSafeHost();
            final String apiKey = getDpeCyberArkApiKey();
            s_logger.info(String.format("Using DPE safe %s", safeHost));
            s_logger.info(String.format("Using DPE api key %s...", apiKey.substring(0, 3)));
            CredentialClient credentialClient = new CredentialClient(safeHost, apiKey);
            CredentialClient.Credentials cyberArkCredentials = credentialClient.getCredentials(DPE_SAFE_NAME, connectionClass);

            Credentials credentials = new TestSecrets.Credentials(cyberArkCredentials.username, cyberArkCredentials.password);

            return credentials;
        }
    }

    /**
     * Returns a file to load: either a temporary rewritten copy or the input path itself when no
     * connection needed new credentials.
     */
    public static File rewriteSecretsInFlow(String flow) throws MaestroDocumentException, IOException {
        // Read in a flow, rewrite the secrets to latest values
        MaestroDocument maestroDocument = MaestroDocumentHandler.read(flow);
        // Mutates the in-memory document first; the file on disk is only written below when this
        // reports a change.
        boolean rewroteAnyConnection = rewriteSecretsInFlow(maestroDocument);
        if (rewroteAnyConnection) {
            // Connections have been rewritten so create and write to a temporary copy of the input flow
            File originalFlow = new File(flow);
            // A fresh temporary directory keeps the original file name without clashing with the
            // input file.
            File tempDir = Files.createTempDirectory("").toFile();
            // Registered before the file because deleteOnExit removes entries in reverse order, so
            // the file goes first and the now-empty directory can then be deleted.
            tempDir.deleteOnExit();
            File rewrittenFlow = new File(tempDir, originalFlow.getName());
            rewrittenFlow.deleteOnExit();
            s_logger.info(String.format("Rewriting secrets in %s to %s", flow, rewrittenFlow));

            // The original path is passed along with the new target, presumably as the source for
            // any content the handler copies; the two trailing arguments are left null.
            MaestroDocumentHandler.save(rewrittenFlow.getAbsolutePath(), maestroDocument, flow, null, null);
            return rewrittenFlow;
        } else {
            s_logger.info("Did not find any connections requiring rewriting");
            // Nothing was changed, so the caller gets the untouched input.
            return new File(flow);
        }
    }

    /**
     * Returns true when at least one SQL connection received new username and password attributes.
     */
    public static boolean rewriteSecretsInFlow(MaestroDocument maestroDocument) {
        // Operate on loomdoc
        LoomDoc loomDoc = maestroDocument.getLoomDoc();

        Map<String, TestSecrets.Credentials> testSecretsToRewrite = getTestSecretsToRewrite(maestroDocument);

        // Rewrite all SqlConnections with their corresponding credentials
        testSecretsToRewrite.entrySet().forEach(entry -> {
            // The keys come from entries that passed the SqlConnection check in
            // getTestSecretsToRewrite, so this cast holds as long as the connection map is not
            // changed in between.
            SqlConnection sqlConnection = (SqlConnection)loomDoc.getConnections().get(entry.getKey());
            Credentials credentials = entry.getValue();
            sqlConnection.upsertConnectionAttribute("username", credentials.username);
            sqlConnection.upsertConnectionAttribute("password", credentials.password);
        });

        // An empty map means every connection was skipped or already held the current values.
        return testSecretsToRewrite.size() > 0;
    }

    /**
     * Reads the document only to inspect it; nothing is written back.
     */
    public static Map<String, TestSecrets.Credentials> getTestSecretsToRewrite(String path) throws MaestroDocumentException {
        MaestroDocument maestroDocument = MaestroDocumentHandler.read(path);
        return getTestSecretsToRewrite(maestroDocument);
    }

    public static Map<String, TestSecrets.Credentials> getTestSecretsToRewrite(MaestroDocument maestroDocument) {

        return getTestSecretsToRewrite(maestroDocument.getLoomDoc());
    }

    /**
     * Maps each connection key to the credentials it should get; each entry makes a remote lookup,
     * and entries that need no change are dropped as nulls before collecting.
     */
    public static Map<String, TestSecrets.Credentials> getTestSecretsToRewrite(LoomDoc loomDoc) {

        return loomDoc.getConnections().entrySet().stream()
            .map(entry -> {
                DataConnection connection = entry.getValue();
                // Connections that are not SQL connections carry no username/password attributes
                // to rewrite.
                if (!(connection instanceof SqlConnection
                )) {
                    return null;
                }

                SqlConnection sqlConnection = (SqlConnection) connection;

                String originalUsername = sqlConnection.getRawConnectionAttributes()
                        .getOrDefault("username", new StringParameter("")).getNativeParameter();
                // A missing attribute defaults to an empty string, so absent and empty usernames
                // are both skipped.
                if (originalUsername.isEmpty()) {
                    // Username is not set, therefore: no need to rewrite secrets
                    return null;
                }

                // The server is used only for the lookup key; a missing server becomes "", which
                // falls to the default branch of getLookupKey.
                String server = sqlConnection.getRawConnectionAttributes()
                        .getOrDefault("server", new StringParameter("")).getNativeParameter();
                // We will use the dbclass attribute for most cases
                // but need special handling for centralized tests that construct twbx from http responses
                String dbclass = getEffectiveConnectionClass(sqlConnection.getConnectionClass());
                // The class is made effective before the key is built, so the lookup sees
                // "sqlserver" rather than "azure_sql_dw".
                String lookupKey = getLookupKey(server, originalUsername, dbclass);
                

                // Retrieve secrets from CyberArk. Use the lookup key if available,
                // or the raw dbclass otherwise.
                s_logger.info(String.format("Using lookup key '%s'", lookupKey));
                // Any failure from the vault or from a missing API key is thrown out of the stream
                // and aborts the whole scan.
                Credentials credentials = getDatabaseCredentials(lookupKey);

                String originalPassword = sqlConnection.getRawConnectionAttributes()
                        .getOrDefault("password", new StringParameter("")).getNativeParameter();

                // Check if rewrite is required before logging about rewriting the connection.
                if (originalUsername.equals(credentials.username) && originalPassword.equals(credentials.password)) {
                    return null;
                }

                String.format(
                        "Rewriting connection for server: '%s', username: '%s', dbclass: '%s'",
                        // Just the server, username and dbclass. Password values should not be
                        // logged
                        server, originalUsername, dbclass);
                // Connection keys come from a map and are therefore unique, so toMap cannot hit a
                // duplicate key.
                return Pair.<String, TestSecrets.Credentials>of(entry.getKey(), credentials);
            }).filter(Objects::nonNull).collect(Collectors.toMap(Pair::getLeft, Pair::getRight));
    }

    /**
     * Retrieves the credentials of the svc_prep account rather than test credentials.
     */
    public static Credentials getCredentialsForFlowEditorServer() {
        // Uses its own vault host and API key, separate from the test account path, and is not
        // cached.
        CredentialClient client = new CredentialClient(SAFE_HOST_FOR_SVC_PREP, getCyberArkApiKey());

        CredentialClient.Credentials credentials = client.getCredentials(
                SAFE_NAME_FOR_SVC_PREP,
                ACCOUNT_NAME_FOR_SVC_PREP);

        return new Credentials(credentials.username, credentials.password);
    }

    /**
     * Retrieves the credentials of the builder email account.
     */
    public static Credentials temp_getBuilderEmailCredentials() {
        // Shares the per-account cache with getCredentials(), keyed by this account name.
        return getCredentials(BUILDER_ACCOUNT_NAME_EMAIL);
    }

    /**
     * Retrieve credentials for the given account, cached per account.
     */
    private static Credentials getCredentials(String account) {
        // If fetchCredentials throws, computeIfAbsent stores nothing, so the next call for the
        // same account tries again.
        return credentialsCache.computeIfAbsent(account, TestSecrets::fetchCredentials);
    }

    /**
     * Retrieve credentials for the given account from Conjur.
     */
    private static Credentials fetchCredentials(String account) {
        // The SSL context comes from CredentialClient, so both lookup paths share the same trust
        // setup.
        SSLContext ctx = CredentialClient.getSSLContext();

        // Only TLS 1.3 is offered; the client and connection manager are closed when the block
        // ends, client first because resources close in reverse order.
        try (
            PoolingHttpClientConnectionManager connectionManager = PoolingHttpClientConnectionManagerBuilder.create()
                .setTlsSocketStrategy((TlsSocketStrategy) ClientTlsStrategyBuilder.create()
                    .setSslContext(ctx)
                    .setTlsVersions(new TLS[] { TLS.V_1_3 })
                    .build())
                .build();
            CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(connectionManager)
                .build();
        ) {
            // Authenticate with Conjur
            HttpPost post = new HttpPost(AUTH_URL);
            // The API key is read here, so a blank key throws before any network call.
            StringEntity body = new StringEntity(getCredentialsApiKey(), ContentType.create("text/plain", "UTF-8"));
            // The POST answers with the raw token, which is then Base64-encoded and used in the
            // Authorization header of both reads.
            post.setEntity(body);

            // The token is sent Base64-encoded.
            String token = Base64.getEncoder().encodeToString(executeAndGetBody(client, post).getBytes());
            // Read username and password

            String username = executeAndGetBody(client, withAuth(
                    new HttpGet(READ_URL_PART + account + "/username"), token));

            // Two separate reads under the same token; a status of 400 or more on either one
            // throws from executeAndGetBody.
            String password = executeAndGetBody(client, withAuth(
                    new HttpGet(READ_URL_PART + account + "/password"), token));

            return new Credentials(username, password);
        } catch (IOException e) {
            // Only IOException is wrapped here; HTTP-status failures are already RuntimeExceptions
            // and pass through unchanged.
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the header in the form Token token="<encoded token>" and returns the same request so it
     * can be passed inline.
     */
    private static HttpUriRequest withAuth(HttpUriRequest request, String token) {
        request.addHeader("Authorization", "Token token=\"" + token + "\"");
        return request;
    }

    /**
     * Reads the whole body into memory as a string; any status of 400 or more throws instead, with
     * the code and reason phrase in the message.
     */
    private static String executeAndGetBody(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request, response -> {
            if (response.getCode() >= 400) {
                throw new RuntimeException(
                        "Request failed (status code " + response.getCode() + "): "
                                + response.getReasonPhrase());
            }
            // Capture string content
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            response.getEntity().writeTo(baos);
            // Converts with the platform default charset.
            return baos.toString();
        });
    }

    private static String getDbzCyberArkApiKey() {
        // Reads the environment only while the cached value is blank, so a later call can still
        // pick up a variable that was missing before.
        if (StringUtils.isBlank(DBZ_API_KEY)) {
            DBZ_API_KEY = System.getenv(DBZ_API_KEY_ENVIRONMENT_VARIABLE_NAME);
        }
        // Throws with a message naming the vault host and the variable to set when the key is
        // still blank.
        verifyIfKeyCanBeRetrieved(DBZ_API_KEY, DBZ_SAFE_HOST, DBZ_API_KEY_ENVIRONMENT_VARIABLE_NAME);
        return DBZ_API_KEY;
    }

    private static String getCyberArkApiKey() {
        if (StringUtils.isBlank(CYBER_ARK_API_KEY)) {
            CYBER_ARK_API_KEY = System.getenv(CYBER_ARK_API_KEY_ENVIRONMENT_VARIABLE_NAME);
        }
        // The error names the svc_prep host and its variable, so the message points to the account
        // whose key must be supplied.
        verifyIfKeyCanBeRetrieved(CYBER_ARK_API_KEY, SAFE_HOST_FOR_SVC_PREP, CYBER_ARK_API_KEY_ENVIRONMENT_VARIABLE_NAME);
        return CYBER_ARK_API_KEY;
    }

    private static String getDpeCyberArkApiKey() {
        // Re-evaluated only while the cached key is blank; once set, later environment changes are
        // not seen.
        if (StringUtils.isBlank(DPE_API_KEY)) {
            //@formatter:off
            String dpeApiKey = System.getenv(DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME);

            String monolithDpeApiKey = System.getenv(MONOLITH_DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME);
            String monolithDpeApiKeyAlt = System.getenv(MONOLITH_DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME_ALT);
            // The primary monolith variable wins over its alternate; the alternate is used only
            // when the primary is null.
            monolithDpeApiKey = monolithDpeApiKey == null ? monolithDpeApiKeyAlt : monolithDpeApiKey;
            //@formatter:on

            s_logger.info(String.format("DPE API key:%s...; monolith API key:%s...",
                    dpeApiKey == null ? "<not set>" : dpeApiKey.substring(0, 3),
                    monolithDpeApiKey == null ? "<not set>" : monolithDpeApiKey.substring(0, 3)));

            // Precedence is monolith (primary, then alternate) over the DPE variable. Example:
            // only the DPE variable set gives that value; none set leaves null and the check below
            // throws naming the DPE variable.
            DPE_API_KEY = monolithDpeApiKey == null ? dpeApiKey : monolithDpeApiKey;
        }
        verifyIfKeyCanBeRetrieved(DPE_API_KEY, DPE_SAFE_HOST_NAME, DPE_API_KEY_ENVIRONMENT_VARIABLE_NAME);
        return DPE_API_KEY;
    }

    /**
     * Unlike the key getters, this never throws: with no override it falls back to the built-in
     * host constant.
     */
    private static String getDpeCyberArkSafeHost() {
        if (StringUtils.isBlank(DPE_SAFE_HOST)) {
            //@formatter:off
            String monolithDpeSafeHost = System.getenv(MONOLITH_DPE_SAFE_HOST_ENVIRONMENT_VARIABLE_NAME);
            String monolithDpeSafeHostAlt = System.getenv(MONOLITH_DPE_SAFE_HOST_ENVIRONMENT_VARIABLE_NAME_ALT);
            // Same precedence as the API key: primary variable first, alternate only when the
            // primary is null.
            monolithDpeSafeHost = monolithDpeSafeHost == null ? monolithDpeSafeHostAlt : monolithDpeSafeHost;
            //@formatter:on

            s_logger.info(String.format("DPE safe host:%s; monolith safe host:%s", DPE_SAFE_HOST_NAME,
                    monolithDpeSafeHost == null ? "<not set>" : monolithDpeSafeHost));

            // Cached in the static field, so the chosen host is fixed after the first call.
            DPE_SAFE_HOST = monolithDpeSafeHost == null ? DPE_SAFE_HOST_NAME : monolithDpeSafeHost;
        }
        return DPE_SAFE_HOST;
    }

    /**
     * Renames a few delegated classes to the class whose credentials they share, keeping any "_rw"
     * suffix; every other value, including unknown ones, passes through unchanged.
     */
    private static String getEffectiveConnectionClass(String connectionClass) {
        switch (connectionClass) {
            // These are the delegated dbclass values that were used in the centralized tests.
            // Note that this does not include all delegated dbclass values
            case "azure_sql_dw":
                return "sqlserver";
            case "azure_sql_dw_rw":
                return "sqlserver_rw";
            case "genericjdbc":
                return "postgres";
            case "genericjdbc_rw":
                return "postgres_rw";
            default:
                return connectionClass;
        }
    }

    /**
     * A class counts as username-only exactly when the lookup below has a fixed username for it.
     */
    private static boolean isUsernameOnlyConnectionClass(String connectionClass) {
        return getUsernameForConnectionClass(connectionClass) != null;
    }

    /**
     * Returns null for any class without a fixed username, which is what
     * isUsernameOnlyConnectionClass tests for.
     */
    private static String getUsernameForConnectionClass(String connectionClass) {
        switch (connectionClass) {
            case "awshadoophive":
                return "hadoop";
            case "presto":
                return "test";
            default:
                return null;
        }
    }

    /**
     * The dbclass values used for our test connections do not uniquely identify
     * which set of credentials to use.
     * Additional information like the server and username are also needed.
     * This method returns a lookup key for retrieving credentials based on the given inputs.
     *
     * NOTE: This method contains some very brittle code that will need to be handled case-by-case
     * when new test dbclass values are introduced. A more generic solution might require storing
     * explicitly the dbclass value that determines which credentials we should grab.
     */
    private static String getLookupKey(String server, String username, String dbclass) {
        // Logs the server, username and class only; no password reaches this method.
        s_logger.info(String.format("Getting lookup key for server=%s, username=%s, dbclass=%s",
                server, username, dbclass));

        // The server decides first and the class is used only when no server case matches, so a
        // listed server always overrides its class.
        switch (server) {
            case "dataprep-greenplum6.tsi.lan":
                return "W2DB_greenplum";
            case "dataprep-mysql56.tsi.lan":
                // fall through:
            case "mysql56.online-db.prod.tableautools.com":
                return "W2DB_MySQL";
            case "dataprep-mssql.tsi.lan":
                return "W2DB_sqlserver_onprem";
            case "dataprep-oracle12201.tsi.lan":
                return "W2DB_Oracle";
            case "dataprep-postgres112.tsi.lan":
                return "W2DB_Postgres";
            case "redshift.online-db.prod.tableautools.com":
                return "W2DB_redshift_online";
            case "hana.test.tsi.lan":
                // The same host maps to two stores: this username gets the W2DB key, while any
                // other username gets a plain class and goes to the DPE store.
                if (username.equals("preptest"))
                    return "W2DB_saphana_onprem";
                return "saphana";
            case "mysql80.online-db.prod.tableautools.com":
                return "W2DB_mysql_online";
            case "mssql2017.online-db.prod.tableautools.com":
                return "W2DB_sqlserver_online";
            case "oracle11.online-db.prod.tableautools.com":
                return "W2DB_oracle_online";
            case "pgsql968.online-db.prod.tableautools.com":
                return "W2DB_postgres_online";
            case "tableau.snowflakecomputing.com":
            case "https://tableau.snowflakecomputing.com":
                // Both server spellings match here; for any username other than this one the
                // effective class is returned unchanged.
                if (username.equals("prepdev"))
                    return "W2DB_snowflake_online";
                return dbclass;
            case "teradata.online-db.prod.tableautools.com":
                return "W2DB_teradata_online";
            case "dataprep-vertica93.ts.lan":
                return "W2DB_vertica_onprem";
            default:
                // Unknown servers (including "") fall back to the class, with one class renamed as
                // in getEffectiveConnectionClass.
                switch (dbclass) {
                    case "azure_sql_dw":
                        return "sqlserver";
                    default:
                        return dbclass;
                }
        }
    }

    /**
     * Used only by fetchCredentials to authenticate to the secrets API.
     */
    private static String getCredentialsApiKey() {
        // Retrieve api-key from CI environment variable
        if (StringUtils.isBlank(CREDENTIALS_API_KEY)) {
            CREDENTIALS_API_KEY = System.getenv(CREDENTIALS_API_KEY_ENVIRONMENT_VARIABLE_NAME);
        }

        // Checked again after the read because the environment variable itself may be unset or
        // blank.
        if (StringUtils.isBlank(CREDENTIALS_API_KEY)) {
            throw new RuntimeException("Failed to retrieve credential API Key");
        }

        return CREDENTIALS_API_KEY;
    }

    /**
     * Does nothing for a usable key; otherwise throws with a message built from the two names
     * given.
     */
    private static void verifyIfKeyCanBeRetrieved(
            String key,
            String accountName,
            String variableName) {
        // Blank covers null, empty and whitespace-only values, so each of these triggers the error
        // below.
        if (!StringUtils.isBlank(key)) {
            return;
        }

        String errorMessage = String.format(
                "CyberArk API key not found. "
                        + "Look up account '%s' in CyberArk, then store the value in its password field "
                        + "in environment variable '%s'",
                accountName,
                variableName);
        throw new RuntimeException(errorMessage);
    }
}
// CHECKSTYLE:ON
