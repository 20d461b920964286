/*
 * Wires up a remote service with three unary calls, serving both the client and the server side.
 * Each call has a message descriptor that is built on first use and cached in a static field. Four
 * client stub types read these descriptors, and server code uses them too. A client turns a
 * Channel into a stub through one of the factory methods, and each stub method passes the channel,
 * its CallOptions, the cached descriptor and the request to ClientCalls. On the server, an
 * AsyncService implementation goes through bindService, which pairs each descriptor with a
 * MethodHandlers instance that routes incoming requests back to the matching service method by
 * integer id. The descriptor fields and the service descriptor are shared static state, created at
 * most once under the class monitor.
 */
package com.vallalor.authorization.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;

@io.grpc.stub.annotations.GrpcGenerated
public final class AuthorizationServiceGrpc {

  /**
   * The private constructor blocks instantiation, so the class is reached only through its static
   * members and nested types.
   */
  private AuthorizationServiceGrpc() {}

  /**
   * Every full method name starts with this prefix, and it is also the key of the
   * ServiceDescriptor. Clients and servers must use the same value, so changing it stops this code
   * from talking to peers that still use the old name.
   */
  public static final java.lang.String SERVICE_NAME = "tableau.authorization.v1.AuthorizationService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest,
      com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse> getUserHasCapabilityForResourceMethod;

  /**
   * Returns the shared descriptor, building it on first use with double-checked locking. The field
   * is volatile, so a thread that sees it non-null also sees a fully built descriptor. The lock is
   * taken only while the field is still null, and every caller gets the same instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "userHasCapabilityForResource",
      requestType = com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest.class,
      responseType = com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest,
      com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse> getUserHasCapabilityForResourceMethod() {
    // A local copy means the volatile field is read once on the fast path, and the method returns
    // the value it actually checked.
    io.grpc.MethodDescriptor<com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest, com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse> getUserHasCapabilityForResourceMethod;
    // This first check runs without the lock, which keeps calls that come after initialization
    // cheap.
    if ((getUserHasCapabilityForResourceMethod = AuthorizationServiceGrpc.getUserHasCapabilityForResourceMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        // This recheck inside the lock is needed because another thread may have built the
        // descriptor while this one was waiting. Without it, two different descriptor instances
        // could be created and published.
        if ((getUserHasCapabilityForResourceMethod = AuthorizationServiceGrpc.getUserHasCapabilityForResourceMethod) == null) {
          // The field and the local are assigned together. The full name becomes the service name,
          // a slash, and the method name, for example SERVICE_NAME followed by
          // "/userHasCapabilityForResource". The marshallers use the default message instances to
          // parse incoming bytes. The schema supplier lets reflection find the protobuf method by
          // name later.
          AuthorizationServiceGrpc.getUserHasCapabilityForResourceMethod = getUserHasCapabilityForResourceMethod =
              io.grpc.MethodDescriptor.<com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest, com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "userHasCapabilityForResource"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("userHasCapabilityForResource"))
              .build();
        }
      }
    }
    // The method returns the local, not the field, so the caller gets exactly the instance that
    // was checked or just built.
    return getUserHasCapabilityForResourceMethod;
  }

  /**
   * Cached descriptor for getPermissionsMatrix; it stays null until its getter runs for the first
   * time.
   */
  private static volatile io.grpc.MethodDescriptor<com.vallalor.authorization.v1.PermissionsMatrixRequest,
      com.vallalor.authorization.v1.PermissionsMatrixResponse> getGetPermissionsMatrixMethod;

