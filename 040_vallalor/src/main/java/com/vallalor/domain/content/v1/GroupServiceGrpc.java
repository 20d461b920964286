/*
 * Defines the gRPC contract for a group service with three unary calls: look up one group by name
 * and domain, list the groups for a user, and fetch several groups by their LUIDs. Each call has a
 * lazily built MethodDescriptor, and these descriptors are shared by both sides. On the client
 * side, four stub flavours (async, two blocking, future) send requests over a Channel. On the
 * server side, an AsyncService implementation is bound through MethodHandlers, which pick the
 * service method by an integer id. One ServiceDescriptor, also built on first use, gathers the
 * three descriptors and points reflection at the proto schema.
 */
package com.vallalor.domain.content.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;

@io.grpc.stub.annotations.GrpcGenerated
public final class GroupServiceGrpc {

  /**
   * The class holds only static members and nested types, so the private constructor keeps anyone
   * from creating an instance.
   */
  private GroupServiceGrpc() {}

  /**
   * Every full method name starts with this prefix, and the ServiceDescriptor is built under it.
   * Client and server match calls on the full name, so both must use the same service name.
   */
  public static final java.lang.String SERVICE_NAME = "com.vallalor.domain.content.v1.GroupService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest,
      com.vallalor.domain.content.v1.GroupOuterClass.Group> getGetGroupByNameAndDomainMethod;

  /**
   * The path sent on the wire is SERVICE_NAME, a slash and the rpc name, e.g.
   * "com.vallalor.domain.content.v1.GroupService/GetGroupByNameAndDomain". Matching is
   * case-sensitive.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetGroupByNameAndDomain",
      requestType = com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest.class,
      responseType = com.vallalor.domain.content.v1.GroupOuterClass.Group.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest,
      com.vallalor.domain.content.v1.GroupOuterClass.Group> getGetGroupByNameAndDomainMethod() {
    // The volatile field is read once into this local, so the fast path costs a single volatile
    // read when the descriptor already exists.
    io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest, com.vallalor.domain.content.v1.GroupOuterClass.Group> getGetGroupByNameAndDomainMethod;
    // First check, with no lock, so calls after initialisation skip synchronisation.
    if ((getGetGroupByNameAndDomainMethod = GroupServiceGrpc.getGetGroupByNameAndDomainMethod) == null) {
      // The lock is the class monitor, which getServiceDescriptor also takes. Java monitors are
      // reentrant, so that method can call this getter while holding the lock.
      synchronized (GroupServiceGrpc.class) {
        // The second check under the lock stops two threads that both saw null from each building
        // and publishing their own descriptor.
        if ((getGetGroupByNameAndDomainMethod = GroupServiceGrpc.getGetGroupByNameAndDomainMethod) == null) {
          // The local and the field get the same instance in one statement. The volatile write
          // comes only after build() returns, so other threads never see a half-built descriptor.
          GroupServiceGrpc.getGetGroupByNameAndDomainMethod = getGetGroupByNameAndDomainMethod =
              io.grpc.MethodDescriptor.<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest, com.vallalor.domain.content.v1.GroupOuterClass.Group>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetGroupByNameAndDomain"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.domain.content.v1.GroupOuterClass.Group.getDefaultInstance()))
              .setSchemaDescriptor(new GroupServiceMethodDescriptorSupplier("GetGroupByNameAndDomain"))
              .build();
        }
      }
    }
    // The local is returned rather than the field, which avoids a second volatile read.
    return getGetGroupByNameAndDomainMethod;
  }

  /**
   * Cache for the getGroupsForUser descriptor. It stays null until the getter below first runs.
   */
  private static volatile io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest,
      com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse> getGetGroupsForUserMethod;

