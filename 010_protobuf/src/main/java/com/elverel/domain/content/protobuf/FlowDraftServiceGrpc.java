/*
 * Provides the client and server wiring for the seventeen unary RPCs routed under SERVICE_NAME,
 * all carrying protobuf messages from this package. Each RPC has a lazily built, cached
 * MethodDescriptor that fixes its route string and its marshallers. The four client stub types and
 * the server binding all fetch descriptors through those getters, so both sides use the same route
 * and the same encoding. On the server side, bindService pairs each descriptor with a
 * MethodHandlers whose integer id selects which AsyncService method receives the decoded request.
 * getServiceDescriptor gathers the same seventeen descriptors plus a schema supplier, so tools
 * such as server reflection can read the proto definitions.
 */
package com.elverel.domain.content.protobuf;

import static io.grpc.MethodDescriptor.generateFullMethodName;

@io.grpc.stub.annotations.GrpcGenerated
public final class FlowDraftServiceGrpc {

  /**
   * Private so the class cannot be instantiated; every entry point is a static method or a nested
   * type, and the final class serves only as a namespace.
   */
  private FlowDraftServiceGrpc() {}

  /**
   * Fully qualified proto service name. Every full method name below is SERVICE_NAME + "/" +
   * method, for example
   * "com.elverel.domain.content.protobuf.FlowDraftService/deleteFlowDraft". Client and
   * server must agree on that exact string for a call to be routed.
   */
  public static final java.lang.String SERVICE_NAME = "com.elverel.domain.content.protobuf.FlowDraftService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeleteFlowDraftRequest,
      com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> getDeleteFlowDraftMethod;

