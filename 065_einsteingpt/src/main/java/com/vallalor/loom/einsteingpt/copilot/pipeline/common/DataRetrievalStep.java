/*
 * Fetches a schema and, when allowed, a sample of rows for the one selected flow node through the
 * cache service, and stores them on a FlowHashContext for later pipeline steps. preconditionsMet
 * checks the context and throws on the first failed check; executeStep then casts the context, so
 * it relies on those checks having passed. The result feeds two paths: the schema becomes a list
 * of intermediate fields, and schema plus rows become a CSV string cut to a configured maximum
 * length. The HWM column is dropped from headers, rows and fields, matched by name in the schema
 * and by position in each row.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.common;

import com.opencsv.CSVWriter;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzer;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzerContext;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.exception.CacheRequestFailure;
import com.vallalor.loom.einsteingpt.copilot.exception.EmptyLoomDoc;
import com.vallalor.loom.einsteingpt.copilot.exception.FailedToFormatDataAsCSV;
import com.vallalor.loom.einsteingpt.copilot.exception.MultipleSelectedNodePaths;
import com.vallalor.loom.einsteingpt.copilot.exception.NoSelectedNodePaths;
import com.vallalor.loom.einsteingpt.copilot.exception.NullOrEmptyFlowHash;
import com.vallalor.loom.einsteingpt.copilot.exception.OutputNodeSelected;
import com.vallalor.loom.einsteingpt.copilot.exception.PreconditionsNotMet;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IPipelineStep;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.execution.engine.analyzerCreators.SimpleResultAnalyzerCreator;
import com.vallalor.loom.execution.engine.impl.CacheService;
import com.vallalor.loom.execution.engine.model.AnalyzerRequest;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.utils.LoomDocFinders;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A step in the Copilot pipeline that retrieves data from Loom.
 */
