package com.vallalor.loom.lang.operations;

import com.vallalor.loom.connection.CsvConnection;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.validation.OutputtableFileTypeInputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.ConnectionUtils;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Compiler of a text (CSV) file input. The file is one table of its text connection, named after
 * the file with the dot of its extension written '#' ("orders.csv" is the table [orders#csv]);
 * fields, types and collations come from the connection's text scan as for any relational input.
 */
public class LoadCsvCompiler extends LoadRelationalCompiler
        implements OutputtableFileTypeInputValidator<LoadRelationalCompiler.InternalStructure> {

    public LoadCsvCompiler(ConnectionMetadataProvider metadataProvider) {
        super(metadataProvider);
    }

    /**
     * Only the metadata provider and the expression compiler are used.
     */
    public static NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider,
                                      DisplayProps displayProps, Optional<Authentication> authentication) {
        return new InputNodeCompiler(fedExprCompiler, new LoadCsvCompiler(connectionMetadataProvider));
    }

    @Override
    protected InternalStructure.RelationForCompiler buildRelationForCompiler(Node node, Map<String, String> connectionAttributes,
                                                                             ParameterScope parameterScope) {
        String filename = connectionAttributes.get("filename");
        // Uses the last element of the filename attribute, so any directory part is dropped, e.g.
        // "/data/orders.csv" gives "orders.csv"; with no filename the node's name is used instead.
        String tableName = filename == null || filename.isEmpty() ? node.getName() : Paths.get(filename).getFileName().toString();
        InternalStructure.RelationForCompiler relation = new InternalStructure.RelationForCompiler(Relation.Type.Table);
        // Only the last dot becomes '#', found by the lookahead for a dot with no dot after it:
        // "sales.q1.csv" gives [sales.q1#csv], and a name with no dot is only bracketed.
        relation.setTable("[" + tableName.replaceFirst("\\.(?=[^.]*$)", "#") + "]");
        // The display name keeps the plain file name, without brackets or '#'.
        relation.setDisplayName(tableName);
        relation.setConnectionAttributes(new HashMap<>());
        return relation;
    }

    /** The text file read, which a CSV output of the flow could overwrite. */
    @Override
    public List<File> collectLocalFileInputsOfOutputtableTypes(InternalStructure internalResults) {
        String path = ConnectionUtils.getAbsoluteFilePathFromAttributesIfPresent(internalResults.connectionAttributes);
        // Empty unless the attributes yield a file path and the connection class is the CSV class.
        if (path == null || !CsvConnection.CSV_CONN_CLASS.equals(internalResults.connectionAttributes.get("class"))) {
            return List.of();
        }
        return List.of(new File(path));
    }
}
