/*
 * feCompile and beCompile share one InternalStructure and must run in that order. The frontend
 * pass sets each generated source's connection attributes, compiles the source through the
 * subclass hook, and records the input, its frontend result and its column names in lists indexed
 * alike. It then merges all columns, plus any table-name and file-path columns, into the union's
 * ordered column list and the output type environment. The backend pass walks the same indexes,
 * backend-compiles each source, wraps it in a calculated entity giving every union column in union
 * order, and gathers these under one union entity. Subclasses supply the two per-source hooks and
 * may adjust connection attributes.
 */
package com.vallalor.loom.lang.operations;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.elverel.expressions.lang.expressions.types.NoOpTypeProvider;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.DataSourceInfoImpl;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.TableNameUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compiler of an input that reads many sources of one connection as one (the files of a folder
 * matching a pattern, the tables matching a pattern): the node holds one generated input node per
 * source. Each is compiled by the compiler of its kind; the union's columns are every column of
 * any source (the first source's type wins) plus the column naming the table or file each row came
 * from. The result is a union entity over one entity per source, each giving every union column
 * (null where the source lacks it).
 */
public abstract class LoadInputUnionCompiler implements InputNodeCompilerInterface<LoadInputUnionCompiler.InternalStructure> {

    /**
     * Handed to every source's frontend and backend compile.
     */
    protected final ConnectionMetadataProvider metadataProvider;
    /**
     * May be null, since one file-union constructor passes null; it is only handed on to the
     * per-source hooks.
     */
    private final ExpressionCompiler expressionCompiler;

    protected LoadInputUnionCompiler(ConnectionMetadataProvider metadataProvider, ExpressionCompiler expressionCompiler) {
        this.metadataProvider = metadataProvider;
        this.expressionCompiler = expressionCompiler;
    }

    /** What the frontend compile of the union hands on: the sources compiled and the union's columns. */
    static class InternalStructure {
        /**
         * The union node; its id names the union entity, and it decides whether table-name and
         * file-path columns exist.
         */
        final LoadInputUnion<?> inputUnion;
        final Path docPath;
        /**
         * Sources kept in the order getGeneratedInputs returns them; inputInternalStructures and
         * inputFieldNames share these indexes.
         */
        final List<InputUnionInput> inputs = new ArrayList<>();
        /** Per source, in the order of inputs: what its compiler's frontend compile returned. */
        final List<Object> inputInternalStructures = new ArrayList<>();
        /** Per source: the names of its columns. */
        final List<Set<String>> inputFieldNames = new ArrayList<>();
        /** The union's columns, in order. */
        final List<String> outputFieldNames = new ArrayList<>();
        /**
         * For every union column, the expression text naming that column itself.
         */
        final Map<String, String> columnExpressions = new HashMap<>();
        /**
         * A compiled identifier per union column, typed with the column's merged type
         * restrictions.
         */
        final Map<String, CompiledExpression> columnCompiledExpressions = new HashMap<>();
        /** Columns the sources generate themselves (not read from the data). */
        final Set<String> generatedFieldNames = new HashSet<>();

        /**
         * Lists and maps start empty; feCompile fills them.
         */
        InternalStructure(LoadInputUnion<?> inputUnion, Path docPath) {
            this.inputUnion = inputUnion;
            this.docPath = docPath;
        }
    }

    /** Compiles one source with the compiler of its kind; returns that compiler's frontend result. */
    protected abstract Object doUnionInputFeCompile(ParameterScope parameterScope, InputNode inputNode,
                                                    ConnectionMetadataProvider inputNodeMetadataProvider,
                                                    ExpressionCompiler expressionCompiler, Path docPath,
                                                    List<NodePropertyError> errors, FlowEditSession flowEditSession)
        throws LoomException;

    /** The entity reading one source, from what doUnionInputFeCompile returned. */
    protected abstract LogicalModel doUnionInputBeCompile(ConnectionMetadataProvider metadataProvider, Object internalStructure,
                                                          LogicalModel emptyLogicalModel, ExpressionCompiler expressionCompiler,
                                                          FlowEditSession flowEditSession) throws LoomException;

    /** The connection attributes a source is read with: its node's own, as a new map. */
    protected Map<String, String> updateConnectionAttributesForUnionInput(InputUnionInput unionInput,
                                                                         InternalStructure internalStructure) throws LoomException {
        // Reads the attributes with an empty parameter scope and copies them, so callers can add
        // entries without touching the node's own map.
        return new HashMap<>(unionInput.getInputNode().getConnectionAttributes(ParameterScope.EMPTY));
    }

    /** Whether the reader of each source is closed once it was read. */
    public boolean shouldCloseReaderProtocol() {
        // Always false here; subclasses may override it.
        return false;
    }

    /** A type environment holding the given fields. */
    protected static TypeEnvironment buildTypeEnvironment(List<FieldType> fields) {
        // Used by subclasses to rebuild a source's environment from its declared fields for the
        // backend compile.
        TypeEnvironment types = new TypeEnvironment(false);
        for (FieldType field : fields) {
            types.addNewType(field);
        }
        return types;
    }

    /**
     * Frontend pass: compiles every source, fills the returned structure, and adds every union
     * column to outputTypeEnvironment; errors from the sources collect in errors.
     */
    @Override
    public InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment outputTypeEnvironment,
                                       Map<String, FieldType> requiredFields, Node node, Path docPath,
                                       List<NodePropertyError> errors, FlowEditSession flowEditSession) throws LoomException {
        // The node must be a LoadInputUnion; any other node fails the cast.
        LoadInputUnion<?> inputUnion = (LoadInputUnion<?>) node;
        InternalStructure internalStructure = new InternalStructure(inputUnion, docPath);
        // Union columns are attributed to the union node's "Default" output, not to the sources'
        // nodes.
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId(), "Default");
        // Insertion order gives the union's column order: sources a (id, name) and b (name, city)
        // give id, name, city.
        Map<String, FieldType> unionTypes = new LinkedHashMap<>();
        for (InputUnionInput input : inputUnion.getGeneratedInputs()) {
            InputNode inputNode = input.getInputNode();
            // Attributes are set on the generated node before it is compiled, so the source
            // compiler reads them, including any that subclasses add.
            inputNode.setConnectionAttributes(updateConnectionAttributesForUnionInput(input, internalStructure));
            Object inputStructure = doUnionInputFeCompile(parameterScope, inputNode, metadataProvider, expressionCompiler,
                docPath, errors, flowEditSession);
            // Fails with IllegalStateException when a source's compiler returns anything other
            // than a relational structure, because its declared fields are read next.
            Preconditions.checkState(inputStructure instanceof LoadRelationalCompiler.InternalStructure,
                "union sources are compiled as relational inputs");
            Set<String> names = new HashSet<>();
            for (FieldType field : ((LoadRelationalCompiler.InternalStructure) inputStructure).declaredFields) {
                names.add(field.name);
                // A column that any source generates is recorded once in the shared set.
                if (field.isGenerated) {
                    internalStructure.generatedFieldNames.add(field.name);
                }
                // The first source to declare a name fixes its type: if a has id as integer and b
                // has it as string, the union's id is integer. The copy keeps collation, type
                // restrictions and the generated flag, with the union endpoint.
                unionTypes.putIfAbsent(field.name, new FieldType(field.name, field.collation, field.typeRestrictions,
                    null, endpoint, null, field.isGenerated));
            }
            // The three lists are appended together, keeping one index per source.
            internalStructure.inputs.add(input);
            internalStructure.inputInternalStructures.add(inputStructure);
            internalStructure.inputFieldNames.add(names);
        }
        String tableNameField = LoadInputUnionCompilerUtils.getTableNameFieldName(inputUnion);
        // A null name means the union has no table-name column.
        if (tableNameField != null) {
            // Uses put, not putIfAbsent: the table-name type replaces a source column of the same
            // name while keeping that column's position.
            unionTypes.put(tableNameField, new TableNameUtils.TableNameFieldType(stringField(tableNameField, endpoint)));
        }
        String pathField = LoadInputUnionCompilerUtils.getPathFieldName(inputUnion);
        if (pathField != null) {
            unionTypes.put(pathField, new TableNameUtils.FilePathFieldType(stringField(pathField, endpoint)));
        }
        // Each union column becomes a type, an output name, and an identifier expression referring
        // to itself.
        for (FieldType field : unionTypes.values()) {
            outputTypeEnvironment.addNewType(field);
            internalStructure.outputFieldNames.add(field.name);
            internalStructure.columnExpressions.put(field.name, LogicalField.nameToExpression(field.name));
            internalStructure.columnCompiledExpressions.put(field.name, new CompiledIdentifierExpression(
                ImmutableSet.of(field.name), ImmutableSet.of(), new LiteralTypeProvider(field.typeRestrictions),
                field.collation, LogicalField.nameToExpression(field.name)));
        }
        return internalStructure;
    }

    private static FieldType stringField(String name, OutputEndpoint endpoint) {
        // Table-name and file-path columns: string type, binary collation, marked as generated.
        return new FieldType(name, "binary", TypeRestrictions.type("string", null), null, endpoint, null, true);
    }

    @Override
    public boolean refineTypes(FrontendResults<InternalStructure> frontendResults, List<NodePropertyError> errors) {
        // The sources' types are final once read.
        return false;
    }

    @Override
    public LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypes, InternalStructure internalStructure,
                                  FlowEditSession flowEditSession) throws LoomException {
        // Delegates so that subclasses can override fastBeCompile.
        return fastBeCompile(logicalModelInput, outputTypes, internalStructure, flowEditSession);
    }

    /**
     * The union entity: each source's entity under a calculated entity giving every union column
     * (the source's own column, its table name or file path, or null), and the union's columns.
     */
    protected LogicalModel fastBeCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypes,
                                         InternalStructure internalStructure, FlowEditSession flowEditSession) throws LoomException {
        // An input node has no upstream entity, so an existing one fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(logicalModelInput.getEntity() == null, "LogicalModel detected when there shouldn't be any");
        String tableNameField = LoadInputUnionCompilerUtils.getTableNameFieldName(internalStructure.inputUnion);
        String pathField = LoadInputUnionCompilerUtils.getPathFieldName(internalStructure.inputUnion);
        UnionEntityBuilder union = new UnionEntityBuilder(internalStructure.inputUnion.getId());
        union.addAssociatedNodeId(internalStructure.inputUnion.getId());
        // Indexes match those feCompile appended, so feCompile must have filled this structure
        // first.
        for (int i = 0; i < internalStructure.inputs.size(); i++) {
            InputUnionInput input = internalStructure.inputs.get(i);
            Entity source = doUnionInputBeCompile(metadataProvider, internalStructure.inputInternalStructures.get(i),
                new LogicalModel(null), expressionCompiler, flowEditSession).getEntity();
            CalculatedEntityBuilder aligned = new CalculatedEntityBuilder(source);
            Map<String, LogicalField> fields = new LinkedHashMap<>();
            // The ordinal is the column's position in the union and is identical for every source,
            // so the sources line up.
            int ordinal = 0;
            for (String name : internalStructure.outputFieldNames) {
                // A source column is used only when the source declared it in the frontend and its
                // backend entity has it; otherwise the name falls to the table-name, path or null
                // cases, in that order.
                if (internalStructure.inputFieldNames.get(i).contains(name) && source.getFields().containsKey(name)) {
                    fields.put(name, referenceField(source.getFields().get(name), source, ordinal));
                } else if (name.equals(tableNameField)) {
                    // Every row of this source gets the same table name as a string literal.
                    fields.put(name, literalField(name, LoadInputUnionCompilerUtils.getTableNameFromUnionInput(input), "string", source, ordinal));
                } else if (name.equals(pathField)) {
                    fields.put(name, literalField(name, LoadInputUnionCompilerUtils.getFilePathFromUnionInput(input), "string", source, ordinal));
                } else {
                    // A column the source lacks becomes a null literal typed with the basic type
                    // of the union column, looked up in outputTypes, which must hold every union
                    // name.
                    fields.put(name, literalField(name, null,
                        outputTypes.getType(name).typeRestrictions.coerceToBasicType().typeStr, source, ordinal));
                }
                ordinal++;
            }
            aligned.setFields(fields);
            union.addEntity(aligned.build());
        }
        // Adds the union entity's output fields, built from outputTypes and this structure.
        LoadInputUnionCompilerUtils.buildUnionEntityOutputFields(outputTypes, internalStructure, union);
        return new LogicalModel(union.build());
    }

    /** The source's own column, passed on under its name (the union compiles calculated columns of its inputs). */
    private static LogicalField referenceField(LogicalField field, Entity source, int ordinal) {
        // An identifier expression naming the source column, typed with its datatype and
        // collation.
        CompiledIdentifierExpression reference = new CompiledIdentifierExpression(ImmutableSet.of(field.getName()), ImmutableSet.of(),
            new LiteralTypeProvider(TypeRestrictions.type(field.getDatatype(), null)), field.getCollation(),
            LogicalField.nameToExpression(field.getName()));
        // Keeps the source field's ids and generated flag; the field is always marked as possibly
        // null, and its ordinal is the union position rather than the source's.
        return CalculatedField.builder()
            .setName(field.getName())
            .setDatatype(field.getDatatype())
            .setCollation(field.getCollation())
            .setContainsNulls(true)
            .setCompiledExpression(reference)
            .setExpression(LogicalField.nameToExpression(field.getName()))
            .setLookupFields(source.getFields())
            .setCalculationType(CalculationType.materialize)
            .setFieldId(field.getFieldId())
            .setNodeId(field.getNodeId())
            .setOriginalNodeId(field.getOriginalNodeId())
            .setOriginalOrdinal(ordinal)
            .setIsGenerated(field.getIsGenerated())
            .build();
    }

    /** A column of a source holding one string for every row ("\"text\""), or null when quotedText is null. */
    private static LogicalField literalField(String name, String quotedText, String datatype, Entity source, int ordinal) {
        // A null quotedText yields an untyped null literal with unknown encoding; otherwise the
        // result is a string literal.
        CompiledLiteralExpression literal = quotedText == null
            ? new CompiledLiteralExpression(new NoOpTypeProvider(), DataTypeEncodingsEnum.UNKNOWN, "%null%")
            : new CompiledLiteralExpression(LiteralTypeProvider.STRING, DataTypeEncodingsEnum.STRING,
                quotedText.substring(1, quotedText.length() - 1));
        return CalculatedField.builder()
            .setName(name)
            .setDatatype(datatype)
            .setCollation(quotedText == null ? null : "binary")
            .setContainsNulls(true)
            .setCompiledExpression(literal)
            .setExpression(quotedText == null ? "NULL" : quotedText)
            .setLookupFields(source.getFields())
            .setCalculationType(CalculationType.materialize)
            .setOriginalOrdinal(ordinal)
            .setIsGenerated(true)
            .build();
    }

    @Override
    public Entity applyCollationCasts(Entity inputEntity, InternalStructure internalResults) {
        // Each source's casts are part of its own entity.
        return inputEntity;
    }

    @Override
    public ISourceInfo getSourceInfo(String nodeId) {
        // Every union node reports the same fixed description.
        return new DataSourceInfoImpl(nodeId, "Types from the union's sources");
    }

    @Override
    public boolean shouldReconcileRootToBinaryCollation(InternalStructure internalResults) {
        return false;
    }
}
