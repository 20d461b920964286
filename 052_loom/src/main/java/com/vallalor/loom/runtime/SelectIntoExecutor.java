/*
 * Runs one execution unit whose result has to be written out. It waits for the unit's
 * dependencies, applies the execution context, and runs an asynchronous select-into through the
 * AqlRunner while coordinating a shared cache write. It then publishes the written result to a
 * server or to an external service and starts the following units. call drives the whole path, and
 * getSelectIntoOptionsForPublishExtract must run before runPublishToServer because the same option
 * map is handed to both the select-into and the extract publish. Progress and failures go to a
 * FlowEvaluationListener, and handleException turns every failure into a thrown LoomException
 * after notifying that listener.
 */
package com.vallalor.loom.runtime;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallalor.loom.cache.CacheEntryImmutable;
import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.cache.CacheRequest;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.FlowRunLogger;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.constants.MaestroConstants;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.loom.common.timingStructure.AqlTiming;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.crma.models.CrmAnalyticsMetadataJsonFileFormat;
import com.vallalor.loom.crma.models.CrmAnalyticsMetadataJsonFormat;
import com.vallalor.loom.crma.models.CrmAnalyticsMetadataJsonObjectFields;
import com.vallalor.loom.crma.models.CrmAnalyticsMetadataJsonObjects;
import com.vallalor.loom.crma.models.FieldFormat;
import com.vallalor.loom.crma.models.FieldType;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.dataCloud.services.DataCloudIntergrationService;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.exceptions.CrmAnalyticsInvalidMetadataJsonObjectFieldDataType;
import com.vallalor.loom.exceptions.ExternalScriptException;
import com.vallalor.loom.exceptions.InputNodeFailureException;
import com.vallalor.loom.exceptions.LoomFileOutputException;
import com.vallalor.loom.exceptions.OutputNodeFailureException;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsIOException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudIOException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudUploadCsvException;
import com.vallalor.loom.exceptions.frontend.NoFieldsInOutput;
import com.vallalor.loom.exceptions.frontend.RowLocatorOutOfBoundsException;
import com.vallalor.loom.exceptions.runtime.HttpServiceUnavailableException;
import com.vallalor.loom.exceptions.runtime.HyperCannotConnectException;
import com.vallalor.loom.exceptions.runtime.HyperMemoryLimitExceededException;
import com.vallalor.loom.exceptions.runtime.HyperServerClosedConnectionException;
import com.vallalor.loom.exceptions.runtime.LoomMinervaRuntimeException;
import com.vallalor.loom.exceptions.runtime.QgsWrongHostRoutingIssueException;
import com.vallalor.loom.flowEvaluation.api.CallbackIdentifier;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.publishmodel.PublishDataRoleModel;
import com.vallalor.loom.lang.api.publishmodel.PublishExtractModel;
import com.vallalor.loom.lang.api.publishmodel.PublishModel;
import com.vallalor.loom.lang.api.publishmodel.PublishToThirdPartyServerModel;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.PublishToDataCloudModel;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.api.utils.SystemUseUtils;
import com.vallalor.loom.lang.operations.WriteToCrmAnalyticsCompilerUtils;
import com.vallalor.loom.nativeApi.MinervaUtils;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.vallalor.loom.orchestration.impl.FlowRunOrchestratorBase;
import com.vallalor.loom.runtime.executionContext.ExecutionContext;
import com.vallalor.loom.runtime.executionContext.ExecutionContextListener;
import com.vallalor.loom.runtime.sos.ExtractService;
import com.vallalor.loom.semanticservice.MaestroSemanticService;
import com.vallalor.loom.semanticservice.MaestroSemanticServiceFactory;
import com.vallalor.loom.semanticservice.SemanticServiceType;
import com.vallalor.loom.semanticservice.ValueSource;
import com.vallalor.loom.semanticservice.apiWrappers.DataRoleUtils;
import com.vallalor.loom.vizportal.DatasourceMetadata;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.loom.vizportal.DatasourcePublishUtil;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.exceptions.GrpcPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDataRoleException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDatarolePermissionsException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourcePermissionsException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.loom.vizportal.publishing.service.DatasourceQueryService;
import com.vallalor.loom.vizportal.publishing.service.PublishDatasourceService;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.elverel.minerva.exceptions.DataSourceException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.naming.AuthenticationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executor typed on HighWatermarkCallbackImpl, so getCallback supplies the row-receiving callback
 * that the base class and call() work with. Each instance serves one ExecutionUnit, and every
 * field below is final and set in the constructor.
 */
public class SelectIntoExecutor extends Executor<HighWatermarkCallbackImpl>
{
    /**
     * Resource key passed to LoomIOException together with the original IOException message as its
     * single format argument.
     */
    private static final String LOOM_IO_EXCEPTION_MSG_RESOURCE_ID = "LoomIOExceptionMsg";

    /**
     * Compared with getUniqueThrowPointCode() of a Minerva error code in
     * handleMinervaRuntimeException; a match yields a LoomMinervaRuntimeException with System
     * source and INTERNAL status.
     */
    public static final int COLLATION_MISMATCH_ERROR_CODE = -758236534;
    /**
     * Only selects HttpServiceUnavailableException when the message also contains
     * HTTP_503_SERVICE_UNAVAILABLE_MESSAGE; the code alone falls through to the later checks.
     */
    public static final int HTTP_SERVICE_UNAVAILABLE_ERROR_CODE = -920200545;
    /**
     * Paired with QGS_WRONG_HOST_MESSAGE_FRAGMENT in isQgsWrongHostRoutingError; both must match
     * for the wrong-host mapping.
     */
    public static final int QGS_UNKNOWN_ERROR_CODE = -1493734516;
    /**
     * Matched as a substring of the Minerva error message, not as the whole message.
     */
    private static final String HTTP_503_SERVICE_UNAVAILABLE_MESSAGE = "Service Unavailable. Check to make sure the service is running.";

    /**
     * Substring that, together with QGS_UNKNOWN_ERROR_CODE, marks a session routed to the wrong
     * host.
     */
    private static final String QGS_WRONG_HOST_MESSAGE_FRAGMENT = "The requested session doesn't belong to the received host.";

    private static Logger logger = LoggerFactory.getLogger(SelectIntoExecutor.class);

    /**
     * Cached entity of the execution unit; supplies the materialization level, the previous entity
     * that is queried, the result entity that names the watermark column, and the publish models.
     */
    private final MaterializedEntity materializedEntity;
    /**
     * Name of the high watermark column in the result entity, or null when the result has none.
     */
    private final String highWatermarkName;
    /**
     * True only when the result has a watermark column and the previous entity does not already
     * carry that same name; it decides whether the select-into is asked to create the column and
     * whether records are drained right after the query.
     */
    private final boolean needToCreateHwm;
    /**
     * Entity of the unit's analysis model, handed to HighWatermarkCallbackImpl as the result
     * entity.
     */
    private final Entity analysisEntity;
    /**
     * Listener notified of running, updated, failed and published endpoints; shouldUseCallback()
     * gates most notifications on it being non-null.
     */
    private final FlowEvaluationListener callback;
    /**
     * When isEnabled() is true, authentication and publishing go through this publisher with
     * flowUserId and the node's server URL; otherwise vizportalAdaptor is used directly.
     */
    private final DatasourcePublisher datasourcePublisher;
    private final CrmAnalyticsIntegrationService crmAnalyticsIntegrationService;
    private final DataCloudIntergrationService dataCloudIntergrationService;
    private final Optional<Long> flowUserId;
    /**
     * Server URL per output node, looked up by the endpoint's nodeId before authenticating or
     * publishing through datasourcePublisher.
     */
    private final Map<String, String> publishingServerUrls;
    private final VizportalAdaptor vizportalAdaptor;
    private final FlowEditSession flowEditSession;
    /**
     * Applied to the entity by applyExecutionContext just before the select-into runs.
     */
    private final ExecutionContext executionContext;

    /**
     * Factory that forwards every argument unchanged, in the same order, to the package-private
     * constructor.
     */
    static SelectIntoExecutor getExecutor(AqlRunner aqlRunner,
                                          EvaluationInstance evaluationInstance,
                                          ExecutionUnit executionUnit,
                                          FlowEvaluationListener flowEvaluationListener,
                                          boolean shouldUseCallback,
                                          DatasourcePublisher datasourcePublisher,
                                          Optional<Long> flowUserId,
                                          Map<String, String> publishingServerUrls,
                                          VizportalAdaptor vizportalAdaptor,
                                          ExecutionContext executionContext,
                                          FlowEditSession flowEditSession,
                                          CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
                                          DataCloudIntergrationService dataCloudIntergrationService)
    {
        return new SelectIntoExecutor(aqlRunner, evaluationInstance, executionUnit, flowEvaluationListener,
            shouldUseCallback, datasourcePublisher, flowUserId,
            publishingServerUrls, vizportalAdaptor, executionContext, flowEditSession,
            crmAnalyticsIntegrationService, dataCloudIntergrationService);
    }

