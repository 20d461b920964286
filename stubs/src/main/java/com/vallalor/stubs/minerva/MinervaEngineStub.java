package com.vallalor.stubs.minerva;

import com.google.protobuf.ByteString;
import com.vallalor.minerva.protobuf.AccessTokenResponse;
import com.vallalor.minerva.protobuf.ActiveLicenseType;
import com.vallalor.minerva.protobuf.ArrowResponse;
import com.vallalor.minerva.protobuf.AttributesResponse;
import com.vallalor.minerva.protobuf.AuthenticateRequest;
import com.vallalor.minerva.protobuf.AuthenticateResponse;
import com.vallalor.minerva.protobuf.CancelQueryRequest;
import com.vallalor.minerva.protobuf.Capabilities;
import com.vallalor.minerva.protobuf.ConnectToServerRequest;
import com.vallalor.minerva.protobuf.ConnectToServerResponse;
import com.vallalor.minerva.protobuf.ConnectionErrorCode;
import com.vallalor.minerva.protobuf.ConnectionInfo;
import com.vallalor.minerva.protobuf.Connector;
import com.vallalor.minerva.protobuf.DataSourceException;
import com.vallalor.minerva.protobuf.DropTableRequest;
import com.vallalor.minerva.protobuf.EntitlementsResponse;
import com.vallalor.minerva.protobuf.ExtractDateFormatsRequest;
import com.vallalor.minerva.protobuf.ErrorInfo;
import com.vallalor.minerva.protobuf.ErrorSource;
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
import com.vallalor.minerva.protobuf.GetLatestAccessTokenRequest;
import com.vallalor.minerva.protobuf.GetLicenseStateResponse;
import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoRequest;
import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;
import com.vallalor.minerva.protobuf.GetTextFileMetadataRequest;
import com.vallalor.minerva.protobuf.GetTextFileMetadataResponse;
import com.vallalor.minerva.protobuf.InitSessionRequest;
import com.vallalor.minerva.protobuf.InitSessionResponse;
import com.vallalor.minerva.protobuf.LicenseActionRequest;
import com.vallalor.minerva.protobuf.LicenseState;
import com.vallalor.minerva.protobuf.LicensingErrorCode;
import com.vallalor.minerva.protobuf.ListOAuthCredentialsResponse;
import com.vallalor.minerva.protobuf.MetadataRequest;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.vallalor.minerva.protobuf.MinervaQueryType;
import com.vallalor.minerva.protobuf.MinervaServiceGrpc;
import com.vallalor.minerva.protobuf.OAuthCredential;
import com.vallalor.minerva.protobuf.QueryResult;
import com.vallalor.minerva.protobuf.RegistrationInfoResponse;
import com.vallalor.minerva.protobuf.RemoveConnectionsRequest;
import com.vallalor.minerva.protobuf.RunQueryRequest;
import com.vallalor.minerva.protobuf.SelectIntoProgress;
import com.vallalor.minerva.protobuf.SelectIntoRequest;
import com.vallalor.minerva.protobuf.SessionRequest;
import com.vallalor.minerva.protobuf.SplitCalcsRequest;
import com.vallalor.minerva.protobuf.StatusCode;
import com.vallalor.minerva.protobuf.StatusResponse;
import com.vallalor.minerva.protobuf.StringListResponse;
import com.vallalor.minerva.protobuf.TextScanColumn;
import com.vallalor.minerva.protobuf.UpdateSessionAttributesRequest;
import com.vallalor.minerva.protobuf.UserReferenceRequest;
import com.vallalor.minerva.protobuf.UserReferenceResponse;
import com.elverel.minerva.grpc.MinervaClient;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.ForwardingServerCall;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.arrow.memory.BufferAllocator;
import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.types.pojo.Field;

/**
 * Stand-in for the Minerva data engine, a native host program that can't be had here. A gRPC server
 * on loopback that answers the calls MinervaClient makes, working for real on this machine's files:
 * each session gets an in-memory H2 database; a text-file connection (class "textscan", attributes
 * "directory" and optional "filename") loads its CSV files into tables of that database, one schema
 * per connection (a PostgreSQL connection, class "postgres", signs in with its username and password
 * and copies its schema's tables there); metadata is read from those tables; queries are SQL text
 * (MINERVA_QUERY_TYPE_SQL_STRING) run by H2, their rows streamed back as Arrow; select-into writes
 * the rows to a CSV file. Licence calls always refuse (unlicensed). OAuth sign-in: the user who
 * signs in at a provider's page is the one given to {@link #signInAs} (a spawned stand-in: the one
 * the file TABMINERVA_SIGN_INS names for the provider); each sign-in gets a new access token, kept
 * with the credential, and a refresh token. A sign-in with a password gets its token from the org it
 * names, at the org's token endpoint (password grant, {@code <instance url>/services/oauth2/token}),
 * at each sign-in and at each read of the credential's latest token; a refusal is the sign-in's
 * error. One without a password (a server's) gets a token the engine makes. A data cloud connection
 * (class "salesforce-genie") has no tables; its warehouses are its org's data spaces, asked at the org
 * with the token of the provider's signed-in user. Workgroup, crash report and perf-recording calls are not
 * served (UNIMPLEMENTED).
 *
 * Start: {@code java -cp <classpath> com.vallalor.stubs.minerva.MinervaEngineStub -port:N}, or as
 * the spawned engine with {@code -paramfile:<settings>} (it then writes its port to the file named
 * by minerva.port_file), which stubs/bin/tabminerva does.
 */
