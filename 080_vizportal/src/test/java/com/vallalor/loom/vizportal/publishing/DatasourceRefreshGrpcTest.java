/*
 * Each test starts VizportalGrpcStandIn in try-with-resources, so its server is shut down even
 * when an assertion fails, and builds the gRPC clients from a helper over a default
 * StandardEnvironment. The first test covers the append refresh and the lookup of a published
 * datasource, the second the chunked publish and a later append to it, and the third a failed
 * publish followed by one that succeeds.
 */
package com.vallalor.loom.vizportal.publishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.loom.vizportal.exceptions.GrpcPublishDatasourceException;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;
import com.vallalor.loom.vizportal.grpc.impl.ContainerServiceGrpcServiceClientImpl;
import com.vallalor.loom.vizportal.grpc.impl.DatasourceGrpcServiceClientImpl;
import com.vallalor.loom.vizportal.grpc.impl.PublishingGrpcServiceClientImpl;
import com.vallalor.loom.vizportal.publishing.service.impl.DatasourceQueryServiceImpl;
import com.vallalor.loom.vizportal.publishing.service.impl.DatasourceRefreshServiceImpl;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.env.StandardEnvironment;

import stubs.vizportal.VizportalGrpcStandIn;

/**
 * The reduced publish over gRPC: an append refreshes the flow's TDS from the published datasource's
 * document, and the TDS goes up the publishing stream in chunks.
 */
class DatasourceRefreshGrpcTest {

    @Test
    void appendTakesThePublishedDocumentPointedAtTheNewExtract() throws Exception {
        FlowEditSession session = new FlowEditSession("s1", 3, "site-1", 7, "ann", "u7", "db1", "cfg");
        // A chunk size of 1 streams the document one byte per message, so the multi-byte
        // characters in the caption are split across messages; the check at 341 holds only if the
        // bytes are joined before they are decoded.
        try (VizportalGrpcStandIn server = VizportalGrpcStandIn.start(1)) {
            String finance = server.addProject("Finance");
            // The returned uri drops the whitespace from the name, so "Sales Q1" gives
            // sites/3/datasources/SalesQ1.
            String uri = server.addDatasource(3, finance, "Sales Q1", "<?xml version='1.0'?><datasource caption='Umsätze €'>"
                    + "<connection class='hyper' dbname='old.hyper'/></datasource>");
            GrpcServiceHelper helper = new GrpcServiceHelper(new StandardEnvironment());
            DatasourceGrpcServiceClientImpl datasources = new DatasourceGrpcServiceClientImpl(helper);

            Map<String, String> options = new HashMap<>();
            // contentUri selects which published document to read, and attrExportDbTarget names
            // the extract that the result must point at.
            options.put("contentUri", uri);
            options.put("attrExportDbTarget", "sos/extract-2.hyper");
            String tds = new DatasourceRefreshServiceImpl(datasources).refreshDatasourceIfNeeded(
                    new DatasourcePublishParameters().withSelectIntoOptions(options).withFlowEditSession(session),
                    "<datasource caption='local'/>");
            // The result keeps the published caption rather than the local one, and it is written
            // back out with double quotes.
            assertTrue(tds.contains("caption=\"Umsätze €\""), tds);
            // The connection's dbname is replaced: old.hyper in the published document becomes the
            // export target.
            assertTrue(tds.contains("dbname=\"sos/extract-2.hyper\""), tds);

            DatasourceQueryServiceImpl query = new DatasourceQueryServiceImpl(datasources,
                    new ContainerServiceGrpcServiceClientImpl(helper));
            // The lookup goes by project luid and name; a name with no datasource gives null
            // instead of throwing.
            assertNotNull(query.fetchPublishedDatasource(finance, "Sales Q1", session));
            assertNull(query.fetchPublishedDatasource(finance, "Nothing", session));
            // The client is shut down inside the try block, before the server closes.
            datasources.shutdown();
        }
    }

