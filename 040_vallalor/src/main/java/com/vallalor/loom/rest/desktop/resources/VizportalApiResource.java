/*
 * Exposes desktop-only REST endpoints under /api/vizportalApi that forward compatibility checks,
 * sign-in, sign-out, server settings, flow publish, pre-check and download to a VizportalAdaptor
 * created fresh from the factory in each call. Both sign-in endpoints funnel into
 * authenticateAndStoreCredentialsInWorkgroupConnection, which looks up the session, processes
 * credentials, builds the client response and may register a workgroup connection in the current
 * flow edit session. The instance field maestroRemoteServerSettings holds the server captured at a
 * non-licensing sign-in; getRemoteServerSettings reads it lazily and performSignOut clears it.
 * Publishing sanitizes, validates and versions the document before the adaptor uploads it, and
 * only then emits telemetry, whose failures are logged and never reach the client.
 */
package com.vallalor.loom.rest.desktop.resources;

import com.codahale.metrics.annotation.Timed;
import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.helpers.MaestroDocumentValidator;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentMetadata;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.floweditor.security.SecurityUtils;
import com.vallalor.loom.floworchestration.utils.Instrumenter;
import com.vallalor.loom.lang.api.utils.DatasourceVersionHelper;
import com.vallalor.loom.rest.api.configuration.TableauServerInfoProvider;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.IExternalBrowserAuthenticationService;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.vallalor.loom.rest.vizportal.AuthenticateAndSetCredentialsForBuilderRequest;
import com.vallalor.loom.rest.vizportal.AuthenticateAndStoreCredentialsParams;
import com.vallalor.loom.rest.vizportal.DownloadFlowResponse;
import com.vallalor.loom.rest.vizportal.GetServerSettingsResponse;
import com.vallalor.loom.rest.vizportal.PublishFlowPreCheckRequest;
import com.vallalor.loom.rest.vizportal.PublishFlowPreCheckResponse;
import com.vallalor.loom.rest.vizportal.PublishFlowPreCheckResponseBuilder;
import com.vallalor.loom.rest.vizportal.PublishFlowRequest;
import com.vallalor.loom.rest.vizportal.PublishFlowResponse;
import com.vallalor.loom.rest.vizportal.SetCredentialsRequest;
import com.vallalor.loom.rest.vizportal.SetCredentialsResponse;
import com.vallalor.loom.rest.vizportal.SignOutResponse;
import com.vallalor.loom.vizportal.CheckCompatibilityResponse;
import com.vallalor.loom.vizportal.ConnectionAuthenticationInfo;
import com.vallalor.loom.vizportal.ProcessCredentialsParams;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.VizportalServerInfo;
import com.vallalor.maestro.vizportal.exceptions.ServerConnectionNotInitializedException;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiPublishFlowException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPermissionsRuntimeException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishFlowUserException;
import com.vallalor.loom.vizportal.restApi.v34.FlowWarningsListContainerType;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;
import com.vallalor.maestro.vizportal.webClientApi.entities.Server;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.elverel.instrumentation.Instrumented;
import com.elverel.minerva.utils.Keychain;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class redirects requests to other servers. Primarily, it
 * provides the mechanism for getting a window into a series of vizportal
 * endpoints by acting as a middle man for those requests.
 *
 *  It is used to abstract the hostname and authentication from being
 *  exposed to the client
 */
@Tag(name = "vizportalApi")
@RequestMapping("/api/vizportalApi")
@RestController("DesktopVizportalApiResource")
@Conditional(DesktopCondition.class)
public class VizportalApiResource {
	private static Logger logger = LoggerFactory.getLogger(VizportalApiResource.class);

    /**
     * Handles keychain lookup and workgroup connection setup and removal, each scoped to a flow
     * edit session.
     */
    @Nonnull
    private final ConnectionService connectionService;
    @Nonnull
    private final TelemetryService telemetryService;
    /**
     * Only the external-browser sign-in endpoint uses this service.
     */
    @Nonnull
    private final IExternalBrowserAuthenticationService externalBrowserAuthenticationService;



    /**
     * Injected from the maestro.register_token_manager_component property, defaulting to false
     * when unset; it is copied unchanged into every ProcessCredentialsParams built during sign-in.
     */
    @Value("${maestro.register_token_manager_component:false}")
    private boolean isTokenManagerEnabled;

    /**
     * Server record from the latest non-licensing sign-in or from a lazy session lookup; null
     * means not yet known, and a successful sign-out resets it to null. It is a plain field on the
     * controller instance, so every request reaching this bean sees the same value.
     */
    private Server maestroRemoteServerSettings;
    private TableauServerInfoProvider tableauServerInfoProvider;
    /**
     * Supplies the current flow edit session used for workgroup connections, keychain lookup,
     * browser authentication and telemetry.
     */
    private final PrepAppContext appContext;
    private final MaestroDocumentValidator maestroDocumentValidator;


    /**
     * Every endpoint calls create() on this factory per request and keeps the adaptor in a local
     * variable, so no adaptor is held between calls.
     */
    @Autowired
    private VizportalAdaptorFactory vizportalAdaptorFactory;

