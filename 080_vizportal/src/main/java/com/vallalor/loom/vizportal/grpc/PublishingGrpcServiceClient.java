/*
 * One call publishes one output. The publish parameters and the TDS text go in, the edit session
 * ties the call to its flow, and the server's response or any failure comes back to the caller.
 */
package com.vallalor.loom.vizportal.grpc;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceResponse;

/**
 * Publishes a flow output's reduced datasource (its TDS, the extract already in storage) through the
 * server's publishing gRPC stream.
 */
public interface PublishingGrpcServiceClient {
    PublishReducedDatasourceResponse publishDatasource(DatasourcePublishParameters publishParameters, String tdsString,
            FlowEditSession flowEditSession) throws Exception;
}