  /**
   * Uses the same lazy, lock-guarded build as the getter above, here for the getPermissionsMatrix
   * call. The name passed to the builder must match the annotation and the name given to the
   * schema supplier.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPermissionsMatrix",
      requestType = com.vallalor.authorization.v1.PermissionsMatrixRequest.class,
      responseType = com.vallalor.authorization.v1.PermissionsMatrixResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.authorization.v1.PermissionsMatrixRequest,
      com.vallalor.authorization.v1.PermissionsMatrixResponse> getGetPermissionsMatrixMethod() {
    io.grpc.MethodDescriptor<com.vallalor.authorization.v1.PermissionsMatrixRequest, com.vallalor.authorization.v1.PermissionsMatrixResponse> getGetPermissionsMatrixMethod;
    if ((getGetPermissionsMatrixMethod = AuthorizationServiceGrpc.getGetPermissionsMatrixMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getGetPermissionsMatrixMethod = AuthorizationServiceGrpc.getGetPermissionsMatrixMethod) == null) {
          AuthorizationServiceGrpc.getGetPermissionsMatrixMethod = getGetPermissionsMatrixMethod =
              io.grpc.MethodDescriptor.<com.vallalor.authorization.v1.PermissionsMatrixRequest, com.vallalor.authorization.v1.PermissionsMatrixResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getPermissionsMatrix"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.authorization.v1.PermissionsMatrixRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.authorization.v1.PermissionsMatrixResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("getPermissionsMatrix"))
              .build();
        }
      }
    }
    return getGetPermissionsMatrixMethod;
  }

  /**
   * Cached descriptor for setDefaultPermissions; it stays null until its getter runs for the first
   * time.
   */
  private static volatile io.grpc.MethodDescriptor<com.vallalor.authorization.v1.SetDefaultPermissionsRequest,
      com.vallalor.authorization.v1.SetDefaultPermissionsResponse> getSetDefaultPermissionsMethod;

  /**
   * Builds the setDefaultPermissions descriptor once under the class lock and then returns the
   * cached instance without locking.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "setDefaultPermissions",
      requestType = com.vallalor.authorization.v1.SetDefaultPermissionsRequest.class,
      responseType = com.vallalor.authorization.v1.SetDefaultPermissionsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.authorization.v1.SetDefaultPermissionsRequest,
      com.vallalor.authorization.v1.SetDefaultPermissionsResponse> getSetDefaultPermissionsMethod() {
    io.grpc.MethodDescriptor<com.vallalor.authorization.v1.SetDefaultPermissionsRequest, com.vallalor.authorization.v1.SetDefaultPermissionsResponse> getSetDefaultPermissionsMethod;
    if ((getSetDefaultPermissionsMethod = AuthorizationServiceGrpc.getSetDefaultPermissionsMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getSetDefaultPermissionsMethod = AuthorizationServiceGrpc.getSetDefaultPermissionsMethod) == null) {
          AuthorizationServiceGrpc.getSetDefaultPermissionsMethod = getSetDefaultPermissionsMethod =
              io.grpc.MethodDescriptor.<com.vallalor.authorization.v1.SetDefaultPermissionsRequest, com.vallalor.authorization.v1.SetDefaultPermissionsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "setDefaultPermissions"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.authorization.v1.SetDefaultPermissionsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.authorization.v1.SetDefaultPermissionsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("setDefaultPermissions"))
              .build();
        }
      }
    }
    return getSetDefaultPermissionsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AuthorizationServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets AbstractStub create the concrete stub type. Passing only the
    // channel gives the stub default CallOptions, which callers can later replace with the stub's
    // with... methods.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceStub>() {
        @java.lang.Override
        public AuthorizationServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceStub(channel, callOptions);
        }
      };
    return AuthorizationServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static AuthorizationServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // The factory is the same as in newStub, but it produces the blocking stub whose methods throw
    // the checked StatusException.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingV2Stub>() {
        @java.lang.Override
        public AuthorizationServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceBlockingV2Stub(channel, callOptions);
        }
      };
    return AuthorizationServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AuthorizationServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // This factory produces the blocking stub whose methods report failure with unchecked
    // exceptions.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingStub>() {
        @java.lang.Override
        public AuthorizationServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceBlockingStub(channel, callOptions);
        }
      };
    return AuthorizationServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AuthorizationServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // This factory produces the stub that returns a ListenableFuture for each call.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceFutureStub>() {
        @java.lang.Override
        public AuthorizationServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceFutureStub(channel, callOptions);
        }
      };
    return AuthorizationServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract for the service. Each default method answers with an UNIMPLEMENTED
   * status, so an implementation only needs to override the calls it supports.
   */
  public interface AsyncService {