  /**
   * This rpc name starts with a lower-case letter, so its path is
   * "com.vallalor.domain.content.v1.GroupService/getGroupsForUser". A caller sending
   * ".../GetGroupsForUser" would not match, because names are compared exactly.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getGroupsForUser",
      requestType = com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest.class,
      responseType = com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest,
      com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse> getGetGroupsForUserMethod() {
    // Uses the same double-checked pattern as the getter above: read once, check, lock, check
    // again, then build and publish.
    io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest, com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse> getGetGroupsForUserMethod;
    if ((getGetGroupsForUserMethod = GroupServiceGrpc.getGetGroupsForUserMethod) == null) {
      synchronized (GroupServiceGrpc.class) {
        if ((getGetGroupsForUserMethod = GroupServiceGrpc.getGetGroupsForUserMethod) == null) {
          // The name string here must stay identical to the one in the annotation and the
          // descriptor supplier. Otherwise the wire path and the reflected proto method would
          // disagree.
          GroupServiceGrpc.getGetGroupsForUserMethod = getGetGroupsForUserMethod =
              io.grpc.MethodDescriptor.<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest, com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getGroupsForUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse.getDefaultInstance()))
              .setSchemaDescriptor(new GroupServiceMethodDescriptorSupplier("getGroupsForUser"))
              .build();
        }
      }
    }
    return getGetGroupsForUserMethod;
  }

  /**
   * Cache for the GetGroupsByLuids descriptor, filled the first time the getter below runs.
   */
  private static volatile io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest,
      com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse> getGetGroupsByLuidsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetGroupsByLuids",
      requestType = com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest.class,
      responseType = com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest,
      com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse> getGetGroupsByLuidsMethod() {
    // Same double-checked lazy initialisation as the other two descriptor getters.
    io.grpc.MethodDescriptor<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest, com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse> getGetGroupsByLuidsMethod;
    if ((getGetGroupsByLuidsMethod = GroupServiceGrpc.getGetGroupsByLuidsMethod) == null) {
      synchronized (GroupServiceGrpc.class) {
        if ((getGetGroupsByLuidsMethod = GroupServiceGrpc.getGetGroupsByLuidsMethod) == null) {
          GroupServiceGrpc.getGetGroupsByLuidsMethod = getGetGroupsByLuidsMethod =
              io.grpc.MethodDescriptor.<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest, com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetGroupsByLuids"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new GroupServiceMethodDescriptorSupplier("GetGroupsByLuids"))
              .build();
        }
      }
    }
    // Every caller after the first gets the same descriptor instance.
    return getGetGroupsByLuidsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static GroupServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets AbstractStub.newStub create the stub with default CallOptions.
    // The stub constructors are private, so this is how code outside the stub class gets one.
    io.grpc.stub.AbstractStub.StubFactory<GroupServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GroupServiceStub>() {
        @java.lang.Override
        public GroupServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GroupServiceStub(channel, callOptions);
        }
      };
    // Starts the async stub on the given channel with default call options.
    return GroupServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static GroupServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Factory for the blocking stub whose calls throw a checked StatusException.
    io.grpc.stub.AbstractStub.StubFactory<GroupServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GroupServiceBlockingV2Stub>() {
        @java.lang.Override
        public GroupServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GroupServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // Returns a stub with default call options. Deadlines and similar options are added later
    // through the stub's with methods.
    return GroupServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static GroupServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the blocking stub whose calls report failure as an unchecked
    // StatusRuntimeException.
    io.grpc.stub.AbstractStub.StubFactory<GroupServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GroupServiceBlockingStub>() {
        @java.lang.Override
        public GroupServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GroupServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a blocking stub bound to the channel with default call options.
    return GroupServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static GroupServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the stub whose calls return ListenableFuture results.
    io.grpc.stub.AbstractStub.StubFactory<GroupServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GroupServiceFutureStub>() {
        @java.lang.Override
        public GroupServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GroupServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a future stub bound to the channel with default call options.
    return GroupServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server implementations implement this interface. Each default method answers with status
   * UNIMPLEMENTED, so an implementer overrides only the calls it serves, and any call it skips
   * still gets a well-formed error.
   */
  public interface AsyncService {

    /**
     * <pre>
     **
     ** Get a group by name and domain
     * </pre>
     */
    default void getGroupByNameAndDomain(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupOuterClass.Group> responseObserver) {
      // Completes the call with an UNIMPLEMENTED status that names this method's full name.
      // Nothing is written to the observer beforehand.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetGroupByNameAndDomainMethod(), responseObserver);
    }

    /**
     * <pre>
     **
     ** Get all groups a user is part of
     * </pre>
     */
    default void getGroupsForUser(com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse> responseObserver) {
      // Default for getGroupsForUser: replies UNIMPLEMENTED unless overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetGroupsForUserMethod(), responseObserver);
    }

    /**
     * <pre>
     **
     ** Get metadata for multiple groups using their LUIDs
     * </pre>
     */
    default void getGroupsByLuids(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse> responseObserver) {
      // Default for getGroupsByLuids: replies UNIMPLEMENTED unless overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetGroupsByLuidsMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service GroupService.
   */
  public static abstract class GroupServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * bindService is final, so every subclass registers all three methods through the same static
     * binding and cannot drop one.
     */
    @java.lang.Override
    public final io.grpc.ServerServiceDefinition bindService() {
      // Passes this instance as the AsyncService whose methods MethodHandlers will invoke.
      return GroupServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service GroupService.
   */
  public static final class GroupServiceStub
      extends io.grpc.stub.AbstractAsyncStub<GroupServiceStub> {
    /**
     * The constructor is private, so instances come only from the newStub factory or from build.
     */
    private GroupServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build whenever a with method, such as a deadline or interceptor, needs a
     * copy with new CallOptions. The existing stub is left as it was.
     */
    @java.lang.Override
    protected GroupServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GroupServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     **
     ** Get a group by name and domain
     * </pre>
     */
    public void getGroupByNameAndDomain(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupOuterClass.Group> responseObserver) {
      // Each invocation opens a new ClientCall with the stub's current options. The result reaches
      // the observer as onNext then onCompleted, or as a single onError, and this method returns
      // without waiting.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetGroupByNameAndDomainMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     **
     ** Get all groups a user is part of
     * </pre>
     */
    public void getGroupsForUser(com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse> responseObserver) {
      // Same asynchronous pattern, using the getGroupsForUser descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetGroupsForUserMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     **
     ** Get metadata for multiple groups using their LUIDs
     * </pre>
     */
    public void getGroupsByLuids(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest request,
        io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse> responseObserver) {
      // Same asynchronous pattern, using the GetGroupsByLuids descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetGroupsByLuidsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service GroupService.
   */
  public static final class GroupServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<GroupServiceBlockingV2Stub> {
    /**
     * This stub's calls declare a checked StatusException, so callers must handle RPC failure
     * explicitly.
     */
    private GroupServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the stub with new call options, as AbstractStub's with methods require.
     */
    @java.lang.Override
    protected GroupServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GroupServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * <pre>
     **
     ** Get a group by name and domain
     * </pre>
     */
    public com.vallalor.domain.content.v1.GroupOuterClass.Group getGroupByNameAndDomain(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest request) throws io.grpc.StatusException {
      // Blocks the calling thread until the single response arrives. A non-OK status is thrown as
      // StatusException.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetGroupByNameAndDomainMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     **
     ** Get all groups a user is part of
     * </pre>
     */
    public com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse getGroupsForUser(com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest request) throws io.grpc.StatusException {
      // Blocks for the getGroupsForUser response, throwing StatusException on a failed status.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetGroupsForUserMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     **
     ** Get metadata for multiple groups using their LUIDs
     * </pre>
     */
    public com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse getGroupsByLuids(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest request) throws io.grpc.StatusException {
      // Blocks for the GetGroupsByLuids response, throwing StatusException on a failed status.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetGroupsByLuidsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service GroupService.
   */
  public static final class GroupServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<GroupServiceBlockingStub> {
    /**
     * The constructor is private, so instances come only from newBlockingStub or from build.
     */
    private GroupServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the stub with new call options.
     */
    @java.lang.Override
    protected GroupServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GroupServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     **
     ** Get a group by name and domain
     * </pre>
     */
    public com.vallalor.domain.content.v1.GroupOuterClass.Group getGroupByNameAndDomain(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest request) {
      // Blocks until the response arrives. A failed status is thrown as an unchecked
      // StatusRuntimeException, so the compiler does not force callers to handle it.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetGroupByNameAndDomainMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     **
     ** Get all groups a user is part of
     * </pre>
     */
    public com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse getGroupsForUser(com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest request) {
      // Blocking call for getGroupsForUser; failures arrive as StatusRuntimeException.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetGroupsForUserMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     **
     ** Get metadata for multiple groups using their LUIDs
     * </pre>
     */
    public com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse getGroupsByLuids(com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest request) {
      // Blocking call for GetGroupsByLuids; failures arrive as StatusRuntimeException.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetGroupsByLuidsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service GroupService.
   */
  public static final class GroupServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<GroupServiceFutureStub> {
    /**
     * The constructor is private, so instances come only from newFutureStub or from build.
     */
    private GroupServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the future stub with new call options.
     */
    @java.lang.Override
    protected GroupServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GroupServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     **
     ** Get a group by name and domain
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.domain.content.v1.GroupOuterClass.Group> getGroupByNameAndDomain(
        com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest request) {
      // Returns at once with a future that completes with the Group or fails with the call's
      // status. Cancelling the future cancels the underlying call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetGroupByNameAndDomainMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     **
     ** Get all groups a user is part of
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse> getGroupsForUser(
        com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest request) {
      // Future-style call for getGroupsForUser.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetGroupsForUserMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     **
     ** Get metadata for multiple groups using their LUIDs
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse> getGroupsByLuids(
        com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest request) {
      // Future-style call for GetGroupsByLuids.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetGroupsByLuidsMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids tie three places together: the case labels in MethodHandlers.invoke, the ids passed
   * in bindService, and the descriptor each id is bound with. Each id must stay distinct and point
   * to the same rpc in all three.
   */
  private static final int METHODID_GET_GROUP_BY_NAME_AND_DOMAIN = 0;
  private static final int METHODID_GET_GROUPS_FOR_USER = 1;
  private static final int METHODID_GET_GROUPS_BY_LUIDS = 2;

  /**
   * One handler object serves any call type. Its id selects which AsyncService method runs. It
   * implements all four ServerCalls interfaces, but bindService wraps it only with asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service instance that calls are forwarded to. It is shared by every handler made in one
     * bindService call.
     */
    private final AsyncService serviceImpl;
    /**
     * One of the METHODID constants, fixed for the life of the handler.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService builds each handler with the same request and
      // response types as the descriptor it is paired with.
      switch (methodId) {
        case METHODID_GET_GROUP_BY_NAME_AND_DOMAIN:
          serviceImpl.getGroupByNameAndDomain((com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupOuterClass.Group>) responseObserver);
          break;
        case METHODID_GET_GROUPS_FOR_USER:
          serviceImpl.getGroupsForUser((com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse>) responseObserver);
          break;
        case METHODID_GET_GROUPS_BY_LUIDS:
          serviceImpl.getGroupsByLuids((com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest) request,
              (io.grpc.stub.StreamObserver<com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse>) responseObserver);
          break;
        default:
          // Reached only for an id with no case. That can happen only if a handler is built with a
          // number outside the three constants.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The switch has no case labels, so this overload throws for any id. bindService routes
      // every method through asyncUnaryCall, which uses the unary invoke above instead.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server definition by pairing each descriptor with a unary handler for the matching
   * id. The builder checks that the bound methods and those in getServiceDescriptor() correspond,
   * so a method added to one but not the other makes build() fail.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetGroupByNameAndDomainMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupByNameAndDomainRequest,
              com.vallalor.domain.content.v1.GroupOuterClass.Group>(
                service, METHODID_GET_GROUP_BY_NAME_AND_DOMAIN)))
        .addMethod(
          getGetGroupsForUserMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserRequest,
              com.vallalor.domain.content.v1.GroupServiceOuterClass.getGroupsForUserResponse>(
                service, METHODID_GET_GROUPS_FOR_USER)))
        .addMethod(
          getGetGroupsByLuidsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsRequest,
              com.vallalor.domain.content.v1.GroupServiceOuterClass.GetGroupsByLuidsResponse>(
                service, METHODID_GET_GROUPS_BY_LUIDS)))
        .build();
  }

  /**
   * Gives gRPC reflection the proto file and service descriptors. Both are resolved on each call
   * from the descriptor held by GroupServiceOuterClass.
   */
  private static abstract class GroupServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    GroupServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Returns the file-level descriptor for the proto that declares this service.
      return com.vallalor.domain.content.v1.GroupServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its short name within that file. If the name does not match
      // exactly, findServiceByName returns null.
      return getFileDescriptor().findServiceByName("GroupService");
    }
  }

  /**
   * Adds nothing to the base class. It is attached to the whole ServiceDescriptor, while the
   * method supplier below is attached to each MethodDescriptor.
   */
  private static final class GroupServiceFileDescriptorSupplier
      extends GroupServiceBaseDescriptorSupplier {
    GroupServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds a lookup of one rpc inside the service, keyed by the name given when each method
   * descriptor is built.
   */
  private static final class GroupServiceMethodDescriptorSupplier
      extends GroupServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * The exact proto rpc name, such as "getGroupsForUser", with its case as written in the
     * descriptor getters.
     */
    private final String methodName;

    GroupServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method from the service descriptor on every call. It returns null if the
      // stored name does not match a method in the service.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the combined service descriptor, written once under the class lock.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Like the method getters, it reads the volatile field once and uses the local copy from then
    // on.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (GroupServiceGrpc.class) {
        // Re-reads the field under the lock, so a descriptor built by another thread in the
        // meantime is reused.
        result = serviceDescriptor;
        if (result == null) {
          // Calls the three method getters while already holding the class monitor. They lock the
          // same monitor, and reentrancy lets them do so. The combined descriptor then contains
          // exactly those three method descriptors.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new GroupServiceFileDescriptorSupplier())
              .addMethod(getGetGroupByNameAndDomainMethod())
              .addMethod(getGetGroupsForUserMethod())
              .addMethod(getGetGroupsByLuidsMethod())
              .build();
        }
      }
    }
    // Returns the cached descriptor, which bindService and reflection share.
    return result;
  }
}
