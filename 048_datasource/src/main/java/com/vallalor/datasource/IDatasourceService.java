/*
 * Declares the datasource service as an annotated interface rather than a class. The type
 * annotation ties it to the service name monolith_grpc and the generated DatasourceServiceGrpc
 * class. Each method names its request message, and each parameter carries a field-name label.
 */
package com.vallalor.datasource;

import com.vallalor.domain.content.v1.DatasourceOuterClass;
import com.vallalor.domain.content.v1.DatasourceServiceGrpc;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass;
import com.vallalor.grpc.clientbuilder.GrpcRemotableMethod;
import com.vallalor.grpc.clientbuilder.GrpcRemotableParam;
import com.vallalor.grpc.clientbuilder.GrpcRemotableService;

import java.util.Iterator;

@GrpcRemotableService(
    serviceName = "monolith_grpc",
    grpcServiceClass = DatasourceServiceGrpc.class)
public interface IDatasourceService {
  @GrpcRemotableMethod(requestMessageClass = DatasourceServiceOuterClass.GetDatasourceRequest.class)
  DatasourceOuterClass.Datasource getDatasource(
      @GrpcRemotableParam("uri") String uri,
      @GrpcRemotableParam("repository_url") String repositoryUrl,
      @GrpcRemotableParam("luid") String luid);

  /**
   * Reuses the request message of the three-argument overload but labels only repository_url, so
   * this overload passes no uri or luid.
   */
  @GrpcRemotableMethod(requestMessageClass = DatasourceServiceOuterClass.GetDatasourceRequest.class)
  DatasourceOuterClass.Datasource getDatasource(@GrpcRemotableParam("repository_url") String repositoryUrl);

  /**
   * Names its request by a string rather than a message class, and returns an Iterator of response
   * messages instead of one message.
   */
  @GrpcRemotableMethod(requestName = "getDatasourceDocumentStream")
  Iterator<DatasourceServiceOuterClass.GetDatasourceDocumentStreamResponse> getDatasourceDocumentStream(
      @GrpcRemotableParam("datasource_uri") String datasourceUri);

  /**
   * Returns a single ListDatasourcesResponse per call, built from the labelled paging inputs
   * page_size and page_token plus site_id.
   */
  @GrpcRemotableMethod(requestMessageClass = DatasourceServiceOuterClass.ListDatasourcesRequest.class)
  DatasourceServiceOuterClass.ListDatasourcesResponse listDatasources(
      @GrpcRemotableParam("page_size") int pageSize,
      @GrpcRemotableParam("page_token") String pageToken,
      @GrpcRemotableParam("site_id") int siteId);
}
