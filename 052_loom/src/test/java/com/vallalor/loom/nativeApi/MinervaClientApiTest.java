/*
 * Checks that the native API reads text file metadata for a CSV input through the engine client,
 * and that the node's own separator reaches the engine. The steps must run in order: start the
 * engine stub, point the shared client at the port it bound, and open a session whose id then goes
 * into the session used for the metadata call. The finally block always shuts the client down and
 * stops the engine, even when an assertion fails.
 */
package com.vallalor.loom.nativeApi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.utils.TextScanMetadata;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinervaClientApiTest {
    @Test
    void textFileMetadataOfACsvInputComesFromTheEngineWithTheNodesSeparator(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("orders.csv");
        Files.writeString(file, "id;item;price\n1;Pen;1.5\n2;Ink;7.25\n");
        MinervaEngineStub engine = new MinervaEngineStub();
        // getInstance hands back a shared client, so it must be shut down at the end or later
        // tests would find it still set up for this port.
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            // Port 0 lets the stub bind any free port; the port it returns is the one the client
            // must use.
            params.port = engine.start(0);
            client.init(params);
            MinervaClientApi api = new MinervaClientApi();
            FlowEditSession.FlowEditSessionBuilder session = FlowEditSession.builder().siteId(1).siteLuid("site")
                .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
            // The builder is built once without a session id to open the session, and then again
            // with the returned id set on that same builder.
            FlowEditSession flowEditSession =
                session.sessionId(api.initSession(session.build(), "config", "test")).build();
            LoadCsv loadCsv = new LoadCsv().setSeparator(new CharParameter(";"));
            loadCsv.setContainsHeaders(new BoolParameter(true));

            TextScanMetadata metadata = api.getTextFileMetadata(loadCsv, file.toString(), flowEditSession);

            assertEquals(";", metadata.getColumnDelimiter());
            // containsHeaders set to true makes the first line "id;item;price" count as the single
            // header row.
            assertEquals(1, metadata.getNumberHeaderRows());
            // The expected types match the sample rows: whole numbers 1 and 2 under id, text under
            // item, and 1.5 and 7.25 under price.
            assertEquals(List.of("id:Integer", "item:String", "price:Real"), metadata.getColumns().stream()
                .map(c -> c.getName() + ":" + c.getDataType()).collect(Collectors.toList()));
        } finally {
            // The client is shut down before the engine it talks to is stopped.
            client.shutdown();
            engine.stop();
        }
    }
}
