/*
 * Decides whether a publish should start from the TDS already on the server, and if so downloads
 * it and rewrites it for the new extract target. The decision rests only on a non-blank contentUri
 * in the select-into options; without it the caller's TDS text passes through unchanged. A refresh
 * fetches the document through the datasource gRPC client and hands it, with the
 * attrExportDbTarget option, to the shared TDS rewriter.
 */
package com.vallalor.loom.vizportal.publishing.service.impl;

import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.loom.vizportal.DatasourcePublishUtil;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourcePermissionsException;
import com.vallalor.loom.vizportal.grpc.DatasourceGrpcServiceClient;
import com.vallalor.loom.vizportal.publishing.service.DatasourceRefreshService;
import com.vallalor.maestro.vizportal.exceptions.VizportalPermissionsRuntimeException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.micrometer.common.util.StringUtils;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Conditional(EnableFlowOrchestrationCondition.class)
public class DatasourceRefreshServiceImpl implements DatasourceRefreshService {
  /**
   * Select-into option key naming the extract target given to the TDS rewrite.
   */
  private static final String ATTR_EXPORT_DB_TARGET = "attrExportDbTarget";
  private final DatasourceGrpcServiceClient datasourceGrpcServiceClient;

  @Override
  public String refreshDatasourceIfNeeded(DatasourcePublishParameters param, String tdsText) throws Exception {
    if (shouldRefreshDatasource(param)) {
      log.info("MinervaAsAService: Existing datasource exist, Trying to Refreshing existing datasource.");
      return refreshDatasource(param);
    }
    return tdsText;
  }

  private boolean shouldRefreshDatasource(DatasourcePublishParameters param) {
    // Micrometer's isNotBlank treats null and whitespace as blank, so a missing contentUri means
    // no refresh; the options map itself must not be null.
    return StringUtils.isNotBlank(param.getSelectIntoOptions().get("contentUri"));
  }

  /**
   * Every failure in download or rewrite, including the permissions exception, surfaces as one
   * VizportalPublishDatasourceException with a localized message key; the original exception
   * appears only in the log.
   */
  private String refreshDatasource(DatasourcePublishParameters param) throws Exception {
    try {
      String publishedTdsText = downloadPublishedDatasource(param);
      return DatasourcePublishUtil.FileUtil.rewriteTdsString(publishedTdsText, param.getSelectIntoOptions().get(ATTR_EXPORT_DB_TARGET));
    } catch (Exception e) {
      log.error("Failed to refresh datasource", e);
      throw new VizportalPublishDatasourceException(new ServerStatusInfo(new TableauErrorCode(-1708786301), TableauErrorSource.System, TableauStatusCode.INTERNAL),
          new I18nString("loomTableauServerResourceBundle", "failedToRefreshDatasource"));
    }
  }

  /**
   * A permissions failure from the client becomes a checked permissions exception and an
   * IOException is wrapped unchecked; refreshDatasource catches both again.
   */
  private String downloadPublishedDatasource(DatasourcePublishParameters param) throws VizportalPublishDatasourcePermissionsException {
    String contentUri = param.getSelectIntoOptions().get("contentUri");
    try {
      return datasourceGrpcServiceClient.getDatasourceDocument(contentUri, param.getFlowEditSession());
    } catch (VizportalPermissionsRuntimeException e) {
      throw new VizportalPublishDatasourcePermissionsException(new ServerStatusInfo(new TableauErrorCode(2067189396), TableauErrorSource.System, TableauStatusCode.INTERNAL),
          new I18nString("loomTableauServerResourceBundle", "failedToDownloadDatasource"));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public DatasourceRefreshServiceImpl(DatasourceGrpcServiceClient datasourceGrpcServiceClient) {
    this.datasourceGrpcServiceClient = datasourceGrpcServiceClient;
  }
}