    /**
     * Returns false only for an ephemerallyWritten entity that has no watermark column; the
     * constructor checks this with an assert, so it is evaluated only when assertions are enabled.
     */
    private static boolean isMaterializedEntityValid(MaterializedEntity entity, String highWaterMarkName)
    {
        return !(entity.getMaterializationLevel().equals(MaterializationLevel.ephemerallyWritten) && (highWaterMarkName == null));
    }

    /**
     * Compares the numeric level field, so any level whose level value is at least that of
     * ephemerallyWritten counts as needing a write; call() uses this as the starting value of
     * canWrite.
     */
    private static boolean doesMaterializedEntityRequireWrite(MaterializedEntity materializedEntity)
    {
        return materializedEntity.getMaterializationLevel().level >= MaterializationLevel.ephemerallyWritten.level;
    }

    SelectIntoExecutor(AqlRunner aqlRunner,
                       EvaluationInstance evaluationInstance,
                       ExecutionUnit executionUnit,
                       FlowEvaluationListener callback,
                       boolean shouldUseCallback,
                       DatasourcePublisher datasourcePublisher,
                       Optional<Long> flowUserId,
                       Map<String, String> publishingServerUrls,
                       VizportalAdaptor vizportalAdaptor,
                       ExecutionContext executionContext,
                       FlowEditSession flowEditSession, CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
                       DataCloudIntergrationService dataCloudIntergrationService)
    {
        // The superclass keeps the runner, evaluation instance, execution unit and the
        // shouldUseCallback flag that shouldUseCallback() reads later.
        super(aqlRunner, evaluationInstance, executionUnit, shouldUseCallback);
        this.vizportalAdaptor = vizportalAdaptor;
        materializedEntity = executionUnit.getCachedEntity();
        analysisEntity = executionUnit.getAnalysisModel().getEntity();
        this.crmAnalyticsIntegrationService = crmAnalyticsIntegrationService;
        this.dataCloudIntergrationService = dataCloudIntergrationService;
        // The watermark is looked up on the result entity, while the query itself runs on the
        // previous entity.
        highWatermarkName = SystemUseUtils.findHighWaterMarkColumnName(materializedEntity.getResult());
        assert (isMaterializedEntityValid(materializedEntity, highWatermarkName));
        // Watermark name already present on the input side, compared below to decide whether a new
        // column must be created.
        final String currHighWaterMarkName = SystemUseUtils.findHighWaterMarkColumnName(materializedEntity.getPrevious());
        // Example: result column "hwm" with no column on the previous entity gives true; "hwm" on
        // both gives false; no column on the result gives false whatever the previous entity
        // holds.
        needToCreateHwm = (null != highWatermarkName)
            && !highWatermarkName.equals(currHighWaterMarkName);
        this.callback = callback;
        this.datasourcePublisher = datasourcePublisher;
        this.flowUserId = flowUserId;
        this.publishingServerUrls = publishingServerUrls;
        this.executionContext = executionContext;
        this.flowEditSession = flowEditSession;
    }

    /**
     * The entity handed to the select-into is the previous entity of the materialized entity, not
     * its result.
     */
    @Override
    protected Entity getEntityToRun()
    {
        return materializedEntity.getPrevious();
    }

    /**
     * Result entity given to HighWatermarkCallbackImpl; it is the analysis model's entity, not the
     * materialized result.
     */
    private Entity resultEntity()
    {
        return analysisEntity;
    }

    /**
     * Used when this executor does not perform the write: draining all records still delivers rows
     * to the listener for a table written elsewhere or not written at all.
     */
    private void doCallbackForNonWriter(HighWatermarkCallbackImpl callback)
    {
        callback.getAllRecords();
    }

    /**
     * Builds a new callback on each call, so call() invokes it once and keeps the instance;
     * returns null when callbacks are off or no listener was given.
     */
    @Override
    protected HighWatermarkCallbackImpl getCallback()
    {
        if (shouldUseCallback()) {
            return new HighWatermarkCallbackImpl(executionUnit.getOutputEndpoint(), executionUnit.getNodeHash(),
                    callback, resultEntity(), highWatermarkName
            );
        }

        return null;
    }

    /**
     * Requires both the superclass flag and a non-null listener; every listener notification
     * guarded by this is skipped otherwise.
     */
    private boolean shouldUseCallback()
    {
        return shouldUseCallback && callback != null;
    }

    /**
     * Dispatches on the concrete third-party model type with two independent checks; a null model
     * or a model of neither type publishes nothing.
     */
    private void runPublishToThirdPartyServer(final MaterializedEntity outputEntity, FlowEditSession flowEditSession)
            throws IOException, LoomException, URISyntaxException
    {
        PublishToThirdPartyServerModel publishToThirdPartyServerModel = outputEntity.getPublishToThirdPartyServerModel();
        if (publishToThirdPartyServerModel == null)
        {
            return;
        }
        if (publishToThirdPartyServerModel instanceof PublishToCrmAnalyticsModel) {
            runPublishToCrmAnalytics(outputEntity, (PublishToCrmAnalyticsModel) publishToThirdPartyServerModel, flowEditSession);
        }
        if (publishToThirdPartyServerModel instanceof PublishToDataCloudModel) {
            runPublishToDataCloud(outputEntity, (PublishToDataCloudModel) publishToThirdPartyServerModel, flowEditSession);
        }
    }

    /**
     * Builds the metadata JSON first, so an unsupported field type or an empty field list fails
     * before the CSV is checked or uploaded.
     */
    private void runPublishToCrmAnalytics(final MaterializedEntity outputEntity,
                                          final PublishToCrmAnalyticsModel publishToCrmAnalyticsModel,
                                          final FlowEditSession flowEditSession)
        throws IOException, LoomException, URISyntaxException
    {
        // Number of decimal places given to "real" fields in the metadata; integers always get
        // scale 0.
        final int scaleOfFloat = 6;
        final String metadataJson = createCrmAnalyticsMetadataJsonFile(outputEntity, scaleOfFloat);

        // The CSV must already have been written to the model's temp path by the select-into; if
        // it is missing, the publish fails with CrmAnalyticsIOException.
        File localDatasetCsv = new File(publishToCrmAnalyticsModel.getLocalTempFilePath());
        if (!localDatasetCsv.exists()) {
            throw new CrmAnalyticsIOException(new ServerStatusInfo(new TableauErrorCode(-533269955), TableauErrorSource.System, TableauStatusCode.INTERNAL), "loomLangResourceBundle");
        }

        // A non-blank token in the model is used as is; a blank or null token is fetched from
        // crmAnalyticsIntegrationService using the connection id, user name, instance URL and a
        // fixed provider name.
        final String accessToken = StringUtils.isNotBlank(publishToCrmAnalyticsModel.getAccessToken())
                ? publishToCrmAnalyticsModel.getAccessToken()
                : crmAnalyticsIntegrationService.getCrmAnalyticsAccessToken(
                    publishToCrmAnalyticsModel.getConnectionId()
                    , publishToCrmAnalyticsModel.getUserName()
                    , publishToCrmAnalyticsModel.getInstanceUrl()
                    , "salesforce"
                    , flowEditSession);
        crmAnalyticsIntegrationService.uploadCsv(localDatasetCsv, metadataJson, publishToCrmAnalyticsModel, accessToken, flowEditSession);
        // Deletion happens only after a successful upload; a failed delete is logged and
        // swallowed, so it never turns a finished upload into a node failure.
        try {
            FileUtils.forceDelete(localDatasetCsv);
        } catch (Exception e) {
            logger.error(String.format("Failed to delete temp file %s", localDatasetCsv), e);
        }
    }

