/*
 * Publishes a reduced datasource by reading a local TDS file, optionally replacing it with the
 * refreshed server copy, pointing it at the extract location and sending it through the publishing
 * gRPC client. The entry point validates the parameters, then picks the append or overwrite branch
 * from isAppend; both branches run the same steps in the same order and differ only in where they
 * log the start. The extract location comes from the sosExtractItemId option when ConfigSourceUtil
 * reports online mode and from attrExportDbTarget otherwise. The result holds the published LUID
 * and the repository URL the server returns.
 */
package com.vallalor.loom.vizportal.publishing.service.impl;

import com.vallalor.formats.tds.DataSourceCT;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.DatasourceMetadata;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.loom.vizportal.DatasourcePublishUtil;
import com.vallalor.loom.vizportal.grpc.PublishingGrpcServiceClient;
import com.vallalor.loom.vizportal.publishing.helper.TdsFileHandler;
import com.vallalor.loom.vizportal.publishing.service.DatasourceQueryService;
import com.vallalor.loom.vizportal.publishing.service.DatasourceRefreshService;
import com.vallalor.loom.vizportal.publishing.service.PublishDatasourceService;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceResponse;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.File;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class PublishDatasourceServiceImpl implements PublishDatasourceService {
  /**
   * Option key for the extract path used when not in online mode.
   */
  private static final String ATTR_EXPORT_DB_TARGET = "attrExportDbTarget";
  /**
   * Option key for the extract item id used in online mode.
   */
  private static final String SOS_EXTRACT_ITEM_ID = "sosExtractItemId";

  private final PublishingGrpcServiceClient publishingGrpcServiceClient;
  private final DatasourceQueryService datasourceQueryService;
  private final DatasourceRefreshService datasourceRefreshService;
  private final TdsFileHandler tdsFileHandler;

  /**
   * Built once when the class loads; a JAXBException there aborts class initialization, so the
   * component cannot be created.
   */
  private static final JAXBContext jaxbContext;

  static {
    try {
      jaxbContext = JAXBContext.newInstance(DataSourceCT.class);
    } catch (JAXBException e) {
      throw new RuntimeException("Failed to initialize JAXB context", e);
    }
  }

  @Override
  public DatasourceMetadata publishReducedDataSource(DatasourcePublishParameters publishParameters) throws Exception {
    // Validation runs first, ahead of any file read or remote call.
    DatasourcePublishUtil.validatePublishParams(publishParameters);
    return publishParameters.isAppend() ? publishDataSourceAppend(publishParameters) :
        publishDataSourceOverwrite(publishParameters);
  }

  private DatasourceMetadata publishDataSourceAppend(DatasourcePublishParameters param) throws Exception {
    // Given container directory resolve tds file path
    log.info("MinervaAsAService: publishDataSourceAppend Datasource publishing started: datasourceName: {} ",param.getDatasourceName());
    File tdsFile = tdsFileHandler.getTdsFile(param.getTdsFilePath());

    // Given tds file path obtain tds as string
    String tdsText = tdsFileHandler.getTdsString(tdsFile);

    // If existing file, download and refresh finalTds file with existing ddl
    tdsText = datasourceRefreshService.refreshDatasourceIfNeeded(param, tdsText);

    // Cloud (or) On-prem changes
    String extractPath;
    // The extract-path rewrite must follow the refresh, because a refresh replaces tdsText
    // wholesale and would discard an earlier rewrite; a missing option passes null on to
    // transformTdsString.
    if (ConfigSourceUtil.isOnline()) {
      extractPath = param.getSelectIntoOptions().get(SOS_EXTRACT_ITEM_ID);
    } else {
      extractPath = param.getSelectIntoOptions().get(ATTR_EXPORT_DB_TARGET);
    }
    // Rewrite tds
    tdsText = tdsFileHandler.transformTdsString(tdsText, extractPath);

    return publishToServer(param, tdsText);
  }

  /**
   * The steps match the append branch exactly; append and overwrite are not told apart here beyond
   * the branch chosen, and param, which carries isAppend, goes on unchanged to the publishing
   * client.
   */
  private DatasourceMetadata publishDataSourceOverwrite(DatasourcePublishParameters param) throws Exception {
    // Given container directory resolve tds file path
    File tdsFile = tdsFileHandler.getTdsFile(param.getTdsFilePath());

    // Given tds file path obtain tds as string
    String tdsText = tdsFileHandler.getTdsString(tdsFile);

    log.info("MinervaAsAService: publishDataSourceOverwrite Datasource publishing started: datasourceName: {} ",param.getDatasourceName());

    // If existing file, download and refresh finalTds file with existing ddl
    tdsText = datasourceRefreshService.refreshDatasourceIfNeeded(param, tdsText);

    // Cloud (or) On-prem changes
    String extractPath;
    if (ConfigSourceUtil.isOnline()) {
      extractPath = param.getSelectIntoOptions().get(SOS_EXTRACT_ITEM_ID);
    } else {
      extractPath = param.getSelectIntoOptions().get(ATTR_EXPORT_DB_TARGET);
    }
    // Rewrite tds
    tdsText = tdsFileHandler.transformTdsString(tdsText, extractPath);

    return publishToServer(param, tdsText);
  }

  /**
   * Sends the final TDS text with the parameters and session; the repository URL from the
   * response, not the requested datasource name, becomes the metadata name.
   */
  private DatasourceMetadata publishToServer(DatasourcePublishParameters param, String tdsText) throws Exception {
    // Publish rewritten TDS
    PublishReducedDatasourceResponse publishedDatasource = publishingGrpcServiceClient.publishDatasource(param, tdsText, param.getFlowEditSession());

    String datasourceName = publishedDatasource.getDatasource().getRepositoryUrl();
    log.info("MinervaAsAService: Datasource publishing completed: datasourceName: {} & datasourceLuid: {}",datasourceName, publishedDatasource.getDatasourceLuid());

    return new DatasourceMetadata(publishedDatasource.getDatasourceLuid(), datasourceName);
  }

  public PublishDatasourceServiceImpl(PublishingGrpcServiceClient publishingGrpcServiceClient, DatasourceQueryService datasourceQueryService, DatasourceRefreshService datasourceRefreshService, TdsFileHandler tdsFileHandler) {
    this.publishingGrpcServiceClient = publishingGrpcServiceClient;
    this.datasourceQueryService = datasourceQueryService;
    this.datasourceRefreshService = datasourceRefreshService;
    this.tdsFileHandler = tdsFileHandler;
  }
}
