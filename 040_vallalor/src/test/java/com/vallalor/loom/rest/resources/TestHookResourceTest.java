package com.vallalor.loom.rest.resources;

import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.stubs.minerva.MinervaEngineStub;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

import redis.clients.jedis.JedisPool;

/** The test hooks: the engine's process id, an engine session started and removed, a Redis setting. */
class TestHookResourceTest {

    @Test
    void readsTheNativePidAndSetsARedisSetting() throws Exception {
        assumeTrue(Files.isExecutable(Path.of("/usr/bin/redis-server")), "redis-server is not installed");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process redis = new ProcessBuilder("/usr/bin/redis-server", "--port", String.valueOf(port), "--bind", "localhost",
                "--save", "", "--appendonly", "no").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try (JedisPool pool = new JedisPool("localhost", port)) {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            params.port = engine.start(0);
            client.init(params);
            MockMvc mvc = MockMvcBuilders.standaloneSetup(
                    new TestHookResource(null, new JedisPoolWithLogging(pool, false, "test", 0))).build();

            // The stand-in runs in this JVM: its process id is ours.
            mvc.perform(get("/api/testHook/nativePid"))
                    .andExpect(status().isOk())
                    .andExpect(content().string(String.valueOf(ProcessHandle.current().pid())));
            String started = JsonPath.read(mvc.perform(get("/api/testHook/testInitSession").param("sessionId", "hook")
                            .param("userLanguage", "en_US").param("userAgent", "test").param("serviceConfig", ""))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.sessionId");
            mvc.perform(get("/api/testHook/testRemoveSession").param("sessionId", started))
                    .andExpect(jsonPath("$.sessionId").value(started));

            waitForRedis(pool);
            mvc.perform(put("/api/testHook/testSetRedisConfig").param("configName", "maxmemory-policy")
                            .param("configValue", "allkeys-lru"))
                    .andExpect(status().isOk())
                    .andExpect(content().string("OK"));
            mvc.perform(get("/api/testHook/testGetRedisConfig").param("configName", "maxmemory-policy"))
                    .andExpect(content().string("allkeys-lru"));
        } finally {
            client.shutdown();
            engine.stop();
            redis.destroy();
            redis.waitFor();
        }
    }

    private static void waitForRedis(JedisPool pool) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (var jedis = pool.getResource()) {
                jedis.ping();
                return;
            } catch (RuntimeException notYet) {
                Thread.sleep(50);
            }
        }
    }
}
