/*
 * Worker thread that drains a shared queue of absolute Excel file paths and builds union inputs
 * for the matching sheets of each file. Per file it picks a connection, lists the file's tables
 * through SimpleConnectionMetadataProvider, filters them by sheet caption against the sheet
 * pattern and the exclusion map, and asks the same provider for each remaining sheet's fields on a
 * temporary LoadExcel node. Successes are stored per absolute path and load failures per path
 * relative to the root directory; both are read through the getters. Several loaders can poll one
 * queue, since ConcurrentLinkedQueue hands each path to one poller.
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
import com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
import com.vallalor.loom.nativeApi.MinervaUtils;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class ExcelFileFieldsLoader extends SecurityAwareThread
{
    private static Logger s_logger = LoggerFactory.getLogger(ExcelFileFieldsLoader.class);
    private static final String EXCEL_CONNECTION_CLASS = "excel-direct";

    /**
     * Queue shared with other loaders; each path polled here is handled by this thread only.
     */
    private final ConcurrentLinkedQueue<String> clqFiles;
    private final LoadFileInputUnion excelInputUnion;
    private final Map<String, String> attrsFromConnection;
    private final String sheetPattern;
    private final boolean isInclusiveSheetPattern;
    private final String rootDirectory;
    /**
     * Keyed by file path relative to rootDirectory; values are sheet captions to leave out.
     */
    private final Map<String, Set<String>> excludedSheetsAndFiles;
    /**
     * Filled by runInSecurityContext; these maps are plain HashMaps, so read them through the
     * getters only after the thread has finished.
     */
    private Map<String, List<ExcelInputUnionInput>> excelInputUnionInputs = new HashMap<>();
    private Map<String, String> errorOnLoadFiles = new HashMap<>();
    private final FlowEditSession flowEditSession;

    private final Map<String, String> contextMap;

    public ExcelFileFieldsLoader(
        ConcurrentLinkedQueue<String> clqFiles,
        LoadFileInputUnion excelInputUnion,
        Map<String, String> attrsFromConnection,
        String sheetPattern,
        boolean isInclusiveSheetPattern,
        String rootDirectory,
        Map<String, Set<String>> excludedSheetsAndFiles,
        FlowEditSession flowEditSession)
    {
        super();
        this.clqFiles = clqFiles;
        this.excelInputUnion = excelInputUnion;
        this.attrsFromConnection = attrsFromConnection;
        this.sheetPattern = sheetPattern;
        this.isInclusiveSheetPattern = isInclusiveSheetPattern;
        this.rootDirectory = rootDirectory;
        this.excludedSheetsAndFiles = excludedSheetsAndFiles;
        this.flowEditSession = flowEditSession;
        // The logging context is captured on the creating thread and set again in the worker so
        // its log lines carry the same context.
        this.contextMap = MDC.getCopyOfContextMap();
    }

    @Override
    public void runInSecurityContext()
    {
        MDC.setContextMap(contextMap);

        if (clqFiles == null) {
            return;
        }
        // The union's own connection is reused for the file already named in its connection attributes.
        String fileInConn = attrsFromConnection.getOrDefault("filename", "");
        // isEmpty and poll are separate steps, so another loader may take the last path in
        // between; a null poll then ends the loop.
        while (!clqFiles.isEmpty()) {
            String absolutePath = clqFiles.poll();
            if (absolutePath == null) {
                break;
            }
            String fileRelativePath = DefaultLoaderUtils.getFileRelativePath(rootDirectory, absolutePath);
            s_logger.info(String.format("Thread %s handles excel file: %s", this.getName(), absolutePath));
            Map<String, String> excelFileConnectionAttrs = new HashMap<>(attrsFromConnection);
            String excelFileConnectionId = excelInputUnion.getConnectionId();
            // Example: with filename /d/a.xlsx in the attributes, /d/a.xlsx keeps the union's
            // connection id, while /d/b.xlsx gets a random id, class excel-direct and filename
            // /d/b.xlsx.
            final boolean reuseConn = fileInConn.equals(absolutePath);
            if (!reuseConn) {
                excelFileConnectionId = (UUID.randomUUID()).toString();
                excelFileConnectionAttrs.put("class", EXCEL_CONNECTION_CLASS);
                excelFileConnectionAttrs.put("filename", absolutePath);
            }
            SimpleConnectionMetadataProvider metadataProvider = new SimpleConnectionMetadataProvider(
                excelFileConnectionId,
                excelFileConnectionAttrs);

            // get tables' metadata using loom api
            ConnectToServerResultPresModel presModel;
            List<Table> tables;
            try {
                // A new union node holding only this connection id is passed to both provider
                // calls.
                LoadExcelInputUnion tmpUnion = (LoadExcelInputUnion) new LoadExcelInputUnion()
                    .setConnectionId(excelFileConnectionId);
                presModel = metadataProvider.getConnectToServerResult(
                    tmpUnion,
                    excelFileConnectionAttrs,
                    flowEditSession,
                    ParameterScope.EMPTY);
                tables = metadataProvider.getListTables((LoadInputUnion) tmpUnion, flowEditSession, ParameterScope.EMPTY);
            } catch (LoomException | MinervaRuntimeException e) {
                // Minerva errors are reduced to a summary; that summary, not the full message, is
                // what the error map records under the relative path, and the file is skipped.
                String errorSummary = e instanceof MinervaRuntimeException
                    ? MinervaUtils.getMinervaRuntimeExceptionSummary((MinervaRuntimeException) e)
                    : e.getMessage();
                String errorMsg = String.format("Error for loading tableInfos from excel file: %s.\n Error msg: \n %s",
                    absolutePath, errorSummary);
                s_logger.info(errorMsg);
                errorOnLoadFiles.put(fileRelativePath, errorSummary);
                continue;
            }
            // A null result or no tables counts as an empty file and is recorded as an error,
            // unlike a file whose sheets just don't match the pattern.
            if (presModel != null && tables != null && tables.size() != 0) {
                // get the matched sheets names & sheets caption
                Map<String, String> matchedSheetNameCaptionMap = new HashMap<>();
                // true makes matching use sheet captions, so the map links each sheet name to its
                // caption, which the exclusion check and the union input use.
                List<String> matchedSheets = DefaultLoaderUtils.getMatchedTableNames(
                    tables,
                    sheetPattern,
                    isInclusiveSheetPattern,
                    true,
                    matchedSheetNameCaptionMap);

                if (matchedSheets.size() == 0) {
                    String msg = String.format(
                        "No sheet matched in excel file: %s,\nusing sheet pattern: %s", absolutePath, sheetPattern);
                    s_logger.info(msg);
                    // A file with no matching sheet is only logged and adds no entry to either
                    // result map; its own connection is closed, while the union's shared
                    // connection stays open.
                    if (!reuseConn) {
                        SimpleConnectionMetadataProvider.closeConnection(excelFileConnectionId, flowEditSession);
                    }
                    continue;
                }
                List<ExcelInputUnionInput> unionInputs = new ArrayList<>();
                for (String sheetName : matchedSheets) {
                    String sheetNameCaption = matchedSheetNameCaptionMap.get(sheetName);
                    // Exclusions compare captions, not raw sheet names, within the entry for this
                    // file's relative path.
                    if (excludedSheetsAndFiles.containsKey(fileRelativePath)
                        && excludedSheetsAndFiles.get(fileRelativePath).contains(sheetNameCaption)) {
                        continue;
                    }

                    // Make an initial load node for getting fields, without schema.
                    Relation relation = new Relation();
                    relation.setType(Relation.Type.Table);
                    relation.setTable(new StringParameter(sheetName));
                    LoadExcel excelNode = DefaultLoaderUtils.createLoadExcelNode(
                        excelInputUnion.getId(),
                        excelFileConnectionId,
                        presModel.connectionAttributes,
                        relation);
                    // createLoadExcelNode sets the union's id, so the node then gets its own
                    // random id.
                    excelNode.setId((UUID.randomUUID()).toString());

                    // Get fields for excel sheet; the fields are the left part of the fields-and-keys result.
                    try {
                        // Any failure here skips only this sheet, with a log line and no entry in
                        // the error map.
                        List<FieldParameter> fields = metadataProvider.getFieldsAndKeys(
                            excelNode,
                            ParameterScope.EMPTY,
                            flowEditSession).getLeft();
                        excelNode.setFields(fields);

                        ExcelInputUnionInput unionInput = new ExcelInputUnionInput(
                            (InputNode) excelNode,
                            fileRelativePath,
                            sheetNameCaption);
                        unionInputs.add(unionInput);
                    } catch (Exception e) {
                        s_logger.info(String.format(
                            "Skip the sheet: %s from excel file: %s. Error msg: %s.",
                            sheetName,
                            absolutePath,
                            e.getMessage()));
                    }
                }
                // The file is recorded even when every sheet was excluded or failed, giving an
                // empty list.
                excelInputUnionInputs.put(absolutePath, unionInputs);
                // close the connection when no sheet was loaded, unless it is the shared main connection
                if (unionInputs.size() == 0 && !reuseConn) {
                    SimpleConnectionMetadataProvider.closeConnection(excelFileConnectionId, flowEditSession);
                }
            } else {
                String msg = String.format("Can't load the excel file: %s. The file is empty.", absolutePath);
                s_logger.info(msg);
                errorOnLoadFiles.put(fileRelativePath, msg);
            }
        }
    }

    /**
     * Keyed by absolute file path; each list holds one input per loaded sheet, in the order the
     * tables were listed.
     */
    public Map<String, List<ExcelInputUnionInput>> getExcelInputUnionInputs()
    {
        return excelInputUnionInputs;
    }

    public Map<String, String> getErrorOnLoadFiles()
    {
        return errorOnLoadFiles;
    }

}
