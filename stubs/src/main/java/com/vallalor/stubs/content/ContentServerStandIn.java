package com.vallalor.stubs.content;

import com.elverel.domain.content.protobuf.DeleteFlowDraftRequest;
import com.elverel.domain.content.protobuf.DeleteFlowDraftResponse;
import com.elverel.domain.content.protobuf.FindDraftForFlowRequest;
import com.elverel.domain.content.protobuf.FindDraftForFlowResponse;
import com.elverel.domain.content.protobuf.Flow;
import com.elverel.domain.content.protobuf.FlowDraft;
import com.elverel.domain.content.protobuf.FlowDraftServiceGrpc;
import com.elverel.domain.content.protobuf.FlowConnection;
import com.elverel.domain.content.protobuf.FlowEvent;
import com.elverel.domain.content.protobuf.FlowIdentifier;
import com.elverel.domain.content.protobuf.FlowOutputStep;
import com.elverel.domain.content.protobuf.FlowServiceGrpc;
import com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest;
import com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse;
import com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowIdsResponse;
import com.elverel.domain.content.protobuf.GetFlowByLuidRequest;
import com.elverel.domain.content.protobuf.GetFlowByLuidResponse;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse;
import com.elverel.domain.content.protobuf.GetFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetFlowDraftResponse;
import com.elverel.domain.content.protobuf.GetFlowEventsRequest;
import com.elverel.domain.content.protobuf.GetFlowEventsResponse;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse;
import com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest;
import com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse;
import com.elverel.domain.content.protobuf.GetFlowRunContextRequest;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse;
import com.elverel.domain.content.protobuf.SaveFlowDraftRequest;
import com.elverel.domain.content.protobuf.SaveFlowDraftResponse;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse;
import com.elverel.domain.authentication.protobuf.AuthenticationServiceGrpc;
import com.elverel.domain.authentication.protobuf.AuthenticationServiceOuterClass.AuthenticateUserRequest;
import com.elverel.domain.authentication.protobuf.AuthenticationServiceOuterClass.AuthenticateUserResponse;
import com.elverel.microservices.protobuf.TabExceptionOuterClass.TabException;
import com.google.protobuf.Timestamp;
import com.vallalor.authorization.v2.AuthorizationServiceGrpc;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.EffectivePermissions;
import com.vallalor.authorization.v2.UserHasCapabilitiesRequest;
import com.vallalor.authorization.v2.UserHasCapabilitiesResponse;
import com.vallalor.authorization.v2.UserHasCapabilityForResourceRequest;
import com.vallalor.authorization.v2.UserHasCapabilityForResourceResponse;
import com.vallalor.domain.content.v1.GroupOuterClass;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.domain.content.v1.GroupServiceGrpc;
import com.vallalor.domain.content.v1.GroupServiceOuterClass;
import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.domain.content.v1.ProjectServiceGrpc;
import com.vallalor.domain.content.v1.ProjectServiceOuterClass;
import com.vallalor.sitesetting.v1.SiteSettingService;
import com.vallalor.sitesetting.v1.SiteSettingsServiceGrpc;
import com.google.protobuf.util.Timestamps;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.service.ResourceNotFoundException;

