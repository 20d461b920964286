/*
 * Runs compiled logical-model queries through the native engine, either streaming results back
 * (selectAsync) or writing them into an output (selectIntoAsync). Both paths build a TDS
 * datasource and an optional relation XML from the entity, write the TDS to a temporary file, and
 * compile the entity into protobuf bytes, XML text, or both. They then pass the in-memory TDS, the
 * relation and the query to NativeApiSingleton. For select-into, the output entity's physical
 * model is also turned into a SelectIntoParamsPresModel, stale output files are cleared, and
 * per-run options are merged with the entity's options. A TDS file is written afterwards for
 * modelling outputs. Constructor flags choose between protobuf and XML and between the two XML
 * serializers. IO and JAXB failures become LoomIOException or UnableToWriteXmlException carrying a
 * server status, and most other errors are wrapped in RuntimeException.
 */
package com.vallalor.loom.runtime;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;
import com.vallalor.formats.tds.DataConnectionConnectionCT;
import com.vallalor.formats.tds.DataSourceCT;
import com.elverel.expressions.aqlFormat.HashCodeCacher;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.aqlFormat.QueryConverter;
import com.vallalor.loom.common.FlowEditSession;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.OsUtils;
import com.vallalor.loom.common.RuntimeAppSettings;
import com.vallalor.loom.common.RuntimeSettingsReader;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.exceptions.InputNodeFailureException;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.exceptions.frontend.NoFieldsInOutput;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.utils.DatasourceVersionHelper;
import com.vallalor.loom.lang.api.utils.SystemUseUtils;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;
import com.vallalor.loom.lang.backend.LogicalQueryCompilationContext;
import com.vallalor.loom.lang.backend.TdsGenerator;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.SelectIntoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.vallalor.loom.utils.JaxbMarshallerFactory;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.exceptions.SessionNotFoundException;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.maestro.logicalQuery.builder.exception.LogicalQueryBuilderException;
import com.elverel.maestro.logicalQuery.instance.LogicalQuery;
import com.elverel.maestro.logicalQuery.xmlSerializer.LogicalQueryXmlSerializer;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from six final settings fixed at construction, so one instance can serve many
 * runs; each call creates its own marshallers and compilation context.
 */
public class AqlRunnerImpl implements AqlRunner {
    private static final Logger logger = LoggerFactory.getLogger(AqlRunnerImpl.class);
    /**
     * Resource bundle used to look up the localized name of the directory that logQuery writes
     * into.
     */
    public static final String LOOM_LANG_RESOURCE_BUNDLE = "loomLangResourceBundle";
    /**
     * Message key for every LoomIOException built here; the underlying exception message is passed
     * as its single format argument.
     */
    private static final String LOOM_IO_EXCEPTION_MSG_RESOURCE_ID = "LoomIOExceptionMsg";
    /**
     * When true, getLogicalQuery always produces XML through JAXB and a temporary file; when
     * false, LogicalQueryXmlSerializer is tried first.
     */
    private final boolean useJaxbSerialization;
    /**
     * Only forwarded to LogicalQueryXmlSerializer, so it has no effect on the JAXB path.
     */
    private final boolean useQueryCompression;
    /**
     * Controls what happens when the serializer path throws LogicalQueryBuilderException or yields
     * null: true falls back to JAXB, false turns the builder exception into LoomIOException.
     */
    private final boolean useRetryIfSerializationFails;
    /**
     * Only forwarded to QueryConverter when building the external query representation.
     */
    private final boolean collectSerializationMetrics;
    /**
     * When true, protobuf bytes are the primary query form, and XML text is built only if the
     * bytes come back null or human-readable logging is on.
     */
    private final boolean useLogicalQueryProtobufForMinervaQueries;
    /**
     * May be null; logHumanReadableQuery then reports false without reading any settings.
     */
    private final RuntimeSettingsReader runtimeSettingsReader;

    public AqlRunnerImpl(boolean useJaxbSerialization, boolean useQueryCompression, boolean useRetryIfSerializationFails,
                         boolean collectSerializationMetrics, boolean useLogicalQueryProtobufForMinervaQueries,
                         RuntimeSettingsReader runtimeSettingsReader) {
        this.useJaxbSerialization = useJaxbSerialization;
        this.useQueryCompression = useQueryCompression;
        this.useRetryIfSerializationFails = useRetryIfSerializationFails;
        this.collectSerializationMetrics = collectSerializationMetrics;
        this.useLogicalQueryProtobufForMinervaQueries = useLogicalQueryProtobufForMinervaQueries;
        this.runtimeSettingsReader = runtimeSettingsReader;
    }

