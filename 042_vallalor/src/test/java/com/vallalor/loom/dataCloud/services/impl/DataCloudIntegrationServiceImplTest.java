/*
 * Drives DataCloudIntegrationServiceImpl through a full ingest job against a local
 * SalesforceStandIn: Salesforce token, data space lookup through the engine, data cloud JWT, job
 * creation, chunked upload, close, and completion check. A second job is then aborted, and its row
 * must not land. Before running, the test changes process-wide state: JVM trust store properties,
 * a private static chunk size set by reflection, NativeApiSingleton and a feature flag. The
 * finally block restores the chunk size, the singleton and the trust store properties.
 */
package com.vallalor.loom.dataCloud.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.dataCloud.models.DataCloudIngestJob;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudNotFoundException;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.PublishToDataCloudModel;
import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.vallalor.loom.salesforce.security.model.SalesforceIdentity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import stubs.salesforce.SalesforceStandIn;

/** An ingest job to the data cloud stand-in: CSV in chunks, closed and complete; another aborted. */
class DataCloudIntegrationServiceImplTest {

    @Test
    void ingestJobUploadsChunksClosesAndCompletesAnotherAborts(@TempDir Path dir) throws Exception {
        SalesforceStandIn standIn = SalesforceStandIn.start(0);
        // The close and status calls build their own HTTP client, which trusts the JVM's trust store.
        standIn.writeTrustStore(dir.resolve("trust.p12"));
        System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // The chunk size is a private static field. Its default is read before any change, so the
        // finally block can put it back.
        Field chunkSize = DataCloudIntegrationServiceImpl.class.getDeclaredField("DATA_CLOUD_FILE_SPLIT_DEFAULT_BUFFER_SIZE");
        chunkSize.setAccessible(true);
        Object defaultChunkSize = chunkSize.get(null);
        try {
            standIn.addUser("ann@example.org", "s3cret");
            standIn.addDataSpace("sales");
            standIn.addDataSpace("default");
            // Registers one ingest object, orders, under prep_connector. Job creation for any
            // other object name fails, which the last assertion uses.
            standIn.addIngestObject("prep_connector", "orders");
            // The engine lists a connection's data spaces; here they are the stand-in's.
            NativeApiSingleton.setInstance((INativeApi) Proxy.newProxyInstance(INativeApi.class.getClassLoader(),
                new Class<?>[] {INativeApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("listWarehouses")) {
                        return standIn.dataSpaces();
                    }
                    throw new UnsupportedOperationException(method.getName());
                }));
            FeatureFlags.initialize(Map.of("writeToDataCloudPerformanceImprovements", true));
            // From here on, the service splits uploads with a chunk size of 40 in place of its
            // default.
            chunkSize.set(null, 40);
            // Unlike a custom TLS setup, this plain client relies on the JVM trust store set above
            // to accept the server's certificate.
            RestTemplate rest = new RestTemplate(new HttpComponentsClientHttpRequestFactory(HttpClientBuilder.create().build()));
            // Same password-grant provider as in the CRM analytics test: every key counts as
            // signed in, and credentials come from the token endpoint's reply.
            SalesforceCredentialsProvider signedIn = new SalesforceCredentialsProvider() {
                @Override
                public boolean isSignedIn(SalesforceConnectionKey key, FlowEditSession session) {
                    return true;
                }

                @Override
                public SalesforceCredentials getCurrentCredentials(SalesforceConnectionKey key, FlowEditSession session) {
                    LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
                    form.add("grant_type", "password");
                    form.add("username", key.getConnectionAttributes().get("username"));
                    form.add("password", "s3cret");
                    HttpHeaders headers = new HttpHeaders();
                    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
                    Map<?, ?> token = rest.postForObject(standIn.url() + "/services/oauth2/token", new HttpEntity<>(form, headers), Map.class);
                    return new SalesforceCredentials(new SalesforceIdentity(key.getConnectionAttributes().get("username"),
                        (String) token.get("instance_url")), (String) token.get("access_token"));
                }
            };
            DataCloudIntegrationServiceImpl service = new DataCloudIntegrationServiceImpl(signedIn, rest);
            FlowEditSession session = new FlowEditSession("sess-1", "cache-db", "Prep Builder", "en_US");
            Path csv = dir.resolve("orders.csv");
            // A header and five rows keyed by id, so the uploaded rows can be compared by id
            // afterwards.
            Files.writeString(csv, "id,amount\n1,10\n2,20\n3,30\n4,40\n5,50\n");
            PublishToDataCloudModel model = new PublishToDataCloudModel();
            model.setInstanceUrl(standIn.url());
            model.setConnectionId("conn-1");
            model.setUserName("ann@example.org");
            model.setConnectorName("prep_connector");
            model.setObjectName("orders");
            model.setLocalTempFilePath(csv.toString());

            String salesforceToken = service.getSalesforceAccessToken(model, session);
            // Of the two data spaces the engine lists, sales and default, the service picks
            // default.
            assertEquals("default", service.getDataSpace(session, "conn-1"));
            String jwt = service.getDataCloudJwt(model, salesforceToken, session).getDcAccessToken();
            // A JWT has three dot-separated parts. split takes a regular expression, hence the
            // escaped dot.
            assertEquals(3, jwt.split("\\.").length);
            DataCloudIngestJob job = service.createDataCloudIngestJob(model, jwt);
            // The order is the job's lifecycle: upload the chunks, close with UploadComplete, and
            // only then poll for completion.
            assertTrue(service.uploadCsvToDataCloudInChunks(model, job.getId(), jwt, session));
            assertTrue(service.closeOrAbortDataCloudIngestJob(model, job.getId(), jwt, "UploadComplete"));
            assertTrue(service.isDataCloudIngestJobComplete(model, job.getId(), jwt));
            // All five rows arrive keyed by id, with no chunk lost or repeated.
            assertEquals(Map.of("1", "1,10", "2", "2,20", "3", "3,30", "4", "4,40", "5", "5,50"),
                standIn.objectRows("prep_connector", "orders"));

            // Overwrites the same temp file with a single row that would change id 2.
            Files.writeString(csv, "id,amount\n2,99\n");
            DataCloudIngestJob aborted = service.createDataCloudIngestJob(model, jwt);
            assertTrue(service.uploadDataToDataCloud(model, aborted.getId(), jwt));
            // Closing with Aborted instead of UploadComplete means the job never completes, so row
            // 2 keeps its earlier value 2,20.
            assertTrue(service.closeOrAbortDataCloudIngestJob(model, aborted.getId(), jwt, "Aborted"));
            assertFalse(service.isDataCloudIngestJobComplete(model, aborted.getId(), jwt));
            assertEquals("2,20", standIn.objectRows("prep_connector", "orders").get("2"));

            // The one-call path starts from the Salesforce token and runs the whole sequence on
            // the one-row file.
            assertTrue(service.uploadCsvToDataCloud(model, salesforceToken, session));

            // The server has no ingest object named invoices, so job creation throws
            // DataCloudNotFoundException.
            model.setObjectName("invoices");
            assertThrows(DataCloudNotFoundException.class, () -> service.createDataCloudIngestJob(model, jwt));
        } finally {
            // Puts the saved default back so later tests in the same JVM see the original chunk
            // size.
            chunkSize.set(null, defaultChunkSize);
            NativeApiSingleton.setInstance(null);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStoreType");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            standIn.stop();
        }
    }
}
