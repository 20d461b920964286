/*
 * Runs CrmAnalyticsIntegrationServiceImpl end to end against a local SalesforceStandIn server over
 * TLS. The service gets its credentials from an inline SalesforceCredentialsProvider that posts a
 * password grant through the same RestTemplate the service uses, so both trust the server's
 * certificate. The test then pages through folders, splits and uploads a CSV, finds the dataset in
 * its app's folder, and last checks that a failed processing and a refused sign-in come back as
 * exceptions. The steps depend on order: the access token is fetched before uploadCsv, and both
 * dataset lookups only pass after the upload.
 */
package com.vallalor.loom.crma.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.crma.models.CrmaAnalyticsData;
import com.vallalor.loom.crma.models.Datasets;
import com.vallalor.loom.crma.models.Folders;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsAuthenticationException;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsUploadDataFailedException;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.vallalor.loom.salesforce.security.model.SalesforceIdentity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import stubs.salesforce.SalesforceStandIn;

/** Signs in, lists folders and datasets, and publishes a CSV in parts to the CRM analytics stand-in. */
class CrmAnalyticsIntegrationServiceImplTest {

    @Test
    void signInListAndUploadCsvInParts(@TempDir Path dir) throws Exception {
        // Started before the try, so the finally block always has a running server to stop.
        SalesforceStandIn standIn = SalesforceStandIn.start(0);
        try {
            standIn.addUser("ann@example.org", "s3cret");
            // Adds thirty folders with ids 00l01 to 00l30 (%02d pads to two digits) and names App1
            // to App30. Thirty is more than one page of 25, so the listing below needs a second
            // page.
            for (int i = 1; i <= 30; i++) {
                standIn.addFolder(String.format("00l%02d", i), "App" + i, "App " + i);
            }
            // A pooled HttpClient 5 client whose TLS uses the server's own SSL context, so HTTPS
            // calls to it validate. The provider below and the service both capture this instance.
            RestTemplate rest = new RestTemplate(new HttpComponentsClientHttpRequestFactory(HttpClients.custom()
                .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                    .setTlsSocketStrategy(ClientTlsStrategyBuilder.create().setSslContext(standIn.clientSslContext()).buildClassic())
                    .build())
                .build()));
            // The host's credentials provider: signs the user in with the org's token endpoint.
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
                    // postForObject decodes the JSON body into a raw Map. With RestTemplate's
                    // default error handler, an HTTP error status throws here instead of
                    // returning.
                    Map<?, ?> token = rest.postForObject(standIn.url() + "/services/oauth2/token", new HttpEntity<>(form, headers), Map.class);
                    return new SalesforceCredentials(new SalesforceIdentity(key.getConnectionAttributes().get("username"),
                        (String) token.get("instance_url")), (String) token.get("access_token"));
                }
            };
            CrmAnalyticsIntegrationServiceImpl service = new CrmAnalyticsIntegrationServiceImpl(signedIn, rest);
            FlowEditSession session = new FlowEditSession("sess-1", "cache-db", "Prep Builder", "en_US");
            // The server attribute points the service at the local server, and username selects
            // the account the provider signs in.
            SalesforceConnectionKey key = new SalesforceConnectionKey("conn-1",
                Map.of("username", "ann@example.org", "server", standIn.url(), "class", "salesforce"));

            // A null page URL asks for the first page: 25 folders, while totalSize still counts
            // all 30.
            Folders first = service.getAllFolders(key, session, null);
            assertEquals(30, first.getTotalSize());
            assertEquals(25, first.getFolders().size());
            // Following nextPageUrl returns the remaining five, starting at App26. Since there is
            // no third page, nextPageUrl is null.
            Folders second = service.getAllFolders(key, session, first.getNextPageUrl());
            assertEquals("App26", second.getFolders().get(0).get("name"));
            assertNull(second.getNextPageUrl());

            StringBuilder csv = new StringBuilder("id,region\n");
            // Appends rows of the form i,region-(i mod 7) until the text reaches 3,500,000
            // characters. The text is all ASCII, so the byte count on disk equals the length. That
            // is large enough for uploadCsv to split the file.
            for (int i = 0; csv.length() < 3_500_000; i++) {
                csv.append(i).append(",region-").append(i % 7).append('\n');
            }
            Path file = dir.resolve("sales.csv");
            Files.writeString(file, csv, StandardCharsets.UTF_8);
            PublishToCrmAnalyticsModel model = new PublishToCrmAnalyticsModel();
            model.setInstanceUrl(standIn.url());
            model.setDatasetName("sales");
            // App2 is the folder created with id 00l02, which getDatasetsForFolder queries after
            // the upload.
            model.setAppName("App2");
            String accessToken = service.getCrmAnalyticsAccessToken("conn-1", "ann@example.org", standIn.url(), "salesforce", session);
            String metadata = "{\"objects\":[{\"name\":\"sales\",\"fields\":[{\"name\":\"id\"},{\"name\":\"region\"}]}]}";

            // uploadCsv writes part files beside the source. An existing .part2 proves the file
            // was sent in at least two parts, and datasetRows proves the parts rejoin to exactly
            // the original text.
            assertTrue(service.uploadCsv(file.toFile(), metadata, model, accessToken, session));
            assertTrue(Files.exists(dir.resolve("sales.csv.part2")));
            assertEquals(csv.toString(), standIn.datasetRows("sales"));
            Datasets inApp2 = service.getDatasetsForFolder(key, session, null, "00l02");
            assertEquals("sales", inApp2.getDatasets().get(0).getName());
            // isExistingDataset finds the dataset by name for this user, connection and session.
            // It answers true only because the upload above created it.
            CrmaAnalyticsData existing = new CrmaAnalyticsData();
            existing.setInstanceUrl(standIn.url());
            existing.setDataSetName("sales");
            existing.setUserName("ann@example.org");
            existing.setConnectionId("conn-1");
            existing.setFlowEditSession(session);
            assertTrue(service.isExistingDataset(existing));

            // The server's processing failure and a refused sign-in reach the caller as their errors.
            String wrongMetadata = "{\"objects\":[{\"name\":\"sales\",\"fields\":[{\"name\":\"amount\"}]}]}";
            assertThrows(CrmAnalyticsUploadDataFailedException.class,
                () -> service.uploadCsv(file.toFile(), wrongMetadata, model, accessToken, session));
            // bob was never registered with addUser, so the token endpoint refuses his sign-in.
            assertThrows(CrmAnalyticsAuthenticationException.class,
                () -> service.getCrmAnalyticsAccessToken("conn-2", "bob@example.org", standIn.url(), "salesforce", session));
        } finally {
            standIn.stop();
        }
    }
}
