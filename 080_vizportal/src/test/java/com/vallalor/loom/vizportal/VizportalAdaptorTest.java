/*
 * Tests sign-in, session info, version checks, trials, project browsing, token handling and flow
 * publishing, using a fresh VizportalAdaptor per test against one VizportalServerStandIn server
 * per class. signIn() logs in over HTTP and returns the session cookies, and params() turns them
 * into ProcessCredentialsParams. Each test passes those params to processCredentials before it
 * uses the adaptor. A test that lowers the REST API version restores it in a finally block. stop()
 * clears the static token manager, because it outlives any single test.
 */
package com.vallalor.loom.vizportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.VizportalServerInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;
import com.vallalor.maestro.vizportal.webClientApi.entities.SiteTrial;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishFlowUserException;
import com.vallalor.maestro.vizportal.restApi.v33.FlowType;
import com.vallalor.maestro.vizportal.webClientApi.util.PublishFlowWebInfo;
import com.elverel.minerva.utils.Keychain;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.vizportal.VizportalServerStandIn;

/** Sign-in, browsing and OAuth tokens through the adaptor, against the server stand-in. */
class VizportalAdaptorTest {
    private static VizportalServerStandIn server;
    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() throws Exception {
        server = VizportalServerStandIn.start(0, "Sales", "2025.1");
        server.addUser("ann", "s3cret");
        IProductConfig config = new IProductConfig() {
            public PrepEnvironment getPrepEnvironment() {
                return PrepEnvironment.FLOW_EDITOR_ONPREM;
            }

            public String getUserAgent() {
                return "test";
            }
        };
        context = new AnnotationConfigApplicationContext();
        context.registerBean(IProductConfig.class, () -> config);
        context.registerBean(ApplicationContextSpringleton.class);
        context.refresh();
    }

    @AfterAll
    static void stop() {
        server.stop();
        context.close();
        // The token test installs a manager through getInstanceForTest; clearing it here keeps it
        // from outliving this class.
        AccessAndRefreshTokenManager.clear();
    }

    /** Signs in as a browser would and returns the session's cookies. */
    private static Map<String, String> signIn(String user, String password) throws Exception {
        // The JSON body names the login method and the credentials. The user name and password are
        // inserted unescaped, so they must not contain quotes.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.url() + "/vizportal/api/web/v1/login")).POST(HttpRequest.BodyPublishers.ofString(
                "{\"method\":\"login\",\"params\":{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        Map<String, String> cookies = new HashMap<>();
        // After a failed login the expected cookies can be absent; params() then fills in defaults
        // for them.
        for (String c : response.headers().allValues("Set-Cookie")) {
            String[] kv = c.split(";")[0].split("=", 2);
            cookies.put(kv[0], kv[1]);
        }
        return cookies;
    }

    private static ProcessCredentialsParams.ProcessCredentialsParamsBuilder params(Map<String, String> cookies) {
        // Missing cookies default to 'none', so params can still be built after a failed sign-in,
        // and the rejection then comes from processCredentials.
        return ProcessCredentialsParams.builder().serverInternalHost(server.url()).serverExternalHost(server.url())
                .workgroupSessionId(cookies.getOrDefault("workgroup_session_id", "none"))
                .xsrfToken(cookies.getOrDefault("XSRF-TOKEN", "none"));
    }

    /**
     * Each call makes a new adaptor, so no session state carries over between tests; the config
     * comes from the context's bean.
     */
    private static VizportalAdaptor adaptor() {
        return new VizportalAdaptor(new VizportalWebClientApiClient(context.getBean(IProductConfig.class)),
                new OAuthApiClient());
    }

    @Test
    void signInReadsTheSessionAndSignOutEndsIt() throws Exception {
        VizportalAdaptor adaptor = adaptor();
        // The user name and site name come from the server's session, not from the params.
        VizportalAuthInfo authInfo = adaptor.processCredentials(params(signIn("ann", "s3cret")).build());
        assertEquals("ann", authInfo.getUserName());
        assertEquals("Sales", authInfo.getSiteName());
        // The site role is read from the session info; that role must allow datasource
        // connections, and the server must report itself as on-prem.
        assertEquals("SiteAdministratorCreator", adaptor.getSessionInfo().getSite().getRole());
        assertTrue(adaptor.canConnectToDatasources(authInfo.getRole()));
        assertTrue(adaptor.isServerOnPrem(adaptor.getSessionInfo().getServer()));

        // After signOut the adaptor holds no auth info, and the server rejects the old session id
        // and XSRF token.
        adaptor.signOut();
        assertThrows(Exception.class, adaptor::getServerAuthInfo);
        assertThrows(VizportalAuthenticationException.class, () -> adaptor.getSessionInfoResult(server.url(),
                authInfo.getWorkgroupSessionId(), authInfo.getXsrfToken()));
    }

