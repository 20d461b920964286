/*
 * Wires one unary gRPC call, GetSiteSettings, for both clients and servers. A single method
 * descriptor is built on first use and shared by every stub and by bindService. Four stub kinds
 * (async, blocking, blocking V2 and future) each send that call over a Channel with their own
 * CallOptions. On the server side, an AsyncService implementation is wrapped in MethodHandlers,
 * which dispatch on a method id, and bindService registers that handler under the service
 * descriptor. The method descriptor and the service descriptor are each created once under a lock
 * on the class object and cached in volatile fields.
 */
package com.vallalor.sitesetting.v1;

/**
 *
 *
 * <pre>
 * Service for caller to get site setting information
 * </pre>
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class SiteSettingsServiceGrpc {

  /**
   * Only static members and nested types live here, so the class is never instantiated.
   */
  private SiteSettingsServiceGrpc() {}

  /**
   * Used as the ServiceDescriptor name and joined with "/GetSiteSettings" to form the full method
   * name, so client and server must use the same string exactly.
   */
  public static final java.lang.String SERVICE_NAME =
      "tableau.sitesetting.v1.SiteSettingsService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest,
      com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse> getGetSiteSettingsMethod;

  /**
   * Builds the descriptor lazily with double-checked locking. The volatile field is read again
   * inside the lock, so two threads racing on first use cannot both build one. Marshallers come
   * from the request and response default instances, and the schema supplier lets reflection find
   * the protobuf method by name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSiteSettings",
      requestType = com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest.class,
      responseType = com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest,
      com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse> getGetSiteSettingsMethod() {
    // Reading the volatile field once into a local keeps the common path to a single volatile
    // read.
    io.grpc.MethodDescriptor<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest, com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse> getGetSiteSettingsMethod;
    if ((getGetSiteSettingsMethod = SiteSettingsServiceGrpc.getGetSiteSettingsMethod) == null) {
      synchronized (SiteSettingsServiceGrpc.class) {
        if ((getGetSiteSettingsMethod = SiteSettingsServiceGrpc.getGetSiteSettingsMethod) == null) {
          // The field is written only with the result of build(), so other threads see either null
          // or a finished descriptor.
          SiteSettingsServiceGrpc.getGetSiteSettingsMethod = getGetSiteSettingsMethod =
              io.grpc.MethodDescriptor.<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest, com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSiteSettings"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SiteSettingsServiceMethodDescriptorSupplier("GetSiteSettings"))
              .build();
        }
      }
    }
    return getGetSiteSettingsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SiteSettingsServiceStub newStub(io.grpc.Channel channel) {
    // Each factory makes stubs bound to the given channel. The static newStub call on AbstractStub
    // starts them with default call options.
    io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceStub>() {
        @java.lang.Override
        public SiteSettingsServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SiteSettingsServiceStub(channel, callOptions);
        }
      };
    return SiteSettingsServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SiteSettingsServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // The factory pattern matches newStub, but these stubs block and declare the checked
    // StatusException on failure.
    io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceBlockingV2Stub>() {
        @java.lang.Override
        public SiteSettingsServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SiteSettingsServiceBlockingV2Stub(channel, callOptions);
        }
      };
    return SiteSettingsServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SiteSettingsServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // This is the older blocking stub, whose calls report failures as unchecked exceptions rather
    // than as a declared StatusException.
    io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceBlockingStub>() {
        @java.lang.Override
        public SiteSettingsServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SiteSettingsServiceBlockingStub(channel, callOptions);
        }
      };
    return SiteSettingsServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SiteSettingsServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Future stubs support only unary calls, which covers every method of this service.
    io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SiteSettingsServiceFutureStub>() {
        @java.lang.Override
        public SiteSettingsServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SiteSettingsServiceFutureStub(channel, callOptions);
        }
      };
    return SiteSettingsServiceFutureStub.newStub(factory, channel);
  }

  /**
   *
   *
   * <pre>
   * Service for caller to get site setting information
   * </pre>
   */
  public interface AsyncService {

    /**
     *
     *
     * <pre>
     * Returns the settings for a specific site.
     * </pre>
     */
    default void getSiteSettings(com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse> responseObserver) {
      // Unless overridden, each call is answered with an UNIMPLEMENTED status through the
      // observer, so a server that does not implement this method still replies.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSiteSettingsMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service SiteSettingsService.
   *
   * <pre>
   * Service for caller to get site setting information
   * </pre>
   */
  public static abstract class SiteSettingsServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * This method is final so subclasses cannot alter registration. It passes this instance, as an
     * AsyncService, to the static bindService.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return SiteSettingsServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service SiteSettingsService.
   *
   * <pre>
   * Service for caller to get site setting information
   * </pre>
   */
  public static final class SiteSettingsServiceStub
      extends io.grpc.stub.AbstractAsyncStub<SiteSettingsServiceStub> {
    /**
     * The constructor is private, so stubs come only from the static factories or from build,
     * which AbstractStub calls to return a copy whenever options such as deadlines are changed.
     */
    private SiteSettingsServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SiteSettingsServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SiteSettingsServiceStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Returns the settings for a specific site.
     * </pre>
     */
    public void getSiteSettings(com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse> responseObserver) {
      // Starts a new ClientCall for each invocation and returns at once; the response or the error
      // arrives later on responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSiteSettingsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service SiteSettingsService.
   *
   * <pre>
   * Service for caller to get site setting information
   * </pre>
   */
  public static final class SiteSettingsServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<SiteSettingsServiceBlockingV2Stub> {
    /**
     * The constructor is private for the same reason as the async stub's: instances come from
     * newBlockingV2Stub or from build.
     */
    private SiteSettingsServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SiteSettingsServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SiteSettingsServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Returns the settings for a specific site.
     * </pre>
     */
    public com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse getSiteSettings(com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest request) throws io.grpc.StatusException {
      // Blocks the calling thread until the reply arrives. A failed call surfaces as the checked
      // StatusException declared here.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetSiteSettingsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service SiteSettingsService.
   *
   * <pre>
   * Service for caller to get site setting information
   * </pre>
   */
  public static final class SiteSettingsServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<SiteSettingsServiceBlockingStub> {
    /**
     * Instances come only from newBlockingStub or from build when call options are changed.
     */
    private SiteSettingsServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SiteSettingsServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SiteSettingsServiceBlockingStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Returns the settings for a specific site.
     * </pre>
     */
    public com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse getSiteSettings(com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest request) {
      // Blocks until the reply arrives. Failures surface as unchecked StatusRuntimeException,
      // unlike the V2 stub's checked StatusException.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSiteSettingsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service SiteSettingsService.
   *
   * <pre>
   * Service for caller to get site setting information
   * </pre>
   */
  public static final class SiteSettingsServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<SiteSettingsServiceFutureStub> {
    /**
     * Instances come only from newFutureStub or from build when call options are changed.
     */
    private SiteSettingsServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SiteSettingsServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SiteSettingsServiceFutureStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Returns the settings for a specific site.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse> getSiteSettings(
        com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest request) {
      // Returns a ListenableFuture at once. It completes with the response or fails with the
      // call's status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSiteSettingsMethod(), getCallOptions()), request);
    }
  }

  /**
   * This is the only method id the service defines, so any other value that reaches MethodHandlers
   * ends in an AssertionError.
   */
  private static final int METHODID_GET_SITE_SETTINGS = 0;

  /**
   * Implements all four server call shapes so one class can back any method kind. Each instance is
   * fixed to one method id and forwards calls to serviceImpl.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * This is the implementation given to bindService; every dispatched call is delegated to it.
     */
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs this id only with the GetSiteSettings
      // descriptor, whose marshallers produce exactly these request and response types.
      switch (methodId) {
        case METHODID_GET_SITE_SETTINGS:
          serviceImpl.getSiteSettings((com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    /**
     * This is the entry point for client-streaming and bidirectional calls. No such method exists
     * here, so every id fails.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Pairs the shared method descriptor with a handler for the given implementation. The handler is
   * wrapped as a unary call, so only the request-taking invoke overload is ever reached.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetSiteSettingsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsRequest,
              com.vallalor.sitesetting.v1.SiteSettingService.GetSiteSettingsResponse>(
                service, METHODID_GET_SITE_SETTINGS)))
        .build();
  }

  /**
   * Supplies protobuf descriptors on demand from the file descriptor. The service is looked up by
   * its short name, and findServiceByName returns null if the file has no service by that name.
   */
  private static abstract class SiteSettingsServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    SiteSettingsServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.vallalor.sitesetting.v1.SiteSettingService.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("SiteSettingsService");
    }
  }

  /**
   * File-level supplier attached to the service descriptor; it needs nothing beyond the base
   * behaviour.
   */
  private static final class SiteSettingsServiceFileDescriptorSupplier
      extends SiteSettingsServiceBaseDescriptorSupplier {
    SiteSettingsServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier attached to the method descriptor. It resolves the method by name within
   * the service each time it is asked.
   */
  private static final class SiteSettingsServiceMethodDescriptorSupplier
      extends SiteSettingsServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Must match a method name declared in the protobuf service, or getMethodDescriptor returns
     * null.
     */
    private final java.lang.String methodName;

    SiteSettingsServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once. It is volatile so the unlocked read sees either null or
   * a fully built object.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked lazy setup as the method getter, and both lock the class object.
   * Building this descriptor calls getGetSiteSettingsMethod while the lock is held, which cannot
   * deadlock because Java monitors are reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SiteSettingsServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The service descriptor lists the one method descriptor, so both share a single
          // instance.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SiteSettingsServiceFileDescriptorSupplier())
              .addMethod(getGetSiteSettingsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
