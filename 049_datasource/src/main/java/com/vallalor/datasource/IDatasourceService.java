/*
 * Declares the datasource operations: lookup by URI or by name within a site and content project,
 * paged listing bounded by a timeout, and streaming a named datasource's document as response
 * messages.
 */
package com.vallalor.datasource;

import com.vallalor.domain.content.v1.DatasourceOuterClass;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass;

import java.util.Iterator;

public interface IDatasourceService {
    DatasourceOuterClass.Datasource getDatasource(String uri);
    DatasourceOuterClass.Datasource getDatasource(String name, String siteId, String contentProjectLuid);
    DatasourceServiceOuterClass.ListDatasourcesResponse listDatasources(int pageSize, String pageToken, int timeoutSeconds);
    Iterator<DatasourceServiceOuterClass.GetDatasourceDocumentStreamResponse> getDatasourceDocumentStream(String name);
}
