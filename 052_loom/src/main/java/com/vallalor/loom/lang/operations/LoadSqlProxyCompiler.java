/*
 * Compiles inputs read through the published-data-source proxy as relational inputs. It builds
 * relations as LoadRelationalCompiler does. Through the validator interface, it lists the
 * published data source each input reads, at most one name per input.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.validation.PublishedDatasourceInputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.util.List;
import java.util.Optional;

/**
 * Compiler of the inputs that read a published data source through the server's data source
 * proxy (connection class "sqlproxy").
 */
public class LoadSqlProxyCompiler extends LoadRelationalCompiler
        implements PublishedDatasourceInputValidator<LoadRelationalCompiler.InternalStructure> {
    /** The connection class of published data sources. */
    public static final String SQLPROXY_DB_CLASS = "sqlproxy";

    public LoadSqlProxyCompiler(ConnectionMetadataProvider metadataProvider) {
        super(metadataProvider);
    }

    /**
     * Only the metadata provider and the expression compiler are used.
     */
    public static NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider,
                                      DisplayProps displayProps, Optional<Authentication> authentication) {
        return new InputNodeCompiler(fedExprCompiler, new LoadSqlProxyCompiler(connectionMetadataProvider));
    }

    /** The published data source read: its name as the proxy connection reports it. */
    @Override
    public List<String> collectPublishedDatasourceInputs(InternalStructure internalResults) {
        // Read from the connection attributes kept in the frontend results.
        String datasourceName = internalResults.connectionAttributes.get("datasourceName");
        // A missing or empty name yields no input at all, not an input with an empty name.
        return datasourceName == null || datasourceName.isEmpty() ? List.of() : List.of(datasourceName);
    }
}
