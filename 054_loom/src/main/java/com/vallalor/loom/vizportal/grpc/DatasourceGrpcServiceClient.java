package com.vallalor.loom.vizportal.grpc;

import com.vallalor.domain.content.v1.DatasourceOuterClass;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass;
import com.vallalor.loom.common.FlowEditSession;

import java.io.IOException;

/**
 * The server's datasource (content) service, as the session's user sees it.
 */
public interface DatasourceGrpcServiceClient {
    /** The datasource at "sites/<site id>/datasources/<repository url>". */
    DatasourceOuterClass.Datasource getDatasource(String repositoryUrl, FlowEditSession flowEditSession)
            throws Exception;

    /** The datasource's document (its TDS) as text. */
    String getDatasourceDocument(String uri, FlowEditSession flowEditSession) throws IOException;

    /** One page of the session's site's datasources; an empty token asks for the first. */
    DatasourceServiceOuterClass.ListDatasourcesResponse getDatasources(int pageSize, String pageToken,
            FlowEditSession flowEditSession) throws Exception;
}
