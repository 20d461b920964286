package com.vallalor.loom.common.resources.salesforce.predictions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.resources.salesforce.predictions.model.SalesforceConnectionKeyRequest;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionNotFoundException;
import com.vallalor.loom.salesforce.prediction.service.BatchPredictionRunner;
import com.vallalor.loom.salesforce.prediction.service.RemoteSalesforcePredictionService;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionResult;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.vallalor.loom.salesforce.security.model.SalesforceIdentity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import stubs.salesforce.SalesforceStandIn;

/** Predictions in both modes: the definitions through each mode's resource, rows scored in batches. */
class SalesforcePredictionResourceTest {

    @Test
    void bothModesListDefinitionsAndScoreRows() throws Exception {
        SalesforceStandIn standIn = SalesforceStandIn.start(0);
        ExecutorService executor = Executors.newFixedThreadPool(2);
        try (CloseableHttpClient http = HttpClients.custom().setConnectionManager(PoolingHttpClientConnectionManagerBuilder
                .create().setTlsSocketStrategy(ClientTlsStrategyBuilder.create()
                        .setSslContext(standIn.clientSslContext()).buildClassic()).build()).build()) {
            standIn.addUser("ann@example.org", "s3cret");
            // A LinkedHashMap keeps insertion order, and the field-name assert expects exactly
            // visits then discount.
            Map<String, Double> weights = new LinkedHashMap<>();
            weights.put("visits", 2.0);
            weights.put("discount", -30.0);
            // The asserts below treat 5.0 as the score of a row whose weighted fields are all
            // zero. Each weight multiplies its field's value.
            standIn.addPredictionDefinition("1OR01", "Churn", "churn_score", 5.0, weights);
            RestTemplate rest = new RestTemplate(new HttpComponentsClientHttpRequestFactory(http));
            // The credentials of the key's user (the desktop store's one user when the key is empty).
            List<SalesforceConnectionKey> keysAsked = new ArrayList<>();
            // Every call counts as signed in. Credentials are fetched fresh on each lookup, with
            // no caching, so every service call appends to keysAsked.
            SalesforceCredentialsProvider credentials = new SalesforceCredentialsProvider() {
                @Override
                public boolean isSignedIn(SalesforceConnectionKey key, FlowEditSession session) {
                    return true;
                }

                @Override
                public SalesforceCredentials getCurrentCredentials(SalesforceConnectionKey key, FlowEditSession session) {
                    keysAsked.add(key);
                    LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
                    form.add("grant_type", "password");
                    // An empty key has no username attribute, so the default user is used; a
                    // request can override it through its attributes.
                    form.add("username", key.getConnectionAttributes().getOrDefault("username", "ann@example.org"));
                    form.add("password", "s3cret");
                    HttpHeaders headers = new HttpHeaders();
                    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
                    // The token reply's instance_url becomes the identity's base URL and its
                    // access_token the bearer credential. A reply without them would yield null
                    // fields.
                    Map<?, ?> token = rest.postForObject(standIn.url() + "/services/oauth2/token",
                            new HttpEntity<>(form, headers), Map.class);
                    return new SalesforceCredentials(new SalesforceIdentity("ann@example.org",
                            (String) token.get("instance_url")), (String) token.get("access_token"));
                }
            };
            RemoteSalesforcePredictionService service = new RemoteSalesforcePredictionService(credentials, http);
            FlowEditSession session = new FlowEditSession("sess-1", "cache-db", "Prep Builder", "en_US");

            // v1: the legacy resource asks with no connection.
            LegacySalesforcePredictionResource legacy = new LegacySalesforcePredictionResource(service, () -> session);
            assertEquals("Churn", legacy.getDefinitions().get(0).getLabel());
            assertEquals(List.of("visits", "discount"), legacy.getDefinitionSettings("1OR01").getFieldNames());
            // The legacy resource takes no connection, so its first lookup must carry the EMPTY
            // key.
            assertEquals(SalesforceConnectionKey.EMPTY, keysAsked.get(0));
            // v2: the connection named in the request.
            SalesforcePredictionResource v2 = new SalesforcePredictionResource(service, () -> session);
            SalesforceConnectionKeyRequest request = new SalesforceConnectionKeyRequest();
            request.setConnectionId("conn-1");
            request.setAttributes(Map.of("username", "ann@example.org"));
            assertEquals("churn_score", v2.getDefinitionSettings("1OR01", request).getOutcomeName());
            // Only the last recorded key is checked, because the settings lookup may be preceded
            // by other lookups.
            assertEquals("conn-1", keysAsked.get(keysAsked.size() - 1).getConnectionId());
            // An unknown definition id must surface as the not-found exception rather than as an
            // empty result.
            assertThrows(SalesforcePredictionNotFoundException.class, () -> v2.getDefinitionSettings("nope", request));

            // Five rows in batches of two: three calls, results in row order, the top predictor first.
            List<List<String>> rows = new ArrayList<>();
            // Row i has visits = 10·i and discount alternating 0 and 1. The "name" column has no
            // weight, so it does not affect the score.
            for (int i = 0; i < 5; i++) {
                rows.add(List.of(String.valueOf(i * 10), i % 2 == 0 ? "0" : "1", "row" + i));
            }
            int before = standIn.predictCalls();
            // Batch size 2 and one top predictor per row; 5 rows in batches of 2 gives ⌈5/2⌉ = 3
            // predict calls.
            List<PredictionResult> results = new BatchPredictionRunner(service, executor, 2).run("1OR01",
                    List.of("visits", "discount", "name"), rows, 1, SalesforceConnectionKey.EMPTY, session);
            assertEquals(3, standIn.predictCalls() - before);
            // Traced: row 1 is 5 + 2·10 − 30·1 = −5, row 2 is 5 + 40 = 45, and row 4 is 5 + 80 =
            // 85. Results keep row order even though batches run on two threads.
            assertEquals(List.of(5.0, -5.0, 45.0, 35.0, 85.0), results.stream().map(PredictionResult::getPrediction).toList());
            // Row 4's visits contribution is 2·40 = 80 and discount adds 0, so visits is the
            // single top predictor.
            assertEquals(Map.of("visits", 80.0), results.get(4).getTopPredictors());
            // Row 1 has visits 20 against discount −30. The larger magnitude wins even though it
            // is negative.
            assertEquals(Map.of("discount", -30.0), results.get(1).getTopPredictors());
        } finally {
            executor.shutdownNow();
            standIn.stop();
        }
    }
}