    /**
     * Test defaults: XML through LogicalQueryXmlSerializer with JAXB as the retry, protobuf
     * enabled, and no settings reader, so only the writequery switch can trigger query logging.
     */
    @VisibleForTesting
    public AqlRunnerImpl() {
        this.useJaxbSerialization = false;
        this.useQueryCompression = false;
        this.useRetryIfSerializationFails = true;
        this.collectSerializationMetrics = false;
        this.useLogicalQueryProtobufForMinervaQueries = true;
        this.runtimeSettingsReader = null;
    }

    @VisibleForTesting
    boolean shouldUseQueryCache(MaterializedEntity outputEntity) {
        return outputEntity.getMaterializationLevel() != MaterializationLevel.output;
    }

    /**
     * Validates the output entity, generates and writes the input TDS to tempTdsPath, and compiles
     * the query. It then builds the select-into parameters and merged options and submits the
     * native request. The output TDS is written only after submission, so a failure at that last
     * step is raised even though the native request has already been issued.
     */
    @Override
    public WaitForAsyncRequestResultPresModel selectIntoAsync(Entity entityToRun, MaterializedEntity outputEntity,
                                                              String serialColumnName, OutputEndpoint outputEndpoint,
                                                              IOnStartCallback onStartCallback, IHighWatermarkCallback callback,
                                                              Path tempTdsPath, int rowsPerBatch, FlowEditSession flowEditSession,
                                                              Map<String, String> selectIntoOptions) throws LoomIOException,
            NoFieldsInOutput, UnableToWriteXmlException, InputNodeFailureException {
        String aqlText = null;
        ByteString aqlBytes = null;
        try {
            // A null field map is treated like an empty one; the check runs before any file is
            // written, so an empty output leaves nothing on disk.
            if (outputEntity.getFields() == null || outputEntity.getFields().isEmpty()) {
                throw new NoFieldsInOutput(new ServerStatusInfo(
                        new TableauErrorCode(-1791793395),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT));
            }
            // The TDS marshaller is reused at the end for the modelling-output TDS file.
            Marshaller jaxbTdsMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_TDS);
            Marshaller jaxbRelationMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_RELATION);
            LogicalQueryCompilationContext queryCompilationContext = new LogicalQueryCompilationContext();
            // Without a session, the compilation context keeps its default performance settings.
            if (flowEditSession != null) {
                queryCompilationContext.setPerformanceSettings(flowEditSession.getPerformanceSettings());
            }
            // For a DataEntity the TDS describes its connection entity, while the query below is
            // still compiled from entityToRun itself.
            Entity tdsEntity = entityToRun instanceof DataEntity ? ((DataEntity)entityToRun).getConnectionEntity() : entityToRun;
            // The endpoint's string form, with every ':' replaced by '-', is used as the TDS name;
            // for example "a:b" becomes "a-b".
            TdsGenerator.GenerateTdsResult tdsResult = TdsGenerator.generateTds(outputEndpoint.toString().replace(":", "-"), tdsEntity,
                    outputEntity, queryCompilationContext, flowEditSession);
            JAXBElement<DataSourceCT> tdsText = TdsGenerator.wrapDatasourceAsJaxBElement(tdsResult.datasource);
            JAXBElement<DataConnectionConnectionCT.Relation> relationText = TdsGenerator.wrapRelationAsJaxBElement(tdsResult.relation);
            // From here on, outputEntity is the instance returned by TdsGenerator; the params,
            // cache decision, options and output TDS all use it rather than the argument.
            outputEntity = tdsResult.outputEntity;
            String tempTdsContent = this.createInputTdsString(jaxbTdsMarshaller, tdsText);
            String relationContent = this.createInputRelationString(jaxbRelationMarshaller, relationText);
            File tempTds = tempTdsPath.toFile();
            // The TDS goes to the caller's path as UTF-8 bytes, and the same string is also handed
            // to the native call in memory.
            try (FileOutputStream fos = new FileOutputStream(tempTds)) {
                fos.write(tempTdsContent.getBytes(StandardCharsets.UTF_8));
            }
            boolean logHumanReadableQuery = logHumanReadableQuery();
            // Stays null on this path, so compilation gets no session id and any JAXB fallback
            // uses the session-less TempFileProvider overload.
            String sessionId = null;
            if(!useLogicalQueryProtobufForMinervaQueries) {
                aqlText = getLogicalQuery(entityToRun, serialColumnName, queryCompilationContext, sessionId);
            } else {
                aqlBytes = LogicalModelAqlCompiler.generateAqlProtobuf(entityToRun, serialColumnName,
                        queryCompilationContext, sessionId);
                // Generate aql xml if bytes cannot be generated or the query is to be logged
                if (aqlBytes == null || logHumanReadableQuery) {
                    aqlText = getLogicalQuery(entityToRun, serialColumnName, queryCompilationContext, sessionId);
                }
            }
            // The description "nodeId-<id>" becomes the suffix of the logged XML file name.
            this.logQuery(aqlText, aqlBytes, tempTds, "nodeId-" + outputEndpoint.nodeId, logHumanReadableQuery);
            // Only the presence of the attrImportDbSource key matters, not its value; when
            // present, getSelectIntoParams forces the append output type.
            boolean isDBSourceExist = (selectIntoOptions != null ? selectIntoOptions.containsKey("attrImportDbSource") : false);
            // Receives the absolute path of the temporary TDS; aqlText may be null here in
            // protobuf mode.
            SelectIntoParamsPresModel params = getSelectIntoParams((new File(tempTds.getAbsolutePath())).getAbsolutePath(),
                    aqlText, serialColumnName, outputEntity, isDBSourceExist);
            boolean shouldUseQueryCache = this.shouldUseQueryCache(outputEntity);
            // Merged after the params are built, so these options reach only the native call;
            // caller entries override entity entries.
            selectIntoOptions = mergeSelectIntoOptions(selectIntoOptions, outputEntity);

