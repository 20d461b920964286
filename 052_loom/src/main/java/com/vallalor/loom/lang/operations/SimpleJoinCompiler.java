/*
 * Compiles a two-input join node. frontendCompile compiles the conditions against the Left and
 * Right type environments, maps the join type name through JOIN_TYPES, and builds the output
 * fields with right-side renames, putting all three into InternalStructure. backendCompile hands
 * that structure, the output types and shouldAddPreJoinNameTag to the shared join helper to build
 * the joined entity. Subclasses reuse the whole flow by overriding getConditions, getJoinType and
 * shouldAddPreJoinNameTag.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoin;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoinCondition;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.api.utils.ColumnNameUtils;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationHelpers.AbstractNodeCompiler;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.CompiledJoinCondition;
import com.vallalor.loom.lang.operationHelpers.JoinConditionsBackendCompilerHelpers;
import com.vallalor.loom.lang.operationHelpers.JoinConditionsFrontendCompilerHelpers;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A compiler for the SimpleJoin node: joins its "Left" and "Right" inputs on its conditions. The
 * output has the left fields, then the right ones; a right field whose name the left side has
 * already is renamed ("city" becomes "city 1").
 */
public class SimpleJoinCompiler extends AbstractNodeCompiler<SimpleJoinCompiler.InternalStructure> {

    /**
     * Names of the two inputs, given to the base constructor and used in frontendCompile to look
     * up each side's types.
     */
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";

    /** The join types of the node, by the names the document writes them with (any case). */
    private static final ImmutableMap<String, JoinType> JOIN_TYPES = ImmutableMap.<String, JoinType>builder()
        .put("inner", JoinType.InnerJoin).put("left", JoinType.LeftJoin).put("right", JoinType.RightJoin)
        .put("full", JoinType.FullJoin).put("leftonly", JoinType.LeftOnly).put("rightonly", JoinType.RightOnly)
        .put("notinner", JoinType.NotInner).build();

    /**
     * Frontend result read by backendCompile. joinType is null when the name was missing or
     * unknown, and conditions is empty when none compiled.
     */
    public static class InternalStructure {
        final String nodeId;
        final JoinType joinType;
        final ImmutableList<CompiledJoinCondition> conditions;
        /** Right fields renamed in the output: right name to output name. */
        final ImmutableMap<String, String> renames;

        InternalStructure(String nodeId, JoinType joinType, ImmutableList<CompiledJoinCondition> conditions,
                          ImmutableMap<String, String> renames) {
            this.nodeId = nodeId;
            this.joinType = joinType;
            this.conditions = conditions;
            this.renames = renames;
        }

        /** A join whose conditions or type did not compile gives its fields but no rows. */
        boolean isEmptyJoin() {
            return conditions.isEmpty() || joinType == null;
        }
    }

    final ExpressionCompiler fedExprCompiler;

    public SimpleJoinCompiler(ExpressionCompiler fedExprCompiler) {
        super(false, ImmutableList.of(LEFT, RIGHT), DEFAULT_NAME_LIST);
        this.fedExprCompiler = fedExprCompiler;
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(SimpleJoin.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new SimpleJoinCompiler(fedExprCompiler));
    }

    /** The node's conditions. */
    protected List<SimpleJoinCondition> getConditions(Node node) {
        // Subclasses override this when their node class holds the conditions; frontendCompile is
        // the only caller.
        return ((SimpleJoin) node).getConditions();
    }

    /** The node's join type. */
    protected StringParameter getJoinType(Node node) {
        return ((SimpleJoin) node).getJoinType();
    }

    /** Whether every right field of the output keeps the name it had before the join. */
    protected boolean shouldAddPreJoinNameTag() {
        return false;
    }

    @Override
    public FrontendResults<InternalStructure> frontendCompile(FrontendCompileContext frontendCompileContext,
                                                              FlowEditSession flowEditSession) throws LoomException {
        TypeNamespace inputNamespace = frontendCompileContext.getInputNamespace();
        Node node = frontendCompileContext.getNode();
        List<NodePropertyError> errors = frontendCompileContext.getErrors();
        TypeEnvironment left = inputNamespace.get(LEFT);
        TypeEnvironment right = inputNamespace.get(RIGHT);
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());