import io.grpc.EquivalentAddressGroup;
import io.grpc.InsecureServerCredentials;
import io.grpc.NameResolver;
import io.grpc.NameResolverProvider;
import io.grpc.NameResolverRegistry;
import io.grpc.Server;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the server's content gRPC services (flow, flow draft, authorization, project, group,
 * site-settings and authentication services), which can't be had here. It keeps what it is given in
 * memory: flows (and their output steps, those of their run context), flow events, run-spec contexts,
 * permissions, projects, groups, site settings and signed-in sessions (the authentication service
 * gives a session's user, else an exception) and the users' saved credentials (keychains) put in
 * through its Java methods, and drafts saved through the draft service with the edit sessions opened
 * on them. The draft service adds the calling user's saved credential of a connection's class, server
 * and username to the connection's attributes. Unknown ids answer NOT_FOUND. Calls it does not serve
 * answer UNIMPLEMENTED. Started by the tests, or on its own:
 * {@code java ... com.vallalor.stubs.content.ContentServerStandIn <port>}.
 */
public class ContentServerStandIn implements AutoCloseable {
    private final Map<String, Flow> flowsByLuid = new ConcurrentHashMap<>();
    private final Map<Long, FlowEvent> eventsById = new TreeMap<>();
    private final Map<Long, GetFlowRunSpecContextResponse> runSpecContexts = new ConcurrentHashMap<>();
    /** The run context of a flow (by flow id) where it holds more than the flow's name and data id. */
    private final Map<Long, GetFlowRunSpecContextResponse> runContexts = new ConcurrentHashMap<>();
    private final Map<String, FlowDraft> draftsByLuid = new ConcurrentHashMap<>();
    /** Edit sessions the flow editor said it opened on a draft: draft luid to session ids. */
    private final Map<String, java.util.Set<String>> draftSessions = new ConcurrentHashMap<>();
    /** Workgroup sessions issued to flow owners: token to owner id. */
    private final Map<String, Long> workgroupSessionOwners = new ConcurrentHashMap<>();
    /**
     * The default issuer returns a random UUID that no session stands behind, whereas the server
     * signs the owner in; tests replace it through setWorkgroupSessionIssuer.
     */
    private volatile java.util.function.LongFunction<String> workgroupSessionIssuer = owner -> UUID.randomUUID().toString();
    /** Granted capabilities: "user:type:luid" for a resource, "user" alone for the user's own. */
    private final Map<String, java.util.Set<Capability>> grants = new ConcurrentHashMap<>();
    private final Map<String, ProjectOuterClass.Project> projectsByUri = new ConcurrentHashMap<>();
    private final Map<String, List<GroupOuterClass.Group>> groupsByUser = new ConcurrentHashMap<>();
    private final Map<String, SiteSettingService.SiteSetting> siteSettings = new ConcurrentHashMap<>();
    /** Server sessions the authentication service knows: session token -> its user. */
    private final Map<String, Actor> sessions = new ConcurrentHashMap<>();
    /** Saved credentials: user luid -> keychain id -> {matching attributes, secret attributes}. */
    private final Map<String, Map<Integer, List<Map<String, String>>>> keychains = new ConcurrentHashMap<>();
    private final Server server;
    private NameResolverProvider resolver;

    public ContentServerStandIn(int port) {
        server = TableauGrpc.newServerBuilderForPort(port, InsecureServerCredentials.create())
            .addService(new FlowService())
            .addService(new FlowDraftService())
            .addService(new AuthorizationService())
            .addService(new ProjectService())
            .addService(new GroupService())
            .addService(new SiteSettingsService())
            .addService(new AuthenticationService())
            .build();
    }

    public ContentServerStandIn start() throws IOException {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getPort();
    }

    @Override
    public void close() {
        if (resolver != null) {
            NameResolverRegistry.getDefaultRegistry().deregister(resolver);
        }
        server.shutdownNow();
    }

    /**
     * From now until it closes, a bare service name ("authentication", "monolith_grpc", ...) resolves
     * to it, as service discovery would resolve it to the server; "host:port" targets stay as they are.
     */
    public ContentServerStandIn resolveServiceNames() {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", getPort());
        resolver = new NameResolverProvider() {
            protected boolean isAvailable() {
                return true;
            }

            protected int priority() {
                return 9;
            }

            public String getDefaultScheme() {
                return "content-standin";
            }

            public NameResolver newNameResolver(URI target, NameResolver.Args args) {
                // A "host:port" target keeps its own address; a bare name is the stand-in.
                String name = target.getPath() == null ? "" : target.getPath().replaceFirst("^/", "");
                int colon = name.lastIndexOf(':');
                InetSocketAddress resolved = colon < 0 ? address
                    : new InetSocketAddress(name.substring(0, colon), Integer.parseInt(name.substring(colon + 1)));
                return new NameResolver() {
                    public String getServiceAuthority() {
                        return colon < 0 ? "localhost" : name;
                    }

                    public void start(Listener2 listener) {
                        listener.onResult(ResolutionResult.newBuilder()
                            .setAddresses(List.of(new EquivalentAddressGroup(resolved))).build());
                    }

                    public void shutdown() {
                    }
                };
            }
        };
        NameResolverRegistry.getDefaultRegistry().register(resolver);
        return this;
    }

    /** A signed-in server session of this user. */
    public void addSession(String sessionToken, Actor user) {
        sessions.put(sessionToken, user);
    }

    /** The edit sessions opened on the draft, as the flow editor told them. */
    public java.util.Set<String> sessionsOfDraft(String draftLuid) {
        return draftSessions.getOrDefault(draftLuid, java.util.Set.of());
    }

    public void putFlow(Flow flow) {
        flowsByLuid.put(flow.getLuid(), flow);
    }

    public synchronized void addFlowEvent(FlowEvent event) {
        eventsById.put(event.getId(), event);
    }

    /** The run context (connections, output steps) the flow of that id is run or modelled with. */
    public void putFlowRunContext(long flowId, GetFlowRunSpecContextResponse context) {
        runContexts.put(flowId, context);
    }

    /** Who makes the workgroup sessions of flow owners (the server): owner id to session token. */
    public void setWorkgroupSessionIssuer(java.util.function.LongFunction<String> issuer) {
        workgroupSessionIssuer = issuer;
    }

    /** The owners of the workgroup sessions issued so far, by token. */
    public Map<String, Long> workgroupSessionOwners() {
        return Map.copyOf(workgroupSessionOwners);
    }

    public void putFlowRunSpecContext(GetFlowRunSpecContextResponse context) {
        runSpecContexts.put(context.getFlowRunSpecId(), context);
    }

    /** Grants the capability to the user (id or luid) on the resource of that type and luid. */
    public void grant(String user, String authorizableType, String resourceLuid, Capability capability) {
        grants.computeIfAbsent(user + ":" + authorizableType + ":" + resourceLuid, k -> ConcurrentHashMap.newKeySet()).add(capability);
    }

    /** Grants the capability to the user (luid) across the site. */
    public void grant(String userLuid, Capability capability) {
        grants.computeIfAbsent(userLuid, k -> ConcurrentHashMap.newKeySet()).add(capability);
    }

    public void putProject(String uri, ProjectOuterClass.Project project) {
        projectsByUri.put(uri, project);
    }

    public void addGroupForUser(String userLuid, GroupOuterClass.Group group) {
        groupsByUser.computeIfAbsent(userLuid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(group);
    }

    /**
     * Saves a credential in the user's keychain: the attributes it is found by (class, server,
     * username) and its secrets (e.g. password), which are added to a matching connection.
     */
    public void saveCredential(String userLuid, int keychainId, Map<String, String> matching, Map<String, String> secrets) {
        keychains.computeIfAbsent(userLuid, u -> new ConcurrentHashMap<>()).put(keychainId, List.of(Map.copyOf(matching), Map.copyOf(secrets)));
    }

    /** The keychain of the user the call is made for (its actor). */
    private Map<Integer, List<Map<String, String>>> callersKeychain() {
        ProtobufActor actor = ActorV1Context.get();
        if (actor == null) {
            throw io.grpc.Status.UNAUTHENTICATED.withDescription("No actor").asRuntimeException();
        }
        return keychains.getOrDefault(actor.getUserLuid(), Map.of());
    }

    public void putSiteSetting(SiteSettingService.SiteSetting setting) {
        siteSettings.put(setting.getName(), setting);
    }

    private static ResourceNotFoundException notFound(String what, String id) {
        return new ResourceNotFoundException.Builder().withResourceId(id).withMessage(what + " " + id + " not found").build();
    }

    private static <T> void reply(StreamObserver<T> observer, T value) {
        observer.onNext(value);
        observer.onCompleted();
    }

    private static int offset(String pageToken) {
        return pageToken == null || pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
    }

    private static <T> List<T> page(List<T> all, String pageToken, long pageSize, StringBuilder nextToken) {
        int from = Math.min(offset(pageToken), all.size());
        int to = pageSize <= 0 ? all.size() : (int) Math.min(all.size(), from + pageSize);
        if (to < all.size()) {
            nextToken.append(to);
        }
        return all.subList(from, to);
    }

    private class FlowService extends FlowServiceGrpc.FlowServiceImplBase {
        @Override
        public void getFlowByLuid(GetFlowByLuidRequest request, StreamObserver<GetFlowByLuidResponse> observer) {
            Flow flow = flowsByLuid.get(request.getFlowLuid());
            if (flow == null) {
                throw notFound("Flow", request.getFlowLuid());
            }
            reply(observer, GetFlowByLuidResponse.newBuilder().setFlow(flow).build());
        }

        /** The output steps of the flow's run context, each with a luid made from the flow's luid and its step id. */
        @Override
        public void getFlowOutputSteps(GetFlowOutputStepsRequest request, StreamObserver<GetFlowOutputStepsResponse> observer) {
            Flow flow = flowsByLuid.get(request.getFlowLuid());
            if (flow == null) {
                throw notFound("Flow", request.getFlowLuid());
            }
            GetFlowOutputStepsResponse.Builder response = GetFlowOutputStepsResponse.newBuilder();
            for (String stepId : runContexts.getOrDefault(flow.getId(), GetFlowRunSpecContextResponse.getDefaultInstance()).getOutputStepIdsList()) {
                response.addOutputSteps(FlowOutputStep.newBuilder().setStepId(stepId)
                    .setLuid(UUID.nameUUIDFromBytes((flow.getLuid() + "/" + stepId).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString()));
            }
            reply(observer, response.build());
        }

        @Override
        public void getAllFlowIds(GetAllFlowIdsRequest request, StreamObserver<GetAllFlowIdsResponse> observer) {
            List<FlowIdentifier> ids = new ArrayList<>();
            flowsByLuid.values().stream()
                .sorted((a, b) -> Long.compare(a.getId(), b.getId()))
                .forEach(f -> ids.add(FlowIdentifier.newBuilder().setFlowId(f.getId()).setSiteId(request.getSiteId()).build()));
            StringBuilder next = new StringBuilder();
            List<FlowIdentifier> slice = page(ids, request.getPageToken(), request.getPageSize(), next);
            reply(observer, GetAllFlowIdsResponse.newBuilder().addAllFlowIds(slice).setNextPageToken(next.toString()).build());
        }

        @Override
        public void getAllFlowDataIds(GetAllFlowDataIdsRequest request, StreamObserver<GetAllFlowDataIdsResponse> observer) {
            reply(observer, GetAllFlowDataIdsResponse.newBuilder()
                .addAllFlowDataIds(flowsByLuid.values().stream().map(Flow::getDataId).sorted().collect(Collectors.toList()))
                .build());
        }

        @Override
        public void getFlowEvents(GetFlowEventsRequest request, StreamObserver<GetFlowEventsResponse> observer) {
            List<FlowEvent> matching;
            synchronized (ContentServerStandIn.this) {
                matching = eventsById.values().stream().filter(e -> {
                    if (request.hasCreatedAfter()) {
                        return Timestamps.compare(e.getCreatedAt(), request.getCreatedAfter()) > 0;
                    }
                    return e.getId() >= request.getMinimumEventId();
                }).collect(Collectors.toCollection(ArrayList::new));
            }
            if (request.getOrder().getDescendingOrder()) {
                java.util.Collections.reverse(matching);
            }
            StringBuilder next = new StringBuilder();
            List<FlowEvent> slice = page(matching, request.getPageToken(), request.getPageSize(), next);
            reply(observer, GetFlowEventsResponse.newBuilder().addAllFlowEvents(slice).setNextPageToken(next.toString()).build());
        }

        @Override
        public void getFlowRunSpecContext(GetFlowRunSpecContextRequest request, StreamObserver<GetFlowRunSpecContextResponse> observer) {
            GetFlowRunSpecContextResponse context = runSpecContexts.get(request.getFlowRunSpecId());
            if (context == null) {
                throw notFound("Flow run spec", String.valueOf(request.getFlowRunSpecId()));
            }
            reply(observer, context);
        }

        @Override
        public void getFlowRunContext(GetFlowRunContextRequest request, StreamObserver<GetFlowRunSpecContextResponse> observer) {
            if (runContexts.containsKey(request.getFlowId())) {
                reply(observer, runContexts.get(request.getFlowId()));
                return;
            }
            Flow flow = flowsByLuid.values().stream().filter(f -> f.getId() == request.getFlowId()).findFirst()
                .orElseThrow(() -> notFound("Flow", String.valueOf(request.getFlowId())));
            reply(observer, GetFlowRunSpecContextResponse.newBuilder().setFlowName(flow.getName()).setFlowDataId(flow.getDataId()).build());
        }

        /** Signs the flow's owner in: a new workgroup session of that user. */
        @Override
        public void generateWorkgroupSessionTokenForFlowOwner(GenerateWorkgroupSessionTokenForFlowOwnerRequest request,
                StreamObserver<GenerateWorkgroupSessionTokenForFlowOwnerResponse> observer) {
            String token = workgroupSessionIssuer.apply(request.getOwnerId());
            workgroupSessionOwners.put(token, request.getOwnerId());
            reply(observer, GenerateWorkgroupSessionTokenForFlowOwnerResponse.newBuilder().setWorkgroupSessionToken(token).build());
        }
    }

    private class FlowDraftService extends FlowDraftServiceGrpc.FlowDraftServiceImplBase {
        private Timestamp now() {
            return Timestamps.fromMillis(System.currentTimeMillis());
        }

        @Override
        public void saveFlowDraft(SaveFlowDraftRequest request, StreamObserver<SaveFlowDraftResponse> observer) {
            String luid = request.getDraftLuid().isEmpty() ? UUID.randomUUID().toString() : request.getDraftLuid();
            FlowDraft old = draftsByLuid.get(luid);
            // A save names the version it was made on; a stale one is refused, each save is a new version.
            // A save of the packaged files alone names no version and is not checked.
            if (old != null && !request.getVersion().isEmpty() && !old.getVersion().equals(request.getVersion())) {
                observer.onError(io.grpc.Status.ABORTED.withDescription("Draft " + luid + " is at version " + old.getVersion()).asRuntimeException());
                return;
            }
            String base = request.getVersion().isEmpty() && old != null ? old.getVersion() : request.getVersion();
            String version = String.valueOf(Long.parseLong(base.isEmpty() ? "0" : base) + 1);
            FlowDraft.Builder draft = old == null
                ? FlowDraft.newBuilder().setDraftLuid(luid).setCreatedAt(now())
                : old.toBuilder();
            // The flow and project are the new draft's; a later save keeps them, and the document and
            // packaged files a save does not name (the packaged files unless it deletes them).
            draft.setFlowLuid(old == null ? request.getFlowLuid() : old.getFlowLuid())
                .setProjectLuid(old == null ? request.getProjectLuid() : old.getProjectLuid())
                .setDocumentDataId(request.getDocumentDataId().isEmpty() ? draft.getDocumentDataId() : request.getDocumentDataId())
                .setPackagedFilesDataId(request.getDeletePackagedFilesDataId() ? ""
                    : request.getPackagedFilesDataId().isEmpty() ? draft.getPackagedFilesDataId() : request.getPackagedFilesDataId())
                .setVersion(version)
                .setFlowRevision(request.getFlowRevision())
                .setContainerType(request.getContainerType())
                .setContainerLuid(request.getContainerLuid())
                .setIsEncrypted(!request.getEncryptionKeyId().isEmpty())
                .setUpdatedAt(now());
            FlowDraft saved = draft.build();
            draftsByLuid.put(luid, saved);
            reply(observer, SaveFlowDraftResponse.newBuilder().setDraft(saved).build());
        }

        @Override
        public void getFlowDraft(GetFlowDraftRequest request, StreamObserver<GetFlowDraftResponse> observer) {
            FlowDraft draft = draftsByLuid.get(request.getDraftLuid());
            if (draft == null) {
                throw notFound("Draft", request.getDraftLuid());
            }
            reply(observer, GetFlowDraftResponse.newBuilder().setDraft(draft).build());
        }

        @Override
        public void sessionCreatedForDraft(SessionCreatedForDraftRequest request, StreamObserver<SessionCreatedForDraftResponse> observer) {
            if (!draftsByLuid.containsKey(request.getDraftLuid())) {
                throw notFound("Draft", request.getDraftLuid());
            }
            draftSessions.computeIfAbsent(request.getDraftLuid(), luid -> ConcurrentHashMap.newKeySet()).add(request.getSessionId());
            reply(observer, SessionCreatedForDraftResponse.getDefaultInstance());
        }

        @Override
        public void sessionRemovedForDraftAdmin(SessionRemovedForDraftRequest request, StreamObserver<SessionRemovedForDraftResponse> observer) {
            if (!draftsByLuid.containsKey(request.getDraftLuid())) {
                throw notFound("Draft", request.getDraftLuid());
            }
            draftSessions.getOrDefault(request.getDraftLuid(), ConcurrentHashMap.newKeySet()).remove(request.getSessionId());
            reply(observer, SessionRemovedForDraftResponse.getDefaultInstance());
        }

        @Override
        public void getFlowDraftAdmin(GetFlowDraftRequest request, StreamObserver<GetFlowDraftResponse> observer) {
            getFlowDraft(request, observer);
        }

        @Override
        public void deleteFlowDraft(DeleteFlowDraftRequest request, StreamObserver<DeleteFlowDraftResponse> observer) {
            draftSessions.remove(request.getDraftLuid());
            reply(observer, DeleteFlowDraftResponse.newBuilder().setDeleted(draftsByLuid.remove(request.getDraftLuid()) != null).build());
        }

        @Override
        public void findDraftForFlow(FindDraftForFlowRequest request, StreamObserver<FindDraftForFlowResponse> observer) {
            FlowDraft draft = draftsByLuid.values().stream().filter(d -> d.getFlowLuid().equals(request.getFlowLuid())).findFirst()
                .orElseThrow(() -> notFound("Draft for flow", request.getFlowLuid()));
            reply(observer, FindDraftForFlowResponse.newBuilder().setDraft(draft).build());
        }

        @Override
        public void getOrCreateFlowDraft(GetOrCreateFlowDraftRequest request, StreamObserver<GetOrCreateFlowDraftResponse> observer) {
            FlowDraft draft = draftsByLuid.values().stream().filter(d -> d.getFlowLuid().equals(request.getFlowLuid())).findFirst()
                .orElseGet(() -> {
                    Flow flow = flowsByLuid.get(request.getFlowLuid());
                    if (flow == null) {
                        throw notFound("Flow", request.getFlowLuid());
                    }
                    FlowDraft created = FlowDraft.newBuilder().setDraftLuid(UUID.randomUUID().toString())
                        .setFlowLuid(flow.getLuid()).setDraftName(flow.getName()).setDocumentDataId(flow.getDataId())
                        .setFlowId(String.valueOf(flow.getId())).setCreatedAt(now()).setUpdatedAt(now()).build();
                    draftsByLuid.put(created.getDraftLuid(), created);
                    return created;
                });
            reply(observer, GetOrCreateFlowDraftResponse.newBuilder().setDraft(draft).build());
        }

        /** Each connection with the caller's saved credential of its class, server and username (if any) added. */
        @Override
        public void getFlowConnectionKeychains(GetFlowConnectionKeychainsRequest request,
                StreamObserver<GetFlowConnectionKeychainsResponse> observer) {
            Map<Integer, List<Map<String, String>>> keychain = callersKeychain();
            GetFlowConnectionKeychainsResponse.Builder response = GetFlowConnectionKeychainsResponse.newBuilder();
            for (FlowConnection connection : request.getConnectionsList()) {
                Map<String, String> sent = new java.util.HashMap<>(connection.getConnectionAttributesMap());
                sent.put("username", connection.getConnectionCredentials().getName());
                FlowConnection.Builder answer = connection.toBuilder();
                keychain.values().stream()
                    .filter(entry -> entry.get(0).entrySet().stream().allMatch(e -> e.getValue().equals(sent.get(e.getKey()))))
                    .findFirst().ifPresent(entry -> answer.putAllConnectionAttributes(entry.get(1)));
                response.addConnections(answer);
            }
            reply(observer, response.build());
        }

        /** The attributes the caller's saved credential of this id is found by. */
        @Override
        public void getFlowKeychainConnection(GetFlowKeychainConnectionRequest request,
                StreamObserver<GetFlowKeychainConnectionResponse> observer) {
            List<Map<String, String>> entry = callersKeychain().get(request.getKeychainId());
            if (entry == null) {
                throw notFound("Keychain", String.valueOf(request.getKeychainId()));
            }
            reply(observer, GetFlowKeychainConnectionResponse.newBuilder()
                .setConnection(FlowConnection.newBuilder().putAllConnectionAttributes(entry.get(0))).build());
        }
    }

    private class AuthorizationService extends AuthorizationServiceGrpc.AuthorizationServiceImplBase {
        @Override
        public void userHasCapabilityForResource(UserHasCapabilityForResourceRequest request,
                StreamObserver<UserHasCapabilityForResourceResponse> observer) {
            String user = request.getUserLuid().isEmpty() ? String.valueOf(request.getUserId()) : request.getUserLuid();
            java.util.Set<Capability> granted = grants.getOrDefault(
                    user + ":" + request.getAuthorizableType() + ":" + request.getContentName(), java.util.Set.of());
            reply(observer, UserHasCapabilityForResourceResponse.newBuilder()
                    .setHasPermission(granted.contains(request.getCapability())).build());
        }

        @Override
        public void userHasCapabilities(UserHasCapabilitiesRequest request, StreamObserver<UserHasCapabilitiesResponse> observer) {
            java.util.Set<Capability> granted = grants.getOrDefault(request.getUserLuid(), java.util.Set.of());
            EffectivePermissions.Builder permissions = EffectivePermissions.newBuilder();
            for (Capability capability : request.getCapabilitiesList()) {
                permissions.putCapabilities(capability.getNumber(), granted.contains(capability));
            }
            reply(observer, UserHasCapabilitiesResponse.newBuilder().setPermissions(permissions).build());
        }
    }

    private class ProjectService extends ProjectServiceGrpc.ProjectServiceImplBase {
        @Override
        public void getProject(ProjectServiceOuterClass.GetProjectRequest request, StreamObserver<ProjectOuterClass.Project> observer) {
            ProjectOuterClass.Project project = projectsByUri.get(request.getUri());
            if (project == null) {
                throw notFound("Project", request.getUri());
            }
            reply(observer, project);
        }
    }

    private class GroupService extends GroupServiceGrpc.GroupServiceImplBase {
        @Override
        public void getGroupsForUser(GroupServiceOuterClass.getGroupsForUserRequest request,
                StreamObserver<GroupServiceOuterClass.getGroupsForUserResponse> observer) {
            StringBuilder next = new StringBuilder();
            List<GroupOuterClass.Group> groups = page(groupsByUser.getOrDefault(request.getUserLuid(), List.of()),
                    request.getPageToken(), request.getPageSize(), next);
            reply(observer, GroupServiceOuterClass.getGroupsForUserResponse.newBuilder()
                    .addAllGroups(groups).setNextPageToken(next.toString()).build());
        }
    }

    private class SiteSettingsService extends SiteSettingsServiceGrpc.SiteSettingsServiceImplBase {
        @Override
        public void getSiteSettings(SiteSettingService.GetSiteSettingsRequest request,
                StreamObserver<SiteSettingService.GetSiteSettingsResponse> observer) {
            SiteSettingService.GetSiteSettingsResponse.Builder response = SiteSettingService.GetSiteSettingsResponse.newBuilder();
            for (String key : request.getKeysList()) {
                SiteSettingService.SiteSetting setting = siteSettings.get(key);
                if (setting != null) {
                    response.addSiteSettings(setting);
                }
            }
            reply(observer, response.build());
        }
    }

    private class AuthenticationService extends AuthenticationServiceGrpc.AuthenticationServiceImplBase {
        @Override
        public void authenticateUser(AuthenticateUserRequest request, StreamObserver<AuthenticateUserResponse> observer) {
            Actor user = sessions.get(request.getSessionToken());
            reply(observer, user != null
                ? AuthenticateUserResponse.newBuilder().setUserV1(user).build()
                : AuthenticateUserResponse.newBuilder().setException(TabException.newBuilder()
                    .setExceptionClass("AuthenticationException").setErrorCode("401")
                    .setDebugMessage("No session " + request.getSessionToken())).build());
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ContentServerStandIn standIn = new ContentServerStandIn(port).start();
        System.out.println("Content stand-in listening on port " + standIn.getPort());
        standIn.server.awaitTermination();
    }
}
