/*
 * Base class for the engine tests. Before each test it writes a small CSV into a per-test
 * temporary folder, starts MinervaEngineStub on a free port, points the shared MinervaClient at it
 * and opens one session with its cache database. After each test it shuts the client down and
 * stops the engine. Subclasses reach that CSV through session and textConnection.
 */
package com.elverel.minerva;

import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the engine stand-in on loopback and connects the client to it (connect mode). */
abstract class EngineFixture {
    @TempDir
    Path dir;
    MinervaEngineStub engine;
    MinervaClient client = MinervaClient.getInstance();
    MinervaSession session;

    @BeforeEach
    void connect() throws Exception {
        // The rows include a quoted field that holds a comma, and row 3 leaves price and shipped
        // empty; the tests read those back as nulls.
        Files.writeString(dir.resolve("orders.csv"),
                "id,item,price,ordered,shipped,paid\n"
                + "1,Pen,1.5,2024-01-02,2024-01-03 10:15:00,true\n"
                + "2,\"Ink, blue\",7.25,2024-02-10,2024-02-11 08:00:30,false\n"
                + "3,Pad,,2024-03-05,,true\n");
        engine = new MinervaEngineStub();
        MinervaStartupParams params = new MinervaStartupParams();
        params.host = "localhost";
        // Port 0 lets start pick a free port, and the port it returns is the one the client
        // connects to.
        params.port = engine.start(0);
        client.init(params);
        session = client.initSession(null, new HashMap<>());
        client.createCacheDatabase(session);
    }

    @AfterEach
    void disconnect() {
        client.shutdown();
        engine.stop();
    }

    Map<String, String> textConnection(String fileName) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("class", "textscan");
        attributes.put("directory", dir.toString());
        attributes.put("filename", fileName);
        return attributes;
    }
}
