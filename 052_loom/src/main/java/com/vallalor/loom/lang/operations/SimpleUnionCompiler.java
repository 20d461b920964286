/*
 * Compiles a union of any number of inputs. frontendCompile walks each input's fields in namespace
 * order to build one output field list, reporting names whose types cannot share a value, and can
 * append the source column. backendCompile declares every output field on a union entity. It then
 * builds one calculated branch per input that yields all output fields in the same order, filling
 * absent ones with typed nulls or, for the source column, the input's namespace name.
 * InternalStructure carries the frontend's input order so the backend stacks branches the same
 * way.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.types.TypeRelationships;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v1.SimpleUnion;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.logicalmodel.OpaqueField;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationHelpers.AbstractNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A compiler for the SimpleUnion node: stacks the rows of all its inputs. The output has every
 * field of any input (in the order first seen); an input without a field gives nulls there. With
 * includeSourceColumn, a string field names the input each row came from.
 */
public class SimpleUnionCompiler extends AbstractNodeCompiler<SimpleUnionCompiler.InternalStructure> {

    /** The field that names each row's input. */
    public static final String SOURCE_COLUMN_NAME = "Table Names";

    public static class InternalStructure {
        final String nodeId;
        /** The input namespaces, in the order their rows are stacked. */
        final List<String> inputs;
        final boolean includeSourceColumn;

        InternalStructure(String nodeId, List<String> inputs, boolean includeSourceColumn) {
            this.nodeId = nodeId;
            this.inputs = inputs;
            this.includeSourceColumn = includeSourceColumn;
        }
    }

    public SimpleUnionCompiler() {
        super(false, DEFAULT_NAME_LIST, DEFAULT_NAME_LIST);
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        // Registers for SimpleUnion nodes; the creation function needs none of its arguments.
        return ImmutableMap.of(SimpleUnion.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new SimpleUnionCompiler());
    }

    @Override
    public FrontendResults<InternalStructure> frontendCompile(FrontendCompileContext frontendCompileContext,
                                                              FlowEditSession flowEditSession) throws LoomException {
        TypeNamespace inputNamespace = frontendCompileContext.getInputNamespace();
        SimpleUnion union = (SimpleUnion) frontendCompileContext.getNode();
        String nodeId = union.getId();
        OutputEndpoint endpoint = OutputEndpoint.of(nodeId);
        List<NodePropertyError> errors = frontendCompileContext.getErrors();

        boolean isOpen = false;
        Map<String, FieldType> outputTypes = new LinkedHashMap<>();
        // Inputs are visited in the namespace's iteration order. That order sets both the output
        // field order and which input's type a shared field takes.
        for (TypeEnvironment input : inputNamespace.typeEnvironments.values()) {
            // The output is open if any input is open.
            isOpen |= input.isOpen();
            for (FieldType field : input.getTypes().values()) {
                FieldType seen = outputTypes.get(field.name);
                if (seen == null) {
                    // The first input holding a name fixes the field's type and collation. The new
                    // field points back to that input's field as its previous one.
                    outputTypes.put(field.name, new FieldType(field.name, field.collation, field.typeRestrictions, field,
                        endpoint, null));
                } else if (seen.typeRestrictions.relationTo(field.typeRestrictions) == TypeRelationships.Disjoint) {
                    // The inputs hold the field with types that have no value in common.
                    errors.add(new NodePropertyError(new TableauErrorCode(1517238277), false, "/inputs", "/inputs", field.name));
                }
            }
        }
        // Only an explicit true turns on the source column; an absent or false value leaves it
        // out.
        boolean includeSourceColumn = union.getIncludeSourceColumn() != null
            && Boolean.TRUE.equals(union.getIncludeSourceColumn().getValue(inputNamespace.parameterScope));
        if (includeSourceColumn) {
            // If an input already has a field of this name, put replaces its type with a string
            // but keeps its place in the LinkedHashMap order.
            outputTypes.put(SOURCE_COLUMN_NAME, new FieldType(SOURCE_COLUMN_NAME, null, TypeRestrictions.STRING, null,
                endpoint, null));
        }
        TypeEnvironment outputTypeEnv = new TypeEnvironment(isOpen, outputTypes, new LinkedHashSet<>(),
            new LinkedHashSet<>(), (TypeEnvironment) null);
        // The namespace keys are copied to record the stacking order the backend follows.
        InternalStructure internal = new InternalStructure(nodeId, new ArrayList<>(inputNamespace.typeEnvironments.keySet()),
            includeSourceColumn);
        return new FrontendResults<>(new TypeNamespace(inputNamespace.parameterScope, outputTypeEnv), internal, inputNamespace,
            null, frontendCompileContext.getNodeProperties(), frontendCompileContext);
    }

