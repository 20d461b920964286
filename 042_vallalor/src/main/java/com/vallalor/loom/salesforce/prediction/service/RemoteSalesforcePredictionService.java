/*
 * Calls the org's smartdatadiscovery REST endpoints, using Jackson for JSON and Apache HttpClient
 * for transport. Each public method builds its URL from the instance URL of the connection's
 * current credentials and sends the request through send. send adds a bearer token and maps HTTP
 * failures to SalesforcePredictionException subtypes. Answers are read with path, so missing
 * fields give empty or default values instead of errors. The provider is asked for credentials
 * twice per call: once for the URL and once for the token.
 */
package com.vallalor.loom.salesforce.prediction.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionAccessDeniedException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionNotFoundException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionUnknownException;
import com.vallalor.loom.salesforce.prediction.service.model.DefinitionSettings;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionDefinition;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionResult;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The org's predictions over its REST API (smartdatadiscovery), signed in with the current access
 * token of the connection's credentials.
 */
public class RemoteSalesforcePredictionService implements SalesforcePredictionService {
    private static final Logger log = LoggerFactory.getLogger(RemoteSalesforcePredictionService.class);
    /**
     * Every request path is the instance URL, then this prefix, then the endpoint's own path.
     */
    private static final String API = "/services/data/v53.0/smartdatadiscovery";
    /**
     * One mapper shared by all instances, both to build request bodies and to parse answers; an
     * ObjectMapper may be shared across threads once configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final SalesforceCredentialsProvider credentialsProvider;
    private final CloseableHttpClient httpClient;

    public RemoteSalesforcePredictionService(SalesforceCredentialsProvider credentialsProvider,
            CloseableHttpClient httpClient) {
        this.credentialsProvider = credentialsProvider;
        this.httpClient = httpClient;
    }

    @Override
    public List<PredictionDefinition> getPredictionDefinitions(SalesforceConnectionKey connectionKey,
            FlowEditSession editSession) {
        List<PredictionDefinition> definitions = new ArrayList<>();
        // A missing "predictionDefinitions" array iterates as empty, so the result is an empty
        // list rather than an error.
        for (JsonNode definition : send(new HttpGet(url(connectionKey, editSession, "/predictionDefinitions")),
                connectionKey, editSession).path("predictionDefinitions")) {
            // A missing id or label reads as an empty string; asText(null) turns a missing or JSON
            // null outcome name into a Java null.
            definitions.add(new PredictionDefinition(definition.path("id").asText(), definition.path("label").asText(),
                    definition.path("outcome").path("name").asText(null)));
        }
        return definitions;
    }

    @Override
    public DefinitionSettings getDefinitionSettings(String definitionId, SalesforceConnectionKey connectionKey,
            FlowEditSession editSession) {
        // The id is URL-encoded so characters such as '/' or '?' cannot change the request path.
        JsonNode definition = send(new HttpGet(url(connectionKey, editSession, "/predictionDefinitions/"
                + URLEncoder.encode(definitionId, StandardCharsets.UTF_8))), connectionKey, editSession);
        List<String> fields = new ArrayList<>();
        // Field names are taken from "fields" in answer order; a field without a name adds an
        // empty string.
        definition.path("fields").forEach(field -> fields.add(field.path("name").asText()));
        return new DefinitionSettings(definition.path("id").asText(), definition.path("label").asText(),
                definition.path("outcome").path("name").asText(null), fields);
    }

    @Override
    public List<PredictionResult> predict(String definitionId, List<String> columnNames, List<List<String>> rows,
            Integer topPredictors, SalesforceConnectionKey connectionKey, FlowEditSession editSession) {
        // The body is an object with predictionDefinition, type "RawData", columnNames, rows and
        // settings; each row is an array of strings in columnNames order.
        ObjectNode body = MAPPER.createObjectNode().put("predictionDefinition", definitionId).put("type", "RawData");
        ArrayNode columns = body.putArray("columnNames");
        columnNames.forEach(columns::add);
        ArrayNode rowNodes = body.putArray("rows");
        for (List<String> row : rows) {
            ArrayNode values = rowNodes.addArray();
            row.forEach(values::add);
        }
        // maxMiddleValues bounds the predictors returned per row, and a null topPredictors sends 0
        // so that none come back. maxPrescriptions is always 0.
        body.putObject("settings").put("maxMiddleValues", topPredictors == null ? 0 : topPredictors)
                .put("maxPrescriptions", 0);
        HttpPost post = new HttpPost(url(connectionKey, editSession, "/predict"));
        post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
        List<PredictionResult> results = new ArrayList<>();
        // One prediction is expected per row, in the order the rows were sent.
        for (JsonNode prediction : send(post, connectionKey, editSession).path("predictions")) {
            // A single row that was not scored fails the whole call, after the service's message
            // for it is logged.
            if (!"Success".equals(prediction.path("status").asText())) {
                log.warn("A row was not scored: {}", prediction.path("message").asText());
                throw new SalesforcePredictionUnknownException();
            }
            Map<String, Double> predictors = new LinkedHashMap<>();
            // Each middle value is keyed by the name of its first column and maps to its number:
            // columns [{columnName "Age"}] with value 0.12 gives "Age" -> 0.12. The LinkedHashMap
            // keeps answer order; a repeated name keeps its first position but takes the later
            // value.
            for (JsonNode middle : prediction.path("prediction").path("middleValues")) {
                predictors.put(middle.path("columns").path(0).path("columnName").asText(), middle.path("value").asDouble());
            }
            // A missing total reads as 0.0.
            results.add(new PredictionResult(prediction.path("prediction").path("total").asDouble(), predictors));
        }
        // A count that differs from the rows sent would break the pairing of result to row that
        // callers rely on, so it fails the call.
        if (results.size() != rows.size()) {
            throw new SalesforcePredictionUnknownException();
        }
        return results;
    }

    private String url(SalesforceConnectionKey connectionKey, FlowEditSession editSession, String path) {
        // Asks the provider for credentials, which throws when the connection has none, before any
        // request is built.
        return credentials(connectionKey, editSession).getIdentity().getInstanceUrl() + API + path;
    }

    private SalesforceCredentials credentials(SalesforceConnectionKey connectionKey, FlowEditSession editSession) {
        return credentialsProvider.getCurrentCredentials(connectionKey, editSession);
    }

    /** Sends the call with the current access token; a refused one is access denied, 404 not found. */
    private JsonNode send(HttpUriRequestBase request, SalesforceConnectionKey connectionKey, FlowEditSession editSession) {
        // Each send asks the provider again, so the header carries the token that is current at
        // send time.
        request.setHeader("Authorization", "Bearer " + credentials(connectionKey, editSession).getAccessToken());
        try {
            // The handler reads the whole body first, so it is available both for the error code
            // and for parsing; the client releases the response once the handler returns.
            return httpClient.execute(request, response -> {
                String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
                int status = response.getCode();
                // 401 and 403 both become access denied, with the code taken from the body.
                if (status == 401 || status == 403) {
                    throw new SalesforcePredictionAccessDeniedException(errorCode(text));
                }
                if (status == 404) {
                    throw new SalesforcePredictionNotFoundException();
                }
                // Any other answer of 300 or above is logged with its body and reported as
                // unknown.
                if (status >= 300) {
                    log.warn("The prediction call {} answered {}: {}", request.getRequestUri(), status, text);
                    throw new SalesforcePredictionUnknownException();
                }
                // Only answers below 300 reach the parse; malformed JSON raises an IOException,
                // which is caught below.
                return MAPPER.readTree(text);
            });
        } catch (SalesforcePredictionException e) {
            // Failures raised in the handler pass on unchanged and keep their error code.
            throw e;
        } catch (IOException e) {
            log.warn("The prediction call {} failed", request.getRequestUri(), e);
            // Transport and parse failures reach callers without their cause, so the cause is
            // logged here.
            throw new SalesforcePredictionUnknownException();
        }
    }

    private static String errorCode(String text) {
        try {
            // The error body is read as a JSON array whose first element carries errorCode:
            // [{"errorCode":"E1"}] gives "E1". An object, an empty array, an empty body or a
            // missing field gives "Unknown".
            return MAPPER.readTree(text).path(0).path("errorCode").asText("Unknown");
        } catch (IOException e) {
            // A body that is not JSON gives "Unknown" as well.
            return "Unknown";
        }
    }
}
