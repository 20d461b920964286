/*
 * Spring REST controller under /api/connections that checks and sanitizes incoming connection
 * requests, then passes them to ConnectionService along with the caller's flow edit session from
 * the app context. Connect, dialog, clone and edit calls send the service result back through
 * ConnectResultResponseSanitizer before returning it. When the data server adapter asks for an
 * override, sqlproxy attribute maps get their host rewritten and a user attached before
 * connecting, and internal entries are stripped from bulk results afterwards. loadAllConnections
 * first applies saved keychain attributes for the flow, then connects a LoomDoc's connections. It
 * runs two joined phases on a private thread pool when a feature flag allows, and falls back to a
 * serial pass if the parallel run throws. listFields opens a temporary metadata connection only
 * when none exists and closes it afterwards.
 */
package com.vallalor.loom.rest.resources;

import com.google.common.base.Preconditions;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.config.ConnectionThreadPoolProperties;
import com.vallalor.loom.common.connections.LoomDocConnectionKeychainResolver;
import com.vallalor.loom.common.connections.SqlProxyConnectionHelper;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.security.CompletableFutureSecurityContextThreadPoolExecutor;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.TableNotFoundException;
import com.vallalor.loom.floweditor.security.SecurityUtils;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.nativeapi.presmodels.ConnectDialogParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.VariablePromptDialogParamsPresModel;
import com.vallalor.loom.rest.api.RestErrorMsg;
import com.vallalor.loom.rest.api.connection.CloneConnectionRequest;
import com.vallalor.loom.rest.api.connection.ConnectRequest;
import com.vallalor.loom.rest.api.connection.ListFieldsRequest;
import com.vallalor.loom.rest.api.connection.ListFieldsResponse;
import com.vallalor.loom.rest.api.connection.ListServerObjectsParamsPresModelWithParameters;
import com.vallalor.loom.rest.api.connection.ListServerObjectsRequest;
import com.vallalor.loom.rest.api.connection.LoadAllConnectionsAndGetDocConnectionsResponse;
import com.vallalor.loom.rest.exceptions.ConnectionIdEmptyException;
import com.vallalor.loom.rest.exceptions.DatabaseIdEmptyException;
import com.vallalor.loom.rest.exceptions.EmptySearchTypeException;
import com.vallalor.loom.rest.impl.ConnectResultResponseSanitizer;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.IConnectionCredentialService;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.vallalor.loom.vizportal.DatasourcePublishUtil;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.elverel.instrumentation.Instrumented;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes ConnectionService
 * 
 */
@Tag(name = "connections", description = "Connections API")
@RequestMapping({"/api/connections"})
@RestController
@Conditional(EnableRestApiCondition.class)
public class ConnectionResource {

    // Used to log the exception that triggers the serial fallback in loadAllConnectionsInParallel,
    // and the debug outcome of the parallel attempt.
    private static final Logger logger = LoggerFactory.getLogger(ConnectionResource.class);

    /** prepApp reference to get flow edit session */
    private final PrepAppContext appContext;

    /** connectionService delegate. */
    @Nonnull
    private final ConnectionService connectionService;

    /** VizportalAdaptor factory for getting published datasource queries. */
    private VizportalAdaptorFactory vizportalAdaptorFactory;

    /** The relative path resolver factory. */
    @Nonnull
    private final RelativePathResolverFactory relativePathResolverFactory;

    // Creates, per flow edit session, the key retriever that listFields hands to
    // DocumentRelativePathRewriter together with the path resolver.
    @Nonnull
    private final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory;

    // Its shouldOverrideDataServerFromFlow check decides whether sqlproxy attribute maps get their
    // host replaced with getDataServerUrl() and a user attached. The same check also gates the
    // removal of internal entries from loadAllConnections results.
    private final DataServerAdapter dataServerAdapter;

    // Post-processes connect results. It handles single results for the dialog, connect, clone and
    // edit endpoints, where an empty Optional becomes a null response body, and the whole result
    // map in loadAllConnections.
    @Nonnull
    private final ConnectResultResponseSanitizer connectResultResponseSanitizer;

    // Pool owned by this controller and used only by loadAllConnectionsInParallel; each submission
    // goes through runAsyncWithRetryPolicy paired with THREAD_POOL_RETRY_POLICY.
    private final CompletableFutureSecurityContextThreadPoolExecutor completableFutureSecurityContextThreadPoolExecutor;

    // Supplies the saved connection attributes, keyed by connection id, that loadAllConnections
    // fetches by flow luid and feeds to the keychain resolver steps and to
    // connectDataConnectionAndPutResult.
    private final IConnectionCredentialService connectionHelperService;

    // 100 ms, increase by a factor of 1.5 up to 10 seconds
    private static final RetryPolicy THREAD_POOL_RETRY_POLICY =
            new RetryPolicy()
                    .retryOn(RejectedExecutionException.class)
                    .withBackoff(100, 10000, TimeUnit.MILLISECONDS, 1.5);

    /**
     * Bean constructor
     * 
     * @param appContext A PrepApp instance.
     * @param connectionService The connection service.
     * @param relativePathResolverFactory The relative path resolver to use.
     * @param encryptionKeyRetrieverFactory The factory for getting the EncryptionKeyRetriever.
     */
    @Autowired
    public ConnectionResource(
            final PrepAppContext appContext,
            final VizportalAdaptorFactory vizportalAdaptorFactory,
            @Nonnull final ConnectionService connectionService,
            @Nonnull final RelativePathResolverFactory relativePathResolverFactory,
            @Nonnull final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory,
            final DataServerAdapter dataServerAdapter,
            @Nonnull final ConnectResultResponseSanitizer connectResultResponseSanitizer,
            final ConnectionThreadPoolProperties threadPoolProperties,
            final IConnectionCredentialService connectionHelperService) {
        // Collaborators are kept exactly as passed in; the thread pool is the only object built
        // here.
        this.appContext = appContext;
        this.vizportalAdaptorFactory = vizportalAdaptorFactory;
        this.connectionService = connectionService;
        this.relativePathResolverFactory = relativePathResolverFactory;
        this.encryptionKeyRetrieverFactory = encryptionKeyRetrieverFactory;
        this.dataServerAdapter = dataServerAdapter;
        this.connectResultResponseSanitizer = connectResultResponseSanitizer;
        // Core size, maximum size and idle time-to-live in seconds come from threadPoolProperties.
        // A SynchronousQueue stores no tasks, so a task is only handed off when a thread can take
        // it at once. THREAD_POOL_RETRY_POLICY retries only on RejectedExecutionException. Its
        // backoff waits 100 ms, then 150, 225, 337.5 and so on, multiplying by 1.5 up to the 10
        // 000 ms cap: 100 × 1.5^11 is about 8 650 ms, and the next step, about 12 975 ms, is cut
        // to 10 000.
        this.completableFutureSecurityContextThreadPoolExecutor =
                new CompletableFutureSecurityContextThreadPoolExecutor(
                        threadPoolProperties.getThreadPoolSize(),
                        threadPoolProperties.getMaxThreadPoolSize(),
                        threadPoolProperties.getIdleThreadTtlSeconds(),
                        TimeUnit.SECONDS,
                        new SynchronousQueue<>());
        this.connectionHelperService = connectionHelperService;
    }