public class DataRetrievalStep implements IPipelineStep {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataRetrievalStep.class);
    /**
     * Feature flag checked in canRetrieveRowLevelData; it is looked up per site when online and
     * globally otherwise.
     */
    public static final String ROW_LEVEL_DATA_FF = "einsteinCopilotForPrepRowLevelData";
    /**
     * Column left out of every output of this step; headers and intermediate fields match it
     * exactly by name, rows by its index in the result's column names.
     */
    public static final String HWM_COLUMN_NAME = "hwmtableauinternal";

    private final CacheService cacheService;
    private final ICopilotStatusService statusService;
    private final CopilotProperties copilotProperties;
    private final FeatureFlagService featureFlagService;

    public DataRetrievalStep(CacheService cacheService, ICopilotStatusService statusService,
        CopilotProperties copilotProperties, FeatureFlagService featureFlagService) {
        this.cacheService = cacheService;
        this.statusService = statusService;
        this.copilotProperties = copilotProperties;
        this.featureFlagService = featureFlagService;
    }

    @Override
    public void executeStep(BasePipelineContext context) {
        // Cast without a check; preconditionsMet throws PreconditionsNotMet for any other context
        // type, so this step must run after that call.
        FlowHashContext flowHashPipelineContext = (FlowHashContext) context;
        // Status moves to RETRIEVING_DATA here and to RETRIEVED_DATA only after the try block
        // succeeds; when an exception is thrown it stays at RETRIEVING_DATA.
        statusService.updateStatusEnum(context.getStatusMapId(), CopilotStatus.Status.RETRIEVING_DATA);
        try {
            // Calculation generation does not need row-level data
            boolean shouldRetrieveRows = shouldRetrieveRows(context);
            // Allowance to get rows is controlled by a feature flag
            boolean willRetrieveRows = shouldRetrieveRows && canRetrieveRowLevelData(context);
            // HWM is always null, so all rows are pulled
            Long highWaterMark = null;
            // With rows disallowed the count is zero, yet the request still runs, because the
            // schema is needed for the intermediate fields and the CSV headers.
            int rowCount = willRetrieveRows ? copilotProperties.getDefaultNumberOfRowsToRetrieveIfAllowed() : 0;
            LOGGER.debug(String.format("Retrieving %d rows for Prep ECT", rowCount));
            // The same count goes into both the analyzer context and the request.
            SimpleResultAnalyzerContext simpleResultAnalyzerContext = new SimpleResultAnalyzerContext(rowCount, null);
            SimpleResultAnalyzerCreator analyzerCreator = new SimpleResultAnalyzerCreator(simpleResultAnalyzerContext);
            AnalyzerRequest analyzerCacheRequest = AnalyzerRequest.builder()
                    .flowHash(flowHashPipelineContext.getFlowHash())
                    .highWaterMark(highWaterMark)
                    .analyzerCreator(analyzerCreator)
                    .rowCount(rowCount)
                    .build();
            // Send a request to the cache service
            LoomRunEndpointResult loomRunEndpointResult = cacheService.analyzerCacheRequest(analyzerCacheRequest,
                context.getVizportalAdaptor());
            // Only the first analyzer result is read; the cast below expects it to hold a
            // RowResult.
            AnalyzerAndResult analyzerAndResult = loomRunEndpointResult.getAnalyzerResults().get(0);
            RowResult rowResult = (RowResult) analyzerAndResult.result;
            if (rowResult.rowValues.size() > 0) {
                // The flag is only ever set to true here, so a context already marked as
                // containing rows stays marked when this result is empty.
                flowHashPipelineContext.setContainsRows(true);
            }
            // Set the intermediate fields in the context
            flowHashPipelineContext.setIntermediateFields(getIntermediateFieldsFromAnalyzerAndResult(analyzerAndResult));
            // Transform the result to a data string
            String dataString = simpleResultAnalyzerAndResultToDataString(analyzerAndResult);
            // Truncate the data string if needed
            flowHashPipelineContext.setDataString(truncateStringToLength(dataString, copilotProperties.getMaxDataStringLength()));
        } catch (LoomException | ExecutionException | InterruptedException cacheException) {
            // Cache and execution failures, including interruption, surface as CacheRequestFailure
            // carrying the original message and cause.
            throw new CacheRequestFailure(cacheException, cacheException.getMessage());
        } catch (IOException e) {
            // IOException is declared by the CSV building method and is reported as a formatting
            // failure.
            throw new FailedToFormatDataAsCSV(e, e.getMessage());
        }
        statusService.updateStatusEnum(context.getStatusMapId(), CopilotStatus.Status.RETRIEVED_DATA);
    }

    @Override
    public boolean preconditionsMet(BasePipelineContext context) throws PreconditionsNotMet {
        // Checks run in a fixed order and the first failure throws, so the method never returns
        // false; the pattern binding gives the typed context for the later checks.
        if (!(context instanceof FlowHashContext flowHashPipelineContext)) {
            throw new PreconditionsNotMet("DataRetrievalStep only works with FlowHashContext");
        }
        // A null document and one with no nodes both count as empty.
        if (flowHashPipelineContext.getLoomDoc() == null
            || flowHashPipelineContext.getLoomDoc().getAllNodes().size() == 0) {
            throw new EmptyLoomDoc();
        }
        if (flowHashPipelineContext.getSelectedNodePaths() == null
            || flowHashPipelineContext.getSelectedNodePaths().size() < 1) {
            throw new NoSelectedNodePaths();
        }
        // Exactly one selected node path is required, since only the first one is resolved below.
        if (flowHashPipelineContext.getSelectedNodePaths().size() > 1) {
            throw new MultipleSelectedNodePaths();
        }
        if (StringUtils.isEmpty(flowHashPipelineContext.getFlowHash())) {
            throw new NullOrEmptyFlowHash();
        }
        // Verify the selected node is not an output node
        String nodePathString = flowHashPipelineContext.getSelectedNodePaths().get(0);
        NodePath nodePath = NodePath.from(nodePathString);
        Node node = LoomDocFinders.findInDoc(nodePath, flowHashPipelineContext.getLoomDoc());
        // If the path is not found in the document, node is null and the check passes; only a
        // found output node is rejected.
        if (node != null && node.getBaseType().equals(NodeBaseType.output)) {
            throw new OutputNodeSelected();
        }
        return true;
    }

    /**
     * Rows should not be retrieved if this is a calculation creation scenario
     */
    protected boolean shouldRetrieveRows(BasePipelineContext context) {
        // Any context that is a CalculationCreatorPipelineContext, including its subclasses, gets
        // no rows.
        return !(context instanceof CalculationCreatorPipelineContext);
    }

    /**
     * Determine if row-level data can be retrieved
     */
    protected boolean canRetrieveRowLevelData(BasePipelineContext context) {
        // Online deployments check the flag for the session's site and others check the global
        // flag, so only the online branch needs a flow edit session on the context.
        boolean isTableauCloud = ConfigSourceUtil.isOnline();
        return isTableauCloud
            ? featureFlagService.isEnabledForSite(ROW_LEVEL_DATA_FF, context.getFlowEditSession().getSiteLuid())
            : FeatureFlags.isFeatureFlagEnabled(ROW_LEVEL_DATA_FF);
    }

    /**
     * Transforms the result of a Loom request to a CSV string with a header row.
     * If there are no row values, only the headers are written.
     */
    protected String simpleResultAnalyzerAndResultToDataString(AnalyzerAndResult analyzerAndResult) throws IOException {
        // Both casts assume the analyzer is a SimpleResultAnalyzer returning a RowResult, as built
        // in executeStep.
        RowResult rowResult = (RowResult) analyzerAndResult.result;
        SimpleResultAnalyzer simpleResultAnalyzer = (SimpleResultAnalyzer) analyzerAndResult.analyzer;

        // Create a StringWriter to contain the output
        StringWriter stringWriter = new StringWriter();
        // Closing the writer flushes it into the StringWriter, so the string is read only after
        // this block; with opencsv's default quoting each value is wrapped in double quotes, e.g.
        // "id (integer)","name (string)".
        try (CSVWriter writer = new CSVWriter(stringWriter)) {
            // write the headers
            String[] headersAsStringArray = simpleResultAnalyzerToHeaderStringArray(simpleResultAnalyzer);
            writer.writeNext(headersAsStringArray);
            // get the HWM index
            int hwmFieldIndex = rowResult.columnNames.indexOf(HWM_COLUMN_NAME);
            // write row values
            for (List<Object> row : rowResult.getRowValues()) {
                List<Object> rowToWrite = row;
                if (hwmFieldIndex != -1) {
                    // filter out the HWM column
                    rowToWrite = IntStream.range(0, rowToWrite.size())
                        .filter(i -> i != hwmFieldIndex)
                        .mapToObj(rowToWrite::get)
                        .collect(Collectors.toList());
                }
                // Null values become the literal text null rather than an empty field.
                String[] rowAsStringArray = rowToWrite.stream()
                    .map(obj -> obj == null ? "null" : obj.toString())
                    .toArray(String[]::new);
                writer.writeNext(rowAsStringArray);
            }
        }
        // return the string contained in stringWriter
        return stringWriter.toString();
    }

    /**
     * Retrieve the headers from the result schema of the simple result analyzer
     */
    protected String[] simpleResultAnalyzerToHeaderStringArray(SimpleResultAnalyzer simpleResultAnalyzer) {
        Schema resultSchema = simpleResultAnalyzer.getResultSchema();
        List<OutputField> outputFields = resultSchema.columnSchema;
        // Headers are ordered by each field's resultColumnIndex, not by the order of the schema
        // list.
        List<OutputField> sortedOutputFields = outputFields.stream()
            .sorted(Comparator.comparingInt(o -> o.resultColumnIndex))
            .collect(Collectors.toList());
        List<String> columnSchemaList = new ArrayList<>(sortedOutputFields.size());
        for (OutputField outputField : sortedOutputFields) {
            // Matching is exact and case-sensitive; each kept field becomes "name (datatype)", so
            // a field id with datatype integer gives "id (integer)".
            if (!StringUtils.equals(outputField.name, HWM_COLUMN_NAME)) {
                String fieldNameAndDataType = String.format("%s (%s)", outputField.name, outputField.datatype);
                columnSchemaList.add(fieldNameAndDataType);
            }
        }
        return columnSchemaList.toArray(String[]::new);
    }

    /**
     * Build the intermediate fields from the result schema of the analyzer
     */
    protected List<IntermediateField> getIntermediateFieldsFromAnalyzerAndResult(AnalyzerAndResult analyzerAndResult) {
        SimpleResultAnalyzer simpleResultAnalyzer = (SimpleResultAnalyzer) analyzerAndResult.analyzer;
        // get the schema from simpleResultAnalyzer
        Schema resultSchema = simpleResultAnalyzer.getResultSchema();
        // Keeps the schema's list order, unlike the sorted headers, and copies the name, datatype
        // and field id of each field except the HWM one.
        List<IntermediateField> intermediateFields = resultSchema
            .columnSchema
            .stream()
            // Filter out _hwmtableauinternal_ as it should not be included in the intermediateFields
            .filter(field -> !StringUtils.equals(field.name, HWM_COLUMN_NAME))
            .map(outputField -> new IntermediateField(
                outputField.name,
                outputField.datatype,
                outputField.fieldId)
            )
            .collect(Collectors.toList());
        return intermediateFields;
    }

    /**
     * Truncate a string to a certain length
     */
    public static String truncateStringToLength(String text, int length) {
        // Returns null for null text, the text unchanged when it is no longer than length, and
        // throws IllegalArgumentException for a negative length; truncating "abcdef" to 4 gives
        // "abcd".
        return StringUtils.truncate(text, length);
    }
}
