/*
 * Wraps one server sign-in and sends every content call through it. processCredentials or
 * setServerAuthInfo stores the auth info, and later calls read it through signedInAuthInfo, which
 * throws an authentication error until one is stored. The calls use four clients: the web-client
 * JSON API for sessions, projects, trials and sign-out; the OAuth client for token exchange; REST
 * clients of two API versions for datasources, flows and server info; and the client XML API for
 * the default project. The auth info and a lazily fetched session info sit in volatile fields that
 * are reset together on sign-in, setServerAuthInfo and sign-out. HTTP and parse failures become
 * the Vizportal exception types, with a status that names the failing area and says whether the
 * session was refused.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.loom.common.helper.VersionHelper;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.loom.vizportal.restApi.v33.ServerInfo;
import com.vallalor.loom.vizportal.restApi.v33.VizportalRestApiClientV33;
import com.vallalor.loom.vizportal.restApi.v34.FlowWarningsListContainerType;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.VizportalServerInfo;
import com.vallalor.maestro.vizportal.clientXmlApi.util.ClientXmlApiClient;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.ServerConnectionNotInitializedException;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiPublishFlowException;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPermissionsRuntimeException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishFlowUserException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.exceptions.VizportalServiceUnavailableException;
import com.vallalor.maestro.vizportal.oAuthApi.entities.VizportalTokenInfo;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiHttpRequestHandler;
import com.vallalor.maestro.vizportal.restApi.v23.TsRequest;
import com.vallalor.maestro.vizportal.restApi.v23.TsResponse;
import com.vallalor.maestro.vizportal.restApi.v33.FlowType;
import com.vallalor.maestro.vizportal.webClientApi.entities.Server;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.vallalor.maestro.vizportal.webClientApi.entities.SiteTrial;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.PublishFlowWebInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;
import com.elverel.minerva.utils.Keychain;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.ws.rs.core.Response;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * The program's view of one signed-in server session: it keeps the session's auth info and makes
 * the calls of the server clients (web-client API, OAuth) with it.
 */
public class VizportalAdaptor {
    private static final Logger logger = LoggerFactory.getLogger(VizportalAdaptor.class);
    /**
     * Path prefix of the web-client JSON API; each call posts to host + this prefix + "/" + method
     * name, for example host/vizportal/api/web/v1/logout.
     */
    private static final String API_VERSION = "/vizportal/api/web/v1";
    /** The REST API version that serves flow content. */
    private static final String FLOW_REST_API_VERSION = "3.3";
    /** The first server version that takes Hyper extracts; older servers take data engine (.tde) extracts. */
    private static final String HYPER_MIN_SERVER_VERSION = "10.5";
    /** Site roles that may connect to data sources (the viewer and unlicensed roles may not). */
    private static final List<String> CONNECT_ROLES = List.of("Creator", "SiteAdministratorCreator",
            "SiteAdministratorExplorer", "ExplorerCanPublish", "Explorer", "SiteAdministrator", "Publisher");

    /**
     * One shared Jackson mapper serves every getTrials call; an ObjectMapper may be shared across
     * threads, and this one is never reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Process-wide switch read through isEnabled and set through setEnabled; it is volatile so a
     * change made on one thread is seen by all others. No method of this class checks it before
     * calling a server.
     */
    private static volatile boolean enabled = true;

    /**
     * The two-argument constructor can supply other clients here; the no-argument one builds
     * default clients.
     */
    private final VizportalWebClientApiClient webClientApiClient;
    private final OAuthApiClient oauthApiClient;
    /**
     * Each adaptor builds its own REST and XML clients, including the throwaway adaptor made in
     * isHyperSupported.
     */
    private final VizportalRestApiClientV23 restApiClient = new VizportalRestApiClientV23();
    private final VizportalRestApiClientV33 restApiClientV33 = new VizportalRestApiClientV33();
    private final ClientXmlApiClient clientXmlApiClient = new ClientXmlApiClient();
    /**
     * The signed-in session. It is null until processCredentials (with
     * isShouldUpdateVizportalAuthInfo) or setServerAuthInfo stores one, and null again after
     * signOut. It is volatile so a session stored on one thread is visible to calls on another.
     */
    private volatile VizportalAuthInfo serverAuthInfo;
    /**
     * Cache of the session info for serverAuthInfo; null means it has not been fetched yet. Every
     * write of serverAuthInfo also replaces or clears this field, so it never describes another
     * session.
     */
    private volatile SessionInfoResult sessionInfo;

    public VizportalAdaptor() {
        this(new VizportalWebClientApiClient(), new OAuthApiClient());
    }

    public VizportalAdaptor(VizportalWebClientApiClient webClientApiClient, OAuthApiClient oauthApiClient) {
        this.webClientApiClient = webClientApiClient;
        this.oauthApiClient = oauthApiClient;
    }

