/*
 * Wraps the engine's gRPC service in one process-wide client. init must run first: it may spawn
 * the engine, builds the session header store, hands the interceptors and a discovery provider to
 * GrpcChannel, and checks health. Every call then goes through unary, streamed or metadata, which
 * all end in call. call puts the session into the gRPC Context and runs the whole attempt, error
 * check included, under Transient.retry. Cancellable and streaming requests first take an id from
 * startRequest, which the caller's onStartCallback receives before anything is sent.
 */
package com.elverel.minerva.grpc;

import com.google.common.base.Strings;
import com.vallalor.minerva.protobuf.AccessTokenResponse;
import com.vallalor.minerva.protobuf.ArrowResponse;
import com.vallalor.minerva.protobuf.AttributesResponse;
import com.vallalor.minerva.protobuf.AuthenticateRequest;
import com.vallalor.minerva.protobuf.AuthenticateResponse;
import com.vallalor.minerva.protobuf.AutoLoginResponse;
import com.vallalor.minerva.protobuf.CancelQueryRequest;
import com.vallalor.minerva.protobuf.ConnectToServerRequest;
import com.vallalor.minerva.protobuf.ConnectToServerResponse;
import com.vallalor.minerva.protobuf.ConnectorTypeGroup;
import com.vallalor.minerva.protobuf.CrashDumpExistsResponse;
import com.vallalor.minerva.protobuf.CrashDumpsRequest;
import com.vallalor.minerva.protobuf.DesktopInfoResponse;
import com.vallalor.minerva.protobuf.DropTableRequest;
import com.vallalor.minerva.protobuf.EntitlementInfo;
import com.vallalor.minerva.protobuf.EntitlementsResponse;
import com.vallalor.minerva.protobuf.ErrorInfo;
import com.vallalor.minerva.protobuf.ExtractDateFormatsRequest;
import com.vallalor.minerva.protobuf.GetAppVersionInfoRequest;
import com.vallalor.minerva.protobuf.GetAppVersionInfoResponse;
import com.vallalor.minerva.protobuf.GetColumnMetadataRequest;
import com.vallalor.minerva.protobuf.GetColumnMetadataResponse;
import com.vallalor.minerva.protobuf.GetConnectionAttributesRequest;
import com.vallalor.minerva.protobuf.GetConnectorDialogDefinitionRequest;
import com.vallalor.minerva.protobuf.GetConnectorDialogDefinitionResponse;
import com.vallalor.minerva.protobuf.GetConnectorsRequest;
import com.vallalor.minerva.protobuf.GetConnectorsResponse;
import com.vallalor.minerva.protobuf.GetHealthResponse;
import com.vallalor.minerva.protobuf.GetKeychainResponse;
import com.vallalor.minerva.protobuf.GetLatestAccessTokenRequest;
import com.vallalor.minerva.protobuf.GetLicenseStateRequest;
import com.vallalor.minerva.protobuf.GetLicenseStateResponse;
import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoRequest;
import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;
import com.vallalor.minerva.protobuf.GetTextFileMetadataRequest;
import com.vallalor.minerva.protobuf.GetTextFileMetadataResponse;
import com.vallalor.minerva.protobuf.InitSessionRequest;
import com.vallalor.minerva.protobuf.InitSessionResponse;
import com.vallalor.minerva.protobuf.KeychainEntry;
import com.vallalor.minerva.protobuf.LicenseAction;
import com.vallalor.minerva.protobuf.LicenseActionRequest;
import com.vallalor.minerva.protobuf.ListOAuthCredentialsResponse;
import com.vallalor.minerva.protobuf.MetadataKind;
import com.vallalor.minerva.protobuf.MetadataRequest;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.vallalor.minerva.protobuf.MinervaDataSource;
import com.vallalor.minerva.protobuf.MinervaQuery;
import com.vallalor.minerva.protobuf.MinervaServiceGrpc;
import com.vallalor.minerva.protobuf.PerfRecordingResponse;
import com.vallalor.minerva.protobuf.QueryResult;
import com.vallalor.minerva.protobuf.RegistrationInfoResponse;
import com.vallalor.minerva.protobuf.RemoveConnectionsRequest;
import com.vallalor.minerva.protobuf.RunQueryRequest;
import com.vallalor.minerva.protobuf.SelectIntoProgress;
import com.vallalor.minerva.protobuf.SelectIntoRequest;
import com.vallalor.minerva.protobuf.SessionRequest;
import com.vallalor.minerva.protobuf.SetUpWorkgroupConnectionRequest;
import com.vallalor.minerva.protobuf.SplitCalcsRequest;
import com.vallalor.minerva.protobuf.StatusResponse;
import com.vallalor.minerva.protobuf.StringListResponse;
import com.vallalor.minerva.protobuf.TextScanColumn;
import com.vallalor.minerva.protobuf.UpdateSessionAttributesRequest;
import com.vallalor.minerva.protobuf.UserReferenceRequest;
import com.vallalor.minerva.protobuf.UserReferenceResponse;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.grpc.interceptors.secrets.SecretHeaders;
import com.elverel.minerva.discovery.ColumboDiscoveryProvider;
import com.elverel.minerva.discovery.HostPortDiscoveryProvider;
import com.elverel.minerva.discovery.IDiscoveryProvider;
import com.elverel.minerva.exceptions.MinervaErrorHandler;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.interceptors.RecoverFromServerIsDownInterceptor;
import com.elverel.minerva.interceptors.SessionIdClientInterceptor;
import com.elverel.minerva.lifecycle.MinervaAttrs;
import com.elverel.minerva.lifecycle.MinervaProcess;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.session.SessionHeaderStoreFactory;
import com.elverel.minerva.utils.AppVersionInfo;
import com.elverel.minerva.utils.AuthenticateResult;
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.minerva.utils.ConnectionInfo;
import com.elverel.minerva.utils.ConnectorList;
import com.elverel.minerva.utils.Constraint;
import com.elverel.minerva.utils.Function;
import com.elverel.minerva.utils.HealthResponse;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.Keychain;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.minerva.utils.ModularConnectionDialog;
import com.elverel.minerva.utils.OAuthCredential;
import com.elverel.minerva.utils.RunQueryResponse;
import com.elverel.minerva.utils.SelectIntoResponse;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.TableField;
import com.elverel.minerva.utils.TableauDesktopInfo;
import com.elverel.minerva.utils.TextScanColumnMetadata;
import com.elverel.minerva.utils.TextScanMetadata;
import com.elverel.minerva.utils.Transient;
import com.elverel.minerva.utils.arrow.ArrowReader;
import com.elverel.minerva.utils.arrow.ConstraintArrowCallback;
import com.elverel.minerva.utils.arrow.FunctionArrowCallback;
import com.elverel.minerva.utils.arrow.SingleColumnArrowCallBack;
import com.elverel.minerva.utils.arrow.TableArrowCallback;
import com.elverel.minerva.utils.arrow.TableFieldArrowCallback;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.Context;
import io.grpc.ForwardingClientCall;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.StatusRuntimeException;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * The client of the Minerva data engine: starts the engine (spawn mode) or reaches a running one,
 * opens sessions and makes the engine's calls for them. Every call runs through Transient.retry
 * (retries, server-down recovery), carries the session through SessionIdClientInterceptor, and
 * turns the answer's ErrorInfo into the mapped exception (MinervaErrorHandler). Table-shaped
 * answers are Arrow streams handed to the Arrow callbacks.
 */
