package com.vallalor.loom.rest.resources;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.security.EmptyAppContext;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.GetLatestAccessTokenParamsPresModel;
import com.vallalor.loom.rest.impl.OAuthService;
import com.vallalor.stubs.minerva.MinervaEngineStub;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.utils.SessionAttrs;

import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/** The desktop OAuth API over the data engine's stand-in: sign in, list the credential, cancel. */
class OAuthResourceTest {

    @Test
    void authenticateListsTheCredentialAndCancels() throws Exception {
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            params.port = engine.start(0);
            client.init(params);
            NativeApiSingleton.setInstance(new MinervaClientApi());
            EmptyAppContext context = EmptyAppContext.setInstance("oauth-test", "en_US");
            MinervaSession session = client.initSessionDesktopUser(Map.of(SessionAttrs.UserLanguageKey, "en_US"));
            EmptyAppContext.setSession(FlowEditSession.builder().sessionId(session.getId()).language("en_US").build());
            OAuthService service = new OAuthService();
            MockMvc mvc = MockMvcBuilders.standaloneSetup(new OAuthResource(service, context)).build();

            // Nobody signed in at the provider's page: the sign-in fails.
            Assertions.assertThrows(Exception.class, () -> mvc.perform(post("/api/oauth/authenticate")
                    .contentType(MediaType.APPLICATION_JSON).content("{\"connectionClass\":\"salesforce\"}")));

            engine.signInAs("salesforce", "ann@example.com", "https://org.example.com");
            MvcResult signedIn = mvc.perform(post("/api/oauth/authenticate").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"connectionClass\":\"salesforce\",\"shouldReturnAccessToken\":true}"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.oAuthMatchingAttributes.username").value("ann@example.com"))
                    .andExpect(jsonPath("$.oAuthMatchingAttributes.instanceurl").value("https://org.example.com"))
                    .andReturn();
            String token = com.jayway.jsonpath.JsonPath.read(signedIn.getResponse().getContentAsString(), "$.accessToken");

            mvc.perform(get("/api/oauth/listOAuthCredentialsDesktop"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$", hasSize(1)))
                    .andExpect(jsonPath("$[0].provider").value("salesforce"))
                    .andExpect(jsonPath("$[0].instanceURL").value("https://org.example.com"))
                    .andExpect(jsonPath("$[0].userInfoList[0].username").value("ann@example.com"));
            mvc.perform(delete("/api/oauth/cancelAuthenticationDesktop")).andExpect(status().isOk());

            // The token the sign-in issued is the one the engine keeps for the credential.
            GetLatestAccessTokenParamsPresModel latest = new GetLatestAccessTokenParamsPresModel();
            latest.provider = "salesforce";
            latest.username = "ann@example.com";
            latest.instanceURL = "https://org.example.com";
            Assertions.assertEquals(token, service.getLatestAccessToken(latest, context.getFlowEditSession()).accessToken);
        } finally {
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }
}
