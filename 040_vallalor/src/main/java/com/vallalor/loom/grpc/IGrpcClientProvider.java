package com.vallalor.loom.grpc;

/**
 * Hands out the gRPC client for one of the client interfaces of this package (IFlowService,
 * IAuthorizationService, IProjectService, IGroupServiceGrpc, ISiteSettingServiceGrpc, ...).
 */
public interface IGrpcClientProvider {
  <GrpcClient> GrpcClient constructClient(Class<GrpcClient> clazz);
}