    /** Whether the program talks to a server at all (off where flows are run by the orchestrator). */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * The session info of a signed-in session. A session the server does not know (expired, signed
     * out, wrong credentials) gives VizportalAuthenticationException.
     */
    public SessionInfoResult getSessionInfoResult(String serverHost, String workgroupSessionId, String xsrfToken)
            throws VizportalAuthenticationException {
        try {
            return webClientApiClient.getSessionInfoResult(serverHost, workgroupSessionId, xsrfToken);
        } catch (VizportalPermissionsRuntimeException e) {
            // The web client reports a refused session with an unchecked permissions exception. It
            // is turned into the checked authentication exception, with the server's status info
            // kept, so callers handle a single type for a dead session.
            throw new VizportalAuthenticationException(e.getServerStatusInfo(), e);
        }
    }

    /**
     * Takes a signed-in session as this adaptor's: looks up its session info (unless given or not
     * wanted), gets OAuth tokens for it when the token manager is on, and keeps the auth info.
     */
    public VizportalAuthInfo processCredentials(ProcessCredentialsParams params) throws VizportalApiException {
        // A caller that already holds the session info passes it in and saves a round trip. When
        // none is given and isShouldGetSessionInfo is false, the auth info is built without site
        // and user fields.
        SessionInfoResult info = params.getSessionInfoResult();
        if (info == null && params.isShouldGetSessionInfo()) {
            info = getSessionInfoResult(params.getServerInternalHost(), params.getWorkgroupSessionId(),
                    params.getXsrfToken());
        }
        // Hosts, session id, xsrf token and any refresh token come straight from the params; only
        // the site and user fields depend on the session info.
        VizportalAuthInfo.Builder builder = new VizportalAuthInfo.Builder()
                .setInternalServerHost(params.getServerInternalHost())
                .setExternalServerHost(params.getServerExternalHost())
                .setWorkgroupSessionId(params.getWorkgroupSessionId())
                .setXsrfToken(params.getXsrfToken())
                .setRefreshToken(params.getRefreshToken());
        if (info != null) {
            // A session info that is passed in or fetched must carry both a site and a user,
            // because both are read without a null check.
            Site site = info.getSite();
            builder.setSiteName(site.getName()).setSiteLuid(site.getLuid()).setSiteUrlName(site.getUrlName())
                    .setRole(site.getRole()).setUserName(info.getUser().getUserName())
                    .setUserId(info.getUser().getUserId());
        }
        VizportalAuthInfo authInfo = builder.build();
        // Token handling runs only when the token manager is on; otherwise the auth info keeps the
        // refresh token as given, and no access token is set here.
        if (params.isTokenManagerEnabled()) {
            // Both conditions are needed: without a refresh token there is nothing to redeem, and
            // a caller that needs no new access token clears isShouldRequestNewAccessToken. When
            // no session info was read, the site URL name is null and an empty string is sent in
            // its place.
            if (params.getRefreshToken() != null && params.isShouldRequestNewAccessToken()) {
                // A refresh token handed in is redeemed for a fresh access token of this site.
                VizportalTokenInfo tokens = oauthApiClient.issueTokensForRefreshToken(params.getServerInternalHost(),
                        OAuthApiClient.CURRENT_CLIENT_ID, params.getRefreshToken(),
                        authInfo.getSiteUrlName() == null ? "" : authInfo.getSiteUrlName());
                // The OAuth answer can rotate the refresh token as well, so both the new access
                // token and the new refresh token go into a rebuilt auth info.
                authInfo = copyWithTokens(authInfo, tokens.getAccessToken(), tokens.getRefreshToken());
            }
            // In both branches the token manager singleton's return value replaces authInfo, so
            // its result is what gets stored and returned.
            authInfo = AccessAndRefreshTokenManager.getInstance().augmentAuthInfoWithAccessAndRefreshTokens(authInfo);
        }
        // With this flag off, the call only builds auth info for the caller and leaves the
        // adaptor's session and cache untouched. With it on, both fields are written together so
        // the cache belongs to the new session; info may be null, and getSessionInfo then fetches
        // it later.
        if (params.isShouldUpdateVizportalAuthInfo()) {
            serverAuthInfo = authInfo;
            sessionInfo = info;
        }
        return authInfo;
    }

    /**
     * Copies every field that processCredentials and this class set and replaces only the two
     * tokens. A field added to VizportalAuthInfo must be copied here too, or it is lost on a token
     * exchange.
     */
    private static VizportalAuthInfo copyWithTokens(VizportalAuthInfo info, String accessToken, String refreshToken) {
        return new VizportalAuthInfo.Builder().setInternalServerHost(info.getInternalServerHost())
                .setExternalServerHost(info.getExternalServerHost()).setXsrfToken(info.getXsrfToken())
                .setSiteName(info.getSiteName()).setWorkgroupSessionId(info.getWorkgroupSessionId())
                .setSiteLuid(info.getSiteLuid()).setUserName(info.getUserName()).setUserId(info.getUserId())
                .setRole(info.getRole()).setIsDataRoleServerAvailable(info.getIsDataRoleServerAvailable())
                .setSiteUrlName(info.getSiteUrlName()).setAccessToken(accessToken).setRefreshToken(refreshToken)
                .build();
    }

