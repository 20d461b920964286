package com.vallalor.loom.lang.operations;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.validation.OutputtableFileTypeInputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Compiler of an input reading a table or a query of a database connection.
 */
public class LoadSqlCompiler extends LoadRelationalCompiler
        implements OutputtableFileTypeInputValidator<LoadRelationalCompiler.InternalStructure> {

    /** Connection classes of local database files that an extract output of a flow writes. */
    private static final Set<String> OUTPUTTABLE_FILE_CLASSES = Set.of("hyper", "dataengine");

    public LoadSqlCompiler(ConnectionMetadataProvider metadataProvider) {
        super(metadataProvider);
    }

    public static NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider,
                                      DisplayProps displayProps, Optional<Authentication> authentication) {
        return new InputNodeCompiler(fedExprCompiler, new LoadSqlCompiler(connectionMetadataProvider));
    }

    /** The extract file read (its "dbname"), which an extract output of the flow could overwrite. */
    @Override
    public List<File> collectLocalFileInputsOfOutputtableTypes(InternalStructure internalResults) {
        String dbname = internalResults.connectionAttributes.get("dbname");
        if (dbname == null || dbname.isEmpty() || !OUTPUTTABLE_FILE_CLASSES.contains(internalResults.connectionAttributes.get("class"))) {
            return List.of();
        }
        return List.of(new File(dbname));
    }
}