    default void userHasCapabilityForResource(com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse> responseObserver) {
      // The status is sent through responseObserver, so the client gets an error rather than a
      // hang.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUserHasCapabilityForResourceMethod(), responseObserver);
    }

    default void getPermissionsMatrix(com.vallalor.authorization.v1.PermissionsMatrixRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.PermissionsMatrixResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPermissionsMatrixMethod(), responseObserver);
    }

    default void setDefaultPermissions(com.vallalor.authorization.v1.SetDefaultPermissionsRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.SetDefaultPermissionsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetDefaultPermissionsMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service AuthorizationService.
   */
  public static abstract class AuthorizationServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Marked final so subclasses cannot change how their methods are registered. All binding goes
     * through the static bindService.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return AuthorizationServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceStub
      extends io.grpc.stub.AbstractAsyncStub<AuthorizationServiceStub> {
    private AuthorizationServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when a with... method makes a copy with new CallOptions. Each
     * override must return its own stub type, keeping the channel it is given.
     */
    @java.lang.Override
    protected AuthorizationServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceStub(channel, callOptions);
    }

    public void userHasCapabilityForResource(com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse> responseObserver) {
      // Starts the call and returns right away. The response arrives through responseObserver's
      // onNext and onCompleted methods, and a failure arrives through onError.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUserHasCapabilityForResourceMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPermissionsMatrix(com.vallalor.authorization.v1.PermissionsMatrixRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.PermissionsMatrixResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPermissionsMatrixMethod(), getCallOptions()), request, responseObserver);
    }

    public void setDefaultPermissions(com.vallalor.authorization.v1.SetDefaultPermissionsRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.SetDefaultPermissionsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetDefaultPermissionsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<AuthorizationServiceBlockingV2Stub> {
    private AuthorizationServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AuthorizationServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Blocks until the reply arrives. A failed call surfaces as the checked StatusException, which
     * callers must handle.
     */
    public com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse userHasCapabilityForResource(com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getUserHasCapabilityForResourceMethod(), getCallOptions(), request);
    }

    public com.vallalor.authorization.v1.PermissionsMatrixResponse getPermissionsMatrix(com.vallalor.authorization.v1.PermissionsMatrixRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPermissionsMatrixMethod(), getCallOptions(), request);
    }

    public com.vallalor.authorization.v1.SetDefaultPermissionsResponse setDefaultPermissions(com.vallalor.authorization.v1.SetDefaultPermissionsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSetDefaultPermissionsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<AuthorizationServiceBlockingStub> {
    private AuthorizationServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AuthorizationServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the reply arrives. A failed call surfaces as an unchecked
     * StatusRuntimeException rather than a declared exception.
     */
    public com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse userHasCapabilityForResource(com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUserHasCapabilityForResourceMethod(), getCallOptions(), request);
    }

    public com.vallalor.authorization.v1.PermissionsMatrixResponse getPermissionsMatrix(com.vallalor.authorization.v1.PermissionsMatrixRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPermissionsMatrixMethod(), getCallOptions(), request);
    }

    public com.vallalor.authorization.v1.SetDefaultPermissionsResponse setDefaultPermissions(com.vallalor.authorization.v1.SetDefaultPermissionsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetDefaultPermissionsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<AuthorizationServiceFutureStub> {
    private AuthorizationServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AuthorizationServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse> userHasCapabilityForResource(
        com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest request) {
      // The returned future completes with the response, or fails with the call's status error.
      // Cancelling the future cancels the call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUserHasCapabilityForResourceMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.authorization.v1.PermissionsMatrixResponse> getPermissionsMatrix(
        com.vallalor.authorization.v1.PermissionsMatrixRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPermissionsMatrixMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.authorization.v1.SetDefaultPermissionsResponse> setDefaultPermissions(
        com.vallalor.authorization.v1.SetDefaultPermissionsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetDefaultPermissionsMethod(), getCallOptions()), request);
    }
  }

  /**
   * Each id must be unique and must match both its case in MethodHandlers.invoke and its pairing
   * in bindService. A mismatch would send requests to the wrong method or end in AssertionError.
   */
  private static final int METHODID_USER_HAS_CAPABILITY_FOR_RESOURCE = 0;
  private static final int METHODID_GET_PERMISSIONS_MATRIX = 1;
  private static final int METHODID_SET_DEFAULT_PERMISSIONS = 2;

  /**
   * One instance per method routes server calls to serviceImpl. It implements all four handler
   * shapes, but bindService registers it only as a unary handler.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Dispatches a unary request by methodId. The unchecked casts hold because bindService pairs
     * each id with the descriptor of the same request and response types. An id with no case
     * throws AssertionError.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_USER_HAS_CAPABILITY_FOR_RESOURCE:
          serviceImpl.userHasCapabilityForResource((com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse>) responseObserver);
          break;
        case METHODID_GET_PERMISSIONS_MATRIX:
          serviceImpl.getPermissionsMatrix((com.vallalor.authorization.v1.PermissionsMatrixRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.PermissionsMatrixResponse>) responseObserver);
          break;
        case METHODID_SET_DEFAULT_PERMISSIONS:
          serviceImpl.setDefaultPermissions((com.vallalor.authorization.v1.SetDefaultPermissionsRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.authorization.v1.SetDefaultPermissionsResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    /**
     * The streaming entry point has no cases because every method here is unary. Reaching it
     * always throws AssertionError.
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
   * Builds the definition a server registers. It starts from the shared service descriptor and
   * adds each method descriptor with a unary handler bound to the given service. Every method
   * listed in getServiceDescriptor must be added here, or build rejects the definition.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getUserHasCapabilityForResourceMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.authorization.v1.UserHasCapabilityForResourceRequest,
              com.vallalor.authorization.v1.UserHasCapabilityForResourceResponse>(
                service, METHODID_USER_HAS_CAPABILITY_FOR_RESOURCE)))
        .addMethod(
          getGetPermissionsMatrixMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.authorization.v1.PermissionsMatrixRequest,
              com.vallalor.authorization.v1.PermissionsMatrixResponse>(
                service, METHODID_GET_PERMISSIONS_MATRIX)))
        .addMethod(
          getSetDefaultPermissionsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.authorization.v1.SetDefaultPermissionsRequest,
              com.vallalor.authorization.v1.SetDefaultPermissionsResponse>(
                service, METHODID_SET_DEFAULT_PERMISSIONS)))
        .build();
  }

  /**
   * Provides protobuf descriptors so tools such as server reflection can look up the schema. The
   * service is found by the name "AuthorizationService"; protobuf's findServiceByName returns null
   * if no service has that name.
   */
  private static abstract class AuthorizationServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    AuthorizationServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.vallalor.authorization.v1.AuthorizationServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("AuthorizationService");
    }
  }

  /**
   * Supplies only file and service descriptors and is attached to the whole service descriptor.
   */
  private static final class AuthorizationServiceFileDescriptorSupplier
      extends AuthorizationServiceBaseDescriptorSupplier {
    AuthorizationServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds a lookup for a single method by the name given at construction. That name must equal the
   * method name used in the matching descriptor getter, or getMethodDescriptor returns null.
   */
  private static final class AuthorizationServiceMethodDescriptorSupplier
      extends AuthorizationServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    AuthorizationServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Shared, lazily built service descriptor; it is volatile for the same publication reason as the
   * method descriptor fields.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked locking as the method getters. The nested getter calls take the
   * same class monitor again, and because Java monitors are reentrant, building the descriptor
   * inside this lock cannot deadlock.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Lists the three methods in the order of their ids. bindService must register the same
          // set, since a method listed here but never bound causes build to fail.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new AuthorizationServiceFileDescriptorSupplier())
              .addMethod(getUserHasCapabilityForResourceMethod())
              .addMethod(getGetPermissionsMatrixMethod())
              .addMethod(getSetDefaultPermissionsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
