/*
 * Compiles a clean step's rename action in two passes. feCompile resolves the old and new names
 * and rejects an unknown old name, or a new name another input field already has. It rewrites the
 * output types with the renamed type in the old one's place and compiles a reference to the old
 * field. beCompile replaces the old field with a materialized calculated field under the new name,
 * keeping the field's id, collation and ordinal. A name error leaves null names and reference, and
 * beCompile then passes all fields through unchanged.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.RenameColumn;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.OneInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A compiler for the RenameColumn action of a clean step: the column is passed on under its new
 * name, in its place among the fields, keeping its field id.
 */
public class RenameColumnCompiler extends OneInOneOutNodeCompiler<RenameColumnCompiler.InternalStructure> {

    /**
     * oldName, newName and reference are all null after a name error; reference alone is null when
     * only the reference failed to compile.
     */
    public static class InternalStructure {
        final String nodeId;
        final String oldName;
        final String newName;
        final CompiledExpression reference;

        InternalStructure(String nodeId, String oldName, String newName, CompiledExpression reference) {
            this.nodeId = nodeId;
            this.oldName = oldName;
            this.newName = newName;
            this.reference = reference;
        }
    }

    private final ExpressionCompiler fedExprCompiler;

    public RenameColumnCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(RenameColumn.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new RenameColumnCompiler(fedExprCompiler));
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        RenameColumn rename = (RenameColumn) node;
        // Either name is null when its property is absent.
        String oldName = rename.getColumnName() == null ? null : rename.getColumnName().getValue(parameterScope);
        String newName = rename.getRename() == null ? null : rename.getRename().getValue(parameterScope);
        FieldType old = oldName == null ? null : inputTypeEnv.getType(oldName);
        // A null or unknown old name stops the rename with an error at /columnName, and the output
        // types stay as they were.
        if (old == null) {
            errors.add(new NoFieldInputException(new TableauErrorCode(1517238277), oldName, "/columnName", node.getId()));
            return new InternalStructure(node.getId(), null, null, null);
        }
        // Renaming to the same name is allowed, but not to a name another input field has: with
        // fields A and B, renaming A to B fails and A to A passes.
        if (newName == null || newName.isEmpty()
                || (!newName.equals(oldName) && inputTypeEnv.getType(newName) != null)) {
            errors.add(new NodePropertyError(new TableauErrorCode(1517238278), false, "/rename", "/rename", oldName));
            return new InternalStructure(node.getId(), null, null, null);
        }
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());
        // The renamed type copies the old one's original name, collation, restrictions, field id,
        // role, lineage and generated flag. It gets this node's endpoint and is also given the old
        // type itself.
        FieldType renamed = new FieldType(newName, old.originalName, old.collation, old.typeRestrictions, old, endpoint,
            old.fieldId, old.semanticRole, old.fieldLineage, old.isGenerated);
        Map<String, FieldType> types = new LinkedHashMap<>();
        // Rebuilds the map in its existing order, so the field keeps its position: A, B, C with B
        // renamed to X gives A, X, C.
        outputTypeEnv.getTypes().forEach((name, type) -> types.put(name.equals(oldName) ? newName : name,
            name.equals(oldName) ? renamed : type));
        outputTypeEnv.setTypes(types);
        CompiledExpression reference = null;
        try {
            // Compiles a plain reference to the old field against the input types; beCompile uses
            // it as the new field's expression.
            reference = fedExprCompiler.compileExpression(LogicalField.nameToExpression(oldName),
                new NodeProperty(node.getId(), "/columnName"), new ClosedOperationTypeProvider(endpoint, inputTypeEnv),
                ExpressionType.Scalar, errors);
        } catch (ExpressionError e) {
            // Its errors are in the list already.
        }
        // The names are kept even when the reference failed, but beCompile acts only when
        // reference is set.
        return new InternalStructure(node.getId(), oldName, newName, reference);
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        inputEntity.getFields().forEach((name, field) -> {
            // Error results hold a null oldName, which no field name equals, so they match no
            // field.
            if (name.equals(internalResults.oldName) && internalResults.reference != null) {
                fields.put(internalResults.newName, CalculatedField.builder()
                    .setName(internalResults.newName)
                    .setDatatype(internalResults.reference.getType().coerceToBasicType().typeStr)
                    .setCollation(field.getCollation())
                    .setContainsNulls(true)
                    .setCalculationType(CalculationType.materialize)
                    .setCompiledExpression(internalResults.reference)
                    .setExpression(LogicalField.nameToExpression(name))
                    .setLookupFields(inputEntity.getFields())
                    .setFieldId(field.getFieldId())
                    .setNodeId(internalResults.nodeId)
                    .setOriginalNodeId(internalResults.nodeId)
                    .setOriginalOrdinal(field.getOriginalOrdinal())
                    .setIsGenerated(field.getIsGenerated())
                    .build());
            } else {
                // All other fields pass through unchanged and in input order, since the map is a
                // LinkedHashMap.
                fields.put(name, field);
            }
        });
        return new CalculatedEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(inputEntity)
            .setFields(fields)
            .addAssociatedNodeId(internalResults.nodeId)
            .build();
    }
}
