/*
 * A client-streaming call: the caller passes an observer for the single response and gets back an
 * observer into which it sends its requests, then it completes the stream.
 */
package com.vallalor.publish.datasource;

import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceRequest;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceResponse;

import io.grpc.stub.StreamObserver;

/**
 * The server's publishing service as the program calls it: a reduced datasource is published by
 * streaming its parameters and then its TDS in chunks; the server answers once, at the end.
 */
public interface IPublishDatasourceService {
    StreamObserver<PublishReducedDatasourceRequest> publishReducedDatasource(
            StreamObserver<PublishReducedDatasourceResponse> responseObserver);
}