    // Feature flag for external browser authentication using native API
    private static final String EXTERNAL_BROWSER_AUTH_USE_NATIVE_API_FEATURE_FLAG = "prepBuilderExternalBrowserAuthUseNativeApi";

    /**
     * Spring passes six collaborators here; the adaptor factory is field-injected after
     * construction, so this constructor must not use it.
     */
    @Autowired
    public VizportalApiResource(
            @Nonnull ConnectionService connectionService,
            @Nonnull TelemetryService telemetryService,
            @Nonnull TableauServerInfoProvider tableauServerInfoProvider,
            @Nonnull IExternalBrowserAuthenticationService externalBrowserAuthenticationService,
            PrepAppContext appContext,
            MaestroDocumentValidator maestroDocumentValidator) {
        this.connectionService = connectionService;
        this.telemetryService = telemetryService;
        this.tableauServerInfoProvider = tableauServerInfoProvider;
        this.externalBrowserAuthenticationService = externalBrowserAuthenticationService;
        this.appContext = appContext;
        this.maestroDocumentValidator = maestroDocumentValidator;
    }

    /**
     * Delegates to the adaptor for the given host; any exception from the adaptor call is logged
     * and turned into a response built from two nulls, false and the GENERAL_ERROR status, so the
     * client receives a body instead of an error.
     */
    @Operation(summary = "checkCompatibility", operationId = "checkCompatibility")
    @RequestMapping(value = "/checkCompatibility",  method = RequestMethod.GET)
    @Instrumented("checkCompatibility")
    public CheckCompatibilityResponse checkCompatibility(@RequestParam("serverHost") String serverHost) throws VizportalApiException {
        logger.info("Request received to check if the server is compatible with Maestro requirement.");
        // create() runs outside the try, so a failure here escapes as an exception instead of
        // becoming the GENERAL_ERROR response.
        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
        try {
            return serverAdaptor.getVizportalCompatibilityInfo(serverHost);
        } catch (Exception e) {
            logger.error("Error getting compatibilty information: " + e.getMessage());
            return new CheckCompatibilityResponse(null, null, false,
                    CheckCompatibilityResponse.CompatabilityStatusCode.GENERAL_ERROR);
        }
    }

