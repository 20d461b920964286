package com.vallalor.loom.salesforce.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionNotFoundException;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import stubs.salesforce.SalesforceStandIn;

/** The desktop's credentials: sign in through the engine, read the current credentials, sign out. */
class LegacyBuilderSalesforceCredentialsStoreTest {

    @Test
    void signInReadCredentialsSignOut() throws Exception {
        SalesforceStandIn standIn = SalesforceStandIn.start(0);
        try {
            standIn.addUser("ann@example.org", "s3cret");
            RestTemplate rest = new RestTemplate(new HttpComponentsClientHttpRequestFactory(HttpClients.custom()
                .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                    .setTlsSocketStrategy(ClientTlsStrategyBuilder.create().setSslContext(standIn.clientSslContext()).buildClassic())
                    .build())
                .build()));
            // The engine signs the user in with the org (its OAuth dialog is the password grant here)
            // and hands out the latest access token of a signed-in user.
            NativeApiSingleton.setInstance((INativeApi) Proxy.newProxyInstance(INativeApi.class.getClassLoader(),
                new Class<?>[] {INativeApi.class}, (proxy, method, args) -> {
                    // args[1] is the authentication parameters; only a request for the
                    // "salesforce" provider is answered.
                    if (method.getName().equals("authenticate") && "salesforce".equals(((AuthenticateParamsPresModel) args[1]).provider)) {
                        Map<?, ?> token = passwordGrant(rest, standIn.url(), "ann@example.org");
                        AuthenticateResultPresModel result = new AuthenticateResultPresModel();
                        // The instance URL is taken from the token response, which is why the test
                        // can later expect it to equal standIn.url().
                        result.oAuthMatchingAttributes = Map.of("username", "ann@example.org", "instanceurl", (String) token.get("instance_url"));
                        // The token is handed back only when the caller asked for it; otherwise
                        // the result carries just the matching attributes.
                        result.accessToken = ((AuthenticateParamsPresModel) args[1]).shouldReturnAccessToken
                            ? (String) token.get("access_token") : null;
                        return result;
                    }
                    if (method.getName().equals("getLatestAccessToken")) {
                        // args[4] is used as the server URL and args[3] as the user name for the
                        // fresh grant.
                        return passwordGrant(rest, (String) args[4], (String) args[3]).get("access_token");
                    }
                    // Any other call fails loudly, so the test breaks if the store starts
                    // depending on another native method.
                    throw new UnsupportedOperationException(method.getName());
                }));
            LegacyBuilderSalesforceCredentialsStore store = new LegacyBuilderSalesforceCredentialsStore();
            FlowEditSession session = new FlowEditSession("sess-1", "cache-db", "Prep Builder", "en_US");

            // Before signIn the store reports signed out, and asking it for credentials throws.
            assertFalse(store.isSignedIn(null, session));
            assertThrows(SalesforcePredictionNotFoundException.class, () -> store.getCurrentCredentials(null, session));
            store.signIn(session);
            assertTrue(store.isSignedIn(null, session));
            SalesforceCredentials credentials = store.getCurrentCredentials(null, session);
            assertEquals("ann@example.org", credentials.getIdentity().getUserName());
            assertEquals(standIn.url(), credentials.getIdentity().getInstanceUrl());
            HttpHeaders bearer = new HttpHeaders();
            bearer.setBearerAuth(credentials.getAccessToken());
            assertEquals(200, rest.exchange(standIn.url() + "/services/data/v53.0/wave/folders", HttpMethod.GET,
                new HttpEntity<>(bearer), Map.class).getStatusCode().value());
            store.signOut();
            assertFalse(store.isSignedIn(null, session));
        } finally {
            // The proxy is cleared, so later tests do not inherit it.
            NativeApiSingleton.setInstance(null);
            standIn.stop();
        }
    }

    /**
     * Posts a form-encoded password grant and returns the parsed JSON body. The password is fixed
     * to the one registered for the test user.
     */
    private static Map<?, ?> passwordGrant(RestTemplate rest, String server, String user) {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "password");
        form.add("username", user);
        form.add("password", "s3cret");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForObject(server + "/services/oauth2/token", new HttpEntity<>(form, headers), Map.class);
    }
}
