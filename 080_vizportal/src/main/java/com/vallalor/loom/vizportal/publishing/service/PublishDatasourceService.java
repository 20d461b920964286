/*
 * A single call publishes an output from its parameters and returns the new datasource's metadata;
 * any failure is thrown as an Exception.
 */
package com.vallalor.loom.vizportal.publishing.service;

import com.vallalor.loom.vizportal.DatasourceMetadata;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;

/**
 * Publishes a flow output whose extract is already in storage ("reduced" publishing): only its TDS
 * goes to the server.
 */
public interface PublishDatasourceService {
    DatasourceMetadata publishReducedDataSource(DatasourcePublishParameters publishParameters) throws Exception;
}
