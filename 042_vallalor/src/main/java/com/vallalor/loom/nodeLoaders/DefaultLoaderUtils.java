/*
 * Helpers shared by the node loaders for building input nodes and their connection attributes.
 * They resolve a data source's directory or file name against the flow file's directory, merge a
 * union node's directory into copied global attributes, turn file names into bracketed table
 * names, filter a connection's tables by a pattern, and create Excel or SQL load nodes around a
 * relation. The field helpers keep earlier field definitions when an input union is refreshed and
 * map restricted field names to unique replacements. Every method is static and keeps no state
 * beyond the logger, so calls can come in any order.
 */
package com.vallalor.loom.nodeLoaders;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.elverel.minerva.lifecycle.OsUtils;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.utils.ColumnNameUtils;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.utils.NetworkPathHelper;
import com.elverel.minerva.utils.Table;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader util methods.
 */
public class DefaultLoaderUtils
{
    private static Logger s_logger = LoggerFactory.getLogger(DefaultLoaderUtils.class);

    /**
     * Lookup is exact and case-sensitive, so in findTableName a file ending in .CSV keeps its dot
     * while one ending in .csv gets '#'.
     */
    public static final Set<String> textFileExtensions = Sets.newHashSet("txt", "csv", "tab", "tsv");

    /**
     * Keeps the old field definition for every field that existed before and has an original data type;
     * all other fields are taken from the input union node as they are.
     * If the input union node has no fields, the old fields that have an original data type are used.
     */
    public static void reserveChangedFields(
        InputNode inputUnionNode, ParameterScope parameterScope, List<FieldParameter> oldInputUnionFields)
    {
        // Old fields are keyed by their resolved name; if two old fields resolve to the same name,
        // the later one wins. A null old list counts as empty.
        Map<String, FieldParameter> oldInputUnionFieldMap = new HashMap<>();
        List<FieldParameter> inputUnionFields = inputUnionNode.getFields() != null ? inputUnionNode.getFields() : new ArrayList<>();

        for (FieldParameter fieldParameter : (oldInputUnionFields != null ? oldInputUnionFields : new ArrayList<FieldParameter>())) {
            oldInputUnionFieldMap.put(fieldParameter.getName().getValue(parameterScope), fieldParameter);
        }

        List<FieldParameter> finalInputUnionFields = new ArrayList<>();
        // Order follows the new field list. Example: old A and B, new A and C, and original data
        // types holding only A give old A then new C; B is dropped.
        for (int i = 0; i < inputUnionFields.size(); i++) {
            String fieldName = inputUnionFields.get(i).getName().getValue(parameterScope);
            FieldParameter oldFieldParameter = oldInputUnionFieldMap.get(fieldName);
            // deal with new added fields
            if (oldFieldParameter == null || inputUnionNode.getOriginalDataTypes() == null || inputUnionNode.getOriginalDataTypes().get(fieldName) == null) {
                finalInputUnionFields.add(inputUnionFields.get(i));
            } else {
                // field existed before and has an original data type
                finalInputUnionFields.add(oldFieldParameter);
            }
        }

        // We might get an empty list of new fields. In this case, we use the old fields that have original data types
        if (inputUnionFields.size() == 0 && oldInputUnionFields != null && inputUnionNode.getOriginalDataTypes() != null) {
            // With no new fields, each old field whose name has an original data type is kept in
            // old order; with no old list or no type map the result stays empty.
            for (FieldParameter oldField : oldInputUnionFields) {
                if (inputUnionNode.getOriginalDataTypes().get(oldField.getName().getValue(parameterScope)) != null) {
                    finalInputUnionFields.add(oldField);
                }
            }
        }

        // The node's field list is replaced in place; nothing is returned.
        inputUnionNode.setFields(finalInputUnionFields);
    }

    /**
     * Resolves the 'directory' attribute against the flow file path attribute; see
     * getSourceAbsolutePathString for the rules.
     */
    public static String getSourceDirectoryAbsolutePathStringFromAttrs(Map<String, String> connectionAttributes)
        throws LangUserException
    {
        String flowFilePath = connectionAttributes.get(LoomFileUtils.LOCAL_FLOW_FILE_PATH_ATTR);
        String sourceDirectoryName = connectionAttributes.get("directory");
        return getSourceAbsolutePathString(flowFilePath, sourceDirectoryName);
    }

