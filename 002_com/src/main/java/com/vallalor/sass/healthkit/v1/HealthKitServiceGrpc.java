/*
 * Connects the HealthKitService protobuf service to gRPC. It lazily builds one unary method
 * descriptor for SubmitTransactionBatch and one service descriptor, and every client stub and the
 * server binding share them. Clients make an async, blocking or future stub from a Channel, and
 * each stub method passes the cached method descriptor to the matching ClientCalls helper. On the
 * server, an AsyncService implementation, usually a HealthKitServiceImplBase subclass, goes to
 * bindService, which wraps it in a MethodHandlers dispatcher keyed by method id. Both descriptors
 * live in volatile static fields behind double-checked locking on the class object, so concurrent
 * first calls build each one exactly once.
 */
package com.vallalor.sass.healthkit.v1;

@io.grpc.stub.annotations.GrpcGenerated
public final class HealthKitServiceGrpc {

  private HealthKitServiceGrpc() {}

  /**
   * Used both as the prefix of the full method name ("<service>/SubmitTransactionBatch") and as
   * the name of the ServiceDescriptor.
   */
  public static final java.lang.String SERVICE_NAME = "com.vallalor.sass.healthkit.v1.HealthKitService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.vallalor.sass.healthkit.v1.TransactionBatchRequest,
      com.vallalor.sass.healthkit.v1.TransactionBatchResponse> getSubmitTransactionBatchMethod;

  /**
   * The annotation repeats the full name, message types and UNARY kind that the builder below
   * sets, so a change to the method must update both.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SubmitTransactionBatch",
      requestType = com.vallalor.sass.healthkit.v1.TransactionBatchRequest.class,
      responseType = com.vallalor.sass.healthkit.v1.TransactionBatchResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.sass.healthkit.v1.TransactionBatchRequest,
      com.vallalor.sass.healthkit.v1.TransactionBatchResponse> getSubmitTransactionBatchMethod() {
    // The volatile field is copied into a local, so the fast path costs one volatile read and the
    // returned value cannot change between the check and the return.
    io.grpc.MethodDescriptor<com.vallalor.sass.healthkit.v1.TransactionBatchRequest, com.vallalor.sass.healthkit.v1.TransactionBatchResponse> getSubmitTransactionBatchMethod;
    if ((getSubmitTransactionBatchMethod = HealthKitServiceGrpc.getSubmitTransactionBatchMethod) == null) {
      // The second check under the class lock lets a thread that lost the race reuse the winner's
      // descriptor instead of building a duplicate.
      synchronized (HealthKitServiceGrpc.class) {
        if ((getSubmitTransactionBatchMethod = HealthKitServiceGrpc.getSubmitTransactionBatchMethod) == null) {
          // The field is assigned only after build() returns, and because it is volatile, any
          // thread that reads it as non-null sees a fully built descriptor; the marshallers parse
          // bytes against each message's default instance.
          HealthKitServiceGrpc.getSubmitTransactionBatchMethod = getSubmitTransactionBatchMethod =
              io.grpc.MethodDescriptor.<com.vallalor.sass.healthkit.v1.TransactionBatchRequest, com.vallalor.sass.healthkit.v1.TransactionBatchResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SubmitTransactionBatch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.sass.healthkit.v1.TransactionBatchRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.sass.healthkit.v1.TransactionBatchResponse.getDefaultInstance()))
              .setSchemaDescriptor(new HealthKitServiceMethodDescriptorSupplier("SubmitTransactionBatch"))
              .build();
        }
      }
    }
    return getSubmitTransactionBatchMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static HealthKitServiceStub newStub(io.grpc.Channel channel) {
    // The factory tells AbstractStub.newStub how to construct this stub type; the first instance
    // gets default CallOptions, and later with*() copies go through build() instead.
    io.grpc.stub.AbstractStub.StubFactory<HealthKitServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<HealthKitServiceStub>() {
        @java.lang.Override
        public HealthKitServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new HealthKitServiceStub(channel, callOptions);
        }
      };
    return HealthKitServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static HealthKitServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same pattern as newStub; calls on this stub block the calling thread until the response or
    // an error arrives.
    io.grpc.stub.AbstractStub.StubFactory<HealthKitServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<HealthKitServiceBlockingStub>() {
        @java.lang.Override
        public HealthKitServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new HealthKitServiceBlockingStub(channel, callOptions);
        }
      };
    return HealthKitServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static HealthKitServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same pattern again; calls on this stub return a ListenableFuture that completes when the
    // response arrives.
    io.grpc.stub.AbstractStub.StubFactory<HealthKitServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<HealthKitServiceFutureStub>() {
        @java.lang.Override
        public HealthKitServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new HealthKitServiceFutureStub(channel, callOptions);
        }
      };
    return HealthKitServiceFutureStub.newStub(factory, channel);
  }

  /**
   * The default method answers with UNIMPLEMENTED status, so an implementation only needs to
   * override the calls it actually serves.
   */
  public interface AsyncService {