public final class MinervaEngineStub {
    static final Metadata.Key<String> SESSION_ID = Metadata.Key.of("minerva-session-id", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> RECOVER = Metadata.Key.of("recover-from-server-is-down", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> SESSION_HEADER = Metadata.Key.of("global-session-header", Metadata.ASCII_STRING_MARSHALLER);
    private static final Context.Key<String> CTX_SESSION = Context.key("session-id");
    private static final Context.Key<Boolean> CTX_RECOVER = Context.key("recover");
    private static final Context.Key<String> CTX_AUTHORITY = Context.key("authority");
    private static final int SESSION_NOT_FOUND = 0x58D2DA4D;
    /** The class (and OAuth provider) of an org's data cloud connection. */
    private static final String DATA_CLOUD = "salesforce-genie";

    private final Map<String, EngineSession> m_sessions = new ConcurrentHashMap<>();
    /** provider -> {username, instance url[, password]} of the user who signs in at that provider. */
    private final Map<String, String[]> m_signIns = new ConcurrentHashMap<>();
    /** provider, instance url, username (NUL-separated) -> the latest access token issued. */
    private final Map<String, String> m_oauthTokens = new java.util.concurrent.ConcurrentSkipListMap<>();
    private final BufferAllocator m_allocator = new RootAllocator(Long.MAX_VALUE);
    private Server m_server;

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        int port = 0;
        for (String arg : args) {
            if (arg.startsWith("-paramfile:")) {
                try (var reader = Files.newBufferedReader(Paths.get(arg.substring("-paramfile:".length())), StandardCharsets.UTF_8)) {
                    settings.load(reader);
                }
                port = Integer.parseInt(settings.getProperty("minerva.requested_port", "0"));
            } else if (arg.startsWith("-port:")) {
                port = Integer.parseInt(arg.substring("-port:".length()));
            }
        }
        MinervaEngineStub engine = new MinervaEngineStub();
        int bound = engine.start(port);
        String portFile = settings.getProperty("minerva.port_file");
        if (portFile != null) {
            Path tmp = Paths.get(portFile + ".tmp");
            Files.writeString(tmp, bound + "\n");
            Files.move(tmp, Paths.get(portFile), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        System.out.println("Minerva engine stand-in listening on port " + bound);
        Runtime.getRuntime().addShutdownHook(new Thread(engine::stop));
        // Like the engine, it ends with the process that started it when told to watch it.
        String parent = settings.getProperty("minerva.parent_pid");
        if (parent != null && Boolean.parseBoolean(settings.getProperty("minerva.monitor_parent.enable"))) {
            ProcessHandle.of(Long.parseLong(parent.trim())).ifPresentOrElse(
                    p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
        engine.m_server.awaitTermination();
    }

    /** Starts on loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        ServerServiceDefinition licensing = ServerServiceDefinition.builder("minerva.MinervaLicensing")
                .addMethod(MinervaClient.GET_LICENSE_STATE_METHOD, ServerCalls.asyncUnaryCall((request, observer) -> {
                    // It holds no licence: the state says so (no active licence, not usable).
                    observer.onNext(GetLicenseStateResponse.newBuilder().setLicenseState(LicenseState.NoLicense)
                            .setActiveLicenseType(ActiveLicenseType.NoActiveLicense).build());
                    observer.onCompleted();
                }))
                .build();
        m_server = NettyServerBuilder.forAddress(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port))
                .addService(ServerInterceptors.intercept(new Service(), new SessionInterceptor()))
                .addService(licensing)
                .build()
                .start();
        return m_server.getPort();
    }

    /** The user who signs in when the program asks to authenticate with the provider. */
    public void signInAs(String provider, String username, String instanceUrl) {
        m_signIns.put(provider, new String[] {username, instanceUrl});
    }

    /**
     * The spawned stand-in's sign-ins: lines {@code provider=username instance-url [password]} in the
     * file that the environment variable TABMINERVA_SIGN_INS names, read at each sign-in.
     */
    private static String[] signedInFromFile(String provider) throws IOException {
        String file = System.getenv("TABMINERVA_SIGN_INS");
        if (file == null || !Files.exists(Paths.get(file))) {
            return null;
        }
        Properties signIns = new Properties();
        try (var reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            signIns.load(reader);
        }
        String user = signIns.getProperty(provider);
        return user == null ? null : user.trim().split(" ", 3);
    }

    /** The sign-in of the provider's user: the one given to signInAs, else the file's. */
    private String[] signIn(String provider) throws IOException {
        String[] user = m_signIns.get(provider);
        return user != null ? user : signedInFromFile(provider);
    }

    /**
     * A new access token for the sign-in {username, instance url, password}: the org's, from its token
     * endpoint (password grant), when the sign-in has a password; else one the engine makes.
     */
    private static String accessToken(String provider, String[] user) throws IOException, InterruptedException {
        if (user.length < 3) {
            return UUID.randomUUID().toString();
        }
        String form = "grant_type=password&username=" + java.net.URLEncoder.encode(user[0], StandardCharsets.UTF_8)
                + "&password=" + java.net.URLEncoder.encode(user[2], StandardCharsets.UTF_8);
        java.net.http.HttpResponse<String> response = java.net.http.HttpClient.newHttpClient().send(
                java.net.http.HttpRequest.newBuilder(java.net.URI.create(user[1] + "/services/oauth2/token"))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(java.net.http.HttpRequest.BodyPublishers.ofString(form)).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new EngineError(error("Sign-in to " + provider + " at " + user[1] + " was refused: " + response.body(),
                    0x2E5F0103, ErrorSource.CLIENT, StatusCode.UNAUTHENTICATED));
        }
        return new com.fasterxml.jackson.databind.ObjectMapper().readTree(response.body()).path("access_token").asText();
    }

    /**
     * The data spaces of a data cloud connection's org ({@code GET <instance url>/services/data/v53.0/ssot/data-spaces}),
     * asked with the org's token for the connection's user, who must be the provider's signed-in user.
     */
    private List<Object[]> dataSpaces(Map<String, String> attributes) throws IOException, InterruptedException {
        String server = attributes.getOrDefault("instanceurl", attributes.getOrDefault("server", ""));
        String[] user = signIn(DATA_CLOUD);
        if (user == null || !user[0].equals(attributes.get("username")) || !user[1].equals(server)) {
            throw new EngineError(error("Sign-in to " + DATA_CLOUD + " at " + server + " was not completed",
                    0x2E5F0101, ErrorSource.CLIENT, StatusCode.UNAUTHENTICATED));
        }
        java.net.http.HttpResponse<String> response = java.net.http.HttpClient.newHttpClient().send(
                java.net.http.HttpRequest.newBuilder(java.net.URI.create(server + "/services/data/v53.0/ssot/data-spaces"))
                        .header("Authorization", "Bearer " + accessToken(DATA_CLOUD, user)).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new EngineError(error("Listing the data spaces at " + server + " failed: " + response.body(),
                    0x2E5F0103, ErrorSource.CLIENT, StatusCode.UNAVAILABLE));
        }
        List<Object[]> names = new ArrayList<>();
        new com.fasterxml.jackson.databind.ObjectMapper().readTree(response.body()).path("dataSpaces")
                .forEach(space -> names.add(new Object[] {space.path("name").asText()}));
        return names;
    }

    private static String credentialKey(String provider, String instanceUrl, String username) {
        return provider + '\0' + instanceUrl + '\0' + username;
    }

    public void stop() {
        if (m_server != null) {
            m_server.shutdownNow();
        }
        m_sessions.values().forEach(EngineSession::close);
        m_sessions.clear();
    }

    /** Puts the call's session id, recovery flag and authority in its context; answers the session header. */
    private static final class SessionInterceptor implements ServerInterceptor {
        @Override
        public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
            String authority = call.getAuthority();
            Context context = Context.current()
                    .withValue(CTX_SESSION, headers.get(SESSION_ID))
                    .withValue(CTX_RECOVER, "true".equals(headers.get(RECOVER)))
                    .withValue(CTX_AUTHORITY, authority);
            ServerCall<Q, R> answering = new ForwardingServerCall.SimpleForwardingServerCall<Q, R>(call) {
                @Override
                public void sendHeaders(Metadata responseHeaders) {
                    responseHeaders.put(SESSION_HEADER, Base64.getEncoder()
                            .encodeToString(("engine=" + authority).getBytes(StandardCharsets.UTF_8)));
                    super.sendHeaders(responseHeaders);
                }
            };
            return Contexts.interceptCall(context, answering, headers, next);
        }
    }

    /** An engine error to answer with. */
    private static final class EngineError extends RuntimeException {
        final ErrorInfo info;

        EngineError(ErrorInfo info) {
            super(info.getErrorMessage());
            this.info = info;
        }
    }

    static ErrorInfo error(String message, int code, ErrorSource source, StatusCode status) {
        return ErrorInfo.newBuilder().setError(true).setErrorMessage(message).setTableauErrorCode(code)
                .setErrorSource(source).setStatusCode(status).build();
    }

    static ErrorInfo dataSourceError(String headline, String driverMessage, List<String> details,
                                     ConnectionErrorCode code, StatusCode status) {
        return error(headline, 0x2E5F0001, ErrorSource.DATASOURCE, status).toBuilder()
                .setDataSourceException(DataSourceException.newBuilder().setHeadline(headline)
                        .setDriverErrorMessage(driverMessage).addAllDetails(details).setConnectionErrorCode(code))
                .build();
    }

    /** An SQL failure: H2's error code, a statement fault (class 42) as the caller's argument. */
    static ErrorInfo sqlError(SQLException e) {
        String state = e.getSQLState() == null ? "" : e.getSQLState();
        return error(e.getMessage(), e.getErrorCode(), ErrorSource.DATASOURCE,
                state.startsWith("42") ? StatusCode.INVALID_ARGUMENT : StatusCode.INTERNAL);
    }

    static ErrorInfo unlicensed() {
        return error("This engine holds no licence", 0x2E5F0002, ErrorSource.CONFIGURATION, StatusCode.FAILED_PRECONDITION)
                .toBuilder().setLicenseException(LicensingErrorCode.Unlicensed).build();
    }

    /** Answers with the body's response, or with the error put in the response's ErrorInfo. */
    private static <T> void answer(StreamObserver<T> observer, Callable<T> body, java.util.function.Function<ErrorInfo, T> onError) {
        T response;
        try {
            response = body.call();
        } catch (EngineError e) {
            response = onError.apply(e.info);
        } catch (SQLException e) {
            response = onError.apply(sqlError(e));
        } catch (Exception e) {
            response = onError.apply(error(String.valueOf(e.getMessage()), 0x2E5F0003, ErrorSource.SYSTEM, StatusCode.INTERNAL));
        }
        observer.onNext(response);
        observer.onCompleted();
    }

    private static StatusResponse status(ErrorInfo error) {
        return StatusResponse.newBuilder().setErrorInfo(error).build();
    }

    /** The call's session: unknown ids are re-created only on a recovery call. */
    private EngineSession session() {
        String id = CTX_SESSION.get();
        if (id == null || id.isEmpty()) {
            throw new EngineError(error("The call names no session", SESSION_NOT_FOUND, ErrorSource.CLIENT, StatusCode.NOT_FOUND));
        }
        EngineSession session = m_sessions.get(id);
        if (session == null && Boolean.TRUE.equals(CTX_RECOVER.get())) {
            session = m_sessions.computeIfAbsent(id, EngineSession::new);
        }
        if (session == null) {
            throw new EngineError(error("Session " + id + " not found", SESSION_NOT_FOUND, ErrorSource.SYSTEM, StatusCode.NOT_FOUND));
        }
        return session;
    }

    /** One session: its attributes, H2 database, text-file connections and running requests. */
    private static final class EngineSession {
        final String id;
        final Map<String, String> attributes = new ConcurrentHashMap<>();
        final Map<String, TextConnection> connections = new LinkedHashMap<>();
        final Set<Long> cancelled = ConcurrentHashMap.newKeySet();
        /** Opened for the desktop app's user, whose engine needs a product licence for its functions. */
        volatile boolean desktopUser;
        private Connection m_db;

        EngineSession(String id) {
            this.id = id;
        }

        synchronized Connection db() throws SQLException {
            if (m_db == null) {
                m_db = DriverManager.getConnection("jdbc:h2:mem:minerva-" + id
                        + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
            }
            return m_db;
        }

        synchronized TextConnection connection(String connectionId) {
            TextConnection connection = connections.get(connectionId);
            if (connection == null) {
                throw new EngineError(error("Connection " + connectionId + " not found", 0x2E5F0004,
                        ErrorSource.CLIENT, StatusCode.NOT_FOUND));
            }
            return connection;
        }

        /** Queries see every connection's tables by their plain names. */
        synchronized void useConnectionSchemas(Statement st) throws SQLException {
            String path = Stream.concat(Stream.of("PUBLIC"), connections.keySet().stream())
                    .map(CsvTable::quote).collect(Collectors.joining(", "));
            st.execute("SET SCHEMA_SEARCH_PATH " + path);
        }

        synchronized void close() {
            try {
                if (m_db != null) {
                    m_db.createStatement().execute("SHUTDOWN");
                    m_db.close();
                }
            } catch (SQLException ignored) {
                // the database is gone either way
            }
            m_db = null;
        }
    }

    /** A text-file connection: its attributes and its tables (table name -> file). */
    private static final class TextConnection {
        final String id;
        final Map<String, String> attributes;
        final Map<String, Path> tables = new LinkedHashMap<>();
        /** When each file was last changed, as it was loaded. */
        final Map<Path, Long> loaded = new LinkedHashMap<>();

        TextConnection(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }

        /** True when a file of the connection changed (or went) since it was loaded. */
        boolean changedOnDisk() {
            return loaded.entrySet().stream().anyMatch(e -> e.getKey().toFile().lastModified() != e.getValue());
        }
    }

    private final class Service extends MinervaServiceGrpc.MinervaServiceImplBase {
        @Override
        public void initSession(InitSessionRequest request, StreamObserver<InitSessionResponse> observer) {
            answer(observer, () -> {
                EngineSession session = new EngineSession(UUID.randomUUID().toString());
                session.attributes.putAll(request.getAttributesMap());
                session.desktopUser = request.getDesktopUser();
                m_sessions.put(session.id, session);
                return InitSessionResponse.newBuilder().setSessionId(session.id).setAssignedHost(CTX_AUTHORITY.get())
                        .setCapabilities(Capabilities.newBuilder().setSupportSql(true).setSupportArrow(true)
                                .setSupportStreaming(true).setUseExistingConnection(true))
                        .build();
            }, e -> InitSessionResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void updateSessionAttributes(UpdateSessionAttributesRequest request, StreamObserver<StatusResponse> observer) {
            answer(observer, () -> {
                session().attributes.putAll(request.getAttributesMap());
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        @Override
        public void createCacheDatabase(SessionRequest request, StreamObserver<StatusResponse> observer) {
            answer(observer, () -> {
                session().db();
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        @Override
        public void removeSession(SessionRequest request, StreamObserver<StatusResponse> observer) {
            answer(observer, () -> {
                EngineSession session = session();
                m_sessions.remove(session.id);
                session.close();
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        @Override
        public void getHealth(SessionRequest request, StreamObserver<GetHealthResponse> observer) {
            answer(observer, () -> GetHealthResponse.newBuilder()
                    .setHealthInfo("ok, " + m_sessions.size() + " sessions")
                    .setProcessId((int) ProcessHandle.current().pid())
                    .setLoad(m_sessions.size())
                    .build(), e -> GetHealthResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getAppVersionInfo(GetAppVersionInfoRequest request, StreamObserver<GetAppVersionInfoResponse> observer) {
            answer(observer, () -> {
                String h2 = org.h2.engine.Constants.VERSION;
                return GetAppVersionInfoResponse.newBuilder().setAboutVersion("engine stand-in on H2 " + h2)
                        .setProductVersion(h2).setBuildVersion(h2).setExternalVersion(h2).setDocumentVersion(h2)
                        .setBuildDateVersion(org.h2.engine.Constants.BUILD_DATE).build();
            }, e -> GetAppVersionInfoResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void connectToServer(ConnectToServerRequest request, StreamObserver<ConnectToServerResponse> observer) {
            answer(observer, () -> {
                EngineSession session = session();
                Map<String, String> attributes = new LinkedHashMap<>();
                if (!request.getOriginalConnectionId().isEmpty()) {
                    attributes.putAll(session.connection(request.getOriginalConnectionId()).attributes);
                }
                attributes.putAll(request.getAttributesMap());
                TextConnection connection = openTextConnection(session, request.getConnectionId(), attributes);
                Path directory = Paths.get(attributes.getOrDefault("directory", attributes.getOrDefault("dbname", "")));
                String name = attributes.getOrDefault("filename", "");
                return ConnectToServerResponse.newBuilder().setConnectionInfo(ConnectionInfo.newBuilder()
                        .setConnectionName(name.isEmpty() ? directory.getFileName().toString() : name)
                        .putAllConnectionSettings(withoutPassword(connection.attributes))
                        .setConnectionTypeLabel("postgres".equals(attributes.get("class")) ? "PostgreSQL" : "Text file")
                        .setConnectionDescriptionLabel(directory.resolve(name).toString())
                        .setAllowCustomSql(true).setAllowCustomSqlWithoutSchema(true)
                        .setHasTables(true).setSupportPrepOut(true).setHasFastMetadata(true))
                        .build();
            }, e -> ConnectToServerResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void removeConnections(RemoveConnectionsRequest request, StreamObserver<StatusResponse> observer) {
            answer(observer, () -> {
                EngineSession session = session();
                synchronized (session) {
                    List<String> ids = request.getAll() ? new ArrayList<>(session.connections.keySet()) : request.getConnectionIdsList();
                    for (String id : ids) {
                        session.connection(id);
                        try (Statement st = session.db().createStatement()) {
                            st.execute("DROP SCHEMA IF EXISTS " + CsvTable.quote(id) + " CASCADE");
                        }
                        session.connections.remove(id);
                    }
                }
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        /** The saved credentials of the session's connections: the user and password of each that holds a password. */
        @Override
        public void getKeychain(SessionRequest request, StreamObserver<com.vallalor.minerva.protobuf.GetKeychainResponse> observer) {
            answer(observer, () -> {
                EngineSession session = session();
                com.vallalor.minerva.protobuf.GetKeychainResponse.Builder response =
                        com.vallalor.minerva.protobuf.GetKeychainResponse.newBuilder();
                synchronized (session) {
                    session.connections.forEach((id, connection) -> {
                        if (connection.attributes.containsKey("password")) {
                            com.vallalor.minerva.protobuf.KeychainEntry.Builder entry =
                                    com.vallalor.minerva.protobuf.KeychainEntry.newBuilder().setConnectionId(id)
                                            .putAttributes("password", connection.attributes.get("password"));
                            if (connection.attributes.containsKey("username")) {
                                entry.putAttributes("username", connection.attributes.get("username"));
                            }
                            response.addEntries(entry);
                        }
                    });
                }
                return response.build();
            }, e -> com.vallalor.minerva.protobuf.GetKeychainResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getConnectionAttributes(GetConnectionAttributesRequest request, StreamObserver<AttributesResponse> observer) {
            answer(observer, () -> AttributesResponse.newBuilder()
                    .putAllAttributes(withoutPassword(session().connection(request.getConnectionId()).attributes)).build(),
                    e -> AttributesResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getConnectors(GetConnectorsRequest request, StreamObserver<GetConnectorsResponse> observer) {
            answer(observer, () -> {
                // The one connector this engine has; it reads and writes text files, so every group lists it.
                return GetConnectorsResponse.newBuilder().setLabel("Connectors")
                        .addConnectors(Connector.newBuilder().setName("textscan").setLabel("Text file")
                                .setHasDriver(true).setHasLicense(true)
                                .setIsEnabled(!request.getDisabledClassNamesList().contains("textscan"))
                                .setCategory("other").addFileExtensions("csv").addFileExtensions("txt"))
                        .build();
            }, e -> GetConnectorsResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getConnectorDialogDefinition(GetConnectorDialogDefinitionRequest request,
                                                 StreamObserver<GetConnectorDialogDefinitionResponse> observer) {
            answer(observer, () -> {
                String dsClass = request.getAttributesMap().getOrDefault("class", "");
                requireTextScan(dsClass);
                return GetConnectorDialogDefinitionResponse.newBuilder().setDsClass(dsClass)
                        .setConnectionCaption("Text file").setConnectionConfigName(dsClass)
                        .putConnectorAttributes("directory", request.getAttributesMap().getOrDefault("directory", ""))
                        .putConnectorAttributes("filename", request.getAttributesMap().getOrDefault("filename", ""))
                        .build();
            }, e -> GetConnectorDialogDefinitionResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getMetadata(MetadataRequest request, StreamObserver<ArrowResponse> observer) {
            answer(observer, () -> ArrowResponse.newBuilder()
                    .setArrowBuffer(ByteString.copyFrom(metadata(session(), request))).build(),
                    e -> ArrowResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getColumnMetadata(GetColumnMetadataRequest request, StreamObserver<GetColumnMetadataResponse> observer) {
            answer(observer, () -> {
                EngineSession session = session();
                session.connection(request.getConnectionId());
                String sql = "SELECT MIN(" + CsvTable.quote(request.getColumn()) + "), MAX(" + CsvTable.quote(request.getColumn())
                        + ") FROM " + CsvTable.quote(request.getConnectionId()) + "." + CsvTable.quote(textTable(request.getTable()));
                try (Statement st = session.db().createStatement(); ResultSet rs = st.executeQuery(sql)) {
                    rs.next();
                    return GetColumnMetadataResponse.newBuilder().setMinValue(String.valueOf(rs.getString(1)))
                            .setMaxValue(String.valueOf(rs.getString(2))).build();
                }
            }, e -> GetColumnMetadataResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getPromptDialogVariablesInfo(GetPromptDialogVariablesInfoRequest request,
                                                 StreamObserver<GetPromptDialogVariablesInfoResponse> observer) {
            answer(observer, () -> {
                TextConnection connection = session().connection(request.getConnectionId());
                if (!request.getTable().isEmpty() && !connection.tables.containsKey(request.getTable())) {
                    throw new EngineError(error("Table " + request.getTable() + " not found", 0x2E5F0005,
                            ErrorSource.CLIENT, StatusCode.NOT_FOUND));
                }
                // Text files declare no variables: the dialog lists none and is complete as it is.
                return GetPromptDialogVariablesInfoResponse.newBuilder().setDialog(
                        GetPromptDialogVariablesInfoResponse.VariablePromptDialog.newBuilder()
                                .setConnectionName(connection.attributes.getOrDefault("filename", connection.id))
                                .setDialogTitle("Variables of " + request.getTable())
                                .setIsValid(true))
                        .build();
            }, e -> GetPromptDialogVariablesInfoResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void doesDataSourceHaveUserReference(UserReferenceRequest request, StreamObserver<UserReferenceResponse> observer) {
            // A text file holds no reference to the signed-in user.
            answer(observer, () -> {
                session().connection(request.getConnectionId());
                return UserReferenceResponse.newBuilder().setHasUserReference(false).build();
            }, e -> UserReferenceResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void getTextFileMetadata(GetTextFileMetadataRequest request, StreamObserver<GetTextFileMetadataResponse> observer) {
            answer(observer, () -> {
                Path file = Paths.get(request.getFilePath());
                String separator = request.getSeparator().isEmpty() ? "," : request.getSeparator();
                String qualifier = request.getTextQualifier().isEmpty() ? "\"" : request.getTextQualifier();
                String charset = request.getCharSet().isEmpty() ? "UTF-8" : request.getCharSet();
                CsvTable table = readCsv(file, separator.charAt(0), qualifier.charAt(0), charset, request.getNumHeaderRows());
                GetTextFileMetadataResponse.Builder response = GetTextFileMetadataResponse.newBuilder()
                        .setFilename(file.getFileName().toString()).setColumnDelimiter(separator)
                        .setTextQuoteCharacter(qualifier).setLocale(request.getLocale()).setCharacterSet(charset)
                        .setNumberOfHeaderRows(request.getNumHeaderRows());
                for (int c = 0; c < table.columnNames.size(); c++) {
                    response.addColumns(TextScanColumn.newBuilder().setName(table.columnNames.get(c))
                            .setDataType(table.columnTypes.get(c).name()).setOrdinalPosition(c));
                }
                return response.build();
            }, e -> GetTextFileMetadataResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void runQuery(RunQueryRequest request, StreamObserver<QueryResult> observer) {
            try {
                EngineSession session = session();
                long rows = 0;
                int chunk = request.getChunkSize() > 0 ? request.getChunkSize() : 10000;
                try (Statement st = session.db().createStatement()) {
                    session.useConnectionSchemas(st);
                    try (ResultSet rs = st.executeQuery(sqlOf(session, request.getQuery(), request.getDataSource()));
                         ArrowFrames.ResultSetChunks chunks = new ArrowFrames.ResultSetChunks(rs, m_allocator)) {
                        boolean first = true;
                        while (true) {
                            checkCancelled(session, request.getRequestId());
                            int n = chunks.next(chunk);
                            if (n == 0 && !first) {
                                break;
                            }
                            observer.onNext(QueryResult.newBuilder().setArrowBuffer(ByteString.copyFrom(chunks.encode(first))).build());
                            first = false;
                            rows += n;
                            if (n < chunk) {
                                break;
                            }
                        }
                    }
                }
                observer.onNext(QueryResult.newBuilder().setDone(true).setRowsTransmitted(rows).build());
            } catch (EngineError e) {
                observer.onNext(QueryResult.newBuilder().setErrorInfo(e.info).build());
            } catch (SQLException e) {
                observer.onNext(QueryResult.newBuilder().setErrorInfo(sqlError(e)).build());
            }
            observer.onCompleted();
        }

        @Override
        public void runSelectIntoQuery(SelectIntoRequest request, StreamObserver<SelectIntoProgress> observer) {
            try {
                EngineSession session = session();
                Map<String, String> output = request.getConnectionAttributesMap();
                // An extract file (a "hyper" output) is written as text, which this engine reads back.
                boolean extractFile = "hyper".equals(output.get("class")) && "yes".equals(output.get("output-to-hyper-file"));
                if ("hyper".equals(output.get("class")) && !extractFile) {
                    observer.onNext(selectIntoTable(session, request, output));
                    observer.onCompleted();
                    return;
                }
                if (!extractFile) {
                    requireTextScan(output.getOrDefault("class", ""));
                }
                if (request.getPreOutputCommandsCount() > 0 || request.getPostOutputCommandsCount() > 0) {
                    throw new EngineError(error("A text file output runs no commands", 0x2E5F0006,
                            ErrorSource.CLIENT, StatusCode.FAILED_PRECONDITION));
                }
                String fileName = request.getRelationAttributesMap().getOrDefault("table", output.getOrDefault("filename", ""));
                // A CSV file output names its file in dbname and may give a separator.
                boolean csvOutput = "yes".equals(output.get("output-to-csv-file"));
                Path target = csvOutput || extractFile ? Paths.get(output.getOrDefault("dbname", ""))
                        : Paths.get(output.getOrDefault("directory", "")).resolve(fileName);
                char separator = output.getOrDefault("output-field-separator", ",").isEmpty() ? ','
                        : output.getOrDefault("output-field-separator", ",").charAt(0);
                int batch = request.getRowsPerBatch() > 0 ? request.getRowsPerBatch() : 10000;
                // An append adds the rows (without a header) to the file there.
                boolean append = "outputOperationTypeAppend".equals(request.getRelationAttributesMap().get("prep-output-type"))
                        && Files.exists(target);
                long rows = 0;
                StringBuilder description;
                try (Statement st = session.db().createStatement()) {
                    session.useConnectionSchemas(st);
                    try (ResultSet rs = st.executeQuery(sqlOf(session, request.getQuery(), request.getDataSource()));
                         Writer out = append ? Files.newBufferedWriter(target, StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.APPEND)
                                 : Files.newBufferedWriter(target, StandardCharsets.UTF_8);
                         com.opencsv.CSVWriter csv = new com.opencsv.CSVWriter(out, separator, com.opencsv.CSVWriter.DEFAULT_QUOTE_CHARACTER,
                                 com.opencsv.CSVWriter.DEFAULT_ESCAPE_CHARACTER, com.opencsv.CSVWriter.DEFAULT_LINE_END)) {
                        ResultSetMetaData meta = rs.getMetaData();
                        String[] line = new String[meta.getColumnCount()];
                        description = new StringBuilder("<datasource>\n  <connection class='textscan' filename='")
                                .append(xml(target.toString())).append("'/>\n");
                        for (int c = 0; c < line.length; c++) {
                            line[c] = meta.getColumnLabel(c + 1);
                            description.append("  <column name='").append(xml(line[c])).append("' datatype='")
                                    .append(dataTypeOf(ArrowFrames.sqlType(meta, c + 1)).toLowerCase(Locale.ROOT)).append("'/>\n");
                        }
                        if (!append) {
                            csv.writeNext(line);
                        }
                        while (rs.next()) {
                            for (int c = 0; c < line.length; c++) {
                                // numbers in plain notation (H2 prints a DECFLOAT 20 as 2E+1, a DOUBLE 1e10 as 1.0E10)
                                Object value = rs.getObject(c + 1);
                                line[c] = value instanceof Double d && Double.isFinite(d) ? BigDecimal.valueOf(d).toPlainString()
                                        : value instanceof BigDecimal number ? number.toPlainString() : rs.getString(c + 1);
                            }
                            csv.writeNext(line);
                            if (++rows % batch == 0) {
                                checkCancelled(session, request.getRequestId());
                                observer.onNext(SelectIntoProgress.newBuilder().setHighWaterMark(rows).build());
                            }
                        }
                    }
                }
                observer.onNext(SelectIntoProgress.newBuilder().setHighWaterMark(rows).setDone(true).setRowsTransmitted(rows)
                        .setOutputTdsText(description.append("</datasource>\n").toString()).build());
            } catch (EngineError e) {
                observer.onNext(SelectIntoProgress.newBuilder().setErrorInfo(e.info).build());
            } catch (SQLException e) {
                observer.onNext(SelectIntoProgress.newBuilder().setErrorInfo(sqlError(e)).build());
            } catch (IOException e) {
                observer.onNext(SelectIntoProgress.newBuilder().setErrorInfo(dataSourceError("Cannot write the output file",
                        e.toString(), List.of(), ConnectionErrorCode.ConnectionGeneral, StatusCode.UNAVAILABLE)).build());
            }
            observer.onCompleted();
        }

        /**
         * A select-into an extract table of the session's database ([schema].[tablename] of a "hyper"
         * connection, e.g. a cached node's temp table): the table then holds the query's rows.
         */
        private SelectIntoProgress selectIntoTable(EngineSession session, SelectIntoRequest request,
                                                   Map<String, String> output) throws SQLException {
            String schema = CsvTable.quote(output.getOrDefault("schema", "Extract"));
            String table = schema + "." + CsvTable.quote(output.getOrDefault("tablename", ""));
            long rows;
            try (Statement st = session.db().createStatement()) {
                session.useConnectionSchemas(st);
                String sql = sqlOf(session, request.getQuery(), request.getDataSource());
                checkCancelled(session, request.getRequestId());
                st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
                st.execute("DROP TABLE IF EXISTS " + table);
                st.execute("CREATE TABLE " + table + " AS " + sql);
                try (ResultSet count = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
                    count.next();
                    rows = count.getLong(1);
                }
            }
            return SelectIntoProgress.newBuilder().setHighWaterMark(rows).setDone(true).setRowsTransmitted(rows).build();
        }

        @Override
        public void extractDateFormats(ExtractDateFormatsRequest request, StreamObserver<StringListResponse> observer) {
            answer(observer, () -> StringListResponse.newBuilder()
                    .addAllValues(TextPatterns.dateFormats(request.getSamplesList(), request.getCollation())).build(),
                    e -> StringListResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void generateSplitCalcs(SplitCalcsRequest request, StreamObserver<StringListResponse> observer) {
            answer(observer, () -> StringListResponse.newBuilder().addAllValues(TextPatterns.splitCalcs(request.getSamplesList(),
                    request.getFieldName(), request.getDelimiter(), request.getNumberOfSplits())).build(),
                    e -> StringListResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void cancelQuery(CancelQueryRequest request, StreamObserver<StatusResponse> observer) {
            answer(observer, () -> {
                session().cancelled.add(request.getRequestId());
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        @Override
        public void dropTable(DropTableRequest request, StreamObserver<StatusResponse> observer) {
            answer(observer, () -> {
                String name = (request.getSchema().isEmpty() ? "" : CsvTable.quote(request.getSchema()) + ".")
                        + CsvTable.quote(request.getTable());
                try (Statement st = session().db().createStatement()) {
                    st.execute("DROP TABLE " + name);
                }
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        @Override
        public void authenticate(AuthenticateRequest request, StreamObserver<AuthenticateResponse> observer) {
            answer(observer, () -> {
                session();
                String[] user = signIn(request.getProvider());
                if (user == null) {
                    throw new EngineError(error("Sign-in to " + request.getProvider() + " was not completed",
                            0x2E5F0101, ErrorSource.CLIENT, StatusCode.UNAUTHENTICATED));
                }
                String token = accessToken(request.getProvider(), user);
                m_oauthTokens.put(credentialKey(request.getProvider(), user[1], user[0]), token);
                AuthenticateResponse.Builder response = AuthenticateResponse.newBuilder()
                        .putOauthMatchingAttributes("username", user[0])
                        .putOauthMatchingAttributes("instanceurl", user[1])
                        .putOauthMatchingAttributes("REFRESHTOKEN", UUID.randomUUID().toString());
                // Setting up the workgroup connection signs the program in with the token too.
                return request.getReturnAccessToken() || request.getSetupWorkgroupConnection()
                        ? response.setAccessToken(token).build() : response.build();
            }, e -> AuthenticateResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void cancelAuthentication(SessionRequest request, StreamObserver<StatusResponse> observer) {
            // Sign-ins complete at once here, so none is left to cancel.
            answer(observer, () -> {
                session();
                return StatusResponse.getDefaultInstance();
            }, MinervaEngineStub::status);
        }

        @Override
        public void getLatestAccessToken(GetLatestAccessTokenRequest request, StreamObserver<AccessTokenResponse> observer) {
            answer(observer, () -> {
                session();
                String key = credentialKey(request.getProvider(), request.getInstanceUrl(), request.getUsername());
                // The sign-in of this user at this org with a password: the org's newest token.
                String[] user = signIn(request.getProvider());
                if (user != null && user.length > 2 && user[0].equals(request.getUsername())
                        && user[1].equals(request.getInstanceUrl())) {
                    m_oauthTokens.put(key, accessToken(request.getProvider(), user));
                }
                String token = m_oauthTokens.get(key);
                if (token == null) {
                    throw new EngineError(error("No " + request.getProvider() + " credential for " + request.getUsername(),
                            0x2E5F0102, ErrorSource.CLIENT, StatusCode.NOT_FOUND));
                }
                return AccessTokenResponse.newBuilder().setAccessToken(token).build();
            }, e -> AccessTokenResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void listOAuthCredentials(SessionRequest request, StreamObserver<ListOAuthCredentialsResponse> observer) {
            answer(observer, () -> {
                session();
                Map<String, OAuthCredential.Builder> credentials = new LinkedHashMap<>();
                for (String key : m_oauthTokens.keySet()) {
                    String[] parts = key.split("\0", 3);
                    credentials.computeIfAbsent(parts[0] + '\0' + parts[1], k -> OAuthCredential.newBuilder()
                                    .setProvider(parts[0]).setInstanceUrl(parts[1]))
                            .addUserInfo(OAuthCredential.UserInfo.newBuilder().setUsername(parts[2]).setUsernameAlias(parts[2]));
                }
                ListOAuthCredentialsResponse.Builder response = ListOAuthCredentialsResponse.newBuilder();
                credentials.values().forEach(response::addCredentials);
                return response.build();
            }, e -> ListOAuthCredentialsResponse.newBuilder().setErrorInfo(e).build());
        }

        @Override
        public void changeLicense(LicenseActionRequest request, StreamObserver<StatusResponse> observer) {
            observer.onNext(status(unlicensed()));
            observer.onCompleted();
        }

        @Override
        public void getLastRegistrationInfo(SessionRequest request, StreamObserver<RegistrationInfoResponse> observer) {
            observer.onNext(RegistrationInfoResponse.newBuilder().setErrorInfo(unlicensed()).build());
            observer.onCompleted();
        }

        @Override
        public void lookupMultipleEntitlements(SessionRequest request, StreamObserver<EntitlementsResponse> observer) {
            observer.onNext(EntitlementsResponse.newBuilder().setErrorInfo(unlicensed()).build());
            observer.onCompleted();
        }
    }

    /** A connection's attributes as they are given back: its password stays in the keychain (getKeychain). */
    private static Map<String, String> withoutPassword(Map<String, String> attributes) {
        Map<String, String> shown = new LinkedHashMap<>(attributes);
        shown.remove("password");
        return shown;
    }

    private static void requireTextScan(String dsClass) {
        if (!"textscan".equals(dsClass)) {
            throw new EngineError(dataSourceError("No driver for connection class '" + dsClass + "'",
                    "This engine reads text files (class textscan) only", List.of(dsClass),
                    ConnectionErrorCode.NoDriver, StatusCode.FAILED_PRECONDITION));
        }
    }

    private static void checkCancelled(EngineSession session, long requestId) {
        if (session.cancelled.remove(requestId)) {
            throw new EngineError(error("Request " + requestId + " was cancelled", 0x2E5F0007, ErrorSource.CLIENT, StatusCode.CANCELLED));
        }
    }

    /**
     * The SQL of a query: SQL text as it is; a logical query in XML over the tables of the data source
     * document's text connections (each loaded into the session under its name when it is not yet).
     */
    private static String sqlOf(EngineSession session, com.vallalor.minerva.protobuf.MinervaQuery query,
                                com.vallalor.minerva.protobuf.MinervaDataSource dataSource) {
        if (query.getQueryTextType() == MinervaQueryType.MINERVA_QUERY_TYPE_SQL_STRING) {
            return query.getQueryText();
        }
        if (query.getQueryTextType() != MinervaQueryType.MINERVA_QUERY_TYPE_XML_STRING) {
            throw new EngineError(error("This engine runs SQL text and XML logical queries only, not " + query.getQueryTextType(),
                    0x2E5F0008, ErrorSource.CLIENT, StatusCode.NOT_IMPLEMENTED));
        }
        Map<String, Map<String, String>> named = namedConnections(dataSource.getDataSource());
        try {
            return LogicalQuerySql.toSql(new com.elverel.expressions.serialization.JaxbDeserializer().deserialize(query.getQueryText()),
                (connection, table) -> {
                    synchronized (session) {
                        // A logical query reads the files as they are now: a connection is (re)loaded when the session
                        // lacks it, holds it with other attributes, or one of its files changed.
                        TextConnection loaded = session.connections.get(connection);
                        Map<String, String> attributes = named.get(connection);
                        if (loaded == null || (attributes != null && (!attributes.equals(loaded.attributes) || loaded.changedOnDisk()))) {
                            if (attributes == null) {
                                throw new EngineError(error("Connection " + connection + " not found", 0x2E5F0004,
                                        ErrorSource.CLIENT, StatusCode.NOT_FOUND));
                            }
                            try {
                                openTextConnection(session, connection, attributes);
                            } catch (SQLException | IOException e) {
                                throw new EngineError(dataSourceError("Cannot read the connection " + connection, e.toString(),
                                        List.of(connection), ConnectionErrorCode.ConnectionGeneral, StatusCode.UNAVAILABLE));
                            }
                        }
                    }
                    int hash = table.lastIndexOf('#');
                    return CsvTable.quote(connection) + "." + CsvTable.quote(hash < 0 ? table : table.substring(0, hash));
                });
        } catch (UnsupportedOperationException e) {
            throw new EngineError(error(e.getMessage(), 0x2E5F000A, ErrorSource.CLIENT, StatusCode.NOT_IMPLEMENTED));
        }
    }

    /** The named connections of a data source document: name -> the connection's attributes. */
    private static Map<String, Map<String, String>> namedConnections(String tds) {
        Map<String, Map<String, String>> named = new LinkedHashMap<>();
        if (tds == null || tds.isEmpty()) {
            return named;
        }
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.w3c.dom.NodeList list = factory.newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(tds.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("named-connection");
            for (int i = 0; i < list.getLength(); i++) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) list.item(i);
                org.w3c.dom.NodeList connections = element.getElementsByTagName("connection");
                if (connections.getLength() == 0) {
                    continue;
                }
                org.w3c.dom.NamedNodeMap attributes = connections.item(0).getAttributes();
                Map<String, String> values = new LinkedHashMap<>();
                for (int a = 0; a < attributes.getLength(); a++) {
                    values.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
                }
                named.put(element.getAttribute("name"), values);
            }
        } catch (Exception e) {
            throw new EngineError(error("The data source document cannot be read: " + e.getMessage(), 0x2E5F000B,
                    ErrorSource.CLIENT, StatusCode.INVALID_ARGUMENT));
        }
        return named;
    }

    private static CsvTable readCsv(Path file, char separator, char quote, String charset, int headerRows) {
        if (!Files.isRegularFile(file) || !Files.isReadable(file)) {
            throw new EngineError(dataSourceError("Cannot open the file " + file.getFileName(), "No readable file at " + file,
                    List.of(file.toString()), ConnectionErrorCode.ConnectionGeneral, StatusCode.NOT_FOUND));
        }
        try {
            return CsvTable.read(file, separator, quote, Charset.forName(charset), headerRows);
        } catch (IOException e) {
            throw new EngineError(dataSourceError("Cannot read the file " + file.getFileName(), e.getMessage(),
                    List.of(file.toString()), ConnectionErrorCode.ConnectionGeneral, StatusCode.DATA_LOSS));
        }
    }

    /**
     * Registers the connection and loads its files (the one named, else every .csv/.txt of the
     * directory); a PostgreSQL connection (class "postgres") its database's tables.
     */
    private static TextConnection openTextConnection(EngineSession session, String connectionId, Map<String, String> attributes)
            throws SQLException, IOException {
        if ("postgres".equals(attributes.get("class"))) {
            return openDatabaseConnection(session, connectionId, attributes);
        }
        // An extract file this engine wrote (class "hyper", the file in dbname) holds one table.
        boolean extract = "hyper".equals(attributes.get("class"));
        // The server site an output publishes its extract to, or an org's data cloud an output ingests
        // into: registered, with no tables to read here.
        boolean serverSite = "tableau-server-site".equals(attributes.get("class")) || DATA_CLOUD.equals(attributes.get("class"));
        if (!extract && !serverSite) {
            requireTextScan(attributes.getOrDefault("class", ""));
        }
        Path directory = Paths.get(attributes.getOrDefault("directory", ""));
        String fileName = attributes.getOrDefault("filename", "");
        List<Path> files;
        if (serverSite) {
            files = List.of();
        } else if (extract) {
            files = List.of(Paths.get(attributes.getOrDefault("dbname", "")));
        } else if (!fileName.isEmpty()) {
            files = List.of(directory.resolve(fileName));
        } else if (Files.isDirectory(directory)) {
            try (Stream<Path> listing = Files.list(directory)) {
                files = listing.filter(p -> p.toString().toLowerCase(Locale.ROOT).matches(".*\\.(csv|txt)$")).sorted()
                        .collect(Collectors.toList());
            }
        } else {
            throw new EngineError(dataSourceError("Cannot open the directory " + directory, "No directory at " + directory,
                    List.of(directory.toString()), ConnectionErrorCode.ConnectionGeneral, StatusCode.NOT_FOUND));
        }
        String separator = attributes.getOrDefault("separator", "");
        TextConnection connection = new TextConnection(connectionId, attributes);
        synchronized (session) {
            for (Path file : files) {
                CsvTable table = readCsv(file, separator.isEmpty() ? ',' : separator.charAt(0), '"', attributes.getOrDefault("charset", "UTF-8"), 1);
                String name = extract ? attributes.getOrDefault("tablename", "Extract")
                        : file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
                table.load(session.db(), connectionId, name);
                connection.tables.put(name, file);
                connection.loaded.put(file, file.toFile().lastModified());
            }
            session.connections.put(connectionId, connection);
        }
        return connection;
    }

    /**
     * Signs in to the PostgreSQL database (server, port, dbname) with the connection's username and
     * password, a refused sign-in being a bad password, and copies the tables of its schema (else
     * "public") into the session's database.
     */
    private static TextConnection openDatabaseConnection(EngineSession session, String connectionId, Map<String, String> attributes) {
        String url = "jdbc:postgresql://" + attributes.getOrDefault("server", "") + ":" + attributes.getOrDefault("port", "5432")
                + "/" + attributes.getOrDefault("dbname", "");
        String schema = attributes.getOrDefault("schema", "").isEmpty() ? "public" : attributes.get("schema");
        TextConnection connection = new TextConnection(connectionId, attributes);
        try (Connection db = DriverManager.getConnection(url, attributes.getOrDefault("username", ""), attributes.getOrDefault("password", ""))) {
            List<String> names = new ArrayList<>();
            try (ResultSet tables = db.getMetaData().getTables(null, schema, "%", new String[] {"TABLE"})) {
                while (tables.next()) {
                    names.add(tables.getString("TABLE_NAME"));
                }
            }
            synchronized (session) {
                for (String name : names) {
                    try (Statement st = db.createStatement();
                         ResultSet rows = st.executeQuery("SELECT * FROM " + CsvTable.quote(schema) + "." + CsvTable.quote(name))) {
                        CsvTable.of(rows).load(session.db(), connectionId, name);
                    }
                    connection.tables.put(name, Paths.get(attributes.getOrDefault("dbname", ""), schema, name));
                }
                session.connections.put(connectionId, connection);
            }
        } catch (SQLException e) {
            // Refused: a wrong password (class 28), or none given where the database asks for one (08004).
            boolean refused = String.valueOf(e.getSQLState()).startsWith("28") || "08004".equals(e.getSQLState());
            throw new EngineError(dataSourceError(refused ? "Signing in to the database failed" : "Cannot read the database",
                    e.getMessage(), List.of(url), refused ? ConnectionErrorCode.BadPassword : ConnectionErrorCode.ConnectionGeneral,
                    refused ? StatusCode.UNAUTHENTICATED : StatusCode.UNAVAILABLE));
        }
        return connection;
    }

    /** The column's DataType name (com.elverel.minerva.utils.DataType) for a JDBC type. */
    private static String dataTypeOf(int sqlType) {
        switch (ArrowFrames.forSqlType("", sqlType).getType().getTypeID()) {
            case Bool: return "Boolean";
            case Int: return "Integer";
            case FloatingPoint: return "Real";
            case Date: return "Date";
            case Timestamp: return "DateTime";
            default: return "String";
        }
    }

    private static final List<String> DATA_TYPES = List.of("Integer", "Real", "String", "DateTime", "Boolean", "Date");

    private byte[] metadata(EngineSession session, MetadataRequest request) throws Exception {
        switch (request.getKind()) {
            case METADATA_WAREHOUSES:
                TextConnection owner = session.connection(request.getConnectionId());
                if (DATA_CLOUD.equals(owner.attributes.get("class"))) {
                    return ArrowFrames.table(m_allocator, List.of(ArrowFrames.text("NAME")), dataSpaces(owner.attributes));
                }
                // fall through: text files have no warehouses
            case METADATA_DATABASES:
            case METADATA_SCHEMAS:
                // Text files have no warehouses, databases or schemas.
                session.connection(request.getConnectionId());
                return ArrowFrames.table(m_allocator, List.of(ArrowFrames.text("NAME")), List.of());
            case METADATA_TABLES: {
                TextConnection connection = session.connection(request.getConnectionId());
                List<Object[]> rows = new ArrayList<>();
                connection.tables.forEach((name, file) -> {
                    if (matches(name, request.getSearchTerm(), request.getSearchType())) {
                        rows.add(new Object[] {name, name, file.toString(), "ListItem", false});
                    }
                });
                return ArrowFrames.table(m_allocator, List.of(ArrowFrames.text("TABLE_NAMES"), ArrowFrames.text("TABLE_CAPTIONS"),
                        ArrowFrames.text("TABLE_TOOLTIP"), ArrowFrames.text("TABLE_PILL_ICON"),
                        ArrowFrames.bool("TABLE_HAS_USER_REFERENCE")), rows);
            }
            case METADATA_TABLE_FIELDS:
                return tableFields(session, request);
            case METADATA_CONSTRAINTS: {
                session.connection(request.getConnectionId());
                // Text files declare no keys.
                return ArrowFrames.table(m_allocator, List.of(ArrowFrames.text("CONSTRAINT_TYPES"), ArrowFrames.text("CONSTRAINT_NAMES"),
                        ArrowFrames.text("FIELD_NAMES"), ArrowFrames.text("PRIMARY_FIELD_NAMES"),
                        ArrowFrames.text("PRIMARY_TABLE_NAMES")), List.of());
            }
            case METADATA_FUNCTIONS:
                if (session.desktopUser) {
                    // The desktop's functions are behind the product licence, which this engine never holds.
                    throw new EngineError(unlicensed());
                }
                return functions(session);
            default:
                throw new EngineError(error("This engine lists no " + request.getKind(), 0x2E5F0009,
                        ErrorSource.CLIENT, StatusCode.NOT_IMPLEMENTED));
        }
    }

    /** The functions the program writes into its queries: the aggregate step's aggregations and its analyzers' ISNULL. */
    private static final List<String> PROGRAM_FUNCTIONS = List.of("SUM", "AVG", "COUNT", "COUNTD", "MIN", "MAX", "MEDIAN",
            "STDEV", "STDEVP", "VAR", "VARP", "PERCENTILE", "ISNULL");

    /**
     * The functions of the SQL engine behind the stand-in (H2): those the program writes, in each form
     * H2 computes them on; from H2's own help, each other function of
     * a "... Functions (group)" section whose arguments (the first form of its syntax, optional
     * parts left out) name a type, and that H2 prepares with typed NULLs of those types; the return
     * type is the one H2 gives the call; and the expression operators the stand-in evaluates, for
     * each type H2 computes them on, typed by their result.
     */
    private byte[] functions(EngineSession session) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        Connection db = session.db();
        // a value of each type (the real one a fraction, as a percentile takes)
        List<String[]> values = List.of(new String[] {"BIGINT", "2"}, new String[] {"DOUBLE PRECISION", "0.5"},
                new String[] {"VARCHAR", "'a'"}, new String[] {"BOOLEAN", "TRUE"}, new String[] {"DATE", "'2024-01-31'"},
                new String[] {"TIMESTAMP", "'2024-01-31 10:00:00'"});
        // The program's functions, as the stand-in writes them, on one or two values of any types: kept where
        // H2 computes them (over two rows, an aggregate giving one), typed as their result.
        List<List<String[]>> forms = new ArrayList<>();
        for (String[] first : values) {
            forms.add(Collections.singletonList(first));
            values.forEach(second -> forms.add(List.of(first, second)));
        }
        for (String name : PROGRAM_FUNCTIONS) {
            for (List<String[]> form : forms) {
                String returnType;
                int count = 0;
                try (Statement each = db.createStatement(); ResultSet result = each.executeQuery("SELECT " + LogicalQuerySql.function(name,
                        form.stream().map(v -> "CAST(" + v[1] + " AS " + v[0] + ")").toList()) + " FROM (VALUES 1, 2) v(x)")) {
                    returnType = dataTypeOf(ArrowFrames.sqlType(result.getMetaData(), 1));
                    while (result.next()) {
                        count++;
                    }
                } catch (SQLException | UnsupportedOperationException e) {
                    continue; // H2 does not compute it on these types
                }
                rows.add(new Object[] {name, count == 1, false, false, loomType(returnType),
                    form.stream().map(v -> loomType(dataTypeOf(sqlTypeOf(v[0])))).collect(Collectors.joining(",")),
                    (long) rows.size(), count == 1 ? "Aggregate" : "Logical", false});
            }
        }
        try (Statement st = db.createStatement(); ResultSet help = st.executeQuery("HELP")) {
            while (help.next()) {
                String section = help.getString("SECTION");
                String name = help.getString("TOPIC");
                String syntax = help.getString("SYNTAX").replace('\n', ' ');
                int open = syntax.indexOf('(');
                if (!section.contains("Functions (") || !name.matches("[A-Z_][A-Z0-9_]*") || open < 0
                        || PROGRAM_FUNCTIONS.contains(name)) {
                    continue;
                }
                List<String> types = argumentTypes(syntax.substring(open + 1, closing(syntax, open)));
                if (types == null) {
                    continue;
                }
                boolean window = section.startsWith("Window");
                String call = name + "(" + types.stream().map(t -> "CAST(NULL AS " + t + ")").collect(Collectors.joining(", "))
                        + ")" + (window ? " OVER ()" : "");
                String returnType;
                try (java.sql.PreparedStatement prepared = db.prepareStatement("SELECT " + call)) {
                    returnType = dataTypeOf(ArrowFrames.sqlType(prepared.getMetaData(), 1));
                } catch (SQLException e) {
                    continue; // not callable in this form
                }
                String group = section.substring(section.indexOf('(') + 1, section.lastIndexOf(')'));
                rows.add(new Object[] {name, section.startsWith("Aggregate"), false, window, loomType(returnType),
                    types.stream().map(t -> loomType(dataTypeOf(sqlTypeOf(t)))).collect(Collectors.joining(",")),
                    (long) rows.size(), group, syntax.contains("...")});
            }
            // The operators it evaluates (unary, then binary), each run by H2 as written for it on a value
            // of each type (both operands of one type); kept where H2 computes it, typed as its result.
            List<List<String>> operators = List.of(List.of("-", "!"),
                    List.of("+", "-", "*", "/", "<", ">", "<=", ">=", "==", "!=", "&&", "||"));
            for (int arity = 1; arity <= 2; arity++) {
                for (String operator : operators.get(arity - 1)) {
                    for (String[] value : values) {
                        String call = LogicalQuerySql.function(operator,
                                Collections.nCopies(arity, "CAST(" + value[1] + " AS " + value[0] + ")"));
                        String returnType;
                        try (Statement each = db.createStatement(); ResultSet result = each.executeQuery("SELECT " + call)) {
                            returnType = dataTypeOf(ArrowFrames.sqlType(result.getMetaData(), 1));
                        } catch (SQLException e) {
                            continue; // H2 does not compute it on this type
                        }
                        rows.add(new Object[] {operator, false, false, false, loomType(returnType),
                            String.join(",", Collections.nCopies(arity, loomType(dataTypeOf(sqlTypeOf(value[0]))))),
                            (long) rows.size(), "Operators", false});
                    }
                }
            }
        }
        return ArrowFrames.table(m_allocator, List.of(ArrowFrames.text("FUNCTION_NAME"), ArrowFrames.bool("IS_AGGREGATE"),
                ArrowFrames.bool("IS_TABLE_CALC"), ArrowFrames.bool("IS_ANALYTICAL"), ArrowFrames.text("RETURN_TYPE"),
                ArrowFrames.text("PARAMETERS"), ArrowFrames.bigInt("GROUPS"), ArrowFrames.text("GROUP_NAME"),
                ArrowFrames.bool("IS_VAR_ARGS")), rows);
    }

    /** The index of the parenthesis that closes the one at {@code open}. */
    private static int closing(String text, int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                return i;
            }
        }
        return text.length();
    }

    /** The SQL types of the required arguments named in a syntax's argument list; null when one names none. */
    private static List<String> argumentTypes(String arguments) {
        String required = arguments;
        for (String before = null; !required.equals(before); ) {
            before = required;
            required = required.replaceAll("\\[[^\\[\\]]*\\]", " ");
        }
        // Of alternatives "{ a | b }" the first, innermost first.
        for (String before = null; !required.equals(before); ) {
            before = required;
            required = required.replaceAll("\\{\\s*([^|{}]*)(\\|[^{}]*)?\\}", "$1");
        }
        required = required.trim();
        List<String> types = new ArrayList<>();
        if (required.isEmpty()) {
            return types;
        }
        for (String argument : required.split(",")) {
            String word = argument.trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty() || word.contains(" ") || word.contains("interval")) {
                return null;
            } else if (word.endsWith("string") || word.equals("string")) {
                types.add("VARCHAR");
            } else if (word.endsWith("boolean")) {
                types.add("BOOLEAN");
            } else if (word.endsWith("int") || word.endsWith("long")) {
                types.add("BIGINT");
            } else if (word.equals("numeric")) {
                types.add("DOUBLE PRECISION");
            } else if (word.equals("date")) {
                types.add("DATE");
            } else if (word.equals("dateandtime") || word.equals("timestamp")) {
                types.add("TIMESTAMP");
            } else {
                return null;
            }
        }
        return types;
    }

    private static int sqlTypeOf(String type) {
        switch (type) {
            case "VARCHAR": return Types.VARCHAR;
            case "BOOLEAN": return Types.BOOLEAN;
            case "BIGINT": return Types.BIGINT;
            case "DOUBLE PRECISION": return Types.DOUBLE;
            case "DATE": return Types.DATE;
            default: return Types.TIMESTAMP;
        }
    }

    /** The engine's type name of a function signature for a column's DataType name. */
    private static String loomType(String dataType) {
        return dataType.equals("String") ? "string" : dataType.toLowerCase(Locale.ROOT);
    }

    /** A text file's table as queries name it: "[name#csv]" is the table "name". */
    private static String textTable(String table) {
        // "[schema].[table]" names the table
        String name = LogicalQuerySql.unbracket(table.contains("].[") ? table.substring(table.lastIndexOf("].[") + 2) : table);
        return name.lastIndexOf('#') < 0 ? name : name.substring(0, name.lastIndexOf('#'));
    }

    private static boolean matches(String name, String term, MetadataSearchType type) {
        String n = name.toLowerCase(Locale.ROOT);
        String t = term.toLowerCase(Locale.ROOT);
        switch (type) {
            case METADATA_SEARCH_TYPE_STARTS_WITH: return n.startsWith(t);
            case METADATA_SEARCH_TYPE_EXACT_MATCH: return n.equals(t);
            default: return n.contains(t);
        }
    }

    /** The fields of a table (or of a custom SQL query's result), from the database's own metadata. */
    private byte[] tableFields(EngineSession session, MetadataRequest request) throws SQLException {
        session.connection(request.getConnectionId());
        String parent = textTable(request.getTable());
        String sql = !request.getCustomSql().isEmpty() ? request.getCustomSql()
                : "SELECT * FROM " + CsvTable.quote(request.getConnectionId()) + "." + CsvTable.quote(parent);
        List<Object[]> rows = new ArrayList<>();
        try (Statement st = session.db().createStatement()) {
            session.useConnectionSchemas(st);
            st.setMaxRows(1);
            try (ResultSet rs = st.executeQuery(sql)) {
                ResultSetMetaData meta = rs.getMetaData();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    String name = meta.getColumnLabel(c);
                    String type = dataTypeOf(ArrowFrames.sqlType(meta, c));
                    boolean text = meta.getColumnType(c) == Types.VARCHAR;
                    boolean numeric = type.equals("Integer") || type.equals("Real");
                    rows.add(new Object[] {(long) c - 1, name, (long) DATA_TYPES.indexOf(type), text ? "binary" : "",
                        text ? (long) meta.getPrecision(c) : 0L, meta.isNullable(c) != ResultSetMetaData.columnNoNulls,
                        name, (long) c, (long) meta.getColumnType(c), numeric ? "Sum" : "Count", name, parent});
                }
            }
        }
        return ArrowFrames.table(m_allocator, List.<Field>of(ArrowFrames.bigInt("INDEX"), ArrowFrames.text("NAME"),
                ArrowFrames.bigInt("DATA_TYPE"), ArrowFrames.text("COLLATION"), ArrowFrames.bigInt("CHAR_WIDTH"),
                ArrowFrames.bool("ALLOW_NULL"), ArrowFrames.text("CAPTION"), ArrowFrames.bigInt("ORDINAL"),
                ArrowFrames.bigInt("REMOTE_TYPE"), ArrowFrames.text("DEFAULT_AGG_FUNC"), ArrowFrames.text("PRETTIFIED_NAME"),
                ArrowFrames.text("PARENT_NAME")), rows);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
    }
}
