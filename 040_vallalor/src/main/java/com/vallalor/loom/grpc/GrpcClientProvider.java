/*
 * Provides cached gRPC client objects for authentication, authorization, flow drafts, flows,
 * groups, projects, site settings and sites, each implementing a local interface over a blocking
 * stub. A caller asks constructClient for an interface class, createClient picks a factory by
 * exact class match, and the resulting client is cached per class. Each client method builds a
 * protobuf request and passes GrpcCall.unary a supplier. At call time that supplier fetches the
 * lazily built stub for the service and applies a deadline read from the Spring Environment. Stubs
 * run over one channel per configured service name, and shutdown closes those channels and drops
 * the stubs under the same lock used to create them.
 */
package com.vallalor.loom.grpc;

import com.google.protobuf.Timestamp;
import com.vallalor.authorization.v2.AuthorizationServiceGrpc;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.UserHasCapabilitiesRequest;
import com.vallalor.authorization.v2.UserHasCapabilitiesResponse;
import com.vallalor.authorization.v2.UserHasCapabilityForResourceRequest;
import com.vallalor.authorization.v2.UserHasCapabilityForResourceResponse;
import com.vallalor.domain.content.v1.GroupServiceGrpc;
import com.vallalor.domain.content.v1.GroupServiceOuterClass;
import com.vallalor.domain.content.v1.ProjectServiceGrpc;
import com.vallalor.domain.content.v1.ProjectServiceOuterClass;
import com.vallalor.domain.content.v1.SiteServiceGrpc;
import com.vallalor.domain.content.v1.SiteServiceOuterClass;
import com.vallalor.flow.Flow;
import com.vallalor.flow.FlowEventPage;
import com.vallalor.flow.FlowIdPage;
import com.vallalor.flow.FlowOutputStep;
import com.vallalor.flow.FlowParameter;
import com.vallalor.flow.FlowRunSpecContext;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.floweditor.services.drafts.IFlowDraftServiceGrpc;
import com.vallalor.loom.rest.authentication.IAuthenticationService;
import com.vallalor.loom.rest.spring.AppConfig;
import com.vallalor.sitesetting.v1.SiteSettingService;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.elverel.domain.authentication.protobuf.AuthenticationServiceGrpc;
import com.elverel.domain.authentication.protobuf.AuthenticationServiceOuterClass;
import com.elverel.domain.content.protobuf.DeleteFlowDraftRequest;
import com.elverel.domain.content.protobuf.DeleteFlowDraftResponse;
import com.elverel.domain.content.protobuf.DeletePackagedFilesRequest;
import com.elverel.domain.content.protobuf.DeletePackagedFilesResponse;
import com.elverel.domain.content.protobuf.EmbedModeSelection;
import com.elverel.domain.content.protobuf.EncryptHyperFileRequest;
import com.elverel.domain.content.protobuf.EncryptHyperFileResponse;
import com.elverel.domain.content.protobuf.EventOrder;
import com.elverel.domain.content.protobuf.FindDraftForFlowRequest;
import com.elverel.domain.content.protobuf.FindDraftForFlowResponse;
import com.elverel.domain.content.protobuf.FlowDraftServiceGrpc;
import com.elverel.domain.content.protobuf.FlowEmbedModeMetadata;
import com.elverel.domain.content.protobuf.FlowServiceGrpc;
import com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest;
import com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest;
import com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest;
import com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest;
import com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse;
import com.elverel.domain.content.protobuf.GetDownloadUrlRequest;
import com.elverel.domain.content.protobuf.GetDownloadUrlResponse;
import com.elverel.domain.content.protobuf.GetEncryptionKeyRequest;
import com.elverel.domain.content.protobuf.GetEncryptionKeyResponse;
import com.elverel.domain.content.protobuf.GetFlowByLuidRequest;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse;
import com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest;
import com.elverel.domain.content.protobuf.GetFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetFlowDraftResponse;
import com.elverel.domain.content.protobuf.GetFlowEventsRequest;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse;
import com.elverel.domain.content.protobuf.GetFlowModelRequest;
import com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest;
import com.elverel.domain.content.protobuf.GetFlowParametersRequest;
import com.elverel.domain.content.protobuf.GetFlowRunContextRequest;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse;
import com.elverel.domain.content.protobuf.GetTotalFlowCountRequest;
import com.elverel.domain.content.protobuf.PublishFlowDraftRequest;
import com.elverel.domain.content.protobuf.PublishFlowDraftResponse;
import com.elverel.domain.content.protobuf.RenameFlowDraftRequest;
import com.elverel.domain.content.protobuf.RenameFlowDraftResponse;
import com.elverel.domain.content.protobuf.RequestFlowModelRequest;
import com.elverel.domain.content.protobuf.RunFlowRequest;
import com.elverel.domain.content.protobuf.SaveFlowDraftRequest;
import com.elverel.domain.content.protobuf.SaveFlowDraftResponse;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse;
import com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest;
import com.elverel.domain.content.protobuf.SetFlowNameRequest;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;
import io.grpc.stub.AbstractStub;

import jakarta.annotation.PreDestroy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.annotation.Nonnull;

import org.springframework.core.env.Environment;

public class GrpcClientProvider implements IGrpcClientProvider {

