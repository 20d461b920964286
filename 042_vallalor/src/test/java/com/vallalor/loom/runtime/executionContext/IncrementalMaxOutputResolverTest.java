/*
 * Checks that the largest value of a field already present in an output file is computed by the
 * engine. The test starts a stub engine on a free port, points the shared client and native API
 * singletons at it, and opens a session. It then describes the output file through an
 * incremental-max strategy on the "amount" field and asks the resolver for the maximum. Both the
 * client and the engine are shut down in finally, so a failed assertion does not leave the
 * singleton connected.
 */
package com.vallalor.loom.runtime.executionContext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.utils.ColumnMetadata;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalMaxOutputStrategy;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IncrementalMaxOutputResolverTest {
    @Test
    void maxOfTheExistingOutputFieldComesFromTheEngine(@TempDir Path dir) throws Exception {
        // The amounts are 5, 9 and 7, so the expected maximum is 9.
        Files.writeString(dir.resolve("out.csv"), "id,amount\n1,5\n2,9\n3,7\n");
        MinervaEngineStub engine = new MinervaEngineStub();
        // A process-wide client, so the test must shut it down itself and not leave it connected
        // for other tests.
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            // start(0) returns the port the stub actually listens on, and the client is pointed at
            // that port.
            params.port = engine.start(0);
            client.init(params);
            MinervaClientApi api = new MinervaClientApi();
            // The resolver reaches the engine through this global instance, so it must be set
            // before resolve is called.
            NativeApiSingleton.setInstance(api);
            FlowEditSession.FlowEditSessionBuilder session = FlowEditSession.builder().siteId(1).siteLuid("site")
                .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
            // The session id comes from the engine, so the builder is completed only after
            // initSession has returned it.
            FlowEditSession flowEditSession =
                session.sessionId(api.initSession(session.build(), "config", "test")).build();
            FieldType amount = new FieldType("amount", null, TypeRestrictions.type("integer", null), null,
                OutputEndpoint.of("output-node"), null);
            IncrementalMaxOutputStrategy strategy = new IncrementalMaxOutputStrategy("amount", "output-node", amount,
                "Orders", "Output", "out", "out-connection",
                Map.of("class", "textscan", "directory", dir.toString(), "filename", "out.csv"), null, true,
                ImmutableSet.of());
            PhysicalEntity input = PhysicalEntity.builder().setIncrementalConfig(strategy).build();

            Optional<ColumnMetadata> max = new IncrementalMaxOutputResolver().resolve(input, flowEditSession);

            // The maximum comes back as text, not as a number.
            assertEquals("9", max.orElseThrow().getMaxValue());
        } finally {
            client.shutdown();
            engine.stop();
        }
    }
}