        // Each side gets its own type provider, so each side of a condition resolves against its
        // own input's fields. Compile errors go into the shared errors list.
        Optional<ImmutableList<CompiledJoinCondition>> conditions = JoinConditionsFrontendCompilerHelpers.processConditions(
            Optional.ofNullable(getConditions(node)), inputNamespace.parameterScope, node.getId(),
            new ClosedOperationTypeProvider(endpoint, left), new ClosedOperationTypeProvider(endpoint, right),
            fedExprCompiler, errors);

        StringParameter joinTypeParameter = getJoinType(node);
        String joinTypeName = joinTypeParameter == null ? null : joinTypeParameter.getValue(inputNamespace.parameterScope);
        // The name is lowered with Locale.ROOT before the lookup, so "LeftOnly" and "leftonly"
        // both map to LeftOnly. A null or unknown name leaves joinType null.
        JoinType joinType = joinTypeName == null ? null : JOIN_TYPES.get(joinTypeName.toLowerCase(Locale.ROOT));
        if (joinType == null) {
            // The error is recorded but compilation goes on, so the output fields are still built.
            errors.add(new NodePropertyError(new TableauErrorCode(1517238278), false, "/joinType", "/joinType", joinTypeName));
        }

        // Left fields keep their names; a right field whose name is taken gets a free one.
        Map<String, FieldType> outputTypes = new LinkedHashMap<>(left.getTypes());
        // reserved holds both sides' names, so a renamed right field cannot take a name that
        // another right field already uses. For example, left {id, city} and right {city, name}
        // reserve {id, city, name}.
        Set<String> reserved = new HashSet<>(left.getTypes().keySet());
        reserved.addAll(right.getTypes().keySet());
        ImmutableMap.Builder<String, String> renames = ImmutableMap.builder();
        for (FieldType rightType : right.getTypes().values()) {
            String name = rightType.name;
            // Only a clash with a name already in the output triggers a rename, so left names
            // always win.
            if (outputTypes.containsKey(name)) {
                name = ColumnNameUtils.uniquifyColumnName(rightType.name, reserved);
                renames.put(rightType.name, name);
            }
            // A renamed field keeps its type but points back to the right field as its previous
            // field, with its original name and field id cleared. An unrenamed field is reused as
            // is.
            outputTypes.put(name, name.equals(rightType.name) ? rightType
                : rightType.toBuilder().setName(name).setOriginalName(null).setPreviousField(rightType).setFieldId(null).build());
        }
        // The output is open if either input is open, and both inputs are passed as its parent
        // environments.
        TypeEnvironment output = new TypeEnvironment(left.isOpen() || right.isOpen(), outputTypes, new HashSet<>(),
            new HashSet<>(), ImmutableList.of(left, right));

        // Missing conditions become an empty list, which isEmptyJoin reads as a join with no rows.
        InternalStructure internal = new InternalStructure(node.getId(), joinType, conditions.orElse(ImmutableList.of()),
            renames.build());
        return new FrontendResults<>(new TypeNamespace(inputNamespace.parameterScope, output), internal, inputNamespace, null,
            frontendCompileContext.getNodeProperties(), frontendCompileContext);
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
        // With no valid join type, InnerJoin is passed only as a placeholder. isEmptyJoin is then
        // true, so the helper is told the join has no rows.
        Entity joined = JoinConditionsBackendCompilerHelpers.createJoinedEntity(internal.nodeId,
            internal.joinType == null ? JoinType.InnerJoin : internal.joinType, internal.conditions, logicalModelNamespace,
            frontendResults.outputTypes.getDefault(), shouldAddPreJoinNameTag(), internal.isEmptyJoin(), internal.renames);
        return new LogicalModelNamespace(new LogicalModel(joined));
    }
}