  /**
   * Maps a client interface class to its gRPC service name. That name is the channel key, the
   * label passed to GrpcCall.unary, and the prefix of per-method deadline properties.
   */
  private final AppConfig appConfig;
  /**
   * Deadlines are looked up here on every call rather than once at construction.
   */
  private final Environment environment;
  /**
   * Keyed by service name, not by class, so two interface classes that resolve to the same name
   * share one channel. computeIfAbsent builds each channel at most once, even when several threads
   * make their first call at the same time.
   */
  private final Map<String, ManagedChannel> channels = new ConcurrentHashMap<>();
  /**
   * Keyed by the requested interface class. The cached clients hold no stub of their own; they
   * fetch the current stub through the provider on every call.
   */
  private final Map<Class<?>, Object> clients = new ConcurrentHashMap<>();

  /**
   * The stub fields are volatile so double-checked locking is correct: a thread that reads a
   * non-null value sees a fully built stub. Each field is null until the first call to its service
   * and null again after shutdown.
   */
  private volatile AuthenticationServiceGrpc.AuthenticationServiceBlockingStub authenticationStub;
  private volatile AuthorizationServiceGrpc.AuthorizationServiceBlockingStub authorizationStub;
  private volatile FlowDraftServiceGrpc.FlowDraftServiceBlockingStub flowDraftStub;
  private volatile FlowServiceGrpc.FlowServiceBlockingStub flowStub;
  private volatile GroupServiceGrpc.GroupServiceBlockingStub groupStub;
  private volatile ProjectServiceGrpc.ProjectServiceBlockingStub projectStub;
  private volatile com.vallalor.sitesetting.v1.SiteSettingsServiceGrpc.SiteSettingsServiceBlockingStub siteSettingStub;
  private volatile com.vallalor.sitesettings.v1.SiteSettingsServiceGrpc.SiteSettingsServiceBlockingStub siteSettingsStub;
  private volatile SiteServiceGrpc.SiteServiceBlockingStub siteStub;

