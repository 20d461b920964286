package com.vallalor.loom.rest.resources;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.spring.LicensingConfig;
import com.vallalor.stubs.minerva.MinervaEngineStub;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * The desktop licensing API over the data engine's stand-in, which holds no licence: the state
 * reads unlicensed and every activation is refused with the engine's error, each call's telemetry
 * event emitted first.
 */
class LicenseResourceTest {

    @Test
    void stateIsUnlicensedAndActivationsAreRefused() throws Exception {
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        Logger telemetry = (Logger) LoggerFactory.getLogger("telemetry");
        Level level = telemetry.getLevel();
        ListAppender<ILoggingEvent> events = new ListAppender<>();
        events.start();
        telemetry.addAppender(events);
        telemetry.setLevel(Level.DEBUG);
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            params.port = engine.start(0);
            client.init(params);
            NativeApiSingleton.setInstance(new MinervaClientApi());
            MockMvc mvc = MockMvcBuilders.standaloneSetup(
                    new LicenseResource(new LicensingConfig().getLicensingContext(), () -> null)).build();

            mvc.perform(get("/api/licensing/licenses/licenseState"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.error.errorCode").value("unlicensed"))
                    .andExpect(jsonPath("$.extendedLicenseStateInfo.isProductLicensed").value(false));
            mvc.perform(post("/api/licensing/licenses").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"productKey\":\"TXYZ-1234-5678-9ABC-DEF0\"}"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.error.errorCode").value("unlicensed"));
            mvc.perform(post("/api/licensing/activateTrial"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.error.errorMessage", containsString("licence")));

            String emitted = events.list.stream().map(ILoggingEvent::getFormattedMessage)
                    .reduce("", (a, b) -> a + "\n" + b);
            assertTrue(emitted.contains("ActivateLicense"), emitted);
            assertTrue(emitted.contains("ActivateTrial"), emitted);
        } finally {
            telemetry.detachAppender(events);
            telemetry.setLevel(level);
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }
}