public class MinervaClient {
    private static final MinervaLogger LOGGER = new MinervaLogger(MinervaClient.class);
    /**
     * Eager singleton. The constructor is protected, so only this class, its package or a subclass
     * can create another instance.
     */
    private static final MinervaClient INSTANCE = new MinervaClient();

    /**
     * GetLicenseState answers with the kept (not generated) GetLicenseStateResponse class, so its
     * method is declared here, under its own service name.
     */
    public static final MethodDescriptor<GetLicenseStateRequest, GetLicenseStateResponse> GET_LICENSE_STATE_METHOD =
            MethodDescriptor.<GetLicenseStateRequest, GetLicenseStateResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName("minerva.MinervaLicensing", "GetLicenseState"))
                    .setRequestMarshaller(ProtoUtils.marshaller(GetLicenseStateRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(GetLicenseStateResponse.getDefaultInstance()))
                    .build();

    /**
     * Request ids are unique within this client and start at 1, because startRequest uses
     * incrementAndGet.
     */
    private final AtomicLong m_nextRequestId = new AtomicLong();
    /**
     * One allocator, with Long.MAX_VALUE as its limit, is passed to ArrowReader for every Arrow
     * buffer that runQuery and the metadata calls read; getArrowBufferAllocator hands out the same
     * instance.
     */
    private final RootAllocator m_allocator = new RootAllocator(Long.MAX_VALUE);
    private MinervaStartupParams m_startupParams;
    private MinervaProcess m_process;
    private SessionHeaderStoreFactory m_sessionHeaderStoreFactory;
    /**
     * Channel to the local discovery service, kept in a field so that a later init or shutdown can
     * close it.
     */
    private ManagedChannel m_discoveryChannel;

    protected MinervaClient() {
    }

    public static MinervaClient getInstance() {
        return INSTANCE;
    }

    public RootAllocator getArrowBufferAllocator() {
        return m_allocator;
    }

    // ---- lifecycle ----

    /**
     * Starts the engine when the settings ask to spawn it (a later call reuses the started one),
     * sets up the session header store and the channels, and checks that the engine answers.
     */
    public synchronized void init(MinervaStartupParams startupParams)
            throws IOException, InterruptedException, ExecutionException, NoSuchAlgorithmException, KeyManagementException {
        m_startupParams = startupParams;
        // Without spawning, the configured port is used; when spawning, it is replaced by the port
        // that spawnMinerva returns.
        int port = startupParams.port;
        if (startupParams.spawnMinerva) {
            // The process object is created once and reused, so a repeated init calls spawnMinerva
            // on the same MinervaProcess.
            if (m_process == null) {
                m_process = new MinervaProcess(startupParams);
            }
            try {
                port = m_process.spawnMinerva();
            } catch (IOException | ExecutionException | RuntimeException e) {
                // A start that failed is not reused: the next init starts the engine afresh.
                m_process = null;
                // The failure is rethrown unchanged after the reset, so callers see the start's
                // own exception.
                throw e;
            }
        }
        // The header-based session affinity switch comes from the server parameters, and
        // parseBoolean treats a missing value as false.
        boolean affinity = Boolean.parseBoolean(
                startupParams.serverParameters.get(MinervaAttrs.USE_HEADER_BASED_SESSION_AFFINITY));
        m_sessionHeaderStoreFactory = new SessionHeaderStoreFactory(startupParams, affinity);
        // The header store is set up before the channels exist, so it is ready before the health
        // call below sends anything.
        m_sessionHeaderStoreFactory.initializeSessionHeaderStore();

        // ManagedChannelBuilder.intercept runs the last interceptor in a list first, so the secret
        // interceptor, when present, sees each call before the session and server-down
        // interceptors do.
        List<ClientInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new SessionIdClientInterceptor());
        interceptors.add(new RecoverFromServerIsDownInterceptor());
        // The secret interceptor is added only when a secret supplier is configured.
        if (startupParams.requestSecretSupplier != null) {
            interceptors.add(new RequestSecretInterceptor(startupParams.requestSecretSupplier));
        }
        // GrpcChannel.init closes every earlier channel and runs discovery, and it throws when no
        // endpoint is found.
        GrpcChannel.getInstance().init(createDiscoveryProvider(startupParams, port), startupParams, interceptors);
        // The health call is the first real call, so an engine that does not answer makes init
        // fail after the channels are already set up.
        HealthResponse health = getMinervaHealth();
        LOGGER.info(String.format("Connected to Minerva (process %d): %s", health.processId, health.healthInfo));
    }

    /**
     * Columbo discovery when its port is set, else the configured (or spawned) host and port.
     */
    private IDiscoveryProvider createDiscoveryProvider(MinervaStartupParams startupParams, int port) {
        Map<String, String> params = startupParams.serverParameters;
        // The discovery port decides which provider is used: an empty or missing value selects the
        // fixed host and port.
        String columboPort = params.get(MinervaAttrs.COLUMBO_PORT);
        if (!Strings.isNullOrEmpty(columboPort)) {
            // A discovery channel left from an earlier init is closed before a new one replaces
            // it.
            if (m_discoveryChannel != null) {
                m_discoveryChannel.shutdownNow();
            }
            // The discovery service is always reached on localhost in plaintext. trim allows
            // spaces around the port, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            m_discoveryChannel = ManagedChannelBuilder.forAddress("localhost", Integer.parseInt(columboPort.trim()))
                    .usePlaintext().build();
            // The service name and port type fall back to "minerva" and "primary" when the
            // parameters leave them out.
            return new ColumboDiscoveryProvider(m_discoveryChannel,
                    params.getOrDefault(MinervaAttrs.MINERVA_SERVICE_NAME, "minerva"),
                    params.getOrDefault(MinervaAttrs.SERVICE_DISCOVERY_PORT_TYPE, "primary"));
        }
        // port is the spawned engine's port when spawning is on, and startupParams.port otherwise.
        return new HostPortDiscoveryProvider(startupParams.host, port);
    }

    /**
     * Closes the channels and stops the engine this client started.
     */
    public synchronized void shutdown() {
        // shutdownNow on each channel cancels calls still in flight before the engine process is
        // destroyed below.
        GrpcChannel.getInstance().shutdown();
        if (m_discoveryChannel != null) {
            m_discoveryChannel.shutdownNow();
            m_discoveryChannel = null;
        }
        // Only an engine that this client spawned is stopped; when the client connects to a
        // running engine, m_process stays null.
        if (m_process != null && m_process.getProcess() != null) {
            m_process.getProcess().getProcess().destroy();
        }
        // Cleared in every case, so the next init spawns a new process.
        m_process = null;
    }

    /**
     * Does nothing before init, when no factory exists yet.
     */
    public void cleanupSessionHeaderStore() {
        if (m_sessionHeaderStoreFactory != null) {
            m_sessionHeaderStoreFactory.cleanup();
        }
    }

    public HealthResponse getMinervaHealth() {
        // Sent with a null session, so it goes to a default channel, and the ErrorInfo check still
        // applies.
        GetHealthResponse response = unary(null, s -> s.getHealth(SessionRequest.getDefaultInstance()),
                GetHealthResponse::getErrorInfo);
        return new HealthResponse(response.getHealthInfo(), response.getProcessId(), response.getLoad());
    }

    public AppVersionInfo getAppVersionInfo(boolean forceNumber) {
        GetAppVersionInfoResponse r = unary(null,
                s -> s.getAppVersionInfo(GetAppVersionInfoRequest.newBuilder().setForceNumber(forceNumber).build()),
                GetAppVersionInfoResponse::getErrorInfo);
        return new AppVersionInfo(r.getAboutVersion(), r.getBuildDateVersion(), r.getBuildVersion(),
                r.getDocumentVersion(), r.getExternalVersion(), r.getProductVersion());
    }

    // ---- sessions ----

    public MinervaSession initSession(ProtobufActor actor, Map<String, String> attributes) {
        // The MinervaSession keeps the original attributes, nulls included; only the request gets
        // the filtered copy.
        InitSessionRequest.Builder request = InitSessionRequest.newBuilder().putAllAttributes(withoutNulls(attributes));
        // With a null actor the request's actor field is simply left unset.
        if (actor != null) {
            request.setActor(actor.getWireFormat());
        }
        // The session object exists before the call but has no id yet, so the initSession call
        // itself travels on a default channel.
        return openSession(new MinervaSession(actor, attributes), request.build());
    }

    public MinervaSession initSessionDesktopUser(Map<String, String> attributes) {
        // Desktop sessions carry no actor and set the desktop-user flag instead.
        return openSession(new MinervaSession(null, attributes),
                InitSessionRequest.newBuilder().putAllAttributes(withoutNulls(attributes)).setDesktopUser(true).build());
    }

    private MinervaSession openSession(MinervaSession session, InitSessionRequest request) {
        // Order matters: the id is set before addNewChannel, because GrpcChannel keys the assigned
        // host by session id and would otherwise leave the session on the default channels.
        InitSessionResponse response = unary(session, s -> s.initSession(request), InitSessionResponse::getErrorInfo);
        session.setId(response.getSessionId());
        session.setCapability(response.getCapabilities());
        // An empty assigned host leaves the session on the default channels.
        GrpcChannel.getInstance().addNewChannel(session, response.getAssignedHost());
        LOGGER.info(session, "Minerva session started on " + response.getAssignedHost());
        return session;
    }

    public void createCacheDatabase(MinervaSession session) {
        unary(session, s -> s.createCacheDatabase(SessionRequest.getDefaultInstance()), StatusResponse::getErrorInfo);
    }

    public void updateSessionAttributes(MinervaSession session, Map<String, String> attributes) {
        unary(session, s -> s.updateSessionAttributes(
                UpdateSessionAttributesRequest.newBuilder().putAllAttributes(withoutNulls(attributes)).build()),
                StatusResponse::getErrorInfo);
    }

    public void removeSession(MinervaSession session) {
        // The engine removes the session first. If that call fails, the exception skips the
        // cleanup below, so GrpcChannel's mapping and the persisted header are dropped only after
        // the engine succeeds.
        unary(session, s -> s.removeSession(SessionRequest.getDefaultInstance()), StatusResponse::getErrorInfo);
        GrpcChannel.getInstance().removeSessionId(session);
        PersistedSessionHeaderManager headers = PersistedSessionHeaderManager.getInstance();
        // Persisted headers exist only under header-based affinity, and they are keyed by session
        // id, so a session without a valid id has nothing to remove.
        if (headers.isHeaderBasedSessionAffinityEnabled() && MinervaSession.validSessionId(session)) {
            headers.removePersistentSessionHeader(session.getId());
        }
    }

    public void startPerfRecording(MinervaSession session) {
        unary(session, s -> s.startPerfRecording(SessionRequest.getDefaultInstance()), StatusResponse::getErrorInfo);
    }

    public String stopPerfRecording(MinervaSession session) {
        return unary(session, s -> s.stopPerfRecording(SessionRequest.getDefaultInstance()),
                PerfRecordingResponse::getErrorInfo).getRecording();
    }

    // ---- connections and metadata ----

    public ConnectionInfo connectToServer(MinervaSession session, String connectionId, Map<String, String> settings,
                                          boolean validate, IOnStartCallback onStartCallback) {
        // startRequest runs first, so onStartCallback hears of the request before the engine is
        // contacted.
        startRequest(onStartCallback);
        return connect(session, ConnectToServerRequest.newBuilder()
                .setConnectionId(connectionId)
                .putAllAttributes(withoutNulls(settings))
                .setValidate(validate)
                .build());
    }

    public ConnectionInfo cloneConnection(MinervaSession session, String newConnectionId, String originalConnectionId,
                                          Map<String, String> modifiedSettings, String variablesXml, String relationXml,
                                          IOnStartCallback onStartCallback) {
        // Same start step as connectToServer, before the clone request is sent.
        startRequest(onStartCallback);
        return connect(session, ConnectToServerRequest.newBuilder()
                .setConnectionId(newConnectionId)
                .setOriginalConnectionId(originalConnectionId)
                .putAllAttributes(withoutNulls(modifiedSettings))
                .setVariablesXml(Strings.nullToEmpty(variablesXml))
                .setRelationXml(Strings.nullToEmpty(relationXml))
                .setValidate(true)
                .build());
    }

    private ConnectionInfo connect(MinervaSession session, ConnectToServerRequest request) {
        // The protobuf ConnectionInfo has the same simple name as the returned class, so it is
        // written fully qualified.
        com.vallalor.minerva.protobuf.ConnectionInfo info = unary(session, s -> s.connectToServer(request),
                ConnectToServerResponse::getErrorInfo).getConnectionInfo();
        ConnectionInfo result = new ConnectionInfo();
        result.setConnectionName(info.getConnectionName());
        // The settings are copied into a HashMap because protobuf's getter map is unmodifiable;
        // the caller gets a map it can change.
        result.setConnectionSettings(new HashMap<>(info.getConnectionSettingsMap()));
        result.setConnectionTypeLabel(info.getConnectionTypeLabel());
        result.setConnectionDescriptionLabel(info.getConnectionDescriptionLabel());
        result.setAllowCustomSQL(info.getAllowCustomSql());
        result.setAllowCustomSQLWithoutSchema(info.getAllowCustomSqlWithoutSchema());
        result.setAllowCustomDatabase(info.getAllowCustomDatabase());
        result.setAllowCustomSchema(info.getAllowCustomSchema());
        result.setAllowStoredProc(info.getAllowStoredProc());
        result.setAllowRandomSampling(info.getAllowRandomSampling());
        result.setHasWarehouses(info.getHasWarehouses());
        result.setHasDatabases(info.getHasDatabases());
        result.setHasSchemas(info.getHasSchemas());
        result.setHasTables(info.getHasTables());
        result.setHasIntegratedAuth(info.getHasIntegratedAuth());
        result.setHasOAuth(info.getHasOauth());
        result.setSupportPrepOut(info.getSupportPrepOut());
        result.setHasFastMetadata(info.getHasFastMetadata());
        result.setIsExtractBased(info.getIsExtractBased());
        return result;
    }

    public void removeConnection(MinervaSession session, String connectionId) {
        // Names one connection id; removeAllConnections instead sets the all flag and names none.
        unary(session, s -> s.removeConnections(RemoveConnectionsRequest.newBuilder().addConnectionIds(connectionId).build()),
                StatusResponse::getErrorInfo);
    }

    public void removeAllConnections(MinervaSession session) {
        unary(session, s -> s.removeConnections(RemoveConnectionsRequest.newBuilder().setAll(true).build()),
                StatusResponse::getErrorInfo);
    }

    public Map<String, String> getConnectionAttributes(MinervaSession session, String connectionId, String warehouse,
                                                       String database, String schema) {
        // warehouse, database and schema may be null and go out as "". The returned attributes are
        // copied into a mutable HashMap.
        return new HashMap<>(unary(session, s -> s.getConnectionAttributes(GetConnectionAttributesRequest.newBuilder()
                        .setConnectionId(connectionId)
                        .setWarehouse(Strings.nullToEmpty(warehouse))
                        .setDatabase(Strings.nullToEmpty(database))
                        .setSchema(Strings.nullToEmpty(schema))
                        .build()),
                AttributesResponse::getErrorInfo).getAttributesMap());
    }

    public ConnectorList getConnectors(MinervaSession session, ConnectorTypeGroup group, List<String> disabledClassNames) {
        GetConnectorsRequest.Builder request = GetConnectorsRequest.newBuilder().setGroup(group);
        // A null list adds nothing, because addAll on a protobuf builder throws on null.
        if (disabledClassNames != null) {
            request.addAllDisabledClassNames(disabledClassNames);
        }
        // request.build() runs inside the lambda, so every retry builds the same request again
        // from the builder.
        GetConnectorsResponse response = unary(session, s -> s.getConnectors(request.build()), GetConnectorsResponse::getErrorInfo);
        List<ConnectorList.Connector> connectors = new ArrayList<>();
        for (com.vallalor.minerva.protobuf.Connector c : response.getConnectorsList()) {
            connectors.add(new ConnectorList.Connector(c.getName(), c.getLabel(), c.getHasDriver(), c.getHasLicense(),
                    c.getIsEnabled(), ConnectorList.ConnectorTypeCategory.valueOf(c.getCategory()),
                    new ArrayList<>(c.getFileExtensionsList()), c.getCorsProxyUrlPrefix(),
                    new ArrayList<>(c.getCapabilitiesList())));
        }
        // The connector list is returned together with the label from the response.
        return new ConnectorList(connectors, response.getLabel());
    }

    public ModularConnectionDialog getConnectorDialogDefinition(MinervaSession session, Map<String, String> attributes) {
        GetConnectorDialogDefinitionResponse r = unary(session, s -> s.getConnectorDialogDefinition(
                GetConnectorDialogDefinitionRequest.newBuilder().putAllAttributes(withoutNulls(attributes)).build()),
                GetConnectorDialogDefinitionResponse::getErrorInfo);
        return new ModularConnectionDialog(r.getDsClass(), r.getConnectionCaption(), r.getConnectionConfigName(),
                r.getModularConnectionSettings(), new HashMap<>(r.getConnectorAttributesMap()));
    }

    public List<String> listWarehouses(MinervaSession session, String connectionId, IOnStartCallback onStartCallback) {
        // Each list call sets its metadata kind and only the filters it needs.
        // SingleColumnArrowCallBack collects the single returned column as names.
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_WAREHOUSES)
                .setConnectionId(connectionId), onStartCallback, new SingleColumnArrowCallBack()).getNames();
    }

    public List<String> listDatabases(MinervaSession session, String connectionId, IOnStartCallback onStartCallback) {
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_DATABASES)
                .setConnectionId(connectionId), onStartCallback, new SingleColumnArrowCallBack()).getNames();
    }

    public List<String> listSchemas(MinervaSession session, String connectionId, String warehouse, String database,
                                    IOnStartCallback onStartCallback) {
        // Warehouse and database narrow the schema list, and either may be null.
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_SCHEMAS)
                .setConnectionId(connectionId).setWarehouse(Strings.nullToEmpty(warehouse))
                .setDatabase(Strings.nullToEmpty(database)), onStartCallback, new SingleColumnArrowCallBack()).getNames();
    }

    public List<Table> listTables(MinervaSession session, String connectionId, String warehouse, String database,
                                  String schema, IOnStartCallback onStartCallback) {
        // Tables come back through TableArrowCallback, which metadata returns after filling it.
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_TABLES)
                .setConnectionId(connectionId).setWarehouse(Strings.nullToEmpty(warehouse))
                .setDatabase(Strings.nullToEmpty(database)).setSchema(Strings.nullToEmpty(schema)),
                onStartCallback, new TableArrowCallback()).getTable();
    }

    public List<String> slowSearchSchemas(MinervaSession session, String connectionId, String searchTerm,
                                          MetadataSearchType searchType, IOnStartCallback onStartCallback) {
        // The slow searches reuse the METADATA_SCHEMAS and METADATA_TABLES kinds but add a search
        // term and search type, which the plain list calls never send.
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_SCHEMAS)
                .setConnectionId(connectionId).setSearchTerm(Strings.nullToEmpty(searchTerm)).setSearchType(searchType),
                onStartCallback, new SingleColumnArrowCallBack()).getNames();
    }

    public List<Table> slowSearchTables(MinervaSession session, String connectionId, String schema, String searchTerm,
                                        MetadataSearchType searchType, IOnStartCallback onStartCallback) {
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_TABLES)
                .setConnectionId(connectionId).setSchema(Strings.nullToEmpty(schema))
                .setSearchTerm(Strings.nullToEmpty(searchTerm)).setSearchType(searchType),
                onStartCallback, new TableArrowCallback()).getTable();
    }

    public List<TableField> listTableFields(MinervaSession session, String connectionId, String database, String table,
                                            String customSql, IOnStartCallback onStartCallback) {
        // Fields are listed for a table or for a custom SQL text; all three filters may be null.
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_TABLE_FIELDS)
                .setConnectionId(connectionId).setDatabase(Strings.nullToEmpty(database))
                .setTable(Strings.nullToEmpty(table)).setCustomSql(Strings.nullToEmpty(customSql)),
                onStartCallback, new TableFieldArrowCallback()).getTableFields();
    }

    public Constraint listConstraints(MinervaSession session, String connectionId, String database, String table,
                                      String customSql, IOnStartCallback onStartCallback) {
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_CONSTRAINTS)
                .setConnectionId(connectionId).setDatabase(Strings.nullToEmpty(database))
                .setTable(Strings.nullToEmpty(table)).setCustomSql(Strings.nullToEmpty(customSql)),
                onStartCallback, new ConstraintArrowCallback()).getConstraint();
    }

    /**
     * The functions of the engine's federated SQL engine.
     */
    public List<Function> listFedEngineFunctions(MinervaSession session, IOnStartCallback onStartCallback) {
        // Only the kind is set, with no connection id; FunctionArrowCallback is built with true.
        return metadata(session, MetadataRequest.newBuilder().setKind(MetadataKind.METADATA_FUNCTIONS),
                onStartCallback, new FunctionArrowCallback(true)).getFunctions();
    }

    public ColumnMetadata getColumnMetadata(MinervaSession session, String connectionId, Map<String, String> attributes,
                                            String table, String column) {
        // connectionId is sent as given, while the table and column go out as "" when null.
        GetColumnMetadataResponse r = unary(session, s -> s.getColumnMetadata(GetColumnMetadataRequest.newBuilder()
                        .setConnectionId(connectionId).putAllAttributes(withoutNulls(attributes))
                        .setTable(Strings.nullToEmpty(table)).setColumn(Strings.nullToEmpty(column)).build()),
                GetColumnMetadataResponse::getErrorInfo);
        // Only the minimum and maximum values are taken from the answer.
        return new ColumnMetadata(r.getMinValue(), r.getMaxValue());
    }

    public VariablePromptDialog getPromptDialogVariablesInfo(MinervaSession session, String connectionId,
                                                             Map<String, String> attributes, String table) {
        GetPromptDialogVariablesInfoResponse r = unary(session, s -> s.getPromptDialogVariablesInfo(
                GetPromptDialogVariablesInfoRequest.newBuilder().setConnectionId(connectionId)
                        .putAllAttributes(withoutNulls(attributes)).setTable(Strings.nullToEmpty(table)).build()),
                GetPromptDialogVariablesInfoResponse::getErrorInfo);
        return new VariablePromptDialog(r.getDialog());
    }

    public boolean doesDataSourceHaveUserReference(MinervaSession session, String connectionId) {
        return unary(session, s -> s.doesDataSourceHaveUserReference(
                UserReferenceRequest.newBuilder().setConnectionId(connectionId).build()),
                UserReferenceResponse::getErrorInfo).getHasUserReference();
    }

    public TextScanMetadata getTextFileMetadata(MinervaSession session, String filePath, String separator,
                                                String textQualifier, String locale, String charSet,
                                                int numHeaderRows, String rowLocator) {
        // filePath and numHeaderRows are sent as given, so filePath must not be null; the other
        // text options are sent as "" when null.
        GetTextFileMetadataResponse r = unary(session, s -> s.getTextFileMetadata(GetTextFileMetadataRequest.newBuilder()
                        .setFilePath(filePath).setSeparator(Strings.nullToEmpty(separator))
                        .setTextQualifier(Strings.nullToEmpty(textQualifier)).setLocale(Strings.nullToEmpty(locale))
                        .setCharSet(Strings.nullToEmpty(charSet)).setNumHeaderRows(numHeaderRows)
                        .setRowLocator(Strings.nullToEmpty(rowLocator)).build()),
                GetTextFileMetadataResponse::getErrorInfo);
        // Each returned column becomes a TextScanColumnMetadata, in the order the engine sent
        // them.
        List<TextScanColumnMetadata> columns = new ArrayList<>();
        for (TextScanColumn c : r.getColumnsList()) {
            columns.add(new TextScanColumnMetadata(c.getName(), TextScanColumnMetadata.DataType.valueOf(c.getDataType()),
                    c.getCollation(), c.getOrdinalPosition(), c.getIsHidden()));
        }
        return new TextScanMetadata(r.getFilename(), r.getColumnDelimiter(), r.getTextQuoteCharacter(), r.getLocale(),
                r.getCharacterSet(), r.getNumberOfHeaderRows(), columns);
    }

    // ---- queries ----

    /**
     * Runs the query and hands each chunk of rows to the callback as an Arrow VectorSchemaRoot.
     * onStartCallback gets the request id that cancelQuery takes.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public RunQueryResponse runQuery(MinervaSession session, MinervaQuery query, MinervaDataSource dataSource, int chunkSize,
                                     Map<String, String> options, IOnStartCallback onStartCallback,
                                     INextResultCallback callback) {
        // The id is taken before the request is built and sent, so onStartCallback can keep it for
        // cancelQuery while rows are still streaming.
        long requestId = startRequest(onStartCallback);
        RunQueryRequest request = RunQueryRequest.newBuilder().setRequestId(requestId).setQuery(query)
                .setDataSource(dataSource).setChunkSize(chunkSize).putAllOptions(withoutNulls(options)).build();
        try {
            // The stub is created inside the supplier, so each retry asks GrpcChannel for a
            // channel again and may land on a different default.
            long rows = streamed(session, () -> newStub(session).runQuery(request), (QueryResult r) -> {
                // Each message's ErrorInfo is checked before its rows are read, so the data of a
                // failing chunk never reaches the callback.
                MinervaErrorHandler.throwOnFailure(session, r.getErrorInfo());
                // A message with an empty buffer skips the reader, but it may still carry done and
                // the row count.
                if (!r.getArrowBuffer().isEmpty()) {
                    // The cast is unchecked, so the callback must accept VectorSchemaRoot batches.
                    // The session holds an Arrow schema under this request id, which the finally
                    // below removes.
                    ArrowReader.readArrowBuffer(requestId, session, m_allocator,
                            (INextResultCallback<VectorSchemaRoot>) callback, r.getArrowBuffer().toByteArray());
                }
                // Only a message with done set yields the row count; when none arrives, streamed
                // returns 0.
                return r.getDone() ? r.getRowsTransmitted() : null;
            });
            return new RunQueryResponse(rows);
        } finally {
            // Runs on success and on failure alike, so a failed or cancelled query does not leave
            // its schema on the session.
            session.removeArrowSchema(requestId);
        }
    }

    /**
     * Writes the query's rows to the output connection's table; the callback gets the rows written
     * so far as they grow.
     */
    public SelectIntoResponse runSelectIntoQuery(MinervaSession session, MinervaQuery query, MinervaDataSource dataSource,
                                                 int rowsPerBatch, Map<String, String> options,
                                                 Map<String, String> connectionAttributes,
                                                 Map<String, String> relationAttributes,
                                                 List<String> preOutputCommands, List<String> postOutputCommands,
                                                 IOnStartCallback onStartCallback, IHighWatermarkCallback callback) {
        // As in runQuery, the id reaches onStartCallback before the request is sent.
        long requestId = startRequest(onStartCallback);
        SelectIntoRequest request = SelectIntoRequest.newBuilder().setRequestId(requestId).setQuery(query)
                .setDataSource(dataSource).setRowsPerBatch(rowsPerBatch).putAllOptions(withoutNulls(options))
                .putAllConnectionAttributes(withoutNulls(connectionAttributes))
                .putAllRelationAttributes(withoutNulls(relationAttributes))
                .addAllPreOutputCommands(preOutputCommands).addAllPostOutputCommands(postOutputCommands).build();
        // A one-element array lets the lambda hand back the output text, since a lambda cannot
        // assign a local variable.
        String[] outputTds = new String[1];
        long rows = streamed(session, () -> newStub(session).runSelectIntoQuery(request), (SelectIntoProgress p) -> {
            MinervaErrorHandler.throwOnFailure(session, p.getErrorInfo());
            if (callback != null) {
                // Every progress message, the last one included, reports its high-water mark to
                // the callback before done is checked.
                callback.getHighWaterMark(p.getHighWaterMark());
            }
            if (!p.getDone()) {
                return null;
            }
            // Only the final message's output text is kept. Without a done message it stays null
            // and the row count is 0.
            outputTds[0] = p.getOutputTdsText();
            return p.getRowsTransmitted();
        });
        return new SelectIntoResponse(rows, outputTds[0]);
    }

    public void cancelQuery(MinervaSession session, long requestId) {
        // Takes the id that runQuery's, runSelectIntoQuery's or a metadata call's onStartCallback
        // received.
        unary(session, s -> s.cancelQuery(CancelQueryRequest.newBuilder().setRequestId(requestId).build()),
                StatusResponse::getErrorInfo);
    }

    public void dropTable(MinervaSession session, String schema, String table) {
        // table is set without a null guard, so it must not be null; a null schema goes out as "".
        unary(session, s -> s.dropTable(DropTableRequest.newBuilder().setSchema(Strings.nullToEmpty(schema))
                .setTable(table).build()), StatusResponse::getErrorInfo);
    }

    public List<String> extractDateFormats(MinervaSession session, List<String> samples, String collation) {
        // The samples list must not be null, because addAllSamples throws on null; collation may
        // be null.
        return unary(session, s -> s.extractDateFormats(ExtractDateFormatsRequest.newBuilder().addAllSamples(samples)
                .setCollation(Strings.nullToEmpty(collation)).build()), StringListResponse::getErrorInfo).getValuesList();
    }

    public List<String> generateSplitCalcs(MinervaSession session, List<String> samples, String fieldName, String delimiter,
                                           SplitCalcsRequest.CustomSplitOnSeperators mode, int numberOfSplits) {
        // fieldName is set as given and must not be null, while a null delimiter is sent as "".
        return unary(session, s -> s.generateSplitCalcs(SplitCalcsRequest.newBuilder().addAllSamples(samples)
                .setFieldName(fieldName).setDelimiter(Strings.nullToEmpty(delimiter)).setMode(mode)
                .setNumberOfSplits(numberOfSplits).build()), StringListResponse::getErrorInfo).getValuesList();
    }

    // ---- desktop sign-in, workgroup and crash reports ----

    public AuthenticateResult authenticateDesktop(MinervaSession session, String provider,
                                                  Map<String, String> connectionAttributes, boolean returnAccessToken) {
        // Both sign-in paths share authenticate. This one may ask for the access token back, while
        // the other sets up the workgroup connection.
        return authenticate(session, AuthenticateRequest.newBuilder().setProvider(provider)
                .putAllConnectionAttributes(withoutNulls(connectionAttributes)).setReturnAccessToken(returnAccessToken).build());
    }

    public AuthenticateResult authenticateAndSetupWorkgroupConnection(MinervaSession session, String provider,
                                                                      Map<String, String> connectionAttributes,
                                                                      boolean isLblmRequest) {
        return authenticate(session, AuthenticateRequest.newBuilder().setProvider(provider)
                .putAllConnectionAttributes(withoutNulls(connectionAttributes)).setSetupWorkgroupConnection(true)
                .setIsLblmRequest(isLblmRequest).build());
    }

    private AuthenticateResult authenticate(MinervaSession session, AuthenticateRequest request) {
        AuthenticateResponse r = unary(session, s -> s.authenticate(request), AuthenticateResponse::getErrorInfo);
        // The OAuth matching attributes are copied into a mutable HashMap.
        return new AuthenticateResult(r.getAccessToken(), new HashMap<>(r.getOauthMatchingAttributesMap()));
    }

    public void cancelAuthenticationDesktop(MinervaSession session) {
        unary(session, s -> s.cancelAuthentication(SessionRequest.getDefaultInstance()), StatusResponse::getErrorInfo);
    }

    public String getLatestAccessToken(MinervaSession session, String provider, String oauthClient, String username,
                                       String instanceUrl, String role) {
        // All five lookup keys may be null, and each one is sent as "" so the request can be
        // built.
        return unary(session, s -> s.getLatestAccessToken(GetLatestAccessTokenRequest.newBuilder()
                        .setProvider(Strings.nullToEmpty(provider)).setOauthClient(Strings.nullToEmpty(oauthClient))
                        .setUsername(Strings.nullToEmpty(username)).setInstanceUrl(Strings.nullToEmpty(instanceUrl))
                        .setRole(Strings.nullToEmpty(role)).build()),
                AccessTokenResponse::getErrorInfo).getAccessToken();
    }

    public List<OAuthCredential> listOAuthCredentialsDesktop(MinervaSession session) {
        ListOAuthCredentialsResponse r = unary(session, s -> s.listOAuthCredentials(SessionRequest.getDefaultInstance()),
                ListOAuthCredentialsResponse::getErrorInfo);
        List<OAuthCredential> credentials = new ArrayList<>();
        for (com.vallalor.minerva.protobuf.OAuthCredential c : r.getCredentialsList()) {
            List<OAuthCredential.UserInfo> users = new ArrayList<>();
            // Each credential's user list is rebuilt as client UserInfo objects, keeping the order
            // of the response.
            c.getUserInfoList().forEach(u -> users.add(new OAuthCredential.UserInfo(u.getUsername(), u.getUsernameAlias())));
            credentials.add(new OAuthCredential(c.getProvider(), c.getInstanceUrl(), users));
        }
        return credentials;
    }

    public List<Keychain> getKeychain(MinervaSession session) {
        GetKeychainResponse r = unary(session, s -> s.getKeychain(SessionRequest.getDefaultInstance()),
                GetKeychainResponse::getErrorInfo);
        List<Keychain> keychain = new ArrayList<>();
        for (KeychainEntry entry : r.getEntriesList()) {
            // Each keychain entry's attributes are copied into their own mutable HashMap.
            keychain.add(new Keychain(entry.getConnectionId(), new HashMap<>(entry.getAttributesMap())));
        }
        return keychain;
    }

    public void setUpWorkgroupConnectionDesktop(MinervaSession session, String accessToken, String refreshToken,
                                                String server, String site, String userId, String username,
                                                String clientId, String deviceId) {
        // Every token and identity field may be null and is sent as "".
        unary(session, s -> s.setUpWorkgroupConnection(SetUpWorkgroupConnectionRequest.newBuilder()
                        .setAccessToken(Strings.nullToEmpty(accessToken)).setRefreshToken(Strings.nullToEmpty(refreshToken))
                        .setServer(Strings.nullToEmpty(server)).setSite(Strings.nullToEmpty(site))
                        .setUserId(Strings.nullToEmpty(userId)).setUsername(Strings.nullToEmpty(username))
                        .setClientId(Strings.nullToEmpty(clientId)).setDeviceId(Strings.nullToEmpty(deviceId)).build()),
                StatusResponse::getErrorInfo);
    }

    public void removeWorkgroupConnectionDesktop(MinervaSession session) {
        unary(session, s -> s.removeWorkgroupConnection(SessionRequest.getDefaultInstance()), StatusResponse::getErrorInfo);
    }

    public AutoLoginToTableauServerResponse AttemptAutoLoginToTableauServerDesktop(MinervaSession session) {
        AutoLoginResponse r = unary(session, s -> s.attemptAutoLoginToServer(SessionRequest.getDefaultInstance()),
                AutoLoginResponse::getErrorInfo);
        return new AutoLoginToTableauServerResponse(r.getAccessToken(), r.getRefreshToken(), r.getServerUrl());
    }

    public TableauDesktopInfo getTableauInfoDesktop() {
        // This and the other machine-wide calls below pass a null session, so they use the default
        // channels and place no session in the context.
        DesktopInfoResponse r = unary(null, s -> s.getDesktopInfo(SessionRequest.getDefaultInstance()),
                DesktopInfoResponse::getErrorInfo);
        return new TableauDesktopInfo(r.getPath(), r.getRelease(), r.getYear(), r.getDatestamp(), r.getTimestamp());
    }

    public boolean newCrashDumpExistsDesktop() {
        return unary(null, s -> s.newCrashDumpExists(SessionRequest.getDefaultInstance()),
                CrashDumpExistsResponse::getErrorInfo).getExists();
    }

    public void handleAvailableCrashDumpsDesktop(boolean disableCrashDumps, boolean uploadCrashDumps) {
        unary(null, s -> s.handleAvailableCrashDumps(CrashDumpsRequest.newBuilder()
                .setDisableCrashDumps(disableCrashDumps).setUploadCrashDumps(uploadCrashDumps).build()),
                StatusResponse::getErrorInfo);
    }

    // ---- licensing: a refusal arrives as LicenseException ----

    public void activateLicenseDesktop(String productKey) {
        changeLicense(LicenseActionRequest.newBuilder().setAction(LicenseAction.LICENSE_ACTIVATE)
                .setProductKey(Strings.nullToEmpty(productKey)));
    }

    public void deactivateLicenseDesktop(String productKey) {
        changeLicense(LicenseActionRequest.newBuilder().setAction(LicenseAction.LICENSE_DEACTIVATE)
                .setProductKey(Strings.nullToEmpty(productKey)));
    }

    public void activateLicenseATRDesktop(String serverUri, String xsrfToken, String sessionToken) {
        changeLicense(LicenseActionRequest.newBuilder().setAction(LicenseAction.LICENSE_ACTIVATE_ATR)
                .setServerUri(Strings.nullToEmpty(serverUri)).setXsrfToken(Strings.nullToEmpty(xsrfToken))
                .setSessionToken(Strings.nullToEmpty(sessionToken)));
    }

    public void activateTrialDesktop() {
        changeLicense(LicenseActionRequest.newBuilder().setAction(LicenseAction.LICENSE_ACTIVATE_TRIAL));
    }

    public void registerLicenseDesktop(Map<String, String> registrationFields) {
        // Registration fields pass through withoutNulls, so a null map registers with no fields at
        // all.
        changeLicense(LicenseActionRequest.newBuilder().setAction(LicenseAction.LICENSE_REGISTER)
                .putAllRegistrationFields(withoutNulls(registrationFields)));
    }

    public void resyncLicensesDesktop() {
        changeLicense(LicenseActionRequest.newBuilder().setAction(LicenseAction.LICENSE_RESYNC));
    }

    /**
     * The builder is built inside the lambda, so every retry sends the same request.
     */
    private void changeLicense(LicenseActionRequest.Builder request) {
        unary(null, s -> s.changeLicense(request.build()), StatusResponse::getErrorInfo);
    }

    public Map<String, String> getLastRegistrationInfoDesktop() {
        // Returned as the protobuf getter gives it, an unmodifiable map, while most other map
        // results here are copied into a HashMap.
        return unary(null, s -> s.getLastRegistrationInfo(SessionRequest.getDefaultInstance()),
                RegistrationInfoResponse::getErrorInfo).getRegistrationFieldsMap();
    }

    public List<EntitlementInfo> lookupMultipleEntitlements() {
        // The entitlements list is returned as the response holds it, without a copy.
        return unary(null, s -> s.lookupMultipleEntitlements(SessionRequest.getDefaultInstance()),
                EntitlementsResponse::getErrorInfo).getEntitlementsList();
    }

    public GetLicenseStateResponse getLicenseState() {
        // Goes through call directly, because the licensing method is not on the generated stub
        // and is called through the descriptor declared above.
        return call(null, () -> {
            // The null session selects a default channel, and that channel's interceptors still
            // apply to this hand-built call.
            GetLicenseStateResponse response = ClientCalls.blockingUnaryCall(GrpcChannel.getInstance().getChannel(null),
                    GET_LICENSE_STATE_METHOD, CallOptions.DEFAULT, GetLicenseStateRequest.getDefaultInstance());
            // The check runs inside call, so a failure reported in ErrorInfo goes through the same
            // retry as every other call.
            MinervaErrorHandler.throwOnFailure(null, response.getErrorInfo());
            return response;
        });
    }

    // ---- call plumbing ----

    private MinervaServiceGrpc.MinervaServiceBlockingStub newStub(MinervaSession session) {
        // A new stub on each attempt, so the channel is chosen again every time, following any
        // host assignment made in between.
        return MinervaServiceGrpc.newBlockingStub(GrpcChannel.getInstance().getChannel(session));
    }

    /**
     * Runs one engine call with retries; the session rides in the gRPC context, where
     * SessionIdClientInterceptor reads it.
     */
    private <T> T call(MinervaSession session, Transient.IRunCallback<T> callback) {
        // withValue(...).call runs the callback with the session in the current context and
        // restores the previous context afterwards; the value is attached again on every attempt
        // inside retry.
        return Transient.retry(session, () -> Context.current()
                .withValue(SessionIdClientInterceptor.MINERVA_SESSION_KEY, session)
                .call(callback::call));
    }

    /**
     * A unary call whose answer's ErrorInfo is checked inside the retry, so a redirect to the
     * session's host or a stopping server is retried.
     */
    private <R> R unary(MinervaSession session,
                        java.util.function.Function<MinervaServiceGrpc.MinervaServiceBlockingStub, R> rpc,
                        java.util.function.Function<R, ErrorInfo> errorOf) {
        return call(session, () -> {
            // The stub is built inside the retried callback, so a retry after the session moved to
            // another host uses the new channel.
            R response = rpc.apply(newStub(session));
            // Checking here, inside the retried callback, turns an engine error into an exception
            // that Transient.retry sees.
            MinervaErrorHandler.throwOnFailure(session, errorOf.apply(response));
            return response;
        });
    }

    private interface MessageHandler<M> {
        /** Handles one streamed message; returns the total row count once the last one arrived. */
        Long handle(M message);
    }

    /**
     * A server-streamed call. Only a failure before the first message is retried: after that, rows
     * already reached the caller and a retry would hand them over twice.
     */
    private <M> long streamed(MinervaSession session, Supplier<Iterator<M>> rpc, MessageHandler<M> handler) {
        // call wraps the whole stream, so a retry asks the supplier for a new stream from the
        // start.
        Long total = call(session, () -> {
            boolean received = false;
            Long rows = null;
            // A cancellable child context lets the finally cancel the call when the loop stops
            // early, for example when the handler throws, so the server stops sending.
            Context.CancellableContext streamContext = Context.current().withCancellation();
            Context previous = streamContext.attach();
            try {
                // The supplier starts the call while streamContext is attached, which ties the
                // call to that cancellable context.
                Iterator<M> messages = rpc.get();
                while (messages.hasNext()) {
                    M message = messages.next();
                    // Set as soon as a message is read. From then on, a StatusRuntimeException is
                    // wrapped as ABORTED instead of being rethrown as it is.
                    received = true;
                    Long done = handler.handle(message);
                    // A null from the handler keeps the last total, and a later done message
                    // replaces an earlier one.
                    if (done != null) {
                        rows = done;
                    }
                }
            } catch (StatusRuntimeException e) {
                // Before any message has arrived, the raw gRPC error goes back to Transient.retry
                // unchanged.
                if (!received) {
                    throw e;
                }
                // After messages have arrived, the error becomes a MinervaRuntimeException with
                // ABORTED status, keeping the gRPC exception as its cause.
                throw new MinervaRuntimeException(e.getMessage(), new ServerStatusInfo(new TableauErrorCode(-1750932531),
                        TableauErrorSource.System, TableauStatusCode.ABORTED), e);
            } finally {
                // detach must get the context that attach returned and runs first, so the caller's
                // context is current again. cancel(null) then ends a call the loop left
                // unfinished; after a completed stream there is nothing left to stop.
                streamContext.detach(previous);
                streamContext.cancel(null);
            }
            // Null when the stream ended without a done message.
            return rows;
        });
        // A missing total counts as 0 rows.
        return total == null ? 0L : total;
    }

    /**
     * A metadata call: the engine answers with an Arrow stream whose rows the callback collects.
     */
    private <C extends INextResultCallback<VectorSchemaRoot>> C metadata(MinervaSession session,
                                                                         MetadataRequest.Builder request,
                                                                         IOnStartCallback onStartCallback, C callback) {
        // The same id goes to onStartCallback, into the request and to ArrowReader, so cancelQuery
        // and the session's schema entry both refer to this request.
        long requestId = startRequest(onStartCallback);
        MetadataRequest built = request.setRequestId(requestId).build();
        // Unlike runQuery, the whole answer is one message holding every row, and it is read only
        // after the call returns.
        ArrowResponse response = unary(session, s -> s.getMetadata(built), ArrowResponse::getErrorInfo);
        try {
            // Decoding happens outside call, so a failure while reading the Arrow buffer is not
            // retried.
            ArrowReader.readArrowBuffer(requestId, session, m_allocator, callback, response.getArrowBuffer().toByteArray());
        } finally {
            // Removes the schema kept under this id even when reading fails.
            session.removeArrowSchema(requestId);
        }
        // Returns the same callback it was given, so callers read the result from it with
        // getNames, getTable and the like.
        return callback;
    }

    private long startRequest(IOnStartCallback onStartCallback) {
        // The counter is shared by all threads; the first id is 1.
        long requestId = m_nextRequestId.incrementAndGet();
        if (onStartCallback != null) {
            // Called on the caller's thread before the request is sent.
            onStartCallback.onStart(requestId);
        }
        return requestId;
    }

    /**
     * Protobuf maps take no null keys or values.
     */
    private static Map<String, String> withoutNulls(Map<String, String> map) {
        // A null map becomes an empty one, so putAll always gets a non-null argument.
        if (map == null) {
            return Collections.emptyMap();
        }
        Map<String, String> result = new HashMap<>();
        map.forEach((k, v) -> {
            // Entries with a null key are dropped, and a null value becomes "": {a=null, null=x}
            // becomes {a=""}.
            if (k != null) {
                result.put(k, Strings.nullToEmpty(v));
            }
        });
        return result;
    }

    /**
     * Sends the request secret with every call; the supplier is asked each time.
     */
    private static final class RequestSecretInterceptor implements ClientInterceptor {
        /**
         * The supplier is read on every call, so a changed secret takes effect without rebuilding
         * the channels.
         */
        private final Supplier<String> m_secret;

        RequestSecretInterceptor(Supplier<String> secret) {
            m_secret = secret;
        }

        @Override
        public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                                   CallOptions callOptions, Channel next) {
            return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
                @Override
                public void start(Listener<RespT> responseListener, Metadata headers) {
                    // Read in start, which gRPC runs once per call before the headers are sent.
                    String secret = m_secret.get();
                    // A null or empty secret adds no header at all rather than an empty one.
                    if (!Strings.isNullOrEmpty(secret)) {
                        headers.put(SecretHeaders.REQUEST_SECRET_HEADER, secret);
                    }
                    super.start(responseListener, headers);
                }
            };
        }
    }
}