    @Override
    public boolean refineTypes(FrontendResults<InternalStructure> frontendResults, List<NodePropertyError> errors) {
        return false;
    }

    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace,
                                                FrontendResults<InternalStructure> frontendResults,
                                                FlowEditSession flowEditSession) throws LoomException {
        InternalStructure internal = frontendResults.nodeInfo;
        Map<String, FieldType> outputTypes = frontendResults.outputTypes.getDefault().getTypes();
        // The list is copied so that appending namespaces below leaves the frontend's list
        // unchanged.
        List<String> inputs = new ArrayList<>(internal.inputs);
        // Inputs the frontend did not see are stacked after the others.
        for (String namespace : logicalModelNamespace.getModels().keySet()) {
            if (!inputs.contains(namespace)) {
                inputs.add(namespace);
            }
        }

        // The union declares each output field once, with its basic datatype and the collation
        // chosen in the frontend.
        UnionEntityBuilder union = new UnionEntityBuilder(internal.nodeId).addAssociatedNodeId(internal.nodeId);
        for (FieldType type : outputTypes.values()) {
            String datatype = type.typeRestrictions.coerceToBasicType().typeStr;
            union.addOutputField(type.name, new OpaqueField(type.name, datatype, type.collation));
        }
        for (String namespace : inputs) {
            LogicalModel model = logicalModelNamespace.get(namespace);
            // A namespace without a model is skipped, so the union has one branch per model
            // present.
            if (model == null) {
                continue;
            }
            Entity input = model.getEntity();
            // Each input gives every field of the union, in the union's order.
            CalculatedEntityBuilder branch = new CalculatedEntityBuilder()
                .setName(input.getName())
                .setUnderlyingEntity(input)
                .addAssociatedNodeId(internal.nodeId);
            for (FieldType type : outputTypes.values()) {
                // Fields are matched by exact name against the input entity's fields.
                LogicalField inputField = input.getFields().get(type.name);
                String datatype = type.typeRestrictions.coerceToBasicType().typeStr;
                CompiledExpression value;
                String expression;
                // The namespace literal is used only when the input lacks a field of that name. An
                // input with its own Table Names field contributes that field's values instead.
                if (internal.includeSourceColumn && SOURCE_COLUMN_NAME.equals(type.name) && inputField == null) {
                    // Double quotes inside the namespace are doubled, so a namespace a"b becomes
                    // the literal "a""b". The compiled literal and the expression text get the
                    // same string.
                    value = new CompiledLiteralExpression(LiteralTypeProvider.STRING, DataTypeEncodingsEnum.STRING,
                        "\"" + namespace.replace("\"", "\"\"") + "\"");
                    expression = "\"" + namespace.replace("\"", "\"\"") + "\"";
                } else if (inputField != null) {
                    value = LogicalModelCompilerHelpers.createIdentifier(inputField.getName(), inputField.getDatatype());
                    expression = inputField.nameAsExpression();
                } else {
                    // A missing field becomes a null typed to the union's field type, so every
                    // branch yields the same fields in the same order.
                    value = UnionCompilerUtils.buildNullLiteralExpressionFromMaestroType(type.typeRestrictions, type.collation);
                    expression = LogicalModelAqlCompiler.AQL_NULL;
                }
                // An input field's own collation takes precedence over the union's.
                String collation = inputField != null ? inputField.getCollation() : type.collation;
                if (collation == null && "string".equals(datatype)) {
                    // The union resolves one collation over its inputs' string fields; an unknown
                    // one counts as binary.
                    collation = "binary";
                }
                // An input field keeps its own datatype, while a null or the source literal takes
                // the union's basic datatype. Every branch gets the union field's id.
                branch.addField(type.name, CalculatedField.builder()
                    .setName(type.name)
                    .setDatatype(inputField != null ? inputField.getDatatype() : datatype)
                    .setCollation(collation)
                    .setCompiledExpression(value)
                    .setExpression(expression)
                    .setLookupFields(input.getFields())
                    .setNodeId(internal.nodeId)
                    .setFieldId(type.fieldId)
                    .build());
            }
            // Branches are added in input order, and that order sets the order in which rows are
            // stacked.
            union.addEntity(branch.build());
        }
        return new LogicalModelNamespace(new LogicalModel(union.build()));
    }
}
