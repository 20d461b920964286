/*
 * constructClient returns null for whatever class is asked for, so a client built on this provider
 * gets no object to make remote calls through.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.loom.grpc.IGrpcClientProvider;

/**
 * The provider the mock service clients are built with. They answer every call themselves, so it
 * hands out no client.
 */
public class MockGrpcClientProvider implements IGrpcClientProvider {
    @Override
    public <GrpcClient> GrpcClient constructClient(Class<GrpcClient> clazz) {
        return null;
    }
}