    @Test
    void wrongPasswordGivesNoSession() throws Exception {
        Map<String, String> cookies = signIn("ann", "wrong");
        // With the wrong password the cookies fall back to 'none', and processCredentials rejects
        // them with an authentication exception.
        assertThrows(VizportalAuthenticationException.class, () -> adaptor().processCredentials(params(cookies).build()));
    }

    @Test
    void readsServerVersionsAndChecksCompatibility() throws Exception {
        // The version is set before the adaptor queries it, so the adaptor reads the new value.
        server.setPrepConductorSoftwareVersion("2025.1.0");
        VizportalAdaptor adaptor = adaptor();
        adaptor.processCredentials(params(signIn("ann", "s3cret")).build());
        // The product version, REST API version and on-prem flag are read as the server reports
        // them.
        VizportalServerInfo info = adaptor.getServerInfo_2019_1_Or_Higher();
        assertEquals("2025.1", info.getProductVersion());
        assertEquals("3.3", info.getRestApiVersion());
        assertTrue(info.getIsOnPrem());
        assertEquals("2025.1.0", adaptor.getPrepConductorSoftwareVersion());

        // Compatibility is checked by URL alone, on a fresh adaptor that has not signed in.
        assertEquals(CheckCompatibilityResponse.CompatabilityStatusCode.COMPATIBLE,
                adaptor().getVizportalCompatibilityInfo(server.url()).getStatusCode());
        // Lowering the REST API version to 3.2 makes the server incompatible, while its product
        // version still comes back in the response.
        server.setRestApiVersion("3.2");
        try {
            CheckCompatibilityResponse old = adaptor().getVizportalCompatibilityInfo(server.url());
            assertEquals(CheckCompatibilityResponse.CompatabilityStatusCode.INCOMPATIBLE_VERSION, old.getStatusCode());
            assertEquals("2025.1", old.getServerVersion());
        } finally {
            // Restored because the other tests in this class expect version 3.3.
            server.setRestApiVersion("3.3");
        }
    }

    @Test
    void listsTheSiteTrialsOfAType() throws Exception {
        // Two trials of different types are added. getTrials(null) returns both, while a type name
        // keeps only the matching trial, with its status and end date as the server stores them.
        server.addTrial("creator", "active", "2027-01-31");
        server.addTrial("dataManagement", "expired", "2026-06-30");
        VizportalAdaptor adaptor = adaptor();
        adaptor.processCredentials(params(signIn("ann", "s3cret")).build());
        assertEquals(2, adaptor.getTrials(null).size());
        List<SiteTrial> creator = adaptor.getTrials("creator");
        assertEquals(1, creator.size());
        assertEquals("active", creator.get(0).getStatus());
        assertEquals("2027-01-31", creator.get(0).getEndDate());
    }

    @Test
    void browsesProjectsWithTheirAncestors() throws Exception {
        // Builds the chain Finance, then Reports, then Monthly, with each parent given by its id.
        String finance = server.addProject("Finance", null);
        String reports = server.addProject("Reports", finance);
        String monthly = server.addProject("Monthly", reports);
        VizportalAdaptor adaptor = adaptor();
        adaptor.processCredentials(params(signIn("ann", "s3cret")).build());

        // Other top-level projects may already exist on the shared server, so the test picks
        // Finance out by its id.
        ProjectInfo top = adaptor.getTopLevelProjects().stream()
                .filter(p -> p.getProjectId().equals(finance)).findFirst().orElseThrow();
        assertEquals(1, top.getChildProjectCount());
        assertEquals(List.of("Reports"), adaptor.getChildProjects(finance).stream()
                .map(ProjectInfo::getProjectName).collect(Collectors.toList()));
        // Ancestors come back root first and end with the project itself.
        assertEquals(List.of("Finance", "Reports", "Monthly"), adaptor.getProjectAncestors(monthly).stream()
                .map(ProjectInfo::getProjectName).collect(Collectors.toList()));
        // getProjects is keyed by project id and includes every level of the chain.
        assertTrue(adaptor.getProjects().keySet().containsAll(List.of(finance, reports, monthly)));
    }

    @Test
    void tokensAreIssuedCachedPerSessionAndRefreshed() throws Exception {
        // Installs a token manager with its own OAuth client for this test.
        AccessAndRefreshTokenManager.getInstanceForTest(new OAuthApiClient());
        Map<String, String> cookies = signIn("ann", "s3cret");
        // Token counts are measured from this starting point, so tokens issued earlier do not
        // affect the test.
        int before = server.accessTokensIssued();

        VizportalAuthInfo first = adaptor().processCredentials(params(cookies).isTokenManagerEnabled(true).build());
        assertNotNull(first.getAccessToken());
        assertNotNull(first.getRefreshToken());
        // The same cookies mean the same session, so the cached pair is reused and only one access
        // token is issued.
        VizportalAuthInfo again = adaptor().processCredentials(params(cookies).isTokenManagerEnabled(true).build());
        assertEquals(first.getAccessToken(), again.getAccessToken());
        assertEquals(before + 1, server.accessTokensIssued());

        // Another session of the same user gets its own pair; a refresh token is redeemed for a new access token.
        Map<String, String> other = signIn("ann", "s3cret");
        // A second session that carries the first refresh token gets a new access token and keeps
        // that refresh token, which brings the issued count to before + 2.
        VizportalAuthInfo refreshed = adaptor().processCredentials(params(other).isTokenManagerEnabled(true)
                .refreshToken(first.getRefreshToken()).build());
        assertEquals(first.getRefreshToken(), refreshed.getRefreshToken());
        assertNotEquals(first.getAccessToken(), refreshed.getAccessToken());
        assertEquals(before + 2, server.accessTokensIssued());
    }