  /**
   * The annotation restates the route, the message types and the UNARY kind as constants, so
   * tooling can discover the RPC without running the getter. Its fullMethodName joins with the
   * char '/', which yields the same string generateFullMethodName builds below, and the two must
   * stay identical.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deleteFlowDraft",
      requestType = com.elverel.domain.content.protobuf.DeleteFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeleteFlowDraftRequest,
      com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> getDeleteFlowDraftMethod() {
    // Local copy of the volatile cache, so the fast path does exactly one volatile read and
    // returns that same reference even if another thread publishes in the meantime.
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeleteFlowDraftRequest, com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> getDeleteFlowDraftMethod;
    // Fast path: once the descriptor is published, callers return from here without taking the
    // class lock. Only the first callers, which still see null, go on into the synchronized block.
    if ((getDeleteFlowDraftMethod = FlowDraftServiceGrpc.getDeleteFlowDraftMethod) == null) {
      // Locking on the class object serializes first-time construction across all seventeen
      // getters and getServiceDescriptor, which share this monitor. Java monitors are reentrant,
      // so getServiceDescriptor can call these getters while it already holds the lock.
      synchronized (FlowDraftServiceGrpc.class) {
        // Second check under the lock: a thread that lost the race finds the instance the winner
        // published and reuses it. As a result only one descriptor per RPC is ever stored, and
        // every caller sees that object.
        if ((getDeleteFlowDraftMethod = FlowDraftServiceGrpc.getDeleteFlowDraftMethod) == null) {
          // Writes the static cache and the local in one chained assignment. Because the field is
          // volatile, any thread that later reads a non-null value sees the fully built
          // descriptor. The builder marks the RPC UNARY and marks it for local tracing sampling.
          // It takes both marshallers from the default instances, whose parsers decode incoming
          // bytes into DeleteFlowDraftRequest and DeleteFlowDraftResponse. The schema supplier
          // gets the bare name deleteFlowDraft, which must match the method name inside the proto
          // service for the lookup to succeed.
          FlowDraftServiceGrpc.getDeleteFlowDraftMethod = getDeleteFlowDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.DeleteFlowDraftRequest, com.elverel.domain.content.protobuf.DeleteFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "deleteFlowDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.DeleteFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("deleteFlowDraft"))
              .build();
        }
      }
    }
    // Returns the local instead of re-reading the field, which saves a second volatile read; the
    // result is the single cached instance.
    return getDeleteFlowDraftMethod;
  }

  /**
   * Cache for the findDraftForFlow descriptor. It stays null until the getter below first runs,
   * and is then set once and never replaced. Being volatile is what lets the unlocked read in the
   * getter see a fully built object.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.FindDraftForFlowRequest,
      com.elverel.domain.content.protobuf.FindDraftForFlowResponse> getFindDraftForFlowMethod;

  /**
   * Unary route ending in findDraftForFlow, with FindDraftForFlowRequest in and
   * FindDraftForFlowResponse out. The same name string appears again in the builder and in the
   * schema supplier below, and all three copies must change together.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "findDraftForFlow",
      requestType = com.elverel.domain.content.protobuf.FindDraftForFlowRequest.class,
      responseType = com.elverel.domain.content.protobuf.FindDraftForFlowResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.FindDraftForFlowRequest,
      com.elverel.domain.content.protobuf.FindDraftForFlowResponse> getFindDraftForFlowMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.FindDraftForFlowRequest, com.elverel.domain.content.protobuf.FindDraftForFlowResponse> getFindDraftForFlowMethod;
    // Same double-checked pattern as getDeleteFlowDraftMethod: an unlocked read first, and the
    // class lock only while the cache is still null.
    if ((getFindDraftForFlowMethod = FlowDraftServiceGrpc.getFindDraftForFlowMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getFindDraftForFlowMethod = FlowDraftServiceGrpc.getFindDraftForFlowMethod) == null) {
          // Builds the findDraftForFlow descriptor once. Its marshallers come from the
          // FindDraftForFlow default instances, so bytes arriving on this route are always decoded
          // as those two types.
          FlowDraftServiceGrpc.getFindDraftForFlowMethod = getFindDraftForFlowMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.FindDraftForFlowRequest, com.elverel.domain.content.protobuf.FindDraftForFlowResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "findDraftForFlow"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.FindDraftForFlowRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.FindDraftForFlowResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("findDraftForFlow"))
              .build();
        }
      }
    }
    // The same object is handed to the async, blocking and future stubs and to bindService.
    return getFindDraftForFlowMethod;
  }

  /**
   * Cache for getFlowConnectionKeychains. Each getter is named get + RPC name + Method, so an RPC
   * that itself starts with get yields the doubled getGet prefix, and callers must use that name.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest,
      com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> getGetFlowConnectionKeychainsMethod;

  /**
   * Route suffix getFlowConnectionKeychains, unary. The plural Keychains separates it from
   * getFlowKeychainConnection further down, which has a different route and different messages, so
   * the two must not be swapped when editing.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowConnectionKeychains",
      requestType = com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest,
      com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> getGetFlowConnectionKeychainsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest, com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> getGetFlowConnectionKeychainsMethod;
    if ((getGetFlowConnectionKeychainsMethod = FlowDraftServiceGrpc.getGetFlowConnectionKeychainsMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetFlowConnectionKeychainsMethod = FlowDraftServiceGrpc.getGetFlowConnectionKeychainsMethod) == null) {
          // Publishes the getFlowConnectionKeychains descriptor. The client encodes the request
          // and decodes the response with these marshallers; the server uses the same pair the
          // other way round.
          FlowDraftServiceGrpc.getGetFlowConnectionKeychainsMethod = getGetFlowConnectionKeychainsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest, com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowConnectionKeychains"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getFlowConnectionKeychains"))
              .build();
        }
      }
    }
    return getGetFlowConnectionKeychainsMethod;
  }

  /**
   * Cache for getFlowDraft. Its request and response types are shared with getFlowDraftAdmin, so
   * the two RPCs differ only in route name and in the AsyncService method they reach.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowDraftRequest,
      com.elverel.domain.content.protobuf.GetFlowDraftResponse> getGetFlowDraftMethod;

  /**
   * Route suffix getFlowDraft. Because getFlowDraftAdmin carries identical message types, only
   * this name string tells the server which of the two handlers to run.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowDraft",
      requestType = com.elverel.domain.content.protobuf.GetFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowDraftRequest,
      com.elverel.domain.content.protobuf.GetFlowDraftResponse> getGetFlowDraftMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowDraftRequest, com.elverel.domain.content.protobuf.GetFlowDraftResponse> getGetFlowDraftMethod;
    if ((getGetFlowDraftMethod = FlowDraftServiceGrpc.getGetFlowDraftMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetFlowDraftMethod = FlowDraftServiceGrpc.getGetFlowDraftMethod) == null) {
          // Builds the getFlowDraft descriptor. Its marshallers are equivalent to those of
          // getFlowDraftAdmin, yet the two descriptors are separate objects with separate full
          // names and separate caches.
          FlowDraftServiceGrpc.getGetFlowDraftMethod = getGetFlowDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowDraftRequest, com.elverel.domain.content.protobuf.GetFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getFlowDraft"))
              .build();
        }
      }
    }
    return getGetFlowDraftMethod;
  }

  /**
   * Cache for getFlowKeychainConnection (singular keychain, singular connection), as opposed to
   * getFlowConnectionKeychains above.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest,
      com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> getGetFlowKeychainConnectionMethod;

  /**
   * Unary route ending in getFlowKeychainConnection, using the GetFlowKeychainConnection request
   * and response messages; it pairs with METHODID 4 on the server.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowKeychainConnection",
      requestType = com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest,
      com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> getGetFlowKeychainConnectionMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest, com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> getGetFlowKeychainConnectionMethod;
    if ((getGetFlowKeychainConnectionMethod = FlowDraftServiceGrpc.getGetFlowKeychainConnectionMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetFlowKeychainConnectionMethod = FlowDraftServiceGrpc.getGetFlowKeychainConnectionMethod) == null) {
          // The first caller under the lock builds and stores the descriptor; every later caller
          // returns at the unlocked check above.
          FlowDraftServiceGrpc.getGetFlowKeychainConnectionMethod = getGetFlowKeychainConnectionMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest, com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowKeychainConnection"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getFlowKeychainConnection"))
              .build();
        }
      }
    }
    return getGetFlowKeychainConnectionMethod;
  }

  /**
   * Cache for getOrCreateFlowDraft; null until first requested, then fixed for the life of the
   * class.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest,
      com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> getGetOrCreateFlowDraftMethod;

  /**
   * Nothing in this class acts on the request content. Whatever is done with it happens in the
   * AsyncService implementation bound to this route.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getOrCreateFlowDraft",
      requestType = com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest,
      com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> getGetOrCreateFlowDraftMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest, com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> getGetOrCreateFlowDraftMethod;
    if ((getGetOrCreateFlowDraftMethod = FlowDraftServiceGrpc.getGetOrCreateFlowDraftMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetOrCreateFlowDraftMethod = FlowDraftServiceGrpc.getGetOrCreateFlowDraftMethod) == null) {
          // The schema supplier receives getOrCreateFlowDraft. If that name did not match the
          // proto, findMethodByName would return null and the schema lookup would lack this
          // method. Calls themselves would still be routed by the full method name.
          FlowDraftServiceGrpc.getGetOrCreateFlowDraftMethod = getGetOrCreateFlowDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest, com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getOrCreateFlowDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getOrCreateFlowDraft"))
              .build();
        }
      }
    }
    return getGetOrCreateFlowDraftMethod;
  }

  /**
   * Cache for getConnectionMapForFlow. The order of these caches, of the METHODID values and of
   * the builder calls is not alphabetical and has no effect on routing, which goes by name.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest,
      com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> getGetConnectionMapForFlowMethod;

  /**
   * Unary route suffix getConnectionMapForFlow. GetConnectionMapForFlowRequest is also the type
   * that MethodHandlers casts to for METHODID_GET_CONNECTION_MAP_FOR_FLOW, value 6.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getConnectionMapForFlow",
      requestType = com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest,
      com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> getGetConnectionMapForFlowMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest, com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> getGetConnectionMapForFlowMethod;
    if ((getGetConnectionMapForFlowMethod = FlowDraftServiceGrpc.getGetConnectionMapForFlowMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetConnectionMapForFlowMethod = FlowDraftServiceGrpc.getGetConnectionMapForFlowMethod) == null) {
          // Builds and publishes the descriptor once, with both marshallers tied to the
          // GetConnectionMapForFlow message types.
          FlowDraftServiceGrpc.getGetConnectionMapForFlowMethod = getGetConnectionMapForFlowMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest, com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getConnectionMapForFlow"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getConnectionMapForFlow"))
              .build();
        }
      }
    }
    return getGetConnectionMapForFlowMethod;
  }

  /**
   * Cache for the publishFlowDraft descriptor, built on first use by the getter below.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.PublishFlowDraftRequest,
      com.elverel.domain.content.protobuf.PublishFlowDraftResponse> getPublishFlowDraftMethod;

  /**
   * Unary; the full name ends in /publishFlowDraft and pairs with METHODID_PUBLISH_FLOW_DRAFT,
   * value 7, on the server.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "publishFlowDraft",
      requestType = com.elverel.domain.content.protobuf.PublishFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.PublishFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.PublishFlowDraftRequest,
      com.elverel.domain.content.protobuf.PublishFlowDraftResponse> getPublishFlowDraftMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.PublishFlowDraftRequest, com.elverel.domain.content.protobuf.PublishFlowDraftResponse> getPublishFlowDraftMethod;
    if ((getPublishFlowDraftMethod = FlowDraftServiceGrpc.getPublishFlowDraftMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getPublishFlowDraftMethod = FlowDraftServiceGrpc.getPublishFlowDraftMethod) == null) {
          // Only this branch constructs the descriptor; every other path reuses the cached object.
          FlowDraftServiceGrpc.getPublishFlowDraftMethod = getPublishFlowDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.PublishFlowDraftRequest, com.elverel.domain.content.protobuf.PublishFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "publishFlowDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.PublishFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.PublishFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("publishFlowDraft"))
              .build();
        }
      }
    }
    return getPublishFlowDraftMethod;
  }

  /**
   * Cache for the renameDraft RPC. The route and getter say renameDraft, while the messages are
   * RenameFlowDraftRequest and RenameFlowDraftResponse, so a search by one name will not find the
   * other.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RenameFlowDraftRequest,
      com.elverel.domain.content.protobuf.RenameFlowDraftResponse> getRenameDraftMethod;

  /**
   * The route suffix is renameDraft, not renameFlowDraft. A client that builds the full name by
   * hand must use this spelling, or the server answers UNIMPLEMENTED for an unknown method.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "renameDraft",
      requestType = com.elverel.domain.content.protobuf.RenameFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.RenameFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RenameFlowDraftRequest,
      com.elverel.domain.content.protobuf.RenameFlowDraftResponse> getRenameDraftMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RenameFlowDraftRequest, com.elverel.domain.content.protobuf.RenameFlowDraftResponse> getRenameDraftMethod;
    if ((getRenameDraftMethod = FlowDraftServiceGrpc.getRenameDraftMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getRenameDraftMethod = FlowDraftServiceGrpc.getRenameDraftMethod) == null) {
          // The schema supplier looks up renameDraft in the proto service, following the route
          // spelling rather than the message names.
          FlowDraftServiceGrpc.getRenameDraftMethod = getRenameDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.RenameFlowDraftRequest, com.elverel.domain.content.protobuf.RenameFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "renameDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.RenameFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.RenameFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("renameDraft"))
              .build();
        }
      }
    }
    return getRenameDraftMethod;
  }

  /**
   * Cache for saveFlowDraft; null until the getter first runs.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SaveFlowDraftRequest,
      com.elverel.domain.content.protobuf.SaveFlowDraftResponse> getSaveFlowDraftMethod;

  /**
   * Unary route suffix saveFlowDraft, dispatched through METHODID 9 on the server side.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "saveFlowDraft",
      requestType = com.elverel.domain.content.protobuf.SaveFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.SaveFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SaveFlowDraftRequest,
      com.elverel.domain.content.protobuf.SaveFlowDraftResponse> getSaveFlowDraftMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SaveFlowDraftRequest, com.elverel.domain.content.protobuf.SaveFlowDraftResponse> getSaveFlowDraftMethod;
    if ((getSaveFlowDraftMethod = FlowDraftServiceGrpc.getSaveFlowDraftMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getSaveFlowDraftMethod = FlowDraftServiceGrpc.getSaveFlowDraftMethod) == null) {
          // Builds the saveFlowDraft descriptor with the SaveFlowDraft message marshallers and
          // stores it for all later callers.
          FlowDraftServiceGrpc.getSaveFlowDraftMethod = getSaveFlowDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.SaveFlowDraftRequest, com.elverel.domain.content.protobuf.SaveFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "saveFlowDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SaveFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SaveFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("saveFlowDraft"))
              .build();
        }
      }
    }
    return getSaveFlowDraftMethod;
  }

  /**
   * Cache for getDownloadUrl. By the get + name + Method rule its getter is
   * getGetDownloadUrlMethod.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetDownloadUrlRequest,
      com.elverel.domain.content.protobuf.GetDownloadUrlResponse> getGetDownloadUrlMethod;

  /**
   * Unary route suffix getDownloadUrl, carrying GetDownloadUrlRequest and GetDownloadUrlResponse;
   * METHODID 10 on the server.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getDownloadUrl",
      requestType = com.elverel.domain.content.protobuf.GetDownloadUrlRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetDownloadUrlResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetDownloadUrlRequest,
      com.elverel.domain.content.protobuf.GetDownloadUrlResponse> getGetDownloadUrlMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetDownloadUrlRequest, com.elverel.domain.content.protobuf.GetDownloadUrlResponse> getGetDownloadUrlMethod;
    if ((getGetDownloadUrlMethod = FlowDraftServiceGrpc.getGetDownloadUrlMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetDownloadUrlMethod = FlowDraftServiceGrpc.getGetDownloadUrlMethod) == null) {
          // Publishes the getDownloadUrl descriptor while holding the class lock.
          FlowDraftServiceGrpc.getGetDownloadUrlMethod = getGetDownloadUrlMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetDownloadUrlRequest, com.elverel.domain.content.protobuf.GetDownloadUrlResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getDownloadUrl"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetDownloadUrlRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetDownloadUrlResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getDownloadUrl"))
              .build();
        }
      }
    }
    return getGetDownloadUrlMethod;
  }

  /**
   * Cache for sessionCreatedForDraft. Its removal counterpart is named
   * sessionRemovedForDraftAdmin, with an Admin suffix this one lacks, so the two route names are
   * not symmetric.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest,
      com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> getSessionCreatedForDraftMethod;

  /**
   * Unary route suffix sessionCreatedForDraft. Like every RPC here, it returns exactly one
   * response message per request.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "sessionCreatedForDraft",
      requestType = com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest,
      com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> getSessionCreatedForDraftMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest, com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> getSessionCreatedForDraftMethod;
    if ((getSessionCreatedForDraftMethod = FlowDraftServiceGrpc.getSessionCreatedForDraftMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getSessionCreatedForDraftMethod = FlowDraftServiceGrpc.getSessionCreatedForDraftMethod) == null) {
          // Builds the descriptor once, with marshallers for SessionCreatedForDraftRequest and
          // SessionCreatedForDraftResponse.
          FlowDraftServiceGrpc.getSessionCreatedForDraftMethod = getSessionCreatedForDraftMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest, com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "sessionCreatedForDraft"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("sessionCreatedForDraft"))
              .build();
        }
      }
    }
    return getSessionCreatedForDraftMethod;
  }

  /**
   * Cache for getEncryptionKey. This class only moves the messages; whatever
   * GetEncryptionKeyResponse carries is filled in by the handler.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetEncryptionKeyRequest,
      com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> getGetEncryptionKeyMethod;

  /**
   * Unary route suffix getEncryptionKey, paired with METHODID_GET_ENCRYPTION_KEY, value 12.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getEncryptionKey",
      requestType = com.elverel.domain.content.protobuf.GetEncryptionKeyRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetEncryptionKeyRequest,
      com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> getGetEncryptionKeyMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetEncryptionKeyRequest, com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> getGetEncryptionKeyMethod;
    if ((getGetEncryptionKeyMethod = FlowDraftServiceGrpc.getGetEncryptionKeyMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetEncryptionKeyMethod = FlowDraftServiceGrpc.getGetEncryptionKeyMethod) == null) {
          // Publishes the getEncryptionKey descriptor. Its marshallers use the standard protobuf
          // encoding of the two message types.
          FlowDraftServiceGrpc.getGetEncryptionKeyMethod = getGetEncryptionKeyMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetEncryptionKeyRequest, com.elverel.domain.content.protobuf.GetEncryptionKeyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getEncryptionKey"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetEncryptionKeyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getEncryptionKey"))
              .build();
        }
      }
    }
    return getGetEncryptionKeyMethod;
  }

  /**
   * Cache for encryptHyperFile; the getter builds it on first call.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.EncryptHyperFileRequest,
      com.elverel.domain.content.protobuf.EncryptHyperFileResponse> getEncryptHyperFileMethod;

  /**
   * Unary route suffix encryptHyperFile, with EncryptHyperFileRequest in and
   * EncryptHyperFileResponse out. As a unary call, the whole request travels as one message,
   * subject to the receiving channel's maximum inbound message size.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "encryptHyperFile",
      requestType = com.elverel.domain.content.protobuf.EncryptHyperFileRequest.class,
      responseType = com.elverel.domain.content.protobuf.EncryptHyperFileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.EncryptHyperFileRequest,
      com.elverel.domain.content.protobuf.EncryptHyperFileResponse> getEncryptHyperFileMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.EncryptHyperFileRequest, com.elverel.domain.content.protobuf.EncryptHyperFileResponse> getEncryptHyperFileMethod;
    if ((getEncryptHyperFileMethod = FlowDraftServiceGrpc.getEncryptHyperFileMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getEncryptHyperFileMethod = FlowDraftServiceGrpc.getEncryptHyperFileMethod) == null) {
          // Builds and caches the descriptor; later calls return the same object.
          FlowDraftServiceGrpc.getEncryptHyperFileMethod = getEncryptHyperFileMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.EncryptHyperFileRequest, com.elverel.domain.content.protobuf.EncryptHyperFileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "encryptHyperFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.EncryptHyperFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.EncryptHyperFileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("encryptHyperFile"))
              .build();
        }
      }
    }
    return getEncryptHyperFileMethod;
  }

  /**
   * Cache for sessionRemovedForDraftAdmin. Its messages are SessionRemovedForDraftRequest and
   * SessionRemovedForDraftResponse, without the Admin suffix.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest,
      com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> getSessionRemovedForDraftAdminMethod;

  /**
   * The Admin suffix is part of the route string only. This class gives it no extra handling, and
   * it is dispatched like every other unary RPC.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "sessionRemovedForDraftAdmin",
      requestType = com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest,
      com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> getSessionRemovedForDraftAdminMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest, com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> getSessionRemovedForDraftAdminMethod;
    if ((getSessionRemovedForDraftAdminMethod = FlowDraftServiceGrpc.getSessionRemovedForDraftAdminMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getSessionRemovedForDraftAdminMethod = FlowDraftServiceGrpc.getSessionRemovedForDraftAdminMethod) == null) {
          // Publishes the sessionRemovedForDraftAdmin descriptor, with marshallers for the
          // suffix-free message types.
          FlowDraftServiceGrpc.getSessionRemovedForDraftAdminMethod = getSessionRemovedForDraftAdminMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest, com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "sessionRemovedForDraftAdmin"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("sessionRemovedForDraftAdmin"))
              .build();
        }
      }
    }
    return getSessionRemovedForDraftAdminMethod;
  }

  /**
   * A cache separate from getGetFlowDraftMethod even though the message types match. Each route
   * needs its own descriptor, because the full name is part of it.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowDraftRequest,
      com.elverel.domain.content.protobuf.GetFlowDraftResponse> getGetFlowDraftAdminMethod;

  /**
   * Route suffix getFlowDraftAdmin, which reaches AsyncService.getFlowDraftAdmin through METHODID
   * 15. getFlowDraft reaches getFlowDraft through METHODID 3 with the same request type.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowDraftAdmin",
      requestType = com.elverel.domain.content.protobuf.GetFlowDraftRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowDraftResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowDraftRequest,
      com.elverel.domain.content.protobuf.GetFlowDraftResponse> getGetFlowDraftAdminMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowDraftRequest, com.elverel.domain.content.protobuf.GetFlowDraftResponse> getGetFlowDraftAdminMethod;
    if ((getGetFlowDraftAdminMethod = FlowDraftServiceGrpc.getGetFlowDraftAdminMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getGetFlowDraftAdminMethod = FlowDraftServiceGrpc.getGetFlowDraftAdminMethod) == null) {
          // Builds a descriptor whose marshallers match those of getFlowDraft, but whose full name
          // and schema lookup use getFlowDraftAdmin.
          FlowDraftServiceGrpc.getGetFlowDraftAdminMethod = getGetFlowDraftAdminMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowDraftRequest, com.elverel.domain.content.protobuf.GetFlowDraftResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowDraftAdmin"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowDraftRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("getFlowDraftAdmin"))
              .build();
        }
      }
    }
    return getGetFlowDraftAdminMethod;
  }

  /**
   * Cache for deletePackagedFilesAdmin, the last of the seventeen RPCs and METHODID 16.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeletePackagedFilesRequest,
      com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> getDeletePackagedFilesAdminMethod;

  /**
   * Unary route suffix deletePackagedFilesAdmin, carrying DeletePackagedFilesRequest and
   * DeletePackagedFilesResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deletePackagedFilesAdmin",
      requestType = com.elverel.domain.content.protobuf.DeletePackagedFilesRequest.class,
      responseType = com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeletePackagedFilesRequest,
      com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> getDeletePackagedFilesAdminMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeletePackagedFilesRequest, com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> getDeletePackagedFilesAdminMethod;
    if ((getDeletePackagedFilesAdminMethod = FlowDraftServiceGrpc.getDeletePackagedFilesAdminMethod) == null) {
      synchronized (FlowDraftServiceGrpc.class) {
        if ((getDeletePackagedFilesAdminMethod = FlowDraftServiceGrpc.getDeletePackagedFilesAdminMethod) == null) {
          // Publishes the final descriptor; getServiceDescriptor adds it last, matching its place
          // in bindService.
          FlowDraftServiceGrpc.getDeletePackagedFilesAdminMethod = getDeletePackagedFilesAdminMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.DeletePackagedFilesRequest, com.elverel.domain.content.protobuf.DeletePackagedFilesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "deletePackagedFilesAdmin"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.DeletePackagedFilesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowDraftServiceMethodDescriptorSupplier("deletePackagedFilesAdmin"))
              .build();
        }
      }
    }
    return getDeletePackagedFilesAdminMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static FlowDraftServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets the shared AbstractStub.newStub helper build the stub even though the
    // stub's constructor is private; the anonymous class sits inside this outer class and so may
    // call that constructor.
    io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceStub>() {
        @java.lang.Override
        public FlowDraftServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowDraftServiceStub(channel, callOptions);
        }
      };
    // Creates the stub with default CallOptions. Per-call settings such as a deadline are added
    // afterwards with the stub's with methods, each of which returns a new stub made through
    // build.
    return FlowDraftServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static FlowDraftServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Same factory arrangement, here producing the V2 blocking stub, whose methods declare the
    // checked StatusException.
    io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceBlockingV2Stub>() {
        @java.lang.Override
        public FlowDraftServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowDraftServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // Returns a stub on the given channel with default call options. The stub does not shut the
    // channel down, so closing it remains the caller's job.
    return FlowDraftServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static FlowDraftServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the older blocking stub, whose calls report failure as the unchecked
    // StatusRuntimeException.
    io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceBlockingStub>() {
        @java.lang.Override
        public FlowDraftServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowDraftServiceBlockingStub(channel, callOptions);
        }
      };
    // Default call options again. Without a deadline set on the stub, a blocking call waits until
    // the server answers or the call fails.
    return FlowDraftServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static FlowDraftServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future stub, whose methods return Guava ListenableFuture values instead of
    // blocking or taking an observer.
    io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowDraftServiceFutureStub>() {
        @java.lang.Override
        public FlowDraftServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowDraftServiceFutureStub(channel, callOptions);
        }
      };
    // Default call options. Cancelling a returned future also cancels the underlying call.
    return FlowDraftServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract, with one default method per RPC that receives the decoded request and an
   * observer for the single reply. An implementation overrides the RPCs it supports; any method
   * left alone answers with status UNIMPLEMENTED.
   */
  public interface AsyncService {