    /**
     * Handles credentials the client already holds: it always requests a new access token and
     * always sets up the workgroup connection, and because licensing is off the cached server
     * settings and auth info are updated. Any failure, whatever its type, is wrapped in a single
     * VizportalApiException with UNKNOWN status that keeps the original as its cause.
     */
    @Operation(summary = "setCredentials", operationId = "setCredentials")
    @RequestMapping(value = "/setCredentials", method = RequestMethod.POST)
    @Instrumented("setCredentials")
    public SetCredentialsResponse setCredentials(@Parameter(description="setCredentials")
            @RequestBody SetCredentialsRequest setCredentialsRequest) throws VizportalApiException {
        logger.info("Request received to set Tableau server credentials");
        try {
            AuthenticateAndStoreCredentialsParams params = AuthenticateAndStoreCredentialsParams.builder()
                    .credentials(setCredentialsRequest)
                    .isLicensingRequest(false)
                    .shouldSetupWorkgroupConnection(true)
                    .shouldRequestNewAccessToken(true)
                    .build();
            SetCredentialsResponse response = authenticateAndStoreCredentialsInWorkgroupConnection(params);
            return response;
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(
                    new TableauErrorCode(2016413836),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN), e);
        }
    }

    /**
     * Signs in by letting the external browser service obtain a session for the given host, then
     * runs the shared credential path without requesting a new access token. The workgroup
     * connection is registered in that path only when the native-API feature flag is off.
     */
    @Operation(summary = "authenticateWithExternalBrowserAndSetCredentials",
               operationId = "authenticateWithExternalBrowserAndSetCredentials")
    @RequestMapping(value = "/authenticateWithExternalBrowserAndSetCredentials", method = RequestMethod.POST)
    @Instrumented("authenticateWithExternalBrowserAndSetCredentials")
    public SetCredentialsResponse authenticateWithExternalBrowserAndSetCredentials(
        @Parameter(description="authenticateWithExternalBrowserAndSetCredentialsRequest")
        @RequestBody AuthenticateAndSetCredentialsForBuilderRequest request
    ) throws VizportalApiException {
        logger.info(
            "Authenticating via external browser for server: {}",
            request.getServerHostUrl()
        );
        // Skip setting up connections in the rest api if feature flag is enabled
        boolean isExternalBrowserAuthUseNativeApiEnabled =
                FeatureFlags.isFeatureFlagEnabled(EXTERNAL_BROWSER_AUTH_USE_NATIVE_API_FEATURE_FLAG);
        // Inverts the flag: with the flag enabled this is false, so the shared path skips
        // setUpWorkgroupConnection.
        boolean shouldSetupWorkgroupConnection = !isExternalBrowserAuthUseNativeApiEnabled;
        try {
            // If using native API approach, sign out of previous server before trying to sign into new server
            if (isExternalBrowserAuthUseNativeApiEnabled && !request.getIsLicensingRequest()) {
                // performSignOut already catches adaptor errors; this inner catch handles anything
                // that still escapes it, such as a failure creating the adaptor, so authentication
                // continues regardless.
                try {
                    logger.info("Signing out of previous server before authenticating to new server");
                    performSignOut();
                } catch (Exception signOutException) {
                    logger.warn("Sign-out before authentication failed: {}", signOutException.getMessage());
                }
            }
            // The service returns a SetCredentialsRequest whose host, session id, XSRF token and
            // refresh token feed the shared path below.
            SetCredentialsRequest setCredentialsRequest =
                externalBrowserAuthenticationService.authenticateUsingExternalBrowser(
                    request.getServerHostUrl(),
                    request.getIsLicensingRequest(),
                    appContext.getFlowEditSession()
                );
            // Unlike setCredentials, no new access token is requested here, and the licensing flag
            // comes from the request, which also decides whether auth info and cached settings are
            // updated.
            AuthenticateAndStoreCredentialsParams params = AuthenticateAndStoreCredentialsParams.builder()
                    .credentials(setCredentialsRequest)
                    .isLicensingRequest(request.getIsLicensingRequest())
                    .shouldSetupWorkgroupConnection(shouldSetupWorkgroupConnection)
                    .shouldRequestNewAccessToken(false)
                    .build();
            SetCredentialsResponse response = authenticateAndStoreCredentialsInWorkgroupConnection(params);
            // buildSetCredentialsResponse does not fill the session id, XSRF token or root URL, so
            // the values the browser flow produced are copied in here for the client.
            response.setWorkgroupSessionId(setCredentialsRequest.getWorkgroupSessionId());
            response.setXsrfToken(setCredentialsRequest.getXsrfToken());
            response.setRootUrl(setCredentialsRequest.getServerHostUrl());
            return response;
        } catch (Exception e) {
            // As in setCredentials, every failure, including a failed browser authentication,
            // becomes one VizportalApiException with UNKNOWN status and the original as its cause.
            throw new VizportalApiException(new ServerStatusInfo(
                    new TableauErrorCode(2007324725),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN), e);
        }
    }

    /**
     * Looks up session info with the supplied host, session id and XSRF token, passes it with the
     * refresh token to processCredentials, then builds the client response from the same session
     * info. The steps that change local state come last, after both adaptor calls and the response
     * build succeed, so a failure in any of those leaves the workgroup connection and cached
     * settings as they were.
     */
    private SetCredentialsResponse authenticateAndStoreCredentialsInWorkgroupConnection(
            AuthenticateAndStoreCredentialsParams params) throws VizportalApiException {
        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
        SetCredentialsRequest setCredentialsRequest = params.getCredentials();
        SessionInfoResult sessionInfoResult = serverAdaptor.getSessionInfoResult(
            setCredentialsRequest.getServerHostUrl(),
            setCredentialsRequest.getWorkgroupSessionId(),
            setCredentialsRequest.getXsrfToken()
        );
        // The one host URL fills both the internal and external host. Auth info is updated only
        // for non-licensing requests, so a licensing request sets shouldUpdateVizportalAuthInfo to
        // false.
        ProcessCredentialsParams processCredentialsParams = ProcessCredentialsParams.builder()
                .serverInternalHost(setCredentialsRequest.getServerHostUrl())
                .serverExternalHost(setCredentialsRequest.getServerHostUrl())
                .workgroupSessionId(setCredentialsRequest.getWorkgroupSessionId())
                .refreshToken(setCredentialsRequest.getRefreshToken())
                .xsrfToken(setCredentialsRequest.getXsrfToken())
                .isTokenManagerEnabled(isTokenManagerEnabled)
                .sessionInfoResult(sessionInfoResult)
                .shouldUpdateVizportalAuthInfo(!params.isLicensingRequest())
                .shouldRequestNewAccessToken(params.shouldRequestNewAccessToken())
                .build();
        // The returned auth info supplies the tokens, host, site and user used to register the
        // workgroup connection below.
        VizportalAuthInfo authInfo = serverAdaptor.processCredentials(processCredentialsParams);
         SetCredentialsResponse response =
                 buildSetCredentialsResponse(sessionInfoResult, serverAdaptor, setCredentialsRequest.getServerHostUrl());

        if (params.shouldSetupWorkgroupConnection()) {
            // ensureExisting is applied to the session before the helper runs; failures inside the
            // connection service are logged by setUpWorkgroupConnection rather than thrown, so
            // they do not fail the sign-in.
            setUpWorkgroupConnection(authInfo, SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
        }
        if (!params.isLicensingRequest()) {
            // Caching only for non-licensing requests keeps a licensing sign-in from replacing the
            // settings stored by the main sign-in.
            maestroRemoteServerSettings = sessionInfoResult.getServer();
        }
        return response;
    }

    /**
     * Probes the adaptor for stored auth info; only a VizportalApiException maps to false, and any
     * other exception, including one from create(), propagates to the caller.
     */
    @Operation(summary = "isSignedIn", operationId = "isSignedIn")
    @RequestMapping(value = "/isSignedIn",  method = RequestMethod.GET)
    public boolean isSignedIn() {
        try {
            VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
            serverAdaptor.getServerAuthInfo();
            return true;
        } catch (VizportalApiException ex) {
            return false;
        }
    }

    /**
     * Returns four settings from the cached server. On a cache miss it asks the adaptor for the
     * current session and caches its server, so later calls skip the remote lookup until sign-out
     * clears the field. If the session has no server, a ServerConnectionNotInitializedException
     * with NOT_FOUND status is thrown and the field stays null, so the next call tries again.
     */
    @Operation(summary = "getRemoteServerSettings", operationId = "getRemoteServerSettings")
    @RequestMapping(value = "/getRemoteServerSettings",  method = RequestMethod.GET)
    @Instrumented("getRemoteServerSettings")
    public GetServerSettingsResponse getRemoteServerSettings () throws VizportalApiException {
        logger.info("Request received to get remote Tableau server settings");

        if (maestroRemoteServerSettings == null) {
            VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
            maestroRemoteServerSettings = serverAdaptor.getSessionInfo().getServer();
            if (maestroRemoteServerSettings == null) {
                throw new ServerConnectionNotInitializedException(
                    new ServerStatusInfo(
                        new TableauErrorCode(161633926),
                        TableauErrorSource.Content,
                        TableauStatusCode.NOT_FOUND
                    )
                );
            }
        }

        // Only the embedded-credentials flag, the input and output allow lists and the
        // show-allowed-paths flag reach the client; other Server fields are not exposed by this
        // endpoint.
        GetServerSettingsResponse getServerSettingsResponse = new GetServerSettingsResponse(
                maestroRemoteServerSettings.getEmbeddedCredentialsEnabled(),
                maestroRemoteServerSettings.getFlowInputNodeAllowList(),
                maestroRemoteServerSettings.getFlowOutputNodeAllowList(),
                maestroRemoteServerSettings.getFlowShowAllowedPathsEnabled());

         return  getServerSettingsResponse;
    }


    /**
     * Wraps the request's LoomDoc in a MaestroDocument, sanitizes it with the same call
     * publishFlow uses, and returns the server's warnings. Any exception inside the try, including
     * a failed pre-check call, yields a response built from an empty warnings container, so the
     * client sees the same shape as a check with no warnings.
     */
    @Timed
    @Operation(summary = "publishFlowPreCheck", operationId = "publishFlowPreCheck")
    @RequestMapping(value = "/publishFlowPreCheck", method = RequestMethod.POST)
    @Instrumented("publishFlowPreCheck")
    public PublishFlowPreCheckResponse publishFlowPreCheck(@Parameter(description="PublishFlowPreCheckRequest")
                                        @RequestBody
                                        PublishFlowPreCheckRequest publishFlowPreCheckRequest) throws LoomException  {

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            LoomDoc doc = publishFlowPreCheckRequest.getLoomDoc();
            MaestroDocument maestroDocument = new MaestroDocument(doc);

            // Uses the same sanitize call with true as publishFlow, so the server checks the
            // document in the form that publishing would upload.
            MaestroDocumentSanitizer.sanitize(maestroDocument, true);
            FlowWarningsListContainerType flowWarnings = serverAdaptor.publishFlowPreCheck(maestroDocument);

            return PublishFlowPreCheckResponseBuilder.getPublishFlowPreCheckResponse(flowWarnings);
        } catch (Exception e) {
            logger.error("Error running flow pre-check: " + e.getMessage(), e);
            return PublishFlowPreCheckResponseBuilder.getPublishFlowPreCheckResponse(new FlowWarningsListContainerType());
        }
    }

    /**
     * Checks the request, prepares the document, uploads it through the adaptor and returns the
     * resulting URL. The name and document checks come first and throw client-sourced
     * INVALID_ARGUMENT errors; then the document is sanitized, validated, stamped with its
     * features and marked packaged or not, all before anything is sent. Telemetry runs only after
     * a successful upload. Remote failures are mapped by REST error code to specific publish
     * exceptions, authentication and file-not-found errors pass through unchanged, and anything
     * else becomes a generic publish exception with UNKNOWN status.
     */
    @Timed
    @Operation(summary = "publishFlow", operationId = "publishFlow")
    @RequestMapping(value = "/publishFlow", method = RequestMethod.POST)
    @Instrumented("publishFlow")
    public PublishFlowResponse publishFlow(@Parameter(description="publishFlowRequest")
                                           @RequestBody
                                           PublishFlowRequest publishFlowRequest) throws
            VizportalApiException, LoomException {

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();         

        String fileName = publishFlowRequest.getFlowName();
        // StringUtils.isEmpty treats null and the empty string alike, so either rejects the
        // request, while a name made only of spaces passes.
        if (StringUtils.isEmpty(fileName)) {

            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(1664682234),
                    TableauErrorSource.Client,
                    TableauStatusCode.INVALID_ARGUMENT);

            throw new VizportalApiException(serverStatusInfo, new LoomUserException(serverStatusInfo,
                    "Publishing Flow with empty name is invalid"));
        }

        String flowDescription = publishFlowRequest.getFlowDescription();
        String[] flowTags = publishFlowRequest.getFlowTags();

        String projectLuid = publishFlowRequest.getProjectLuid();
        // A null project LUID fails here with a NullPointerException from Guava before the
        // document is read, and it is not mapped to a server status like the name and document
        // checks.
        Preconditions.checkNotNull(projectLuid);

        // retrieve the MaestroDocument from the publish flow request.
        MaestroDocument doc = publishFlowRequest.getMaestroDocument();
        // A missing document is reported the same way as an empty name, with its own status and a
        // user-facing LoomUserException as cause.
        if (doc == null) {

            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(1681263866),
                    TableauErrorSource.Client,
                    TableauStatusCode.INVALID_ARGUMENT);

            throw new VizportalApiException(serverStatusInfo, new LoomUserException(serverStatusInfo,
                    "Publishing Flow with null Maestro document is invalid"));
        }

        // use MaestroDocumentSanitizer to sanitize the given MaestroDocument
        MaestroDocumentSanitizer.sanitize(doc, true);

        // validate the passed in document to make sure it has all the necessary components:
        maestroDocumentValidator.validate(doc);

        logger.debug("maestrodocument received: ");
        logger.debug(doc.toString());

        // Add document features to the metadata.
        MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(doc);

        // Read once and used in both branches below; it decides whether the uploaded document is
        // marked as packaged with its external files.
        final boolean includeExternalFiles = publishFlowRequest.getIncludeExternalFiles();

        // A document with no metadata gets a new metadata object so the packaged flag is always
        // recorded; sendFlowPublishedTelemetry later reads this flag back through
        // publishFlowRequest.getMaestroDocument().
        if (doc.getMetadata() == null) {
            MaestroDocumentMetadata metadata = new MaestroDocumentMetadata();
            metadata.setIsPackagedMaestroDocument(includeExternalFiles);
            doc.setDocumentMetadata(metadata);
        } else {
            doc.getMetadata().setIsPackagedMaestroDocument(includeExternalFiles);
        }

        // The keychain for the current flow edit session and the client's per-connection auth
        // choices are passed to the adaptor with the document. Both are gathered outside the try,
        // so failures here propagate without the publish-exception wrapping below.
        List<Keychain> keychain = connectionService.getKeychain(SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
        Map<String, ConnectionAuthenticationInfo> idToConnectionAuthenticationInfo =
                publishFlowRequest.getConnectionAuthenticationInfo();

        // The try covers the upload and the two lookups after it, so an exception from
        // getServerInfo_2019_1_Or_Higher or getServerAuthInfo after a successful upload still
        // reaches the catches below.
        try {
            String base64EncodedFlowGraphImage = publishFlowRequest.getEncodedFlowGraphImage();
            String svgThumbnail = publishFlowRequest.getSvgThumbnail();
            String publishResultUrl = serverAdaptor.publishFlow(
                projectLuid,
                fileName,
                flowDescription,
                flowTags,
                keychain,
                idToConnectionAuthenticationInfo,
                doc,
                base64EncodedFlowGraphImage,
                svgThumbnail
            );

            // For telemetry later, get server info including the server version and doc version
            VizportalServerInfo serverInfo = serverAdaptor.getServerInfo_2019_1_Or_Higher();

            // auth info
            VizportalAuthInfo authInfo = serverAdaptor.getServerAuthInfo();

            // The telemetry helper catches its own failures, so it cannot turn a successful
            // publish into an error.
            sendFlowPublishedTelemetry(publishFlowRequest, serverInfo, authInfo);

            return new PublishFlowResponse(publishResultUrl);

        } catch (VizportalPublishFlowUserException e) {

            // The server's REST error code selects the mapping; for example, 403132 becomes a
            // client-sourced PERMISSION_DENIED publish exception whose message key takes the
            // server's error detail as its argument.
            int restApiErrorCode = e.getResponse().getError().getCode();
            logger.debug("\n\n  REST API returned error code:  [ {} ]\n", restApiErrorCode);

            switch (restApiErrorCode) {

                // Each known code logs the summary, detail and mapped status, then throws a
                // VizportalApiPublishFlowException that wraps the original and names a message
                // key. This case is the only one mapped to a Configuration source with
                // FAILED_PRECONDITION.
                case 403008:
                    ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                            new TableauErrorCode(429418463),
                            TableauErrorSource.Configuration,
                            TableauStatusCode.FAILED_PRECONDITION);

                    logger.error("{} Details: {} ({})",
                        e.getResponse().getError().getSummary(),
                        e.getResponse().getError().getDetail(),
                        serverStatusInfo
                    );

                    throw new VizportalApiPublishFlowException(serverStatusInfo, e, "PublishFlowStorageExceptionMsg");

                case 403132:
                    serverStatusInfo = new ServerStatusInfo(
                            new TableauErrorCode(-1700803781),
                            TableauErrorSource.Client,
                            TableauStatusCode.PERMISSION_DENIED);

                    logger.error("{} Connection Check Failed Details: {} ({})",
                        e.getResponse().getError().getSummary(),
                        e.getResponse().getError().getDetail(),
                        serverStatusInfo
                    );

                    throw new VizportalApiPublishFlowException(serverStatusInfo, e,
                            "VizportalPublishFlowConnectionCheckExceptionMsg", e.getResponse().getError().getDetail());

                // The flow name is passed as the message argument here, so the resulting message
                // can name the flow that failed.
                case 403007:
                    serverStatusInfo = new ServerStatusInfo(
                            new TableauErrorCode(-527174960),
                            TableauErrorSource.Client,
                            TableauStatusCode.PERMISSION_DENIED);

                    logger.error("{} Details: {} ({})",
                        e.getResponse().getError().getSummary(),
                        e.getResponse().getError().getDetail(),
                        serverStatusInfo
                    );

                    throw new VizportalApiPublishFlowException(serverStatusInfo, e,
                            "VizportalPublishFlowExceptionMsg", fileName);

                // Like the first case, this one passes no message argument; only the 403132 and
                // 403007 mappings add one.
                case 400164:
                    serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(-339230544),
                            TableauErrorSource.Client,
                            TableauStatusCode.PERMISSION_DENIED);

                    logger.error("{} Details: {} ({})",
                        e.getResponse().getError().getSummary(),
                        e.getResponse().getError().getDetail(),
                        serverStatusInfo
                    );

                    throw new VizportalApiPublishFlowException(serverStatusInfo, e,
                            "VisportalPublishFileConnectionPermissionsExceptionMsg");


                // Every known case throws, so only unknown codes leave the switch; they log just
                // the code and summary, and the original exception keeps its own status when
                // rethrown.
                default:
                    logger.error("Rest Api Error Code [{}] is unknown. Summary: {}", restApiErrorCode,
                            e.getResponse().getError().getSummary());
                    // fall through and re-throw, we don't explicitly know this error code.
            }

            // The VizportalPublishFlowUserException is a subclass of LoomUserException (which is a TableauException)
            // so just rethrow the exception and let the framework handle the exception.
            throw e;

        } catch (VizportalAuthenticationException e) {
            // Authentication failures are rethrown unchanged; this catch sits before the catch-all
            // so they are not wrapped as publish errors.
            throw e;

        } catch (FileNotFoundLoomException e) {
            // Placed before the catch-all for the same reason, so a missing file keeps its own
            // exception type.
            throw e;

        } catch (Exception e) {
            // Everything else, such as runtime failures from the adaptor upload or the server info
            // lookups, is wrapped with UNKNOWN status and the NeedsClassification source.
            throw new VizportalApiPublishFlowException(new ServerStatusInfo(
                    new TableauErrorCode(1378798136),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN), e);
        }
    }

    /**
     * Downloads the flow to a local file through the adaptor and returns its absolute path. A
     * permissions failure is not raised: it returns success false with an empty path, so the
     * client receives a body rather than an error. Authentication errors pass through unchanged,
     * and any other failure becomes a VizportalApiException with NOT_FOUND status.
     */
    @Operation(summary = "downloadFlow", operationId = "downloadFlow")
    @RequestMapping(value = "/downloadFlow/{flowId}", method = RequestMethod.GET)
    public DownloadFlowResponse downloadFlow(@PathVariable("flowId") String flowId) throws VizportalApiException,
            VizportalPermissionsRuntimeException {
        logger.info(String.format("Request received to download flow %s", flowId));
        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
        
        try {
            File downloadedFile = serverAdaptor.downloadFlow(flowId);
            return new DownloadFlowResponse(flowId, downloadedFile.getAbsolutePath(), true);
        } catch (VizportalPermissionsRuntimeException e) {
            return new DownloadFlowResponse(flowId, "", false);
        } catch (VizportalAuthenticationException e) {
            throw e;
        }
        catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(
                    new TableauErrorCode(516919784),
                    TableauErrorSource.Content,
                    TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Public entry point for performSignOut; like it, it returns an empty SignOutResponse even
     * when the adaptor sign-out fails.
     */
    @Operation(summary = "signOut", operationId = "signOut")
    @RequestMapping(value = "/signOut", method = RequestMethod.POST)
    @Instrumented("signOut")
    public SignOutResponse signOut() throws VizportalApiException {
        logger.info("Request received to sign out from tableau server");
        return performSignOut();
    }

    /**
     * Signs out through the adaptor, then clears the cached settings and removes the workgroup
     * connection. The local cleanup runs only if the adaptor sign-out returns normally; if it
     * throws, the error is logged, the cached settings and connection are kept, and the same empty
     * response is returned as on success.
     */
    private SignOutResponse performSignOut() throws VizportalApiException {
        logger.info("Attempting to sign out from Tableau Server");
        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
        try {
            serverAdaptor.signOut();
            // Clearing the cache makes the next getRemoteServerSettings call query the adaptor
            // session again instead of returning the signed-out server's settings.
            maestroRemoteServerSettings = null;
            // The session is passed without ensureExisting, unlike the sign-in path;
            // removeWorkgroupConnection logs connection-service failures instead of throwing them.
            removeWorkgroupConnection(appContext.getFlowEditSession());
            return new SignOutResponse();
        } catch(Exception e) {
            logger.error("Exception thrown when signing out, message: " + e.getMessage());
            return new SignOutResponse();
        }
    }

    /**
     * Sends flow-published telemetry for the given publish request. Failures are logged and not rethrown.
     */
    private void sendFlowPublishedTelemetry(PublishFlowRequest publishFlowRequest,
                                      VizportalServerInfo serverInfo,
                                      VizportalAuthInfo authInfo) {
        // Every read, including the document metadata and the server info fields, is inside the
        // try, so an exception from any of them is logged instead of failing the publish.
        try {
            // Get document information
            MaestroDocument doc = publishFlowRequest.getMaestroDocument();
            // whether the inputs were packaged with the published document
            boolean packagedInputs = doc.getMetadata().getIsPackagedMaestroDocument();
            // Records the current builder release and the minimum software version the document
            // needs, next to the server's product and conductor versions.
            MaestroSoftwareVersion builderVersion = MaestroDocumentVersioner.getCurrentMaestroReleasedVersion();
            String docMinSoftwareVersion = MaestroDocumentVersioner.getMinimumSoftwareVersion(doc);
            String serverVersion = serverInfo.getProductVersion();
            String serverDocVersion = serverInfo.getPrepConductorSoftwareVersion();
            boolean serverIsOnPrem = serverInfo.getIsOnPrem();
            String serverPlatform = serverInfo.getPlatform();
            // instrument flow publish event
            Instrumenter.instrument(Instrumenter.createEvent("flow.publish")
                    .addMaestroDocProps(doc));

            // The role comes from the auth info fetched after the upload, not from the sign-in
            // response.
            String role = authInfo.getRole();
            // vizportal doc version
            String vizportalDocumentVersion = DatasourceVersionHelper.TDS_VERSION_HYPER_OUTPUT;

            Map<String, ConnectionAuthenticationInfo> idToConnectionAuthenticationInfo = publishFlowRequest.getConnectionAuthenticationInfo();

            // Reduces each connection's auth info to the type of its selected option; for example,
            // an entry c1 whose selected option has type t1 ends up as "{c1=t1}" after toString. A
            // null selected option, or a null type rejected by Collectors.toMap, throws and lands
            // in the catch below, so no telemetry is sent for that publish.
            Map<String, String> intermediateMap = idToConnectionAuthenticationInfo.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey,
                            entry -> entry.getValue().getSelectedAuthenticationOption().getType()));

            // String of connectionId to authtype
            String connectionAuthInfo = intermediateMap.toString();

            // Sent only when every lookup above succeeded; the flow.publish instrumentation event
            // is emitted earlier and is not undone by a later failure.
            telemetryService.sendFlowPublishedTelemetry(packagedInputs,
                    builderVersion,
                    docMinSoftwareVersion,
                    serverVersion,
                    serverDocVersion,
                    serverIsOnPrem,
                    serverPlatform,
                    role,
                    vizportalDocumentVersion,
                    connectionAuthInfo,
                    appContext.getFlowEditSession()
            );
        } catch (Exception e) {
            logger.warn("Could not emit telemetry for flow publish event. Exception: {}", e);
        }
    }

    /**
     * Set up the saved Workgroup Connection with the given Tableau Server Vizportal authentication credentials.
     *
     * @param authInfo The authInfo to use in setting up the connection.
     * @param flowEditSession The flowEditSession to use in creating the connection
     */
    private void setUpWorkgroupConnection(VizportalAuthInfo authInfo, FlowEditSession flowEditSession) {
        // Passes the tokens, internal host, site URL name and user identity from the processed
        // auth info, plus the OAuth client's current client and device IDs.
        try {
            connectionService.setUpWorkgroupConnection(
                flowEditSession,
                authInfo.getAccessToken(),
                authInfo.getRefreshToken(),
                authInfo.getInternalServerHost(),
                authInfo.getSiteUrlName(),
                authInfo.getUserId(),
                authInfo.getUserName(),
                OAuthApiClient.CURRENT_CLIENT_ID,
                OAuthApiClient.CURRENT_DEVICE_ID
            );
        } catch (Exception e) {
            // A failure here does not fail the sign-in; it is logged instead.
            logger.warn("Failed to set up a native Workgroup Connection.", e);
        }
    }

    /**
     * Remove the saved Workgroup Connection.
     *
     * @param flowEditSession The flowEditSession to use in deleting connection
     */
    private void removeWorkgroupConnection(FlowEditSession flowEditSession) {
        try {
            connectionService.removeWorkgroupConnection(flowEditSession);
        } catch (Exception e) {
            // A failure here does not fail the sign-out; it is logged instead.
            logger.warn("Failed to remove the native Workgroup Connection.", e);
        }
    }

    /**
     * Build the response for a setCredentials request using the given server session info.
     *
     * @param sessionInfoResult The server session info result to use in building the response.
     * @param serverAdaptor The VizportalAdaptor to use in setting up the response.
     * @param serverHostUrl The server host url of the request.
     * @return a response object with build SetCredentialsResponse.
     */
    private SetCredentialsResponse buildSetCredentialsResponse(
            SessionInfoResult sessionInfoResult,
            VizportalAdaptor serverAdaptor,
            String serverHostUrl
    ) {
        SetCredentialsResponse response = new SetCredentialsResponse();

        // Both derived flags come from the adaptor, one from the site role and one from the server
        // record. These and the getters below assume the session info has user, site and server
        // populated; a missing part throws here, before the caller changes any local state.
        boolean canConnectToDatasources = serverAdaptor.canConnectToDatasources(sessionInfoResult.getSite().getRole());
        boolean isOnPrem = serverAdaptor.isServerOnPrem(sessionInfoResult.getServer());

        // Fill out the response with user session info
        response.setUserId(sessionInfoResult.getUser().getUserId());
        response.setUserName(sessionInfoResult.getUser().getUserName());
        response.setUserDisplayName(sessionInfoResult.getUser().getDisplayName());
        response.setUserImageUrl(sessionInfoResult.getUser().getUserImageUrl());
        response.setDomainName(sessionInfoResult.getUser().getDomainName());
        response.setPrepConductorAwarenessEnabled(sessionInfoResult.getUser().getShowPrepConductorAwareness());

        response.setCanConnectToDatasources(canConnectToDatasources);

        // Fill out the response with site and server info
        Site site = sessionInfoResult.getSite();
        response.setSiteName(site.getName());
        response.setSiteUrlName(site.getUrlName());
        response.setIsPrepServerAvailable(site.getFlowsOnSiteEnabled());
        response.setIsDataRoleServerAvailable(site.getNlsemanticsServiceCustomDataRoleEnabled());
        response.setDataManagementEnabled(site.isDataManagementEnabled());

        Server server = sessionInfoResult.getServer();
        // Server-level capabilities come from the same Server object that the sign-in path caches
        // for getRemoteServerSettings when the request is not a licensing one.
        response.setCanEmbedCredentials(server.getEmbeddedCredentialsEnabled());
        response.setIsOnPrem(isOnPrem);
        response.setOAuthGoogleEnabled(server.getOAuthGoogleEnabled());
        response.setOAuthSalesforceEnabled(server.getOAuthSalesforceEnabled());
        response.setSavedCredentialsEnabled(server.getSavedCredentialsEnabled());

        boolean flowParametersEnabled = false;
        boolean flowParametersAnyTypeEnabled = false;
        boolean flowParametersSystemTypeEnabled = false;
        // Disabled unless the user or the site settings enable it
        boolean isTableauAgentEnabled = false;
        boolean customGatewayOAuthEnabled;
        boolean flowFederationStrategySelectedConnectionEnabled = false;

        // The user's own agent setting wins whenever it is non-null; the site's generative AI
        // setting is consulted only when the user value is null. For example, user null with site
        // true gives true, and user false with site true gives false.
        if (sessionInfoResult.getUser().getCanUsePrepAgent() != null) {
            isTableauAgentEnabled = sessionInfoResult.getUser().getCanUsePrepAgent();
        } else if (sessionInfoResult.getSite().getSettings() != null) {
            isTableauAgentEnabled = sessionInfoResult.getSite().getSettings().getGenerativeAiPrep();
        }

        // Custom gateway OAuth is enabled when the site's on-prem LLM auth mode is OAuth
        customGatewayOAuthEnabled = "OAuth".equals(sessionInfoResult.getSite().getOnPremLLMAuthMode());

        // The four flow flags stay false when the site has no settings object; when it has one,
        // all four are copied directly from it.
        if (sessionInfoResult.getSite().getSettings() != null) {
            flowParametersEnabled = sessionInfoResult.getSite().getSettings().getFlowParametersEnabled();
            flowParametersAnyTypeEnabled = sessionInfoResult.getSite().getSettings().getFlowParametersAnyTypeEnabled();
            flowParametersSystemTypeEnabled = sessionInfoResult.getSite().getSettings().getFlowParametersSystemTypeEnabled();
            flowFederationStrategySelectedConnectionEnabled = sessionInfoResult.getSite().getSettings().getFlowFederationStrategySelectedConnectionEnabled();
        }

        response.setFlowParametersEnabled(flowParametersEnabled);
        response.setFlowParametersAnyTypeEnabled(flowParametersAnyTypeEnabled);
        response.setFlowParametersSystemTypeEnabled(flowParametersSystemTypeEnabled);
        response.setTableauAgentEnabled(isTableauAgentEnabled);
        response.setCustomGatewayOAuthEnabled(customGatewayOAuthEnabled );
        response.setFlowFederationStrategySelectedConnectionEnabled(flowFederationStrategySelectedConnectionEnabled);
        // Read from the site itself, outside the settings null check above.
        response.setWorkloadIdentityFederationEnabled(site.getWorkloadIdentityFederationEnabled());

        return response;
    }
}