    // Returns the settings for a connection posted as a DataConnection. Only SqlConnection
    // instances are accepted; anything else fails checkState with IllegalStateException before any
    // other work.
    @Operation(summary = "getConnectionSettings", operationId = "getConnectionSettings")
    @RequestMapping(value = "/getConnectionSettings", method = RequestMethod.POST)
    @Instrumented("getConnectionSettings")
    public GetConnectionSettingsResultPresModel getConnectionSettings(
            @Parameter(required = true) @RequestBody(required = true) DataConnection dataConnection) {
        Preconditions.checkState(dataConnection instanceof SqlConnection);
        SqlConnection connection = (SqlConnection) dataConnection;

        // Attributes are resolved against ParameterScope.EMPTY rather than a scope from the
        // request, and the same empty scope is handed to the sanitizer below.
        ParameterScope parameterScope = ParameterScope.EMPTY;
        Map<String, String> attrs = connection.getConnectionAttributes(parameterScope);
        Preconditions.checkNotNull(attrs);
        // The resolved map must carry a "class" entry; a connection without one is rejected with
        // IllegalStateException.
        Preconditions.checkState(attrs.containsKey("class"));

        // Sanitizers require a DataConnection so we pass it here in order to prevent unnecessary
        // object transformations.
        MaestroDocumentSanitizer.sanitize((DataConnection) connection, parameterScope, false);
        // ensureExisting is applied to the session before the service call. The result is returned
        // as the service gives it, without the response sanitizer used by the connect endpoints.
        GetConnectionSettingsResultPresModel result =
                connectionService.getConnectionSettings(
                        connection,
                        SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
        return result;
    }

    // Connects from dialog parameters. connectionClass must be non-null and non-empty, or
    // IllegalArgumentException is thrown, and connectionParams must be non-null, or
    // NullPointerException is thrown.
    @Operation(summary = "connectDialog", operationId = "connectDialog")
    @RequestMapping(value = "/connectDialog", method = RequestMethod.POST)
    @Instrumented("connectDialog")
    public ConnectToServerResultPresModel connectDialog(
            @Parameter(required = true) @RequestBody(required = true)
                    ConnectDialogParamsPresModel dlgConnectionParams,
            HttpServletRequest request) {
        Preconditions.checkNotNull(dlgConnectionParams);

        // connectionAttributes and connectionClass should be present
        Preconditions.checkArgument(!StringUtils.isEmpty(dlgConnectionParams.connectionClass));
        Preconditions.checkNotNull(dlgConnectionParams.connectionParams);

        // The value this sanitize call returns is discarded, so only its effect on
        // connectionParams itself matters before the service call.
        MaestroDocumentSanitizer.sanitize(dlgConnectionParams.connectionParams);
        FlowEditSession flowEditSession =
                SecurityUtils.ensureExisting(appContext.getFlowEditSession());
        ConnectToServerResultPresModel result =
                connectionService.connectDialog(dlgConnectionParams, flowEditSession);

        // The result is sanitized under the dialog's connectionId with the request locale; when
        // the sanitizer returns an empty Optional, the endpoint answers with a null body.
        return connectResultResponseSanitizer
                .sanitizeSingleResult(
                        dlgConnectionParams.connectionId, result, flowEditSession, request.getLocale())
                .orElse(null);
    }

    @Operation(summary = "connect", operationId = "connect")
    @RequestMapping(value = "/connect", method = RequestMethod.POST)
    @Instrumented("connect")
    public ConnectToServerResultPresModel connectToServer(
            @Parameter(required = true) @RequestBody(required = true) ConnectRequest connectRequest,
            HttpServletRequest request) {
        // Fresh params are filled from the request: the id as given, and the attributes as the map
        // returned by the sanitizer.
        ConnectToServerParamsPresModel params = new ConnectToServerParamsPresModel();

        Preconditions.checkNotNull(connectRequest);
        Preconditions.checkNotNull(connectRequest.getConnectionAttributes());

        // Taken directly from the app context; getUserId is called on it only inside the override
        // branch below, while the service and the sanitizer receive it as is.
        FlowEditSession flowEditSession = appContext.getFlowEditSession();
        Locale locale = request.getLocale();

        params.connectionId = connectRequest.getConnectionId();
        // Sanitizer requires a Map<String, String> so we pass it here in order to prevent
        // unnecessary object transformations.
        params.connectionAttributes =
                MaestroDocumentSanitizer.sanitize(connectRequest.getConnectionAttributes());
        // In override mode, the host is pointed at getDataServerUrl() and the session's user id,
        // turned into text with String.valueOf, is attached. Both helpers act on the already
        // sanitized map, so sanitizing runs before, not after, these additions.
        if (dataServerAdapter.shouldOverrideDataServerFromFlow()) {
            URL url = dataServerAdapter.getDataServerUrl();
            SqlProxyConnectionHelper.updateHostForSqlProxyConnection(
                    params.connectionAttributes, url);
            String userId = String.valueOf(flowEditSession.getUserId());
            SqlProxyConnectionHelper.attachUserForSqlProxyConnection(params.connectionAttributes, userId);
        }

        ConnectToServerResultPresModel result =
                connectionService.connectToServer(params, flowEditSession, locale);

        // The sanitized result is keyed by the request's connection id and uses the same locale
        // the service received.
        return connectResultResponseSanitizer
                .sanitizeSingleResult(
                        connectRequest.getConnectionId(), result, flowEditSession, locale)
                .orElse(null);
    }

    // Clones an existing connection under a new id. The modified settings are sanitized inline
    // before the service sees them, and the result is sanitized under the new id, not the original
    // one.
    @Operation(summary = "cloneConnection", operationId = "cloneConnection")
    @RequestMapping(value = "/cloneConnection", method = RequestMethod.POST)
    @Instrumented("cloneConnection")
    public ConnectToServerResultPresModel cloneConnection(
            @Parameter(required = true) @RequestBody(required = true)
                    CloneConnectionRequest cloneConnectionRequest,
            HttpServletRequest request) {
        Preconditions.checkNotNull(cloneConnectionRequest);

        FlowEditSession flowEditSession = appContext.getFlowEditSession();
        Locale locale = request.getLocale();

        ConnectToServerResultPresModel result =
                connectionService.cloneConnection(
                        cloneConnectionRequest.getOriginalConnectionId(),
                        cloneConnectionRequest.getNewConnectionId(),
                        MaestroDocumentSanitizer.sanitize(cloneConnectionRequest.getModifiedSettings()),
                        flowEditSession,
                        locale);

        return connectResultResponseSanitizer
                .sanitizeSingleResult(
                        cloneConnectionRequest.getNewConnectionId(), result, flowEditSession, locale)
                .orElse(null);
    }

    // Lists server objects for attributes that may still hold parameter references. The request's
    // parameter scope resolves them into a concrete map, which is sanitized and written back into
    // params before the service call.
    @Operation(summary = "listServerObjects", operationId = "listServerObjects")
    @RequestMapping(value = "/listServerObjects", method = RequestMethod.POST)
    @Instrumented("listServerObjects")
    public ListServerObjectsResultPresModel listServerObjects(
            @Parameter(required = true) @RequestBody(required = true) ListServerObjectsRequest request) {
        Preconditions.checkNotNull(request);
        ListServerObjectsParamsPresModelWithParameters params = request.getParams();
        Preconditions.checkNotNull(params);
        Preconditions.checkNotNull(params.connectionAttributes);

        // The parameter scope comes from the request, not from params, and a null scope is
        // rejected.
        ParameterScope parameterScope = request.getParameterScope();
        Preconditions.checkNotNull(parameterScope);
        HashMap<String, String> resolvedConnectionAttributes =
                params.getConnectionAttributes(parameterScope);
        // A null resolved map is rejected. The resolved, sanitized map then replaces
        // connectionAttributes as declared on ListServerObjectsParamsPresModel, so the service
        // receives resolved values instead of the raw request attributes.
        Preconditions.checkNotNull(resolvedConnectionAttributes);

        ((ListServerObjectsParamsPresModel) params).connectionAttributes =
                MaestroDocumentSanitizer.sanitize(resolvedConnectionAttributes);
        // connectionInfo travels beside params in the request and must be non-null.
        ConnectionInfoPresModel connectionInfo = request.getConnectionInfo();
        Preconditions.checkNotNull(connectionInfo);

        ListServerObjectsResultPresModel result =
                connectionService.listServerObjects(
                        params,
                        connectionInfo,
                        SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
        return result;
    }

    // Has no request body; it checks the current flow edit session with ensureExisting and passes
    // it to removeAllConnections.
    @Operation(summary = "removeAllConnections", operationId = "removeAllConnections")
    @RequestMapping(value = "/connections", method = RequestMethod.DELETE)
    @Instrumented("removeAllConnections.connections")
    public void removeAllConnections() {
        connectionService.removeAllConnections(
                SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
    }

    /**
     * Removes the connection with the given id
     *
     * @param connectionId The id of the connection.
     */
    @Operation(summary = "removeConnection", operationId = "removeConnection")
    @RequestMapping(value = "/{connectionId}", method = RequestMethod.DELETE)
    @Instrumented("removeConnection")
    public void removeConnection(
            @PathVariable("connectionId") String connectionId) {
        Preconditions.checkNotNull(connectionId);
        connectionService.removeConnection(
                connectionId, SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
    }

    /**
     * Removes connections with the given ids
     *
     * @param connectionIdsToRemove The ids of the connections.
     */
    @Operation(summary = "removeConnections", operationId = "removeConnections")
    @RequestMapping(value = "/removeConnections", method = RequestMethod.POST)
    @Instrumented("removeConnections")
    public void removeConnections(
        @Parameter(required = true) @RequestBody(required = true) List<String> connectionIdsToRemove)
    {
        Preconditions.checkNotNull(connectionIdsToRemove);
        // Ids are removed one at a time in list order, each with its own ensureExisting check. An
        // empty list does nothing, and a duplicate id leads to a second removeConnection call. An
        // exception on one id stops the loop, leaving earlier ids removed and later ones
        // untouched.
        for (String connectionIdToRemove : connectionIdsToRemove) {
            connectionService.removeConnection(
                connectionIdToRemove, SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
        }
    }

    /**
     * Edits the connection with the given id
     *
     * @param connectionId The id of the connection.
     * @param params The connection edit information
     */
    @Operation(summary = "editConnection", operationId = "editConnection")
    @RequestMapping(value = "/{connectionId}", method = RequestMethod.PUT)
    @Instrumented("editConnection")
    public ConnectToServerResultPresModel editConnection(
            @PathVariable("connectionId") String connectionId,
            @Parameter(required = true) @RequestBody(required = true)
                    ConnectToServerParamsPresModel params, HttpServletRequest request) {
        Preconditions.checkNotNull(connectionId);
        Preconditions.checkNotNull(params);
        Preconditions.checkNotNull(params.connectionAttributes);
        // The id in the path and the id in the body must match exactly, case included; a mismatch,
        // including a null body id, throws IllegalArgumentException.
        Preconditions.checkArgument(StringUtils.equals(connectionId, params.connectionId));

        // The sanitized map replaces the body's attributes before the edit, and the returned
        // result is sanitized under the path id with the request locale.
        params.connectionAttributes = MaestroDocumentSanitizer.sanitize(params.connectionAttributes);

        FlowEditSession flowEditSession =
                SecurityUtils.ensureExisting(appContext.getFlowEditSession());

        ConnectToServerResultPresModel result =
                connectionService.editConnection(params, flowEditSession);

        return connectResultResponseSanitizer
                .sanitizeSingleResult(connectionId, result, flowEditSession, request.getLocale())
                .orElse(null);
    }

    /**
     * Sets the user's workgroup connection.
     *
     * @param accessToken The user's access token.
     * @param refreshToken The user's refresh token.
     * @param server The server URL.
     */
    @Operation(summary = "setUpWorkgroupConnection", operationId = "setUpWorkgroupConnection")
    @RequestMapping(value = "/setUpWorkgroupConnection", method = RequestMethod.PUT)
    @Instrumented("setUpWorkgroupConnection")
    public void setUpWorkgroupConnection(
            @RequestParam(required = true) String accessToken,
            @RequestParam(required = true) String refreshToken,
            @RequestParam(required = true) String server) {
        Preconditions.checkNotNull(accessToken);
        Preconditions.checkNotNull(refreshToken);
        Preconditions.checkNotNull(server);

        // Only the session and the three request values come from the caller; the five trailing
        // arguments are always passed as empty strings from this endpoint.
        connectionService.setUpWorkgroupConnection(
                SecurityUtils.ensureExisting(appContext.getFlowEditSession()),
                accessToken,
                refreshToken,
                server,
                "",
                "",
                "",
                "",
                "");
    }

    /**
     * Search for all schemas (similar to databases in MySQL, etc.) for the given connectionId and
     * connection info
     *
     * @param connectionId The id of the connection.
     * @param searchTerm The search term to use.
     * @param searchType The search type to use.
     * @return A list of schema names.
     * @throws ConnectionIdEmptyException Thrown if connectionId is empty
     * @throws EmptySearchTypeException Thrown if searchType is empty
     */
    @Operation(summary = "slowSearchSchemas", operationId = "slowSearchSchemas")
    @RequestMapping(value = "/{connectionId}/schemas", method = RequestMethod.GET)
    @Instrumented("slowSearchSchemas")
    public List<String> slowSearchSchemas(
            @PathVariable("connectionId") String connectionId,
            @RequestParam(value = "q", required = false) String searchTerm,
            @RequestParam(value = "t", required = false) String searchType)
            throws ConnectionIdEmptyException, EmptySearchTypeException {

        // A null id fails with NullPointerException. An empty one gets the dedicated
        // ConnectionIdEmptyException carrying an INVALID_ARGUMENT client status.
        Preconditions.checkNotNull(connectionId);
        if (StringUtils.isEmpty(connectionId)) {
            throw new ConnectionIdEmptyException(
                    new ServerStatusInfo(
                            new TableauErrorCode(1079601437),
                            TableauErrorSource.Client,
                            TableauStatusCode.INVALID_ARGUMENT));
        }
        // StringUtils.isEmpty treats null as empty, so omitting the optional "t" parameter is
        // rejected here. "q" has no such check and may reach the service as null.
        if (StringUtils.isEmpty(searchType)) {
            throw new EmptySearchTypeException(
                    new ServerStatusInfo(
                            new TableauErrorCode(2026489208),
                            TableauErrorSource.Client,
                            TableauStatusCode.INVALID_ARGUMENT));
        }

        // The text of searchType is mapped to a MetadataSearchType just before the call, and the
        // last argument is passed as null.
        return connectionService.slowSearchSchemas(
                SecurityUtils.ensureExisting(appContext.getFlowEditSession()),
                connectionId,
                searchTerm,
                searchTypeToMetadataSearchType(searchType),
                null);
    }

    /**
     * Search for all tables for the given connectionId, schema and connection info
     *
     * @param connectionId The id of the connection.
     * @param schema The schema name
     * @param searchTerm The search term to use.
     * @param searchType The search type to use
     * @return A list of matching tables.
     * @throws ConnectionIdEmptyException Thrown if connectionId is empty
     * @throws DatabaseIdEmptyException Thrown if schema is empty
     * @throws EmptySearchTypeException Thrown if searchType is empty
     */
    @Operation(summary = "slowSearchTables", operationId = "slowSearchTables")
    @RequestMapping(value = "/{connectionId}/schemas/{schema}/tables", method = RequestMethod.GET)
    public List<Table> slowSearchTables(
            @PathVariable("connectionId") String connectionId,
            @PathVariable("schema") String schema,
            @RequestParam(value = "q", required = false) String searchTerm,
            @RequestParam(value = "t", required = false) String searchType)
            throws ConnectionIdEmptyException,
                    DatabaseIdEmptyException,
                    EmptySearchTypeException {
        // Checks run in a fixed order: a null connection id or schema first
        // (NullPointerException), then empty connection id, empty schema and empty search type,
        // each with its own exception and a client INVALID_ARGUMENT status. For example, id "c1",
        // schema "" and no "t" give DatabaseIdEmptyException, because the schema check comes
        // before the search type check.
        Preconditions.checkNotNull(connectionId);
        Preconditions.checkNotNull(schema);
        if (StringUtils.isEmpty(connectionId)) {
            throw new ConnectionIdEmptyException(
                    new ServerStatusInfo(
                            new TableauErrorCode(2012234013),
                            TableauErrorSource.Client,
                            TableauStatusCode.INVALID_ARGUMENT));
        }
        if (StringUtils.isEmpty(schema)) {
            throw new DatabaseIdEmptyException(
                    new ServerStatusInfo(
                            new TableauErrorCode(-239916492),
                            TableauErrorSource.Client,
                            TableauStatusCode.INVALID_ARGUMENT));
        }
        if (StringUtils.isEmpty(searchType)) {
            throw new EmptySearchTypeException(
                    new ServerStatusInfo(
                            new TableauErrorCode(-442736895),
                            TableauErrorSource.Client,
                            TableauStatusCode.INVALID_ARGUMENT));
        }

        // The schema from the path is passed with the optional search term and the mapped search
        // type; the final argument is null, as in slowSearchSchemas.
        return connectionService.slowSearchTables(
                SecurityUtils.ensureExisting(appContext.getFlowEditSession()),
                connectionId,
                schema,
                searchTerm,
                searchTypeToMetadataSearchType(searchType),
                null);
    }

    /**
     * Retrieve the prompt for the data source dialog
     *
     * @param connectionId The id of the connection.
     * @param params The connection params
     * @return VariablePromptDialog structure.
     */
    @Operation(summary = "getPromptDialogVariablesInfo", operationId = "getPromptDialogVariablesInfo")
    @RequestMapping(
            value = "/{connectionId}/getPromptDialogVariablesInfo",
            method = RequestMethod.POST)
    public VariablePromptDialog getPromptDialogVariablesInfo(
            @PathVariable("connectionId") String connectionId,
            @Parameter(required = true) @RequestBody(required = true)
                    VariablePromptDialogParamsPresModel params) {
        // Every listed field must be present, and the body's connectionId must equal the path id.
        // The attributes are then replaced by their sanitized form before the service builds the
        // prompt dialog.
        Preconditions.checkNotNull(connectionId);
        Preconditions.checkNotNull(params);
        Preconditions.checkNotNull(params.connectionAttributes);
        Preconditions.checkNotNull(params.tableName);
        Preconditions.checkArgument(StringUtils.equals(connectionId, params.connectionId));

        params.connectionAttributes = MaestroDocumentSanitizer.sanitize(params.connectionAttributes);

        return connectionService.getPromptDialogVariablesInfo(
                params, SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
    }

    /**
     * Retrieve list of fields (columns) given a connection (including any metadata connections) and
     * a selected relation -- used to power the "Fields" view in Prep.
     *
     * @param connectionId The id of the connection.
     * @param params The ListFieldsRequest containing parameter scope, relation and connection
     *     attributes
     * @return ListFieldsResponse structure containing list of fields and isValid.
     */
    @Operation(summary = "listFields", operationId = "listFields")
    @RequestMapping(value = "/{connectionId}/listFields", method = RequestMethod.POST)
    @Instrumented("listFields")
    public ListFieldsResponse listFields(
            @PathVariable("connectionId") String connectionId,
            @Parameter(required = true) @RequestBody(required = true) ListFieldsRequest params)
            throws VizportalApiException, VizportalQueryException {
        // The attributes are resolved once in these checks only to reject a null result, and
        // resolved again below for actual use.
        Preconditions.checkNotNull(connectionId);
        Preconditions.checkNotNull(params);
        Preconditions.checkNotNull(params.getRelation());
        Preconditions.checkNotNull(params.getParameterScope());
        Preconditions.checkNotNull(params.getConnectionAttributes(params.getParameterScope()));

        ParameterScope parameterScope = params.getParameterScope();

        Map<String, String> resolvedConnectionAttributes =
                params.getConnectionAttributes(parameterScope);
        FlowEditSession flowEditSession =
                SecurityUtils.ensureExisting(appContext.getFlowEditSession());

        // Everything after this works on the returned map: path rewriting and decryption, user
        // attributes, host override and the dbname swap.
        HashMap<String, String> connectionAttributes =
                MaestroDocumentSanitizer.sanitize(resolvedConnectionAttributes);

        // Resolve paths & decrypt items.
        DocumentRelativePathRewriter.rewriteConnectionAttributes(
                connectionId,
                connectionAttributes,
                relativePathResolverFactory.create(flowEditSession),
                encryptionKeyRetrieverFactory.create(flowEditSession));

        // A missing "class" entry reads as the empty string, which takes the ordinary path below,
        // not the sqlproxy one.
        String connectionClass = connectionAttributes.getOrDefault("class", "");

        // The sqlproxy branch looks up a published datasource from the projectLuid, projectName
        // and datasourceName attributes. If one is found, its content URL is stored as dbname
        // before connecting.
        if (connectionClass.equals("sqlproxy")) {
            // Attach the actor's user id to the sqlproxy connection
            addServerUserAttrs(connectionAttributes);

            // The host override runs after addServerUserAttrs, so the user entries and the new
            // host are both in the map when the temporary connection is opened.
            if (dataServerAdapter.shouldOverrideDataServerFromFlow()) {
                URL url = dataServerAdapter.getDataServerUrl();
                SqlProxyConnectionHelper.updateHostForSqlProxyConnection(connectionAttributes, url);
            }

            // A new adaptor per request supplies the server auth info used for the lookup, which
            // also gets a new REST API client instance.
            final VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

            Optional<DatasourceInfo> datasourceInfo =
                    DatasourcePublishUtil.getPublishedDatasourceInProject(
                            connectionAttributes.get("projectLuid"),
                            connectionAttributes.get("projectName"),
                            connectionAttributes.get("datasourceName"),
                            serverAdaptor.getServerAuthInfo(),
                            new VizportalRestApiClientV23());
            // projectName and datasourceName are dropped once the lookup has read them, so they
            // are not among the attributes the metadata provider connects with; projectLuid stays
            // in the map.
            connectionAttributes.remove("projectName");
            connectionAttributes.remove("datasourceName");

            // No matching datasource yields an empty field list with isValid false instead of an
            // error, and no connection is attempted.
            if (!datasourceInfo.isPresent()) {
                return new ListFieldsResponse(Collections.emptyList(), false);
            }
            // Example: a datasource found with content URL "sales" leaves the map with dbname
            // "sales", overwriting any dbname that was there before.
            connectionAttributes.put("dbname", datasourceInfo.get().getContentUrl());
        }

        // The provider is built from the final attribute map, and getFieldsAndKeys below receives
        // that same map explicitly.
        SimpleConnectionMetadataProvider connectionMetadataProvider =
                new SimpleConnectionMetadataProvider(connectionId, connectionAttributes);

        // Only connect (and later disconnect) if there is no existing connection.
        boolean isAlreadyConnected =
                connectionMetadataProvider.isConnected(connectionId, flowEditSession);

        // Opening and querying both sit inside the try. The finally block therefore closes a
        // connection opened here even when establishConnection or getFieldsAndKeys throws, and
        // leaves a connection that existed beforehand open.
        try {
            if (!isAlreadyConnected) {
                connectionMetadataProvider.establishConnection(
                        connectionId, flowEditSession, parameterScope);
            }
            // Only the left element of the pair returned by getFieldsAndKeys is sent back, paired
            // with isValid true.
            return new ListFieldsResponse(
                    connectionMetadataProvider
                            .getFieldsAndKeys(
                                    connectionId,
                                    connectionAttributes,
                                    params.getRelation(),
                                    parameterScope,
                                    flowEditSession)
                            .getLeft(),
                    true);
        } catch (TableNotFoundException | ConnectionErrorException e) {
            // A missing table or failed connection is reported as an empty list with isValid
            // false, not as an HTTP error. The controller's ConnectionErrorException handler is
            // therefore not reached from this method.
            return new ListFieldsResponse(new LinkedList<>(), false);
        } catch (LoomException e) {
            // Any other LoomException is rethrown unchecked, wrapped in LoomRuntimeException with
            // a fixed error code.
            throw new LoomRuntimeException(new TableauErrorCode(-1917803101), e);
        } finally {
            // Disconnect since this is a temporary connection
            if (!isAlreadyConnected) {
                // closeConnection is static and keyed by the same connection id and session that
                // isConnected and establishConnection used.
                SimpleConnectionMetadataProvider.closeConnection(connectionId, flowEditSession);
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    // Support for LoadAllConnections endpoint
    //////////////////////////////////////////////////////////////////

    private void connectDataConnectionAndPutResult(
            DataConnection dataConnection,
            LoomDoc loomDoc,
            FlowEditSession flowEditSession,
            Locale locale,
            Map<String, ConnectToServerResultPresModel> connectResults,
            Map<String, Map<String, String>> connectionInfoWithCredsMap) {
        // Connects one document connection and records the result under its id. It runs on pool
        // threads in the parallel path, so connectResults must accept concurrent puts there.
        // Attributes are resolved with the document's parameters into a new HashMap.
        String connectionId = dataConnection.getId();
        HashMap<String, String> connectionAttributes =
                new HashMap<>(dataConnection.getConnectionAttributes(loomDoc.getParameters()));
        // sqlproxy connections are skipped entirely, with no connect call and no entry in
        // connectResults. connectQueryDataConnectionAndPutResult therefore connects sqlproxy-based
        // query connections directly, since there is no connected base to clone.
        if (SqlProxyConnectionHelper.isSqlProxyConnection(connectionAttributes)) {
            return;
        }

        // Saved attributes are looked up by this connection's id, and only a non-null, non-empty
        // entry triggers keychain reconciliation; otherwise the document's own attributes are
        // used. The whole saved map is passed to the resolver, and the cast throws
        // ClassCastException if the connection is not a SqlConnection.
        Map<String, String> connectionInfoWithCreds = connectionInfoWithCredsMap.get(connectionId);
        if (connectionInfoWithCreds != null && !connectionInfoWithCreds.isEmpty()) {
            connectionAttributes =
                    LoomDocConnectionKeychainResolver
                            .reconcileDocConnectionWithKeychainAndReturnMinervaConnectionAttributes(
                                    (SqlConnection) dataConnection,
                                    loomDoc.getParameters(),
                                    connectionInfoWithCredsMap);
        }
        // The params carry this connection's id and the chosen attribute map. The put below
        // replaces any earlier result stored under the same id, which is what happens when the
        // serial fallback runs after a partial parallel pass.
        ConnectToServerParamsPresModel pm = new ConnectToServerParamsPresModel();
        pm.connectionId = connectionId;
        pm.connectionAttributes = connectionAttributes;
        ConnectToServerResultPresModel result =
                connectionService.connectToServer(pm, flowEditSession, locale);
        connectResults.put(connectionId, result);
    }

    // Connects one query data connection, whose attributes layer over a base connection found by
    // getBaseConnectionId in loomDoc.getConnections(). The result is stored under the query
    // connection's own id.
    private void connectQueryDataConnectionAndPutResult(
            QueryDataConnection qdc,
            LoomDoc loomDoc,
            FlowEditSession flowEditSession,
            Locale locale,
            Map<String, ConnectToServerResultPresModel> connectResults) {
        String qdcId = qdc.getId();
        Map<String, String> qdcConnectionAttributes =
                qdc.getConnectionAttributes(loomDoc.getParameters());
        Map<String, String> baseConnectionAttributes =
                loomDoc.getConnections()
                        .get(qdc.getBaseConnectionId())
                        .getConnectionAttributes(loomDoc.getParameters());

        // don't need to call clone for sqlproxy connections.
        if (SqlProxyConnectionHelper.isSqlProxyConnection(baseConnectionAttributes)) {
            // Base attributes are copied first and the query connection's attributes put over
            // them, so on a shared key the query connection wins. For example, base
            // {"class":"sqlproxy","dbname":"a"} plus query {"dbname":"b"} gives
            // {"class":"sqlproxy","dbname":"b"}.
            HashMap<String, String> combinedConnectionAttributes =
                    new HashMap<>(baseConnectionAttributes);
            combinedConnectionAttributes.putAll(qdcConnectionAttributes);
            // Override handling mirrors connectToServer, with host from getDataServerUrl() and
            // user id from the session, applied to the combined map only.
            if (dataServerAdapter.shouldOverrideDataServerFromFlow()) {
                URL url = dataServerAdapter.getDataServerUrl();
                SqlProxyConnectionHelper.updateHostForSqlProxyConnection(
                        combinedConnectionAttributes, url);
                String userId = String.valueOf(flowEditSession.getUserId());
                SqlProxyConnectionHelper.attachUserForSqlProxyConnection(
                        combinedConnectionAttributes, userId);
            }
            ConnectToServerParamsPresModel pm = new ConnectToServerParamsPresModel();
            pm.connectionId = qdcId;
            pm.connectionAttributes = combinedConnectionAttributes;
            ConnectToServerResultPresModel result =
                    connectionService.connectToServer(pm, flowEditSession, locale);
            connectResults.put(qdcId, result);
        } else {
            // A non-sqlproxy base is cloned from the base id into the query connection id, with
            // the query attributes as modified settings. Both callers handle all document
            // connections before any query connection, so the base has already gone through
            // connectDataConnectionAndPutResult.
            ConnectToServerResultPresModel result =
                    connectionService.cloneConnection(
                            qdc.getBaseConnectionId(),
                            qdc.getId(),
                            qdcConnectionAttributes,
                            flowEditSession,
                            locale);
            connectResults.put(qdcId, result);
        }
    }

    // Runs the connects on the pool in two phases. It returns false if anything in either phase
    // threw, so the caller can redo the work serially, and true when both waits completed.
    private boolean loadAllConnectionsInParallel(
            LoomDoc loomDoc,
            FlowEditSession flowEditSession,
            ConcurrentHashMap<String, ConnectToServerResultPresModel> connectResults,
            Locale locale,
            boolean enableDataConnections,
            Map<String, Map<String, String>> connectionInfoWithCredsMap) {
        // Starts true and is set to false only in the catch block below.
        AtomicBoolean success = new AtomicBoolean(true);
        List<CompletableFuture<?>> connectDataConnectionFutures = new ArrayList<>();
        List<CompletableFuture<Void>> connectQueryDataConnectionFutures = new ArrayList<>();

        try {
            // Phase one submits one task per document connection; each lambda captures its own
            // entry, and results land in the shared ConcurrentHashMap from pool threads.
            for (Entry<String, DataConnection> entry : loomDoc.getConnections().entrySet()) {
                CompletableFuture<?> future =
                        completableFutureSecurityContextThreadPoolExecutor.runAsyncWithRetryPolicy(
                                () ->
                                        connectDataConnectionAndPutResult(
                                                entry.getValue(),
                                                loomDoc,
                                                flowEditSession,
                                                locale,
                                                connectResults,
                                                connectionInfoWithCredsMap),
                                THREAD_POOL_RETRY_POLICY);
                connectDataConnectionFutures.add(future);
            }
            CompletableFuture<Void> allConnectDataConnectionTasks =
                    CompletableFuture.allOf(
                            connectDataConnectionFutures.toArray(new CompletableFuture[0]));
            // join blocks the request thread until every phase-one task ends, and throws
            // CompletionException if any failed, jumping to the catch. With no connections, allOf
            // over an empty array completes at once. Phase two starts only after this join, so
            // each base connection is handled before a query connection clones it.
            allConnectDataConnectionTasks.join();

            // Query data connections are handled only when enableDataConnections is set; otherwise
            // the method returns true right after phase one.
            if (enableDataConnections) {
                for (Entry<String, QueryDataConnection> entry :
                        loomDoc.getDataConnections().entrySet()) {
                    connectQueryDataConnectionFutures.add(
                            completableFutureSecurityContextThreadPoolExecutor.runAsyncWithRetryPolicy(
                                    () ->
                                            connectQueryDataConnectionAndPutResult(
                                                    entry.getValue(),
                                                    loomDoc,
                                                    flowEditSession,
                                                    locale,
                                                    connectResults),
                                    THREAD_POOL_RETRY_POLICY));
                }
                CompletableFuture<Void> allQueryDataConnectionTasks =
                        CompletableFuture.allOf(
                                connectQueryDataConnectionFutures.toArray(new CompletableFuture[0]));
                allQueryDataConnectionTasks.join();
            }
        } catch (Exception ex) {
            // Any exception from submission or from either join lands here. connectResults may
            // already hold some results, and the serial pass the caller then runs stores its own
            // result for each connection again.
            logger.error(
                    "Something really bad happened! Defaulting to make connections serially. Exception: ",
                    ex);
            success.set(false);
            // cancel completes each unfinished future as cancelled; on a CompletableFuture the
            // true flag does not interrupt a task that is already running. The query-phase list is
            // still empty if the failure came in phase one.
            for (Future<?> future : connectDataConnectionFutures) {
                future.cancel(true);
            }
            for (Future<?> future : connectQueryDataConnectionFutures) {
                future.cancel(true);
            }
        }
        // False only if the catch block ran.
        return success.get();
    }

    // Same two phases as the parallel path, run in order on the calling thread. An exception
    // propagates to the caller, leaving connectResults partly filled.
    private void loadAllConnectionsSerially(
            LoomDoc loomDoc,
            FlowEditSession flowEditSession,
            ConcurrentHashMap<String, ConnectToServerResultPresModel> connectResults,
            Locale locale,
            boolean enableDataConnections,
            Map<String, Map<String, String>> connectionInfoWithCredsMap) {
        for (Entry<String, DataConnection> entry : loomDoc.getConnections().entrySet()) {
            connectDataConnectionAndPutResult(
                    entry.getValue(),
                    loomDoc,
                    flowEditSession,
                    locale,
                    connectResults,
                    connectionInfoWithCredsMap);
        }

        if (enableDataConnections) {
            for (Entry<String, QueryDataConnection> entry : loomDoc.getDataConnections().entrySet()) {
                connectQueryDataConnectionAndPutResult(
                        entry.getValue(), loomDoc, flowEditSession, locale, connectResults);
            }
        }
    }

    // Loads all connections of the posted document and returns the results together with the
    // document's connections map, read after loadAllConnections has run. The flowLuid path segment
    // is optional; without it, saved attributes are requested with the empty string.
    @Operation(
            summary = "loadAllConnectionsAndGetDocConnections",
            operationId = "loadAllConnectionsAndGetDocConnections")
    @RequestMapping(
            value = {
                "/loadAllConnectionsAndGetDocConnections",
                "/loadAllConnectionsAndGetDocConnections/{flowLuid}"
            },
            method = RequestMethod.POST)
    @Instrumented("loadAllConnectionsAndGetDocConnections")
    public LoadAllConnectionsAndGetDocConnectionsResponse loadAllConnectionsAndGetDocConnections(
            @Parameter(description = "loomDoc") @RequestBody LoomDoc loomDoc,
            @PathVariable("flowLuid") Optional<String> flowLuid,
            HttpServletRequest request) {
        Locale locale = request.getLocale();
        Map<String, ConnectToServerResultPresModel> connectResults =
                loadAllConnections(loomDoc, locale, flowLuid);
        return new LoadAllConnectionsAndGetDocConnectionsResponse(
                connectResults, loomDoc.getConnections());
    }

    // Entry point without a flow luid. It delegates with Optional.empty(), so saved attributes are
    // requested for "", and it returns only the result map.
    @Deprecated
    @Operation(summary = "loadAllConnections", operationId = "loadAllConnections")
    @RequestMapping(value = "/loadAllConnections", method = RequestMethod.POST)
    @Instrumented("loadAllConnections")
    public Map<String, ConnectToServerResultPresModel> loadAllConnections(
            @Parameter(description = "loomDoc") @RequestBody LoomDoc loomDoc,
            HttpServletRequest request)
            throws LoomException {
        Locale locale = request.getLocale();
        return loadAllConnections(loomDoc, locale, Optional.empty());
    }

    /**
     * Load all connections.
     *
     * @param loomDoc the Loom doc
     * @param locale the locale
     * @param flowLuid the flow luid
     * @return the map
     */
    public Map<String, ConnectToServerResultPresModel> loadAllConnections(
            LoomDoc loomDoc, Locale locale, Optional<String> flowLuid) {
        // The document is sanitized before any connection is read from it, so both connect paths
        // start from the sanitized state.
        MaestroDocumentSanitizer.sanitize(loomDoc);

        // Taken directly from the app context; it is used for getDraftId only when saved
        // attributes exist, and is passed to each connect call.
        FlowEditSession flowEditSession = appContext.getFlowEditSession();
        ConcurrentHashMap<String, ConnectToServerResultPresModel> connectResults =
                new ConcurrentHashMap<>();

        // An absent flow luid becomes "", and an empty returned map skips all the keychain steps
        // below.
        Map<String, Map<String, String>> connectionInfoWithCredsMap = connectionHelperService.getSavedConnectionAttributesForFlow(flowLuid.orElse(""));
        if(!connectionInfoWithCredsMap.isEmpty()) {
            // fix all sqlproxy connections to have updated host and username for connection on the prep server
            LoomDocConnectionKeychainResolver.fixSqlProxyConnectionAttributes(loomDoc, connectionInfoWithCredsMap, dataServerAdapter, Integer.toString(appContext.getAuthenticationInfo().getActor().getUserId()));

            // update flow connection oauth attributes
            LoomDocConnectionKeychainResolver.updateFlowConnectionOAuthAttributes(loomDoc, connectionInfoWithCredsMap);

            // attach instance url to prediction node predictionServer connection attribute
            LoomDocConnectionKeychainResolver.attachInstanceUrlToPredictionNodes(loomDoc, connectionInfoWithCredsMap);

            // setInitialSqlPassthroughConnectionAttributes also receives the session's draft id.
            // All these resolver calls run in the order written and before any connection is made,
            // so both connect paths work from the document as they leave it.
            LoomDocConnectionKeychainResolver.setInitialSqlPassthroughConnectionAttributes(loomDoc, connectionInfoWithCredsMap, flowEditSession.getDraftId());

            // attach SqlInitials to connections
            LoomDocConnectionKeychainResolver.fixUpInitialSql(loomDoc, connectionInfoWithCredsMap);
        }

        // Serial is the default: with "parallelizeLoadAllConnections" off, shouldDoSerially is
        // true and the parallel attempt never runs.
        boolean shouldDoSerially =
                !FeatureFlags.isFeatureFlagEnabled("parallelizeLoadAllConnections");

        // "enableDataConnections" decides, for both paths, whether query data connections are
        // connected at all.
        boolean enableDataConnections =
                FeatureFlags.isFeatureFlagEnabled("enableDataConnections");

        if (!shouldDoSerially) {
            boolean successfullyLoadedAllConnectionsInParallel =
                    loadAllConnectionsInParallel(
                            loomDoc,
                            flowEditSession,
                            connectResults,
                            locale,
                            enableDataConnections,
                            connectionInfoWithCredsMap);
            logger.debug(
                    "Load all connections in parallel result: {}",
                    successfullyLoadedAllConnectionsInParallel);
            // Example: with the flag on and one connect task throwing,
            // loadAllConnectionsInParallel returns false, shouldDoSerially flips to true, and the
            // serial pass below goes through the whole document again.
            if (!successfullyLoadedAllConnectionsInParallel) {
                shouldDoSerially = true;
            }
        }

        if (shouldDoSerially) {
            loadAllConnectionsSerially(
                    loomDoc, flowEditSession, connectResults, locale, enableDataConnections, connectionInfoWithCredsMap);
        }

        // Results are sanitized once, after whichever path ran. An empty map skips both the
        // sanitizing and the override clean-up.
        if (connectResults.size() > 0) {
            connectResultResponseSanitizer.sanitizeResults(connectResults, flowEditSession, locale);

            // In override mode, internal entries are stripped from each result's
            // connectionAttributes; null results and null attribute maps are skipped.
            if (dataServerAdapter.shouldOverrideDataServerFromFlow()) {
                // Remove any internal info from results before returning outside flow.
                // Examples: server-userid, server-viewerid
                connectResults
                        .values()
                        .forEach(
                                connection -> {
                                    if (connection != null
                                            && connection.connectionAttributes != null) {
                                        SqlProxyConnectionHelper
                                                .removeInternalInfoForSqlProxyConnection(
                                                        connection.connectionAttributes);
                                    }
                                });
            }
        }

        // Returns the same ConcurrentHashMap the connect paths filled, after sanitizing.
        return connectResults;
    }

    /**
     * Adds in the actor's userId to support query banding when running system connections that must
     * execute with the permissions of the user
     *
     * @param connectionAttributes The connection attributes
     */
    protected void addServerUserAttrs(HashMap<String, String> connectionAttributes) {
        // The user attributes are only set when there is authentication info.
        connectionAttributes.remove("server-userid");
        // Both entries are removed first, so values sent in the request never survive. Without
        // authentication info, the map ends up with neither key.
        connectionAttributes.remove("server-viewerid");
        if (appContext.getAuthenticationInfo() != null) {
            String userId =
                    String.valueOf(appContext.getAuthenticationInfo().getActor().getUserId());
            // Example: an incoming server-userid "7" with an authenticated actor whose id is 42
            // becomes server-userid "42" and server-viewerid "42".
            connectionAttributes.put("server-userid", userId);
            connectionAttributes.put("server-viewerid", userId);
        }
    }

    /**
     * Handles ConnectionErrorException exception
     *
     * @param e The exception
     * @return RestErrorMsg object containing the exception message
     */
    @ExceptionHandler(ConnectionErrorException.class)
    public ResponseEntity<RestErrorMsg> handleConnectionErrorException(ConnectionErrorException e) {

        // Turns a ConnectionErrorException thrown from a handler in this controller into HTTP 400,
        // carrying the exception message and the fixed code "ItemNotFoundOrConnectionError".
        return new ResponseEntity<>(
                new RestErrorMsg(e.getMessage(), "ItemNotFoundOrConnectionError"),
                HttpStatus.BAD_REQUEST);
    }

    // Maps the "t" query value to a MetadataSearchType by exact, case-sensitive match. "contains"
    // gives CONTAINS, while "Contains" or any unknown text falls to UNSPECIFIED instead of
    // failing. A null argument would make the switch throw NullPointerException, but both callers
    // reject null and empty values first.
    private MetadataSearchType searchTypeToMetadataSearchType(String searchType) {
        switch (searchType) {
            case "starts-with":
                return MetadataSearchType.METADATA_SEARCH_TYPE_STARTS_WITH;
            case "contains":
                return MetadataSearchType.METADATA_SEARCH_TYPE_CONTAINS;
            case "exact-match":
                return MetadataSearchType.METADATA_SEARCH_TYPE_EXACT_MATCH;
            case "default":
                return MetadataSearchType.METADATA_SEARCH_TYPE_DEFAULTS;
            default:
                return MetadataSearchType.METADATA_SEARCH_TYPE_UNSPECIFIED;
        }
    }
}