  /**
   * Construction does no network work; no channel exists until the first RPC.
   */
  public GrpcClientProvider(@Nonnull final AppConfig appConfig, @Nonnull final Environment environment) {
    this.appConfig = appConfig;
    this.environment = environment;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <GrpcClient> GrpcClient constructClient(final Class<GrpcClient> clazz) {
    // The first request for a class runs createClient, and later requests return that same
    // instance. If createClient throws, computeIfAbsent stores nothing, so the next request for
    // that class retries and throws again. The unchecked cast holds because each factory returns
    // the type of the class it matched.
    return (GrpcClient) clients.computeIfAbsent(clazz, this::createClient);
  }

  /**
   * Dispatch uses equals rather than isAssignableFrom, so a sub-interface or an implementing class
   * does not match and falls through to the exception. Each class can match at most one branch, so
   * the order of the checks does not change the result.
   */
  private Object createClient(final Class<?> clazz) {
    if (clazz.equals(IAuthenticationService.class)) {
      return createAuthenticationClient();
    }
    if (clazz.equals(IAuthorizationService.class)) {
      return createAuthorizationClient();
    }
    if (clazz.equals(IFlowDraftServiceGrpc.class)) {
      return createFlowDraftClient();
    }
    if (clazz.equals(IFlowService.class)) {
      return createFlowClient();
    }
    if (clazz.equals(IGroupServiceGrpc.class)) {
      return createGroupClient();
    }
    if (clazz.equals(IProjectService.class)) {
      return createProjectClient();
    }
    if (clazz.equals(ISiteSettingServiceGrpc.class)) {
      return createSiteSettingClient();
    }
    // This branch is separate from the ISiteSettingServiceGrpc one above. The two site-settings
    // clients use stub classes from the sitesetting.v1 and sitesettings.v1 packages and look up
    // their channels by different classes.
    if (clazz.equals(SiteSettingsServiceGrpc.class)) {
      return createSiteSettingsClient();
    }
    if (clazz.equals(ISiteService.class)) {
      return createSiteClient();
    }
    // Thrown from inside computeIfAbsent, this exception reaches the caller of constructClient
    // unchanged.
    throw new IllegalArgumentException("Unsupported gRPC client type: " + clazz.getName());
  }

  /**
   * The channel builder runs only when no channel exists yet for the resolved service name; later
   * calls return the stored channel.
   */
  private ManagedChannel getChannel(final Class<?> clazz) {
    return channels.computeIfAbsent(
        appConfig.getGRPCServiceName(clazz),
        serviceName ->
            TableauGrpc.newChannelBuilder(serviceName, InsecureChannelCredentials.create()).build());
  }

  // Per-method deadline, falling back to the global grpc.timeout setting; 0 means no deadline.
  private long deadlineSeconds(final Class<?> clazz, final String methodName) {
    // The service name forms the prefix of the property key.
    final var serviceName = appConfig.getGRPCServiceName(clazz);
    // Example: if the class resolves to service name "flows" and the method is "runFlow", the
    // property "flows.runFlow" is read. A value of 30 gives a 30-second deadline.
    var deadlineSecs = environment.getProperty(serviceName + "." + methodName, Long.class, 0L);
    // A missing, zero or negative per-method value counts as unset, so the global grpc.timeout is
    // used instead. If that is also missing, the result is 0.
    if (deadlineSecs <= 0) {
      deadlineSecs = environment.getProperty("grpc.timeout", Long.class, 0L);
    }
    // The result can be negative when grpc.timeout is negative. withDeadline treats any
    // non-positive value as no deadline.
    return deadlineSecs;
  }

  /**
   * withDeadlineAfter returns a new stub and leaves the cached one untouched, so the deadline
   * applies to this single call only. Because the supplier runs this at call time, the deadline
   * clock starts when the call begins, not when the stub was built.
   */
  private <T extends AbstractStub<T>> T withDeadline(
      final Class<?> clazz,
      final String methodName,
      final T bareStub) {
    final var deadlineSecs = deadlineSeconds(clazz, methodName);
    return deadlineSecs > 0 ? bareStub.withDeadlineAfter(deadlineSecs, TimeUnit.SECONDS) : bareStub;
  }

  /**
   * This name is the label given to GrpcCall.unary; it is the same name used for channel lookup.
   */
  private String serviceName(final Class<?> clazz) {
    return appConfig.getGRPCServiceName(clazz);
  }

  /**
   * Double-checked locking: the unsynchronized read skips the lock once the stub exists. The
   * second check inside the lock stops two racing threads from each building a stub. Every stub
   * getter synchronizes on this, as shutdown does, so stub creation and shutdown never interleave.
   */
  private AuthenticationServiceGrpc.AuthenticationServiceBlockingStub authenticationStub() {
    if (authenticationStub == null) {
      synchronized (this) {
        if (authenticationStub == null) {
          authenticationStub = AuthenticationServiceGrpc.newBlockingStub(getChannel(IAuthenticationService.class));
        }
      }
    }
    return authenticationStub;
  }

  /**
   * Same lazy pattern as authenticationStub. It uses the channel resolved for
   * IAuthorizationService.
   */
  private AuthorizationServiceGrpc.AuthorizationServiceBlockingStub authorizationStub() {
    if (authorizationStub == null) {
      synchronized (this) {
        if (authorizationStub == null) {
          authorizationStub =
              AuthorizationServiceGrpc.newBlockingStub(getChannel(IAuthorizationService.class));
        }
      }
    }
    return authorizationStub;
  }

  /**
   * Same lazy pattern. Every flow-draft method shares this one stub through flowDraftCall.
   */
  private FlowDraftServiceGrpc.FlowDraftServiceBlockingStub flowDraftStub() {
    if (flowDraftStub == null) {
      synchronized (this) {
        if (flowDraftStub == null) {
          flowDraftStub = FlowDraftServiceGrpc.newBlockingStub(getChannel(IFlowDraftServiceGrpc.class));
        }
      }
    }
    return flowDraftStub;
  }

  /**
   * Same lazy pattern. Every flow method shares this one stub through flowCall.
   */
  private FlowServiceGrpc.FlowServiceBlockingStub flowStub() {
    if (flowStub == null) {
      synchronized (this) {
        if (flowStub == null) {
          flowStub = FlowServiceGrpc.newBlockingStub(getChannel(IFlowService.class));
        }
      }
    }
    return flowStub;
  }

  /**
   * Same lazy pattern, for the group service channel.
   */
  private GroupServiceGrpc.GroupServiceBlockingStub groupStub() {
    if (groupStub == null) {
      synchronized (this) {
        if (groupStub == null) {
          groupStub = GroupServiceGrpc.newBlockingStub(getChannel(IGroupServiceGrpc.class));
        }
      }
    }
    return groupStub;
  }

  /**
   * Same lazy pattern, for the project service channel.
   */
  private ProjectServiceGrpc.ProjectServiceBlockingStub projectStub() {
    if (projectStub == null) {
      synchronized (this) {
        if (projectStub == null) {
          projectStub = ProjectServiceGrpc.newBlockingStub(getChannel(IProjectService.class));
        }
      }
    }
    return projectStub;
  }

  /**
   * Stub from the sitesetting.v1 package. Its channel comes from the service name of
   * ISiteSettingServiceGrpc.
   */
  private com.vallalor.sitesetting.v1.SiteSettingsServiceGrpc.SiteSettingsServiceBlockingStub
      siteSettingStub() {
    if (siteSettingStub == null) {
      synchronized (this) {
        if (siteSettingStub == null) {
          siteSettingStub =
              com.vallalor.sitesetting.v1.SiteSettingsServiceGrpc.newBlockingStub(
                  getChannel(ISiteSettingServiceGrpc.class));
        }
      }
    }
    return siteSettingStub;
  }

  /**
   * Stub from the sitesettings.v1 package. Its channel comes from the service name of
   * SiteSettingsServiceGrpc, so it is a different channel unless both classes resolve to the same
   * name.
   */
  private com.vallalor.sitesettings.v1.SiteSettingsServiceGrpc.SiteSettingsServiceBlockingStub
      siteSettingsStub() {
    if (siteSettingsStub == null) {
      synchronized (this) {
        if (siteSettingsStub == null) {
          siteSettingsStub =
              com.vallalor.sitesettings.v1.SiteSettingsServiceGrpc.newBlockingStub(
                  getChannel(SiteSettingsServiceGrpc.class));
        }
      }
    }
    return siteSettingsStub;
  }

  private SiteServiceGrpc.SiteServiceBlockingStub siteStub() {
    if (siteStub == null) {
      synchronized (this) {
        if (siteStub == null) {
          siteStub = SiteServiceGrpc.newBlockingStub(getChannel(ISiteService.class));
        }
      }
    }
    return siteStub;
  }

  /**
   * The lambda implements IAuthenticationService's single abstract method. The request is built
   * before the supplier, so the supplier only resolves the stub, applies the deadline and sends
   * the RPC.
   */
  private IAuthenticationService createAuthenticationClient() {
    return (final String sessionToken,
        final AuthenticationServiceOuterClass.AllowTrustedTicketType allowTrustedTickets) -> {
      // Generated protobuf setters throw NullPointerException on null, so a null session token or
      // ticket type fails here, before any RPC.
      final AuthenticationServiceOuterClass.AuthenticateUserRequest request =
          AuthenticationServiceOuterClass.AuthenticateUserRequest.newBuilder()
              .setSessionToken(sessionToken)
              .setAllowTrustedTickets(allowTrustedTickets)
              .build();
      // Passing a supplier rather than a result means neither the stub nor the channel is created
      // until GrpcCall.unary invokes it.
      return GrpcCall.unary(
          serviceName(IAuthenticationService.class),
          "authenticateUser",
          () -> withDeadline(IAuthenticationService.class, "authenticateUser", authenticationStub()).authenticateUser(request));
    };
  }

  /**
   * Both methods share authorizationStub and the same service name. They use separate method-name
   * keys, so each can have its own deadline property.
   */
  private IAuthorizationService createAuthorizationClient() {
    return new IAuthorizationService() {
      @Override
      public UserHasCapabilityForResourceResponse userHasCapabilityForResource(
          int userId,
          String authorizableType,
          Capability capability,
          String contentName) {
        final UserHasCapabilityForResourceRequest request =
            UserHasCapabilityForResourceRequest.newBuilder()
                .setUserId(userId)
                .setAuthorizableType(authorizableType)
                .setCapability(capability)
                .setContentName(contentName)
                .build();
        // "userHasCapabilityForResource" is both the call label and the deadline property suffix,
        // so it must match the configured property name exactly.
        return GrpcCall.unary(
            serviceName(IAuthorizationService.class),
            "userHasCapabilityForResource",
            () ->
                withDeadline(IAuthorizationService.class, "userHasCapabilityForResource", authorizationStub())
                    .userHasCapabilityForResource(request));
      }

      @Override
      public UserHasCapabilitiesResponse userHasCapabilities(
          String userLuid,
          List<Capability> capabilities) {
        // addAllCapabilities copies the list into the request. A null list or a null element
        // throws before any RPC is sent.
        final UserHasCapabilitiesRequest request =
            UserHasCapabilitiesRequest.newBuilder()
                .setUserLuid(userLuid)
                .addAllCapabilities(capabilities)
                .build();
        return GrpcCall.unary(
            serviceName(IAuthorizationService.class),
            "userHasCapabilities",
            () ->
                withDeadline(IAuthorizationService.class, "userHasCapabilities", authorizationStub())
                    .userHasCapabilities(request));
      }
    };
  }

  /**
   * Every method forwards the caller's prebuilt request unchanged. Each method-name string is both
   * the GrpcCall label and the deadline property suffix, so renaming a string changes which
   * deadline setting applies.
   */
  private IFlowDraftServiceGrpc createFlowDraftClient() {
    return new IFlowDraftServiceGrpc() {
      @Override
      public DeleteFlowDraftResponse deleteFlowDraft(DeleteFlowDraftRequest request) {
        return flowDraftCall("deleteFlowDraft", stub -> stub.deleteFlowDraft(request));
      }

      @Override
      public FindDraftForFlowResponse findDraftForFlow(FindDraftForFlowRequest request) {
        return flowDraftCall("findDraftForFlow", stub -> stub.findDraftForFlow(request));
      }

      @Override
      public GetFlowConnectionKeychainsResponse getFlowConnectionKeychains(
          GetFlowConnectionKeychainsRequest request) {
        return flowDraftCall("getFlowConnectionKeychains", stub -> stub.getFlowConnectionKeychains(request));
      }

      @Override
      public GetFlowDraftResponse getFlowDraft(GetFlowDraftRequest request) {
        return flowDraftCall("getFlowDraft", stub -> stub.getFlowDraft(request));
      }

      @Override
      public GetFlowKeychainConnectionResponse getFlowKeychainConnection(
          GetFlowKeychainConnectionRequest request) {
        return flowDraftCall("getFlowKeychainConnection", stub -> stub.getFlowKeychainConnection(request));
      }

      @Override
      public GetOrCreateFlowDraftResponse getOrCreateFlowDraft(GetOrCreateFlowDraftRequest request) {
        return flowDraftCall("getOrCreateFlowDraft", stub -> stub.getOrCreateFlowDraft(request));
      }

      @Override
      public GetConnectionMapForFlowResponse getConnectionMapForFlow(
          GetConnectionMapForFlowRequest request) {
        return flowDraftCall("getConnectionMapForFlow", stub -> stub.getConnectionMapForFlow(request));
      }

      @Override
      public PublishFlowDraftResponse publishFlowDraft(PublishFlowDraftRequest request) {
        return flowDraftCall("publishFlowDraft", stub -> stub.publishFlowDraft(request));
      }

      @Override
      public RenameFlowDraftResponse renameDraft(RenameFlowDraftRequest request) {
        // The deadline key here is "renameDraft", matching the stub method rather than the request
        // type's name.
        return flowDraftCall("renameDraft", stub -> stub.renameDraft(request));
      }

      @Override
      public SaveFlowDraftResponse saveFlowDraft(SaveFlowDraftRequest request) {
        return flowDraftCall("saveFlowDraft", stub -> stub.saveFlowDraft(request));
      }

      @Override
      public GetDownloadUrlResponse getDownloadUrl(GetDownloadUrlRequest request) {
        return flowDraftCall("getDownloadUrl", stub -> stub.getDownloadUrl(request));
      }

      @Override
      public GetEncryptionKeyResponse getEncryptionKey(GetEncryptionKeyRequest request) {
        return flowDraftCall("getEncryptionKey", stub -> stub.getEncryptionKey(request));
      }

      @Override
      public EncryptHyperFileResponse encryptHyperFile(EncryptHyperFileRequest request) {
        return flowDraftCall("encryptHyperFile", stub -> stub.encryptHyperFile(request));
      }

      @Override
      public SessionCreatedForDraftResponse sessionCreatedForDraft(
          SessionCreatedForDraftRequest request) {
        return flowDraftCall("sessionCreatedForDraft", stub -> stub.sessionCreatedForDraft(request));
      }

      @Override
      public SessionRemovedForDraftResponse sessionRemovedForDraftAdmin(
          SessionRemovedForDraftRequest request) {
        // Admin variants use their own keys, so their deadlines are configured separately from the
        // non-admin methods.
        return flowDraftCall("sessionRemovedForDraftAdmin", stub -> stub.sessionRemovedForDraftAdmin(request));
      }

      @Override
      public GetFlowDraftResponse getFlowDraftAdmin(GetFlowDraftRequest request) {
        // Takes the same request type as getFlowDraft but uses a different stub method and
        // deadline key.
        return flowDraftCall("getFlowDraftAdmin", stub -> stub.getFlowDraftAdmin(request));
      }

      @Override
      public DeletePackagedFilesResponse deletePackagedFilesAdmin(
          DeletePackagedFilesRequest request) {
        return flowDraftCall("deletePackagedFilesAdmin", stub -> stub.deletePackagedFilesAdmin(request));
      }
    };
  }

  /**
   * Shared wrapper for flow-draft calls. The caller supplies a function from stub to response. The
   * stub lookup and deadline run inside the supplier on every invocation, so a stub rebuilt after
   * shutdown is picked up automatically.
   */
  private <T> T flowDraftCall(
      final String methodName,
      final Function<FlowDraftServiceGrpc.FlowDraftServiceBlockingStub, T> call) {
    return GrpcCall.unary(
        serviceName(IFlowDraftServiceGrpc.class),
        methodName,
        () -> {
          final var stub =
              withDeadline(IFlowDraftServiceGrpc.class, methodName, flowDraftStub());
          return call.apply(stub);
        });
  }

  /**
   * Unlike the flow-draft client, most methods here turn the protobuf response into domain values
   * through static IFlowService helpers. Callers therefore get types such as Flow, FlowIdPage or
   * plain strings and lists instead of generated messages.
   */
  private IFlowService createFlowClient() {
    return new IFlowService() {
      @Override
      public FlowRunSpecContext getFlowRunSpecContext(long flowRunSpecId, long taskId) {
        final GetFlowRunSpecContextRequest request =
            GetFlowRunSpecContextRequest.newBuilder()
                .setFlowRunSpecId(flowRunSpecId)
                .setTaskId(taskId)
                .build();
        // The response from flowCall goes straight into the converter, so any failure raised by
        // GrpcCall.unary reaches the caller before conversion.
        return IFlowService.fromGetFlowRunSpecContextResponse(
            flowCall("getFlowRunSpecContext", stub -> stub.getFlowRunSpecContext(request)));
      }

      @Override
      public FlowRunSpecContext getFlowRunContext(long flowId) {
        final GetFlowRunContextRequest request =
            GetFlowRunContextRequest.newBuilder().setFlowId(flowId).build();
        return IFlowService.fromGetFlowRunContextResponse(
            flowCall("getFlowRunContext", stub -> stub.getFlowRunContext(request)));
      }

      public String generateWorkgroupSessionTokenForFlowOwner(long ownerId) {
        final GenerateWorkgroupSessionTokenForFlowOwnerRequest request =
            GenerateWorkgroupSessionTokenForFlowOwnerRequest.newBuilder().setOwnerId(ownerId).build();
        // The owner id is sent as given; the returned token string comes from the converter
        // applied to the response.
        return IFlowService.fromGenerateWorkgroupSessionTokenForFlowOwnerResponse(
            flowCall(
                "generateWorkgroupSessionTokenForFlowOwner",
                stub -> stub.generateWorkgroupSessionTokenForFlowOwner(request)));
      }

      // The default instance is an empty request; this RPC takes no arguments.
      public List<String> getAllFlowDataIds() {
        return IFlowService.fromGetAllFlowDataIdsResponse(
            flowCall("getAllFlowDataIds", stub -> stub.getAllFlowDataIds(GetAllFlowDataIdsRequest.getDefaultInstance())));
      }

      public List<String> getAllFlowDataDataIds() {
        return IFlowService.fromGetAllFlowDataDataIdsResponse(
            flowCall(
                "getAllFlowDataDataIds",
                stub -> stub.getAllFlowDataDataIds(GetAllFlowDataDataIdsRequest.getDefaultInstance())));
      }

      public List<String> getAllFlowThumbnailDataIds() {
        return IFlowService.fromGetAllFlowThumbnailDataIdsResponse(
            flowCall(
                "getAllFlowThumbnailDataIds",
                stub ->
                    stub.getAllFlowThumbnailDataIds(
                        GetAllFlowThumbnailDataIdsRequest.getDefaultInstance())));
      }

      public List<String> getAllFlowGraphImageDataIds() {
        return IFlowService.fromGetAllFlowGraphImageDataIdsResponse(
            flowCall(
                "getAllFlowGraphImageDataIds",
                stub ->
                    stub.getAllFlowGraphImageDataIds(
                        GetAllFlowGraphImageDataIdsRequest.getDefaultInstance())));
      }

      public List<String> getAllFlowModelDataIds() {
        return IFlowService.fromGetAllFlowModelDataIdsResponse(
            flowCall(
                "getAllFlowModelDataIds",
                stub ->
                    stub.getAllFlowModelDataIds(GetAllFlowModelDataIdsRequest.getDefaultInstance())));
      }

      // The page token is required, since protobuf string setters reject null. The site filter is
      // optional: a null siteId leaves the field unset, so the request carries no site id.
      public FlowIdPage getAllFlowIds(String pageToken, long pageSize, Long siteId) {
        final GetAllFlowIdsRequest.Builder builder =
            GetAllFlowIdsRequest.newBuilder().setPageToken(pageToken).setPageSize(pageSize);
        if (siteId != null) {
          builder.setSiteId(siteId);
        }
        final GetAllFlowIdsRequest request = builder.build();
        // The whole page, token included, comes from the converter. Callers pass the returned
        // token back in to fetch the next page.
        return IFlowService.fromGetAllFlowIdsResponse(
            flowCall("getAllFlowIds", stub -> stub.getAllFlowIds(request)));
      }

      // All four getFlowEvents overloads use the single deadline key "getFlowEvents". They differ
      // only in the filter they set (a createdAfter timestamp or a minimum event id) and whether
      // an order is given. Without an order, the field keeps its protobuf default.
      public FlowEventPage getFlowEvents(String pageToken, long pageSize, Timestamp createdAfter) {
        final GetFlowEventsRequest request =
            GetFlowEventsRequest.newBuilder()
                .setPageToken(pageToken)
                .setPageSize(pageSize)
                .setCreatedAfter(createdAfter)
                .build();
        return IFlowService.fromGetFlowEventsResponse(
            flowCall("getFlowEvents", stub -> stub.getFlowEvents(request)));
      }

      public FlowEventPage getFlowEvents(
          String pageToken, long pageSize, Timestamp createdAfter, EventOrder order) {
        // Same as the overload above, with an explicit EventOrder added to the request.
        final GetFlowEventsRequest request =
            GetFlowEventsRequest.newBuilder()
                .setPageToken(pageToken)
                .setPageSize(pageSize)
                .setCreatedAfter(createdAfter)
                .setOrder(order)
                .build();
        return IFlowService.fromGetFlowEventsResponse(
            flowCall("getFlowEvents", stub -> stub.getFlowEvents(request)));
      }

      // minimumEventId is boxed but goes straight to the builder, so passing null throws before
      // any RPC. Unlike siteId in getAllFlowIds, it cannot be left unset.
      public FlowEventPage getFlowEvents(String pageToken, long pageSize, Long minimumEventId) {
        final GetFlowEventsRequest request =
            GetFlowEventsRequest.newBuilder()
                .setPageToken(pageToken)
                .setPageSize(pageSize)
                .setMinimumEventId(minimumEventId)
                .build();
        return IFlowService.fromGetFlowEventsResponse(
            flowCall("getFlowEvents", stub -> stub.getFlowEvents(request)));
      }

      public FlowEventPage getFlowEvents(
          String pageToken, long pageSize, Long minimumEventId, EventOrder order) {
        final GetFlowEventsRequest request =
            GetFlowEventsRequest.newBuilder()
                .setPageToken(pageToken)
                .setPageSize(pageSize)
                .setMinimumEventId(minimumEventId)
                .setOrder(order)
                .build();
        return IFlowService.fromGetFlowEventsResponse(
            flowCall("getFlowEvents", stub -> stub.getFlowEvents(request)));
      }

      // getFlowModel and requestFlowModel are separate RPCs with separate deadline keys; this one
      // sends no timestamp.
      public String getFlowModel(long flowId, long siteId) {
        final GetFlowModelRequest request =
            GetFlowModelRequest.newBuilder().setFlowId(flowId).setSiteId(siteId).build();
        return IFlowService.fromGetFlowModelResponse(
            flowCall("getFlowModel", stub -> stub.getFlowModel(request)));
      }

      // A createdAfter timestamp is required here, because message setters reject null.
      public String requestFlowModel(long flowId, Timestamp createdAfter, long siteId) {
        final RequestFlowModelRequest request =
            RequestFlowModelRequest.newBuilder()
                .setFlowId(flowId)
                .setCreatedAfter(createdAfter)
                .setSiteId(siteId)
                .build();
        return IFlowService.fromRequestFlowModelResponse(
            flowCall("requestFlowModel", stub -> stub.requestFlowModel(request)));
      }

      @Override
      public Flow getFlowByLuid(String flowLuid) {
        final GetFlowByLuidRequest request =
            GetFlowByLuidRequest.newBuilder().setFlowLuid(flowLuid).build();
        return IFlowService.fromGetFlowByLuidResponse(
            flowCall("getFlowByLuid", stub -> stub.getFlowByLuid(request)));
      }

      @Override
      public FlowEmbedModeMetadata getFlowConnectionsEmbedModeMetadata(String flowLuid) {
        final GetFlowConnectionsEmbedModeMetadataRequest request =
            GetFlowConnectionsEmbedModeMetadataRequest.newBuilder().setFlowLuid(flowLuid).build();
        return IFlowService.fromGetFlowConnectionsEmbedModeMetadataResponse(
            flowCall(
                "getFlowConnectionsEmbedModeMetadata",
                stub -> stub.getFlowConnectionsEmbedModeMetadata(request)));
      }

      @Override
      public FlowEmbedModeMetadata setFlowConnectionsEmbedMode(
          String flowLuid,
          EmbedModeSelection shouldEmbedCreds) {
        // The request is built by an IFlowService helper rather than inline, so the mapping of the
        // embed selection lives beside the response converters.
        final SetFlowConnectionsEmbedModeRequest request =
            IFlowService.buildSetFlowConnectionsEmbedModeRequest(flowLuid, shouldEmbedCreds);
        return IFlowService.fromSetFlowConnectionsEmbedModeResponse(
            flowCall("setFlowConnectionsEmbedMode", stub -> stub.setFlowConnectionsEmbedMode(request)));
      }

      // The name comes before the luid in this method's parameters, the reverse of most methods
      // here.
      public String setFlowName(String flowName, String flowLuid) {
        final SetFlowNameRequest request =
            SetFlowNameRequest.newBuilder().setFlowName(flowName).setFlowLuid(flowLuid).build();
        return IFlowService.fromSetFlowNameResponse(
            flowCall("setFlowName", stub -> stub.setFlowName(request)));
      }

      @Override
      public List<FlowOutputStep> getFlowOutputSteps(String flowLuid) {
        final GetFlowOutputStepsRequest request =
            GetFlowOutputStepsRequest.newBuilder().setFlowLuid(flowLuid).build();
        return IFlowService.fromGetFlowOutputStepsResponse(
            flowCall("getFlowOutputSteps", stub -> stub.getFlowOutputSteps(request)));
      }

      @Override
      public List<FlowParameter> getFlowParameters(String flowLuid) {
        final GetFlowParametersRequest request =
            GetFlowParametersRequest.newBuilder().setFlowLuid(flowLuid).build();
        return IFlowService.fromGetFlowParametersResponse(
            flowCall("getFlowParameters", stub -> stub.getFlowParameters(request)));
      }

      // The server-wide count sends an empty request, leaving the site id unset. The site variant
      // below sets it. Both use the "getTotalFlowCount" key and so share one deadline setting.
      public long getTotalFlowCountForServer() {
        return IFlowService.parseGetTotalFlowCountResponse(
            flowCall("getTotalFlowCount", stub -> stub.getTotalFlowCount(GetTotalFlowCountRequest.getDefaultInstance())));
      }

      // The int siteId widens to the request field. Both variants use the same parse helper on the
      // response.
      public long getTotalFlowCountForSite(int siteId) {
        final GetTotalFlowCountRequest request =
            GetTotalFlowCountRequest.newBuilder().setSiteId(siteId).build();
        return IFlowService.parseGetTotalFlowCountResponse(
            flowCall("getTotalFlowCount", stub -> stub.getTotalFlowCount(request)));
      }

      // Another argument-free RPC, sent as the default empty request.
      public List<String> getAllFlowRunAttachments() {
        return IFlowService.fromGetAllFlowRunAttachmentsResponse(
            flowCall(
                "getAllFlowRunAttachments",
                stub -> stub.getAllFlowRunAttachments(GetAllFlowRunAttachmentsRequest.getDefaultInstance())));
      }

      @Override
      public String runFlow(RunFlowRequest request) {
        // The caller's request is forwarded as is; only the response is converted, to a string.
        return IFlowService.fromRunFlowResponse(
            flowCall("runFlow", stub -> stub.runFlow(request)));
      }
    };
  }

  /**
   * Mirrors flowDraftCall for the flow service: the stub and deadline are resolved per invocation
   * inside the supplier.
   */
  private <T> T flowCall(final String methodName, final Function<FlowServiceGrpc.FlowServiceBlockingStub, T> call) {
    return GrpcCall.unary(
        serviceName(IFlowService.class),
        methodName,
        () -> {
          final var stub = withDeadline(IFlowService.class, methodName, flowStub());
          return call.apply(stub);
        });
  }

  /**
   * The lambda implements the single method of IGroupServiceGrpc. The page token and user luid
   * must be non-null for the protobuf setters. The raw response is returned without conversion.
   */
  private IGroupServiceGrpc createGroupClient() {
    return (int pageSize, String pageToken, String userLuid) -> {
      final GroupServiceOuterClass.getGroupsForUserRequest request =
          GroupServiceOuterClass.getGroupsForUserRequest.newBuilder()
              .setPageSize(pageSize)
              .setPageToken(pageToken)
              .setUserLuid(userLuid)
              .build();
      return GrpcCall.unary(
          serviceName(IGroupServiceGrpc.class),
          "getGroupsForUser",
          () -> withDeadline(IGroupServiceGrpc.class, "getGroupsForUser", groupStub()).getGroupsForUser(request));
    };
  }

  /**
   * The lambda implements the single method of IProjectService. The project is looked up by uri,
   * and the raw protobuf response is returned.
   */
  private IProjectService createProjectClient() {
    return (final String uri) -> {
      final ProjectServiceOuterClass.GetProjectRequest request =
          ProjectServiceOuterClass.GetProjectRequest.newBuilder().setUri(uri).build();
      return GrpcCall.unary(
          serviceName(IProjectService.class),
          "getProject",
          () -> withDeadline(IProjectService.class, "getProject", projectStub()).getProject(request));
    };
  }

  /**
   * The keys collection is copied into the request by addAllKeys, so a null collection or a null
   * key fails before the call.
   */
  private ISiteSettingServiceGrpc createSiteSettingClient() {
    return keys -> {
      final SiteSettingService.GetSiteSettingsRequest request =
          SiteSettingService.GetSiteSettingsRequest.newBuilder().addAllKeys(keys).build();
      return GrpcCall.unary(
          serviceName(ISiteSettingServiceGrpc.class),
          "getSiteSettings",
          () -> withDeadline(ISiteSettingServiceGrpc.class, "getSiteSettings", siteSettingStub())
              .getSiteSettings(request));
    };
  }

  /**
   * Anonymous implementation with two methods. Both build their request from the site luid and
   * share siteSettingsStub, with separate deadline keys.
   */
  private SiteSettingsServiceGrpc createSiteSettingsClient() {
    return new SiteSettingsServiceGrpc() {
      @Override
      public com.vallalor.sitesettings.v1.GetSiteSettingsResponse getSiteSettings(
          String siteLuid) {
        final com.vallalor.sitesettings.v1.GetSiteSettingsRequest request =
            com.vallalor.sitesettings.v1.GetSiteSettingsRequest.newBuilder()
                .setLuid(siteLuid)
                .build();
        return GrpcCall.unary(
            serviceName(SiteSettingsServiceGrpc.class),
            "getSiteSettings",
            () ->
                withDeadline(SiteSettingsServiceGrpc.class, "getSiteSettings", siteSettingsStub())
                    .getSiteSettings(request));
      }

      @Override
      public com.vallalor.sitesettings.v1.ExternalWriteSettings getExternalWriteSettings(
          String siteLuid) {
        final com.vallalor.sitesettings.v1.GetExternalWriteSettingsRequest request =
            com.vallalor.sitesettings.v1.GetExternalWriteSettingsRequest.newBuilder()
                .setLuid(siteLuid)
                .build();
        // The deadline key "getExternalWriteSettings" is separate from "getSiteSettings", although
        // both run over the same stub and channel.
        return GrpcCall.unary(
            serviceName(SiteSettingsServiceGrpc.class),
            "getExternalWriteSettings",
            () ->
                withDeadline(
                        SiteSettingsServiceGrpc.class,
                        "getExternalWriteSettings",
                        siteSettingsStub())
                    .getExternalWriteSettings(request));
      }
    };
  }

  /**
   * The lambda implements ISiteService's single method. Paging is left to the caller, who passes
   * back the token from the previous response.
   */
  private ISiteService createSiteClient() {
    return (int pageSize, String pageToken) -> {
      final SiteServiceOuterClass.ListSitesRequest request =
          SiteServiceOuterClass.ListSitesRequest.newBuilder()
              .setPageSize(pageSize)
              .setPageToken(pageToken)
              .build();
      return GrpcCall.unary(
          serviceName(ISiteService.class),
          "listSites",
          () -> withDeadline(ISiteService.class, "listSites", siteStub()).listSites(request));
    };
  }

  /**
   * Synchronized on the same monitor as the stub getters, so no stub can be created against a
   * channel while this method is closing it.
   */
  @PreDestroy
  public synchronized void shutdown() {
    // Channels close one after another, each waiting up to five seconds. Shutdown time therefore
    // grows with the channel count: three unresponsive channels can take about fifteen seconds.
    channels.values().forEach(this::shutdownChannel);
    // Clearing the map means a later getChannel builds a new channel instead of returning one that
    // is already shut down.
    channels.clear();
    // Resetting every stub field makes the lazy getters rebuild stubs on fresh channels, rather
    // than reuse stubs bound to closed ones.
    authenticationStub = null;
    authorizationStub = null;
    flowDraftStub = null;
    flowStub = null;
    groupStub = null;
    projectStub = null;
    siteSettingStub = null;
    siteSettingsStub = null;
    siteStub = null;
  }

  /**
   * Graceful shutdown first lets in-flight calls finish. A null channel or one already shut down
   * is skipped.
   */
  private void shutdownChannel(final ManagedChannel channel) {
    if (channel != null && !channel.isShutdown()) {
      channel.shutdown();
      try {
        // If calls are still running after five seconds, shutdownNow cancels them.
        if (!channel.awaitTermination(5, TimeUnit.SECONDS)) {
          channel.shutdownNow();
        }
      } catch (InterruptedException e) {
        // On interrupt the channel is force-closed and the thread's interrupt flag is set again,
        // so callers further up still see the interruption.
        channel.shutdownNow();
        Thread.currentThread().interrupt();
      }
    }
  }
}