    default void submitTransactionBatch(com.vallalor.sass.healthkit.v1.TransactionBatchRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.sass.healthkit.v1.TransactionBatchResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSubmitTransactionBatchMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service HealthKitService.
   */
  public static abstract class HealthKitServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * The method is final, so every subclass registers through the static bindService, which
     * routes incoming calls back to this instance's override.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return HealthKitServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service HealthKitService.
   */
  public static final class HealthKitServiceStub
      extends io.grpc.stub.AbstractAsyncStub<HealthKitServiceStub> {
    private HealthKitServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when a with*() method needs a copy carrying changed CallOptions;
     * returning the concrete type keeps chained calls typed.
     */
    @java.lang.Override
    protected HealthKitServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new HealthKitServiceStub(channel, callOptions);
    }

    /**
     * Starts the call and returns at once; the response or error is delivered later to
     * responseObserver.
     */
    public void submitTransactionBatch(com.vallalor.sass.healthkit.v1.TransactionBatchRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.sass.healthkit.v1.TransactionBatchResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSubmitTransactionBatchMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service HealthKitService.
   */
  public static final class HealthKitServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<HealthKitServiceBlockingStub> {
    private HealthKitServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected HealthKitServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new HealthKitServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits for the server's reply; a non-OK status is thrown as StatusRuntimeException.
     */
    public com.vallalor.sass.healthkit.v1.TransactionBatchResponse submitTransactionBatch(com.vallalor.sass.healthkit.v1.TransactionBatchRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSubmitTransactionBatchMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service HealthKitService.
   */
  public static final class HealthKitServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<HealthKitServiceFutureStub> {
    private HealthKitServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected HealthKitServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new HealthKitServiceFutureStub(channel, callOptions);
    }

    /**
     * Returns immediately; a failed call completes the future exceptionally instead of throwing
     * here.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.sass.healthkit.v1.TransactionBatchResponse> submitTransactionBatch(
        com.vallalor.sass.healthkit.v1.TransactionBatchRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSubmitTransactionBatchMethod(), getCallOptions()), request);
    }
  }

  /**
   * The id selects the switch branch in MethodHandlers and is paired with the
   * SubmitTransactionBatch descriptor in bindService.
   */
  private static final int METHODID_SUBMIT_TRANSACTION_BATCH = 0;

  /**
   * The adapter implements all four server call shapes so one type could serve any method kind,
   * but only the unary invoke reaches a service method.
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

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs this id with the
      // TransactionBatchRequest/Response descriptor; an id with no case throws AssertionError.
      switch (methodId) {
        case METHODID_SUBMIT_TRANSACTION_BATCH:
          serviceImpl.submitTransactionBatch((com.vallalor.sass.healthkit.v1.TransactionBatchRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.sass.healthkit.v1.TransactionBatchResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service declares no streaming methods, so this overload has only the default branch
      // and always throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Uses the cached descriptors, so the method added here is the same instance
   * getServiceDescriptor registers, and each call on it is dispatched through a new MethodHandlers
   * bound to service.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getSubmitTransactionBatchMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.sass.healthkit.v1.TransactionBatchRequest,
              com.vallalor.sass.healthkit.v1.TransactionBatchResponse>(
                service, METHODID_SUBMIT_TRANSACTION_BATCH)))
        .build();
  }

  /**
   * Gives gRPC access to the proto descriptors on demand; the file descriptor comes from
   * HealthKitServiceProto's static initializer.
   */
  private static abstract class HealthKitServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    HealthKitServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.vallalor.sass.healthkit.v1.HealthKitServiceProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the simple service name within the file, and it returns null if the file
      // has no service by that name.
      return getFileDescriptor().findServiceByName("HealthKitService");
    }
  }

  /**
   * Serves as the schema of the whole service and adds nothing to the base lookups.
   */
  private static final class HealthKitServiceFileDescriptorSupplier
      extends HealthKitServiceBaseDescriptorSupplier {
    HealthKitServiceFileDescriptorSupplier() {}
  }

  private static final class HealthKitServiceMethodDescriptorSupplier
      extends HealthKitServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    HealthKitServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The method is resolved by name on every call, so the name given to the constructor must
      // match the proto method exactly.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Holds the lazily built service descriptor; it is volatile for the double-checked locking
   * below.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The nested call to getSubmitTransactionBatchMethod takes the same class lock again, which
      // works because Java monitors are reentrant.
      synchronized (HealthKitServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new HealthKitServiceFileDescriptorSupplier())
              .addMethod(getSubmitTransactionBatchMethod())
              .build();
        }
      }
    }
    return result;
  }
}
