/*
 * Wires up a single client-streaming RPC, Store, which takes a stream of StoreRequest messages and
 * answers with one StoreResponse, for both clients and servers. Both sides share one lazily built
 * MethodDescriptor from getStoreMethod. Client stubs open calls on a Channel with it. bindService
 * pairs it with a MethodHandlers instance that routes each incoming stream to an AsyncService
 * implementation's store method. getServiceDescriptor bundles that method with a schema supplier
 * that looks up the protobuf service description in WorkbookPersistenceServiceOuterClass only when
 * asked.
 */
package com.vallalor.workbookpersistence.v4;

@io.grpc.stub.annotations.GrpcGenerated
public final class WorkbookPersistenceServiceGrpc {

  private WorkbookPersistenceServiceGrpc() {}

  /**
   * Prefix of every full method name, so Store is addressed as SERVICE_NAME followed by "/Store";
   * clients and the server must use the same value for calls to match.
   */
  public static final String SERVICE_NAME = "tableau.workbookpersistence.v4.WorkbookPersistenceService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.vallalor.workbookpersistence.v4.StoreRequest,
      com.vallalor.workbookpersistence.v4.StoreResponse> getStoreMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Store",
      requestType = com.vallalor.workbookpersistence.v4.StoreRequest.class,
      responseType = com.vallalor.workbookpersistence.v4.StoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.CLIENT_STREAMING)
  public static io.grpc.MethodDescriptor<com.vallalor.workbookpersistence.v4.StoreRequest,
      com.vallalor.workbookpersistence.v4.StoreResponse> getStoreMethod() {
    // Double-checked locking: the volatile field is read once into a local, and the lock is taken
    // only while it is still null, so the descriptor is built at most once and later calls skip
    // synchronization.
    io.grpc.MethodDescriptor<com.vallalor.workbookpersistence.v4.StoreRequest, com.vallalor.workbookpersistence.v4.StoreResponse> getStoreMethod;
    if ((getStoreMethod = WorkbookPersistenceServiceGrpc.getStoreMethod) == null) {
      synchronized (WorkbookPersistenceServiceGrpc.class) {
        // Checked again under the class lock because another thread may have built the descriptor
        // between the first check and acquiring the lock.
        if ((getStoreMethod = WorkbookPersistenceServiceGrpc.getStoreMethod) == null) {
          // CLIENT_STREAMING tells gRPC to expect many requests and one response, and the default
          // instances serve as parsing prototypes for the marshallers. Assigning the field only
          // after build() publishes a fully built object through the volatile write.
          WorkbookPersistenceServiceGrpc.getStoreMethod = getStoreMethod =
              io.grpc.MethodDescriptor.<com.vallalor.workbookpersistence.v4.StoreRequest, com.vallalor.workbookpersistence.v4.StoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.CLIENT_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Store"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.workbookpersistence.v4.StoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.workbookpersistence.v4.StoreResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WorkbookPersistenceServiceMethodDescriptorSupplier("Store"))
              .build();
        }
      }
    }
    return getStoreMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static WorkbookPersistenceServiceStub newStub(io.grpc.Channel channel) {
    // The stub constructor is wrapped in a StubFactory so AbstractStub.newStub can create the stub
    // with default call options; the blocking, blocking V2 and future factories below follow the
    // same pattern.
    io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceStub>() {
        @java.lang.Override
        public WorkbookPersistenceServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkbookPersistenceServiceStub(channel, callOptions);
        }
      };
    return WorkbookPersistenceServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking v2-style stub that supports all types of calls on the service
   */
  public static WorkbookPersistenceServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceBlockingV2Stub>() {
        @java.lang.Override
        public WorkbookPersistenceServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkbookPersistenceServiceBlockingV2Stub(channel, callOptions);
        }
      };
    return WorkbookPersistenceServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static WorkbookPersistenceServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceBlockingStub>() {
        @java.lang.Override
        public WorkbookPersistenceServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkbookPersistenceServiceBlockingStub(channel, callOptions);
        }
      };
    return WorkbookPersistenceServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static WorkbookPersistenceServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkbookPersistenceServiceFutureStub>() {
        @java.lang.Override
        public WorkbookPersistenceServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkbookPersistenceServiceFutureStub(channel, callOptions);
        }
      };
    return WorkbookPersistenceServiceFutureStub.newStub(factory, channel);
  }

  /**
   * With the default left in place, a bound service answers every Store call as unimplemented, so
   * an implementation overrides store to actually accept streams.
   */
  public interface AsyncService {

    /**
     * Client-streaming call that stores checkpoint data.
     */
    default io.grpc.stub.StreamObserver<com.vallalor.workbookpersistence.v4.StoreRequest> store(
        io.grpc.stub.StreamObserver<com.vallalor.workbookpersistence.v4.StoreResponse> responseObserver) {
      // Sends an UNIMPLEMENTED status through responseObserver and returns an observer that
      // discards whatever requests arrive.
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStoreMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service WorkbookPersistenceService.
   */
  public static abstract class WorkbookPersistenceServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final so every subclass registers the same way, by handing itself to the static bindService
     * as the AsyncService.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return WorkbookPersistenceServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service WorkbookPersistenceService.
   */
  public static final class WorkbookPersistenceServiceStub
      extends io.grpc.stub.AbstractAsyncStub<WorkbookPersistenceServiceStub> {
    private WorkbookPersistenceServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when options change, for example withDeadline, to produce a copy
     * with the new CallOptions; returning the concrete type keeps the chained calls typed. The
     * other stubs' build methods do the same.
     */
    @java.lang.Override
    protected WorkbookPersistenceServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkbookPersistenceServiceStub(channel, callOptions);
    }

    /**
     * Client-streaming call that stores checkpoint data.
     */
    public io.grpc.stub.StreamObserver<com.vallalor.workbookpersistence.v4.StoreRequest> store(
        io.grpc.stub.StreamObserver<com.vallalor.workbookpersistence.v4.StoreResponse> responseObserver) {
      // The call starts at once; the caller sends StoreRequest messages on the returned observer
      // and must call onCompleted before the server can send the single response or error to
      // responseObserver.
      return io.grpc.stub.ClientCalls.asyncClientStreamingCall(
          getChannel().newCall(getStoreMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service WorkbookPersistenceService.
   */
  public static final class WorkbookPersistenceServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<WorkbookPersistenceServiceBlockingV2Stub> {
    private WorkbookPersistenceServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected WorkbookPersistenceServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkbookPersistenceServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Client-streaming call that stores checkpoint data.
     */
    @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/10918")
    public io.grpc.stub.BlockingClientCall<com.vallalor.workbookpersistence.v4.StoreRequest, com.vallalor.workbookpersistence.v4.StoreResponse>
        store() {
      // The caller writes requests through the returned BlockingClientCall and then reads the
      // single response synchronously on the same thread.
      return io.grpc.stub.ClientCalls.blockingClientStreamingCall(
          getChannel(), getStoreMethod(), getCallOptions());
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service WorkbookPersistenceService.
   */
  public static final class WorkbookPersistenceServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<WorkbookPersistenceServiceBlockingStub> {
    /**
     * No store method here: per the class comment this style covers only unary and
     * server-streaming calls, and Store is client-streaming.
     */
    private WorkbookPersistenceServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected WorkbookPersistenceServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkbookPersistenceServiceBlockingStub(channel, callOptions);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service WorkbookPersistenceService.
   */
  public static final class WorkbookPersistenceServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<WorkbookPersistenceServiceFutureStub> {
    /**
     * Also without store, since this style supports only unary calls.
     */
    private WorkbookPersistenceServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected WorkbookPersistenceServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkbookPersistenceServiceFutureStub(channel, callOptions);
    }
  }

  /**
   * Id that MethodHandlers switches on; Store is the only method, so 0 is the only id in use.
   */
  private static final int METHODID_STORE = 0;

  /**
   * One handler type implements all four call shapes; bindService decides which shape gRPC uses by
   * wrapping it in asyncClientStreamingCall, and methodId selects the service method.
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
      // Unary and server-streaming entry point; no method has that shape, so every id falls
      // through to the AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_STORE:
          // The unchecked casts hold because bindService only pairs METHODID_STORE with
          // StoreRequest and StoreResponse as type arguments.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.store(
              (io.grpc.stub.StreamObserver<com.vallalor.workbookpersistence.v4.StoreResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * A server exposes the service by adding the returned definition, or an ImplBase instance, which
   * calls this method.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getStoreMethod(),
          io.grpc.stub.ServerCalls.asyncClientStreamingCall(
            new MethodHandlers<
              com.vallalor.workbookpersistence.v4.StoreRequest,
              com.vallalor.workbookpersistence.v4.StoreResponse>(
                service, METHODID_STORE)))
        .build();
  }

  /**
   * Gives the schema lookups used by the method descriptor and service descriptor; the file
   * descriptor comes from WorkbookPersistenceServiceOuterClass each time it is asked for.
   */
  private static abstract class WorkbookPersistenceServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    WorkbookPersistenceServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.vallalor.workbookpersistence.v4.WorkbookPersistenceServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looked up by the unqualified service name; protobuf returns null if the file has no
      // service by that name.
      return getFileDescriptor().findServiceByName("WorkbookPersistenceService");
    }
  }

  private static final class WorkbookPersistenceServiceFileDescriptorSupplier
      extends WorkbookPersistenceServiceBaseDescriptorSupplier {
    WorkbookPersistenceServiceFileDescriptorSupplier() {}
  }

  private static final class WorkbookPersistenceServiceMethodDescriptorSupplier
      extends WorkbookPersistenceServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    WorkbookPersistenceServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Narrows to one method by name, such as "Store" as passed in from getStoreMethod.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Same double-checked locking as getStoreMethod; calling getStoreMethod while holding the
    // class lock is fine because Java monitors are reentrant.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (WorkbookPersistenceServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new WorkbookPersistenceServiceFileDescriptorSupplier())
              .addMethod(getStoreMethod())
              .build();
        }
      }
    }
    return result;
  }
}
