package com.vallalor.loom.lang;

import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.stubs.minerva.MinervaEngineStub;

/** The engine stand-in of a test class, with the engine client pointed at it and one flow-edit session. */
public final class EngineStandInSession {
    private EngineStandInSession() {
    }

    /** Starts the stand-in, hands the client to the native API and opens a session of user "ana" on site 1. */
    public static FlowEditSession start(MinervaEngineStub engine) throws Exception {
        MinervaStartupParams params = new MinervaStartupParams();
        params.host = "localhost";
        params.port = engine.start(0);
        MinervaClient.getInstance().init(params);
        MinervaClientApi api = new MinervaClientApi();
        NativeApiSingleton.setInstance(api);
        FlowEditSession.FlowEditSessionBuilder builder = FlowEditSession.builder().siteId(1).siteLuid("site")
            .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
        // The builder is built once without a session id to ask the engine for one, then built
        // again with the id the engine returned.
        return builder.sessionId(api.initSession(builder.build(), "config", "test")).build();
    }

    public static void stop(MinervaEngineStub engine) {
        NativeApiSingleton.setInstance(null);
        MinervaClient.getInstance().shutdown();
        engine.stop();
    }
}