    /**
     * A minimal flow document with no nodes and one SQL connection, with id db, whose attributes
     * include a username; it is parsed with LoomLoader's mapper.
     */
    private static final String FLOW = "{\"flow\": {\"majorVersion\": 1, \"minorVersion\": 3, \"documentId\": "
            + "\"9f1c2d3e-0000-4000-8000-0000000000aa\", \"initialNodes\": [], \"connectionIds\": [\"db\"], "
            + "\"connections\": {\"db\": {\"connectionType\": \".v1.SqlConnection\", \"id\": \"db\", \"name\": \"warehouse\", "
            + "\"connectionAttributes\": {\"class\": \"postgres\", \"server\": \"localhost\", \"username\": \"loader\"}}}, "
            + "\"nodes\": {}}, \"displaySettings\": {\"majorVersion\": 1, \"minorVersion\": 0}, "
            + "\"maestroMetadata\": {\"majorVersion\": 1, \"minorVersion\": 1}}";

    @Test
    void publishesFlowsWithTagsAndEmbeddedCredentials() throws Exception {
        String project = server.addProject("Flows", null);
        VizportalAdaptor adaptor = adaptor();
        adaptor.processCredentials(params(signIn("ann", "s3cret")).build());
        MaestroDocument document = LoomLoader.OBJECT_MAPPER.readValue(FLOW, MaestroDocument.class);
        // Connection db uses the embedded_password option, and the keychain supplies its password.
        Map<String, ConnectionAuthenticationInfo> auth = Map.of("db",
                new ConnectionAuthenticationInfo(new AuthenticationOption("embedded_password", null, null), false));

        // Publishes with two tags, a description, the keychain, the auth map and an SVG thumbnail;
        // the result is the flow's web URL.
        String url = adaptor.publishFlow(project, "Nightly", "loads orders", new String[] {"sales", "daily"},
                List.of(new Keychain("db", Map.of("password", "pw"))), auth, document, null, "<svg/>");
        Map<String, String> published = server.flow(project, "Nightly");
        // The URL is built from the server URL, the site name and the new flow's id.
        assertEquals(server.url() + "/#/site/Sales/flows/" + published.get("id"), url);
        // Tags are stored comma-joined, in the order given.
        assertEquals("sales,daily", published.get("tags"));
        // Each stored connection records its id, its username and the embed flag, joined by
        // colons.
        assertEquals("db:loader:true", published.get("connections"));
        assertEquals("loads orders", published.get("description"));
        // The stored content is a zip that holds at least the flow document and the SVG thumbnail.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.flowContent(published.get("id"))))) {
            List<String> entries = new java.util.ArrayList<>();
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
            assertTrue(entries.containsAll(List.of("flow", "thumbnail.svg")), entries.toString());
        }

        // The web editor does not replace a flow of that name unless asked to.
        VizportalPublishFlowUserException taken = assertThrows(VizportalPublishFlowUserException.class,
                () -> adaptor.publishFlowWeb("Nightly", null, document, null, null, List.of(), null, project,
                        "Flows", false));
        // Without overwrite, publishing a flow under an existing name fails with a user exception,
        // which carries the server error code checked here.
        assertEquals(409004, taken.getResponse().getError().getCode());
        // With overwrite set, the flow keeps its id and takes the new description.
        PublishFlowWebInfo replaced = adaptor.publishFlowWeb("Nightly", "v2", document, null, null, List.of(), null,
                project, "Flows", true);
        assertEquals(published.get("id"), replaced.getLuid());
        assertEquals("Flows", replaced.getProjectName());
        assertEquals("v2", server.flow(project, "Nightly").get("description"));
        // The replacement was given an empty keychain and no auth, so it records no connections.
        assertEquals("", server.flow(project, "Nightly").get("connections"));
        // Found published: once among the site's flows, under its project.
        assertEquals(List.of("Nightly"), adaptor.getProjectsAndFlows().get(project).stream()
                .map(FlowType::getName).collect(Collectors.toList()));
        // Both the project's flow list and the site's flow list show the replaced flow exactly
        // once, so the overwrite did not create a copy.
        assertEquals(1, adaptor.getFlows().stream().filter(f -> f.getId().equals(replaced.getLuid())).count());
    }
}