    /**
     * Same shape as runPublishToCrmAnalytics but without a metadata file: check the temp CSV, get
     * a token, upload, then delete the CSV.
     */
    private void runPublishToDataCloud(final MaterializedEntity outputEntity,
                                          final PublishToDataCloudModel publishToDataCloudModel,
                                          final FlowEditSession flowEditSession)
            throws LoomException, IOException, URISyntaxException
    {
        File localDataObjectCsv = new File(publishToDataCloudModel.getLocalTempFilePath());
        if (!localDataObjectCsv.exists()) {
            throw new DataCloudIOException(new ServerStatusInfo(new TableauErrorCode(1140831090), TableauErrorSource.System, TableauStatusCode.INTERNAL));
        }

        // Token is always obtained from the service here; the model is not checked for a preset
        // token.
        String salesforceAccessToken = dataCloudIntergrationService.getSalesforceAccessToken(publishToDataCloudModel, flowEditSession);

        // The upload reports failure through its boolean result rather than by throwing; false
        // raises DataCloudUploadCsvException naming the connector and object.
        if (!dataCloudIntergrationService.uploadCsvToDataCloud(
                publishToDataCloudModel,
                salesforceAccessToken,
                flowEditSession)) {
            throw new DataCloudUploadCsvException(new ServerStatusInfo(new TableauErrorCode(1118929911), TableauErrorSource.Client, TableauStatusCode.UNKNOWN), publishToDataCloudModel.getConnectorName(), publishToDataCloudModel.getObjectName());
        }

        // Reached only after a successful upload, so a failed upload leaves the temp CSV in place.
        try {
            FileUtils.forceDelete(localDataObjectCsv);
        } catch (Exception e) {
            logger.error(String.format("Failed to delete temp file %s", localDataObjectCsv), e);
        }

    }

    /**
     * Null models and models that are neither data roles nor extracts publish nothing; only the
     * extract path uses selectIntoOptions.
     */
    private void runPublishToServer(PublishModel publishModel, FlowEditSession flowEditSession, Map<String, String> selectIntoOptions)
            throws FileNotFoundException, VizportalAuthenticationException, VizportalPublishDatasourceException,
                VizportalPublishDataRoleException, VizportalQueryException, GrpcPublishDatasourceException
    {
        if (publishModel != null) {
            if (publishModel instanceof PublishDataRoleModel) {
                runPublishDataRoleToServer((PublishDataRoleModel) publishModel);
            } else if (publishModel instanceof PublishExtractModel) {
                runPublishExtractToServer((PublishExtractModel) publishModel, selectIntoOptions);
            }
        }
    }

    private void runPublishExtractToServer(PublishExtractModel publishExtractModel, Map<String, String> selectIntoOptions)
            throws FileNotFoundException, VizportalAuthenticationException, VizportalPublishDatasourceException,
                VizportalQueryException, GrpcPublishDatasourceException
    {
        // Identifier built from the output endpoint and node hash; the same pair identifies this
        // node in every listener call.
        final CallbackIdentifier identifier = new CallbackIdentifier(executionUnit.getOutputEndpoint(), executionUnit.getNodeHash());
        // Reports -1 for the endpoint before publishing starts; the published datasource id and
        // name are reported at the end through endpointUpdatedWithDatasourceId.
        callback.endpointUpdated(identifier, Long.valueOf(-1L));

        logger.info("Publishing output node {} with generated extract to Tableau Server.", identifier.outputEndpoint.nodeId);
        File tdsFile = new File(publishExtractModel.getTdsFilePath());
        if (!tdsFile.exists()) {
            logger.error("The Tds file {} for extract publish does not exist", publishExtractModel.getTdsFilePath());
        }

        // Append mode starts as the model's value and may be switched off below when there is
        // nothing to append to.
        DatasourcePublishParameters publishParameters = new DatasourcePublishParameters()
                .withProjectLuid(publishExtractModel.getProjectLuid())
                .withProjectName(publishExtractModel.getProjectName())
                .withDatasourceName(publishExtractModel.getDatasourceName())
                .withTdsFilePath(publishExtractModel.getTdsFilePath())
                .withExtractFilePath(publishExtractModel.getExtractFilePath())
                .withDescription(publishExtractModel.getDatasourceDescription())
                .withIsAppend(publishExtractModel.outputIsAppend())
                .withFlowEditSession(flowEditSession)
                .withSelectIntoOptions(selectIntoOptions);

        DatasourceMetadata dsMetadata;
        // For an append output, publish as non-append when there is nothing to append to
        if (publishExtractModel.outputIsAppend()) {
            // Without the reduced path, the server is queried for an existing datasource in the
            // project; authentication uses the flow user and the node's URL when the publisher is
            // enabled, else the adaptor's stored credentials.
            if (!isHyperMinervaOrReducedPublishingEnabled()) {
                VizportalAuthInfo vizportalAuthInfo;
                if (datasourcePublisher.isEnabled()) {
                    String publishServerUrl = publishingServerUrls.get(identifier.outputEndpoint.nodeId);
                    logger.info("Authenticating user {} on Tableau Server {}.", flowUserId.get(), publishServerUrl);
                    vizportalAuthInfo = datasourcePublisher.authenticate(flowUserId.get(), publishServerUrl, flowEditSession);
                } else {
                    vizportalAuthInfo = vizportalAdaptor.getServerAuthInfo();
                }
                // Looks the datasource up by project LUID and datasource name; the name is passed
                // for two arguments.
                Optional<DatasourceInfo> existingDatasource = DatasourcePublishUtil.getPublishedDatasourceInProject(
                    publishExtractModel.getProjectLuid(),
                    publishExtractModel.getDatasourceName(),
                    publishExtractModel.getDatasourceName(),
                    vizportalAuthInfo,
                    null);

                // An empty result means the first publish of this datasource, so append is turned
                // off.
                if (!existingDatasource.isPresent()) {
                    // The datasource doesn't exist yet, so publish it without append
                    publishParameters = publishParameters.withIsAppend(false);
                }
            } else {
                // For Hyper+Minerva or reduced publishing, a missing attrImportDbSource option
                // means there is no existing extract, so publish without append
                if (!selectIntoOptions.containsKey("attrImportDbSource")) {
                    // In the reduced path the existing extract is known only through
                    // attrImportDbSource, which getSelectIntoOptionsForPublishExtract sets only
                    // for append outputs with an existing datasource LUID.
                    publishParameters = publishParameters.withIsAppend(false);
                }
            }
        }

        // Adds the extract size, looked up by sosExtractItemId and site, into the same map that
        // was passed to the select-into, then sets it again on the parameters.
        if (isHyperMinervaOrReducedPublishingEnabled()) {
            selectIntoOptions.put("extractSize", String.valueOf(getSosMaestroIAccessService().getExtractSize(
                selectIntoOptions.get("sosExtractItemId"), flowEditSession.getSiteLuid())));

            publishParameters.withSelectIntoOptions(selectIntoOptions);

            // Publishes through PublishDatasourceService; a GrpcPublishDatasourceException passes
            // through unchanged, and any other exception is replaced by a new
            // GrpcPublishDatasourceException with System source and INTERNAL status.
            try {
                dsMetadata = getPublishDatasourceService().publishReducedDataSource(publishParameters);
            } catch (GrpcPublishDatasourceException e) {
                throw e;
            } catch (Exception e) {
                throw new GrpcPublishDatasourceException(new ServerStatusInfo(new TableauErrorCode(-995643048), TableauErrorSource.System, TableauStatusCode.INTERNAL));
            }
        } else {
            // Non-reduced publish goes through datasourcePublisher for the flow user and node URL
            // when enabled, or through vizportalAdaptor otherwise.
            if (datasourcePublisher.isEnabled()) {
                String publishServerUrl = publishingServerUrls.get(identifier.outputEndpoint.nodeId);
                dsMetadata = datasourcePublisher.publish(publishParameters, flowUserId.get(), publishServerUrl);
            } else {
                dsMetadata = vizportalAdaptor.publishDataSource(publishParameters);
            }
        }

        // Completes the -1 notification above with the published LUID and database name.
        callback.endpointUpdatedWithDatasourceId(identifier, null,
            (dsMetadata).luid, dsMetadata.dbname);
    }

