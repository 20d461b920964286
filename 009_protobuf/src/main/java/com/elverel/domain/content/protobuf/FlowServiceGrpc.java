/*
 * Wires the FlowService RPC service, with 27 unary methods, into gRPC for both clients and
 * servers. Each method has a lazily built, cached MethodDescriptor that sets its path, call type
 * and protobuf marshallers. Every stub and the server binding obtain descriptors from those
 * getters, so both sides agree on paths and message types. Clients choose among four stub kinds:
 * callback, ListenableFuture, blocking with unchecked failures, and blocking with checked
 * failures. Each stub turns a typed call into a ClientCalls invocation on a Channel. On the
 * server, bindService pairs each descriptor with a MethodHandlers keyed by an integer id, which
 * dispatches to the matching AsyncService method.
 */
package com.elverel.domain.content.protobuf;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Only static members and nested types live here, and the class has no instance state. Callers use
 * it through static entry points such as FlowServiceGrpc.newBlockingStub(channel) or
 * FlowServiceGrpc.bindService(impl).
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class FlowServiceGrpc {

  /**
   * Private and empty, so nothing outside the class can construct this holder.
   */
  private FlowServiceGrpc() {}

  /**
   * Package-qualified service name ending in ".FlowService". It is the prefix of every method
   * path: with "setFlowName" the path becomes SERVICE_NAME + "/setFlowName". The annotation
   * constants and getServiceDescriptor read it as well. If the peer uses a different name, no path
   * matches, and a gRPC server answers such calls with status UNIMPLEMENTED.
   */
  public static final java.lang.String SERVICE_NAME = "com.elverel.domain.content.protobuf.FlowService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse> getGetAllFlowDataIdsMethod;

  /**
   * Lazily creates and caches the descriptor for getAllFlowDataIds. Every stub and the server
   * binding obtain it here, so client and server share one instance. The annotation's
   * fullMethodName must equal the name passed to generateFullMethodName below. Clients send that
   * string as the call path and the server routes on it. Example:
   * "com.elverel.domain.content.protobuf.FlowService/getAllFlowDataIds".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowDataIds",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse> getGetAllFlowDataIdsMethod() {
    // Reads the volatile field once into a local. Once the descriptor exists, the common path
    // costs a single volatile read and takes no lock.
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse> getGetAllFlowDataIdsMethod;
    // First check, without the lock. A non-null value can only be a fully built descriptor,
    // because the field is volatile and is assigned only after build() has returned.
    if ((getGetAllFlowDataIdsMethod = FlowServiceGrpc.getGetAllFlowDataIdsMethod) == null) {
      // Locks the class object, the same monitor used by every other descriptor getter and by
      // getServiceDescriptor. Java monitors are reentrant, so getServiceDescriptor can call these
      // getters while it already holds the lock.
      synchronized (FlowServiceGrpc.class) {
        // Second check, under the lock. If two threads both saw null, only the first to enter
        // builds. The second finds the field set and reuses it, so every caller receives the same
        // instance.
        if ((getGetAllFlowDataIdsMethod = FlowServiceGrpc.getGetAllFlowDataIdsMethod) == null) {
          // Builds a UNARY descriptor: one request message in, one response out. The marshallers
          // take the message default instances so ProtoUtils can use their parsers to decode
          // incoming bytes. The schema supplier lets reflection look up this method's proto
          // definition by name. The chained assignment writes the static field and the local
          // together, and only after build() completes.
          FlowServiceGrpc.getGetAllFlowDataIdsMethod = getGetAllFlowDataIdsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowDataIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowDataIds"))
              .build();
        }
      }
    }
    // Returns the local rather than re-reading the field, so the caller gets exactly the instance
    // it checked or built, with no second volatile read.
    return getGetAllFlowDataIdsMethod;
  }

  /**
   * Cache for the getAllFlowDataDataIds descriptor. Like every descriptor field here, it is
   * volatile, starts null and is written once, under the class lock, by its own getter. Nothing
   * else assigns it.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse> getGetAllFlowDataDataIdsMethod;

  /**
   * Getter for path SERVICE_NAME + "/getAllFlowDataDataIds", dispatched on the server through
   * method id 1. The request type is GetAllFlowDataDataIdsRequest and the response type is
   * GetAllFlowDataDataIdsResponse. The annotation repeats the values given to the builder, so an
   * edit to one must be mirrored in the other.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowDataDataIds",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse> getGetAllFlowDataDataIdsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse> getGetAllFlowDataDataIdsMethod;
    if ((getGetAllFlowDataDataIdsMethod = FlowServiceGrpc.getGetAllFlowDataDataIdsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetAllFlowDataDataIdsMethod = FlowServiceGrpc.getGetAllFlowDataDataIdsMethod) == null) {
          // The schema supplier receives the bare method name, not the full path. It later
          // resolves that name with findMethodByName against the FlowService proto descriptor, so
          // the name must equal the method name declared in the proto service.
          FlowServiceGrpc.getGetAllFlowDataDataIdsMethod = getGetAllFlowDataDataIdsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowDataDataIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowDataDataIds"))
              .build();
        }
      }
    }
    return getGetAllFlowDataDataIdsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse> getGetAllFlowThumbnailDataIdsMethod;

  /**
   * Path SERVICE_NAME + "/getAllFlowThumbnailDataIds", method id 2. All four stub kinds and
   * bindService call this getter. Whichever runs first, on any thread, triggers the build, and the
   * others reuse the cached object.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowThumbnailDataIds",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse> getGetAllFlowThumbnailDataIdsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse> getGetAllFlowThumbnailDataIdsMethod;
    if ((getGetAllFlowThumbnailDataIdsMethod = FlowServiceGrpc.getGetAllFlowThumbnailDataIdsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetAllFlowThumbnailDataIdsMethod = FlowServiceGrpc.getGetAllFlowThumbnailDataIdsMethod) == null) {
          FlowServiceGrpc.getGetAllFlowThumbnailDataIdsMethod = getGetAllFlowThumbnailDataIdsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowThumbnailDataIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowThumbnailDataIds"))
              .build();
        }
      }
    }
    return getGetAllFlowThumbnailDataIdsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse> getGetAllFlowGraphImageDataIdsMethod;

  /**
   * Path SERVICE_NAME + "/getAllFlowGraphImageDataIds", method id 3. Like every descriptor here,
   * it is built with setSampledToLocalTracing(true), which lets calls on this method be sampled
   * into gRPC's local tracing store.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowGraphImageDataIds",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse> getGetAllFlowGraphImageDataIdsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse> getGetAllFlowGraphImageDataIdsMethod;
    if ((getGetAllFlowGraphImageDataIdsMethod = FlowServiceGrpc.getGetAllFlowGraphImageDataIdsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetAllFlowGraphImageDataIdsMethod = FlowServiceGrpc.getGetAllFlowGraphImageDataIdsMethod) == null) {
          FlowServiceGrpc.getGetAllFlowGraphImageDataIdsMethod = getGetAllFlowGraphImageDataIdsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowGraphImageDataIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowGraphImageDataIds"))
              .build();
        }
      }
    }
    return getGetAllFlowGraphImageDataIdsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowIdsResponse> getGetAllFlowIdsMethod;

  /**
   * Path SERVICE_NAME + "/getAllFlowIds", method id 4. The request marshaller is built from
   * GetAllFlowIdsRequest.getDefaultInstance(). An empty request body on the wire parses to that
   * default instance, because protobuf reads missing fields as their defaults.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowIds",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowIdsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowIdsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowIdsResponse> getGetAllFlowIdsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowIdsResponse> getGetAllFlowIdsMethod;
    if ((getGetAllFlowIdsMethod = FlowServiceGrpc.getGetAllFlowIdsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetAllFlowIdsMethod = FlowServiceGrpc.getGetAllFlowIdsMethod) == null) {
          FlowServiceGrpc.getGetAllFlowIdsMethod = getGetAllFlowIdsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowIdsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowIdsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowIdsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowIds"))
              .build();
        }
      }
    }
    return getGetAllFlowIdsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse> getGetAllFlowModelDataIdsMethod;

  /**
   * Path SERVICE_NAME + "/getAllFlowModelDataIds", method id 5. If two threads call this getter
   * while the field is null, both pass the outer check. The synchronized block lets only one of
   * them build; the other re-reads the field inside the lock and returns the same object.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowModelDataIds",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse> getGetAllFlowModelDataIdsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse> getGetAllFlowModelDataIdsMethod;
    if ((getGetAllFlowModelDataIdsMethod = FlowServiceGrpc.getGetAllFlowModelDataIdsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetAllFlowModelDataIdsMethod = FlowServiceGrpc.getGetAllFlowModelDataIdsMethod) == null) {
          FlowServiceGrpc.getGetAllFlowModelDataIdsMethod = getGetAllFlowModelDataIdsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest, com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowModelDataIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowModelDataIds"))
              .build();
        }
      }
    }
    return getGetAllFlowModelDataIdsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowEventsRequest,
      com.elverel.domain.content.protobuf.GetFlowEventsResponse> getGetFlowEventsMethod;

  /**
   * Path SERVICE_NAME + "/getFlowEvents", method id 6. It is declared UNARY like all the others,
   * so a call yields exactly one GetFlowEventsResponse. The stubs invoke it only through the unary
   * ClientCalls helpers.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowEvents",
      requestType = com.elverel.domain.content.protobuf.GetFlowEventsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowEventsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowEventsRequest,
      com.elverel.domain.content.protobuf.GetFlowEventsResponse> getGetFlowEventsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowEventsRequest, com.elverel.domain.content.protobuf.GetFlowEventsResponse> getGetFlowEventsMethod;
    if ((getGetFlowEventsMethod = FlowServiceGrpc.getGetFlowEventsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowEventsMethod = FlowServiceGrpc.getGetFlowEventsMethod) == null) {
          FlowServiceGrpc.getGetFlowEventsMethod = getGetFlowEventsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowEventsRequest, com.elverel.domain.content.protobuf.GetFlowEventsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowEvents"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowEventsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowEventsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowEvents"))
              .build();
        }
      }
    }
    return getGetFlowEventsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest,
      com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getGetFlowRunSpecContextMethod;

  /**
   * Path SERVICE_NAME + "/getFlowRunSpecContext", method id 7. Its response type,
   * GetFlowRunSpecContextResponse, is also the response type of getFlowRunContext below. The two
   * descriptors are still separate objects with separate paths and cache fields.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowRunSpecContext",
      requestType = com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest,
      com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getGetFlowRunSpecContextMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest, com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getGetFlowRunSpecContextMethod;
    if ((getGetFlowRunSpecContextMethod = FlowServiceGrpc.getGetFlowRunSpecContextMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowRunSpecContextMethod = FlowServiceGrpc.getGetFlowRunSpecContextMethod) == null) {
          FlowServiceGrpc.getGetFlowRunSpecContextMethod = getGetFlowRunSpecContextMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest, com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowRunSpecContext"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowRunSpecContext"))
              .build();
        }
      }
    }
    return getGetFlowRunSpecContextMethod;
  }

  /**
   * Cache for getFlowRunContext. Its generic response parameter is GetFlowRunSpecContextResponse,
   * the same as the field for getFlowRunSpecContext above.
   */
  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunContextRequest,
      com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getGetFlowRunContextMethod;

  /**
   * Path SERVICE_NAME + "/getFlowRunContext", method id 8. The request type is
   * GetFlowRunContextRequest and the response type is GetFlowRunSpecContextResponse, so the
   * response marshaller parses the same message type as getFlowRunSpecContext. The server tells
   * the two calls apart only by path.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowRunContext",
      requestType = com.elverel.domain.content.protobuf.GetFlowRunContextRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunContextRequest,
      com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getGetFlowRunContextMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunContextRequest, com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getGetFlowRunContextMethod;
    if ((getGetFlowRunContextMethod = FlowServiceGrpc.getGetFlowRunContextMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowRunContextMethod = FlowServiceGrpc.getGetFlowRunContextMethod) == null) {
          FlowServiceGrpc.getGetFlowRunContextMethod = getGetFlowRunContextMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowRunContextRequest, com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowRunContext"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowRunContextRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowRunContext"))
              .build();
        }
      }
    }
    return getGetFlowRunContextMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest,
      com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse> getGenerateWorkgroupSessionTokenForFlowOwnerMethod;

  /**
   * Path SERVICE_NAME + "/generateWorkgroupSessionTokenForFlowOwner", method id 9. The path is a
   * plain string, so renaming the method means changing the annotation, the generateFullMethodName
   * argument, the schema-supplier name and the proto declaration together.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "generateWorkgroupSessionTokenForFlowOwner",
      requestType = com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest.class,
      responseType = com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest,
      com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse> getGenerateWorkgroupSessionTokenForFlowOwnerMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest, com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse> getGenerateWorkgroupSessionTokenForFlowOwnerMethod;
    if ((getGenerateWorkgroupSessionTokenForFlowOwnerMethod = FlowServiceGrpc.getGenerateWorkgroupSessionTokenForFlowOwnerMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGenerateWorkgroupSessionTokenForFlowOwnerMethod = FlowServiceGrpc.getGenerateWorkgroupSessionTokenForFlowOwnerMethod) == null) {
          FlowServiceGrpc.getGenerateWorkgroupSessionTokenForFlowOwnerMethod = getGenerateWorkgroupSessionTokenForFlowOwnerMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest, com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "generateWorkgroupSessionTokenForFlowOwner"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("generateWorkgroupSessionTokenForFlowOwner"))
              .build();
        }
      }
    }
    return getGenerateWorkgroupSessionTokenForFlowOwnerMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowModelRequest,
      com.elverel.domain.content.protobuf.GetFlowModelResponse> getGetFlowModelMethod;

  /**
   * Path SERVICE_NAME + "/getFlowModel", method id 10. Worked example: generateFullMethodName
   * joins SERVICE_NAME and "getFlowModel" with a slash. The result is the package-qualified
   * FlowService name followed by "/getFlowModel", the same string the annotation builds with '/'.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowModel",
      requestType = com.elverel.domain.content.protobuf.GetFlowModelRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowModelResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowModelRequest,
      com.elverel.domain.content.protobuf.GetFlowModelResponse> getGetFlowModelMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowModelRequest, com.elverel.domain.content.protobuf.GetFlowModelResponse> getGetFlowModelMethod;
    if ((getGetFlowModelMethod = FlowServiceGrpc.getGetFlowModelMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowModelMethod = FlowServiceGrpc.getGetFlowModelMethod) == null) {
          FlowServiceGrpc.getGetFlowModelMethod = getGetFlowModelMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowModelRequest, com.elverel.domain.content.protobuf.GetFlowModelResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowModel"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowModelRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowModelResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowModel"))
              .build();
        }
      }
    }
    return getGetFlowModelMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RequestFlowModelRequest,
      com.elverel.domain.content.protobuf.RequestFlowModelResponse> getRequestFlowModelMethod;

  /**
   * Path SERVICE_NAME + "/requestFlowModel", method id 11. This is a separate method from
   * getFlowModel, with its own messages RequestFlowModelRequest and RequestFlowModelResponse, its
   * own cache field and its own switch arm.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "requestFlowModel",
      requestType = com.elverel.domain.content.protobuf.RequestFlowModelRequest.class,
      responseType = com.elverel.domain.content.protobuf.RequestFlowModelResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RequestFlowModelRequest,
      com.elverel.domain.content.protobuf.RequestFlowModelResponse> getRequestFlowModelMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RequestFlowModelRequest, com.elverel.domain.content.protobuf.RequestFlowModelResponse> getRequestFlowModelMethod;
    if ((getRequestFlowModelMethod = FlowServiceGrpc.getRequestFlowModelMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getRequestFlowModelMethod = FlowServiceGrpc.getRequestFlowModelMethod) == null) {
          FlowServiceGrpc.getRequestFlowModelMethod = getRequestFlowModelMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.RequestFlowModelRequest, com.elverel.domain.content.protobuf.RequestFlowModelResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "requestFlowModel"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.RequestFlowModelRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.RequestFlowModelResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("requestFlowModel"))
              .build();
        }
      }
    }
    return getRequestFlowModelMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowByLuidRequest,
      com.elverel.domain.content.protobuf.GetFlowByLuidResponse> getGetFlowByLuidMethod;

  /**
   * Path SERVICE_NAME + "/getFlowByLuid", method id 12. Once built, the cached descriptor is
   * shared by every thread, channel and stub in the process; no getter creates a second one.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowByLuid",
      requestType = com.elverel.domain.content.protobuf.GetFlowByLuidRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowByLuidResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowByLuidRequest,
      com.elverel.domain.content.protobuf.GetFlowByLuidResponse> getGetFlowByLuidMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowByLuidRequest, com.elverel.domain.content.protobuf.GetFlowByLuidResponse> getGetFlowByLuidMethod;
    if ((getGetFlowByLuidMethod = FlowServiceGrpc.getGetFlowByLuidMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowByLuidMethod = FlowServiceGrpc.getGetFlowByLuidMethod) == null) {
          FlowServiceGrpc.getGetFlowByLuidMethod = getGetFlowByLuidMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowByLuidRequest, com.elverel.domain.content.protobuf.GetFlowByLuidResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowByLuid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowByLuidRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowByLuidResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowByLuid"))
              .build();
        }
      }
    }
    return getGetFlowByLuidMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SetFlowNameRequest,
      com.elverel.domain.content.protobuf.SetFlowNameResponse> getSetFlowNameMethod;

  /**
   * Path SERVICE_NAME + "/setFlowName", method id 13. Like every descriptor here, the builder sets
   * neither an idempotent nor a safe flag, so gRPC handles this call with default unary semantics.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "setFlowName",
      requestType = com.elverel.domain.content.protobuf.SetFlowNameRequest.class,
      responseType = com.elverel.domain.content.protobuf.SetFlowNameResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SetFlowNameRequest,
      com.elverel.domain.content.protobuf.SetFlowNameResponse> getSetFlowNameMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SetFlowNameRequest, com.elverel.domain.content.protobuf.SetFlowNameResponse> getSetFlowNameMethod;
    if ((getSetFlowNameMethod = FlowServiceGrpc.getSetFlowNameMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getSetFlowNameMethod = FlowServiceGrpc.getSetFlowNameMethod) == null) {
          FlowServiceGrpc.getSetFlowNameMethod = getSetFlowNameMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.SetFlowNameRequest, com.elverel.domain.content.protobuf.SetFlowNameResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "setFlowName"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SetFlowNameRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SetFlowNameResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("setFlowName"))
              .build();
        }
      }
    }
    return getSetFlowNameMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetTotalFlowCountRequest,
      com.elverel.domain.content.protobuf.GetTotalFlowCountResponse> getGetTotalFlowCountMethod;

  /**
   * Path SERVICE_NAME + "/getTotalFlowCount", method id 14. Both marshallers come from ProtoUtils,
   * which serializes messages in the protobuf binary wire format and parses them with the default
   * instance's parser.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getTotalFlowCount",
      requestType = com.elverel.domain.content.protobuf.GetTotalFlowCountRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetTotalFlowCountResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetTotalFlowCountRequest,
      com.elverel.domain.content.protobuf.GetTotalFlowCountResponse> getGetTotalFlowCountMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetTotalFlowCountRequest, com.elverel.domain.content.protobuf.GetTotalFlowCountResponse> getGetTotalFlowCountMethod;
    if ((getGetTotalFlowCountMethod = FlowServiceGrpc.getGetTotalFlowCountMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetTotalFlowCountMethod = FlowServiceGrpc.getGetTotalFlowCountMethod) == null) {
          FlowServiceGrpc.getGetTotalFlowCountMethod = getGetTotalFlowCountMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetTotalFlowCountRequest, com.elverel.domain.content.protobuf.GetTotalFlowCountResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getTotalFlowCount"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetTotalFlowCountRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetTotalFlowCountResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getTotalFlowCount"))
              .build();
        }
      }
    }
    return getGetTotalFlowCountMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest,
      com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse> getGetFlowOutputStepsMethod;

  /**
   * Path SERVICE_NAME + "/getFlowOutputSteps", method id 15. Each getter returns a descriptor
   * typed with its own request and response generics. That typing is what lets the stubs below
   * return concrete response types without casts.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowOutputSteps",
      requestType = com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest,
      com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse> getGetFlowOutputStepsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest, com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse> getGetFlowOutputStepsMethod;
    if ((getGetFlowOutputStepsMethod = FlowServiceGrpc.getGetFlowOutputStepsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowOutputStepsMethod = FlowServiceGrpc.getGetFlowOutputStepsMethod) == null) {
          FlowServiceGrpc.getGetFlowOutputStepsMethod = getGetFlowOutputStepsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest, com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowOutputSteps"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowOutputSteps"))
              .build();
        }
      }
    }
    return getGetFlowOutputStepsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest,
      com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse> getGetFlowConnectionsEmbedModeMetadataMethod;

  /**
   * Path SERVICE_NAME + "/getFlowConnectionsEmbedModeMetadata", method id 16. It reads metadata,
   * while setFlowConnectionsEmbedMode (id 17) below writes the setting. The two share no message
   * types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowConnectionsEmbedModeMetadata",
      requestType = com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest,
      com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse> getGetFlowConnectionsEmbedModeMetadataMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest, com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse> getGetFlowConnectionsEmbedModeMetadataMethod;
    if ((getGetFlowConnectionsEmbedModeMetadataMethod = FlowServiceGrpc.getGetFlowConnectionsEmbedModeMetadataMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowConnectionsEmbedModeMetadataMethod = FlowServiceGrpc.getGetFlowConnectionsEmbedModeMetadataMethod) == null) {
          FlowServiceGrpc.getGetFlowConnectionsEmbedModeMetadataMethod = getGetFlowConnectionsEmbedModeMetadataMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest, com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowConnectionsEmbedModeMetadata"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowConnectionsEmbedModeMetadata"))
              .build();
        }
      }
    }
    return getGetFlowConnectionsEmbedModeMetadataMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest,
      com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse> getSetFlowConnectionsEmbedModeMethod;

  /**
   * Path SERVICE_NAME + "/setFlowConnectionsEmbedMode", method id 17. The getter never returns
   * null: when the field is null on entry, the builder path runs before the return.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "setFlowConnectionsEmbedMode",
      requestType = com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest.class,
      responseType = com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest,
      com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse> getSetFlowConnectionsEmbedModeMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest, com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse> getSetFlowConnectionsEmbedModeMethod;
    if ((getSetFlowConnectionsEmbedModeMethod = FlowServiceGrpc.getSetFlowConnectionsEmbedModeMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getSetFlowConnectionsEmbedModeMethod = FlowServiceGrpc.getSetFlowConnectionsEmbedModeMethod) == null) {
          FlowServiceGrpc.getSetFlowConnectionsEmbedModeMethod = getSetFlowConnectionsEmbedModeMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest, com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "setFlowConnectionsEmbedMode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("setFlowConnectionsEmbedMode"))
              .build();
        }
      }
    }
    return getSetFlowConnectionsEmbedModeMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowParametersRequest,
      com.elverel.domain.content.protobuf.GetFlowParametersResponse> getGetFlowParametersMethod;

  /**
   * Path SERVICE_NAME + "/getFlowParameters", method id 18. build() runs inside the lock. If it
   * throws, the exception reaches this caller and the field stays null, so a later call tries the
   * build again.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowParameters",
      requestType = com.elverel.domain.content.protobuf.GetFlowParametersRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowParametersResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowParametersRequest,
      com.elverel.domain.content.protobuf.GetFlowParametersResponse> getGetFlowParametersMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowParametersRequest, com.elverel.domain.content.protobuf.GetFlowParametersResponse> getGetFlowParametersMethod;
    if ((getGetFlowParametersMethod = FlowServiceGrpc.getGetFlowParametersMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowParametersMethod = FlowServiceGrpc.getGetFlowParametersMethod) == null) {
          FlowServiceGrpc.getGetFlowParametersMethod = getGetFlowParametersMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowParametersRequest, com.elverel.domain.content.protobuf.GetFlowParametersResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowParameters"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowParametersRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowParametersResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowParameters"))
              .build();
        }
      }
    }
    return getGetFlowParametersMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse> getGetAllFlowRunAttachmentsMethod;

  /**
   * Path SERVICE_NAME + "/getAllFlowRunAttachments", method id 19. Each method has its own
   * volatile field, so building this descriptor builds no other. Only getServiceDescriptor and
   * bindService force all 27 at once.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getAllFlowRunAttachments",
      requestType = com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest,
      com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse> getGetAllFlowRunAttachmentsMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest, com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse> getGetAllFlowRunAttachmentsMethod;
    if ((getGetAllFlowRunAttachmentsMethod = FlowServiceGrpc.getGetAllFlowRunAttachmentsMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetAllFlowRunAttachmentsMethod = FlowServiceGrpc.getGetAllFlowRunAttachmentsMethod) == null) {
          FlowServiceGrpc.getGetAllFlowRunAttachmentsMethod = getGetAllFlowRunAttachmentsMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest, com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getAllFlowRunAttachments"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getAllFlowRunAttachments"))
              .build();
        }
      }
    }
    return getGetAllFlowRunAttachmentsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowSchemaRequest,
      com.elverel.domain.content.protobuf.GetFlowSchemaResponse> getGetFlowSchemaMethod;

  /**
   * Path SERVICE_NAME + "/getFlowSchema", method id 20. The schema supplier created here does not
   * cache anything: it resolves its proto MethodDescriptor again on each getMethodDescriptor call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowSchema",
      requestType = com.elverel.domain.content.protobuf.GetFlowSchemaRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowSchemaResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowSchemaRequest,
      com.elverel.domain.content.protobuf.GetFlowSchemaResponse> getGetFlowSchemaMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowSchemaRequest, com.elverel.domain.content.protobuf.GetFlowSchemaResponse> getGetFlowSchemaMethod;
    if ((getGetFlowSchemaMethod = FlowServiceGrpc.getGetFlowSchemaMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowSchemaMethod = FlowServiceGrpc.getGetFlowSchemaMethod) == null) {
          FlowServiceGrpc.getGetFlowSchemaMethod = getGetFlowSchemaMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowSchemaRequest, com.elverel.domain.content.protobuf.GetFlowSchemaResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowSchema"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowSchemaRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowSchemaResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowSchema"))
              .build();
        }
      }
    }
    return getGetFlowSchemaMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.CopyFlowRequest,
      com.elverel.domain.content.protobuf.CopyFlowResponse> getCopyFlowMethod;

  /**
   * Path SERVICE_NAME + "/copyFlow", method id 21. CopyFlowRequest and CopyFlowResponse appear in
   * the annotation, the builder generics, both marshallers and the handler cast for id 21. All
   * five places must agree.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "copyFlow",
      requestType = com.elverel.domain.content.protobuf.CopyFlowRequest.class,
      responseType = com.elverel.domain.content.protobuf.CopyFlowResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.CopyFlowRequest,
      com.elverel.domain.content.protobuf.CopyFlowResponse> getCopyFlowMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.CopyFlowRequest, com.elverel.domain.content.protobuf.CopyFlowResponse> getCopyFlowMethod;
    if ((getCopyFlowMethod = FlowServiceGrpc.getCopyFlowMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getCopyFlowMethod = FlowServiceGrpc.getCopyFlowMethod) == null) {
          FlowServiceGrpc.getCopyFlowMethod = getCopyFlowMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.CopyFlowRequest, com.elverel.domain.content.protobuf.CopyFlowResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "copyFlow"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.CopyFlowRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.CopyFlowResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("copyFlow"))
              .build();
        }
      }
    }
    return getCopyFlowMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.PublishFlowRequest,
      com.elverel.domain.content.protobuf.PublishFlowResponse> getPublishFlowMethod;

  /**
   * Path SERVICE_NAME + "/publishFlow", method id 22. The request marshaller decodes
   * PublishFlowRequest on the server and encodes it on the client. The response marshaller does
   * the reverse for PublishFlowResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "publishFlow",
      requestType = com.elverel.domain.content.protobuf.PublishFlowRequest.class,
      responseType = com.elverel.domain.content.protobuf.PublishFlowResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.PublishFlowRequest,
      com.elverel.domain.content.protobuf.PublishFlowResponse> getPublishFlowMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.PublishFlowRequest, com.elverel.domain.content.protobuf.PublishFlowResponse> getPublishFlowMethod;
    if ((getPublishFlowMethod = FlowServiceGrpc.getPublishFlowMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getPublishFlowMethod = FlowServiceGrpc.getPublishFlowMethod) == null) {
          FlowServiceGrpc.getPublishFlowMethod = getPublishFlowMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.PublishFlowRequest, com.elverel.domain.content.protobuf.PublishFlowResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "publishFlow"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.PublishFlowRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.PublishFlowResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("publishFlow"))
              .build();
        }
      }
    }
    return getPublishFlowMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeleteFlowRequest,
      com.elverel.domain.content.protobuf.DeleteFlowResponse> getDeleteFlowMethod;

  /**
   * Path SERVICE_NAME + "/deleteFlow", method id 23. The server registers this descriptor in
   * bindService next to a handler built with the same id, which is how an incoming deleteFlow call
   * reaches serviceImpl.deleteFlow.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deleteFlow",
      requestType = com.elverel.domain.content.protobuf.DeleteFlowRequest.class,
      responseType = com.elverel.domain.content.protobuf.DeleteFlowResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeleteFlowRequest,
      com.elverel.domain.content.protobuf.DeleteFlowResponse> getDeleteFlowMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.DeleteFlowRequest, com.elverel.domain.content.protobuf.DeleteFlowResponse> getDeleteFlowMethod;
    if ((getDeleteFlowMethod = FlowServiceGrpc.getDeleteFlowMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getDeleteFlowMethod = FlowServiceGrpc.getDeleteFlowMethod) == null) {
          FlowServiceGrpc.getDeleteFlowMethod = getDeleteFlowMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.DeleteFlowRequest, com.elverel.domain.content.protobuf.DeleteFlowResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "deleteFlow"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.DeleteFlowRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.DeleteFlowResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("deleteFlow"))
              .build();
        }
      }
    }
    return getDeleteFlowMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RunFlowRequest,
      com.elverel.domain.content.protobuf.RunFlowResponse> getRunFlowMethod;

  /**
   * Path SERVICE_NAME + "/runFlow", method id 24. Its descriptor object is the one the server uses
   * to route the call, in the order traced in the comment on the method id constants below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "runFlow",
      requestType = com.elverel.domain.content.protobuf.RunFlowRequest.class,
      responseType = com.elverel.domain.content.protobuf.RunFlowResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RunFlowRequest,
      com.elverel.domain.content.protobuf.RunFlowResponse> getRunFlowMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.RunFlowRequest, com.elverel.domain.content.protobuf.RunFlowResponse> getRunFlowMethod;
    if ((getRunFlowMethod = FlowServiceGrpc.getRunFlowMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getRunFlowMethod = FlowServiceGrpc.getRunFlowMethod) == null) {
          FlowServiceGrpc.getRunFlowMethod = getRunFlowMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.RunFlowRequest, com.elverel.domain.content.protobuf.RunFlowResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "runFlow"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.RunFlowRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.RunFlowResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("runFlow"))
              .build();
        }
      }
    }
    return getRunFlowMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunStatusRequest,
      com.elverel.domain.content.protobuf.GetFlowRunStatusResponse> getGetFlowRunStatusMethod;

  /**
   * Path SERVICE_NAME + "/getFlowRunStatus", method id 25. The descriptor is plain unary, so a
   * caller that wants repeated status reads must issue repeated calls, each with its own request
   * and response.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getFlowRunStatus",
      requestType = com.elverel.domain.content.protobuf.GetFlowRunStatusRequest.class,
      responseType = com.elverel.domain.content.protobuf.GetFlowRunStatusResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunStatusRequest,
      com.elverel.domain.content.protobuf.GetFlowRunStatusResponse> getGetFlowRunStatusMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.GetFlowRunStatusRequest, com.elverel.domain.content.protobuf.GetFlowRunStatusResponse> getGetFlowRunStatusMethod;
    if ((getGetFlowRunStatusMethod = FlowServiceGrpc.getGetFlowRunStatusMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getGetFlowRunStatusMethod = FlowServiceGrpc.getGetFlowRunStatusMethod) == null) {
          FlowServiceGrpc.getGetFlowRunStatusMethod = getGetFlowRunStatusMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.GetFlowRunStatusRequest, com.elverel.domain.content.protobuf.GetFlowRunStatusResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getFlowRunStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowRunStatusRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.GetFlowRunStatusResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("getFlowRunStatus"))
              .build();
        }
      }
    }
    return getGetFlowRunStatusMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.CancelFlowRunJobRequest,
      com.elverel.domain.content.protobuf.CancelFlowRunJobResponse> getCancelFlowRunJobMethod;

  /**
   * Path SERVICE_NAME + "/cancelFlowRunJob", method id 26, the highest id. A new method would take
   * id 27 and need a descriptor getter, an id constant, a switch arm, a bindService entry and a
   * getServiceDescriptor entry.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "cancelFlowRunJob",
      requestType = com.elverel.domain.content.protobuf.CancelFlowRunJobRequest.class,
      responseType = com.elverel.domain.content.protobuf.CancelFlowRunJobResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.CancelFlowRunJobRequest,
      com.elverel.domain.content.protobuf.CancelFlowRunJobResponse> getCancelFlowRunJobMethod() {
    io.grpc.MethodDescriptor<com.elverel.domain.content.protobuf.CancelFlowRunJobRequest, com.elverel.domain.content.protobuf.CancelFlowRunJobResponse> getCancelFlowRunJobMethod;
    if ((getCancelFlowRunJobMethod = FlowServiceGrpc.getCancelFlowRunJobMethod) == null) {
      synchronized (FlowServiceGrpc.class) {
        if ((getCancelFlowRunJobMethod = FlowServiceGrpc.getCancelFlowRunJobMethod) == null) {
          FlowServiceGrpc.getCancelFlowRunJobMethod = getCancelFlowRunJobMethod =
              io.grpc.MethodDescriptor.<com.elverel.domain.content.protobuf.CancelFlowRunJobRequest, com.elverel.domain.content.protobuf.CancelFlowRunJobResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "cancelFlowRunJob"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.CancelFlowRunJobRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.elverel.domain.content.protobuf.CancelFlowRunJobResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowServiceMethodDescriptorSupplier("cancelFlowRunJob"))
              .build();
        }
      }
    }
    return getCancelFlowRunJobMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static FlowServiceStub newStub(io.grpc.Channel channel) {
    // Anonymous StubFactory whose newStub can reach the private constructor. AbstractStub.newStub
    // uses it to create the first instance with default CallOptions, so no deadline or other
    // option is set until the caller adds one with a with... method.
    io.grpc.stub.AbstractStub.StubFactory<FlowServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowServiceStub>() {
        @java.lang.Override
        public FlowServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowServiceStub(channel, callOptions);
        }
      };
    // Returns a callback-style stub: each of its methods starts the call, returns immediately and
    // delivers the result to a StreamObserver.
    return FlowServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static FlowServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub, but it produces FlowServiceFutureStub, whose methods return
    // ListenableFuture values.
    io.grpc.stub.AbstractStub.StubFactory<FlowServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowServiceFutureStub>() {
        @java.lang.Override
        public FlowServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowServiceFutureStub(channel, callOptions);
        }
      };
    return FlowServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static FlowServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for FlowServiceBlockingStub, whose methods wait for the response and report a non-OK
    // status as an unchecked StatusRuntimeException.
    io.grpc.stub.AbstractStub.StubFactory<FlowServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowServiceBlockingStub>() {
        @java.lang.Override
        public FlowServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowServiceBlockingStub(channel, callOptions);
        }
      };
    return FlowServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub whose calls throw StatusException on failure
   */
  public static FlowServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Factory for FlowServiceBlockingV2Stub, whose methods also wait but declare the checked
    // StatusException, so the compiler makes callers handle failure.
    io.grpc.stub.AbstractStub.StubFactory<FlowServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FlowServiceBlockingV2Stub>() {
        @java.lang.Override
        public FlowServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FlowServiceBlockingV2Stub(channel, callOptions);
        }
      };
    return FlowServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * <pre>
   * FlowService defines gRPC methods for flow management
   * </pre>
   */
  public interface AsyncService {

    /**
     * <pre>
     * getAllFlowDataIds gets the ids of all data for all flows
     * </pre>
     */
    default void getAllFlowDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse> responseObserver) {
      // Default body: asyncUnimplementedUnaryCall ends the call through responseObserver with
      // status UNIMPLEMENTED, naming this method. An implementation may therefore override only
      // the methods it serves, and clients of the rest get that status.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowDataIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getAllFlowDataDataIds gets the data ids for all flows
     * </pre>
     */
    default void getAllFlowDataDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse> responseObserver) {
      // The descriptor getter runs here too, so even a method that is never overridden builds and
      // caches its descriptor the first time it is called.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowDataDataIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getAllFlowThumbnailDataIds gets the ids of all thumbnails for all flows
     * </pre>
     */
    default void getAllFlowThumbnailDataIds(com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowThumbnailDataIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getAllFlowGraphImageDataIds gets the ids of all graph images for all flows
     * </pre>
     */
    default void getAllFlowGraphImageDataIds(com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowGraphImageDataIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getAllFlowIds gets the ids of all flows
     * </pre>
     */
    default void getAllFlowIds(com.elverel.domain.content.protobuf.GetAllFlowIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowIdsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getAllFlowModelDataIds gets the ids of all models for all flows
     * </pre>
     */
    default void getAllFlowModelDataIds(com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowModelDataIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowEvents gets the events for a subscription on flows.
     * </pre>
     */
    default void getFlowEvents(com.elverel.domain.content.protobuf.GetFlowEventsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowEventsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowEventsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowRunSpecContext gets the context for a flow run spec.
     * </pre>
     */
    default void getFlowRunSpecContext(com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowRunSpecContextMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowRunContext gets the context for a flow execution.
     * </pre>
     */
    default void getFlowRunContext(com.elverel.domain.content.protobuf.GetFlowRunContextRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> responseObserver) {
      // The observer is typed for GetFlowRunSpecContextResponse, matching the response type that
      // getGetFlowRunContextMethod declares for this path.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowRunContextMethod(), responseObserver);
    }

    /**
     * <pre>
     * generateWorkgroupSessionTokenForFlowOwner creates a session token with the content-owner of a flow.
     * </pre>
     */
    default void generateWorkgroupSessionTokenForFlowOwner(com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGenerateWorkgroupSessionTokenForFlowOwnerMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowModel gets the flow model for a flow
     * </pre>
     */
    default void getFlowModel(com.elverel.domain.content.protobuf.GetFlowModelRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowModelResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowModelMethod(), responseObserver);
    }

    /**
     * <pre>
     * requestFlowModel requests the flow model for a flow
     * </pre>
     */
    default void requestFlowModel(com.elverel.domain.content.protobuf.RequestFlowModelRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RequestFlowModelResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRequestFlowModelMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowByLuid gets the flow with the given luid
     * </pre>
     */
    default void getFlowByLuid(com.elverel.domain.content.protobuf.GetFlowByLuidRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowByLuidResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowByLuidMethod(), responseObserver);
    }

    /**
     * <pre>
     * setFlowName sets the flow with the given luid's name
     * </pre>
     */
    default void setFlowName(com.elverel.domain.content.protobuf.SetFlowNameRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SetFlowNameResponse> responseObserver) {
      // An override receives a request already parsed by the descriptor's request marshaller. It
      // must not assume the message carries any field the client left unset, because unset fields
      // read as protobuf defaults.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetFlowNameMethod(), responseObserver);
    }

    /**
     * <pre>
     * getTotalFlowCount gets the total number of flows including all sites
     * </pre>
     */
    default void getTotalFlowCount(com.elverel.domain.content.protobuf.GetTotalFlowCountRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetTotalFlowCountResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetTotalFlowCountMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowOutputSteps gets all output steps of a flow
     * </pre>
     */
    default void getFlowOutputSteps(com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowOutputStepsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowConnectionsEmbedModeMetadata returns embed mode metadata for connections of a flow.
     * </pre>
     */
    default void getFlowConnectionsEmbedModeMetadata(com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowConnectionsEmbedModeMetadataMethod(), responseObserver);
    }

    /**
     * <pre>
     * setFlowConnectionsEmbedMode sets setting of a flow-connection setting for the specified flow luid.
     * </pre>
     */
    default void setFlowConnectionsEmbedMode(com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetFlowConnectionsEmbedModeMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowParameters returns all of the parameters for the flow with the given luid
     * </pre>
     */
    default void getFlowParameters(com.elverel.domain.content.protobuf.GetFlowParametersRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowParametersResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowParametersMethod(), responseObserver);
    }

    /**
     * <pre>
     * getAllFlowRunAttachments gets all flow run attachments.
     * </pre>
     */
    default void getAllFlowRunAttachments(com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllFlowRunAttachmentsMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowSchema returns the schema of the latest available data for a flow's steps
     * </pre>
     */
    default void getFlowSchema(com.elverel.domain.content.protobuf.GetFlowSchemaRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowSchemaResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowSchemaMethod(), responseObserver);
    }

    /**
     * <pre>
     * copyFlow copies a flow on the server
     * </pre>
     */
    default void copyFlow(com.elverel.domain.content.protobuf.CopyFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.CopyFlowResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCopyFlowMethod(), responseObserver);
    }

    /**
     * <pre>
     * publishFlow publishes a flow on the server
     * </pre>
     */
    default void publishFlow(com.elverel.domain.content.protobuf.PublishFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.PublishFlowResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPublishFlowMethod(), responseObserver);
    }

    /**
     * <pre>
     * deleteFlow deletes a flow
     * </pre>
     */
    default void deleteFlow(com.elverel.domain.content.protobuf.DeleteFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeleteFlowResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteFlowMethod(), responseObserver);
    }

    /**
     * <pre>
     * runFlow runs a flow from a specific workgroup acting as the flow owner
     * </pre>
     */
    default void runFlow(com.elverel.domain.content.protobuf.RunFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RunFlowResponse> responseObserver) {
      // Overrides must finish responseObserver exactly once: either onNext with one
      // RunFlowResponse followed by onCompleted, or onError with a status. This matches the UNARY
      // type set in the descriptor.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRunFlowMethod(), responseObserver);
    }

    /**
     * <pre>
     * getFlowRunStatus fetches the status of a flow run
     * </pre>
     */
    default void getFlowRunStatus(com.elverel.domain.content.protobuf.GetFlowRunStatusRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunStatusResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFlowRunStatusMethod(), responseObserver);
    }

    /**
     * <pre>
     * cancelFlowRunJob cancels a flow run job
     * </pre>
     */
    default void cancelFlowRunJob(com.elverel.domain.content.protobuf.CancelFlowRunJobRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.CancelFlowRunJobResponse> responseObserver) {
      // cancelFlowRunJob is the last default method and corresponds to id 26 in the dispatch
      // switch below.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCancelFlowRunJobMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service FlowService.
   * <pre>
   * FlowService defines gRPC methods for flow management
   * </pre>
   */
  public static abstract class FlowServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses cannot change how they are bound. It passes this object to the static
     * bindService, which registers all 27 methods with handlers that call back into the overridden
     * or default methods.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return FlowServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service FlowService.
   * <pre>
   * FlowService defines gRPC methods for flow management
   * </pre>
   */
  public static final class FlowServiceStub
      extends io.grpc.stub.AbstractAsyncStub<FlowServiceStub> {
    /**
     * Private: instances come only from FlowServiceGrpc.newStub or from build() when a caller
     * derives a stub with changed options.
     */
    private FlowServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub's with... methods, such as withDeadlineAfter, call this to make a copy with the
     * changed CallOptions on the same channel. The original stub stays as it was.
     */
    @java.lang.Override
    protected FlowServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * getAllFlowDataIds gets the ids of all data for all flows
     * </pre>
     */
    public void getAllFlowDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse> responseObserver) {
      // Creates a new ClientCall with the stub's current options and starts it with the single
      // request. The observer then gets onNext once followed by onCompleted, or onError with the
      // failing status. This method does not wait for the call to finish.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowDataIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getAllFlowDataDataIds gets the data ids for all flows
     * </pre>
     */
    public void getAllFlowDataDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse> responseObserver) {
      // Each method builds a fresh ClientCall from getChannel(), so calls on one stub are
      // independent and can run concurrently.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowDataDataIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getAllFlowThumbnailDataIds gets the ids of all thumbnails for all flows
     * </pre>
     */
    public void getAllFlowThumbnailDataIds(com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowThumbnailDataIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getAllFlowGraphImageDataIds gets the ids of all graph images for all flows
     * </pre>
     */
    public void getAllFlowGraphImageDataIds(com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowGraphImageDataIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getAllFlowIds gets the ids of all flows
     * </pre>
     */
    public void getAllFlowIds(com.elverel.domain.content.protobuf.GetAllFlowIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowIdsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getAllFlowModelDataIds gets the ids of all models for all flows
     * </pre>
     */
    public void getAllFlowModelDataIds(com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowModelDataIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowEvents gets the events for a subscription on flows.
     * </pre>
     */
    public void getFlowEvents(com.elverel.domain.content.protobuf.GetFlowEventsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowEventsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowEventsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowRunSpecContext gets the context for a flow run spec.
     * </pre>
     */
    public void getFlowRunSpecContext(com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowRunSpecContextMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowRunContext gets the context for a flow execution.
     * </pre>
     */
    public void getFlowRunContext(com.elverel.domain.content.protobuf.GetFlowRunContextRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> responseObserver) {
      // Uses the getFlowRunContext descriptor, so the observer receives
      // GetFlowRunSpecContextResponse messages even though the request is a
      // GetFlowRunContextRequest.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowRunContextMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * generateWorkgroupSessionTokenForFlowOwner creates a session token with the content-owner of a flow.
     * </pre>
     */
    public void generateWorkgroupSessionTokenForFlowOwner(com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGenerateWorkgroupSessionTokenForFlowOwnerMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowModel gets the flow model for a flow
     * </pre>
     */
    public void getFlowModel(com.elverel.domain.content.protobuf.GetFlowModelRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowModelResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowModelMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * requestFlowModel requests the flow model for a flow
     * </pre>
     */
    public void requestFlowModel(com.elverel.domain.content.protobuf.RequestFlowModelRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RequestFlowModelResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRequestFlowModelMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowByLuid gets the flow with the given luid
     * </pre>
     */
    public void getFlowByLuid(com.elverel.domain.content.protobuf.GetFlowByLuidRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowByLuidResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowByLuidMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * setFlowName sets the flow with the given luid's name
     * </pre>
     */
    public void setFlowName(com.elverel.domain.content.protobuf.SetFlowNameRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SetFlowNameResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetFlowNameMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getTotalFlowCount gets the total number of flows including all sites
     * </pre>
     */
    public void getTotalFlowCount(com.elverel.domain.content.protobuf.GetTotalFlowCountRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetTotalFlowCountResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetTotalFlowCountMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowOutputSteps gets all output steps of a flow
     * </pre>
     */
    public void getFlowOutputSteps(com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowOutputStepsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowConnectionsEmbedModeMetadata returns embed mode metadata for connections of a flow.
     * </pre>
     */
    public void getFlowConnectionsEmbedModeMetadata(com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowConnectionsEmbedModeMetadataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * setFlowConnectionsEmbedMode sets setting of a flow-connection setting for the specified flow luid.
     * </pre>
     */
    public void setFlowConnectionsEmbedMode(com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetFlowConnectionsEmbedModeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowParameters returns all of the parameters for the flow with the given luid
     * </pre>
     */
    public void getFlowParameters(com.elverel.domain.content.protobuf.GetFlowParametersRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowParametersResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowParametersMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getAllFlowRunAttachments gets all flow run attachments.
     * </pre>
     */
    public void getAllFlowRunAttachments(com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllFlowRunAttachmentsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowSchema returns the schema of the latest available data for a flow's steps
     * </pre>
     */
    public void getFlowSchema(com.elverel.domain.content.protobuf.GetFlowSchemaRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowSchemaResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * copyFlow copies a flow on the server
     * </pre>
     */
    public void copyFlow(com.elverel.domain.content.protobuf.CopyFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.CopyFlowResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCopyFlowMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * publishFlow publishes a flow on the server
     * </pre>
     */
    public void publishFlow(com.elverel.domain.content.protobuf.PublishFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.PublishFlowResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPublishFlowMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * deleteFlow deletes a flow
     * </pre>
     */
    public void deleteFlow(com.elverel.domain.content.protobuf.DeleteFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeleteFlowResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteFlowMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * runFlow runs a flow from a specific workgroup acting as the flow owner
     * </pre>
     */
    public void runFlow(com.elverel.domain.content.protobuf.RunFlowRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RunFlowResponse> responseObserver) {
      // The call returns before the RPC completes. Status failures such as DEADLINE_EXCEEDED reach
      // responseObserver.onError rather than coming back from this method.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRunFlowMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * getFlowRunStatus fetches the status of a flow run
     * </pre>
     */
    public void getFlowRunStatus(com.elverel.domain.content.protobuf.GetFlowRunStatusRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunStatusResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFlowRunStatusMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * cancelFlowRunJob cancels a flow run job
     * </pre>
     */
    public void cancelFlowRunJob(com.elverel.domain.content.protobuf.CancelFlowRunJobRequest request,
        io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.CancelFlowRunJobResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCancelFlowRunJobMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service FlowService.
   * <pre>
   * FlowService defines gRPC methods for flow management
   * </pre>
   */
  public static final class FlowServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<FlowServiceBlockingV2Stub> {
    /**
     * Private, as with the other stubs. Instances come from newBlockingV2Stub or from build().
     */
    private FlowServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets with... methods derive a copy of this blocking stub that carries new CallOptions.
     */
    @java.lang.Override
    protected FlowServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * <pre>
     * getAllFlowDataIds gets the ids of all data for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse getAllFlowDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest request) throws io.grpc.StatusException {
      // Blocks the calling thread until the call ends. A non-OK status is thrown as the checked
      // StatusException declared in the signature, unlike FlowServiceBlockingStub, which throws
      // unchecked exceptions.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowDataDataIds gets the data ids for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse getAllFlowDataDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest request) throws io.grpc.StatusException {
      // Same shape as the method above: channel, descriptor, options and request go to
      // blockingV2UnaryCall, and the response message is returned directly.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowDataDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowThumbnailDataIds gets the ids of all thumbnails for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse getAllFlowThumbnailDataIds(com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowThumbnailDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowGraphImageDataIds gets the ids of all graph images for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse getAllFlowGraphImageDataIds(com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowGraphImageDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowIds gets the ids of all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowIdsResponse getAllFlowIds(com.elverel.domain.content.protobuf.GetAllFlowIdsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowModelDataIds gets the ids of all models for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse getAllFlowModelDataIds(com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowModelDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowEvents gets the events for a subscription on flows.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowEventsResponse getFlowEvents(com.elverel.domain.content.protobuf.GetFlowEventsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowEventsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowRunSpecContext gets the context for a flow run spec.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse getFlowRunSpecContext(com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowRunSpecContextMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowRunContext gets the context for a flow execution.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse getFlowRunContext(com.elverel.domain.content.protobuf.GetFlowRunContextRequest request) throws io.grpc.StatusException {
      // Returns GetFlowRunSpecContextResponse, the response type shared with
      // getFlowRunSpecContext, but sends on the separate getFlowRunContext path.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowRunContextMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * generateWorkgroupSessionTokenForFlowOwner creates a session token with the content-owner of a flow.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse generateWorkgroupSessionTokenForFlowOwner(com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGenerateWorkgroupSessionTokenForFlowOwnerMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowModel gets the flow model for a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowModelResponse getFlowModel(com.elverel.domain.content.protobuf.GetFlowModelRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowModelMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * requestFlowModel requests the flow model for a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.RequestFlowModelResponse requestFlowModel(com.elverel.domain.content.protobuf.RequestFlowModelRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRequestFlowModelMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowByLuid gets the flow with the given luid
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowByLuidResponse getFlowByLuid(com.elverel.domain.content.protobuf.GetFlowByLuidRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowByLuidMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * setFlowName sets the flow with the given luid's name
     * </pre>
     */
    public com.elverel.domain.content.protobuf.SetFlowNameResponse setFlowName(com.elverel.domain.content.protobuf.SetFlowNameRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSetFlowNameMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getTotalFlowCount gets the total number of flows including all sites
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetTotalFlowCountResponse getTotalFlowCount(com.elverel.domain.content.protobuf.GetTotalFlowCountRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetTotalFlowCountMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowOutputSteps gets all output steps of a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse getFlowOutputSteps(com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowOutputStepsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowConnectionsEmbedModeMetadata returns embed mode metadata for connections of a flow.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse getFlowConnectionsEmbedModeMetadata(com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowConnectionsEmbedModeMetadataMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * setFlowConnectionsEmbedMode sets setting of a flow-connection setting for the specified flow luid.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse setFlowConnectionsEmbedMode(com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSetFlowConnectionsEmbedModeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowParameters returns all of the parameters for the flow with the given luid
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowParametersResponse getFlowParameters(com.elverel.domain.content.protobuf.GetFlowParametersRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowParametersMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowRunAttachments gets all flow run attachments.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse getAllFlowRunAttachments(com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAllFlowRunAttachmentsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowSchema returns the schema of the latest available data for a flow's steps
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowSchemaResponse getFlowSchema(com.elverel.domain.content.protobuf.GetFlowSchemaRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowSchemaMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * copyFlow copies a flow on the server
     * </pre>
     */
    public com.elverel.domain.content.protobuf.CopyFlowResponse copyFlow(com.elverel.domain.content.protobuf.CopyFlowRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCopyFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * publishFlow publishes a flow on the server
     * </pre>
     */
    public com.elverel.domain.content.protobuf.PublishFlowResponse publishFlow(com.elverel.domain.content.protobuf.PublishFlowRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getPublishFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * deleteFlow deletes a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.DeleteFlowResponse deleteFlow(com.elverel.domain.content.protobuf.DeleteFlowRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * runFlow runs a flow from a specific workgroup acting as the flow owner
     * </pre>
     */
    public com.elverel.domain.content.protobuf.RunFlowResponse runFlow(com.elverel.domain.content.protobuf.RunFlowRequest request) throws io.grpc.StatusException {
      // A caller that needs a bound on waiting should derive the stub with a deadline first. With
      // default options no deadline is set, so the thread waits until the server answers or the
      // channel fails.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRunFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowRunStatus fetches the status of a flow run
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowRunStatusResponse getFlowRunStatus(com.elverel.domain.content.protobuf.GetFlowRunStatusRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFlowRunStatusMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * cancelFlowRunJob cancels a flow run job
     * </pre>
     */
    public com.elverel.domain.content.protobuf.CancelFlowRunJobResponse cancelFlowRunJob(com.elverel.domain.content.protobuf.CancelFlowRunJobRequest request) throws io.grpc.StatusException {
      // Like every method of this stub, it declares StatusException, so each call site must catch
      // it or rethrow it.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCancelFlowRunJobMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service FlowService.
   * <pre>
   * FlowService defines gRPC methods for flow management
   * </pre>
   */
  public static final class FlowServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<FlowServiceBlockingStub> {
    /**
     * Private constructor, reached through newBlockingStub or build().
     */
    private FlowServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Creates the copy used when with... methods change deadline, executor or other call options.
     */
    @java.lang.Override
    protected FlowServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * getAllFlowDataIds gets the ids of all data for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse getAllFlowDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest request) {
      // blockingUnaryCall waits for the single response and returns it. A non-OK status surfaces
      // as StatusRuntimeException, which the signature does not declare, so callers are not forced
      // to handle it.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowDataDataIds gets the data ids for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse getAllFlowDataDataIds(com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowDataDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowThumbnailDataIds gets the ids of all thumbnails for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse getAllFlowThumbnailDataIds(com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowThumbnailDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowGraphImageDataIds gets the ids of all graph images for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse getAllFlowGraphImageDataIds(com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowGraphImageDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowIds gets the ids of all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowIdsResponse getAllFlowIds(com.elverel.domain.content.protobuf.GetAllFlowIdsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowModelDataIds gets the ids of all models for all flows
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse getAllFlowModelDataIds(com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowModelDataIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowEvents gets the events for a subscription on flows.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowEventsResponse getFlowEvents(com.elverel.domain.content.protobuf.GetFlowEventsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowEventsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowRunSpecContext gets the context for a flow run spec.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse getFlowRunSpecContext(com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowRunSpecContextMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowRunContext gets the context for a flow execution.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse getFlowRunContext(com.elverel.domain.content.protobuf.GetFlowRunContextRequest request) {
      // Sends GetFlowRunContextRequest on the getFlowRunContext path and returns the shared
      // GetFlowRunSpecContextResponse type.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowRunContextMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * generateWorkgroupSessionTokenForFlowOwner creates a session token with the content-owner of a flow.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse generateWorkgroupSessionTokenForFlowOwner(com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGenerateWorkgroupSessionTokenForFlowOwnerMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowModel gets the flow model for a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowModelResponse getFlowModel(com.elverel.domain.content.protobuf.GetFlowModelRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowModelMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * requestFlowModel requests the flow model for a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.RequestFlowModelResponse requestFlowModel(com.elverel.domain.content.protobuf.RequestFlowModelRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRequestFlowModelMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowByLuid gets the flow with the given luid
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowByLuidResponse getFlowByLuid(com.elverel.domain.content.protobuf.GetFlowByLuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowByLuidMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * setFlowName sets the flow with the given luid's name
     * </pre>
     */
    public com.elverel.domain.content.protobuf.SetFlowNameResponse setFlowName(com.elverel.domain.content.protobuf.SetFlowNameRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetFlowNameMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getTotalFlowCount gets the total number of flows including all sites
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetTotalFlowCountResponse getTotalFlowCount(com.elverel.domain.content.protobuf.GetTotalFlowCountRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetTotalFlowCountMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowOutputSteps gets all output steps of a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse getFlowOutputSteps(com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowOutputStepsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowConnectionsEmbedModeMetadata returns embed mode metadata for connections of a flow.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse getFlowConnectionsEmbedModeMetadata(com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowConnectionsEmbedModeMetadataMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * setFlowConnectionsEmbedMode sets setting of a flow-connection setting for the specified flow luid.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse setFlowConnectionsEmbedMode(com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetFlowConnectionsEmbedModeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowParameters returns all of the parameters for the flow with the given luid
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowParametersResponse getFlowParameters(com.elverel.domain.content.protobuf.GetFlowParametersRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowParametersMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getAllFlowRunAttachments gets all flow run attachments.
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse getAllFlowRunAttachments(com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllFlowRunAttachmentsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowSchema returns the schema of the latest available data for a flow's steps
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowSchemaResponse getFlowSchema(com.elverel.domain.content.protobuf.GetFlowSchemaRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowSchemaMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * copyFlow copies a flow on the server
     * </pre>
     */
    public com.elverel.domain.content.protobuf.CopyFlowResponse copyFlow(com.elverel.domain.content.protobuf.CopyFlowRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCopyFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * publishFlow publishes a flow on the server
     * </pre>
     */
    public com.elverel.domain.content.protobuf.PublishFlowResponse publishFlow(com.elverel.domain.content.protobuf.PublishFlowRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPublishFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * deleteFlow deletes a flow
     * </pre>
     */
    public com.elverel.domain.content.protobuf.DeleteFlowResponse deleteFlow(com.elverel.domain.content.protobuf.DeleteFlowRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * runFlow runs a flow from a specific workgroup acting as the flow owner
     * </pre>
     */
    public com.elverel.domain.content.protobuf.RunFlowResponse runFlow(com.elverel.domain.content.protobuf.RunFlowRequest request) {
      // With default options this waits with no time limit, exactly as the V2 variant does. The
      // difference lies only in which exception type reports failure.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRunFlowMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * getFlowRunStatus fetches the status of a flow run
     * </pre>
     */
    public com.elverel.domain.content.protobuf.GetFlowRunStatusResponse getFlowRunStatus(com.elverel.domain.content.protobuf.GetFlowRunStatusRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFlowRunStatusMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * cancelFlowRunJob cancels a flow run job
     * </pre>
     */
    public com.elverel.domain.content.protobuf.CancelFlowRunJobResponse cancelFlowRunJob(com.elverel.domain.content.protobuf.CancelFlowRunJobRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCancelFlowRunJobMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service FlowService.
   * <pre>
   * FlowService defines gRPC methods for flow management
   * </pre>
   */
  public static final class FlowServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<FlowServiceFutureStub> {
    /**
     * Private constructor, reached through newFutureStub or build().
     */
    private FlowServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copies the future stub with new CallOptions for the with... methods.
     */
    @java.lang.Override
    protected FlowServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * getAllFlowDataIds gets the ids of all data for all flows
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse> getAllFlowDataIds(
        com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest request) {
      // futureUnaryCall starts the call at once and returns a ListenableFuture. The future
      // completes with the response, or fails with a StatusRuntimeException carrying the status.
      // Cancelling the future cancels the RPC.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowDataIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getAllFlowDataDataIds gets the data ids for all flows
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse> getAllFlowDataDataIds(
        com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest request) {
      // Each call returns its own future. Several futures can be outstanding at once and combined
      // with the ListenableFuture utilities.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowDataDataIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getAllFlowThumbnailDataIds gets the ids of all thumbnails for all flows
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse> getAllFlowThumbnailDataIds(
        com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowThumbnailDataIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getAllFlowGraphImageDataIds gets the ids of all graph images for all flows
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse> getAllFlowGraphImageDataIds(
        com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowGraphImageDataIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getAllFlowIds gets the ids of all flows
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowIdsResponse> getAllFlowIds(
        com.elverel.domain.content.protobuf.GetAllFlowIdsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getAllFlowModelDataIds gets the ids of all models for all flows
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse> getAllFlowModelDataIds(
        com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowModelDataIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowEvents gets the events for a subscription on flows.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowEventsResponse> getFlowEvents(
        com.elverel.domain.content.protobuf.GetFlowEventsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowEventsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowRunSpecContext gets the context for a flow run spec.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getFlowRunSpecContext(
        com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowRunSpecContextMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowRunContext gets the context for a flow execution.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse> getFlowRunContext(
        com.elverel.domain.content.protobuf.GetFlowRunContextRequest request) {
      // The future yields GetFlowRunSpecContextResponse, the response type shared with
      // getFlowRunSpecContext.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowRunContextMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * generateWorkgroupSessionTokenForFlowOwner creates a session token with the content-owner of a flow.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse> generateWorkgroupSessionTokenForFlowOwner(
        com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGenerateWorkgroupSessionTokenForFlowOwnerMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowModel gets the flow model for a flow
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowModelResponse> getFlowModel(
        com.elverel.domain.content.protobuf.GetFlowModelRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowModelMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * requestFlowModel requests the flow model for a flow
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.RequestFlowModelResponse> requestFlowModel(
        com.elverel.domain.content.protobuf.RequestFlowModelRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRequestFlowModelMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowByLuid gets the flow with the given luid
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowByLuidResponse> getFlowByLuid(
        com.elverel.domain.content.protobuf.GetFlowByLuidRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowByLuidMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * setFlowName sets the flow with the given luid's name
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.SetFlowNameResponse> setFlowName(
        com.elverel.domain.content.protobuf.SetFlowNameRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetFlowNameMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getTotalFlowCount gets the total number of flows including all sites
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetTotalFlowCountResponse> getTotalFlowCount(
        com.elverel.domain.content.protobuf.GetTotalFlowCountRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetTotalFlowCountMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowOutputSteps gets all output steps of a flow
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse> getFlowOutputSteps(
        com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowOutputStepsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowConnectionsEmbedModeMetadata returns embed mode metadata for connections of a flow.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse> getFlowConnectionsEmbedModeMetadata(
        com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowConnectionsEmbedModeMetadataMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * setFlowConnectionsEmbedMode sets setting of a flow-connection setting for the specified flow luid.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse> setFlowConnectionsEmbedMode(
        com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetFlowConnectionsEmbedModeMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowParameters returns all of the parameters for the flow with the given luid
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowParametersResponse> getFlowParameters(
        com.elverel.domain.content.protobuf.GetFlowParametersRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowParametersMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getAllFlowRunAttachments gets all flow run attachments.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse> getAllFlowRunAttachments(
        com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllFlowRunAttachmentsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowSchema returns the schema of the latest available data for a flow's steps
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowSchemaResponse> getFlowSchema(
        com.elverel.domain.content.protobuf.GetFlowSchemaRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowSchemaMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * copyFlow copies a flow on the server
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.CopyFlowResponse> copyFlow(
        com.elverel.domain.content.protobuf.CopyFlowRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCopyFlowMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * publishFlow publishes a flow on the server
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.PublishFlowResponse> publishFlow(
        com.elverel.domain.content.protobuf.PublishFlowRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPublishFlowMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * deleteFlow deletes a flow
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.DeleteFlowResponse> deleteFlow(
        com.elverel.domain.content.protobuf.DeleteFlowRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteFlowMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * runFlow runs a flow from a specific workgroup acting as the flow owner
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.RunFlowResponse> runFlow(
        com.elverel.domain.content.protobuf.RunFlowRequest request) {
      // Listeners attached to this future run when the RPC ends. Attaching one after completion
      // runs it right away with the stored result.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRunFlowMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * getFlowRunStatus fetches the status of a flow run
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.GetFlowRunStatusResponse> getFlowRunStatus(
        com.elverel.domain.content.protobuf.GetFlowRunStatusRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFlowRunStatusMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * cancelFlowRunJob cancels a flow run job
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.elverel.domain.content.protobuf.CancelFlowRunJobResponse> cancelFlowRunJob(
        com.elverel.domain.content.protobuf.CancelFlowRunJobRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCancelFlowRunJobMethod(), getCallOptions()), request);
    }
  }

  /**
   * Local dispatch ids from 0 to 26, one per method; they never leave the process. bindService
   * pairs each id with its descriptor, and MethodHandlers.invoke switches on it. Trace: a call to
   * SERVICE_NAME + "/runFlow" is routed to the handler built with id 24, and its switch arm calls
   * serviceImpl.runFlow.
   */
  private static final int METHODID_GET_ALL_FLOW_DATA_IDS = 0;
  /**
   * The values follow the order of methods in getServiceDescriptor, but only distinctness and
   * matching use in bindService and the switch matter. Duplicate values would fail to compile as
   * duplicate case labels.
   */
  private static final int METHODID_GET_ALL_FLOW_DATA_DATA_IDS = 1;
  private static final int METHODID_GET_ALL_FLOW_THUMBNAIL_DATA_IDS = 2;
  private static final int METHODID_GET_ALL_FLOW_GRAPH_IMAGE_DATA_IDS = 3;
  private static final int METHODID_GET_ALL_FLOW_IDS = 4;
  private static final int METHODID_GET_ALL_FLOW_MODEL_DATA_IDS = 5;
  private static final int METHODID_GET_FLOW_EVENTS = 6;
  private static final int METHODID_GET_FLOW_RUN_SPEC_CONTEXT = 7;
  /**
   * Id 8 dispatches with a GetFlowRunContextRequest cast and a GetFlowRunSpecContextResponse
   * observer, matching that method's descriptor.
   */
  private static final int METHODID_GET_FLOW_RUN_CONTEXT = 8;
  private static final int METHODID_GENERATE_WORKGROUP_SESSION_TOKEN_FOR_FLOW_OWNER = 9;
  private static final int METHODID_GET_FLOW_MODEL = 10;
  private static final int METHODID_REQUEST_FLOW_MODEL = 11;
  private static final int METHODID_GET_FLOW_BY_LUID = 12;
  private static final int METHODID_SET_FLOW_NAME = 13;
  private static final int METHODID_GET_TOTAL_FLOW_COUNT = 14;
  private static final int METHODID_GET_FLOW_OUTPUT_STEPS = 15;
  private static final int METHODID_GET_FLOW_CONNECTIONS_EMBED_MODE_METADATA = 16;
  private static final int METHODID_SET_FLOW_CONNECTIONS_EMBED_MODE = 17;
  private static final int METHODID_GET_FLOW_PARAMETERS = 18;
  private static final int METHODID_GET_ALL_FLOW_RUN_ATTACHMENTS = 19;
  private static final int METHODID_GET_FLOW_SCHEMA = 20;
  private static final int METHODID_COPY_FLOW = 21;
  private static final int METHODID_PUBLISH_FLOW = 22;
  private static final int METHODID_DELETE_FLOW = 23;
  private static final int METHODID_RUN_FLOW = 24;
  private static final int METHODID_GET_FLOW_RUN_STATUS = 25;
  /**
   * The highest id, 26. There are 27 constants in all, matching the 27 addMethod calls in both
   * bindService and getServiceDescriptor.
   */
  private static final int METHODID_CANCEL_FLOW_RUN_JOB = 26;

  /**
   * One adapter per bound method, holding the service and an id. It implements all four
   * ServerCalls method shapes so one class could serve any call type, but bindService only wraps
   * instances with asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The implementation supplied to bindService. The same object is shared by all 27 handlers, so
     * it must tolerate concurrent calls on different methods.
     */
    private final AsyncService serviceImpl;
    /**
     * Chooses the switch arm; set once at construction from one of the METHODID constants.
     */
    private final int methodId;

    /**
     * Package-private; only bindService constructs handlers, always with a constant from the list
     * above.
     */
    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Called by the server once the single request has been parsed. It casts the request and
     * observer to the concrete types for the id and calls the service method. The casts hold
     * because bindService pairs each id with the descriptor whose marshaller produces those types;
     * a mismatched pairing would raise ClassCastException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Integer switch on the id stored at construction. Each arm is fixed by the constant and
      // checked by nothing else.
      switch (methodId) {
        case METHODID_GET_ALL_FLOW_DATA_IDS:
          // From here the implementation owns responseObserver and must end it once. This method
          // returns as soon as the service method returns, which may be before the response is
          // sent.
          serviceImpl.getAllFlowDataIds((com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_FLOW_DATA_DATA_IDS:
          serviceImpl.getAllFlowDataDataIds((com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_FLOW_THUMBNAIL_DATA_IDS:
          serviceImpl.getAllFlowThumbnailDataIds((com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_FLOW_GRAPH_IMAGE_DATA_IDS:
          serviceImpl.getAllFlowGraphImageDataIds((com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_FLOW_IDS:
          serviceImpl.getAllFlowIds((com.elverel.domain.content.protobuf.GetAllFlowIdsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowIdsResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_FLOW_MODEL_DATA_IDS:
          serviceImpl.getAllFlowModelDataIds((com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_EVENTS:
          serviceImpl.getFlowEvents((com.elverel.domain.content.protobuf.GetFlowEventsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowEventsResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_RUN_SPEC_CONTEXT:
          serviceImpl.getFlowRunSpecContext((com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_RUN_CONTEXT:
          // Casts to GetFlowRunContextRequest but to an observer of GetFlowRunSpecContextResponse,
          // the response type used by the getFlowRunContext descriptor.
          serviceImpl.getFlowRunContext((com.elverel.domain.content.protobuf.GetFlowRunContextRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse>) responseObserver);
          break;
        case METHODID_GENERATE_WORKGROUP_SESSION_TOKEN_FOR_FLOW_OWNER:
          serviceImpl.generateWorkgroupSessionTokenForFlowOwner((com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_MODEL:
          serviceImpl.getFlowModel((com.elverel.domain.content.protobuf.GetFlowModelRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowModelResponse>) responseObserver);
          break;
        case METHODID_REQUEST_FLOW_MODEL:
          serviceImpl.requestFlowModel((com.elverel.domain.content.protobuf.RequestFlowModelRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RequestFlowModelResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_BY_LUID:
          serviceImpl.getFlowByLuid((com.elverel.domain.content.protobuf.GetFlowByLuidRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowByLuidResponse>) responseObserver);
          break;
        case METHODID_SET_FLOW_NAME:
          serviceImpl.setFlowName((com.elverel.domain.content.protobuf.SetFlowNameRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SetFlowNameResponse>) responseObserver);
          break;
        case METHODID_GET_TOTAL_FLOW_COUNT:
          serviceImpl.getTotalFlowCount((com.elverel.domain.content.protobuf.GetTotalFlowCountRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetTotalFlowCountResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_OUTPUT_STEPS:
          serviceImpl.getFlowOutputSteps((com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_CONNECTIONS_EMBED_MODE_METADATA:
          serviceImpl.getFlowConnectionsEmbedModeMetadata((com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse>) responseObserver);
          break;
        case METHODID_SET_FLOW_CONNECTIONS_EMBED_MODE:
          serviceImpl.setFlowConnectionsEmbedMode((com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_PARAMETERS:
          serviceImpl.getFlowParameters((com.elverel.domain.content.protobuf.GetFlowParametersRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowParametersResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_FLOW_RUN_ATTACHMENTS:
          serviceImpl.getAllFlowRunAttachments((com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_SCHEMA:
          serviceImpl.getFlowSchema((com.elverel.domain.content.protobuf.GetFlowSchemaRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowSchemaResponse>) responseObserver);
          break;
        case METHODID_COPY_FLOW:
          serviceImpl.copyFlow((com.elverel.domain.content.protobuf.CopyFlowRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.CopyFlowResponse>) responseObserver);
          break;
        case METHODID_PUBLISH_FLOW:
          serviceImpl.publishFlow((com.elverel.domain.content.protobuf.PublishFlowRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.PublishFlowResponse>) responseObserver);
          break;
        case METHODID_DELETE_FLOW:
          serviceImpl.deleteFlow((com.elverel.domain.content.protobuf.DeleteFlowRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.DeleteFlowResponse>) responseObserver);
          break;
        case METHODID_RUN_FLOW:
          // Id 24 arm, reached by the runFlow path in the trace given at the method id constants.
          serviceImpl.runFlow((com.elverel.domain.content.protobuf.RunFlowRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.RunFlowResponse>) responseObserver);
          break;
        case METHODID_GET_FLOW_RUN_STATUS:
          serviceImpl.getFlowRunStatus((com.elverel.domain.content.protobuf.GetFlowRunStatusRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.GetFlowRunStatusResponse>) responseObserver);
          break;
        case METHODID_CANCEL_FLOW_RUN_JOB:
          serviceImpl.cancelFlowRunJob((com.elverel.domain.content.protobuf.CancelFlowRunJobRequest) request,
              (io.grpc.stub.StreamObserver<com.elverel.domain.content.protobuf.CancelFlowRunJobResponse>) responseObserver);
          break;
        // Reached only for an id that has no case above. Since bindService uses only the listed
        // constants, it signals that a constant and its switch arm no longer match.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming overload, required because the class implements the client-streaming and
     * bidi-streaming interfaces. The switch has no cases, so any call throws AssertionError;
     * bindService wraps handlers with asyncUnaryCall, which uses the unary overload above.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Empty switch: no method id belongs to a streaming call.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server-side definition: one entry per method, each pairing a descriptor with
   * asyncUnaryCall over a MethodHandlers carrying the matching id. The server then routes an
   * incoming path to that entry. Every method is registered even when service overrides only some
   * of them, so the unoverridden ones answer UNIMPLEMENTED.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // Starts from getServiceDescriptor(), so the definition carries the service name and schema
    // supplier. build() checks that the added methods match the descriptor's method list, which is
    // why both lists name the same 27 getters.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetAllFlowDataIdsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowDataIdsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse>(
                service, METHODID_GET_ALL_FLOW_DATA_IDS)))
        .addMethod(
          getGetAllFlowDataDataIdsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse>(
                service, METHODID_GET_ALL_FLOW_DATA_DATA_IDS)))
        .addMethod(
          getGetAllFlowThumbnailDataIdsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse>(
                service, METHODID_GET_ALL_FLOW_THUMBNAIL_DATA_IDS)))
        .addMethod(
          getGetAllFlowGraphImageDataIdsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse>(
                service, METHODID_GET_ALL_FLOW_GRAPH_IMAGE_DATA_IDS)))
        .addMethod(
          getGetAllFlowIdsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowIdsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowIdsResponse>(
                service, METHODID_GET_ALL_FLOW_IDS)))
        .addMethod(
          getGetAllFlowModelDataIdsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse>(
                service, METHODID_GET_ALL_FLOW_MODEL_DATA_IDS)))
        .addMethod(
          getGetFlowEventsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowEventsRequest,
              com.elverel.domain.content.protobuf.GetFlowEventsResponse>(
                service, METHODID_GET_FLOW_EVENTS)))
        .addMethod(
          getGetFlowRunSpecContextMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest,
              com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse>(
                service, METHODID_GET_FLOW_RUN_SPEC_CONTEXT)))
        .addMethod(
          getGetFlowRunContextMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowRunContextRequest,
              com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse>(
                service, METHODID_GET_FLOW_RUN_CONTEXT)))
        .addMethod(
          getGenerateWorkgroupSessionTokenForFlowOwnerMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest,
              com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse>(
                service, METHODID_GENERATE_WORKGROUP_SESSION_TOKEN_FOR_FLOW_OWNER)))
        .addMethod(
          getGetFlowModelMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowModelRequest,
              com.elverel.domain.content.protobuf.GetFlowModelResponse>(
                service, METHODID_GET_FLOW_MODEL)))
        .addMethod(
          getRequestFlowModelMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.RequestFlowModelRequest,
              com.elverel.domain.content.protobuf.RequestFlowModelResponse>(
                service, METHODID_REQUEST_FLOW_MODEL)))
        .addMethod(
          getGetFlowByLuidMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowByLuidRequest,
              com.elverel.domain.content.protobuf.GetFlowByLuidResponse>(
                service, METHODID_GET_FLOW_BY_LUID)))
        .addMethod(
          getSetFlowNameMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.SetFlowNameRequest,
              com.elverel.domain.content.protobuf.SetFlowNameResponse>(
                service, METHODID_SET_FLOW_NAME)))
        .addMethod(
          getGetTotalFlowCountMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetTotalFlowCountRequest,
              com.elverel.domain.content.protobuf.GetTotalFlowCountResponse>(
                service, METHODID_GET_TOTAL_FLOW_COUNT)))
        .addMethod(
          getGetFlowOutputStepsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowOutputStepsRequest,
              com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse>(
                service, METHODID_GET_FLOW_OUTPUT_STEPS)))
        .addMethod(
          getGetFlowConnectionsEmbedModeMetadataMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataRequest,
              com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse>(
                service, METHODID_GET_FLOW_CONNECTIONS_EMBED_MODE_METADATA)))
        .addMethod(
          getSetFlowConnectionsEmbedModeMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest,
              com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse>(
                service, METHODID_SET_FLOW_CONNECTIONS_EMBED_MODE)))
        .addMethod(
          getGetFlowParametersMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowParametersRequest,
              com.elverel.domain.content.protobuf.GetFlowParametersResponse>(
                service, METHODID_GET_FLOW_PARAMETERS)))
        .addMethod(
          getGetAllFlowRunAttachmentsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsRequest,
              com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse>(
                service, METHODID_GET_ALL_FLOW_RUN_ATTACHMENTS)))
        .addMethod(
          getGetFlowSchemaMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowSchemaRequest,
              com.elverel.domain.content.protobuf.GetFlowSchemaResponse>(
                service, METHODID_GET_FLOW_SCHEMA)))
        .addMethod(
          getCopyFlowMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.CopyFlowRequest,
              com.elverel.domain.content.protobuf.CopyFlowResponse>(
                service, METHODID_COPY_FLOW)))
        .addMethod(
          getPublishFlowMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.PublishFlowRequest,
              com.elverel.domain.content.protobuf.PublishFlowResponse>(
                service, METHODID_PUBLISH_FLOW)))
        .addMethod(
          getDeleteFlowMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.DeleteFlowRequest,
              com.elverel.domain.content.protobuf.DeleteFlowResponse>(
                service, METHODID_DELETE_FLOW)))
        .addMethod(
          getRunFlowMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.RunFlowRequest,
              com.elverel.domain.content.protobuf.RunFlowResponse>(
                service, METHODID_RUN_FLOW)))
        .addMethod(
          getGetFlowRunStatusMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.GetFlowRunStatusRequest,
              com.elverel.domain.content.protobuf.GetFlowRunStatusResponse>(
                service, METHODID_GET_FLOW_RUN_STATUS)))
        .addMethod(
          getCancelFlowRunJobMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.elverel.domain.content.protobuf.CancelFlowRunJobRequest,
              com.elverel.domain.content.protobuf.CancelFlowRunJobResponse>(
                service, METHODID_CANCEL_FLOW_RUN_JOB)))
        .build();
  }

  /**
   * Shared base for the schema suppliers. It resolves the proto file descriptor and the
   * FlowService service descriptor, which reflection uses to describe the service.
   */
  private static abstract class FlowServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    /**
     * Package-private no-argument constructor; the subclasses below add no file or service state.
     */
    FlowServiceBaseDescriptorSupplier() {}

    /**
     * Returns the descriptor of the proto file that declares FlowService, taken from
     * FlowServiceOuterClass.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.elverel.domain.content.protobuf.FlowServiceOuterClass.getDescriptor();
    }

    /**
     * Looks the service up by its short name "FlowService" inside that file on every call. The
     * name must match the proto service name; a mismatch yields null from findServiceByName.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("FlowService");
    }
  }

  /**
   * Supplier attached to the whole service in getServiceDescriptor. It needs nothing beyond the
   * base class behavior.
   */
  private static final class FlowServiceFileDescriptorSupplier
      extends FlowServiceBaseDescriptorSupplier {
    FlowServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier, attached to each descriptor by its getter with the method's short name.
   */
  private static final class FlowServiceMethodDescriptorSupplier
      extends FlowServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Short proto method name such as "copyFlow", without SERVICE_NAME or a slash.
     */
    private final String methodName;

    /**
     * Stores the name only. Resolution is deferred until getMethodDescriptor is called, so
     * constructing a supplier never touches the proto descriptors.
     */
    FlowServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    /**
     * Resolves the service descriptor and then the method by name on each call; for example
     * "getFlowSchema" finds that method in FlowService. An unknown name yields null from
     * findMethodByName.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor. Volatile and written once under the same class lock as
   * the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the ServiceDescriptor listing all 27 method descriptors, lazily and once. bindService
   * starts from it, and callers may read it to list the service's methods.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read into a local, as in the method getters, so the cached path takes no
    // lock.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Null means the descriptor is not built yet, or another thread is building it right now.
    if (result == null) {
      // Same monitor as the method descriptor getters. The getters called inside re-enter it
      // without blocking because Java monitors are reentrant.
      synchronized (FlowServiceGrpc.class) {
        // Re-reads under the lock so a thread that waited while another built the descriptor picks
        // up that result instead of building again.
        result = serviceDescriptor;
        // Only the first thread to get here with a null field builds; later threads skip the
        // block.
        if (result == null) {
          // Adds every method descriptor through its getter, which builds any that are still
          // missing, so after this call all 27 descriptors are cached. The ServiceDescriptor
          // builder is given the same SERVICE_NAME that prefixes each method path.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new FlowServiceFileDescriptorSupplier())
              .addMethod(getGetAllFlowDataIdsMethod())
              .addMethod(getGetAllFlowDataDataIdsMethod())
              .addMethod(getGetAllFlowThumbnailDataIdsMethod())
              .addMethod(getGetAllFlowGraphImageDataIdsMethod())
              .addMethod(getGetAllFlowIdsMethod())
              .addMethod(getGetAllFlowModelDataIdsMethod())
              .addMethod(getGetFlowEventsMethod())
              .addMethod(getGetFlowRunSpecContextMethod())
              .addMethod(getGetFlowRunContextMethod())
              .addMethod(getGenerateWorkgroupSessionTokenForFlowOwnerMethod())
              .addMethod(getGetFlowModelMethod())
              .addMethod(getRequestFlowModelMethod())
              .addMethod(getGetFlowByLuidMethod())
              .addMethod(getSetFlowNameMethod())
              .addMethod(getGetTotalFlowCountMethod())
              .addMethod(getGetFlowOutputStepsMethod())
              .addMethod(getGetFlowConnectionsEmbedModeMetadataMethod())
              .addMethod(getSetFlowConnectionsEmbedModeMethod())
              .addMethod(getGetFlowParametersMethod())
              .addMethod(getGetAllFlowRunAttachmentsMethod())
              .addMethod(getGetFlowSchemaMethod())
              .addMethod(getCopyFlowMethod())
              .addMethod(getPublishFlowMethod())
              .addMethod(getDeleteFlowMethod())
              .addMethod(getRunFlowMethod())
              .addMethod(getGetFlowRunStatusMethod())
              .addMethod(getCancelFlowRunJobMethod())
              .build();
        }
      }
    }
    // Returns the local, which holds either the cached descriptor or the one just built, without
    // another volatile read.
    return result;
  }
}
