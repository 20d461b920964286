/*
 * Runs a user's Python script on a remote evaluation server over HTTP and maps the replies back
 * into plugin columns and data sets. getOutputSchema posts a schema-probing script with one sample
 * entry per input column, and returns null when the reply holds no schema. run either uploads
 * input through the Arrow client and exchanges only data paths, or, when the tabPyArrowFlight flag
 * is off, posts all input inline as JSON. Every HTTP exchange goes through withHttpClient, which
 * builds a fresh client per call and turns failures into PythonScriptException codes.
 */
package com.vallalor.loom.pythonSupport;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.extensibility.fileSystem.FileBasedExecutor;
import com.vallalor.loom.extensibility.security.SSLUtils;
import com.vallalor.loom.extensibility.security.basicAuth.BasicAuthConfiguration;
import com.vallalor.loom.plugin.execution.DataExtractor;
import com.vallalor.loom.plugin.schema.Column;
import com.vallalor.loom.plugin.schema.DataSet;
import com.vallalor.loom.plugin.utils.PluginFunction;
import com.vallalor.loom.pythonSupport.arrow.TabPyArrowClient;
import com.vallalor.loom.pythonSupport.arrow.TabPyArrowReader;
import com.vallalor.loom.pythonSupport.arrow.TabPyArrowWriter;
import com.vallalor.loom.pythonSupport.requests.ErrorResponse;
import com.vallalor.loom.pythonSupport.requests.SchemaResponse;
import com.vallalor.loom.pythonSupport.requests.TabPyRequest;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.apache.hc.client5.http.ConnectTimeoutException;
import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.CredentialsStore;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.apache.hc.client5.http.ssl.TlsSocketStrategy;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.util.Timeout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PythonExecutor extends FileBasedExecutor<BasicAuthConfiguration> {

    private static final Logger logger = LoggerFactory.getLogger(PythonExecutor.class);
    /**
     * Parsing is lenient: NaN and Infinity tokens are accepted as numbers, and reply fields with
     * no matching property are ignored instead of failing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true).
                    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public PythonExecutor(BasicAuthConfiguration configuration, String script, String functionName) {
        super(configuration, script, functionName);
    }

    @Override
    public Set<Column> getOutputSchema(Set<Column> inputSchema) {
        logger.debug("getOutputSchema");
        SchemaResponse schemaResponse = fetchOutputSchemaResponse(inputSchema);
        // A null here means the server answered without a schema, and it is passed on as null
        // rather than as an empty set.
        if (schemaResponse == null) {
            logger.debug("getOutputSchema result is null");
            return null;
        }
        return PythonExecutorSchemaUtils.parseSchemaResponse(schemaResponse);
    }

    // In case we have optional result
    @SuppressWarnings("squid:S2583")
    private SchemaResponse fetchOutputSchemaResponse(Set<Column> inputSchema) {

        // The scope label inputSchema tags errors mapped by withHttpClient, so a malformed reply
        // is reported as IncorrectExecutionOutput under that scope.
        return withHttpClient("inputSchema", (httpClient) -> {
            return httpClient.execute(createGetSchemaRequest(inputSchema), httpResponse -> {
                // The status is checked before the body is read, so error bodies never reach the
                // schema parser.
                ensureSuccessfulResponse(httpResponse);
                JsonNode rootNode = MAPPER.readTree(httpResponse.getEntity().getContent());
                if (PythonExecutorSchemaUtils.isSchemaMissing(rootNode)) {
                    return null;
                }
                return MAPPER.treeToValue(rootNode, SchemaResponse.class);
            });
        });
    }

    @Override
    public DataSet run(DataExtractor inputDataExtractor, List<Column> outputSchema) {
        final boolean arrowFlightEnabled = FeatureFlags.isFeatureFlagEnabled("tabPyArrowFlight");
        logger.debug("run with arrowFlight enabled={}", arrowFlightEnabled);
        if (arrowFlightEnabled) {
            try {
                TabPyArrowClient arrowClient = new TabPyArrowClient.Builder()
                        .setTabPyAuthConfig(getConfiguration())
                        .build();
                String inputDataPath = arrowClient.getUniqueDataPath();
                try (TabPyArrowWriter writer = arrowClient.put(inputDataPath, null)) {
                    // Input is pulled in chunks of 1000 rows and each chunk is written straight to
                    // the Arrow stream, so the whole input is never held at once, unlike the
                    // inline path.
                    inputDataExtractor.fetch(1000, chunk -> {
                        try {
                            writer.write(chunk);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    });
                }
                // The writer's try block has closed by this point, so the upload is complete
                // before the server is told to run the script on inputDataPath. The reply is a
                // JSON object whose outputDataPath entry names where the results were written.
                String outputDataPath = withHttpClient("scriptResults", httpClient -> {
                    return httpClient.execute(createArrowComputeDataRequest(inputDataPath), httpResponse -> {
                        ensureSuccessfulResponse(httpResponse);
                        TypeReference<Map<String, String>> dataTypeRef = new TypeReference<Map<String, String>>() {
                        };
                        Map<String, String> dataResponse = MAPPER.readValue(httpResponse.getEntity().getContent(), dataTypeRef);
                        return dataResponse.get("outputDataPath");
                    });
                });
                // The results are read in full into a map of lists keyed by string, the same shape
                // the inline path decodes from JSON, so both paths share parseOutput.
                try (TabPyArrowReader reader = arrowClient.get(outputDataPath)) {
                    Map<String, List<Object>> result = reader.getAll();
                    return PythonExecutorDataUtils.parseOutput(outputSchema, result);
                }
            } catch (ExecutionException | InterruptedException e) {
                logger.error("script run error", e);
                // Only these two exceptions are converted here. A PythonScriptException from
                // withHttpClient passes through unchanged.
                throw new PythonScriptException("scriptResults", "ErrorCreatingRequest", e.getLocalizedMessage());
            }
        }

        return withHttpClient("scriptResults", (httpClient) -> {
            // fetchAll runs inside the callback, so a failure while reading input is also mapped
            // by withHttpClient, normally to ErrorCreatingRequest under scriptResults.
            Map<String, List<Object>> preparedInput = PythonExecutorDataUtils.prepareInput(inputDataExtractor.fetchAll());
            return httpClient.execute(createComputeDataRequest(preparedInput), httpResponse -> {
                ensureSuccessfulResponse(httpResponse);
                TypeReference<Map<String, List<Object>>> dataTypeRef = new TypeReference<Map<String, List<Object>>>() {
                };
                Map<String, List<Object>> dataResponse = MAPPER.readValue(httpResponse.getEntity().getContent(), dataTypeRef);
                return PythonExecutorDataUtils.parseOutput(outputSchema, dataResponse);
            });
        });
    }

    /**
     * A client is created for each call and closed afterwards, so no connection state is shared
     * between calls. Catch order matters. A PythonScriptException raised by
     * ensureSuccessfulResponse or createClient is rethrown as is, and the narrower IOException
     * subtypes are checked before the final catch-all, which would otherwise report them as
     * ErrorCreatingRequest.
     */
    private <T> T withHttpClient(String scope, PluginFunction<CloseableHttpClient, T> function) {
        try (CloseableHttpClient httpClient = createClient()) {
            return function.apply(httpClient);
        } catch (PythonScriptException ex) {
            throw ex;
        } catch (SSLHandshakeException ex) {
            throw new PythonScriptException("server", "SslConnectionFailure");
        } catch (JsonProcessingException ex) {
            // This covers a request object that fails to serialize as well as an unreadable reply.
            throw new PythonScriptException(scope, "IncorrectExecutionOutput");
        } catch (UnknownHostException | SocketException | ConnectTimeoutException e) {
            throw new PythonScriptException("server", "UnableToConnectToTabPy",
                    getConfiguration().getHost(), String.valueOf(getConfiguration().getPort()));
        } catch (Exception ex) {
            throw new PythonScriptException(scope, "ErrorCreatingRequest", ex.getLocalizedMessage());
        }
    }

    private void ensureSuccessfulResponse(ClassicHttpResponse httpResponse) throws IOException {
        int statusCode = httpResponse.getCode();
        // Only exactly 200 counts as success. Any other code, including other 2xx codes such as
        // 204, is treated as an error.
        if (statusCode == 200) {
            return;
        }
        if (statusCode == 401) {
            throw new PythonScriptException("server", "UnauthorizedAccess");
        }
        // A 404 is reported as a connection failure with the configured host and port, not as a
        // script error.
        if (statusCode == 404) {
            throw new PythonScriptException("server", "UnableToConnectToTabPy",
                    getConfiguration().getHost(), String.valueOf(getConfiguration().getPort()));
        }
        // For any other status, the body is read as a JSON ErrorResponse and its info text is
        // surfaced. A body that is not valid JSON falls back to the connection-failure code.
        try {
            ErrorResponse e = MAPPER.readValue(httpResponse.getEntity().getContent(), ErrorResponse.class);
            throw new PythonScriptException("server", "UnableToExecuteScript", e.getInfo());
        } catch (JsonProcessingException ex) {
            throw new PythonScriptException("server", "UnableToConnectToTabPy",
                    getConfiguration().getHost(), String.valueOf(getConfiguration().getPort()));
        }
    }

    private HttpPost createGetSchemaRequest(Set<Column> inputSchema) throws JsonProcessingException {
        TabPyRequest tabPyRequest = new TabPyRequest();

        // Each column becomes a one-element list holding its type value, so columns a and b give
        // {a: [type of a], b: [type of b]}. Collectors.toMap throws IllegalStateException if two
        // columns share a name.
        Map<String, List<Object>> serializedInputSchema = inputSchema.stream().collect(
                Collectors.toMap(Column::getName, c -> Collections.singletonList(c.getType().getValue()))
        );
        // The column map is nested under the single argument key _arg1, the same key the inline
        // data request uses.
        tabPyRequest.setData(Collections.singletonMap("_arg1", serializedInputSchema));
        tabPyRequest.setScript(PythonExecutorSchemaUtils.getOutputSchemaScript(getScript()));

        return createEvaluateRequest(tabPyRequest);
    }

    private HttpPost createComputeDataRequest(Map<String, List<Object>> data) throws JsonProcessingException {
        TabPyRequest tabPyRequest = new TabPyRequest();

        tabPyRequest.setData(Collections.singletonMap("_arg1", data));
        tabPyRequest.setScript(PythonExecutorDataUtils.getComputeDataScript(getScript(), getFunctionName()));

        return createEvaluateRequest(tabPyRequest);
    }

    private HttpPost createArrowComputeDataRequest(String dataPath) throws JsonProcessingException {
        TabPyRequest tabPyRequest = new TabPyRequest();
        // No data is embedded here. The request carries only the path that the Arrow upload wrote
        // to.
        tabPyRequest.setDataPath(dataPath);
        tabPyRequest.setScript(PythonExecutorDataUtils.getArrowComputeDataScript(getScript(), getFunctionName()));
        return createEvaluateRequest(tabPyRequest);
    }

    /**
     * All three request builders end here. The request object is serialized to a JSON body and
     * posted to the evaluate URL with a JSON Accept header.
     */
    private HttpPost createEvaluateRequest(TabPyRequest tabPyRequest) throws JsonProcessingException {
        HttpPost request = new HttpPost(getRequestUrl());
        String rawRequest = MAPPER.writeValueAsString(tabPyRequest);
        StringEntity entity = new StringEntity(rawRequest, ContentType.APPLICATION_JSON);
        request.setEntity(entity);
        request.setHeader("Accept", "application/json");
        return request;
    }

    private CredentialsStore getCredentialsStore() {
        CredentialsStore credentialsStore = new BasicCredentialsProvider();
        final UsernamePasswordCredentials usernamePasswordCredentials =
                new UsernamePasswordCredentials(getConfiguration().getUsername(),
                        getConfiguration().getPassword().toCharArray());
        // AuthScope(null, -1) applies these credentials to any host and port. getPassword must not
        // be null whenever a username is set.
        credentialsStore.setCredentials(new AuthScope(null, -1), usernamePasswordCredentials);
        return credentialsStore;
    }

    // visible only for testing
    @VisibleForTesting
    protected CloseableHttpClient createClient() {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        final PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder.create();
        final ConnectionConfig.Builder connectionConfigBuilder = ConnectionConfig.custom();
        // The connection timeout limits only connecting. The execution timeout becomes the socket
        // read timeout, so a script that sends no response within that many milliseconds fails the
        // request.
        connectionConfigBuilder.setConnectTimeout(Timeout.ofMilliseconds(getConfiguration().getConnectionTimeout().intValue()));
        connectionConfigBuilder.setSocketTimeout(Timeout.ofMilliseconds(getConfiguration().getExecutionTimeout().intValue()));
        connectionManagerBuilder.setDefaultConnectionConfig(connectionConfigBuilder.build());

        if (StringUtils.isNotBlank(getConfiguration().getUsername())) {
            CredentialsStore credentialsStore = getCredentialsStore();
            builder.setDefaultCredentialsProvider(credentialsStore);
        }

        // A certificate switches the client to a TLS strategy built from it, and getRequestUrl
        // switches to https at the same time. Any failure while building the context surfaces as
        // SslConnectionFailure.
        if (getConfiguration().hasCertificate()) {
            try {
                connectionManagerBuilder.setTlsSocketStrategy(
                        (TlsSocketStrategy) ClientTlsStrategyBuilder.create()
                                .setSslContext(SSLUtils.createSSLContextFor(getConfiguration().getCertificate()))
                                .build()
                );
            } catch (Exception ex) {
                throw new PythonScriptException("server", "SslConnectionFailure");
            }
        }
        builder.setConnectionManager(connectionManagerBuilder.build());
        return builder.build();
    }

    private String getRequestUrl() {
        BasicAuthConfiguration configuration = getConfiguration();
        String schema = configuration.hasCertificate() ? "https" : "http";
        return String.format("%s://%s:%s/evaluate", schema, configuration.getHost(), configuration.getPort());
    }
}
