/*
 * Provides the client and server plumbing for a remote authorization service with twelve unary
 * RPCs: capability checks, permission-data lookups, permission assignment and deletion,
 * owner-change notices and privacy checks. Each RPC has a lazily built, cached MethodDescriptor
 * that fixes its full name, its marshallers and its schema link, and every stub and the server
 * binding fetch descriptors only through these getters. Clients create one of four stub styles
 * from a Channel: callback, checked-exception blocking, unchecked blocking or future. Each stub
 * call opens a new call on that channel with the stub's CallOptions. On the server side,
 * bindService wraps an AsyncService and maps each descriptor to a MethodHandlers instance whose
 * integer id routes the request to the matching service method. All lazily built state is guarded
 * by the one class monitor, and the protobuf schema is resolved on demand through descriptor
 * suppliers.
 */
package com.vallalor.authorization.v2;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Final class used as a namespace. The descriptor getters, stub factories and bindService are all
 * static, and the state that varies per use lives in the nested stub and handler instances.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AuthorizationServiceGrpc {

  /**
   * Private constructor, so no instance is ever created and every member is reached statically.
   */
  private AuthorizationServiceGrpc() {}

  /**
   * Fully qualified service name. It prefixes every full method name built below and names the
   * ServiceDescriptor, so client and server must use the same value for their calls to match.
   */
  public static final String SERVICE_NAME = "tableau.authorization.v2.AuthorizationService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<UserHasCapabilityForResourceRequest,
      UserHasCapabilityForResourceResponse> getUserHasCapabilityForResourceMethod;

  /**
   * The annotation repeats the RPC's full name, message classes and UNARY kind so tools can find
   * the method without calling the getter. Its fullMethodName must stay identical to the string
   * generateFullMethodName builds below, that is, SERVICE_NAME followed by '/' and
   * userHasCapabilityForResource.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "userHasCapabilityForResource",
      requestType = UserHasCapabilityForResourceRequest.class,
      responseType = UserHasCapabilityForResourceResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<UserHasCapabilityForResourceRequest,
      UserHasCapabilityForResourceResponse> getUserHasCapabilityForResourceMethod() {
    // Reads the volatile field once into a local. The fast path then costs a single volatile read,
    // and the value checked for null is the same value returned, even if another thread publishes
    // in between.
    io.grpc.MethodDescriptor<UserHasCapabilityForResourceRequest, UserHasCapabilityForResourceResponse> getUserHasCapabilityForResourceMethod;
    // Fast path: once the first build has happened the field is non-null, and every later call
    // returns here without taking the lock.
    if ((getUserHasCapabilityForResourceMethod = AuthorizationServiceGrpc.getUserHasCapabilityForResourceMethod) == null) {
      // Locks on the class object. Every other descriptor getter and getServiceDescriptor use this
      // same monitor, so only one thread at a time builds any descriptor in this class.
      synchronized (AuthorizationServiceGrpc.class) {
        // Second check inside the lock. A thread that waited while another thread built the
        // descriptor sees the published value here and skips building a second one, so all callers
        // share one instance.
        if ((getUserHasCapabilityForResourceMethod = AuthorizationServiceGrpc.getUserHasCapabilityForResourceMethod) == null) {
          // Builds and publishes in one chained assignment. UNARY means one request and one
          // response per call. The full name is SERVICE_NAME plus '/' plus the RPC name. The
          // ProtoUtils marshallers use the messages' default instances to parse and serialize the
          // protobuf bytes. The schema supplier lets reflection tools resolve the protobuf method
          // later. Because the field is volatile, any thread that later reads it as non-null also
          // sees the fully built descriptor.
          AuthorizationServiceGrpc.getUserHasCapabilityForResourceMethod = getUserHasCapabilityForResourceMethod =
              io.grpc.MethodDescriptor.<UserHasCapabilityForResourceRequest, UserHasCapabilityForResourceResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "userHasCapabilityForResource"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UserHasCapabilityForResourceRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UserHasCapabilityForResourceResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("userHasCapabilityForResource"))
              .build();
        }
      }
    }
    // Returns the local. It holds either the value read on the fast path or the value this thread
    // read or built under the lock, so it is non-null in both branches.
    return getUserHasCapabilityForResourceMethod;
  }

  /**
   * Cache slot for the actorHasCapabilityForResource descriptor. It stays null until its getter
   * first runs and is written once, under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<ActorHasCapabilityForResourceRequest,
      ActorHasCapabilityForResourceResponse> getActorHasCapabilityForResourceMethod;

  /**
   * Annotation metadata for the actor capability RPC. It duplicates the builder settings below and
   * must be kept equal to them.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "actorHasCapabilityForResource",
      requestType = ActorHasCapabilityForResourceRequest.class,
      responseType = ActorHasCapabilityForResourceResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ActorHasCapabilityForResourceRequest,
      ActorHasCapabilityForResourceResponse> getActorHasCapabilityForResourceMethod() {
    io.grpc.MethodDescriptor<ActorHasCapabilityForResourceRequest, ActorHasCapabilityForResourceResponse> getActorHasCapabilityForResourceMethod;
    if ((getActorHasCapabilityForResourceMethod = AuthorizationServiceGrpc.getActorHasCapabilityForResourceMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getActorHasCapabilityForResourceMethod = AuthorizationServiceGrpc.getActorHasCapabilityForResourceMethod) == null) {
          // Same build steps as for userHasCapabilityForResource, but with the actor request and
          // response types. The string actorHasCapabilityForResource appears in the annotation,
          // the full name and the schema supplier. All three must match the method name in the
          // AuthorizationService schema, or the supplier's lookup finds nothing.
          AuthorizationServiceGrpc.getActorHasCapabilityForResourceMethod = getActorHasCapabilityForResourceMethod =
              io.grpc.MethodDescriptor.<ActorHasCapabilityForResourceRequest, ActorHasCapabilityForResourceResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "actorHasCapabilityForResource"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ActorHasCapabilityForResourceRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ActorHasCapabilityForResourceResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("actorHasCapabilityForResource"))
              .build();
        }
      }
    }
    return getActorHasCapabilityForResourceMethod;
  }

  /**
   * The field and getter carry a doubled Get because the accessor prefix get is added to an RPC
   * name that already begins with get. The message classes drop that prefix, as in
   * PermissionDataForResourceRequest.
   */
  private static volatile io.grpc.MethodDescriptor<PermissionDataForResourceRequest,
      PermissionDataForResourceResponse> getGetPermissionDataForResourceMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPermissionDataForResource",
      requestType = PermissionDataForResourceRequest.class,
      responseType = PermissionDataForResourceResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<PermissionDataForResourceRequest,
      PermissionDataForResourceResponse> getGetPermissionDataForResourceMethod() {
    // The local has the same name as the field it caches, so the class-qualified name
    // AuthorizationServiceGrpc.getGetPermissionDataForResourceMethod is what reaches the shared
    // field here.
    io.grpc.MethodDescriptor<PermissionDataForResourceRequest, PermissionDataForResourceResponse> getGetPermissionDataForResourceMethod;
    if ((getGetPermissionDataForResourceMethod = AuthorizationServiceGrpc.getGetPermissionDataForResourceMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getGetPermissionDataForResourceMethod = AuthorizationServiceGrpc.getGetPermissionDataForResourceMethod) == null) {
          // The RPC name passed here is getPermissionDataForResource, in the singular. The next
          // descriptor differs only by a trailing s and uses different message types, so swapping
          // the two strings would pair a name with the wrong marshallers.
          AuthorizationServiceGrpc.getGetPermissionDataForResourceMethod = getGetPermissionDataForResourceMethod =
              io.grpc.MethodDescriptor.<PermissionDataForResourceRequest, PermissionDataForResourceResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getPermissionDataForResource"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForResourceRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForResourceResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("getPermissionDataForResource"))
              .build();
        }
      }
    }
    return getGetPermissionDataForResourceMethod;
  }

  /**
   * Descriptor slot for the plural getPermissionDataForResources RPC. It is a separate method on
   * the wire from the singular one, despite the near-identical name.
   */
  private static volatile io.grpc.MethodDescriptor<PermissionDataForResourcesRequest,
      PermissionDataForResourcesResponse> getGetPermissionDataForResourcesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPermissionDataForResources",
      requestType = PermissionDataForResourcesRequest.class,
      responseType = PermissionDataForResourcesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<PermissionDataForResourcesRequest,
      PermissionDataForResourcesResponse> getGetPermissionDataForResourcesMethod() {
    io.grpc.MethodDescriptor<PermissionDataForResourcesRequest, PermissionDataForResourcesResponse> getGetPermissionDataForResourcesMethod;
    if ((getGetPermissionDataForResourcesMethod = AuthorizationServiceGrpc.getGetPermissionDataForResourcesMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getGetPermissionDataForResourcesMethod = AuthorizationServiceGrpc.getGetPermissionDataForResourcesMethod) == null) {
          AuthorizationServiceGrpc.getGetPermissionDataForResourcesMethod = getGetPermissionDataForResourcesMethod =
              io.grpc.MethodDescriptor.<PermissionDataForResourcesRequest, PermissionDataForResourcesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getPermissionDataForResources"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForResourcesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForResourcesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("getPermissionDataForResources"))
              .build();
        }
      }
    }
    return getGetPermissionDataForResourcesMethod;
  }

  /**
   * Cache slot for getPermissionDataForUser. Like every slot, it is volatile so the double-checked
   * read in its getter sees a completely built descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<PermissionDataForUserRequest,
      PermissionDataForUserResponse> getGetPermissionDataForUserMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPermissionDataForUser",
      requestType = PermissionDataForUserRequest.class,
      responseType = PermissionDataForUserResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<PermissionDataForUserRequest,
      PermissionDataForUserResponse> getGetPermissionDataForUserMethod() {
    io.grpc.MethodDescriptor<PermissionDataForUserRequest, PermissionDataForUserResponse> getGetPermissionDataForUserMethod;
    if ((getGetPermissionDataForUserMethod = AuthorizationServiceGrpc.getGetPermissionDataForUserMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getGetPermissionDataForUserMethod = AuthorizationServiceGrpc.getGetPermissionDataForUserMethod) == null) {
          // Builds the descriptor for the user-scoped permission data lookup.
          // setSampledToLocalTracing(true), set on every descriptor here, marks the method's calls
          // as eligible for sampling by gRPC's local tracing.
          AuthorizationServiceGrpc.getGetPermissionDataForUserMethod = getGetPermissionDataForUserMethod =
              io.grpc.MethodDescriptor.<PermissionDataForUserRequest, PermissionDataForUserResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getPermissionDataForUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForUserRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForUserResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("getPermissionDataForUser"))
              .build();
        }
      }
    }
    return getGetPermissionDataForUserMethod;
  }

  /**
   * Cache slot for getPermissionDataForActor. Its message classes, PermissionDataForActorRequest
   * and PermissionDataForActorResponse, differ from the user variant, so the two descriptors
   * cannot be swapped.
   */
  private static volatile io.grpc.MethodDescriptor<PermissionDataForActorRequest,
      PermissionDataForActorResponse> getGetPermissionDataForActorMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPermissionDataForActor",
      requestType = PermissionDataForActorRequest.class,
      responseType = PermissionDataForActorResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<PermissionDataForActorRequest,
      PermissionDataForActorResponse> getGetPermissionDataForActorMethod() {
    io.grpc.MethodDescriptor<PermissionDataForActorRequest, PermissionDataForActorResponse> getGetPermissionDataForActorMethod;
    if ((getGetPermissionDataForActorMethod = AuthorizationServiceGrpc.getGetPermissionDataForActorMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getGetPermissionDataForActorMethod = AuthorizationServiceGrpc.getGetPermissionDataForActorMethod) == null) {
          AuthorizationServiceGrpc.getGetPermissionDataForActorMethod = getGetPermissionDataForActorMethod =
              io.grpc.MethodDescriptor.<PermissionDataForActorRequest, PermissionDataForActorResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getPermissionDataForActor"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForActorRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PermissionDataForActorResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("getPermissionDataForActor"))
              .build();
        }
      }
    }
    return getGetPermissionDataForActorMethod;
  }

  /**
   * Cache slot for assignPermissionsToResources. Although this RPC writes rather than reads, its
   * descriptor is built the same way and is still UNARY: one request, one reply.
   */
  private static volatile io.grpc.MethodDescriptor<AssignPermissionsToResourcesRequest,
      AssignPermissionsToResourcesResponse> getAssignPermissionsToResourcesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "assignPermissionsToResources",
      requestType = AssignPermissionsToResourcesRequest.class,
      responseType = AssignPermissionsToResourcesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AssignPermissionsToResourcesRequest,
      AssignPermissionsToResourcesResponse> getAssignPermissionsToResourcesMethod() {
    io.grpc.MethodDescriptor<AssignPermissionsToResourcesRequest, AssignPermissionsToResourcesResponse> getAssignPermissionsToResourcesMethod;
    // Lock-free read. Even when many threads call this getter at the same moment, the descriptor
    // is built at most once per class load.
    if ((getAssignPermissionsToResourcesMethod = AuthorizationServiceGrpc.getAssignPermissionsToResourcesMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getAssignPermissionsToResourcesMethod = AuthorizationServiceGrpc.getAssignPermissionsToResourcesMethod) == null) {
          // The response marshaller comes from AssignPermissionsToResourcesResponse's default
          // instance, so replies are parsed with that message's parser. A reply with no fields set
          // parses to a message equal to the default instance.
          AuthorizationServiceGrpc.getAssignPermissionsToResourcesMethod = getAssignPermissionsToResourcesMethod =
              io.grpc.MethodDescriptor.<AssignPermissionsToResourcesRequest, AssignPermissionsToResourcesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "assignPermissionsToResources"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AssignPermissionsToResourcesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AssignPermissionsToResourcesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("assignPermissionsToResources"))
              .build();
        }
      }
    }
    return getAssignPermissionsToResourcesMethod;
  }

  /**
   * Cache slot for deletePermissionsForResources. It is written once under the class lock and read
   * without locking afterwards.
   */
  private static volatile io.grpc.MethodDescriptor<DeletePermissionsForResourcesRequest,
      DeletePermissionsForResourcesResponse> getDeletePermissionsForResourcesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deletePermissionsForResources",
      requestType = DeletePermissionsForResourcesRequest.class,
      responseType = DeletePermissionsForResourcesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DeletePermissionsForResourcesRequest,
      DeletePermissionsForResourcesResponse> getDeletePermissionsForResourcesMethod() {
    io.grpc.MethodDescriptor<DeletePermissionsForResourcesRequest, DeletePermissionsForResourcesResponse> getDeletePermissionsForResourcesMethod;
    if ((getDeletePermissionsForResourcesMethod = AuthorizationServiceGrpc.getDeletePermissionsForResourcesMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getDeletePermissionsForResourcesMethod = AuthorizationServiceGrpc.getDeletePermissionsForResourcesMethod) == null) {
          AuthorizationServiceGrpc.getDeletePermissionsForResourcesMethod = getDeletePermissionsForResourcesMethod =
              io.grpc.MethodDescriptor.<DeletePermissionsForResourcesRequest, DeletePermissionsForResourcesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "deletePermissionsForResources"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeletePermissionsForResourcesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeletePermissionsForResourcesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("deletePermissionsForResources"))
              .build();
        }
      }
    }
    return getDeletePermissionsForResourcesMethod;
  }

  /**
   * Cache slot for getUserCapabilitiesForContents. Unlike the permission-data RPCs, its message
   * classes keep the Get prefix, as in GetUserCapabilitiesForContentsRequest, and the accessor
   * again reads getGet.
   */
  private static volatile io.grpc.MethodDescriptor<GetUserCapabilitiesForContentsRequest,
      GetUserCapabilitiesForContentsResponse> getGetUserCapabilitiesForContentsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getUserCapabilitiesForContents",
      requestType = GetUserCapabilitiesForContentsRequest.class,
      responseType = GetUserCapabilitiesForContentsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetUserCapabilitiesForContentsRequest,
      GetUserCapabilitiesForContentsResponse> getGetUserCapabilitiesForContentsMethod() {
    io.grpc.MethodDescriptor<GetUserCapabilitiesForContentsRequest, GetUserCapabilitiesForContentsResponse> getGetUserCapabilitiesForContentsMethod;
    if ((getGetUserCapabilitiesForContentsMethod = AuthorizationServiceGrpc.getGetUserCapabilitiesForContentsMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getGetUserCapabilitiesForContentsMethod = AuthorizationServiceGrpc.getGetUserCapabilitiesForContentsMethod) == null) {
          AuthorizationServiceGrpc.getGetUserCapabilitiesForContentsMethod = getGetUserCapabilitiesForContentsMethod =
              io.grpc.MethodDescriptor.<GetUserCapabilitiesForContentsRequest, GetUserCapabilitiesForContentsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getUserCapabilitiesForContents"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetUserCapabilitiesForContentsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetUserCapabilitiesForContentsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("getUserCapabilitiesForContents"))
              .build();
        }
      }
    }
    return getGetUserCapabilitiesForContentsMethod;
  }

  /**
   * Cache slot for notifyOwnerChangedForResources. It is still a request-response RPC, so callers
   * receive a NotifyOwnerChangedForResourcesResponse or an error status.
   */
  private static volatile io.grpc.MethodDescriptor<NotifyOwnerChangedForResourcesRequest,
      NotifyOwnerChangedForResourcesResponse> getNotifyOwnerChangedForResourcesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "notifyOwnerChangedForResources",
      requestType = NotifyOwnerChangedForResourcesRequest.class,
      responseType = NotifyOwnerChangedForResourcesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NotifyOwnerChangedForResourcesRequest,
      NotifyOwnerChangedForResourcesResponse> getNotifyOwnerChangedForResourcesMethod() {
    io.grpc.MethodDescriptor<NotifyOwnerChangedForResourcesRequest, NotifyOwnerChangedForResourcesResponse> getNotifyOwnerChangedForResourcesMethod;
    if ((getNotifyOwnerChangedForResourcesMethod = AuthorizationServiceGrpc.getNotifyOwnerChangedForResourcesMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getNotifyOwnerChangedForResourcesMethod = AuthorizationServiceGrpc.getNotifyOwnerChangedForResourcesMethod) == null) {
          AuthorizationServiceGrpc.getNotifyOwnerChangedForResourcesMethod = getNotifyOwnerChangedForResourcesMethod =
              io.grpc.MethodDescriptor.<NotifyOwnerChangedForResourcesRequest, NotifyOwnerChangedForResourcesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "notifyOwnerChangedForResources"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  NotifyOwnerChangedForResourcesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  NotifyOwnerChangedForResourcesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("notifyOwnerChangedForResources"))
              .build();
        }
      }
    }
    return getNotifyOwnerChangedForResourcesMethod;
  }

  /**
   * Cache slot for userHasCapabilities. It is distinct from userHasCapabilityForResource, with a
   * different name string, different message classes and its own method id, 10, in the server
   * dispatch.
   */
  private static volatile io.grpc.MethodDescriptor<UserHasCapabilitiesRequest,
      UserHasCapabilitiesResponse> getUserHasCapabilitiesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "userHasCapabilities",
      requestType = UserHasCapabilitiesRequest.class,
      responseType = UserHasCapabilitiesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<UserHasCapabilitiesRequest,
      UserHasCapabilitiesResponse> getUserHasCapabilitiesMethod() {
    io.grpc.MethodDescriptor<UserHasCapabilitiesRequest, UserHasCapabilitiesResponse> getUserHasCapabilitiesMethod;
    if ((getUserHasCapabilitiesMethod = AuthorizationServiceGrpc.getUserHasCapabilitiesMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getUserHasCapabilitiesMethod = AuthorizationServiceGrpc.getUserHasCapabilitiesMethod) == null) {
          AuthorizationServiceGrpc.getUserHasCapabilitiesMethod = getUserHasCapabilitiesMethod =
              io.grpc.MethodDescriptor.<UserHasCapabilitiesRequest, UserHasCapabilitiesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "userHasCapabilities"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UserHasCapabilitiesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UserHasCapabilitiesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("userHasCapabilities"))
              .build();
        }
      }
    }
    return getUserHasCapabilitiesMethod;
  }

  /**
   * Cache slot for areResourcesPrivate, the last of the twelve descriptors. getServiceDescriptor
   * and bindService both list it last, matching its method id, 11.
   */
  private static volatile io.grpc.MethodDescriptor<AreResourcesPrivateRequest,
      AreResourcesPrivateResponse> getAreResourcesPrivateMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "areResourcesPrivate",
      requestType = AreResourcesPrivateRequest.class,
      responseType = AreResourcesPrivateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AreResourcesPrivateRequest,
      AreResourcesPrivateResponse> getAreResourcesPrivateMethod() {
    io.grpc.MethodDescriptor<AreResourcesPrivateRequest, AreResourcesPrivateResponse> getAreResourcesPrivateMethod;
    if ((getAreResourcesPrivateMethod = AuthorizationServiceGrpc.getAreResourcesPrivateMethod) == null) {
      synchronized (AuthorizationServiceGrpc.class) {
        if ((getAreResourcesPrivateMethod = AuthorizationServiceGrpc.getAreResourcesPrivateMethod) == null) {
          AuthorizationServiceGrpc.getAreResourcesPrivateMethod = getAreResourcesPrivateMethod =
              io.grpc.MethodDescriptor.<AreResourcesPrivateRequest, AreResourcesPrivateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "areResourcesPrivate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AreResourcesPrivateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AreResourcesPrivateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AuthorizationServiceMethodDescriptorSupplier("areResourcesPrivate"))
              .build();
        }
      }
    }
    return getAreResourcesPrivateMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AuthorizationServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous StubFactory hands AbstractStub.newStub a way to call the private
    // AuthorizationServiceStub constructor with a channel and call options.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceStub>() {
        @java.lang.Override
        public AuthorizationServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceStub(channel, callOptions);
        }
      };
    // Returns a stub bound to the channel with CallOptions.DEFAULT. Deadlines and other options
    // are added later through the stub's with... methods, each of which returns a new stub. No
    // call starts until a stub method runs.
    return AuthorizationServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AuthorizationServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Same factory pattern for the blocking stub whose methods declare the checked
    // StatusException.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingV2Stub>() {
        @java.lang.Override
        public AuthorizationServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // The stub only wraps the channel. Creating it sends nothing, and each method call later
    // creates its own call on that channel.
    return AuthorizationServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AuthorizationServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the blocking stub whose methods throw the unchecked StatusRuntimeException. It
    // exposes the same twelve methods as the V2 stub and differs only in exception style.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceBlockingStub>() {
        @java.lang.Override
        public AuthorizationServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns the blocking stub with default call options, like the other factories.
    return AuthorizationServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AuthorizationServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future stub. Its methods return one ListenableFuture per call instead of
    // blocking or taking an observer.
    io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AuthorizationServiceFutureStub>() {
        @java.lang.Override
        public AuthorizationServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AuthorizationServiceFutureStub(channel, callOptions);
        }
      };
    // Uses CallOptions.DEFAULT, so a future call carries no deadline unless one is added with a
    // with... method.
    return AuthorizationServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract. Each default method answers with an UNIMPLEMENTED status through the
   * observer, so an implementation overrides only the RPCs it serves, and calls to the rest still
   * end with a definite error.
   */
  public interface AsyncService {

    /**
     * <pre>
     * user capability check
     * </pre>
     */
    default void userHasCapabilityForResource(UserHasCapabilityForResourceRequest request,
        io.grpc.stub.StreamObserver<UserHasCapabilityForResourceResponse> responseObserver) {
      // asyncUnimplementedUnaryCall ends the call through responseObserver.onError with
      // Status.UNIMPLEMENTED naming this method; the request argument is ignored.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUserHasCapabilityForResourceMethod(), responseObserver);
    }

    /**
     * Actor variant of the capability check. An override receives the decoded
     * ActorHasCapabilityForResourceRequest and must reply through responseObserver.
     */
    default void actorHasCapabilityForResource(ActorHasCapabilityForResourceRequest request,
        io.grpc.stub.StreamObserver<ActorHasCapabilityForResourceResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getActorHasCapabilityForResourceMethod(), responseObserver);
    }

    default void getPermissionDataForResource(PermissionDataForResourceRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForResourceResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPermissionDataForResourceMethod(), responseObserver);
    }

    /**
     * Handler for the plural resources lookup. It is kept apart from getPermissionDataForResource
     * because the two take different request types.
     */
    default void getPermissionDataForResources(PermissionDataForResourcesRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForResourcesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPermissionDataForResourcesMethod(), responseObserver);
    }

    default void getPermissionDataForUser(PermissionDataForUserRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForUserResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPermissionDataForUserMethod(), responseObserver);
    }

    default void getPermissionDataForActor(PermissionDataForActorRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForActorResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPermissionDataForActorMethod(), responseObserver);
    }

    /**
     * An override of this RPC must finish the call by calling onNext and then onCompleted, or
     * onError, on responseObserver. Otherwise the client waits until its deadline, if it has one.
     */
    default void assignPermissionsToResources(AssignPermissionsToResourcesRequest request,
        io.grpc.stub.StreamObserver<AssignPermissionsToResourcesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAssignPermissionsToResourcesMethod(), responseObserver);
    }

    /**
     * The default deletion handler does nothing besides reporting UNIMPLEMENTED.
     */
    default void deletePermissionsForResources(DeletePermissionsForResourcesRequest request,
        io.grpc.stub.StreamObserver<DeletePermissionsForResourcesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeletePermissionsForResourcesMethod(), responseObserver);
    }

    /**
     * <pre>
     * bulk user capability check
     * </pre>
     */
    default void getUserCapabilitiesForContents(GetUserCapabilitiesForContentsRequest request,
        io.grpc.stub.StreamObserver<GetUserCapabilitiesForContentsResponse> responseObserver) {
      // Bulk variant: the override receives one GetUserCapabilitiesForContentsRequest and must
      // still send a single response, because bindService registers the method as unary.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetUserCapabilitiesForContentsMethod(), responseObserver);
    }

    default void notifyOwnerChangedForResources(NotifyOwnerChangedForResourcesRequest request,
        io.grpc.stub.StreamObserver<NotifyOwnerChangedForResourcesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getNotifyOwnerChangedForResourcesMethod(), responseObserver);
    }

    default void userHasCapabilities(UserHasCapabilitiesRequest request,
        io.grpc.stub.StreamObserver<UserHasCapabilitiesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUserHasCapabilitiesMethod(), responseObserver);
    }

    /**
     * Last of the twelve handlers. MethodHandlers routes method id 11 here.
     */
    default void areResourcesPrivate(AreResourcesPrivateRequest request,
        io.grpc.stub.StreamObserver<AreResourcesPrivateResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAreResourcesPrivateMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service AuthorizationService.
   */
  public static abstract class AuthorizationServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Declared final so subclasses cannot replace the binding. It passes this instance to the
     * static bindService, which wires all twelve methods to the subclass's overrides.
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
    /**
     * Private constructor, reached through newStub's factory and through build when a with... call
     * needs a copy with changed options.
     */
    private AuthorizationServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this whenever a with... method, such as withDeadlineAfter, needs a stub
     * with new CallOptions. The result is a new stub on the same channel.
     */
    @java.lang.Override
    protected AuthorizationServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * user capability check
     * </pre>
     */
    public void userHasCapabilityForResource(UserHasCapabilityForResourceRequest request,
        io.grpc.stub.StreamObserver<UserHasCapabilityForResourceResponse> responseObserver) {
      // Starts the call and returns at once. The response arrives later on responseObserver
      // through onNext then onCompleted, or through onError with the failure status. Each
      // invocation creates a new ClientCall from the channel with this stub's options.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUserHasCapabilityForResourceMethod(), getCallOptions()), request, responseObserver);
    }

    public void actorHasCapabilityForResource(ActorHasCapabilityForResourceRequest request,
        io.grpc.stub.StreamObserver<ActorHasCapabilityForResourceResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getActorHasCapabilityForResourceMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPermissionDataForResource(PermissionDataForResourceRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForResourceResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPermissionDataForResourceMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPermissionDataForResources(PermissionDataForResourcesRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForResourcesResponse> responseObserver) {
      // Plural lookup in callback style. The descriptor fixes how the reply bytes are parsed into
      // PermissionDataForResourcesResponse before they reach the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPermissionDataForResourcesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPermissionDataForUser(PermissionDataForUserRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForUserResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPermissionDataForUserMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPermissionDataForActor(PermissionDataForActorRequest request,
        io.grpc.stub.StreamObserver<PermissionDataForActorResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPermissionDataForActorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Same non-blocking pattern. A failure reported by the server is not thrown here; it reaches
     * responseObserver.onError.
     */
    public void assignPermissionsToResources(AssignPermissionsToResourcesRequest request,
        io.grpc.stub.StreamObserver<AssignPermissionsToResourcesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAssignPermissionsToResourcesMethod(), getCallOptions()), request, responseObserver);
    }

    public void deletePermissionsForResources(DeletePermissionsForResourcesRequest request,
        io.grpc.stub.StreamObserver<DeletePermissionsForResourcesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeletePermissionsForResourcesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * bulk user capability check
     * </pre>
     */
    public void getUserCapabilitiesForContents(GetUserCapabilitiesForContentsRequest request,
        io.grpc.stub.StreamObserver<GetUserCapabilitiesForContentsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetUserCapabilitiesForContentsMethod(), getCallOptions()), request, responseObserver);
    }

    public void notifyOwnerChangedForResources(NotifyOwnerChangedForResourcesRequest request,
        io.grpc.stub.StreamObserver<NotifyOwnerChangedForResourcesResponse> responseObserver) {
      // The owner-change notice is sent without waiting. The caller learns that it succeeded only
      // when responseObserver.onCompleted runs.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getNotifyOwnerChangedForResourcesMethod(), getCallOptions()), request, responseObserver);
    }

    public void userHasCapabilities(UserHasCapabilitiesRequest request,
        io.grpc.stub.StreamObserver<UserHasCapabilitiesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUserHasCapabilitiesMethod(), getCallOptions()), request, responseObserver);
    }

    public void areResourcesPrivate(AreResourcesPrivateRequest request,
        io.grpc.stub.StreamObserver<AreResourcesPrivateResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAreResourcesPrivateMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<AuthorizationServiceBlockingV2Stub> {
    /**
     * Private constructor, reached through newBlockingV2Stub's factory and through build.
     */
    private AuthorizationServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a copy with new options for the with... methods; the original stub keeps its own
     * options.
     */
    @java.lang.Override
    protected AuthorizationServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * <pre>
     * user capability check
     * </pre>
     */
    public UserHasCapabilityForResourceResponse userHasCapabilityForResource(UserHasCapabilityForResourceRequest request) throws io.grpc.StatusException {
      // Blocks the calling thread until the single response arrives. A non-OK status is thrown as
      // the checked StatusException declared in the signature, so the compiler makes callers
      // handle it.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getUserHasCapabilityForResourceMethod(), getCallOptions(), request);
    }

    public ActorHasCapabilityForResourceResponse actorHasCapabilityForResource(ActorHasCapabilityForResourceRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getActorHasCapabilityForResourceMethod(), getCallOptions(), request);
    }

    public PermissionDataForResourceResponse getPermissionDataForResource(PermissionDataForResourceRequest request) throws io.grpc.StatusException {
      // Blocking single-resource lookup. The result is the parsed
      // PermissionDataForResourceResponse, or a StatusException carrying the failure status.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPermissionDataForResourceMethod(), getCallOptions(), request);
    }

    public PermissionDataForResourcesResponse getPermissionDataForResources(PermissionDataForResourcesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPermissionDataForResourcesMethod(), getCallOptions(), request);
    }

    public PermissionDataForUserResponse getPermissionDataForUser(PermissionDataForUserRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPermissionDataForUserMethod(), getCallOptions(), request);
    }

    public PermissionDataForActorResponse getPermissionDataForActor(PermissionDataForActorRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPermissionDataForActorMethod(), getCallOptions(), request);
    }

    /**
     * Blocking mutation call. If the stub carries a deadline and it passes before the reply
     * arrives, the call ends with a StatusException whose status is DEADLINE_EXCEEDED.
     */
    public AssignPermissionsToResourcesResponse assignPermissionsToResources(AssignPermissionsToResourcesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAssignPermissionsToResourcesMethod(), getCallOptions(), request);
    }

    public DeletePermissionsForResourcesResponse deletePermissionsForResources(DeletePermissionsForResourcesRequest request) throws io.grpc.StatusException {
      // Blocking deletion. The returned message is the parsed reply; any error status arrives as a
      // StatusException instead.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeletePermissionsForResourcesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * bulk user capability check
     * </pre>
     */
    public GetUserCapabilitiesForContentsResponse getUserCapabilitiesForContents(GetUserCapabilitiesForContentsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetUserCapabilitiesForContentsMethod(), getCallOptions(), request);
    }

    public NotifyOwnerChangedForResourcesResponse notifyOwnerChangedForResources(NotifyOwnerChangedForResourcesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getNotifyOwnerChangedForResourcesMethod(), getCallOptions(), request);
    }

    public UserHasCapabilitiesResponse userHasCapabilities(UserHasCapabilitiesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getUserHasCapabilitiesMethod(), getCallOptions(), request);
    }

    public AreResourcesPrivateResponse areResourcesPrivate(AreResourcesPrivateRequest request) throws io.grpc.StatusException {
      // Blocking privacy check, last of the twelve. It uses the same descriptor as the other three
      // stub styles, so all four send identical bytes.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAreResourcesPrivateMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<AuthorizationServiceBlockingStub> {
    /**
     * Private constructor, reached through newBlockingStub's factory and through build.
     */
    private AuthorizationServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a copy with new options for the with... methods.
     */
    @java.lang.Override
    protected AuthorizationServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * user capability check
     * </pre>
     */
    public UserHasCapabilityForResourceResponse userHasCapabilityForResource(UserHasCapabilityForResourceRequest request) {
      // Blocks until the response arrives. Unlike the V2 stub, failures are thrown as the
      // unchecked StatusRuntimeException, so nothing in the signature forces callers to catch
      // them.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUserHasCapabilityForResourceMethod(), getCallOptions(), request);
    }

    public ActorHasCapabilityForResourceResponse actorHasCapabilityForResource(ActorHasCapabilityForResourceRequest request) {
      // Blocking actor capability check. Its error handling matches userHasCapabilityForResource
      // above, with no checked exception in the signature.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getActorHasCapabilityForResourceMethod(), getCallOptions(), request);
    }

    public PermissionDataForResourceResponse getPermissionDataForResource(PermissionDataForResourceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPermissionDataForResourceMethod(), getCallOptions(), request);
    }

    public PermissionDataForResourcesResponse getPermissionDataForResources(PermissionDataForResourcesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPermissionDataForResourcesMethod(), getCallOptions(), request);
    }

    public PermissionDataForUserResponse getPermissionDataForUser(PermissionDataForUserRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPermissionDataForUserMethod(), getCallOptions(), request);
    }

    public PermissionDataForActorResponse getPermissionDataForActor(PermissionDataForActorRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPermissionDataForActorMethod(), getCallOptions(), request);
    }

    public AssignPermissionsToResourcesResponse assignPermissionsToResources(AssignPermissionsToResourcesRequest request) {
      // Blocking assignment call. A failure surfaces as a StatusRuntimeException whose getStatus
      // gives the code and description.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAssignPermissionsToResourcesMethod(), getCallOptions(), request);
    }

    public DeletePermissionsForResourcesResponse deletePermissionsForResources(DeletePermissionsForResourcesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeletePermissionsForResourcesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * bulk user capability check
     * </pre>
     */
    public GetUserCapabilitiesForContentsResponse getUserCapabilitiesForContents(GetUserCapabilitiesForContentsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetUserCapabilitiesForContentsMethod(), getCallOptions(), request);
    }

    public NotifyOwnerChangedForResourcesResponse notifyOwnerChangedForResources(NotifyOwnerChangedForResourcesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getNotifyOwnerChangedForResourcesMethod(), getCallOptions(), request);
    }

    public UserHasCapabilitiesResponse userHasCapabilities(UserHasCapabilitiesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUserHasCapabilitiesMethod(), getCallOptions(), request);
    }

    public AreResourcesPrivateResponse areResourcesPrivate(AreResourcesPrivateRequest request) {
      // Blocking privacy check. Each call sends one AreResourcesPrivateRequest and waits for one
      // AreResourcesPrivateResponse.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAreResourcesPrivateMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service AuthorizationService.
   */
  public static final class AuthorizationServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<AuthorizationServiceFutureStub> {
    /**
     * Private constructor, reached through newFutureStub's factory and through build.
     */
    private AuthorizationServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a copy with new options for the with... methods.
     */
    @java.lang.Override
    protected AuthorizationServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthorizationServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * user capability check
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<UserHasCapabilityForResourceResponse> userHasCapabilityForResource(
        UserHasCapabilityForResourceRequest request) {
      // Returns a ListenableFuture that completes with the response or fails with a
      // StatusRuntimeException. Cancelling the future cancels the underlying call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUserHasCapabilityForResourceMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ActorHasCapabilityForResourceResponse> actorHasCapabilityForResource(
        ActorHasCapabilityForResourceRequest request) {
      // Future-style actor capability check. The call starts here, not when a listener is attached
      // to the future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getActorHasCapabilityForResourceMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<PermissionDataForResourceResponse> getPermissionDataForResource(
        PermissionDataForResourceRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPermissionDataForResourceMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<PermissionDataForResourcesResponse> getPermissionDataForResources(
        PermissionDataForResourcesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPermissionDataForResourcesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<PermissionDataForUserResponse> getPermissionDataForUser(
        PermissionDataForUserRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPermissionDataForUserMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<PermissionDataForActorResponse> getPermissionDataForActor(
        PermissionDataForActorRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPermissionDataForActorMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<AssignPermissionsToResourcesResponse> assignPermissionsToResources(
        AssignPermissionsToResourcesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAssignPermissionsToResourcesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<DeletePermissionsForResourcesResponse> deletePermissionsForResources(
        DeletePermissionsForResourcesRequest request) {
      // Each invocation opens a new ClientCall, so calling this twice sends two separate deletion
      // requests, each with its own future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeletePermissionsForResourcesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * bulk user capability check
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<GetUserCapabilitiesForContentsResponse> getUserCapabilitiesForContents(
        GetUserCapabilitiesForContentsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetUserCapabilitiesForContentsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<NotifyOwnerChangedForResourcesResponse> notifyOwnerChangedForResources(
        NotifyOwnerChangedForResourcesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getNotifyOwnerChangedForResourcesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<UserHasCapabilitiesResponse> userHasCapabilities(
        UserHasCapabilitiesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUserHasCapabilitiesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<AreResourcesPrivateResponse> areResourcesPrivate(
        AreResourcesPrivateRequest request) {
      // Future-style privacy check. The descriptor's response marshaller parses the bytes into the
      // AreResourcesPrivateResponse the future yields.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAreResourcesPrivateMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids for MethodHandlers.invoke, running 0 to 11 in the same order as the descriptor
   * getters. Each must be unique, because two equal constants would be duplicate case labels and
   * the switch would not compile. A new RPC needs a new id, a case in invoke and an addMethod
   * entry in bindService.
   */
  private static final int METHODID_USER_HAS_CAPABILITY_FOR_RESOURCE = 0;
  private static final int METHODID_ACTOR_HAS_CAPABILITY_FOR_RESOURCE = 1;
  private static final int METHODID_GET_PERMISSION_DATA_FOR_RESOURCE = 2;
  private static final int METHODID_GET_PERMISSION_DATA_FOR_RESOURCES = 3;
  private static final int METHODID_GET_PERMISSION_DATA_FOR_USER = 4;
  private static final int METHODID_GET_PERMISSION_DATA_FOR_ACTOR = 5;
  private static final int METHODID_ASSIGN_PERMISSIONS_TO_RESOURCES = 6;
  private static final int METHODID_DELETE_PERMISSIONS_FOR_RESOURCES = 7;
  private static final int METHODID_GET_USER_CAPABILITIES_FOR_CONTENTS = 8;
  private static final int METHODID_NOTIFY_OWNER_CHANGED_FOR_RESOURCES = 9;
  private static final int METHODID_USER_HAS_CAPABILITIES = 10;
  private static final int METHODID_ARE_RESOURCES_PRIVATE = 11;

  /**
   * bindService creates one instance per RPC, twelve in all, each holding the same service and a
   * different id. The class implements all four ServerCalls handler interfaces, but asyncUnaryCall
   * in bindService uses only the unary invoke.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Service implementation every handler forwards to; bindService gives all twelve handlers the
     * same instance.
     */
    private final AsyncService serviceImpl;
    /**
     * Fixed at construction, it selects the switch branch in invoke. For example, id 5 routes to
     * getPermissionDataForActor.
     */
    private final int methodId;

    /**
     * Package-private constructor used by bindService, which passes one of the METHODID constants.
     */
    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Casts the request and observer to the concrete types of the chosen RPC. The casts are
      // unchecked, but they hold because bindService pairs each id with the descriptor of the same
      // types, for example id 0 with UserHasCapabilityForResourceRequest.
      switch (methodId) {
        case METHODID_USER_HAS_CAPABILITY_FOR_RESOURCE:
          serviceImpl.userHasCapabilityForResource((UserHasCapabilityForResourceRequest) request,
              (io.grpc.stub.StreamObserver<UserHasCapabilityForResourceResponse>) responseObserver);
          break;
        case METHODID_ACTOR_HAS_CAPABILITY_FOR_RESOURCE:
          serviceImpl.actorHasCapabilityForResource((ActorHasCapabilityForResourceRequest) request,
              (io.grpc.stub.StreamObserver<ActorHasCapabilityForResourceResponse>) responseObserver);
          break;
        case METHODID_GET_PERMISSION_DATA_FOR_RESOURCE:
          serviceImpl.getPermissionDataForResource((PermissionDataForResourceRequest) request,
              (io.grpc.stub.StreamObserver<PermissionDataForResourceResponse>) responseObserver);
          break;
        case METHODID_GET_PERMISSION_DATA_FOR_RESOURCES:
          serviceImpl.getPermissionDataForResources((PermissionDataForResourcesRequest) request,
              (io.grpc.stub.StreamObserver<PermissionDataForResourcesResponse>) responseObserver);
          break;
        case METHODID_GET_PERMISSION_DATA_FOR_USER:
          serviceImpl.getPermissionDataForUser((PermissionDataForUserRequest) request,
              (io.grpc.stub.StreamObserver<PermissionDataForUserResponse>) responseObserver);
          break;
        case METHODID_GET_PERMISSION_DATA_FOR_ACTOR:
          serviceImpl.getPermissionDataForActor((PermissionDataForActorRequest) request,
              (io.grpc.stub.StreamObserver<PermissionDataForActorResponse>) responseObserver);
          break;
        case METHODID_ASSIGN_PERMISSIONS_TO_RESOURCES:
          serviceImpl.assignPermissionsToResources((AssignPermissionsToResourcesRequest) request,
              (io.grpc.stub.StreamObserver<AssignPermissionsToResourcesResponse>) responseObserver);
          break;
        case METHODID_DELETE_PERMISSIONS_FOR_RESOURCES:
          serviceImpl.deletePermissionsForResources((DeletePermissionsForResourcesRequest) request,
              (io.grpc.stub.StreamObserver<DeletePermissionsForResourcesResponse>) responseObserver);
          break;
        case METHODID_GET_USER_CAPABILITIES_FOR_CONTENTS:
          serviceImpl.getUserCapabilitiesForContents((GetUserCapabilitiesForContentsRequest) request,
              (io.grpc.stub.StreamObserver<GetUserCapabilitiesForContentsResponse>) responseObserver);
          break;
        case METHODID_NOTIFY_OWNER_CHANGED_FOR_RESOURCES:
          serviceImpl.notifyOwnerChangedForResources((NotifyOwnerChangedForResourcesRequest) request,
              (io.grpc.stub.StreamObserver<NotifyOwnerChangedForResourcesResponse>) responseObserver);
          break;
        case METHODID_USER_HAS_CAPABILITIES:
          serviceImpl.userHasCapabilities((UserHasCapabilitiesRequest) request,
              (io.grpc.stub.StreamObserver<UserHasCapabilitiesResponse>) responseObserver);
          break;
        case METHODID_ARE_RESOURCES_PRIVATE:
          serviceImpl.areResourcesPrivate((AreResourcesPrivateRequest) request,
              (io.grpc.stub.StreamObserver<AreResourcesPrivateResponse>) responseObserver);
          break;
        // Reached only for an id with no case, which bindService never passes. The AssertionError
        // makes an unknown id fail rather than leave the call unanswered.
        default:
          throw new AssertionError();
      }
    }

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
   * Builds the server definition. Each addMethod pairs one descriptor with asyncUnaryCall wrapping
   * a MethodHandlers of matching id. Routing goes by full method name, so the order of addMethod
   * calls does not matter. Each descriptor and id must refer to the same RPC, or requests reach
   * the wrong service method and fail in the casts. build throws if a method listed in the service
   * descriptor has no handler here, or if a handler's method is missing from it.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // getServiceDescriptor also builds all twelve method descriptors, so every getter called below
    // takes its lock-free fast path.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getUserHasCapabilityForResourceMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              UserHasCapabilityForResourceRequest,
              UserHasCapabilityForResourceResponse>(
                service, METHODID_USER_HAS_CAPABILITY_FOR_RESOURCE)))
        .addMethod(
          getActorHasCapabilityForResourceMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ActorHasCapabilityForResourceRequest,
              ActorHasCapabilityForResourceResponse>(
                service, METHODID_ACTOR_HAS_CAPABILITY_FOR_RESOURCE)))
        .addMethod(
          getGetPermissionDataForResourceMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              PermissionDataForResourceRequest,
              PermissionDataForResourceResponse>(
                service, METHODID_GET_PERMISSION_DATA_FOR_RESOURCE)))
        .addMethod(
          getGetPermissionDataForResourcesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              PermissionDataForResourcesRequest,
              PermissionDataForResourcesResponse>(
                service, METHODID_GET_PERMISSION_DATA_FOR_RESOURCES)))
        .addMethod(
          getGetPermissionDataForUserMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              PermissionDataForUserRequest,
              PermissionDataForUserResponse>(
                service, METHODID_GET_PERMISSION_DATA_FOR_USER)))
        .addMethod(
          getGetPermissionDataForActorMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              PermissionDataForActorRequest,
              PermissionDataForActorResponse>(
                service, METHODID_GET_PERMISSION_DATA_FOR_ACTOR)))
        .addMethod(
          getAssignPermissionsToResourcesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              AssignPermissionsToResourcesRequest,
              AssignPermissionsToResourcesResponse>(
                service, METHODID_ASSIGN_PERMISSIONS_TO_RESOURCES)))
        .addMethod(
          getDeletePermissionsForResourcesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              DeletePermissionsForResourcesRequest,
              DeletePermissionsForResourcesResponse>(
                service, METHODID_DELETE_PERMISSIONS_FOR_RESOURCES)))
        .addMethod(
          getGetUserCapabilitiesForContentsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              GetUserCapabilitiesForContentsRequest,
              GetUserCapabilitiesForContentsResponse>(
                service, METHODID_GET_USER_CAPABILITIES_FOR_CONTENTS)))
        .addMethod(
          getNotifyOwnerChangedForResourcesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              NotifyOwnerChangedForResourcesRequest,
              NotifyOwnerChangedForResourcesResponse>(
                service, METHODID_NOTIFY_OWNER_CHANGED_FOR_RESOURCES)))
        .addMethod(
          getUserHasCapabilitiesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              UserHasCapabilitiesRequest,
              UserHasCapabilitiesResponse>(
                service, METHODID_USER_HAS_CAPABILITIES)))
        .addMethod(
          getAreResourcesPrivateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              AreResourcesPrivateRequest,
              AreResourcesPrivateResponse>(
                service, METHODID_ARE_RESOURCES_PRIVATE)))
        .build();
  }

  /**
   * Common base for the schema suppliers. It looks up the protobuf FileDescriptor and the
   * AuthorizationService ServiceDescriptor on every call instead of caching them.
   */
  private static abstract class AuthorizationServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    AuthorizationServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // AuthorizationServiceOuterClass supplies the protobuf file descriptor from which the
      // service and method schemas are looked up.
      return AuthorizationServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null when the file has no service of that name, so a mismatched
      // name yields null here rather than an exception.
      return getFileDescriptor().findServiceByName("AuthorizationService");
    }
  }

  /**
   * Adds nothing to the base class. getServiceDescriptor attaches it to the ServiceDescriptor so
   * reflection can reach the file and service schema.
   */
  private static final class AuthorizationServiceFileDescriptorSupplier
      extends AuthorizationServiceBaseDescriptorSupplier {
    AuthorizationServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds method lookup to the base class. Each method descriptor getter creates one of these with
   * its RPC name.
   */
  private static final class AuthorizationServiceMethodDescriptorSupplier
      extends AuthorizationServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * RPC name as written in the schema, such as areResourcesPrivate. It must equal the last
     * segment of the full method name.
     */
    private final String methodName;

    AuthorizationServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the service first and then the method by name. A name with no match yields null
      // from findMethodByName.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, null until getServiceDescriptor first runs. It is volatile for the
   * same double-checked publishing as the method descriptor slots.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read on the fast path. The local is what gets checked and returned.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Holds the class monitor while calling the twelve method getters, which lock the same
      // monitor. Java monitors are reentrant, so the nested synchronized blocks do not deadlock.
      synchronized (AuthorizationServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Adds the twelve descriptors in method-id order. ServiceDescriptor checks that each
          // belongs to SERVICE_NAME and that no name repeats, so a descriptor built with another
          // service prefix, or added twice, would make this throw.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new AuthorizationServiceFileDescriptorSupplier())
              .addMethod(getUserHasCapabilityForResourceMethod())
              .addMethod(getActorHasCapabilityForResourceMethod())
              .addMethod(getGetPermissionDataForResourceMethod())
              .addMethod(getGetPermissionDataForResourcesMethod())
              .addMethod(getGetPermissionDataForUserMethod())
              .addMethod(getGetPermissionDataForActorMethod())
              .addMethod(getAssignPermissionsToResourcesMethod())
              .addMethod(getDeletePermissionsForResourcesMethod())
              .addMethod(getGetUserCapabilitiesForContentsMethod())
              .addMethod(getNotifyOwnerChangedForResourcesMethod())
              .addMethod(getUserHasCapabilitiesMethod())
              .addMethod(getAreResourcesPrivateMethod())
              .build();
        }
      }
    }
    // Non-null once the first call has finished; later calls return this same instance.
    return result;
  }
}