    private void runPublishDataRoleToServer(PublishDataRoleModel publishDataRoleModel)
            throws VizportalPublishDataRoleException, VizportalAuthenticationException
    {
        final OutputEndpoint endpoint = executionUnit.getOutputEndpoint();
        final CallbackIdentifier identifier = new CallbackIdentifier(endpoint, executionUnit.getNodeHash());
        // Marks the endpoint updated with a null value before publishing; the role id is reported
        // by endpointUpdatedWithDataRoleId once the publish succeeds.
        callback.endpointUpdated(identifier, null);

        logger.info("Publishing data role from output node {} to Tableau Server.", identifier.outputEndpoint.nodeId);
        // Default semantic service built on the shared adaptor; replaced below when the publisher
        // is enabled.
        MaestroSemanticService semanticService = MaestroSemanticServiceFactory.getMaestroSemanticService(this.vizportalAdaptor);
        // With the publisher enabled, a new VizportalAdaptor holding the flow user's credentials
        // backs the semantic service, so the shared vizportalAdaptor field keeps its own
        // credentials.
        if (datasourcePublisher.isEnabled()) {
            String publishServerUrl = publishingServerUrls.get(identifier.outputEndpoint.nodeId);
            logger.info("Authenticating user {} on Tableau Server {}.", flowUserId.get(), publishServerUrl);
            VizportalAuthInfo authInfo = datasourcePublisher.authenticate(flowUserId.get(), publishServerUrl);
            VizportalAdaptor vizportalAdaptor = new VizportalAdaptor();
            vizportalAdaptor.setServerAuthInfo(authInfo);
            semanticService = MaestroSemanticServiceFactory.getMaestroSemanticService(vizportalAdaptor);
            logger.info("SemanticService set to {} with credential for site {}",
                    SemanticServiceType.getSemanticServiceType(semanticService),
                    semanticService.getAuthInfo().getSiteLuid());
        }
        try
        {
            // Looks up an existing role by project and role name; a null id means none exists.
            final String id = DataRoleUtils.getExistingDataRoleId(semanticService,
                    publishDataRoleModel.getProjectName(),
                    publishDataRoleModel.getDataRoleName());
            // The role carries the found id or null; publishSemanticRole creates a new role for
            // null, while updateSemanticRole rewrites the existing one.
            final SemanticRole semanticRole = new SemanticRole(id, publishDataRoleModel.getDataRoleName());
            ValueSource valueSource = new ValueSource(null, publishDataRoleModel);
            SemanticRole output;
            if (id == null)
            {
                output = semanticService.publishSemanticRole(semanticRole, valueSource);
            }
            else
            {
                output = semanticService.updateSemanticRole(semanticRole, valueSource);
            }

            // Reports the id returned by the service, which for a new role is the server-assigned
            // id.
            callback.endpointUpdatedWithDataRoleId(identifier, null, output.getId());
        } catch (LoomRuntimeException ex)
        {
            // The service wraps checked failures in LoomRuntimeException; the wrapped
            // LoomException decides which data role exception is thrown.
            final LoomException wrapped = ex.getWrappedException();
            logger.info("Publish data role failed with exception:", ex);
            // Checked first, so a permission failure becomes
            // VizportalPublishDatarolePermissionsException with PERMISSION_DENIED before the
            // broader datasource check below is tried.
            if ((Object) wrapped instanceof VizportalPublishDatasourcePermissionsException)
            {
                throw new VizportalPublishDatarolePermissionsException(new ServerStatusInfo(new TableauErrorCode(-769423995), TableauErrorSource.Client, TableauStatusCode.PERMISSION_DENIED),
                        new I18nString("loomTableauServerResourceBundle", "publishDatarolePermission")
                );
            }

            if (wrapped instanceof VizportalPublishDatasourceException)
            {

                throw new VizportalPublishDataRoleException(new ServerStatusInfo(new TableauErrorCode(637931094), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN),
                        new I18nString("loomTableauServerResourceBundle", "restApiDataRoleFailed")
                );
            }

            // An existing data role exception is rethrown as is, keeping its own status and
            // message.
            if (wrapped instanceof VizportalPublishDataRoleException)
            {
                throw (VizportalPublishDataRoleException) wrapped;
            }
            // Any other wrapped exception becomes a data role exception carrying the wrapped
            // exception's localized message.
            throw new VizportalPublishDataRoleException(new ServerStatusInfo(new TableauErrorCode(1622853258), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN),
                            wrapped.errorMessage.locMessage);
        } catch (RuntimeException ex)
        {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(261870898), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN);
            logger.info("Publish data role failed with RuntimeException ({}): ", serverStatusInfo, ex);
            throw new VizportalPublishDataRoleException(serverStatusInfo,
                    new I18nString("loomTableauServerResourceBundle", "restApiDataRoleFailed")
            );
        }
    }

    /**
     * Returns the listener, possibly null; call() passes it to startNextNodes for each following
     * unit.
     */
    @Override
    protected FlowEvaluationListener getRawCallback()
    {
        return callback;
    }

    /**
     * Runs the unit: claims or waits for the cache write, runs the select-into when allowed to
     * write, publishes, starts following units, and returns the endpoint with its output TDS text.
     */
    @Override
    public NodeEvaluationResults call() throws LoomException
    {
        // Timer for the elapsed milliseconds written into the end and error events.
        Stopwatch stopwatch = Stopwatch.createStarted();
        logExecutorEvent(MaestroConstants.FlowEvent.EXECUTOR_START.getEventType(), null, null, null);
        boolean doesMaterializedEntityRequireWrite = doesMaterializedEntityRequireWrite(materializedEntity);
        CacheRequest request = null;
        CacheOperation cacheOperation = null;
        // Starts as whether a write is needed at all; for entities below ephemerallyWritten it
        // stays false, so the select-into is skipped and only the callback drain runs.
        boolean canWrite = doesMaterializedEntityRequireWrite;

        try {

            // Only these three levels take part in the cache; other levels that need a write keep
            // canWrite true and run with cacheOperation and request left null.
            if ((materializedEntity.getMaterializationLevel().level == MaterializationLevel.ephemerallyWritten.level) ||
                    (materializedEntity.getMaterializationLevel().level == MaterializationLevel.durablyForFlow.level) ||
                    (materializedEntity.getMaterializationLevel().level == MaterializationLevel.extractOnlyInput.level))
            {
                cacheOperation = this.evaluationInstance.getCacheTransaction();
                request = new CacheRequest(materializedEntity.getHash(), cacheOperation.getDbName());
                logger.debug("Starting cache write for table {} on operation {}", request.getNodeHash(),
                    cacheOperation.getOperationId());
                // startCacheWrite returns whether this executor obtained the write for this hash
                // and database; false means it must not run the select-into.
                canWrite = cacheOperation.startCacheWrite(request);
            }
            HighWatermarkCallbackImpl queryCallback = this.getCallback();
            if (queryCallback != null)
            {
                // Started before the query so it is ready to receive rows streamed by the
                // select-into.
                queryCallback.start();
            }
            String outputTdsText = null;
            Map<String, String> selectIntoOptions = null;

            // canWrite can be false while a write is required only after startCacheWrite returned
            // false, so cacheOperation and request are set on this path.
            if (!canWrite)
            {
                logger.info("MinervaAsAService: canWrite is false, skipping select into executor");
                if (doesMaterializedEntityRequireWrite)
                {
                    // Blocks until the other write for this table finishes before the records are
                    // drained.
                    cacheOperation.waitForCacheWrite(request);
                }
                if (queryCallback != null)
                {
                    doCallbackForNonWriter(queryCallback);
                }
            }
            else
            {
                final Entity entityToRun = getEntityToRun();
                // Returns whether any dependency's cache is sampled; the result is folded into
                // this table's sampled flag after the query.
                boolean dependencyCacheSampled = waitForAllDependencies(entityToRun);
                final Path tempTds;
                // With a non-empty session id the temp TDS is placed under that session; otherwise
                // a session-less temp file is used.
                if ((flowEditSession != null) && !Strings.isNullOrEmpty(flowEditSession.getSessionId())) {
                    tempTds = TempFileProvider.getInstance().getTempFile(flowEditSession.getSessionId(), "aql-input-", ".tds");
                } else {
                    tempTds = TempFileProvider.getInstance().getTempFile("aql-input-", ".tds");
                }

                try
                {
                    long timeAqlExecutionBegin = System.currentTimeMillis();
                    // The watermark name is passed only when the column must be created; otherwise
                    // the select-into gets null.
                    final String highWatermarkNameForAql = needToCreateHwm ? this.highWatermarkName : null;
                    // The row callback goes to the select-into only when a watermark is being
                    // created or the entity is an output entity; otherwise the query gets no
                    // callback.
                    final IHighWatermarkCallback queryCallbackForAql =
                        (highWatermarkNameForAql == null) && !MaterializationHelpers.isOutputEntity(materializedEntity) ? null : queryCallback;
                    // Stores the request id on the executor as soon as the async request starts.
                    IOnStartCallback onStartCallback = (requestId) -> this.requestId = requestId;
                    // Read before the select-into; a non-null entry later decides whether the
                    // sampled flag is stored on the cache.
                    CacheEntryImmutable cachedResult =
                        (cacheOperation == null) ? null : cacheOperation.getCachedResult(request);

                    final CallbackIdentifier identifier =
                        new CallbackIdentifier(executionUnit.getOutputEndpoint(), executionUnit.getNodeHash());
                    if (shouldUseCallback())
                    {
                        callback.endpointRunningQuery(identifier);
                    }
                    // Applied to the queried entity; an exception from any part of the context
                    // aborts the run through the catch below.
                    Entity entityToRunContextApplied =
                        applyExecutionContext(entityToRun, executionContext, flowEditSession);
                    // Built before the query because the same map is passed to selectIntoAsync and
                    // later to runPublishToServer, which may add keys to it.
                    selectIntoOptions =
                        getSelectIntoOptionsForPublishExtract(materializedEntity.getPublishModel(), flowEditSession);
                    WaitForAsyncRequestResultPresModel result = aqlRunner.selectIntoAsync(
                            entityToRunContextApplied,
                            this.materializedEntity,
                            highWatermarkNameForAql,
                            executionUnit.getOutputEndpoint(),
                            onStartCallback,
                            queryCallbackForAql,
                            tempTds,
                            65536,
                            flowEditSession,
                            selectIntoOptions);
                    // Sampled when this table's own rows are judged sampled or any dependency was
                    // sampled; for example, a full own result with one sampled dependency is still
                    // marked sampled.
                    boolean isCacheSampled = (this.isCacheSampled(entityToRun, result.rowsTransmitted));
                    isCacheSampled = isCacheSampled || dependencyCacheSampled;
                    if (cachedResult != null)
                    {
                        cacheOperation.setIsSampled(request, isCacheSampled);
                    }
                    if (shouldUseCallback())
                    {
                        callback.endpointUpdated(identifier, isCacheSampled);
                    }
                    // Without a new watermark column the records are drained now; when the column
                    // is being created they are not drained here.
                    if (!needToCreateHwm && (queryCallback != null))
                    {
                        queryCallback.getAllRecords();
                    }
                    outputTdsText = result.outputTdsText;
                    // Timing is recorded only when the listener is a FlowRunOrchestratorBase with
                    // timings and a cache request exists, since the entry is keyed by the
                    // request's node hash.
                    if (this.callback instanceof FlowRunOrchestratorBase)
                    {
                        FlowRunOrchestratorBase orchestratorBase = (FlowRunOrchestratorBase) this.callback;
                        FlowOperationTimings timings = orchestratorBase.getTiming();
                        if (timings != null && request != null)
                        {
                            long timeAqlExecutionEnd = System.currentTimeMillis();
                            timings.addAqlTiming(new AqlTiming(timeAqlExecutionBegin, timeAqlExecutionEnd, null,
                                    request.getNodeHash(), result.rowsTransmitted, result.errorMessage));
                        }
                    }
                    if (cacheOperation != null)
                    {
                        // Estimated table size is the row size approximation times rows
                        // transmitted; for example 120 per row and 1,000 rows gives 120,000.
                        long rowSize = entityToRun.getRowSizeApproximation();
                        long tableSize = rowSize * result.rowsTransmitted;
                        // A false result from completeCacheWrite is turned into a LoomException,
                        // which the catch below converts into failCacheWrite before rethrowing.
                        if (!cacheOperation.completeCacheWrite(request, tableSize))
                        {
                            throw new LoomException(new ServerStatusInfo(new TableauErrorCode(480899795), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN), "loomLangResourceBundle", "FailedToCompleteCacheWrite", null, new Object[0]);
                        }
                    }
                }
                catch(Exception exception)
                {
                    // Any failure after the write was claimed marks it failed, so the cache entry
                    // is not left in the started state; the original exception is then rethrown.
                    if (cacheOperation != null)
                    {
                        cacheOperation.failCacheWrite(request);
                    }
                    throw exception;
                }

                // The temp TDS is deleted once the select-into has finished without an exception.
                if (tempTds.toFile().exists()) {
                    FileUtils.forceDelete(tempTds.toFile());
                }
            }

            // Non-output entities stop their callback here; output entities leave it running at
            // this point.
            if (queryCallback != null && !MaterializationHelpers.isOutputEntity(materializedEntity))
            {
                queryCallback.stop();
            }
            // Publishing runs only after the data is written, first to the server model and then
            // to any third-party model.
            runPublishToServer(materializedEntity.getPublishModel(), flowEditSession, selectIntoOptions);
            runPublishToThirdPartyServer(materializedEntity, flowEditSession);

            // Following units start only after the write and all publishing succeeded; any
            // exception above skips them.
            for (ExecutionUnit unit : executionUnit.getNext()) {
                this.evaluationInstance.startNextNodes(unit, this.getRawCallback());
            }

            logExecutorEvent(MaestroConstants.FlowEvent.EXECUTOR_END.getEventType(),
                stopwatch.elapsed(TimeUnit.MILLISECONDS),
                MaestroConstants.Status.SUCCESS.getValue(), null);
            // outputTdsText stays null when this executor did not perform the write.
            return new NodeEvaluationResults(executionUnit.getOutputEndpoint(), outputTdsText);
        } catch (Exception e) {
            logExecutorEvent(MaestroConstants.FlowEvent.EXECUTOR_ERROR.getEventType(),
                stopwatch.elapsed(TimeUnit.MILLISECONDS),
                MaestroConstants.Status.ERROR.getValue(),
                e.getClass().getSimpleName() + ": " + e.getMessage());
            // handleException throws on every branch, so this return never produces a value.
            return handleException(e);
        }
    }

    /**
     * Builds one structured log event per call with session, endpoint, materialization level and
     * field count; elapsed time, status and error are null for the start event.
     */
    private void logExecutorEvent(String eventType, Long elapsedMs, String status, String errorDetail)
    {
        FlowRunLogger log = FlowRunLogger.event(eventType, logger)
            .withSession(flowEditSession)
            .withEndpoint(executionUnit.getOutputEndpoint())
            .put("materializationLevel", materializedEntity.getMaterializationLevel().name());

        final PhysicalModel physicalModel = materializedEntity.getPhysicalModel();
        if (physicalModel != null)
        {
            // The data source class is logged only when a physical model exists and its connection
            // reports attributes.
            ImmutableMap<String, String> connAttrs =  physicalModel.getConnection().getConnectionAttributes();
            if (connAttrs != null)
            {
                log.put("dsClass", connAttrs.get("class"));
            }
        }
        if (materializedEntity.getOutputOperationType() != null)
        {
            log.put("outputOperationType", materializedEntity.getOutputOperationType().outputOperationType);
        }
        PublishModel pm = materializedEntity.getPublishModel();
        if (pm != null) {
            // Logs the simple class name of the publish model, such as PublishExtractModel, so the
            // publish path taken can be told from the log.
            log.put("publishType", pm.getClass().getSimpleName());
        }
        log.put("fieldCount", materializedEntity.getFields().size())
            .put("elapsedMs", elapsedMs)
            .put("status", status)
            .put("error", errorDetail)
            .log();
    }

    /**
     * Blank or null values are skipped, so a missing piece of information leaves its key absent
     * instead of mapped to an empty string.
     */
    private void addToSelectIntoOptions(Map<String, String> selectIntoOptions, String key, String value)
    {
        if (StringUtils.isNotBlank(value))
        {
            selectIntoOptions.put(key, value);
        }
    }

    /**
     * Returns an empty, non-null map unless reduced or Hyper-Minerva publishing is enabled and the
     * model is a PublishExtractModel. For an existing datasource it adds the import source,
     * encryption key and ids; for a new one, only a key if present; extract location entries are
     * added last.
     */
    private Map<String, String> getSelectIntoOptionsForPublishExtract(PublishModel publishModel, FlowEditSession flowEditSession) throws LoomException
    {
        Map<String, String> selectIntoOptions = new HashMap<>();

        if (isHyperMinervaOrReducedPublishingEnabled() && publishModel instanceof PublishExtractModel)
        {
            PublishExtractModel extractModel = (PublishExtractModel) publishModel;

            final Map<String, String> datasourceInfo = extractModel.getDatasourceInfo();
            // Falls back to an empty string when there is no datasource info, which
            // addToSelectIntoOptions later skips as blank.
            final String repositoryUrl = extractModel.getDatasourceInfo() != null ? extractModel.getDatasourceInfo().get("repositoryUrl") : "";
            logger.info("MinervaAsAService: Fetching SOS details for publish model {}, repository URL {}", extractModel, repositoryUrl);

            // A non-blank datasourceLuid marks an already published datasource; without it the
            // output is treated as new.
            if (datasourceInfo != null && StringUtils.isNotBlank(datasourceInfo.get("datasourceLuid")))
            {
                // Only append outputs need the existing extract as an import source; replace
                // outputs skip it.
                if (extractModel.outputIsAppend())
                {
                    String existingExtractSosItemId = datasourceInfo.get("datasourceExtractSosItemId");
                    boolean downloadExistingExtractEnabled = FeatureFlags.isFeatureFlagEnabled("downloadExistingExtract");
                    logger.info("MinervaAsAService: downloadExistingExtract flag={}", downloadExistingExtractEnabled);
                    String datasourceExtractLocation = datasourceInfo.get("datasourceExtractLocation");

                    // Downloading needs both the feature flag and a SOS item id; otherwise the
                    // stored location string is used as the source.
                    if (downloadExistingExtractEnabled && StringUtils.isNotBlank(existingExtractSosItemId))
                    {
                        try
                        {
                            // Any failure of the download, not just I/O, falls back to the
                            // location string, so the option is set whenever that location is
                            // non-blank.
                            final Path localExtractPath =
                                getSosMaestroIAccessService().downloadExistingExtract(existingExtractSosItemId, flowEditSession);
                            addToSelectIntoOptions(selectIntoOptions, "attrImportDbSource", localExtractPath.toString());
                            logger.info("MinervaAsAService: Downloaded existing extract to local path: {}", localExtractPath);
                        }
                        catch (Exception e)
                        {
                            logger.warn("MinervaAsAService: Failed to download existing extract, falling back to S3 path: {}", datasourceExtractLocation, e);
                            addToSelectIntoOptions(selectIntoOptions, "attrImportDbSource", datasourceExtractLocation);
                        }
                    }
                    else
                    {
                        String reason = !downloadExistingExtractEnabled ? "feature flag disabled" : "missing SOS item ID";
                        addToSelectIntoOptions(selectIntoOptions, "attrImportDbSource", datasourceExtractLocation);
                        logger.info("MinervaAsAService: Falling back to S3 path, reason={}, path={}", reason, datasourceExtractLocation);
                    }
                }

                if (StringUtils.isNotBlank(datasourceInfo.get("datasourceEncryptionKey")))
                {
                    // The value must be a JSON object with encryptionKeyId and encryptionKey
                    // members; anything else throws while parsing or reading and aborts building
                    // the options.
                    JsonObject encryptionKeyInfo = JsonParser.parseString(datasourceInfo.get("datasourceEncryptionKey")).getAsJsonObject();
                    final String keyId = encryptionKeyInfo.get("encryptionKeyId").getAsString();
                    final String keyValue = encryptionKeyInfo.get("encryptionKey").getAsString();
                    addToSelectIntoOptions(selectIntoOptions, "attrEncryptionKey", keyValue);
                    addToSelectIntoOptions(selectIntoOptions, "attrEncryptionKeyId", keyId);
                }
                addToSelectIntoOptions(selectIntoOptions, "datasourceId", datasourceInfo.get("datasourceLuid"));
                addToSelectIntoOptions(selectIntoOptions, "contentUri", datasourceInfo.get("contentUri"));
                addToSelectIntoOptions(selectIntoOptions, "repositoryUrl", repositoryUrl);
            }
            else
            {
                // A new datasource reads its key from the encryptionKey entry rather than
                // datasourceEncryptionKey, in the same JSON layout.
                final Map<String, String> datasourceInfoMap = extractModel.getDatasourceInfo();
                if (datasourceInfoMap != null)
                {
                    String encryptionKey = datasourceInfoMap.get("encryptionKey");
                    if (StringUtils.isNotBlank(encryptionKey))
                    {
                        JsonObject encryptionKeyInfo = JsonParser.parseString(encryptionKey).getAsJsonObject();
                        String keyId = encryptionKeyInfo.get("encryptionKeyId").getAsString();
                        String keyValue = encryptionKeyInfo.get("encryptionKey").getAsString();

                        addToSelectIntoOptions(selectIntoOptions, "attrEncryptionKey", keyValue);
                        addToSelectIntoOptions(selectIntoOptions, "attrEncryptionKeyId", keyId);
                    }
                }
            }
            logger.info("MinervaAsAService: Adding new location for the extract to select into options");
            // The location entries are added after all other keys, with blank keys and values
            // filtered out, and replace any earlier entry with the same key.
            final Map<String, String> extractFileLocation = getSosMaestroIAccessService().getExtractFileLocation(flowEditSession.getSiteLuid());

            if (extractFileLocation != null) {
                extractFileLocation.entrySet().stream()
                        .filter(entry -> StringUtils.isNotBlank(entry.getKey()) && StringUtils.isNotBlank(entry.getValue()))
                        .forEach(entry -> selectIntoOptions.put(entry.getKey(), entry.getValue()));
            }

            logger.info("MinervaAsAService: selectIntoOptions keys: {}", selectIntoOptions.keySet());
        }
        else
        {
            logger.info("MinervaAsAService: Skipping publish extract options, hyperMinervaOrReducedPublishing={}, isPublishExtractModel={}",
                    isHyperMinervaOrReducedPublishingEnabled(), publishModel instanceof PublishExtractModel);
        }
        return selectIntoOptions;
    }

    /**
     * Always false outside the flow orchestrator; inside it, either the Minerva-Hyper service
     * config or the session's PublishReducedDatasourceEnabled flag is enough, and a null session
     * counts as flag off.
     */
    private boolean isHyperMinervaOrReducedPublishingEnabled()
    {
        if (!ConfigSourceUtil.isFlowOrchestrator()) return false;
        boolean useMinervaHyperService = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
        boolean isPublishReducedDatasourceEnabled = flowEditSession != null && flowEditSession.getFlowEditSessionFeatureFlag("PublishReducedDatasourceEnabled");
        logger.info("FeatureFlag isPublishReducedDatasourceEnabled: {}, FeatureFlag useMinervaHyperService: {}", isPublishReducedDatasourceEnabled, useMinervaHyperService);
        return useMinervaHyperService || isPublishReducedDatasourceEnabled;
    }

    /**
     * Picks the exception type by level: an output entity gets OutputNodeFailureException, every
     * other level InputNodeFailureException, both carrying the given message.
     */
    private void throwException(String errorMessage, MaterializedEntity materializedEntity)
            throws InputNodeFailureException, OutputNodeFailureException
    {
        if (materializedEntity.getMaterializationLevel() == MaterializationLevel.output) {
            throw new OutputNodeFailureException(new ServerStatusInfo(new TableauErrorCode(714685298), TableauErrorSource.System, TableauStatusCode.UNKNOWN), errorMessage);
        }
        throw new InputNodeFailureException(new ServerStatusInfo(new TableauErrorCode(-63145659), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN), errorMessage);
    }

    /**
     * Checks exception types in a fixed order, reports the chosen LoomException to the listener
     * when callbacks are on, and always throws; the first matching branch wins.
     */
    private NodeEvaluationResults handleException(Exception e) throws LoomException
    {
        final CallbackIdentifier identifier = new CallbackIdentifier(executionUnit.getOutputEndpoint(), executionUnit.getNodeHash());
        logger.error("Error processing selectInto", e);
        // Any IOException, including a failed temp file deletion, becomes a LoomIOException whose
        // message argument is the original message.
        if (e instanceof IOException) {
            LoomIOException loomIOException = new LoomIOException(new ServerStatusInfo(new TableauErrorCode(-1678195595), TableauErrorSource.Configuration, TableauStatusCode.ABORTED), LOOM_IO_EXCEPTION_MSG_RESOURCE_ID, new Object[] {e.getMessage()});
            if (shouldUseCallback()) {
                callback.endpointFailed(identifier, loomIOException);
            }
            throw loomIOException;
        }

        // Naming-API authentication failures are wrapped as VizportalAuthenticationException with
        // UNAUTHENTICATED status.
        if (e instanceof AuthenticationException) {
            VizportalAuthenticationException authenticationException = new VizportalAuthenticationException(new ServerStatusInfo(new TableauErrorCode(417534969), TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED), e);
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, authenticationException);
            }
            logger.error("Failed to authenticate to Tableau server Vizportal service");
            throw authenticationException;
        }

        if (e instanceof VizportalAuthenticationException) {
            logger.error("Failed to authenticate user to Tableau server");
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, (LoomException) e);
            }
            throw (VizportalAuthenticationException) e;
        }

        if (e instanceof GrpcPublishDatasourceException) {
            logger.error("Failed to publish the data source via gRPC");
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, (LoomException) e);
            }
            throw (GrpcPublishDatasourceException) e;
        }

        if (e instanceof VizportalPublishDatasourceException) {
            logger.error("Failed to publish the data source");
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, (LoomException) e);
            }
            throw (VizportalPublishDatasourceException) e;
        }

        if (e instanceof VizportalPublishDataRoleException) {
            logger.error("Failed to publish the data role");
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, (LoomException) e);
            }
            throw (VizportalPublishDataRoleException) e;
        }

        if (e instanceof InputNodeFailureException) {
            logger.error("Input error");
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, (LoomException) e);
            }
            throw (InputNodeFailureException) e;
        }

        if (e instanceof ExternalScriptException) {
            logger.error("External script exception");
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, (LoomException) e);
            }
            throw (ExternalScriptException) e;
        }

        if (e instanceof OutputNodeFailureException) {
            // Example: a message containing "locked by another process" turns the failure into a
            // LoomFileOutputException with Configuration source, while other output failures are
            // rethrown unchanged.
            boolean fileOverwrittenError = StringUtils.isNotEmpty(e.getMessage()) &&
                    (e.getMessage().contains("File already exists") ||
                            e.getMessage().contains("locked by another process") ||
                            e.getMessage().contains("Cannot unload database"));

            Object loomException = (OutputNodeFailureException) e;
            if (fileOverwrittenError) {
                loomException = new LoomFileOutputException(new ServerStatusInfo(new TableauErrorCode(-646656617), TableauErrorSource.Configuration, TableauStatusCode.ABORTED), e);
            }

            if (shouldUseCallback()) {
                callback.endpointFailed(identifier, (LoomException) loomException);
            }
            throw (LoomException) loomException;
        }

        // The deepest cause is examined, so a MinervaRuntimeException wrapped in any number of
        // other exceptions is still recognized.
        if (isMinervaRuntimeException(e))
        {
            MinervaRuntimeException minervaRuntimeException = (MinervaRuntimeException) ExceptionUtils.getRootCause(e);
            // The message is rebuilt before mapping, so the substring checks in
            // handleMinervaRuntimeException see the data source summary when there is one.
            minervaRuntimeException = updateErrorMessage(minervaRuntimeException);
            final LoomException rethrow = handleMinervaRuntimeException(minervaRuntimeException);
            if (shouldUseCallback())
            {
                callback.endpointFailed(identifier, rethrow);
            }
            throw rethrow;
        }
        throw handleUncategorizedException(e);
    }

    private boolean isMinervaRuntimeException(Exception e)
    {
        Throwable rootException = ExceptionUtils.getRootCause(e);
        return rootException instanceof MinervaRuntimeException;
    }

    /**
     * Returns a new plain MinervaRuntimeException with the same status info and the original's
     * cause; the message is the data source summary for a DataSourceException, else the original
     * message.
     */
    private MinervaRuntimeException updateErrorMessage(MinervaRuntimeException exception)
    {
        String errorMessage;
        if ((Object) exception instanceof DataSourceException) {
            errorMessage = MinervaUtils.getDatasourceExceptionSummary((DataSourceException) (Object) exception);
        }
        else {
            errorMessage = exception.getMessage();
        }
        return new MinervaRuntimeException(errorMessage,
                exception.getServerStatusInfo(), exception.getCause());
    }

    /*
        Maps a Minerva runtime exception to a Loom exception
     */
    @VisibleForTesting
    protected LoomException handleMinervaRuntimeException(MinervaRuntimeException minervaRuntimeException)
    {
        // Get the errorSource and errorCode with default value
        TableauErrorSource errorSource = minervaRuntimeException.getServerStatusInfo().getTableauErrorSource();
        // Source and code start from the original status; only the source may be reclassified by
        // the message checks below.
        TableauErrorCode errorCode = minervaRuntimeException.getServerStatusInfo().getTableauErrorCode();

        // Error messages that indicate client issue
        List<String> errorMessageClient = new ArrayList<>();
        // SQL Server and MySQL ODBC drivers
        errorMessageClient.add("[Microsoft][ODBC Driver 17 for SQL Server][SQL Server]111214");
        // Message prefixes from ODBC drivers that mark the failure as a client-side issue.
        errorMessageClient.add("[MySQL][ODBC 8.0(w) Driver][mysqld-8.0.28]");

        // Error messages that indicate content issue
        List<String> errorMessageContent = new ArrayList<>();
        // Remote content errors map to "Content" error
        errorMessageContent.add("An unknown error related to remote content was detected (406)");
        // Remote content failures with these two status numbers are classified as Content.
        errorMessageContent.add("An unknown error related to remote content was detected (502)");

        String errorMessage = minervaRuntimeException.getMessage();
        if (StringUtils.isNotEmpty(errorMessage))
        {
            // The client list is checked first, so a message matching both lists is classified as
            // Client.
            if (hasErrorMessage(errorMessage, errorMessageClient))
            {
                errorSource = TableauErrorSource.Client;
            }
            else if (hasErrorMessage(errorMessage, errorMessageContent)) {
                errorSource = TableauErrorSource.Content;
            }
        }

        logger.error("Error executing a plan due to MinervaRuntimeException errorSource={}, errorCode={} ", errorSource, errorCode, minervaRuntimeException);

        // These two codes are matched by their string form and always map to
        // RowLocatorOutOfBoundsException with Client source and NOT_FOUND status.
        if (StringUtils.equals(errorCode.toString(), "0x6ACA218D") || StringUtils.equals(errorCode.toString(), "0x38346B5C")) {
            return new RowLocatorOutOfBoundsException(new ServerStatusInfo(errorCode, TableauErrorSource.Client, TableauStatusCode.NOT_FOUND));
        } else if (errorCode.getUniqueThrowPointCode() == COLLATION_MISMATCH_ERROR_CODE) {
            return new LoomMinervaRuntimeException(new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.INTERNAL),
                    minervaRuntimeException, minervaRuntimeException.getLocalizedMessage());
        } else if ((errorCode.getUniqueThrowPointCode() == HTTP_SERVICE_UNAVAILABLE_ERROR_CODE) && isHttp503Message(errorMessage)) {
            return new HttpServiceUnavailableException(new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
                    minervaRuntimeException, minervaRuntimeException.getLocalizedMessage());
        } else if (isQgsWrongHostRoutingError(errorCode, errorMessage))
        {
            return new QgsWrongHostRoutingIssueException(new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
                    minervaRuntimeException);
        } else if (isHyperMemoryLimitExceeded(errorMessage))
        {
            return new HyperMemoryLimitExceededException(
                new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.RESOURCE_EXHAUSTED),
                minervaRuntimeException, minervaRuntimeException.getLocalizedMessage());
        } else if (isHyperServerClosedConnection(errorMessage))
        {
            return new HyperServerClosedConnectionException(
                new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
                minervaRuntimeException, minervaRuntimeException.getLocalizedMessage());
        } else if (isHyperCannotConnect(errorMessage))
        {
            return new HyperCannotConnectException(
                new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
                minervaRuntimeException, minervaRuntimeException.getLocalizedMessage());
        } else {
            // Fallback keeps the possibly reclassified source together with the original code and
            // status code.
            return new LoomMinervaRuntimeException(new ServerStatusInfo(errorCode, errorSource, minervaRuntimeException.getServerStatusInfo().getTableauStatusCode()),
                    minervaRuntimeException, minervaRuntimeException.getLocalizedMessage());
        }
    }

    private boolean isHyperMemoryLimitExceeded(String errorMessage)
    {
        if (errorMessage == null) return false;
        // Either the SQLSTATE token or the plain phrase is enough on its own.
        return errorMessage.contains("SQLSTATE:53S02") ||
                errorMessage.contains("global memory limit");
    }

    private boolean isHyperServerClosedConnection(String errorMessage)
    {
        if (errorMessage == null) return false;
        return errorMessage.contains("SQLSTATE:08006") ||
                errorMessage.contains("Hyper server closed the connection");
    }

    private boolean isHyperCannotConnect(String errorMessage)
    {
        if (errorMessage == null) return false;
        // Both parts are required; "SQLSTATE:08001 connection refused" without the word "Hyper"
        // does not match.
        return errorMessage.contains("SQLSTATE:08001") && errorMessage.contains("Hyper");
    }

    private boolean isHttp503Message(String message)
    {
        return message != null &&  message.contains(HTTP_503_SERVICE_UNAVAILABLE_MESSAGE);
    }

    private boolean isQgsWrongHostRoutingError(TableauErrorCode errorCode, String message)
    {
        // Null code or message can't match, which also keeps the contains call below from
        // receiving null.
        if ((errorCode == null) || (message == null)) return false;

        return (errorCode.getUniqueThrowPointCode() == QGS_UNKNOWN_ERROR_CODE) &&
                message.contains(QGS_WRONG_HOST_MESSAGE_FRAGMENT);
    }

    private boolean hasErrorMessage(String errorMessage, List<String> errorMessageList)
    {
        // Substring match against each entry; an empty list never matches.
        return errorMessageList.stream().anyMatch(message -> errorMessage.contains(message));
    }

    /**
     * Non-Loom exceptions are wrapped in a LoomException whose cause is a RuntimeException holding
     * the original; the result is reported to the listener and returned for the caller to throw.
     */
    private LoomException handleUncategorizedException(Exception e) throws RuntimeException
    {
        logger.error("Error executing a plan", e);
        final CallbackIdentifier identifier = new CallbackIdentifier(executionUnit.getOutputEndpoint(), executionUnit.getNodeHash());
        if (!(e instanceof LoomException)) {
            e = new LoomException(new ServerStatusInfo(new TableauErrorCode(643853480), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN), "loomLangResourceBundle", new RuntimeException("An unexpected error happens", e), new Object[0]);
        }
        if (this.shouldUseCallback()) {
            this.callback.endpointFailed(identifier, (LoomException) e);
        }

        return (LoomException) e;
    }
    /**
     * Walks the entity with a listener that collects exceptions instead of stopping; all collected
     * exceptions are logged and the first one is thrown, otherwise the rewritten entity is
     * returned.
     */
    protected static Entity applyExecutionContext(Entity inputEntity, ExecutionContext executionContext,
                                                  FlowEditSession flowEditSession) throws LoomException
    {
        ExecutionContextListener executionContextListener =
                new ExecutionContextListener(executionContext, flowEditSession);
        Entity res = EntityWalker.walkEntity(inputEntity, executionContextListener);
        if (!executionContextListener.getExceptions().isEmpty())
        {
            for (LoomException ex : executionContextListener.getExceptions()) {
                logger.error("Exception applying execution context", ex);
            }
            throw executionContextListener.getExceptions().get(0);
        }
        return res;
    }

    /**
     * Requires the entity's third-party model to be a PublishToCrmAnalyticsModel and at least one
     * field; an empty field map throws NoFieldsInOutput before any formatting.
     */
    @VisibleForTesting
    public static String createCrmAnalyticsMetadataJsonFile(final MaterializedEntity outputEntity, int scaleOfFloat) throws JsonProcessingException, OutputNodeFailureException, InputNodeFailureException, CrmAnalyticsInvalidMetadataJsonObjectFieldDataType, NoFieldsInOutput {
        Preconditions.checkArgument(scaleOfFloat >= 0, "Scale must not be less than zero.");
        ImmutableMap<String, LogicalField> fields = outputEntity.getFields();
        Preconditions.checkArgument(fields != null, "Fields must not be null.");
        if (fields.isEmpty())
        {
            throw new NoFieldsInOutput(new ServerStatusInfo(new TableauErrorCode(-734821585), TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT));
        }
        int precision = 18;

        String fileName = ((PublishToCrmAnalyticsModel)outputEntity.getPublishToThirdPartyServerModel()).getDatasetName();
        // A null dataset name becomes an empty string, since the formatter rejects a null name.
        if (fileName == null)
        {
            fileName = "";
        }
        // Precision is fixed at 18, the largest value the formatter accepts.
        return crmaMetadataJsonFormatter(fields, scaleOfFloat, 18, fileName);
    }

    /**
     * Maps each logical field to a metadata field with type, format, precision and scale, renames
     * duplicates, and serializes one object named after fileName with Jackson; an unsupported
     * datatype aborts the whole metadata.
     */
    @VisibleForTesting
    public static String crmaMetadataJsonFormatter(ImmutableMap<String, LogicalField> fields, int scaleOfFloat,
                                                   int precision, String fileName)
        throws JsonProcessingException, CrmAnalyticsInvalidMetadataJsonObjectFieldDataType
    {
        Preconditions.checkArgument(fields != null, "Fields should not be null.");
        Preconditions.checkArgument(!fields.isEmpty(), "Fields should not be empty.");
        Preconditions.checkArgument(scaleOfFloat >= 0, "Scale must not be less than zero.");
        Preconditions.checkArgument(precision > 0, "Precision must not be less than or equal to zero.");
        Preconditions.checkArgument(precision <= 18, "Precision must not be greater than 18.");
        Preconditions.checkArgument(fileName != null, "File name should not be null.");

        // Set only on "real" fields; other numeric and text fields leave the separator null.
        final String decimalSeparator = ".";
        final String templateOfDuplicateFieldName = "Column";
        // Shared by every duplicate in one call, so numbering continues across different names:
        // the first duplicate gets Column1, the next Column2.
        int endingNumber = 1;
        int count = 0;
        HashSet<String> qualifiedFieldNames = new HashSet<>();
        // One slot per field; every field either fills its slot in map iteration order or throws.
        CrmAnalyticsMetadataJsonObjectFields[] crmaFields = new CrmAnalyticsMetadataJsonObjectFields[fields.size()];

        for (Map.Entry<String, LogicalField> field : fields.entrySet())
        {
            final LogicalField fieldInfo = field.getValue();
            Preconditions.checkArgument(fieldInfo != null, "Logical field should not be null.");
            String fieldDefaultValue = null;
            String fieldFormat = null;
            Integer fieldPrecision = null;
            Integer fieldScale = null;
            String fieldDecimalSeparator = null;
            String fieldInfoType;
            // Switches on the datatype string, so a null datatype throws NullPointerException
            // rather than reaching the default branch.
            switch (fieldInfo.getDatatype())
            {
                case "string":
                    fieldInfoType = FieldType.TEXT.toString();
                    break;
                // Integers are numeric with the given precision, scale 0 and default "0".
                case "integer":
                    fieldInfoType = FieldType.NUMERIC.toString();
                    fieldPrecision = precision;
                    fieldScale = 0;
                    fieldDefaultValue = "0";
                    break;
                // Reals use the caller's scale, for example 6 from runPublishToCrmAnalytics, with
                // default "0" and "." as the separator.
                case "real":
                    fieldInfoType = FieldType.NUMERIC.toString();
                    fieldPrecision = precision;
                    fieldScale = scaleOfFloat;
                    fieldDefaultValue = "0";
                    fieldDecimalSeparator = decimalSeparator;
                    break;
                case "date":
                    fieldInfoType = FieldType.DATE.toString();
                    fieldFormat = FieldFormat.DateFormat.toString();
                    break;
                case "datetime":
                    fieldInfoType = FieldType.DATE.toString();
                    fieldFormat = FieldFormat.DateTimeFormat.toString();
                    break;
                // Booleans are sent as text and get no format, precision or default value.
                case "boolean":
                    fieldInfoType = FieldType.TEXT.toString();
                    break;
                default:
                    throw new CrmAnalyticsInvalidMetadataJsonObjectFieldDataType(new ServerStatusInfo(new TableauErrorCode(1068522739), TableauErrorSource.DataSource, TableauStatusCode.INVALID_ARGUMENT), fieldInfo.getDatatype());
            }

            // Duplicates are checked after renameMalformedFieldNameToQualifiedName, using lower
            // case. Example: "Sales" is kept, a later "sales" becomes Column1, and a later field
            // named "Column1" then becomes Column2.
            String fullyQualifiedName = WriteToCrmAnalyticsCompilerUtils.renameMalformedFieldNameToQualifiedName(fieldInfo.getName());
            // Field names are compared case-insensitively; duplicates get a generated name
            while (qualifiedFieldNames.contains(fullyQualifiedName.toLowerCase()))
            {
                fullyQualifiedName = templateOfDuplicateFieldName + endingNumber;
                endingNumber++;
            }
            // Stored in lower case so that later names differing only in case are treated as
            // duplicates.
            qualifiedFieldNames.add(fullyQualifiedName.toLowerCase());
            final String name = fullyQualifiedName;

            // The qualified name fills the first two arguments and the original field name the
            // third, so the source field stays recorded after a rename.
            crmaFields[count] = new CrmAnalyticsMetadataJsonObjectFields(name, fullyQualifiedName, fieldInfo.getName(),
                    fieldInfoType, fieldDefaultValue, fieldFormat, fieldPrecision, fieldScale, fieldDecimalSeparator);
            count++;
        }

        CrmAnalyticsMetadataJsonObjects[] objects = new CrmAnalyticsMetadataJsonObjects[1];
        // The single object uses fileName for all three of its name arguments and holds every
        // field.
        objects[0] = new CrmAnalyticsMetadataJsonObjects(fileName, fileName, fileName, crmaFields);
        CrmAnalyticsMetadataJsonFileFormat fileFormat = new CrmAnalyticsMetadataJsonFileFormat();
        // A new ObjectMapper is created on each call and writes the schema as a JSON string.
        ObjectMapper mapper = new ObjectMapper();
        CrmAnalyticsMetadataJsonFormat crmaMetadataJsonSchema = new CrmAnalyticsMetadataJsonFormat(fileFormat, objects);
        return mapper.writeValueAsString(crmaMetadataJsonSchema);
    }

    /**
     * Looked up from the Spring context on each call rather than held in a field.
     */
    private ExtractService getSosMaestroIAccessService()
    {
        return ApplicationContextSpringleton.getBean(ExtractService.class);
    }

    private PublishDatasourceService getPublishDatasourceService()
    {
        return ApplicationContextSpringleton.getBean(PublishDatasourceService.class);
    }
    private DatasourceQueryService getDatasourceQueryService()
    {
        return ApplicationContextSpringleton.getBean(DatasourceQueryService.class);
    }
}