    /**
     * Same resolution as for directories, but applied to the 'filename' attribute.
     */
    public static String getSourceFileAbsolutePathStringFromAttrs(Map<String, String> existingAttrs)
        throws LangUserException
    {
        String flowFilePath = existingAttrs.get(LoomFileUtils.LOCAL_FLOW_FILE_PATH_ATTR);
        String dataSourceFileName = existingAttrs.get("filename");
        return getSourceAbsolutePathString(flowFilePath, dataSourceFileName);
    }

    private static String getSourceAbsolutePathString(String flowFilePath, String sourceDirectoryName)
        throws LangUserException
    {
        // With no flow file path or no source name there is nothing to combine, so the source
        // value comes back unchanged, null included.
        if (StringUtils.isEmpty(flowFilePath) || StringUtils.isEmpty(sourceDirectoryName)) {
            return sourceDirectoryName;
        }

        // An absolute source path wins over the flow location.
        if (new File(sourceDirectoryName).isAbsolute()) {
            return sourceDirectoryName;
        }

        // Reached only when the flow path is non-empty but all whitespace and the source is
        // relative; such a path can't anchor the source, so it is reported as an invalid-argument
        // user error.
        if (StringUtils.isBlank(flowFilePath)) {
            String errorMsg = "Flow file path attr not specified but source directory is using relative path";
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                new TableauErrorCode(-416204271), TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT);
            s_logger.error("{} ({})", errorMsg, serverStatusInfo);
            throw new LangUserException(serverStatusInfo, errorMsg);
        }

