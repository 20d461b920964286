/*
 * Declares a step that may replace TDS text with a refreshed server copy before publishing.
 */
package com.vallalor.loom.vizportal.publishing.service;

import com.vallalor.loom.vizportal.DatasourcePublishParameters;

public interface DatasourceRefreshService {
  String refreshDatasourceIfNeeded(DatasourcePublishParameters param, String tdsText) throws Exception;
}