    /**
     * A handler must finish the call through responseObserver: normally onNext with one
     * DeleteFlowDraftResponse followed by onCompleted, or else onError with a status. Until one of
     * these happens the client keeps waiting.
     */
    default void deleteFlowDraft(com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> responseObserver) {
      // Fetching the descriptor here supplies the full method name that the UNIMPLEMENTED status
      // reports.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteFlowDraftMethod(), responseObserver);
    }

    /**
     * Default for findDraftForFlow: replies UNIMPLEMENTED until overridden.
     */
    default void findDraftForFlow(com.elverel.domain.content.protobuf.FindDraftForFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFindDraftForFlowMethod(), responseObserver);
    }

    /**
     * Handler for getFlowConnectionKeychains. A unary server call accepts a single onNext, so
     * exactly one GetFlowConnectionKeychainsResponse is sent.
     */
    default void getFlowConnectionKeychains(com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowConnectionKeychainsMethod(), responseObserver);
    }

    /**
     * Handler for getFlowDraft. getFlowDraftAdmin below takes the same GetFlowDraftRequest but is
     * a separate method, so overriding one leaves the other UNIMPLEMENTED.
     */
    default void getFlowDraft(com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowDraftMethod(), responseObserver);
    }

    /**
     * Handler for getFlowKeychainConnection, reached through METHODID 4.
     */
    default void getFlowKeychainConnection(com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowKeychainConnectionMethod(), responseObserver);
    }

    /**
     * Handler for getOrCreateFlowDraft; until it is overridden, clients receive UNIMPLEMENTED
     * instead of a response.
     */
    default void getOrCreateFlowDraft(com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetOrCreateFlowDraftMethod(), responseObserver);
    }

    /**
     * Handler for getConnectionMapForFlow, reached through METHODID 6.
     */
    default void getConnectionMapForFlow(com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetConnectionMapForFlowMethod(), responseObserver);
    }

    /**
     * Handler for publishFlowDraft. gRPC runs handlers on the server's executor threads, so any
     * state shared between calls has to be guarded by the implementation.
     */
    default void publishFlowDraft(com.elverel.domain.content.protobuf.PublishFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPublishFlowDraftMethod(), responseObserver);
    }

    /**
     * Handler for the renameDraft route, whose request type is RenameFlowDraftRequest.
     */
    default void renameDraft(com.elverel.domain.content.protobuf.RenameFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRenameDraftMethod(), responseObserver);
    }

    /**
     * Handler for saveFlowDraft, reached through METHODID 9.
     */
    default void saveFlowDraft(com.elverel.domain.content.protobuf.SaveFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSaveFlowDraftMethod(), responseObserver);
    }

    /**
     * Handler for getDownloadUrl; the override alone fills in the GetDownloadUrlResponse.
     */
    default void getDownloadUrl(com.elverel.domain.content.protobuf.GetDownloadUrlRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetDownloadUrlMethod(), responseObserver);
    }

    /**
     * Handler for sessionCreatedForDraft, reached through METHODID 11.
     */
    default void sessionCreatedForDraft(com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSessionCreatedForDraftMethod(), responseObserver);
    }

    /**
     * Handler for getEncryptionKey, reached through METHODID 12.
     */
    default void getEncryptionKey(com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetEncryptionKeyMethod(), responseObserver);
    }

    /**
     * Handler for encryptHyperFile, reached through METHODID 13.
     */
    default void encryptHyperFile(com.elverel.domain.content.protobuf.EncryptHyperFileRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEncryptHyperFileMethod(), responseObserver);
    }

    /**
     * Handler for sessionRemovedForDraftAdmin, reached through METHODID 14, taking a
     * SessionRemovedForDraftRequest.
     */
    default void sessionRemovedForDraftAdmin(com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSessionRemovedForDraftAdminMethod(), responseObserver);
    }

    /**
     * Handler for getFlowDraftAdmin, reached through METHODID 15; it uses the same message types
     * as getFlowDraft at METHODID 3.
     */
    default void getFlowDraftAdmin(com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowDraftResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowDraftAdminMethod(), responseObserver);
    }

    /**
     * Handler for deletePackagedFilesAdmin, reached through METHODID 16, the highest id.
     */
    default void deletePackagedFilesAdmin(com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeletePackagedFilesAdminMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service FlowDraftService.
   */
  public static abstract class FlowDraftServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses cannot alter the binding. It hands this instance to the static
     * bindService, which registers all seventeen RPCs against whichever AsyncService methods the
     * subclass overrides. A server calls this when the instance is added as a service.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return FlowDraftServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service FlowDraftService.
   */
  public static final class FlowDraftServiceStub
      extends io.grpc.stub.AbstractAsyncStub<FlowDraftServiceStub> {
    /**
     * Private, so instances come only from newStub, or from build when a with method derives a
     * copy.
     */
    private FlowDraftServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the inherited with methods to copy the stub with changed CallOptions on the same
     * channel; the original stub is left unchanged.
     */
    @java.lang.Override
    protected FlowDraftServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowDraftServiceStub(channel, callOptions);
    }

    /**
     * Returns at once. The result arrives later on responseObserver, as onNext then onCompleted,
     * or as onError carrying the failure status.
     */
    public void deleteFlowDraft(com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> responseObserver) {
      // A fresh ClientCall is created for each invocation from this stub's current call options,
      // so options set on the stub are copied into every call it starts.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteFlowDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous findDraftForFlow. The observer may be called back on a thread other than the
     * caller's.
     */
    public void findDraftForFlow(com.elverel.domain.content.protobuf.FindDraftForFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFindDraftForFlowMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getFlowConnectionKeychains, using the same start-and-return pattern.
     */
    public void getFlowConnectionKeychains(com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowConnectionKeychainsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getFlowDraft. The request type alone does not choose the route, so callers who
     * want the Admin variant must call getFlowDraftAdmin.
     */
    public void getFlowDraft(com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getFlowKeychainConnection; the reply or the error status goes to the observer.
     */
    public void getFlowKeychainConnection(com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowKeychainConnectionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getOrCreateFlowDraft; the single GetOrCreateFlowDraftResponse arrives through
     * onNext.
     */
    public void getOrCreateFlowDraft(com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetOrCreateFlowDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getConnectionMapForFlow, sent on the route that the cached descriptor fixes.
     */
    public void getConnectionMapForFlow(com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetConnectionMapForFlowMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous publishFlowDraft; a failure such as an exceeded deadline reaches the observer
     * as onError.
     */
    public void publishFlowDraft(com.elverel.domain.content.protobuf.PublishFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPublishFlowDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous call on the renameDraft route, taking a RenameFlowDraftRequest.
     */
    public void renameDraft(com.elverel.domain.content.protobuf.RenameFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRenameDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous saveFlowDraft; the request is serialized by the marshaller held in its
     * descriptor.
     */
    public void saveFlowDraft(com.elverel.domain.content.protobuf.SaveFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSaveFlowDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getDownloadUrl; the response is delivered through the observer, not returned.
     */
    public void getDownloadUrl(com.elverel.domain.content.protobuf.GetDownloadUrlRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDownloadUrlMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous sessionCreatedForDraft, using the same start-and-return pattern.
     */
    public void sessionCreatedForDraft(com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSessionCreatedForDraftMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getEncryptionKey; the observer receives GetEncryptionKeyResponse or an error
     * status.
     */
    public void getEncryptionKey(com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetEncryptionKeyMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous encryptHyperFile; the request is sent as one message, then the call
     * half-closes.
     */
    public void encryptHyperFile(com.elverel.domain.content.protobuf.EncryptHyperFileRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEncryptHyperFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous sessionRemovedForDraftAdmin, sent on the route that includes the Admin suffix.
     */
    public void sessionRemovedForDraftAdmin(com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSessionRemovedForDraftAdminMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous getFlowDraftAdmin, with the same request type as getFlowDraft but a different
     * route.
     */
    public void getFlowDraftAdmin(com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowDraftResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowDraftAdminMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous deletePackagedFilesAdmin, the last RPC of the async stub.
     */
    public void deletePackagedFilesAdmin(com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeletePackagedFilesAdminMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service FlowDraftService.
   */
  public static final class FlowDraftServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<FlowDraftServiceBlockingV2Stub> {
    private FlowDraftServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the with methods to return a copy bound to the same channel with new options.
     */
    @java.lang.Override
    protected FlowDraftServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowDraftServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the reply arrives. A non-OK status is thrown as the checked
     * StatusException declared here, so callers must catch it or declare it.
     */
    public com.elverel.domain.content.protobuf.DeleteFlowDraftResponse deleteFlowDraft(com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking findDraftForFlow; it waits for one FindDraftForFlowResponse or throws
     * StatusException.
     */
    public com.elverel.domain.content.protobuf.FindDraftForFlowResponse findDraftForFlow(com.elverel.domain.content.protobuf.FindDraftForFlowRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getFindDraftForFlowMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowConnectionKeychains, with the checked failure path described above.
     */
    public com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse getFlowConnectionKeychains(com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowConnectionKeychainsMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowDraft; the Admin variant is a separate method below.
     */
    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraft(com.elverel.domain.content.protobuf.GetFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowKeychainConnection; the thread stays parked until the call completes.
     */
    public com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse getFlowKeychainConnection(com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowKeychainConnectionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getOrCreateFlowDraft; it returns the single response or throws StatusException.
     */
    public com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse getOrCreateFlowDraft(com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetOrCreateFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getConnectionMapForFlow, using the stub's call options.
     */
    public com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse getConnectionMapForFlow(com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetConnectionMapForFlowMethod(), getCallOptions(), request);
    }

    /**
     * Blocking publishFlowDraft; a deadline set on the stub bounds the wait.
     */
    public com.elverel.domain.content.protobuf.PublishFlowDraftResponse publishFlowDraft(com.elverel.domain.content.protobuf.PublishFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getPublishFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking call on the renameDraft route.
     */
    public com.elverel.domain.content.protobuf.RenameFlowDraftResponse renameDraft(com.elverel.domain.content.protobuf.RenameFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRenameDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking saveFlowDraft; it throws StatusException on any non-OK status.
     */
    public com.elverel.domain.content.protobuf.SaveFlowDraftResponse saveFlowDraft(com.elverel.domain.content.protobuf.SaveFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getDownloadUrl; it returns the decoded GetDownloadUrlResponse.
     */
    public com.elverel.domain.content.protobuf.GetDownloadUrlResponse getDownloadUrl(com.elverel.domain.content.protobuf.GetDownloadUrlRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetDownloadUrlMethod(), getCallOptions(), request);
    }

    /**
     * Blocking sessionCreatedForDraft, with the same checked failure path.
     */
    public com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse sessionCreatedForDraft(com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSessionCreatedForDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getEncryptionKey; it waits for the single reply.
     */
    public com.elverel.domain.content.protobuf.GetEncryptionKeyResponse getEncryptionKey(com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetEncryptionKeyMethod(), getCallOptions(), request);
    }

    /**
     * Blocking encryptHyperFile; the calling thread is held for the full round trip.
     */
    public com.elverel.domain.content.protobuf.EncryptHyperFileResponse encryptHyperFile(com.elverel.domain.content.protobuf.EncryptHyperFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getEncryptHyperFileMethod(), getCallOptions(), request);
    }

    /**
     * Blocking sessionRemovedForDraftAdmin on the Admin route.
     */
    public com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse sessionRemovedForDraftAdmin(com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSessionRemovedForDraftAdminMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowDraftAdmin, which reaches METHODID 15 on the server.
     */
    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraftAdmin(com.elverel.domain.content.protobuf.GetFlowDraftRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowDraftAdminMethod(), getCallOptions(), request);
    }

    /**
     * Blocking deletePackagedFilesAdmin, the last RPC of the V2 stub.
     */
    public com.elverel.domain.content.protobuf.DeletePackagedFilesResponse deletePackagedFilesAdmin(com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeletePackagedFilesAdminMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service FlowDraftService.
   */
  public static final class FlowDraftServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<FlowDraftServiceBlockingStub> {
    private FlowDraftServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the with methods to produce a configured copy on the same channel.
     */
    @java.lang.Override
    protected FlowDraftServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowDraftServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the reply arrives. A failed call throws the unchecked StatusRuntimeException,
     * which carries the status code and description.
     */
    public com.elverel.domain.content.protobuf.DeleteFlowDraftResponse deleteFlowDraft(com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking findDraftForFlow; it throws StatusRuntimeException on failure.
     */
    public com.elverel.domain.content.protobuf.FindDraftForFlowResponse findDraftForFlow(com.elverel.domain.content.protobuf.FindDraftForFlowRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFindDraftForFlowMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowConnectionKeychains, with the same unchecked failure path.
     */
    public com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse getFlowConnectionKeychains(com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowConnectionKeychainsMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowDraft on the non-Admin route.
     */
    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraft(com.elverel.domain.content.protobuf.GetFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowKeychainConnection; it returns the decoded response.
     */
    public com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse getFlowKeychainConnection(com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowKeychainConnectionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getOrCreateFlowDraft; it waits for the single reply.
     */
    public com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse getOrCreateFlowDraft(com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetOrCreateFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getConnectionMapForFlow, using the stub's call options.
     */
    public com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse getConnectionMapForFlow(com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetConnectionMapForFlowMethod(), getCallOptions(), request);
    }

    /**
     * Blocking publishFlowDraft; a deadline on the stub limits the wait.
     */
    public com.elverel.domain.content.protobuf.PublishFlowDraftResponse publishFlowDraft(com.elverel.domain.content.protobuf.PublishFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPublishFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking call on the renameDraft route.
     */
    public com.elverel.domain.content.protobuf.RenameFlowDraftResponse renameDraft(com.elverel.domain.content.protobuf.RenameFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRenameDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking saveFlowDraft; the thread waits for completion.
     */
    public com.elverel.domain.content.protobuf.SaveFlowDraftResponse saveFlowDraft(com.elverel.domain.content.protobuf.SaveFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSaveFlowDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getDownloadUrl; it throws StatusRuntimeException on failure.
     */
    public com.elverel.domain.content.protobuf.GetDownloadUrlResponse getDownloadUrl(com.elverel.domain.content.protobuf.GetDownloadUrlRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetDownloadUrlMethod(), getCallOptions(), request);
    }

    /**
     * Blocking sessionCreatedForDraft.
     */
    public com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse sessionCreatedForDraft(com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSessionCreatedForDraftMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getEncryptionKey; it returns GetEncryptionKeyResponse.
     */
    public com.elverel.domain.content.protobuf.GetEncryptionKeyResponse getEncryptionKey(com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetEncryptionKeyMethod(), getCallOptions(), request);
    }

    /**
     * Blocking encryptHyperFile, sent as a single request message.
     */
    public com.elverel.domain.content.protobuf.EncryptHyperFileResponse encryptHyperFile(com.elverel.domain.content.protobuf.EncryptHyperFileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEncryptHyperFileMethod(), getCallOptions(), request);
    }

    /**
     * Blocking sessionRemovedForDraftAdmin on the Admin route.
     */
    public com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse sessionRemovedForDraftAdmin(com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSessionRemovedForDraftAdminMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getFlowDraftAdmin; same request type as getFlowDraft, different route.
     */
    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraftAdmin(com.elverel.domain.content.protobuf.GetFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowDraftAdminMethod(), getCallOptions(), request);
    }

    /**
     * Blocking deletePackagedFilesAdmin, the last RPC of this stub.
     */
    public com.elverel.domain.content.protobuf.DeletePackagedFilesResponse deletePackagedFilesAdmin(com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeletePackagedFilesAdminMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service FlowDraftService.
   */
  public static final class FlowDraftServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<FlowDraftServiceFutureStub> {
    private FlowDraftServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the with methods to build a copy with new CallOptions on the same channel.
     */
    @java.lang.Override
    protected FlowDraftServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowDraftServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts the call and returns at once. The future completes with the response, or fails with
     * the call's status exception.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> deleteFlowDraft(
        com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteFlowDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based findDraftForFlow; listeners run when the reply or failure arrives.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> findDraftForFlow(
        com.elverel.domain.content.protobuf.FindDraftForFlowRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFindDraftForFlowMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getFlowConnectionKeychains.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> getFlowConnectionKeychains(
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowConnectionKeychainsMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getFlowDraft on the non-Admin route.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowDraftResponse> getFlowDraft(
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getFlowKeychainConnection.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> getFlowKeychainConnection(
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowKeychainConnectionMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getOrCreateFlowDraft; cancelling the future cancels this call.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> getOrCreateFlowDraft(
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetOrCreateFlowDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getConnectionMapForFlow.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> getConnectionMapForFlow(
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetConnectionMapForFlowMethod(), getCallOptions()), request);
    }

    /**
     * Future-based publishFlowDraft; the future fails if the call ends with a non-OK status.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> publishFlowDraft(
        com.elverel.domain.content.protobuf.PublishFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPublishFlowDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based call on the renameDraft route.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> renameDraft(
        com.elverel.domain.content.protobuf.RenameFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRenameDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based saveFlowDraft.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> saveFlowDraft(
        com.elverel.domain.content.protobuf.SaveFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveFlowDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getDownloadUrl; the future yields the decoded GetDownloadUrlResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> getDownloadUrl(
        com.elverel.domain.content.protobuf.GetDownloadUrlRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDownloadUrlMethod(), getCallOptions()), request);
    }

    /**
     * Future-based sessionCreatedForDraft.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> sessionCreatedForDraft(
        com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSessionCreatedForDraftMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getEncryptionKey.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> getEncryptionKey(
        com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetEncryptionKeyMethod(), getCallOptions()), request);
    }

    /**
     * Future-based encryptHyperFile; the request is sent as one message.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> encryptHyperFile(
        com.elverel.domain.content.protobuf.EncryptHyperFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getEncryptHyperFileMethod(), getCallOptions()), request);
    }

    /**
     * Future-based sessionRemovedForDraftAdmin on the Admin route.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> sessionRemovedForDraftAdmin(
        com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSessionRemovedForDraftAdminMethod(), getCallOptions()), request);
    }

    /**
     * Future-based getFlowDraftAdmin, reaching METHODID 15 on the server.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowDraftResponse> getFlowDraftAdmin(
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowDraftAdminMethod(), getCallOptions()), request);
    }

    /**
     * Future-based deletePackagedFilesAdmin, the last RPC of the future stub.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> deletePackagedFilesAdmin(
        com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeletePackagedFilesAdminMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dense ids 0 to 16, one per RPC. They are private and used only to pick a switch branch in
   * MethodHandlers, so they never leave this process. Renumbering is harmless as long as each id
   * stays unique and bindService and the switch cases agree.
   */
  private static final int METHODID_DELETE_FLOW_DRAFT = 0;
  private static final int METHODID_FIND_DRAFT_FOR_FLOW = 1;
  private static final int METHODID_GET_FLOW_CONNECTION_KEYCHAINS = 2;
  private static final int METHODID_GET_FLOW_DRAFT = 3;
  private static final int METHODID_GET_FLOW_KEYCHAIN_CONNECTION = 4;
  private static final int METHODID_GET_OR_CREATE_FLOW_DRAFT = 5;
  private static final int METHODID_GET_CONNECTION_MAP_FOR_FLOW = 6;
  private static final int METHODID_PUBLISH_FLOW_DRAFT = 7;
  /**
   * Id 8 belongs to the renameDraft route, whose messages are named RenameFlowDraft.
   */
  private static final int METHODID_RENAME_DRAFT = 8;
  private static final int METHODID_SAVE_FLOW_DRAFT = 9;
  private static final int METHODID_GET_DOWNLOAD_URL = 10;
  private static final int METHODID_SESSION_CREATED_FOR_DRAFT = 11;
  private static final int METHODID_GET_ENCRYPTION_KEY = 12;
  private static final int METHODID_ENCRYPT_HYPER_FILE = 13;
  private static final int METHODID_SESSION_REMOVED_FOR_DRAFT_ADMIN = 14;
  /**
   * Id 15 routes getFlowDraftAdmin; its handler shares message types with id 3.
   */
  private static final int METHODID_GET_FLOW_DRAFT_ADMIN = 15;
  private static final int METHODID_DELETE_PACKAGED_FILES_ADMIN = 16;

  /**
   * One adapter per registered RPC. ServerCalls hands it the decoded request, and the stored
   * methodId decides which AsyncService method receives it. It implements all four ServerCalls
   * method shapes so one class can serve any RPC kind, though bindService wraps every instance
   * with asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service passed to bindService; it is shared by all seventeen handlers created there.
     */
    private final AsyncService serviceImpl;
    /**
     * One of the METHODID constants, fixed at construction and used as the switch key on every
     * call.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point. Example: a call on the renameDraft route reaches the handler built with
     * METHODID_RENAME_DRAFT, so methodId is 8, and the request is cast to RenameFlowDraftRequest
     * and passed to serviceImpl.renameDraft. The casts are unchecked and hold only because
     * bindService pairs each id with the descriptor of matching types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_DELETE_FLOW_DRAFT:
          // Id 0: the cast matches the request marshaller of getDeleteFlowDraftMethod, which
          // produced the object.
          serviceImpl.deleteFlowDraft((com.elverel.domain.content.protobuf.DeleteFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse>) responseObserver);
          // Without the break, control would fall into case 1, whose cast of a
          // DeleteFlowDraftRequest to FindDraftForFlowRequest would throw ClassCastException.
          break;
        case METHODID_FIND_DRAFT_FOR_FLOW:
          serviceImpl.findDraftForFlow((com.elverel.domain.content.protobuf.FindDraftForFlowRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.FindDraftForFlowResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_CONNECTION_KEYCHAINS:
          serviceImpl.getFlowConnectionKeychains((com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_DRAFT:
          // Ids 3 and 15 cast to the same GetFlowDraftRequest type but call different service
          // methods.
          serviceImpl.getFlowDraft((com.elverel.domain.content.protobuf.GetFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowDraftResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_KEYCHAIN_CONNECTION:
          serviceImpl.getFlowKeychainConnection((com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse>) responseObserver);
          break;
        case METHODID_GET_OR_CREATE_FLOW_DRAFT:
          serviceImpl.getOrCreateFlowDraft((com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse>) responseObserver);
          break;
        case METHODID_GET_CONNECTION_MAP_FOR_FLOW:
          serviceImpl.getConnectionMapForFlow((com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse>) responseObserver);
          break;
        case METHODID_PUBLISH_FLOW_DRAFT:
          serviceImpl.publishFlowDraft((com.elverel.domain.content.protobuf.PublishFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.PublishFlowDraftResponse>) responseObserver);
          break;
        case METHODID_RENAME_DRAFT:
          // Id 8 calls renameDraft with a RenameFlowDraftRequest.
          serviceImpl.renameDraft((com.elverel.domain.content.protobuf.RenameFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RenameFlowDraftResponse>) responseObserver);
          break;
        case METHODID_SAVE_FLOW_DRAFT:
          serviceImpl.saveFlowDraft((com.elverel.domain.content.protobuf.SaveFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SaveFlowDraftResponse>) responseObserver);
          break;
        case METHODID_GET_DOWNLOAD_URL:
          serviceImpl.getDownloadUrl((com.elverel.domain.content.protobuf.GetDownloadUrlRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetDownloadUrlResponse>) responseObserver);
          break;
        case METHODID_SESSION_CREATED_FOR_DRAFT:
          serviceImpl.sessionCreatedForDraft((com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse>) responseObserver);
          break;
        case METHODID_GET_ENCRYPTION_KEY:
          serviceImpl.getEncryptionKey((com.elverel.domain.content.protobuf.GetEncryptionKeyRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse>) responseObserver);
          break;
        case METHODID_ENCRYPT_HYPER_FILE:
          serviceImpl.encryptHyperFile((com.elverel.domain.content.protobuf.EncryptHyperFileRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.EncryptHyperFileResponse>) responseObserver);
          break;
        case METHODID_SESSION_REMOVED_FOR_DRAFT_ADMIN:
          serviceImpl.sessionRemovedForDraftAdmin((com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_DRAFT_ADMIN:
          // Id 15 reuses GetFlowDraftRequest and GetFlowDraftResponse from id 3.
          serviceImpl.getFlowDraftAdmin((com.elverel.domain.content.protobuf.GetFlowDraftRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowDraftResponse>) responseObserver);
          break;
        case METHODID_DELETE_PACKAGED_FILES_ADMIN:
          serviceImpl.deletePackagedFilesAdmin((com.elverel.domain.content.protobuf.DeletePackagedFilesRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse>) responseObserver);
          break;
        // Reached only by a handler built with an id outside 0 to 16. bindService passes only the
        // seventeen constants, so hitting this means the constants and the cases have drifted
        // apart.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point, required by the implemented interfaces. No RPC here streams, and
     * bindService registers every handler through asyncUnaryCall, so this switch has no cases and
     * any call ends in AssertionError.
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
   * Builds the definition a server registers. For each RPC it pairs the cached descriptor with a
   * MethodHandlers carrying the matching id, wrapped by asyncUnaryCall. The builder is seeded with
   * getServiceDescriptor, and its build checks that the methods added match that descriptor's
   * methods, so adding an RPC to one list but not the other fails at build. Each call creates a
   * new definition and new handlers bound to the given service.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // Every descriptor getter returns its cached instance, so these are the same objects that
    // getServiceDescriptor lists.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getDeleteFlowDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.DeleteFlowDraftRequest,
              com.elverel.domain.content.protobuf.DeleteFlowDraftResponse>(
                service, METHODID_DELETE_FLOW_DRAFT)))
        .addMethod(
          getFindDraftForFlowMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.FindDraftForFlowRequest,
              com.elverel.domain.content.protobuf.FindDraftForFlowResponse>(
                service, METHODID_FIND_DRAFT_FOR_FLOW)))
        .addMethod(
          getGetFlowConnectionKeychainsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest,
              com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse>(
                service, METHODID_GET_FLOW_CONNECTION_KEYCHAINS)))
        .addMethod(
          getGetFlowDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowDraftRequest,
              com.elverel.domain.content.protobuf.GetFlowDraftResponse>(
                service, METHODID_GET_FLOW_DRAFT)))
        .addMethod(
          getGetFlowKeychainConnectionMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest,
              com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse>(
                service, METHODID_GET_FLOW_KEYCHAIN_CONNECTION)))
        .addMethod(
          getGetOrCreateFlowDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest,
              com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse>(
                service, METHODID_GET_OR_CREATE_FLOW_DRAFT)))
        .addMethod(
          getGetConnectionMapForFlowMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest,
              com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse>(
                service, METHODID_GET_CONNECTION_MAP_FOR_FLOW)))
        .addMethod(
          getPublishFlowDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.PublishFlowDraftRequest,
              com.elverel.domain.content.protobuf.PublishFlowDraftResponse>(
                service, METHODID_PUBLISH_FLOW_DRAFT)))
        .addMethod(
          getRenameDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.RenameFlowDraftRequest,
              com.elverel.domain.content.protobuf.RenameFlowDraftResponse>(
                service, METHODID_RENAME_DRAFT)))
        .addMethod(
          getSaveFlowDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.SaveFlowDraftRequest,
              com.elverel.domain.content.protobuf.SaveFlowDraftResponse>(
                service, METHODID_SAVE_FLOW_DRAFT)))
        .addMethod(
          getGetDownloadUrlMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetDownloadUrlRequest,
              com.elverel.domain.content.protobuf.GetDownloadUrlResponse>(
                service, METHODID_GET_DOWNLOAD_URL)))
        .addMethod(
          getSessionCreatedForDraftMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest,
              com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse>(
                service, METHODID_SESSION_CREATED_FOR_DRAFT)))
        .addMethod(
          getGetEncryptionKeyMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetEncryptionKeyRequest,
              com.elverel.domain.content.protobuf.GetEncryptionKeyResponse>(
                service, METHODID_GET_ENCRYPTION_KEY)))
        .addMethod(
          getEncryptHyperFileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.EncryptHyperFileRequest,
              com.elverel.domain.content.protobuf.EncryptHyperFileResponse>(
                service, METHODID_ENCRYPT_HYPER_FILE)))
        .addMethod(
          getSessionRemovedForDraftAdminMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest,
              com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse>(
                service, METHODID_SESSION_REMOVED_FOR_DRAFT_ADMIN)))
        .addMethod(
          getGetFlowDraftAdminMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowDraftRequest,
              com.elverel.domain.content.protobuf.GetFlowDraftResponse>(
                service, METHODID_GET_FLOW_DRAFT_ADMIN)))
        .addMethod(
          getDeletePackagedFilesAdminMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.DeletePackagedFilesRequest,
              com.elverel.domain.content.protobuf.DeletePackagedFilesResponse>(
                service, METHODID_DELETE_PACKAGED_FILES_ADMIN)))
        .build();
  }

  /**
   * Base for the schema suppliers. It resolves the proto file descriptor and, inside it, the
   * service named FlowDraftService, so tools reading schema information can reach the definitions
   * behind SERVICE_NAME.
   */
  private static abstract class FlowDraftServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    FlowDraftServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Delegates to FlowDraftServiceOuterClass, whose getDescriptor returns the file descriptor
      // of the proto file.
      return com.elverel.domain.content.protobuf.FlowDraftServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the short name FlowDraftService, not SERVICE_NAME. findServiceByName returns null
      // when the file has no service of that name, and getMethodDescriptor below would then throw
      // NullPointerException.
      return getFileDescriptor().findServiceByName("FlowDraftService");
    }
  }

  /**
   * Service-level supplier attached in getServiceDescriptor; it adds nothing to the base, which
   * already supplies both the file and the service descriptors.
   */
  private static final class FlowDraftServiceFileDescriptorSupplier
      extends FlowDraftServiceBaseDescriptorSupplier {
    FlowDraftServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier attached to each MethodDescriptor; it adds a method lookup on top of the
   * inherited file and service lookups.
   */
  private static final class FlowDraftServiceMethodDescriptorSupplier
      extends FlowDraftServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Bare RPC name as declared in the proto service, such as getFlowDraftAdmin, rather than the
     * full slash-separated route.
     */
    private final String methodName;

    FlowDraftServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves on each call; construction only stores the name, so no proto descriptor is
      // touched until a caller asks for one. Returns null if methodName is not a method of the
      // service.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor, using the same volatile double-checked pattern as the
   * per-RPC caches.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the single ServiceDescriptor that lists all seventeen RPCs, building it on first use.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // One volatile read on the fast path; the local holds the answer for the return.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Same class monitor as the descriptor getters. They are called below while it is held, and
      // reentrancy lets them enter their own synchronized blocks without deadlock.
      synchronized (FlowDraftServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // ServiceDescriptor checks that every added method carries SERVICE_NAME as its service
          // part and that no full name repeats, so a misnamed or duplicated RPC throws here. This
          // list must also match the methods registered in bindService for that definition to
          // build.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new FlowDraftServiceFileDescriptorSupplier())
              .addMethod(getDeleteFlowDraftMethod())
              .addMethod(getFindDraftForFlowMethod())
              .addMethod(getGetFlowConnectionKeychainsMethod())
              .addMethod(getGetFlowDraftMethod())
              .addMethod(getGetFlowKeychainConnectionMethod())
              .addMethod(getGetOrCreateFlowDraftMethod())
              .addMethod(getGetConnectionMapForFlowMethod())
              .addMethod(getPublishFlowDraftMethod())
              .addMethod(getRenameDraftMethod())
              .addMethod(getSaveFlowDraftMethod())
              .addMethod(getGetDownloadUrlMethod())
              .addMethod(getSessionCreatedForDraftMethod())
              .addMethod(getGetEncryptionKeyMethod())
              .addMethod(getEncryptHyperFileMethod())
              .addMethod(getSessionRemovedForDraftAdminMethod())
              .addMethod(getGetFlowDraftAdminMethod())
              .addMethod(getDeletePackagedFilesAdminMethod())
              .build();
        }
      }
    }
    // Returns the cached descriptor; every caller after the first receives the same instance.
    return result;
  }
}