        // Relative sources are taken relative to the folder holding the flow file, not the working
        // directory. Example: flow file /work/flows/a.tfl and source data give /work/flows/data.
        String flowFileDirectory = new File(flowFilePath).getAbsoluteFile().getParent();
        s_logger.info(String.format("Getting absolute path of source directory by combining paths of tfl file directory %s and source directory %s",
                flowFileDirectory, sourceDirectoryName));
        return Paths.get(flowFileDirectory, sourceDirectoryName).toAbsolutePath().toString();
    }

    /**
     * Get the table name for an input file.
     *
     * For text files the extension dot is replaced by '#'; ']' is escaped and the name is put in brackets.
     */
    public static String findTableName(File sourceFile)
    {
        // Example: sales.csv gives [sales#csv] and q]1.xlsx gives [q]]1.xlsx]; only the last dot
        // is replaced, and only for listed text extensions.
        String sanitizedFileName = sourceFile.getName();
        int ind = sanitizedFileName.lastIndexOf('.');
        if (ind >= 0) {
            String extension = sanitizedFileName.substring(ind + 1);
            if (textFileExtensions.contains(extension)) {
                sanitizedFileName = (new StringBuilder(sanitizedFileName)).replace(ind, ind + 1, "#").toString();
            }
        }
        // Doubling ']' escapes it so it can sit inside the surrounding brackets.
        sanitizedFileName = sanitizedFileName.replace("]", "]]");
        return "[" + sanitizedFileName + "]";
    }

    public static Map<String, String> deepCopyConnectionAttributes(
        Map<String, String> connectionAttrs)
    {
        // Builds a new map with the same entries, so later puts on the copy leave the caller's map
        // alone; Collectors.toMap throws on a null value, so every value must be non-null.
        return connectionAttrs.entrySet()
            .stream()
            .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
    }

    public static Map<String, String> stripLocalFlowFilePathAttribute(Map<String, String> existingAttrs)
    {
        // Null attributes fail with NullPointerException and empty ones with
        // IllegalArgumentException before any copy is made.
        Preconditions.checkNotNull(existingAttrs, "Connection Attributes must not be null");
        Preconditions.checkArgument(!existingAttrs.isEmpty(), "Connection Attributes must not be empty");

        // Works on a copy, so the caller's map keeps its local flow file path.
        Map<String, String> connectionAttributes = new HashMap<String, String>(existingAttrs);

        connectionAttributes.remove(LoomFileUtils.LOCAL_FLOW_FILE_PATH_ATTR);

        return connectionAttributes;
    }

    private static boolean normalizedPathStartsWith(String path, String prefix)
    {
        // NFC normalization makes composed and decomposed forms of the same accented characters
        // compare equal before the prefix test.
        String normalizedPath = Normalizer.normalize(path, Normalizer.Form.NFC);
        String normalizedPrefix = Normalizer.normalize(prefix, Normalizer.Form.NFC);
        return normalizedPath.startsWith(normalizedPrefix);
    }

    /**
     * Copies the global connection attributes. If the directory of the global connection lies under
     * the directory of the union node, the union node's directory is used in the copy.
     */
    public static Map<String, String> getCombinedConnectionAttributes(
        Map<String, String> globalConnectionAttrs, LoadInputUnion inputUnion, ParameterScope parameterScope)
    {
        // The copy starts from the global attributes; only 'directory' may be overwritten below.
        Map<String, String> copiedAttrs = DefaultLoaderUtils.deepCopyConnectionAttributes(globalConnectionAttrs);

        String directoryFromUnionNode =
            DefaultLoaderUtils.getDirectoryFromConnectionAttributes(inputUnion.getConnectionAttributes(parameterScope));
        String directoryFromGlobalConnection =
            DefaultLoaderUtils.getDirectoryFromConnectionAttributes(globalConnectionAttrs);

        // Both directories must resolve to absolute paths and the global one must start with the
        // union's. Example: global /data/east and union /data put /data in the copy; global /other
        // leaves the global attributes as they are.
        if (StringUtils.isNotEmpty(directoryFromGlobalConnection) &&
            StringUtils.isNotEmpty(directoryFromUnionNode) &&
            normalizedPathStartsWith(directoryFromGlobalConnection, directoryFromUnionNode)) {
            copiedAttrs.put("directory", directoryFromUnionNode);
        }

        return copiedAttrs;
    }

    private static String getDirectoryFromConnectionAttributes(Map<String, String> connectionAttrs)
    {
        // Network paths are translated through NetworkPathHelper before the absolute-path checks.
        Map<String, String> translatedConnectionAttrs = NetworkPathHelper.translateLinuxNetworkPaths(connectionAttrs);

        String directory = null;
        // An absolute 'directory' is used as is; a relative one falls through to 'filename', whose
        // parent is used only when it is absolute. Null means neither yields an absolute
        // directory.
        if (translatedConnectionAttrs.containsKey("directory") &&
            Paths.get(translatedConnectionAttrs.get("directory")).isAbsolute()) {
            directory = translatedConnectionAttrs.get("directory");
        } else if (translatedConnectionAttrs.containsKey("filename")) {
            String fileName = translatedConnectionAttrs.get("filename");
            if (Paths.get(fileName).isAbsolute()) {
                directory = Paths.get(fileName).getParent().toString();
            }
        }
        return directory;
    }

    public static List<String> getMatchedTableNames(
        List<Table> tables,
        String tablePattern,
        boolean isInclusivePattern,
        boolean useCaption,
        Map<String, String> nameCaptionMap)
    {
        // The pattern comes from PatternUtils; matches() below must cover the whole name, not just
        // part of it.
        Pattern compiledPattern = PatternUtils.buildCaseInsensitivePattern(tablePattern);
        List<String> matchedTables = new ArrayList<String>();
        for (Table table : tables) {
            final String fullTableName = table.getName();
            // Without captions, matching uses the text inside the last bracket pair of the full
            // name.
            String matchingName = getTableName(fullTableName);
            // Skip if it is NamedRange or FoundTable.
            if (Table.TablePillIcon.NamedRange.equals(table.getIcon())
                || Table.TablePillIcon.FoundTable.equals(table.getIcon())) {
                continue;
            }

            if (useCaption) { // use caption to match
                matchingName = table.getCaption();
            }
            Matcher matcher = compiledPattern.matcher(matchingName);
            // An inclusive pattern keeps names it matches; an exclusive one keeps names it does
            // not match.
            final boolean matched = isInclusivePattern ? matcher.matches() : !matcher.matches();
            if (matched) {
                // save table name and table caption in the map.
                nameCaptionMap.put(fullTableName, matchingName);
                // The result holds full table names, while nameCaptionMap maps each kept full name
                // to the name that was matched, which is the caption when useCaption is set.
                matchedTables.add(fullTableName);
            }
        }
        return matchedTables;
    }

    private static String getTableName(String fullTableName)
    {
        // Example: [a].[Sheet1$] gives Sheet1$; a name without a ']' after its last '[' gives an
        // empty string, which is then matched against the pattern.
        int st = fullTableName.lastIndexOf('[');
        int ed = fullTableName.lastIndexOf(']');
        return st < ed ? fullTableName.substring(st + 1, ed) : "";
    }

    public static LoadExcel createLoadExcelNode(
        String nodeId,
        String connectionId,
        Map<String, String> connectionAttributes,
        Relation relation)
    {
        // isExcel chooses which node type createLoadRelationalNode builds; the result is then
        // wrapped as a LoadExcel.
        LoadRelational relationalNode = createLoadRelationalNode(
            nodeId,
            connectionId,
            connectionAttributes,
            relation,
            true // isExcel
        );
        return new LoadExcel(relationalNode);
    }

    public static LoadSql createLoadSqlNode(
        String nodeId,
        String connectionId,
        Map<String, String> connectionAttributes,
        Relation relation)
    {
        // Same path as the Excel case with isExcel false, wrapped as a LoadSql.
        LoadRelational relationalNode = createLoadRelationalNode(
            nodeId,
            connectionId,
            connectionAttributes,
            relation,
            false // isExcel
        );
        return new LoadSql(relationalNode);
    }

    private static LoadRelational createLoadRelationalNode(
        String nodeId,
        String connectionId,
        Map<String, String> connectionAttributes,
        Relation relation,
        boolean isExcel)
    {
        // Each created node gets a fresh random name; the id comes from the caller.
        String nodeName = UUID.randomUUID().toString();
        Node node;
        if (isExcel) {
            node = new LoadExcel()
                .setId(nodeId)
                .setName(nodeName)
                .setBaseType(NodeBaseType.input);
        } else {
            node = new LoadSql()
                .setId(nodeId)
                .setName(nodeName)
                .setBaseType(NodeBaseType.input);
        }
        // The casts rely on LoadExcel and LoadSql being both InputNode and LoadRelational; the
        // fluent setters return the node, which is reassigned to keep the narrower type.
        InputNode inputNode = (InputNode) node;
        inputNode = inputNode.setConnectionId(connectionId);
        inputNode = inputNode.setConnectionAttributes(connectionAttributes);
        LoadRelational relationalNode = (LoadRelational) inputNode;
        relationalNode = relationalNode.setRelation(relation);
        return relationalNode;
    }

    /**
     * Maps every restricted field name of the input node to a unique unrestricted name
     * and stores the mapping on the node.
     */
    public static InputNode addRestrictedFields(Node node)
        throws MaestroDocumentException
    {
        InputNode inputNode = (InputNode) node;
        List<FieldParameter> fields = inputNode.getFields();
        if (fields != null && !fields.isEmpty()) {
            Map<String, String> restrictedFields = new HashMap<>();
            // All existing names are gathered first, so a replacement name can't clash with any
            // field of the node, not just the ones seen so far.
            Set<String> reservedFieldNames = new HashSet<>();
            for (FieldParameter fieldParam : fields) {
                String fieldName = fieldParam.getName().getValue(ParameterScope.EMPTY);
                reservedFieldNames.add(fieldName);
            }
            for (FieldParameter fieldParam : fields) {
                String fieldName = fieldParam.getName().getValue(ParameterScope.EMPTY);
                if (RestrictedFieldNames.isRestrictedFieldName(fieldName)) {
                    String unrestrictedFieldName = ColumnNameUtils.uniquifyColumnName(fieldName, reservedFieldNames);
                    restrictedFields.put(fieldName, unrestrictedFieldName);
                }
            }
            // Only restricted names get an entry; a node with null or no fields keeps whatever
            // restricted-field map it had, since the setter is not called.
            inputNode.setRestrictedFields(restrictedFields);
            return inputNode;
        } else {
            return inputNode;
        }
    }

    public static String getFileRelativePath(String root, String absolutePath)
    {
        // Root must be non-null and non-empty, or an IllegalArgumentException is thrown.
        Preconditions.checkArgument(root != null);
        Preconditions.checkArgument(!root.isEmpty());
        Path rootPath = Paths.get(root);
        Path fileAbstracPath = Paths.get(absolutePath);
        // Example: root /r and path /r/a/b.xlsx give a/b.xlsx before slash handling;
        // Path.relativize throws IllegalArgumentException when one path is absolute and the other
        // relative.
        String relativePath = rootPath.relativize(fileAbstracPath).toFile().getPath();
        relativePath = OsUtils.makeSlashesUnique(relativePath);
        return relativePath;
    }
}