    /** The signed-in session's auth info; VizportalAuthenticationException before sign-in. */
    public VizportalAuthInfo getServerAuthInfo() throws VizportalAuthenticationException {
        return signedInAuthInfo();
    }

    /**
     * Stores a session from outside and drops the cached session info, which belonged to the
     * previous session; the next getSessionInfo asks the server again.
     */
    public void setServerAuthInfo(VizportalAuthInfo authInfo) {
        this.serverAuthInfo = authInfo;
        this.sessionInfo = null;
    }

    /** The signed-in server's external host, null before sign-in. */
    public String getExternalServerHost() {
        // Reading the field once into a local means a concurrent signOut between the null check
        // and the getter cannot cause a NullPointerException.
        VizportalAuthInfo authInfo = serverAuthInfo;
        return authInfo == null ? null : authInfo.getExternalServerHost();
    }

    /**
     * The session info of the signed-in session, asked of the server the first time; null before
     * sign-in or when the server no longer knows the session.
     */
    public SessionInfoResult getSessionInfo() {
        // Both volatile fields are read once, so the check and the use see the same values even if
        // another thread signs out in between.
        SessionInfoResult info = sessionInfo;
        VizportalAuthInfo authInfo = serverAuthInfo;
        // The server is asked only when nothing is cached and a session exists; before sign-in
        // this returns null without any call.
        if (info == null && authInfo != null) {
            try {
                info = getSessionInfoResult(authInfo.getInternalServerHost(), authInfo.getWorkgroupSessionId(),
                        authInfo.getXsrfToken());
            } catch (VizportalAuthenticationException e) {
                // A refused session is logged and answered with null instead of an exception.
                // Nothing is cached, so the next call asks the server again.
                logger.info("The server at {} no longer knows the session", authInfo.getInternalServerHost());
                return null;
            }
            // Cached so later calls for the same session skip the round trip.
            sessionInfo = info;
        }
        return info;
    }

    /** Ends the session on the server and forgets it here. */
    public void signOut() throws VizportalApiException {
        // Throws before any server call when nobody is signed in.
        VizportalAuthInfo authInfo = getServerAuthInfo();
        String url = authInfo.getInternalServerHost() + API_VERSION + "/logout";
        // The logout body is a fixed method call with empty params. try-with-resources closes the
        // Response, and its status is only logged, so a non-success answer does not raise an
        // error.
        try (Response response = webClientApiClient.postRequest(authInfo, url, "{\"method\":\"logout\",\"params\":{}}")) {
            logger.info("Signed out of {} with status {}", authInfo.getInternalServerHost(), response.getStatus());
        } finally {
            serverAuthInfo = null;
            sessionInfo = null;
        }
    }

    public List<ProjectInfo> getTopLevelProjects() throws VizportalAuthenticationException {
        return webClientApiClient.getTopLevelProjects(signedInAuthInfo());
    }

    /**
     * Returns only the direct children of projectId; addProjects calls it recursively to reach
     * deeper levels.
     */
    public List<ProjectInfo> getChildProjects(String projectId) throws VizportalAuthenticationException {
        return webClientApiClient.getChildProjects(signedInAuthInfo(), projectId);
    }

    /** The project's ancestors, from the top-level project down to the project itself. */
    public List<ProjectInfo> getProjectAncestors(String projectLuid) throws VizportalAuthenticationException {
        return webClientApiClient.getProjectAncestors(signedInAuthInfo(), projectLuid);
    }

    /** The signed-in session's auth info; VizportalAuthenticationException before sign-in. */
    private VizportalAuthInfo signedInAuthInfo() throws VizportalAuthenticationException {
        // The volatile field is read once, so the null check and the returned value match.
        VizportalAuthInfo authInfo = serverAuthInfo;
        if (authInfo == null) {
            // The status marks a client-side unauthenticated state, and an IllegalStateException
            // is the cause because no server was asked.
            throw new VizportalAuthenticationException(new ServerStatusInfo(new TableauErrorCode(1284170712),
                    TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED),
                    new IllegalStateException("Not signed in to any server yet."));
        }
        return authInfo;
    }

    /** The site's datasources by id, read with the REST API. */
    public Map<String, DatasourceInfo> getDatasourcesForAPIVersion()
            throws VizportalAuthenticationException, VizportalQueryException {
        // LinkedHashMap keeps the order of the REST answer. When two entries share an id, the
        // later value replaces the earlier one and takes the earlier one's position.
        Map<String, DatasourceInfo> datasources = new LinkedHashMap<>();
        restApiClient.queryDatasources(signedInAuthInfo()).forEach(d -> datasources.put(d.getDataSourceId(), d));
        return datasources;
    }

    /** The site's datasources by id (the web editor's name of {@link #getDatasourcesForAPIVersion()}). */
    public Map<String, DatasourceInfo> getDatasources()
            throws VizportalAuthenticationException, VizportalQueryException {
        return getDatasourcesForAPIVersion();
    }

