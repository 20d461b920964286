/*
 * Worker thread that drains a shared queue of excel file entries and, for each file, opens a
 * connection, lists its tables and builds a LoadExcel node with loaded fields for each sheet that
 * passes the union's sheet filters. A file reuses the main connection's id and attributes when its
 * absolute path equals the main connection's filename; otherwise a new excel-direct connection is
 * made for it. Results are keyed by the file's path relative to the root directory: built sheet
 * inputs go to one map and load errors to another, both exposed through the getters. Several
 * instances may poll the same queue, but each keeps its own result maps.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.security.SecurityAwareThread;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.ExcelInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
import com.vallalor.loom.nativeApi.MinervaUtils;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.unionFilter.FileFilterUtils;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * ExcelFileFieldsLoaderV2 polls excel files from a shared queue and loads the fields of all the sheets of each
 * file for the file union excel node.
 */
public class ExcelFileFieldsLoaderV2 extends SecurityAwareThread {
    private static Logger s_logger = LoggerFactory.getLogger(ExcelFileFieldsLoaderV2.class);
    private static final String EXCEL_CONNECTION_CLASS = "excel-direct";

    private final ConcurrentLinkedQueue<InputUnionInputPresModel> clqInputFiles;
    private final LoadExcelInputUnion inputUnion;
    private final Map<String, String> attrsFromConnection;
    private final String rootDirectory;
    // Union inputs of the sheets of each excel file, keyed by the relative file path
    private final Map<String, List<ExcelInputUnionInput>> excelInputUnionInputs = new HashMap<>();
    private final Map<String, String> errorOnLoadFiles = new HashMap<>();

    private final FlowEditSession flowEditSession;
    private final Map<String, String> contextMap;

    public ExcelFileFieldsLoaderV2(final ConcurrentLinkedQueue<InputUnionInputPresModel> clqInputFiles,
                                   final LoadExcelInputUnion inputUnion,
                                   final Map<String, String> attrsFromConnection,
                                   final String rootDirectory,
                                   final FlowEditSession flowEditSession) {
        this.clqInputFiles = clqInputFiles;
        this.inputUnion = inputUnion;
        this.attrsFromConnection = attrsFromConnection;
        this.rootDirectory = rootDirectory;
        this.flowEditSession = flowEditSession;
        // MDC is thread-local, so the context is copied on the constructing thread here and
        // reinstalled when the worker runs, keeping the same logging context.
        contextMap = MDC.getCopyOfContextMap();
    }

