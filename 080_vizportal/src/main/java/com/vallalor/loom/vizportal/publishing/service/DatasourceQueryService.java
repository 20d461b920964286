/*
 * Declares the lookup of one published datasource by project LUID and repository URL within a flow
 * edit session.
 */
package com.vallalor.loom.vizportal.publishing.service;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.vizportal.publishing.model.DatasourceInfoModel;

public interface DatasourceQueryService {
  DatasourceInfoModel fetchPublishedDatasource(String projectLuid, String repositoryUrl, FlowEditSession flowEditSession);
}
