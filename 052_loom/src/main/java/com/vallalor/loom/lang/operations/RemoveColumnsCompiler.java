/*
 * Compiles a clean step's remove-columns action. feCompile resolves each listed name under the
 * parameter scope and reports the names the input lacks. It drops the remaining names from the
 * output types and records them. beCompile copies the input's fields in order, leaving out the
 * recorded ones. An unknown name yields an error but removes nothing.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.RemoveColumns;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.operationHelpers.OneInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A compiler for the RemoveColumns action of a clean step: the named columns are not passed on.
 */
public class RemoveColumnsCompiler extends OneInOneOutNodeCompiler<RemoveColumnsCompiler.InternalStructure> {

    /**
     * removed holds, in list order, the resolved names that exist in the input.
     */
    public static class InternalStructure {
        final String nodeId;
        final List<String> removed;

        InternalStructure(String nodeId, List<String> removed) {
            this.nodeId = nodeId;
            this.removed = removed;
        }
    }

    public RemoveColumnsCompiler() {
        super(false);
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(RemoveColumns.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new RemoveColumnsCompiler());
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        List<String> removed = new ArrayList<>();
        List<StringParameter> columnNames = ((RemoveColumns) node).getColumnNames();
        // A missing column list is treated as empty, giving an entity with every input field.
        for (StringParameter columnName : columnNames == null ? List.<StringParameter>of() : columnNames) {
            String column = columnName == null ? null : columnName.getValue(parameterScope);
            // Checks against the input types, which this loop never changes. A name listed twice
            // therefore passes both times and is recorded twice, and the second removal in
            // beCompile finds nothing.
            if (column == null || inputTypeEnv.getType(column) == null) {
                errors.add(new NoFieldInputException(new TableauErrorCode(1517238280), column, "/columnNames", node.getId()));
                // Goes on with the other names, so one bad name does not stop the rest being
                // removed.
                continue;
            }
            // Drops the field from the output types, so it no longer appears among the node's
            // output fields.
            outputTypeEnv.removeTypeAndMarkNotPresent(column);
            removed.add(column);
        }
        return new InternalStructure(node.getId(), removed);
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        // A LinkedHashMap copy keeps the input's field order and leaves the input entity's map
        // untouched; e.g. fields A, B, C with B removed give A, C.
        Map<String, LogicalField> fields = new LinkedHashMap<>(inputEntity.getFields());
        internalResults.removed.forEach(fields::remove);
        return new CalculatedEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(inputEntity)
            .setFields(fields)
            .addAssociatedNodeId(internalResults.nodeId)
            .build();
    }
}