    @Override
    public void runInSecurityContext() {
        MDC.setContextMap(contextMap);
        if (clqInputFiles == null) {
            return;
        }
        // Filename of the main connection; each queued file's absolute path is compared with it to
        // decide whether the main connection can be reused.
        String fileInConn = attrsFromConnection.getOrDefault("filename", "");
        // isEmpty and poll are separate calls, so the queue can empty between them when other
        // threads share it; the null check below covers that race.
        while (!clqInputFiles.isEmpty()) {
            final InputUnionInputPresModel inputFile = clqInputFiles.poll();
            // another thread may have taken the last file in the meantime
            if (inputFile == null) {
                break;
            }
            String absolutePath = inputFile.getFileName();
            String fileRelativePath = DefaultLoaderUtils.getFileRelativePath(rootDirectory, absolutePath);
            // The queued object itself is changed to carry the relative path, and the sheet models
            // built from it below start from this object.
            inputFile.setFileName(fileRelativePath);
            s_logger.info(String.format("Thread %s handles excel file: %s", this.getName(), absolutePath));

            // The file is not the same file of the main connection. We need create a new connection and a
            // SimpleConnectionMetadataProvider to collect the tables and fields.
            Map<String, String> excelFileConnectionAttrs = new HashMap<String, String>(attrsFromConnection);
            // With reuse, the main union's connection id and an unchanged copy of the main
            // attributes are used.
            String excelFileConnectionId = inputUnion.getConnectionId();
            boolean reuseConn = fileInConn.equals(absolutePath);
            if (!reuseConn) {
                // A random id gives this file its own connection; the attributes are changed on
                // the copy, so the shared map passed in keeps its values.
                excelFileConnectionId = java.util.UUID.randomUUID().toString();
                excelFileConnectionAttrs.put("class", EXCEL_CONNECTION_CLASS);
                excelFileConnectionAttrs.put("filename", absolutePath);
            }
            final SimpleConnectionMetadataProvider metadataProvider = new SimpleConnectionMetadataProvider(
                    excelFileConnectionId, excelFileConnectionAttrs);
            final ConnectToServerResultPresModel presModel;
            final List<Table> tables;
            try {
                // A temporary union carrying only the connection id serves as the node argument
                // for the connect and list-tables calls.
                final com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion tmpUnion =
                        (com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion)
                                new com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion()
                        .setConnectionId(excelFileConnectionId);

                // getConnectToServerResult will create a new connection with the file. getListTables will list all the
                // tables/sheets/named ranges from the file.
                presModel = metadataProvider.getConnectToServerResult(
                        tmpUnion, excelFileConnectionAttrs,
                        flowEditSession, ParameterScope.EMPTY);
                tables = metadataProvider.getListTables((LoadInputUnion) tmpUnion,
                        flowEditSession, ParameterScope.EMPTY);
            } catch (final LoomException | MinervaRuntimeException e) {
                // Minerva errors are reduced to their summary text; other errors contribute their
                // message.
                final String errorSummary = e instanceof MinervaRuntimeException ?
                        MinervaUtils.getMinervaRuntimeExceptionSummary((MinervaRuntimeException)e) : e.getMessage();
                String errorMsg = String.format("Error for loading tableInfos from excel file: %s.\n Error msg: \n %s",
                        absolutePath, errorSummary);
                s_logger.info(errorMsg);
                // The error is recorded under the relative path and the loop moves to the next
                // file.
                errorOnLoadFiles.put(fileRelativePath, errorSummary);
                continue;
            }

            // A missing connect result, a missing table list and an empty list are all reported as
            // an empty file.
            if (presModel == null || tables == null || tables.size() == 0) {
                final String msg = String
                        .format("Can't load the excel file: %s. The file is empty.", absolutePath);
                s_logger.info(msg);
                errorOnLoadFiles.put(fileRelativePath, msg);
                continue;
            }

            final int size = tables.size();
            // Sheets are filtered and later identified by their caption, so this map recovers the
            // full table name from the caption; if two sheets share a caption, the later table's
            // name wins for both.
            Map<String, String> captionNameMap = new HashMap<String, String>(size);
            List<InputUnionInputPresModel> sheetInputs = new ArrayList<InputUnionInputPresModel>(size);
            for (Table table: tables) {
                String fullTableName = table.getName();
                String matchingName = table.getCaption();
                // A model is built for every table, but only sheets are added to the list and map.
                InputUnionInputPresModel sheet = new InputUnionInputPresModel(inputFile)
                        .setSheetName(matchingName);
                // skip the named ranges and found tables. Only collect the sheets
                if (!Table.TablePillIcon.NamedRange.equals(table.getIcon()) &&
                        !Table.TablePillIcon.FoundTable.equals(table.getIcon())) {
                    captionNameMap.put(matchingName, fullTableName);
                    sheetInputs.add(sheet);
                }
            }
            // apply the sheet filters on the sheets from this excel file
            FileFilterUtils.filterInputs(sheetInputs, inputUnion.getInputSheetFilters());
            if (sheetInputs.size() == 0) {
                StringBuilder filtersToString = new StringBuilder();
                // Each filter is appended through its string form, with no separator between
                // filters.
                inputUnion.getInputSheetFilters().forEach(filtersToString::append);
                String msg = String.format(
                        "No sheet matched in excel file: %s,\nusing sheet filters: %s",
                        absolutePath, filtersToString);
                s_logger.info(msg);
                // No sheet survived the filters, so nothing will use a connection made for this file;
                // the shared main connection stays open. Such a file is recorded in neither result map.
                if (!reuseConn) {
                    SimpleConnectionMetadataProvider.closeConnection(excelFileConnectionId, flowEditSession);
                }
                continue;
            }

            List<ExcelInputUnionInput> unionInputs = new ArrayList<ExcelInputUnionInput>();
            for (InputUnionInputPresModel sheet : sheetInputs) {
                String sheetNameCaption = sheet.getSheetName();
                // The relation must name the full table name, not the caption the filters matched
                // on.
                String sheetName = captionNameMap.get(sheetNameCaption);
                Relation relation = new Relation();
                relation.setType(Relation.Type.Table);
                relation.setTable(new StringParameter(sheetName));
                // The node uses this file's connection id and the attributes returned by the
                // connect call, so the fields are read from this file's connection.
                LoadExcel excelNode = DefaultLoaderUtils.createLoadExcelNode(
                        inputUnion.getId(),
                        excelFileConnectionId,
                        presModel.connectionAttributes,
                        relation);
                // Each sheet node gets a fresh random id, so nodes from different files and sheets
                // stay distinct.
                excelNode.setId(UUID.randomUUID().toString());
                try {
                    // Only the left part of the returned pair, the field list, is kept, through an
                    // unchecked raw cast.
                    final List<FieldParameter> fields = (List) metadataProvider.getFieldsAndKeys(excelNode,
                            ParameterScope.EMPTY,
                            flowEditSession).getLeft();
                    excelNode.setFields(fields);
                    // create a ExcelInputUnionInput to record this node.
                    ExcelInputUnionInput unionInput = new ExcelInputUnionInput((InputNode) excelNode,
                            fileRelativePath,
                            sheetNameCaption);
                    // Only sheets whose fields loaded are recorded; a failure in one sheet leaves
                    // the others of the file unaffected.
                    unionInputs.add(unionInput);
                } catch (Exception e) {
                    // Skip this sheet.
                    s_logger.info(String.format("Skip the sheet: %s from excel file: %s. Error msg: %s."
                            , sheetName, absolutePath, e.getMessage()));
                }
            }
            // The list is stored even if every sheet failed, giving an empty list; a later file
            // with the same relative path replaces the earlier entry.
            excelInputUnionInputs.put(fileRelativePath, unionInputs);
        }
    }

    /**
     * Returns the live map filled by the run loop, keyed by relative file path.
     */
    public Map<String, List<ExcelInputUnionInput>> getExcelInputUnionInputs() {
        return excelInputUnionInputs;
    }

    /**
     * Returns the live map of relative file path to error text, covering both connection failures
     * and empty files.
     */
    public Map<String, String> getErrorOnLoadFiles() {
        return errorOnLoadFiles;
    }
}