    @Test
    void publishesAReducedDatasourceThroughTheStreamAndAppendsToIt() throws Exception {
        FlowEditSession session = new FlowEditSession("s1", 3, "site-1", 7, "ann", "u7", "db1", "cfg");
        try (VizportalGrpcStandIn server = VizportalGrpcStandIn.start(1024)) {
            PublishingGrpcServiceClientImpl client =
                    new PublishingGrpcServiceClientImpl(new GrpcServiceHelper(new StandardEnvironment()));
            client.initializePublishDatasourceServiceClient();
            Map<String, String> options = new HashMap<>();
            options.put("sosExtractItemId", "item-9");
            options.put("attrExportDbTarget", "sos/extract-9.hyper");
            // extractSize and sosExtractItemId are given as strings and reach the server as the
            // extract file size 4096 and the extract id item-9, as checked at 370 and 371.
            options.put("extractSize", "4096");
            DatasourcePublishParameters params = new DatasourcePublishParameters().withDatasourceName("Sales Q1")
                    .withProjectLuid("p-1").withDescription("monthly").withSelectIntoOptions(options);
            // The body is 1 MiB plus 7 bytes of padding with non-ASCII characters in front of it,
            // and the exact equality at 369 checks that every byte arrives in order.
            String tds = "<datasource caption='Umsätze €'>" + "x".repeat(1024 * 1024 + 7) + "</datasource>";

            PublishReducedDatasourceResponse published = client.publishDatasource(params, tds, session);
            // The server derives the repository url from the name with its whitespace removed:
            // "Sales Q1" gives SalesQ1.
            assertEquals("SalesQ1", published.getDatasource().getRepositoryUrl());
            assertEquals(tds, server.publishedTds("Sales Q1").get(0));
            assertEquals(4096, server.publishedParams("Sales Q1").get(0).getExtractFileSize());
            assertEquals("item-9", server.publishedParams("Sales Q1").get(0).getExtractSosId());

            // For an append, the server adds a second TDS under the same name instead of replacing
            // the first, and it hands back the luid it already holds for that name.
            PublishReducedDatasourceResponse appended = client.publishDatasource(params.withIsAppend(true), "<b/>", session);
            assertEquals(published.getDatasourceLuid(), appended.getDatasourceLuid());
            assertEquals(2, server.publishedTds("Sales Q1").size());
        }
    }

    @Test
    void aPublishWithoutADatasourceNameEndsTheStreamItOpened() throws Exception {
        FlowEditSession session = new FlowEditSession("s1", 3, "site-1", 7, "ann", "u7", "db1", "cfg");
        try (VizportalGrpcStandIn server = VizportalGrpcStandIn.start(1024)) {
            PublishingGrpcServiceClientImpl client =
                    new PublishingGrpcServiceClientImpl(new GrpcServiceHelper(new StandardEnvironment()));
            client.initializePublishDatasourceServiceClient();
            DatasourcePublishParameters params = new DatasourcePublishParameters().withProjectLuid("p-1")
                    .withDescription("monthly").withSelectIntoOptions(Map.of("extractSize", "4096"));

            // Without a datasource name, the server answers FAILED_PRECONDITION when the stream
            // completes, and the client turns that into this exception.
            assertThrows(GrpcPublishDatasourceException.class, () -> client.publishDatasource(params, "<b/>", session));
            // A publish after it goes through; the failed one's stream is ended as well.
            client.publishDatasource(params.withDatasourceName("Sales Q1"), "<b/>", session);
            // The server lowers its count of open streams only when it sees a completion or an
            // error, which can happen after the call has returned, so the loop polls for up to 50
            // × 100 ms, about 5 seconds.
            for (int i = 0; i < 50 && server.openPublishStreams() > 0; i++) {
                Thread.sleep(100);
            }
            // Zero means both the failed stream and the later successful one were ended.
            assertEquals(0, server.openPublishStreams());
        }
    }
}