            WaitForAsyncRequestResultPresModel result = NativeApiSingleton.getInstance().selectIntoAsync(
                    flowEditSession, params, tempTdsContent, onStartCallback, callback, rowsPerBatch,
                    aqlBytes, shouldUseQueryCache, relationContent, selectIntoOptions);

            // Does nothing unless the replaced outputEntity has a modelling output and a
            // resolvable output TDS path.
            this.generateOutputTdsFileForModellingOutput(jaxbTdsMarshaller, outputEntity, outputEndpoint, flowEditSession);

            return result;

        } catch (IOException ioe) {
            // IO failures, such as writing the temporary TDS, become a configuration/ABORTED
            // LoomIOException carrying the IO message.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(1486353791),
                    TableauErrorSource.Configuration, TableauStatusCode.ABORTED);
            logger.error("IO Error when processing selectIntoAsync ({})", serverStatusInfo, ioe);
            throw(new LoomIOException(serverStatusInfo,LOOM_IO_EXCEPTION_MSG_RESOURCE_ID, new Object[]{ioe.getMessage()}));
        } catch (JAXBException jaxException) {
            throw (new UnableToWriteXmlException(new ServerStatusInfo(
                    new TableauErrorCode(-1532591998),
                    TableauErrorSource.System,TableauStatusCode.UNKNOWN), jaxException));
        } catch(NoFieldsInOutput e) {
            throw e;
        } catch (Exception e) {
            logger.error("Error processing selectIntoAsync", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Streams query results for entityToRun through callback, and returns the long produced by the
     * native selectAsync. Unlike selectIntoAsync, it creates its own temporary TDS and passes the
     * flow session id on to compilation.
     */
    @Override
    public long selectAsync(Entity entityToRun, IOnStartCallback onStartCallback, INextResultCallback callback,
                            int chunkSize, String queryDescription, FlowEditSession flowEditSession) throws LoomIOException,
            UnableToWriteXmlException {
        String serialColumnName = null;
        // The serial column is the entity's high-water-mark column when one exists; otherwise null
        // is passed to the compilers.
        LogicalField serialColumn = SystemUseUtils.findHighWaterMarkColumn(entityToRun);
        if (serialColumn != null) {
            serialColumnName = serialColumn.getName();
        }
        String aqlText = null;
        ByteString aqlBytes = null;
        try {
            Marshaller jaxbTdsMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_TDS);
            JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_AQL);
            Marshaller jaxbRelationMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_RELATION);
            LogicalQueryCompilationContext queryCompilationContext = new LogicalQueryCompilationContext();
            if (flowEditSession != null) {
                queryCompilationContext.setPerformanceSettings(flowEditSession.getPerformanceSettings());
            }
            // Uses the pair-returning overload with the fixed endpoint name "SelectAsync"; no
            // output entity is involved.
            Pair<DataSourceCT,DataConnectionConnectionCT.Relation> tdsResult = TdsGenerator.generateTds(OutputEndpoint.of("SelectAsync").toString().replace(":", "-"),
                    entityToRun, queryCompilationContext, flowEditSession);
            JAXBElement<DataSourceCT> tdsText = TdsGenerator.wrapDatasourceAsJaxBElement(tdsResult.getLeft());
            JAXBElement<DataConnectionConnectionCT.Relation> relationText = TdsGenerator.wrapRelationAsJaxBElement(tdsResult.getRight());
            // The session id both scopes the temporary TDS file and is passed to every query
            // compiler on this path.
            String sessionId = flowEditSession != null ? flowEditSession.getSessionId() : null;
            Path tempTdsPath;
            // Guava's isNullOrEmpty treats "" like null, so an empty session id also falls back to
            // the unscoped temp file.
            if (!Strings.isNullOrEmpty(sessionId)) {
                tempTdsPath = TempFileProvider.getInstance().getTempFile(sessionId, "aql-input-", ".tds");
            } else {
                tempTdsPath = TempFileProvider.getInstance().getTempFile("aql-input-", ".tds");
            }
            String tempTdsContent = this.createInputTdsString(jaxbTdsMarshaller, tdsText);
            String tempRelationContent = this.createInputRelationString(jaxbRelationMarshaller, relationText);
            File tempTds = tempTdsPath.toFile();
            try (FileOutputStream fos = new FileOutputStream(tempTds)) {
                fos.write(tempTdsContent.getBytes(StandardCharsets.UTF_8));
            }

            boolean logHumanReadableQuery = logHumanReadableQuery();
            // A fixed 1000 is passed as the native highLimit argument.
            int highLimit = 1000;
            if(!useLogicalQueryProtobufForMinervaQueries) {
                aqlText = getLogicalQuery(entityToRun, serialColumnName, queryCompilationContext, sessionId);
            } else {
                aqlBytes = LogicalModelAqlCompiler.generateAqlProtobuf(entityToRun, serialColumnName,
                        queryCompilationContext, sessionId);
                // Generate aql xml if bytes cannot be generated or the query is to be logged
                if (aqlBytes == null || logHumanReadableQuery) {
                    aqlText = getLogicalQuery(entityToRun, serialColumnName, queryCompilationContext, sessionId);
                }
            }
            // queryDescription becomes the suffix of the logged XML file name when logging is
            // enabled.
            this.logQuery(aqlText, aqlBytes, tempTds, queryDescription, logHumanReadableQuery);
            // aqlText is null when only protobuf bytes were produced; the native side receives
            // both forms together with the relation XML.
            return NativeApiSingleton.getInstance().selectAsync(flowEditSession, aqlText, tempTds, tempTdsContent,
                    onStartCallback, callback, highLimit, aqlBytes, tempRelationContent);
        } catch (IOException ioe) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-841692545),
                    TableauErrorSource.Configuration, TableauStatusCode.ABORTED);
            logger.error("IO Error with selectAsync ({})", serverStatusInfo, ioe);
            throw(new LoomIOException(serverStatusInfo,LOOM_IO_EXCEPTION_MSG_RESOURCE_ID, new Object[]{ioe.getMessage()}));
        } catch (MinervaRuntimeException mre) {
            logger.error("Minerva error with selectAsync ({})", mre.getServerStatusInfo(), mre);
            throw mre;
        } catch (JAXBException jaxException) {
            throw(new UnableToWriteXmlException(new ServerStatusInfo(
                    new TableauErrorCode(1941305990),
                    TableauErrorSource.System, TableauStatusCode.UNKNOWN),jaxException));
        } catch (Exception e) {
            logger.error("Error processing selectAsync", e);
            if (aqlText != null) {
                logger.error("Query attempted when error was encountered: " + aqlText);
            } else {
                logger.error("Query not available when error was encountered.");
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces query XML text. JAXB mode goes straight to the temp-file serializer. Otherwise
     * LogicalQueryXmlSerializer runs first. For example, with retry on, a
     * LogicalQueryBuilderException is logged and the JAXB path then supplies the text; with retry
     * off, the same exception becomes LoomIOException. A new AQL marshaller is created per call
     * because the JAXB path changes its properties.
     */
    private String getLogicalQuery(Entity entityToRun, String serialColumnName,
                                   LogicalQueryCompilationContext queryCompilationContext, String sessionId) throws
            UnableToWriteXmlException, JAXBException, LoomIOException, IOException {
        Marshaller jaxbAqlMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_AQL);
        String aqlText = null;
        if(useJaxbSerialization) {
            aqlText = getAqlText(entityToRun, serialColumnName, queryCompilationContext, jaxbAqlMarshaller, sessionId);
        } else {
            try {
                aqlText = getAqlText(entityToRun, serialColumnName, queryCompilationContext, sessionId);
            } catch(LogicalQueryBuilderException e) {
                ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                        new TableauErrorCode(712449395),
                        TableauErrorSource.System, TableauStatusCode.INTERNAL);
                logger.error("Error generating query ({})", serverStatusInfo, e);
                if(!useRetryIfSerializationFails) {
                    throw new LoomIOException(serverStatusInfo, LOOM_IO_EXCEPTION_MSG_RESOURCE_ID,
                            new Object[]{e.getMessage()});
                }
            }

            // Also covers the serializer returning null without throwing, provided retry is
            // enabled.
            if(aqlText == null && useRetryIfSerializationFails) {
                aqlText = getAqlText(entityToRun, serialColumnName, queryCompilationContext, jaxbAqlMarshaller, sessionId);
            }
        }

        return aqlText;
    }

    /**
     * Appends each field's name and datatype in the field map's iteration order, so the two lists
     * stay aligned by index.
     */
    private static void fillInNameAndType(Entity entity, List<String> names, List<String> types) {
        for (LogicalField field : entity.getFields().values()) {
            names.add(field.getName());
            types.add(field.getDatatype());
        }
    }

    /**
     * Marshals the datasource to a string with the formatted marshaller and logs only its length;
     * a marshalling failure becomes UnableToWriteXmlException with its own error code.
     */
    private String createInputTdsString(Marshaller jaxbMarshaller,
                                        JAXBElement<DataSourceCT> tdsXml)
            throws IOException, UnableToWriteXmlException {
        try {
            StringWriter sw = new StringWriter();
            jaxbMarshaller.marshal(tdsXml, sw);
            String tds = sw.toString();
            logger.info("Generated tds string size: {}", tds.length());
            return tds;
        } catch (JAXBException e) {
            throw (new UnableToWriteXmlException(new ServerStatusInfo(
                    new TableauErrorCode(1002272966),
                    TableauErrorSource.System, TableauStatusCode.UNKNOWN), e));
        }
    }

    private String createInputRelationString(Marshaller jaxbMarshaller,
                                             JAXBElement<DataConnectionConnectionCT.Relation> relationXml)
            throws IOException, UnableToWriteXmlException {
        // A missing relation yields null content, and that null is passed through to the native
        // call.
        if (relationXml == null) {
            return null;
        }
        try {
            StringWriter sw = new StringWriter();
            jaxbMarshaller.marshal(relationXml, sw);
            String relation = sw.toString();
            logger.info("Generated relation string size: {}", relation.length());
            return relation;
        } catch (JAXBException e) {
            throw (new UnableToWriteXmlException(new ServerStatusInfo(
                    new TableauErrorCode(1054708920),
                    TableauErrorSource.System, TableauStatusCode.UNKNOWN),e));
        }
    }

    /**
     * Writes a TDS describing the output entity to the path derived from its physical model, so
     * the produced output can be opened as a datasource.
     */
    private void generateOutputTdsFileForModellingOutput(Marshaller jaxbTdsMarshaller, MaterializedEntity outputEntity,
                                                         OutputEndpoint outputEndpoint,
                                                         FlowEditSession flowEditSession) throws IOException, UnableToWriteXmlException {
        // Entities without a modelling output skip this step entirely.
        if (outputEntity.getModellingOutput() == null) {
            return;
        }
        // No file is written when the physical model yields no output TDS path.
        String outputFile = MaterializationHelpers.outputTdsFilePathFromModel(outputEntity.getPhysicalModel());
        if (outputEntity == null || outputFile == null) {
            return;
        }
        // A fresh context carries no performance settings, unlike the one used for the input TDS.
        LogicalQueryCompilationContext queryCompilationContext = new LogicalQueryCompilationContext();
        DataSourceCT dataSourceCT = TdsGenerator.generateTds(outputEndpoint.toString().replace(":","-"),
                outputEntity, queryCompilationContext, flowEditSession)
                .getLeft();
        JAXBElement<DataSourceCT> tdsText = TdsGenerator.wrapDatasourceAsJaxBElement(dataSourceCT);
        // The TDS is marshalled straight to the output path, replacing any existing file; IO
        // failures propagate as IOException to the caller's handler.
        try (FileOutputStream fos = new FileOutputStream(outputFile)){
            jaxbTdsMarshaller.marshal(tdsText, fos);
        } catch (JAXBException e) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(612460207),
                    TableauErrorSource.System, TableauStatusCode.UNKNOWN);
            logger.error("Exception thrown when trying to serialize TDS output file: {} ({})",
                    e.getMessage(), serverStatusInfo);
            throw (new UnableToWriteXmlException(serverStatusInfo, e));
        }
    }

    /**
     * Cancels the native request identified by the long returned from an async call. An unknown
     * session is ignored silently and other engine errors are only logged, so these failures never
     * reach the caller.
     */
    @Override
    public void cancelAsyncRun(long request, FlowEditSession flowEditSession) {
        try {
            NativeApiSingleton.getInstance().cancelQuery(flowEditSession, request);
        } catch (SessionNotFoundException e) {
            // Ignore session not found
        } catch (MinervaRuntimeException mre) {
            logger.error("Minerva error processing cancelAsyncRun ({})", mre.getServerStatusInfo(), mre);
        }
    }

    /**
     * Merge the options on the materialized entity and the passed-in options to compute the options
     * to pass into selectIntoAsync. Options in selectIntoOptions override options stored in
     * outputEntity.
     *
     * @param selectIntoOptions query run specific options
     * @param outputEntity      the LogicalModel.Entity that is being output
     */
    static Map<String, String> mergeSelectIntoOptions(Map<String, String> selectIntoOptions,
                                                               final MaterializedEntity outputEntity) {
        // Always returns a new, non-null map. For example, entity options {a=1, b=2} merged with
        // run options {b=3} give {a=1, b=3}.
        final Map<String, String> options = new HashMap<>();
        if (outputEntity.getOptions() != null) {
            options.putAll(outputEntity.getOptions());
        }
        if (selectIntoOptions != null) {
            options.putAll(selectIntoOptions);
        }
        return options;
    }

    /**
     * Serializer path: compiles the entity to a LogicalQueryType, caches its hash codes, converts
     * it to the external LogicalQuery form, and serializes that to XML.
     * LogicalQueryBuilderException from these steps is handled by getLogicalQuery.
     */
    protected String getAqlText(Entity entityToRun, String serialColumnName,
                                LogicalQueryCompilationContext queryCompilationContext,
                                String sessionId)throws LoomIOException {
        LogicalQueryType logicalQuery =
                LogicalModelAqlCompiler.generateAql(entityToRun, serialColumnName, queryCompilationContext, sessionId);
        HashCodeCacher.cacheHashCodes(logicalQuery);
        LogicalQuery externalQueryRepresentation =
                QueryConverter.convertToExternalRepresentation(logicalQuery, collectSerializationMetrics);
        LogicalQueryXmlSerializer logicalQueryXmlSerializer =
                new LogicalQueryXmlSerializer(externalQueryRepresentation, useQueryCompression);
        return logicalQueryXmlSerializer.serialize();
    }

    /**
     * JAXB path: marshals the compiled AQL XML unformatted as UTF-8 into a temporary .aql file,
     * reads it back as a string, and always deletes the file in finally.
     */
    protected String getAqlText(Entity entityToRun, String serialColumnName,
                                LogicalQueryCompilationContext queryCompilationContext,  Marshaller jaxbMarshaller,
                                String sessionId) throws LoomIOException, JAXBException,
            UnableToWriteXmlException, IOException {
        File tempFile = null;
        try {
            // A non-empty session id selects the session-aware TempFileProvider overload; null or
            // "" uses the plain one.
            if (Strings.isNullOrEmpty(sessionId)) {
                tempFile = TempFileProvider.getInstance().getTempFile("temp-", ".aql").toFile();
            } else {
                tempFile = TempFileProvider.getInstance().getTempFile(sessionId, "temp-", ".aql").toFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile.getAbsolutePath())) {
                JAXBElement<LogicalQueryType> aqlXml = LogicalModelAqlCompiler.generateAqlXml(entityToRun, serialColumnName,
                        queryCompilationContext, sessionId);
                // Changes the properties of the caller's marshaller, which is why getLogicalQuery
                // supplies a new one on each call.
                jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
                jaxbMarshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
                jaxbMarshaller.marshal(aqlXml, fileOutputStream);
            }
            logger.info("Generated aql query file size: {} bytes", tempFile.length());
            String output;
            try {
                // Read back with the same UTF-8 encoding used for marshalling, so the text
                // round-trips.
                output = FileUtils.readFileToString(tempFile, Charsets.UTF_8);
            } catch (IOException exception) {
                // A read failure becomes a configuration/ABORTED LoomIOException carrying the IO
                // message.
                throw (new LoomIOException(new ServerStatusInfo(
                        new TableauErrorCode(-1231038334),
                        TableauErrorSource.Configuration, TableauStatusCode.ABORTED),
                        LOOM_IO_EXCEPTION_MSG_RESOURCE_ID, new Object[]{exception.getMessage()}));
            }

            return output;
        } finally {
            // deleteQuietly accepts null, which covers the case where obtaining the temp file
            // itself failed.
            FileUtils.deleteQuietly(tempFile);
        }
    }


    /**
     * Builds the native select-into parameters from the temporary TDS path, the query text and the
     * output entity's physical model. It copies the connection and relation attributes into fresh
     * maps, sets the output operation type, resolves the output TDS path and then applies the
     * output-entity file handling.
     */
    static SelectIntoParamsPresModel getSelectIntoParams(final String tempTdsPath, final String aqlText,
                                                       final String serialColumnName, final MaterializedEntity outputEntity,
                                                       final boolean isDBSourceExist) throws LoomIOException {

        SelectIntoParamsPresModel params = new SelectIntoParamsPresModel();
        params.inputTdsFile = tempTdsPath;
        params.inputAqlText = aqlText;
        params.serialColumnName = serialColumnName;

        try {
            PhysicalModel physicalModel = outputEntity.getPhysicalModel();

            // copy the connection attributes into a new map
            params.connectionAttributes = new HashMap<>(physicalModel.getConnection().getConnectionAttributes());
            // Relation attributes are optional; a null map leaves an empty one, so the put below
            // always has a map to write into.
            params.relationAttributes = new HashMap<>();
            if(physicalModel.getRelation().getAttributes() != null) {
                params.relationAttributes.putAll(physicalModel.getRelation().getAttributes());
            }

            // An imported database source always forces append, whatever operation type the entity
            // declares.
            if (isDBSourceExist) {
                params.relationAttributes.put("prep-output-type", "outputOperationTypeAppend");
                logger.info("Output operation type for the flow: outputOperationTypeAppend");
            } else {
                // Otherwise the entity's OutputOperationType enum name is stored, e.g.
                // outputOperationTypeCreate.
                params.relationAttributes.put("prep-output-type", outputEntity.getOutputOperationType().name());
            }
            // May be null, in which case handleOutputEntity deletes no output TDS file.
            params.outputTdsFile = MaterializationHelpers.outputTdsFilePathFromModel(physicalModel);

            // Mutates params (TDS version, pre/post commands) and may delete existing output files
            // on disk.
            handleOutputEntity(params, outputEntity);

            return params;
        } catch(IOException ioe) {
            // IOException from handleOutputEntity, such as failing to remove the old output TDS,
            // becomes a configuration/ABORTED LoomIOException.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-1379039732),
                    TableauErrorSource.Configuration, TableauStatusCode.ABORTED);
            logger.error("Error processing SelectIntoParams ({})", serverStatusInfo, ioe);
            throw(new LoomIOException(serverStatusInfo,LOOM_IO_EXCEPTION_MSG_RESOURCE_ID, new Object[]{ioe.getMessage()}));
        }
    }

    /**
     * return only passed-in commands that are not empty
     *
     * @param commands commands passed into getSelectIntoParams.
     */
    private static String[] getNonEmptyCommands(String[] commands) {
        // A null array stays null; otherwise zero-length entries are dropped, e.g. {"a", "", "b"}
        // gives {"a", "b"}.
        if(commands != null) {
            String[] nonEmptyCommands = Arrays.stream(commands).
                    filter(x -> x.length() > 0).toArray(String[]::new);
            return nonEmptyCommands;
        } else {
            return null;
        }
    }


    /**
     * Applies only to output entities. It sets the target TDS version for the connection kind,
     * removes the existing output DB file in create mode, removes the old output TDS, and records
     * the non-empty pre/post commands.
     */
    private static void handleOutputEntity(SelectIntoParamsPresModel params,
                                           MaterializedEntity outputEntity)
            throws IOException
    {
        if(MaterializationHelpers.isOutputEntity(outputEntity)) {
            // for an output entity, the dbname attribute is the output db filename
            final String outputDBFileName = params.connectionAttributes.get("dbname");
            // The two connection checks are independent; if both matched, the hyper version would
            // win because it is written last.
            if(MaterializationHelpers.isDataEngineConnection(outputEntity)) {
                // set target tds version for data engine output
                params.connectionAttributes.put(DatasourceVersionHelper.TARGET_TDS_VERSION_KEY,
                        DatasourceVersionHelper.TDS_VERSION_TDE_OUTPUT);
            }
            if(MaterializationHelpers.isHyperConnection(outputEntity)) {
                // set target tds version for hyper output
                params.connectionAttributes.put(DatasourceVersionHelper.TARGET_TDS_VERSION_KEY,
                        DatasourceVersionHelper.TDS_VERSION_HYPER_OUTPUT);
            }

            try {
                // In create mode the old output DB file is removed unless its connection class
                // allows the file to be kept; append and other modes leave it in place.
                if(outputEntity.getOutputOperationType() == OutputOperationType.outputOperationTypeCreate &&
                    (canKeepExistingOutputFileInCreate(outputEntity) == false)){
                    MaterializationHelpers.assureFileNotThere(new File(outputDBFileName));
                }
            } catch(Exception e) {
                logger.warn("Failed to remove the output file. Exception is " + e.getMessage());
            }

            // delete the output tds file too
            if(params.outputTdsFile != null){
                MaterializationHelpers.assureFileNotThere(new File(params.outputTdsFile));
            }
            // set pre and post output execution commands
            params.preOutputCommands = getNonEmptyCommands(outputEntity.getPreMaterializationCommands());
            params.postOutputCommands = getNonEmptyCommands(outputEntity.getPostMaterializationCommands());
        }
    }

    /*
     For some output source, we can keep the same file name in output. E.g: Excel
     */
    private static boolean canKeepExistingOutputFileInCreate(MaterializedEntity outputEntity) {
        boolean canKeepFileOutput = false;
        // The check reads the connection's "class" attribute; a null attribute map or a missing
        // key yields false.
        com.vallalor.loom.lang.api.physicalmodel.Connection connection = outputEntity.getPhysicalModel().getConnection();
        if(connection.getConnectionAttributes() != null && connection.getConnectionAttributes().containsKey("class")) {
            String dbClass = connection.getConnectionAttributes().get("class");
            // Only the exact value "excel-reader-writer" keeps the file.
            if("excel-reader-writer".equals(dbClass)){
                canKeepFileOutput = true;
            }
        }
        return canKeepFileOutput;
    }

    /**
     * Writes the query (XML if present, otherwise protobuf) and a copy of the TDS into the query
     * directory when the writequery switch or runtime settings ask for it. Any failure is logged
     * and swallowed so that query execution is not affected.
     */
    protected void logQuery(String aqlText, ByteString aqlBytes, File tdsFile, String queryDescription, boolean logHumanReadableQuery) {
        String writeQuery = OsUtils.lookupEnvOrProp("writequery");
        // The writequery environment variable or property turns logging on only when it equals
        // "true", ignoring case.
        boolean legacyShouldLog = (writeQuery != null && writeQuery.equalsIgnoreCase("true"));
        boolean shouldLog = legacyShouldLog || logHumanReadableQuery;
        if (shouldLog) {
            try {

                // Get Query directory, copy tds into query dir
                File queryDir = this.getOrCreateQueryDir();
                // For example, a TDS named "aql-input-42.tds" gives "aql-input-42.xml", or
                // "aql-input-42-nodeId-7.xml" when a description is supplied.
                String prefix = FilenameUtils.removeExtension(tdsFile.getName());

                // Write out aqlText xml or protobuf
                if(aqlText != null) {
                    String filename = queryDescription == null ? String.format("%s.xml", prefix) : String.format("%s-%s.xml", prefix, queryDescription);
                    File aqlFile = Paths.get(queryDir.getAbsolutePath(), filename).toFile();
                    FileUtils.writeStringToFile(aqlFile, aqlText, StandardCharsets.UTF_8);
                    logger.info("Writing query file {}", aqlFile.getAbsolutePath());
                } else if (aqlBytes != null) {
                    File aqlFile = Paths.get(queryDir.getAbsolutePath(), String.format("%s.proto", prefix)).toFile();
                    FileUtils.writeByteArrayToFile(aqlFile, aqlBytes.toByteArray());

                }
                // The TDS is copied under its own name, so later runs with the same TDS name
                // overwrite earlier copies.
                FileUtils.copyFileToDirectory(tdsFile, queryDir);
                logger.info("Writing tds file {}", Paths.get(queryDir.getAbsolutePath(), tdsFile.getName()));
            } catch (Exception e) {
                logger.error("Error when trying to write query", e);
            }
        }
    }

    private File getOrCreateQueryDir() {
        try {
            // The directory name is localized through the resource bundle; any lookup failure
            // falls back to "Query".
            String queryDirName = new I18nString(LOOM_LANG_RESOURCE_BUNDLE, "QueryDirName").getMessage();
            return this.getOrCreateDir(queryDirName);
        } catch (Exception e) {
            logger.error("Error when trying to get localized query directory", e);
            return this.getOrCreateDir("Query");
        }
    }

    private File getOrCreateDir(String dirName) {
        // Resolved under the MaestroRepository location and created together with any missing
        // parents.
        File dirToGetOrCreate = Paths.get(MaestroRepository.getLocation(), dirName).toFile();
        if (!dirToGetOrCreate.exists()) {
            dirToGetOrCreate.mkdirs();
        }
        return dirToGetOrCreate;
    }

    // whether the runtime settings enable logging of the human readable query
    public boolean logHumanReadableQuery() {
        // With no reader, as in the test constructor, human-readable logging is off.
        if (this.runtimeSettingsReader == null) {
            return false;
        }

        // The settings are reread on every call, so a change takes effect on the next query
        // without rebuilding the runner.
        RuntimeAppSettings runtimeSettings = this.runtimeSettingsReader.readRuntimeSettings();
        if (runtimeSettings != null && runtimeSettings.isEnableQueryLogging()) {
            return true;
        }
        return false;
    }
}
