/*
 * Starts an engine stub, points the client at it, installs a plain MinervaClientApi as the native
 * API, and opens a desktop-user engine session that a FlowEditSession refers to by its id. The
 * stub is then signed in on the server, and both authentication services sign in to the same
 * server URL. The native-API result's workgroup session id must equal the latest access token the
 * native API reports for the same user and server. The OAuth result must carry a non-empty refresh
 * token. The finally block clears the singleton, shuts the client and stops the engine.
 */
package com.vallalor.loom.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.impl.OAuthService;
import com.vallalor.loom.rest.vizportal.SetCredentialsRequest;
import com.vallalor.stubs.minerva.MinervaEngineStub;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.utils.SessionAttrs;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Signing in to a server in the browser, through the data engine (native API) or the OAuth service. */
class ExternalBrowserAuthenticationTest {

    @Test
    void signInGivesTheServerSessionCredentials() throws Exception {
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            // Port 0 lets the stub choose a free port, which it returns for the client to use.
            params.port = engine.start(0);
            client.init(params);
            NativeApiSingleton.setInstance(new MinervaClientApi());
            MinervaSession engineSession = client.initSessionDesktopUser(Map.of(SessionAttrs.UserLanguageKey, "en_US"));
            // The flow session names the engine session only by its id, which is how both services
            // reach it.
            FlowEditSession session = FlowEditSession.builder().sessionId(engineSession.getId()).language("en_US").build();
            // Primes the engine stub with the sign-in that both services then pick up for this
            // server URL.
            engine.signInAs("tableau-server", "ann", "https://server.example.com");

            SetCredentialsRequest nativeApi = new ExternalBrowserAuthenticationService()
                    .authenticateUsingExternalBrowser("https://server.example.com", false, session);
            assertEquals("https://server.example.com", nativeApi.getServerHostUrl());
            // Asks the native API directly with the same server, user and URL, so the service must
            // have returned exactly that token as the session id.
            assertEquals(NativeApiSingleton.getInstance().getLatestAccessToken(session, "tableau-server", "prep-builder",
                    "ann", "https://server.example.com", ""), nativeApi.getWorkgroupSessionId());

            SetCredentialsRequest oAuth = new DeprecatedExternalBrowserAuthenticationService(new OAuthService())
                    .authenticateUsingExternalBrowser("https://server.example.com", false, session);
            assertEquals("https://server.example.com", oAuth.getServerHostUrl());
            assertFalse(oAuth.getRefreshToken().isEmpty());
            // Each sign-in is a new server session.
            assertNotEquals(nativeApi.getWorkgroupSessionId(), oAuth.getWorkgroupSessionId());
        } finally {
            // Null leaves no native API behind for later tests in the same JVM.
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }
}
