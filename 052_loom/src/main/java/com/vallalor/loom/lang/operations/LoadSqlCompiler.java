/*
 * Compiles database table or query inputs as relational ones and offers two checks.
 * throwErrorOnEmptyCustomSqlQueryOrTable fails a node whose relation has no table or query text.
 * collectLocalFileInputsOfOutputtableTypes reports a local extract file the input reads, so it can
 * be compared with the files the flow writes.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.exceptions.frontend.RequiredPropertyMissing;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.validation.OutputtableFileTypeInputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.elverel.server.status.reporting.TableauErrorCode;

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

    /**
     * Fails for an input whose relation names neither a table nor a custom SQL query (the one its
     * type reads).
     */
    public static void throwErrorOnEmptyCustomSqlQueryOrTable(LoadRelational<?> node, ParameterScope parameterScope)
            throws RequiredPropertyMissing {
        // A missing relation is checked as a table, so the error points at /relation/table.
        Relation relation = node.getRelation();
        boolean isQuery = relation != null && relation.getType() == Relation.Type.Query;
        // Reads the property that matches the relation's type, resolved in the parameter scope:
        // the query for a Query relation, otherwise the table name.
        StringParameter value = relation == null ? null : (isQuery ? relation.getQuery() : relation.getTable());
        String text = value == null ? null : value.getValue(parameterScope);
        // Whitespace-only text counts as missing: a Query relation whose query is "  " fails with
        // the pointer /relation/query.
        if (text == null || text.isBlank()) {
            throw new RequiredPropertyMissing(new TableauErrorCode(-1818106730), isQuery ? "/relation/query" : "/relation/table",
                node.getId());
        }
    }

    /** The extract file read (its "dbname"), which an extract output of the flow could overwrite. */
    @Override
    public List<File> collectLocalFileInputsOfOutputtableTypes(InternalStructure internalResults) {
        // dbname is taken as the file path as it stands; it is not resolved against the flow's
        // location here.
        String dbname = internalResults.connectionAttributes.get("dbname");
        String connectionClass = internalResults.connectionAttributes.get("class");
        // Any other connection class, or a missing or empty dbname, gives an empty list; class
        // names are matched case-sensitively against the set.
        if (dbname == null || dbname.isEmpty() || connectionClass == null || !OUTPUTTABLE_FILE_CLASSES.contains(connectionClass)) {
            return List.of();
        }
        return List.of(new File(dbname));
    }
}