    /** The site's datasources, each with its project and content URL, read with the REST API. */
    public List<DatasourceInfo> getDetailedDatasourcesList() throws VizportalApiException {
        // Unlike getDatasourcesForAPIVersion, this keeps the list exactly as the REST client
        // returns it, with order and any repeated ids intact.
        return restApiClient.queryDatasources(getServerAuthInfo());
    }

    /** The site's flows, each with its project, read with the REST API. */
    public List<FlowType> getFlows() throws VizportalApiException {
        try {
            return restApiClientV33.queryFlows(getServerAuthInfo());
        } catch (HttpStatusCodeException e) {
            if (e.getStatusCode().value() == 401) {
                throw new VizportalAuthenticationException(new ServerStatusInfo(new TableauErrorCode(1284170716),
                        TableauErrorSource.Content, TableauStatusCode.UNAUTHENTICATED), e);
            }
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(1284170716),
                    TableauErrorSource.Content, TableauStatusCode.UNKNOWN), e);
        }
    }

    /** The site's flows by the id of their project; every project of the site is a key. */
    public Map<String, List<FlowType>> getProjectsAndFlows() throws VizportalApiException, VizportalQueryException {
        Map<String, List<FlowType>> projectFlows = new LinkedHashMap<>();
        // Pre-seeding every project with an empty list makes projects without flows appear as
        // keys, in the order getProjects walked them.
        getProjects().keySet().forEach(id -> projectFlows.put(id, new ArrayList<>()));
        for (FlowType flow : getFlows()) {
            // Flows without a project are dropped. A flow whose project id is not among the walked
            // projects still gets its own key, added after the seeded ones.
            if (flow.getProject() != null) {
                projectFlows.computeIfAbsent(flow.getProject().getId(), id -> new ArrayList<>()).add(flow);
            }
        }
        return projectFlows;
    }

    /** Every project of the site by id: the top-level ones and, below each, its children. */
    public Map<String, ProjectInfo> getProjects() throws VizportalAuthenticationException, VizportalQueryException {
        // The LinkedHashMap keeps depth-first order: each project is followed by all its
        // descendants before its next sibling.
        Map<String, ProjectInfo> projects = new LinkedHashMap<>();
        addProjects(projects, getTopLevelProjects());
        return projects;
    }

    private void addProjects(Map<String, ProjectInfo> projects, List<ProjectInfo> level)
            throws VizportalAuthenticationException {
        // One web-client call is made for the top level plus one for each project with children,
        // so a tree with n parent projects costs n+1 calls; the recursion depth equals the tree's
        // depth.
        for (ProjectInfo project : level) {
            projects.put(project.getProjectId(), project);
            // Children are fetched only when the server reports a positive child count, which
            // saves a call for every leaf project.
            if (project.getChildProjectCount() > 0) {
                addProjects(projects, getChildProjects(project.getProjectId()));
            }
        }
    }

    /**
     * The site's trials with the web-client API, only those of that type when one is given. A
     * session the server no longer knows gives VizportalAuthenticationException.
     */
    public List<SiteTrial> getTrials(String trialType) throws VizportalApiException {
        VizportalAuthInfo authInfo = getServerAuthInfo();
        // Builds {"method":"getSiteTrials","params":{}}; params stays empty unless a trial type is
        // given, in which case it becomes {"trialType":<type>}.
        ObjectNode body = MAPPER.createObjectNode().put("method", "getSiteTrials");
        ObjectNode params = body.putObject("params");
        if (trialType != null) {
            params.put("trialType", trialType);
        }
        String url = authInfo.getInternalServerHost() + API_VERSION + "/getSiteTrials";
        try (Response response = webClientApiClient.postRequest(authInfo, url, body.toString())) {
            // The body is read before the status checks so it can be quoted in either error
            // message.
            String json = response.readEntity(String.class);
            // One status object serves both error paths; its code is unauthenticated only for a
            // 401.
            ServerStatusInfo status = new ServerStatusInfo(new TableauErrorCode(1284170714), TableauErrorSource.Content,
                    response.getStatus() == 401 ? TableauStatusCode.UNAUTHENTICATED : TableauStatusCode.UNKNOWN);
            if (response.getStatus() == 401) {
                throw new VizportalAuthenticationException(status, new IllegalStateException(json));
            }
            // Any status other than 200 counts as a failure, redirects included.
            if (response.getStatus() != 200) {
                throw new VizportalApiException(status, "getSiteTrials answered " + response.getStatus() + ": " + json);
            }
            List<SiteTrial> trials = new ArrayList<>();
            // path() returns a missing node instead of null, so an answer without result or trials
            // yields an empty list instead of a NullPointerException.
            for (JsonNode trial : MAPPER.readTree(json).path("result").path("trials")) {
                // Each trial is bound to SiteTrial; a binding failure throws a Jackson exception,
                // which is an IOException and is caught below.
                trials.add(MAPPER.treeToValue(trial, SiteTrial.class));
            }
            return trials;
        } catch (IOException e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(1284170714),
                    TableauErrorSource.Content, TableauStatusCode.UNKNOWN), e);
        }
    }

    public boolean canConnectToDatasources(String siteRole) {
        // The match against CONNECT_ROLES is exact and case-sensitive: a null or unlisted role
        // gives false, and "creator" in lower case does not match "Creator".
        return siteRole != null && CONNECT_ROLES.contains(siteRole);
    }

    /** A server whose help edition is "online" is the cloud service; any other is on premises. */
    public boolean isServerOnPrem(Server server) {
        // A null server counts as on premises; the help edition is compared without regard to
        // case, so "Online" and "ONLINE" also mean the cloud service.
        return server == null || !"online".equalsIgnoreCase(server.getHelpEdition());
    }

    /**
     * Whether the server of that sign-in takes Hyper extracts: its product version is at least the
     * one that brought them. A server that does not tell its version is taken not to.
     */
    public static boolean isHyperSupported(VizportalAuthInfo serverAuthInfo) {
        // The static check needs an instance to reach the REST client, so a fresh adaptor gets the
        // auth info; no other adaptor's session is touched.
        VizportalAdaptor adaptor = new VizportalAdaptor();
        adaptor.setServerAuthInfo(serverAuthInfo);
        try {
            String version = adaptor.getServerProductVersion();
            // A null product version returns false before VersionHelper is asked.
            return version != null && VersionHelper.isMinimumVersion(HYPER_MIN_SERVER_VERSION, version);
        } catch (VizportalAuthenticationException | VizportalServiceUnavailableException e) {
            logger.warn("Cannot read the server's version: {}", e.getMessage());
            return false;
        }
    }

    /** Whether the project (by id, else by name) of the signed-in session's site holds a datasource of that name. */
    public boolean hasPublishedDatasourceInProject(String projectLuid, String projectName, String datasourceName)
            throws VizportalQueryException, VizportalAuthenticationException {
        // Delegates the lookup to DatasourcePublishUtil with the stored session and this adaptor's
        // REST client, and returns only whether a match was found.
        return DatasourcePublishUtil.getPublishedDatasourceInProject(projectLuid, projectName, datasourceName,
                getServerAuthInfo(), restApiClient).isPresent();
    }

    /**
     * Publishes a flow output's datasource to the signed-in session's site with the REST API (the
     * path of direct sign-in; runs by the orchestrator publish through their DatasourcePublisher).
     */
    public DatasourceMetadata publishDataSource(DatasourcePublishParameters publishParameters)
            throws VizportalAuthenticationException, VizportalPublishDatasourceException, VizportalQueryException,
            FileNotFoundException {
        // The stored session and this adaptor's REST client are attached to the parameters here,
        // so callers need not supply them; sign-in is checked before anything is published.
        return DatasourcePublishUtil.publish(publishParameters.withAuthInfo(getServerAuthInfo())
                .withVizportalRestApiClient(restApiClient));
    }

    /**
     * Publishes a live datasource (.tds file) into the project given by id, else by name, embedding
     * the keychain's credentials or the saved credential when given; a datasource of that name
     * there is replaced. The workload identity federation of the connection travels in the .tds's
     * connection attributes, where the caller writes it before the file is made.
     */
    public com.vallalor.loom.vizportal.restApi.v34.DataSourceType publishLiveDataSource(String projectLuid,
            String projectName, String datasourceName, String tdsFilePath, String description, Boolean useBridge,
            List<Keychain> keychain, EmbedSavedCredentialInfo embedSavedCredentialInfo,
            WifPublishConnection wifPublishConnection) throws VizportalApiException, VizportalQueryException {
        VizportalAuthInfo authInfo = getServerAuthInfo();
        // A null or empty project id makes the REST client look the project up by name; a given id
        // is used as it is, and the name is then ignored.
        String projectId = projectLuid == null || projectLuid.isEmpty()
                ? restApiClient.getProjectId(authInfo, projectName) : projectLuid;
        com.vallalor.maestro.vizportal.restApi.v23.DataSourceType published = restApiClient.publishDatasource(authInfo,
                projectId, datasourceName, new File(tdsFilePath), "tds", description, keychain, null, useBridge,
                false, false, embedSavedCredentialInfo);
        // A null answer without an exception is still treated as a failed publish.
        if (published == null) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(1284170717),
                    TableauErrorSource.Content, TableauStatusCode.UNKNOWN),
                    "The server answered the publish of " + datasourceName + " without the datasource.");
        }
        // Only id, name and content URL are copied into the v34 type the caller expects; the
        // answer's other fields are not carried over.
        com.vallalor.loom.vizportal.restApi.v34.DataSourceType datasource =
                new com.vallalor.loom.vizportal.restApi.v34.DataSourceType();
        datasource.setId(published.getId());
        datasource.setName(published.getName());
        datasource.setContentUrl(published.getContentUrl());
        return datasource;
    }

    /** Downloads a published datasource's content into a temp file. */
    public File downloadDatasource(String datasourceId) throws VizportalApiException {
        // Sign-in is checked first; the returned temp file is not deleted by this method.
        return restApiClient.downloadDatasource(getServerAuthInfo(), datasourceId, 0);
    }

    /** Downloads a flow's content into a temp .tflx file. */
    public File downloadFlow(String flowId) throws VizportalApiException, IOException {
        VizportalAuthInfo authInfo = getServerAuthInfo();
        // Builds host/api/3.3/sites/<siteLuid>/flows/<flowId>/content, for example
        // host/api/3.3/sites/s1/flows/f1/content, always with the flow REST API version whatever
        // the server offers.
        String url = authInfo.getInternalServerHost() + "/api/" + FLOW_REST_API_VERSION + "/sites/"
                + authInfo.getSiteLuid() + "/flows/" + flowId + "/content";
        // A new request handler is made for each download and authenticated with the workgroup
        // session id; the returned file ends in .tflx and is left to the caller.
        return new VizportalRestApiHttpRequestHandler<>(TsRequest.class, TsResponse.class)
                .downloadFileRequest(url, authInfo.getWorkgroupSessionId(), ".tflx");
    }

    /**
     * Publishes the desktop's flow into the project with the REST API (replacing a flow of that name
     * there), embeds the credentials chosen per connection, adds the tags and returns the published
     * flow's web page.
     */
    public String publishFlow(String projectLuid, String flowName, String flowDescription, String[] flowTags,
            List<Keychain> keychain, Map<String, ConnectionAuthenticationInfo> idToConnectionAuthenticationInfo,
            MaestroDocument maestroDocument, String encodedFlowImage, String svgThumbnail)
            throws VizportalApiException, FileNotFoundLoomException {
        VizportalAuthInfo authInfo = getServerAuthInfo();
        // The final true means this path always replaces a flow of the same name, while
        // publishFlowWeb leaves that choice to its caller.
        FlowType flow = publishFlowContent(authInfo, projectLuid, flowName, flowDescription, keychain,
                idToConnectionAuthenticationInfo, maestroDocument, encodedFlowImage, svgThumbnail, true);
        // Tags are added in a second call once the flow exists. A failure there is mapped like a
        // publish failure, and the flow remains published.
        if (flowTags != null && flowTags.length > 0) {
            try {
                restApiClientV33.addTagsToFlow(authInfo, flow.getId(), flowTags);
            } catch (HttpStatusCodeException e) {
                throw publishFlowException(e);
            }
        }
        return flowUrl(authInfo, flow);
    }

    /** The id of the site's default project, as the server's client XML API names it; null when it names none. */
    public Integer getDefaultProjectId() throws VizportalApiException {
        try {
            // The client XML API builds a URI from the session; a malformed URI shows up as
            // URISyntaxException and is reported as an invalid client argument.
            return clientXmlApiClient.getDefaultProjectId(getServerAuthInfo());
        } catch (URISyntaxException e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(1418225870),
                    TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT), e);
        }
    }

    /**
     * Checks the flow before it is published: each file connection whose folder lies outside the
     * server's allowed input paths (when the server names any) gives a warning.
     */
    public FlowWarningsListContainerType publishFlowPreCheck(MaestroDocument maestroDocument) throws VizportalApiException {
        // Called only for its check: it throws when nobody is signed in, before any session info
        // is fetched.
        getServerAuthInfo();
        SessionInfoResult info = getSessionInfo();
        // The allow list comes from the cached or freshly fetched session info; a refused session
        // (null info) or a server without a list means no check is made.
        List<String> allowed = info == null || info.getServer() == null ? null : info.getServer().getFlowInputNodeAllowList();
        FlowWarningsListContainerType warnings = new FlowWarningsListContainerType();
        // A missing or empty allow list, or a document without connections, gives an empty warning
        // list, never null.
        if (allowed == null || allowed.isEmpty() || maestroDocument.getLoomDoc().getConnections() == null) {
            return warnings;
        }
        for (DataConnection<?> connection : maestroDocument.getLoomDoc().getConnections().values()) {
            // The document's parameters are passed in when the attributes are read, so the
            // directory checked is the one those parameters give.
            Map<String, String> attributes =
                    connection.getConnectionAttributes(maestroDocument.getLoomDoc().getParameters());
            String directory = attributes == null ? null : attributes.get("directory");
            // This is a plain, case-sensitive prefix test: with the allowed path "/data/",
            // "/data/in" passes and "/tmp/in" gives a warning. Connections without a directory
            // attribute are not checked.
            if (directory != null && allowed.stream().noneMatch(directory::startsWith)) {
                warnings.getFlowWarning().add("The input " + connection.getId() + " reads " + directory
                        + ", which is not an allowed input path of the server");
            }
        }
        return warnings;
    }

    /**
     * Publishes the web editor's flow into the project with the REST API; an existing flow of that
     * name there is replaced only when uploadOverwrite is set. The result names the flow's web
     * page, the project path it was published to and the flow's id.
     */
    public PublishFlowWebInfo publishFlowWeb(String flowName, String flowDescription, MaestroDocument maestroDocument,
            String flowImage, String flowThumbnail, List<Keychain> keychainList,
            Map<String, ConnectionAuthenticationInfo> connectionPasswordMap, String projectLuid,
            String projectPathPublishedTo, boolean uploadOverwrite)
            throws VizportalApiException, FileNotFoundLoomException {
        VizportalAuthInfo authInfo = getServerAuthInfo();
        // Shares publishFlowContent with publishFlow; overwriting follows uploadOverwrite instead
        // of always being on.
        FlowType flow = publishFlowContent(authInfo, projectLuid, flowName, flowDescription, keychainList,
                connectionPasswordMap, maestroDocument, flowImage, flowThumbnail, uploadOverwrite);
        // projectPathPublishedTo is returned as given, not read from the server.
        return new PublishFlowWebInfo(flowUrl(authInfo, flow), projectPathPublishedTo, flow.getId());
    }

    private FlowType publishFlowContent(VizportalAuthInfo authInfo, String projectLuid, String flowName,
            String description, List<Keychain> keychain, Map<String, ConnectionAuthenticationInfo> authInfos,
            MaestroDocument document, String encodedFlowImage, String svgThumbnail, boolean overwrite)
            throws VizportalApiException, FileNotFoundLoomException {
        // Declared outside the try so the finally block can delete the temp file on every path,
        // success or failure.
        File flowFile = null;
        try {
            // The REST client uploads a file, so the flow is first written to a packaged-flow temp
            // file.
            flowFile = File.createTempFile("publish-", "." + MaestroDocumentHandler.PACKAGED_FLOW_EXTENSION);
            // The stream is closed before the upload so the zip is complete on disk.
            try (OutputStream out = new FileOutputStream(flowFile)) {
                MaestroDocumentHandler.SerializeFlowContentsToZip(out, document, encodedFlowImage, svgThumbnail, false);
            }
            // The document's connections, the keychain and the per-connection auth infos go with
            // the file so the client can embed credentials.
            FlowType flow = restApiClientV33.publishFlow(authInfo, projectLuid, flowName, description,
                    document.getLoomDoc().getConnections(), keychain, authInfos, flowFile, overwrite);
            // Without a flow or its id there is no URL or id to return, so the publish counts as
            // failed.
            if (flow == null || flow.getId() == null) {
                throw new VizportalApiPublishFlowException(publishFlowStatus(TableauStatusCode.UNKNOWN),
                        "The server answered the publish of flow " + flowName + " without the flow.");
            }
            return flow;
        } catch (FileNotFoundLoomException e) {
            throw e;
        } catch (HttpStatusCodeException e) {
            throw publishFlowException(e);
        } catch (MaestroDocumentException | IOException e) {
            throw new VizportalApiPublishFlowException(publishFlowStatus(TableauStatusCode.INVALID_ARGUMENT), e);
        } finally {
            if (flowFile != null) {
                // The temp file is removed after success and after every failure alike.
                flowFile.delete();
            }
        }
    }

    /**
     * A refused session gives VizportalAuthenticationException; an answer that names the server's
     * error gives VizportalPublishFlowUserException with it, any other VizportalApiPublishFlowException.
     */
    private VizportalApiException publishFlowException(HttpStatusCodeException e) {
        // The 401 check comes before any parsing, so a refused session never becomes a user error.
        if (e.getStatusCode().value() == 401) {
            return new VizportalAuthenticationException(publishFlowStatus(TableauStatusCode.UNAUTHENTICATED), e);
        }
        com.vallalor.maestro.vizportal.restApi.v33.TsResponse response = null;
        try {
            // The error body is parsed as a v33 REST response; an empty or non-XML body makes JAXB
            // throw, which leaves response null.
            Object body = JAXBContext.newInstance(com.vallalor.maestro.vizportal.restApi.v33.TsResponse.class)
                    .createUnmarshaller().unmarshal(new StringReader(e.getResponseBodyAsString()));
            response = (com.vallalor.maestro.vizportal.restApi.v33.TsResponse) body;
        } catch (JAXBException | ClassCastException parseError) {
            logger.debug("The publish error answer is no REST API response", parseError);
        }
        // Only a parsed response that carries an error element becomes the user exception, with
        // failed-precondition status and the parsed response attached. Anything else is reported
        // as unknown, with the HTTP exception as cause.
        if (response != null && response.getError() != null) {
            return new VizportalPublishFlowUserException(publishFlowStatus(TableauStatusCode.FAILED_PRECONDITION),
                    response);
        }
        return new VizportalApiPublishFlowException(publishFlowStatus(TableauStatusCode.UNKNOWN), e);
    }

    private static ServerStatusInfo publishFlowStatus(TableauStatusCode code) {
        // Every flow publish failure shares this error code and source; only the status code tells
        // the cases apart.
        return new ServerStatusInfo(new TableauErrorCode(1284170715), TableauErrorSource.Content, code);
    }

    /** The published flow's web page: the one the server names, else the site's flow page. */
    private static String flowUrl(VizportalAuthInfo authInfo, FlowType flow) {
        // The web page URL from the server's answer takes precedence.
        if (flow.getWebpageUrl() != null) {
            return flow.getWebpageUrl();
        }
        // Fallback example: external host h, site URL name s and flow id f1 give
        // h/#/site/s/flows/f1; a null or empty site name gives h/#/flows/f1.
        String site = authInfo.getSiteUrlName() == null || authInfo.getSiteUrlName().isEmpty() ? ""
                : "/site/" + authInfo.getSiteUrlName();
        return authInfo.getExternalServerHost() + "/#" + site + "/flows/" + flow.getId();
    }

    /**
     * The signed-in server's versions (the serverinfo call of servers from 2019.1 on), with whether
     * it runs on premises. A server that does not answer them gives VizportalServiceUnavailableException.
     */
    public VizportalServerInfo getServerInfo_2019_1_Or_Higher() throws VizportalAuthenticationException {
        // Needs sign-in; the server info call uses the internal host and the workgroup session id.
        VizportalAuthInfo authInfo = signedInAuthInfo();
        ServerInfo info = restApiClientV33.getServerInfo(authInfo.getInternalServerHost(),
                authInfo.getWorkgroupSessionId());
        // A null answer is treated as the server offering no version info.
        if (info == null) {
            throw new VizportalServiceUnavailableException(
                    "The server at " + authInfo.getInternalServerHost() + " did not answer its version info.");
        }
        VizportalServerInfo.Builder builder = new VizportalServerInfo.Builder()
                .setRestApiVersion(info.getRestApiVersion()).setPlatform(info.getPlatform())
                .setPrepConductorSoftwareVersion(info.getPrepConductorSoftwareVersion())
                .setIsOnPrem(isServerOnPrem(getSessionInfo() == null ? null : getSessionInfo().getServer()));
        // Product version and build are set only when the answer carries them; otherwise the
        // builder leaves them unset.
        if (info.getProductVersion() != null) {
            builder.setProductVersion(info.getProductVersion().getValue())
                    .setProductVersionBuild(info.getProductVersion().getBuild());
        }
        return builder.build();
    }

    /** The flow document version the signed-in server's conductor runs. */
    public String getPrepConductorSoftwareVersion() throws VizportalAuthenticationException {
        // Each call asks the server again; nothing here is cached.
        return getServerInfo_2019_1_Or_Higher().getPrepConductorSoftwareVersion();
    }

    /** The signed-in server's product version (e.g. 2025.1). */
    public String getServerProductVersion() throws VizportalAuthenticationException {
        // Null when the server answers without a product version, which isHyperSupported treats as
        // no Hyper support.
        return getServerInfo_2019_1_Or_Higher().getProductVersion();
    }

    /**
     * Whether the server at that host takes the program's flows: it must answer its version info
     * (no sign-in needed) with a REST API at least the version that serves flow content.
     */
    public CheckCompatibilityResponse getVizportalCompatibilityInfo(String serverHost) {
        // A null session id makes the request without sign-in, so this works before
        // processCredentials.
        ServerInfo info = restApiClientV33.getServerInfo(serverHost, null);
        // No answer, or no REST API version, gives a general error with no versions instead of an
        // incompatible result.
        if (info == null || info.getRestApiVersion() == null) {
            return new CheckCompatibilityResponse(null, null, false,
                    CheckCompatibilityResponse.CompatabilityStatusCode.GENERAL_ERROR);
        }
        String productVersion = info.getProductVersion() == null ? null : info.getProductVersion().getValue();
        // The comparison is numeric: REST API 3.10 passes against 3.3 and 3.2 fails, whereas a
        // string comparison would rank 3.10 below 3.3.
        boolean compatible = compareVersions(info.getRestApiVersion(), FLOW_REST_API_VERSION) >= 0;
        return new CheckCompatibilityResponse(productVersion, info.getRestApiVersion(), compatible, compatible
                ? CheckCompatibilityResponse.CompatabilityStatusCode.COMPATIBLE
                : CheckCompatibilityResponse.CompatabilityStatusCode.INCOMPATIBLE_VERSION);
    }

    /** Compares dotted versions part by part as numbers (3.10 is after 3.3). */
    private static int compareVersions(String a, String b) {
        // The dot is escaped because split takes a regex, in which a bare dot matches any
        // character.
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        // Missing parts count as 0, so 3.3 equals 3.3.0 and 3.3.1 comes after 3.3.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            // trim allows spaces around parts; a part that is not a whole number throws
            // NumberFormatException.
            int l = i < left.length ? Integer.parseInt(left[i].trim()) : 0;
            int r = i < right.length ? Integer.parseInt(right[i].trim()) : 0;
            if (l != r) {
                // The first differing part decides: 3.10 against 3.3 stops at 10 against 3 and
                // returns a positive value.
                return Integer.compare(l, r);
            }
        }
        return 0;
    }
}
