/*
 * Flattens a tree of logical query operators and compiled expressions into a protobuf Query. In
 * that Query, operations, expressions, relations and strings sit in four flat lists and refer to
 * each other by 1-based index, with 0 meaning absent. The convert* helpers hand out an index the
 * first time an object is seen and queue it, or append a string at once. The drain loop in
 * serializeToQueryBuilder(LogicalOpBase) then pops each queue, and the matching visit method
 * appends one builder entry, so list position lines up with the index given earlier. A sticky flag
 * records anything translated only in part, and static helpers format tick counts as '#'-delimited
 * date and time text.
 */
package com.elverel.expressions.serialization;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vallalor.minerva.lqprotobuf.DataValue;
import com.vallalor.minerva.lqprotobuf.LogicalExp;
import com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic;
import com.vallalor.minerva.lqprotobuf.LogicalExpCase;
import com.vallalor.minerva.lqprotobuf.LogicalExpFunction;
import com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier;
import com.vallalor.minerva.lqprotobuf.LogicalExpLiteral;
import com.vallalor.minerva.lqprotobuf.LogicalExpLookup;
import com.vallalor.minerva.lqprotobuf.LogicalOp;
import com.vallalor.minerva.lqprotobuf.LogicalOpAggregate;
import com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic;
import com.vallalor.minerva.lqprotobuf.LogicalOpDomain;
import com.vallalor.minerva.lqprotobuf.LogicalOpJoin;
import com.vallalor.minerva.lqprotobuf.LogicalOpOrder;
import com.vallalor.minerva.lqprotobuf.LogicalOpProject;
import com.vallalor.minerva.lqprotobuf.LogicalOpRelation;
import com.vallalor.minerva.lqprotobuf.LogicalOpSelect;
import com.vallalor.minerva.lqprotobuf.LogicalOpTopN;
import com.vallalor.minerva.lqprotobuf.LogicalOpTuples;
import com.vallalor.minerva.lqprotobuf.LogicalOpUnion;
import com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot;
import com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns;
import com.vallalor.minerva.lqprotobuf.NamedExps;
import com.vallalor.minerva.lqprotobuf.NamedValue;
import com.vallalor.minerva.lqprotobuf.OrderBy;
import com.vallalor.minerva.lqprotobuf.Query;
import com.vallalor.minerva.lqprotobuf.RelationKind;
import com.vallalor.minerva.lqprotobuf.RelationKindCustomSQL;
import com.vallalor.minerva.lqprotobuf.RelationKindParameterized;
import com.vallalor.minerva.lqprotobuf.RelationKindRemoteQuery;
import com.vallalor.minerva.lqprotobuf.RelationKindStreamingTable;
import com.vallalor.minerva.lqprotobuf.RelationKindTable;
import com.elverel.expressions.aqlFormat.AggregateType;
import com.elverel.expressions.aqlFormat.AnalyticsType;
import com.elverel.expressions.aqlFormat.BindingType;
import com.elverel.expressions.aqlFormat.CaseExpType;
import com.elverel.expressions.aqlFormat.Cols;
import com.elverel.expressions.aqlFormat.ConditionType;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.DomainType;
import com.elverel.expressions.aqlFormat.DomainTypeEnum;
import com.elverel.expressions.aqlFormat.ExpDomainTypeEnum;
import com.elverel.expressions.aqlFormat.FieldTypeT;
import com.elverel.expressions.aqlFormat.FieldValuePairType;
import com.elverel.expressions.aqlFormat.FrameType;
import com.elverel.expressions.aqlFormat.FrameTypeEnum;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.IdentifierType;
import com.elverel.expressions.aqlFormat.Indices;
import com.elverel.expressions.aqlFormat.JoinConstraintEnum;
import com.elverel.expressions.aqlFormat.JoinEnum;
import com.elverel.expressions.aqlFormat.JoinType;
import com.elverel.expressions.aqlFormat.ListOfBindingsType;
import com.elverel.expressions.aqlFormat.LiteralExpType;
import com.elverel.expressions.aqlFormat.LogicalOpBase;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.aqlFormat.LookupExpType;
import com.elverel.expressions.aqlFormat.OrderByDirectionEnum;
import com.elverel.expressions.aqlFormat.OrderBysExpressionType;
import com.elverel.expressions.aqlFormat.OrderType;
import com.elverel.expressions.aqlFormat.OverExpType;
import com.elverel.expressions.aqlFormat.ProjectType;
import com.elverel.expressions.aqlFormat.QueryTagType;
import com.elverel.expressions.aqlFormat.RelateType;
import com.elverel.expressions.aqlFormat.RelationType;
import com.elverel.expressions.aqlFormat.Schema;
import com.elverel.expressions.aqlFormat.SchemaTypeT;
import com.elverel.expressions.aqlFormat.SelectType;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.aqlFormat.SortUnitsEnum;
import com.elverel.expressions.aqlFormat.TopNType;
import com.elverel.expressions.aqlFormat.TuplesType;
import com.elverel.expressions.aqlFormat.TypeType;
import com.elverel.expressions.aqlFormat.UnionType;
import com.elverel.expressions.aqlFormat.UnpivotType;
import com.elverel.expressions.aqlFormat.ValuesToColumnsType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLookupExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class LogicalQueryProtobuf {

    // Maps each string already written to the builder to its 1-based position in the builder's
    // strings list. Index 0 is never stored here because convertStr returns 0 for null or empty
    // text without touching the map.
    private Map<String, Integer> m_strings = new HashMap<>();
    // Index already assigned to each operator, looked up through the operators' own
    // equals/hashCode, so a subtree reached twice is emitted once and shared by index.
    private Map<LogicalOpBase, Integer> m_opMap = new HashMap<>();
    // Operators that have an index but whose builder entry has not been appended yet; FIFO order
    // keeps append order equal to index order.
    private Queue<LogicalOpBase> m_opQueue = new ArrayDeque<>();
    // Number of operations the builder held before this instance started, so new indices continue
    // after them.
    private int m_opLastIndex = 0;
    // Same index, queue and offset scheme as the operator fields, applied to expressions.
    private Map<CompiledExpression, Integer> m_expMap = new HashMap<>();
    private Queue<CompiledExpression> m_expQueue = new ArrayDeque<>();
    private int m_expLastIndex = 0;
    // Same index, queue and offset scheme again, applied to relation kinds referenced by relate
    // operators.
    private Map<RelationType, Integer> m_relMap = new HashMap<>();
    private Queue<RelationType> m_relQueue = new ArrayDeque<>();
    private int m_relLastIndex = 0;
    // Builder that receives every translated entry; it is created lazily by the LogicalQueryType
    // overload when no builder was passed in.
    private Query.Builder m_qb;
    // Sticky flag: it is only ever set to true, so once any part is translated partly or skipped,
    // supported() stays false for the rest of this instance's life.
    private boolean m_notSupported = false;

    // Leaves m_qb null, so the LogicalQueryType overload must run before the LogicalOpBase
    // overload, which reads m_qb without a null check.
    public LogicalQueryProtobuf() {
    }

    /**
     * Instantiate with a query builder already containing translated expressions/operators.
     * This allows creation of multiple independent logical queries sharing common subqueries.
     */
    public LogicalQueryProtobuf(Query.Builder qb) {
        // Indices map to list positions, so the lookup maps must be rebuilt from the existing
        // builder before anything new is added.
        m_qb = qb;
        for (String s : qb.getStringsList()) {
            // Renumbers existing strings in list order: with three strings present they get 1, 2
            // and 3, and the next new string gets 4.
            m_strings.put(s, 1 + m_strings.size());
        }
        // Existing object entries cannot be matched back to Java objects, so only their counts are
        // kept: with five operations present, the first new operator gets index 6.
        m_opLastIndex = qb.getOperationsCount();
        m_expLastIndex = qb.getExpressionsCount();
        m_relLastIndex = qb.getRelationsCount();
    }

    // Builds the Query from this instance's builder and returns its bytes, or null when the
    // round-trip check in serializeToBytes fails.
    public byte[] serialize(LogicalQueryType query) {
        Query x = serializeToQueryBuilder(query).build();
        return serializeToBytes(x);
    }

    public static byte[] serializeToBytes(Query query) {
        byte[] bytes = query.toByteArray();
        try {
            // Parses the encoded bytes back as a check; on a parse failure the method returns null
            // instead of the bytes, so callers must handle null.
            Query.parseFrom(bytes);
        } catch (InvalidProtocolBufferException ex) {
            bytes = null;
        }
        return bytes;
    }

    /**
     * Translate the logical query into a Query Builder. If an existing query
     * builder was provided in the constructor the query builder returned will
     * be same one filled in with the translated query.
     *
     * @param query Top level query to translate.
     * @return The query builder filled in with the translated query.
     * @see #serializeToQueryBuilder(LogicalOpBase)
     */
    public Query.Builder serializeToQueryBuilder(LogicalQueryType query) {
        // The builder is created only once; later calls keep adding to the same one and the same
        // index maps.
        if (null == m_qb) {
            m_qb = Query.newBuilder();
        }
        // A missing query or head operator yields the builder unchanged, with no select fields or
        // tags added.
        if (null == query || query.getLogicalOp() == null) {
            return m_qb;
        }
        // Select field names are stored as string indices, in the order the query lists them.
        if (null != query.getSelects()) {
            for (String select : orEmpty(query.getSelects().getField())) {
                m_qb.addSelectFieldNames(convertStr(select));
            }
        }
        // Tags are added before the operator tree, so their strings take the lower string indices.
        addTags(query.getQueryTag());
        // The int this returns is discarded here; the builder itself is the result.
        serializeToQueryBuilder(query.getLogicalOp());
        return m_qb;
    }

    // Copies each known query tag under a fixed key; a null tag object adds nothing.
    private void addTags(QueryTagType tags) {
        if (null != tags) {
            addTag("query-category", tags.getQueryCategory());
            addTag("dashboard-luid", tags.getDashboardLuid());
            addTag("workbook-luid", tags.getWorkbookLuid());
            addTag("worksheet-luid", tags.getWorksheetLuid());
            addTag("lqctx-batch-query-id", tags.getLqctxBatchQueryId());
            addTag("lqctx-request-id", tags.getLqctxRequestId());
            addTag("lqctx-root-activity-id", tags.getLqctxRootActivityId());
            addTag("lqctx-session-id", tags.getLqctxSessionId());
            addTag("lqctx-trace-id", tags.getLqctxTraceId());
        }
    }

    // Null or empty values are skipped, so the map never holds an entry that points at string
    // index 0.
    private void addTag(String tag, String value) {
        if (null != value && !value.isEmpty()) {
            m_qb.putTagsStrStr(convertStr(tag), convertStr(value));
        }
    }

    /**
     * Translate a single logical operator, and everything it references, into
     * a growing query builder. If the builder holds no operations yet, the
     * translated operator becomes the head of the logical query.
     *
     * @param start The logical query operation to translate.
     * @return The number of operations in the builder before translation.
     */
    public int serializeToQueryBuilder(LogicalOpBase start) {
        // Operation count before this call; it is the return value and decides whether this call
        // sets the head.
        int firstOp = m_qb.getOperationsCount();
        // The head gets its index before anything is drained; if the same operator was translated
        // earlier, its existing index is reused and nothing new is queued for it.
        int headOp = convertOp(start);
        // Only the first translation into an empty builder sets the head, so later calls add
        // shared subqueries without replacing it.
        if (0 == firstOp) {
            m_qb.setLogicalQueryOp(headOp);
        }
        // drain operators first, then expressions (which may queue more operators), then relations
        while (true) {
            LogicalOpBase op;
            // One operator is handled per pass, and the loop restarts, because visiting an
            // operator can queue more operators for its inputs.
            if (null != (op = m_opQueue.poll())) {
                acceptOp(op);
                continue;
            }
            CompiledExpression exp;
            // Expressions are drained together; a lookup expression can queue an operator, which
            // the check below catches.
            while (null != (exp = m_expQueue.poll())) {
                acceptExp(exp);
            }
            // Relations are drained only once no operator is pending, because relations are queued
            // only by relate operators and queue nothing themselves.
            if (m_opQueue.isEmpty()) {
                RelationType rel;
                while (null != (rel = m_relQueue.poll())) {
                    acceptRel(rel);
                }
                // Every queue is empty here, so each index handed out during this call now has its
                // builder entry.
                return firstOp;
            }
        }
    }

    // True only while no translated element has set the unsupported flag; the result is only
    // meaningful after serialization has run.
    public boolean supported() {
        return !m_notSupported;
    }

    // Dispatches on the exact runtime class, so a subclass of any listed type matches no branch
    // and is only flagged as unsupported.
    private void acceptOp(LogicalOpBase op) {
        if (AggregateType.class == op.getClass()) {
            visit((AggregateType) op);
        } else if (AnalyticsType.class == op.getClass()) {
            visit((AnalyticsType) op);
        } else if (DomainType.class == op.getClass()) {
            visit((DomainType) op);
        } else if (JoinType.class == op.getClass()) {
            visit((JoinType) op);
        } else if (OrderType.class == op.getClass()) {
            visit((OrderType) op);
        } else if (ProjectType.class == op.getClass()) {
            visit((ProjectType) op);
        } else if (RelateType.class == op.getClass()) {
            visit((RelateType) op);
        } else if (SelectType.class == op.getClass()) {
            visit((SelectType) op);
        } else if (TopNType.class == op.getClass()) {
            visit((TopNType) op);
        } else if (TuplesType.class == op.getClass()) {
            visit((TuplesType) op);
        } else if (UnionType.class == op.getClass()) {
            visit((UnionType) op);
        } else if (UnpivotType.class == op.getClass()) {
            visit((UnpivotType) op);
        } else if (ValuesToColumnsType.class == op.getClass()) {
            visit((ValuesToColumnsType) op);
        } else {
            // An unmatched operator appends no operation, yet it already holds an index from
            // convertOp.
            m_notSupported = true;
        }
    }

    // Compiled expressions and their aqlFormat counterparts are listed side by side, and each pair
    // is translated by matching visit bodies.
    private void acceptExp(CompiledExpression exp) {
        if (CompiledCaseExpression.class == exp.getClass()) {
            visit((CompiledCaseExpression) exp);
        } else if (CompiledFuncallExpression.class == exp.getClass()) {
            visit((CompiledFuncallExpression) exp);
        } else if (CompiledIdentifierExpression.class == exp.getClass()) {
            visit((CompiledIdentifierExpression) exp);
        } else if (CompiledLiteralExpression.class == exp.getClass()) {
            visit((CompiledLiteralExpression) exp);
        } else if (CompiledLookupExpression.class == exp.getClass()) {
            visit((CompiledLookupExpression) exp);
        } else if (CompiledOverExpression.class == exp.getClass()) {
            visit((CompiledOverExpression) exp);
        } else if (FuncallType.class == exp.getClass()) {
            visit((FuncallType) exp);
        } else if (IdentifierType.class == exp.getClass()) {
            visit((IdentifierType) exp);
        } else if (LiteralExpType.class == exp.getClass()) {
            visit((LiteralExpType) exp);
        } else if (LookupExpType.class == exp.getClass()) {
            visit((LookupExpType) exp);
        } else if (OverExpType.class == exp.getClass()) {
            visit((OverExpType) exp);
        } else if (CaseExpType.class == exp.getClass()) {
            visit((CaseExpType) exp);
        } else {
            m_notSupported = true;
        }
    }

    // Only the exact RelationType class is accepted; any other class raises a RuntimeException
    // rather than setting the unsupported flag.
    private void acceptRel(RelationType kind) {
        if (RelationType.class == kind.getClass()) {
            visit(kind);
        } else {
            throw new RuntimeException("unknown Relation");
        }
    }

    // Each group-by and measure binding maps a field-name string index to an expression index; a
    // missing bindings element leaves that map empty.
    private void visit(AggregateType op) {
        LogicalOpAggregate.Builder minerva = LogicalOpAggregate.newBuilder();
        // The input is required, so a null input becomes index 0 and sets the unsupported flag.
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        if (null != op.getGroupbys()) {
            for (BindingType bind : orEmpty(op.getGroupbys().getBinding())) {
                minerva.putGroupBysFieldToExp(convertStr(bind.getName()), convertExp(bind.getLogicalExp()));
            }
        }
        if (null != op.getMeasures()) {
            for (BindingType bind : orEmpty(op.getMeasures().getBinding())) {
                minerva.putMeasuresFieldToExp(convertStr(bind.getName()), convertExp(bind.getLogicalExp()));
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setAggregate(minerva));
    }

    private void visit(AnalyticsType op) {
        LogicalOpAnalytic.Builder minerva = LogicalOpAnalytic.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        if (null != op.getBindings()) {
            for (BindingType bind : orEmpty(op.getBindings().getBinding())) {
                minerva.putAnalyticalsFieldToExp(convertStr(bind.getName()), convertExp(bind.getLogicalExp()));
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setAnalytic(minerva));
    }

    // Copies the separate-domain flag and the quantitative-domain flag, where a null Boolean
    // counts as false.
    private void visit(DomainType op) {
        LogicalOpDomain.Builder minerva = LogicalOpDomain.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        minerva.setSeparateDomain(convertDomain(op.getType()));
        minerva.setQueryDimensionQuantitativeDomain(null != op.isQuerydimensionquantitativedomain() &&
                op.isQuerydimensionquantitativedomain());
        m_qb.addOperations(LogicalOp.newBuilder().setDomain(minerva));
    }

    // Translates a join's inputs, condition, imports, constraint, kind and comparison mode into
    // one join operation.
    private void visit(JoinType op) {
        LogicalOpJoin.Builder minerva = LogicalOpJoin.newBuilder();
        // Exactly two inputs map to left and right; one input sets only the left side and flags
        // the join, and zero or more than two flags it with no inputs set.
        if (2 == op.getLogicalOp().size()) {
            minerva.setLeftInputOp(convertOp(op.getLogicalOp().get(0)));
            minerva.setRightInputOp(convertOp(op.getLogicalOp().get(1)));
        } else if (1 == op.getLogicalOp().size()) {
            m_notSupported = true;
            minerva.setLeftInputOp(convertOp(op.getLogicalOp().get(0)));
        } else {
            m_notSupported = true;
        }
        // An arbitrary condition expression, when present, wins and is sent as-is with the
        // arbitrary flag; the condition list is ignored then.
        CompiledExpression arbExp = null != op.getConditions() ? op.getConditions().getLogicalExp() : null;
        if (null != arbExp) {
            minerva.setConditionExp(convertExp(arbExp));
            minerva.setArbitraryCondition(true);
        } else {
            if (null != op.getConditions()) {
                // Otherwise each listed condition becomes a scalar function call named by its op
                // with its expressions as arguments, and the calls are joined under an n-ary AND.
                CompiledFuncallExpression andFunc = new CompiledFuncallExpression();
                andFunc.setFunction("$SYS_NARY_AND$");
                andFunc.setShape(ShapeTypeEnum.SCALAR);
                for (ConditionType cond : orEmpty(op.getConditions().getCondition())) {
                    CompiledFuncallExpression func = new CompiledFuncallExpression();
                    func.setFunction(cond.getOp());
                    func.setShape(ShapeTypeEnum.SCALAR);
                    for (CompiledExpression exp : cond.getLogicalExp()) {
                        func.addChildExpression(exp);
                    }
                    andFunc.addChildExpression(func);
                }
                // With one condition the AND wrapper is dropped, so [= a b] is sent as the = call
                // alone; with none, no condition expression is set.
                if (1 == andFunc.getLogicalExp().size()) {
                    minerva.setConditionExp(convertExp(andFunc.getLogicalExp().get(0)));
                } else if (0 < andFunc.getLogicalExp().size()) {
                    minerva.setConditionExp(convertExp(andFunc));
                }
            }
        }
        if (null != op.getImports()) {
            for (BindingType binding : orEmpty(op.getImports().getBinding())) {
                minerva.putImportsFieldToExp(convertStr(binding.getName()), convertExp(binding.getLogicalExp()));
            }
        }
        // A null constraint or join enum would make the switch in the converter throw
        // NullPointerException, so both must be present.
        minerva.setConstraint(convertJoinConstraint(op.getJoinConstraints()));
        minerva.setJoinType(convertJoinType(op.getJoin()));
        // "equal-to" sets the equal-to comparison; any other non-empty value leaves both flags
        // false; a null or empty comparison marks the join as a lookup.
        String equalLookup = op.getComparison();
        if (null != equalLookup && !equalLookup.isEmpty()) {
            if (equalLookup.equals("equal-to")) {
                minerva.setUseEqualToComparison(true);
            }
        } else {
            minerva.setIsLookup(true);
        }
        // A null assume-RI Boolean is sent as false.
        minerva.setAssumeReferentialIntegrity(null != op.isAssumeRi() && op.isAssumeRi());
        m_qb.addOperations(LogicalOp.newBuilder().setJoin(minerva));
    }

    private void visit(OrderType op) {
        LogicalOpOrder.Builder minerva = LogicalOpOrder.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        if (null != op.getOrderbys()) {
            for (OrderBysExpressionType ob : orEmpty(op.getOrderbys().getExpression())) {
                // Each order-by keeps its listed order; any direction other than ASC, null
                // included, is sent as descending.
                minerva.addOrderBys(OrderBy.newBuilder()
                    .setIdentifierExp(convertExp(ob.getLogicalExp()))
                    .setIsAscending(convertDirection(ob.getDirection())));
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setOrder(minerva));
    }

    private void visit(ProjectType op) {
        LogicalOpProject.Builder minerva = LogicalOpProject.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        if (null != op.getExpressions()) {
            for (BindingType bind : orEmpty(op.getExpressions().getBinding())) {
                minerva.putBindingsFieldToExp(convertStr(bind.getName()), convertExp(bind.getLogicalExp()));
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setProject(minerva));
    }

    // Relation kind goes into its own list by index, while column aliases and schema field domains
    // become string-index maps.
    private void visit(RelateType op) {
        LogicalOpRelation.Builder minerva = LogicalOpRelation.newBuilder();
        minerva.setConnectionName(convertStr(op.getConnection()));
        minerva.setTableName(convertStr(op.getName()));
        minerva.setRelationKind(convertRel(op.getRelation()));
        if (null != op.getCols()) {
            for (Cols.Map entry : orEmpty(op.getCols().getMap())) {
                minerva.putFieldAliases(convertStr(entry.getKey()), convertStr(entry.getValue()));
            }
        }
        if (null != op.getType()) {
            for (TypeType entry : orEmpty(op.getType())) {
                // Walks every schema of every type entry; a field name repeated across schemas
                // overwrites the earlier domain code.
                for (SchemaTypeT schemaType : entry.getSchema())
                    for (FieldTypeT fieldType : schemaType.getField()) {
                        minerva.putSchemaFieldDomain(convertStr(fieldType.getName()), convertSchemaDomain(fieldType.getType()));
                    }
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setRelation(minerva));
    }

    private void visit(SelectType op) {
        LogicalOpSelect.Builder minerva = LogicalOpSelect.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        // With no predicate element the predicate index stays at the builder default.
        if (null != op.getPredicate()) {
            minerva.setPredicateExp(convertExp(op.getPredicate().getLogicalExp()));
        }
        m_qb.addOperations(LogicalOp.newBuilder().setSelect(minerva));
    }

    private void visit(TopNType op) {
        LogicalOpTopN.Builder minerva = LogicalOpTopN.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        if (null != op.getOrderbys()) {
            for (OrderBysExpressionType ob : orEmpty(op.getOrderbys().getExpression())) {
                minerva.addOrderBys(OrderBy.newBuilder()
                    .setIdentifierExp(convertExp(ob.getLogicalExp()))
                    .setIsAscending(convertDirection(ob.getDirection())));
            }
        }
        if (null != op.getTop()) {
            // The count is narrowed to float, and units go through convertUnits, which needs a
            // non-null enum.
            minerva.setTopCount(op.getTop().getCount().floatValue());
            minerva.setTopUnits(convertUnits(op.getTop().getUnits()));
        }
        m_qb.addOperations(LogicalOp.newBuilder().setTop(minerva));
    }

    private void visit(TuplesType op) {
        LogicalOpTuples.Builder minerva = LogicalOpTuples.newBuilder();
        // Tuples are always flagged, yet their operation is still appended so the operator's index
        // keeps its slot.
        m_notSupported = true;
        // Passes required=false, so a null inner query gives index 0 without flagging on its own.
        minerva.setTop0QueryOp(convertOp(op.getLogicalOp(), false));
        minerva.setAlias(convertStr(op.getAlias()));
        m_qb.addOperations(LogicalOp.newBuilder().setTuples(minerva));
    }

    // Inputs keep their listed order, and the field set is stored as string indices.
    private void visit(UnionType op) {
        LogicalOpUnion.Builder minerva = LogicalOpUnion.newBuilder();
        for (LogicalOpBase input : orEmpty(op.getLogicalOp())) {
            minerva.addInputOps(convertOp(input));
        }
        if (null != op.getColumns()) {
            for (String field : orEmpty(op.getColumns().getField())) {
                minerva.addFieldSet(convertStr(field));
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setUnion(minerva));
    }

    private void visit(UnpivotType op) {
        LogicalOpUnpivot.Builder minerva = LogicalOpUnpivot.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        // Each binding list becomes one named-expression group, so the number of groups equals the
        // number of lists.
        for (ListOfBindingsType bindings : orEmpty(op.getExpressions())) {
            NamedExps.Builder namedExps = NamedExps.newBuilder();
            for (BindingType binding : orEmpty(bindings.getBinding())) {
                namedExps.putBindingFieldExp(convertStr(binding.getName()), convertExp(binding.getLogicalExp()));
            }
            minerva.addExpressions(namedExps);
        }
        m_qb.addOperations(LogicalOp.newBuilder().setColumnsToValues(minerva));
    }

    // The aggregate and pivot column elements must be present, because their fields are read
    // without a null check.
    private void visit(ValuesToColumnsType op) {
        LogicalOpValuestoColumns.Builder minerva = LogicalOpValuestoColumns.newBuilder();
        minerva.setInputOp(convertOp(op.getLogicalOp()));
        minerva.setAggregateFunctionName(convertStr(op.getFunction()));
        minerva.setAggregatedColumnField(convertStr(op.getAggregateColumn().getField()));
        minerva.setPivotColumnField(convertStr(op.getPivotColumn().getField()));
        if (null != op.getNewColumns()) {
            for (FieldValuePairType pair : orEmpty(op.getNewColumns().getFieldValuePair())) {
                // New-column values carry no collation or charset, and -1 precision and scale are
                // sent as 0 by convertDataValue.
                minerva.addNewColumns(NamedValue.newBuilder()
                    .setValue(convertDataValue(pair.getDatatype(), pair.getValue(), null, null, -1, -1))
                    .setFieldName(convertStr(pair.getField())));
            }
        }
        if (null != op.getGroupbys()) {
            for (String field : orEmpty(op.getGroupbys().getField())) {
                minerva.addGroupByFieldNames(convertStr(field));
            }
        }
        m_qb.addOperations(LogicalOp.newBuilder().setValuesToColumns(minerva));
    }

    // Chooses the relation kind by its type text; a null type would make the string switch throw
    // NullPointerException.
    private void visit(RelationType kind) {
        switch (kind.getType()) {
            case "table": {
                RelationKindTable.Builder minerva = RelationKindTable.newBuilder();
                minerva.setRelationName(convertStr(kind.getName()));
                m_qb.addRelations(RelationKind.newBuilder().setTable(minerva));
                break;
            }
            // Custom SQL keeps both the relation name and the SQL text, each as a string index.
            case "text": {
                RelationKindCustomSQL.Builder minerva = RelationKindCustomSQL.newBuilder();
                minerva.setName(convertStr(kind.getName()));
                minerva.setCustomSqlStr(convertStr(kind.getValue()));
                m_qb.addRelations(RelationKind.newBuilder().setCustomSql(minerva));
                break;
            }
            case "parameterized": {
                m_notSupported = true;
                RelationKindParameterized.Builder minerva = RelationKindParameterized.newBuilder();
                minerva.setConnectionPromptStr(convertStr(kind.getName()));
                m_qb.addRelations(RelationKind.newBuilder().setParameterized(minerva));
                break;
            }
            case "remote-query": {
                m_notSupported = true;
                RelationKindRemoteQuery.Builder minerva = RelationKindRemoteQuery.newBuilder();
                minerva.setQueryStr(convertStr(kind.getValue()));
                m_qb.addRelations(RelationKind.newBuilder().setRemoteQuery(minerva));
                break;
            }
            case "streaming-table": {
                m_notSupported = true;
                RelationKindStreamingTable.Builder minerva = RelationKindStreamingTable.newBuilder();
                minerva.setName(convertStr(kind.getName()));
                m_qb.addRelations(RelationKind.newBuilder().setStreamingTable(minerva));
                break;
            }
            // An unknown type is flagged and appends no relation, even though the relation already
            // has an index.
            default: {
                m_notSupported = true;
                break;
            }
        }
    }

    private void visit(CaseExpType exp) {
        LogicalExpCase.Builder minerva = LogicalExpCase.newBuilder();
        for (CompiledExpression arg : orEmpty(exp.getLogicalExp())) {
            minerva.addArgumentExps(convertExp(arg));
        }
        m_qb.addExpressions(LogicalExp.newBuilder().setCase(minerva));
    }

    // Case arguments are sent in order with no split into conditions and results; the receiver
    // sees one flat argument list.
    private void visit(CompiledCaseExpression exp) {
        LogicalExpCase.Builder minerva = LogicalExpCase.newBuilder();
        for (CompiledExpression arg : orEmpty(exp.getLogicalExp())) {
            minerva.addArgumentExps(convertExp(arg));
        }
        m_qb.addExpressions(LogicalExp.newBuilder().setCase(minerva));
    }

    private void visit(FuncallType exp) {
        LogicalExpFunction.Builder minerva = LogicalExpFunction.newBuilder();
        minerva.setFunctionName(convertStr(exp.getFunction()));
        // isAggregate is true only for the AGGREGATE shape; the scalar AND built for joins gives
        // false.
        minerva.setIsAggregate(convertShape(exp.getShape()));
        for (CompiledExpression arg : orEmpty(exp.getLogicalExp())) {
            minerva.addArgumentExps(convertExp(arg));
        }
        m_qb.addExpressions(LogicalExp.newBuilder().setFunction(minerva));
    }

    private void visit(CompiledFuncallExpression exp) {
        LogicalExpFunction.Builder minerva = LogicalExpFunction.newBuilder();
        minerva.setFunctionName(convertStr(exp.getFunction()));
        minerva.setIsAggregate(convertShape(exp.getShape()));
        for (CompiledExpression arg : orEmpty(exp.getLogicalExp())) {
            minerva.addArgumentExps(convertExp(arg));
        }
        m_qb.addExpressions(LogicalExp.newBuilder().setFunction(minerva));
    }

    private void visit(IdentifierType exp) {
        LogicalExpIdentifier.Builder minerva = LogicalExpIdentifier.newBuilder();
        minerva.setIdentifierField(convertStr(exp.getIdentifier()));
        m_qb.addExpressions(LogicalExp.newBuilder().setIdentifier(minerva));
    }

    private void visit(CompiledIdentifierExpression exp) {
        LogicalExpIdentifier.Builder minerva = LogicalExpIdentifier.newBuilder();
        minerva.setIdentifierField(convertStr(exp.getIdentifier()));
        m_qb.addExpressions(LogicalExp.newBuilder().setIdentifier(minerva));
    }

    private void visit(LiteralExpType exp) {
        LogicalExpLiteral.Builder minerva = LogicalExpLiteral.newBuilder();
        minerva.setValue(convertDataValue(
            exp.getDatatype(), exp.getValue(),
            exp.getCollation(), exp.getCharset(), exp.getPrecision(), exp.getScale()));
        m_qb.addExpressions(LogicalExp.newBuilder().setLiteral(minerva));
    }

    private void visit(CompiledLiteralExpression exp) {
        LogicalExpLiteral.Builder minerva = LogicalExpLiteral.newBuilder();
        minerva.setValue(convertDataValue(
            exp.getDatatype(), exp.getValue(),
            exp.getCollation(), exp.getCharset(), exp.getPrecision(), exp.getScale()));
        m_qb.addExpressions(LogicalExp.newBuilder().setLiteral(minerva));
    }

    private void visit(LookupExpType exp) {
        LogicalExpLookup.Builder minerva = LogicalExpLookup.newBuilder();
        // The lookup table is an operator, so this can queue new operations while expressions are
        // draining, which is why the drain loop checks the operator queue again.
        minerva.setTableOp(convertOp(exp.getLogicalOp()));
        for (Indices i : orEmpty(exp.getIndices())) {
            for (CompiledExpression e : orEmpty(i.getLogicalExp())) {
                minerva.addIndiciesExps(convertExp(e));
            }
        }
        for (Schema s : orEmpty(exp.getSchema())) {
            for (CompiledExpression e : orEmpty(s.getLogicalExp())) {
                minerva.addSchemaExps(convertExp(e));
            }
        }
        // Output and default value elements are read without a null check and must be present; a
        // null inner expression still maps to index 0.
        minerva.setOutputValueExp(convertExp(exp.getOutputValue().getLogicalExp()));
        minerva.setDefaultValueExp(convertExp(exp.getDefaultValue().getLogicalExp()));
        minerva.setTotalDomain(convertDomain(exp.getDomain()));
        m_qb.addExpressions(LogicalExp.newBuilder().setLookup(minerva));
    }

    private void visit(CompiledLookupExpression exp) {
        LogicalExpLookup.Builder minerva = LogicalExpLookup.newBuilder();
        minerva.setTableOp(convertOp(exp.getLogicalOp()));
        for (Indices i : orEmpty(exp.getIndices())) {
            for (CompiledExpression e : orEmpty(i.getLogicalExp())) {
                minerva.addIndiciesExps(convertExp(e));
            }
        }
        for (Schema s : orEmpty(exp.getSchema())) {
            for (CompiledExpression e : orEmpty(s.getLogicalExp())) {
                minerva.addSchemaExps(convertExp(e));
            }
        }
        minerva.setOutputValueExp(convertExp(exp.getOutputValue().getLogicalExp()));
        minerva.setDefaultValueExp(convertExp(exp.getDefaultValue().getLogicalExp()));
        minerva.setTotalDomain(convertDomain(exp.getDomain()));
        m_qb.addExpressions(LogicalExp.newBuilder().setLookup(minerva));
    }

    private void visit(OverExpType exp) {
        LogicalExpAnalytic.Builder minerva = LogicalExpAnalytic.newBuilder();
        minerva.setAggregationExp(convertExp(exp.getFuncallExp()));
        if (null != exp.getPartitionbys()) {
            for (CompiledExpression partitionBy : orEmpty(exp.getPartitionbys().getLogicalExp())) {
                minerva.addPartitionByExps(convertExp(partitionBy));
            }
        }
        if (null != exp.getOrderbys()) {
            for (OrderBysExpressionType ob : orEmpty(exp.getOrderbys().getExpression())) {
                minerva.addOrderBys(OrderBy.newBuilder()
                    .setIdentifierExp(convertExp(ob.getLogicalExp()))
                    .setIsAscending(convertDirection(ob.getDirection())));
            }
        }
        // Frame bounds are parsed like literals with the type inferred from the text, so "3"
        // becomes an integer and "-1" a negative integer.
        FrameType frameType = exp.getFrame();
        if (null != frameType) {
            minerva.setFrameType(convertFrame(frameType.getType()));
            if (null != frameType.getFrameStart()) {
                DataValue.Builder b = convertDataValue(
                    frameType.getFrameStart().getDatatype(),
                    frameType.getFrameStart().getValue(),
                    null, null, null, null);
                // A null value, whether integer or untyped, becomes Long.MIN_VALUE as an unbounded
                // marker; any other non-integer result yields the protobuf integer default of 0.
                minerva.setFrameStart(!b.getNullInteger() && !b.getNullUntyped() ? b.getValueInteger() : Long.MIN_VALUE);
            }
            if (null != frameType.getFrameEnd()) {
                DataValue.Builder b = convertDataValue(
                    frameType.getFrameEnd().getDatatype(),
                    frameType.getFrameEnd().getValue(),
                    null, null, null, null);
                minerva.setFrameEnd(!b.getNullInteger() && !b.getNullUntyped() ? b.getValueInteger() : Long.MIN_VALUE);
            }
        }
        m_qb.addExpressions(LogicalExp.newBuilder().setAnalytic(minerva));
    }

    // Same translation as the OverExpType visitor, applied to the compiled form.
    private void visit(CompiledOverExpression exp) {
        LogicalExpAnalytic.Builder minerva = LogicalExpAnalytic.newBuilder();
        minerva.setAggregationExp(convertExp(exp.getFuncallExp()));
        if (null != exp.getPartitionbys()) {
            for (CompiledExpression partitionBy : orEmpty(exp.getPartitionbys().getLogicalExp())) {
                minerva.addPartitionByExps(convertExp(partitionBy));
            }
        }
        if (null != exp.getOrderbys()) {
            for (OrderBysExpressionType ob : orEmpty(exp.getOrderbys().getExpression())) {
                minerva.addOrderBys(OrderBy.newBuilder()
                    .setIdentifierExp(convertExp(ob.getLogicalExp()))
                    .setIsAscending(convertDirection(ob.getDirection())));
            }
        }
        FrameType frameType = exp.getFrame();
        if (null != frameType) {
            minerva.setFrameType(convertFrame(frameType.getType()));
            if (null != frameType.getFrameStart()) {
                DataValue.Builder b = convertDataValue(
                    frameType.getFrameStart().getDatatype(),
                    frameType.getFrameStart().getValue(),
                    null, null, null, null);
                minerva.setFrameStart(!b.getNullInteger() && !b.getNullUntyped() ? b.getValueInteger() : Long.MIN_VALUE);
            }
            if (null != frameType.getFrameEnd()) {
                DataValue.Builder b = convertDataValue(
                    frameType.getFrameEnd().getDatatype(),
                    frameType.getFrameEnd().getValue(),
                    null, null, null, null);
                minerva.setFrameEnd(!b.getNullInteger() && !b.getNullUntyped() ? b.getValueInteger() : Long.MIN_VALUE);
            }
        }
        m_qb.addExpressions(LogicalExp.newBuilder().setAnalytic(minerva));
    }

    private Integer convertOp(LogicalOpBase value) {
        return convertOp(value, true);
    }

    // Returns the 1-based index the operator has or will have in the operations list; it queues
    // the operator only the first time it is seen.
    private Integer convertOp(LogicalOpBase value, boolean required) {
        if (null == value) {
            // A null operator becomes index 0 and marks the query unsupported only when the input
            // is required.
            m_notSupported |= required;
            return 0;
        }
        // The candidate index is computed before the insert: with no earlier operations and an
        // empty map, the first operator gets 1 + 0 + 0 = 1.
        Integer x = m_opMap.putIfAbsent(value, 1 + m_opLastIndex + m_opMap.size());
        if (null != x) {
            return x;
        }
        m_opQueue.add(value);
        // After a successful insert the map size has grown by one, so this equals the candidate
        // stored above (first call: 0 + 1 = 1).
        return (m_opLastIndex + m_opMap.size());
    }

    // Same scheme as convertOp, except that a null expression never sets the unsupported flag.
    private Integer convertExp(CompiledExpression value) {
        if (null == value) {
            return 0;
        }
        Integer x = m_expMap.putIfAbsent(value, 1 + m_expLastIndex + m_expMap.size());
        if (null != x) {
            return x;
        }
        m_expQueue.add(value);
        return (m_expLastIndex + m_expMap.size());
    }

    // Same scheme for relation kinds; a null relation gives 0 without flagging.
    private Integer convertRel(RelationType value) {
        if (null == value) {
            return 0;
        }
        Integer x = m_relMap.putIfAbsent(value, 1 + m_relLastIndex + m_relMap.size());
        if (null != x) {
            return x;
        }
        m_relQueue.add(value);
        return (m_relLastIndex + m_relMap.size());
    }

    // Null and empty text both map to 0 and are never written, so a string index of 0 means no
    // string.
    private Integer convertStr(String value) {
        if (null == value || value.isEmpty()) {
            return 0;
        }
        // Strings are appended at once instead of queued: the first new string gets 1 + size and
        // the list grows to match.
        Integer x = m_strings.putIfAbsent(value, 1 + m_strings.size());
        if (null != x) {
            return x;
        }
        m_qb.addStrings(value);
        return m_strings.size();
    }

    // Builds a protobuf value from literal text, with the type either given or inferred from the
    // first character. A null precision or scale, or -1, is sent as 0.
    private DataValue.Builder convertDataValue(DataTypeEncodingsEnum type,
                                               String value,
                                               String collation,
                                               Integer charset,
                                               Integer precision,
                                               Integer scale) {
        // Surrounding whitespace is removed before both the null test and type inference, so "
        // %null% " counts as null.
        if (null != value) {
            value = value.trim();
        }
        // Null, empty and "%null%" all give a typed null; "%null%" is also what dateTimeInternal
        // returns for an out-of-range tick count.
        if (null == value || value.isEmpty() || value.equals("%null%")) {
            // Without a type, a null value becomes an untyped null rather than an error.
            if (null == type) {
                type = DataTypeEncodingsEnum.UNKNOWN;
            }
            switch (type) {
                case UNKNOWN:
                    return DataValue.newBuilder().setNullUntyped(true);
                case BOOLEAN:
                    return DataValue.newBuilder().setNullBool(true);
                case DATETIME:
                    return DataValue.newBuilder().setNullDatetime(true);
                case DATE:
                    return DataValue.newBuilder().setNullDate(true);
                case INTEGER:
                    return DataValue.newBuilder().setNullInteger(true);
                case REAL:
                    return DataValue.newBuilder().setNullReal(true);
                case STRING:
                    return DataValue.newBuilder().setNullString(true);
                case SPATIAL:
                    return DataValue.newBuilder().setNullSpatial(true);
                case TUPLE:
                    throw new RuntimeException("Tuple data type not supported");
                default:
                    throw new RuntimeException("unknown Data Type");
            }
        }

        // Inference looks only at the first character: "3.5" becomes REAL, "-12" INTEGER and
        // "\"abc\"" STRING.
        if (null == type) {
            switch (value.charAt(0)) {
                case '"':
                    type = DataTypeEncodingsEnum.STRING;
                    break;
                case '#':
                    type = DataTypeEncodingsEnum.DATE;
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case '0':
                case '-':
                    // A '.' anywhere makes the value REAL; "1e5" has none, so it is treated as
                    // INTEGER and Integer.parseInt throws NumberFormatException.
                    type = (0 <= value.indexOf('.')) ?
                            DataTypeEncodingsEnum.REAL :
                            DataTypeEncodingsEnum.INTEGER;
                    break;
                default:
                    // Anything else is parsed as boolean, so "true" in any letter case gives true
                    // and every other word gives false.
                    type = DataTypeEncodingsEnum.BOOLEAN;
                    break;
            }
        }

        switch (type) {
            case BOOLEAN:
                return DataValue.newBuilder().setValueBool(Boolean.parseBoolean(value));
            case DATETIME:
                return DataValue.newBuilder().setValueDatetime(parseDateTime(value, false));
            case DATE:
                return DataValue.newBuilder().setValueDate(parseDateTime(value, true));
            case INTEGER:
                // Values outside the int range throw NumberFormatException even though the result
                // is stored as a long.
                return DataValue.newBuilder().setValueInteger(Integer.parseInt(value));
            case REAL:
                // Absent precision and scale become -1, and the +1 below sends them as 0; a
                // precision of 10 is sent as 11.
                if (null == precision) precision = -1;
                if (null == scale) scale = -1;
                return DataValue.newBuilder().setValueReal(
                    DataValue.Real.newBuilder()
                        .setValue(Double.parseDouble(value))
                        .setPrecision(1 + precision)
                        .setScale(1 + scale)
                );
            case STRING:
                // String literals must be double-quoted; the quotes are removed and escapes
                // decoded before the text goes into the strings list.
                DataValue.String.Builder stringBuilder = DataValue.String.newBuilder()
                        .setValueStr(convertStr(unquoteDelimitedText(value)));
                // A collation is recorded only when it is non-null and not "LROOT", and a charset
                // is recorded only together with such a collation.
                if (null != collation && !collation.equals("LROOT")) {
                    stringBuilder.setCollationName(convertStr(collation));
                    if (null != charset) {
                        stringBuilder.setCharset(charset);
                    }
                }
                return DataValue.newBuilder().setValueString(stringBuilder);
            case SPATIAL:
                // Spatial literals are flagged and sent as a spatial value with the null flag
                // false and no payload.
                m_notSupported = true;
                return DataValue.newBuilder().setNullSpatial(false);
            case TUPLE:
                m_notSupported = true;
                throw new RuntimeException("Tuple data value not supported");
            default:
                m_notSupported = true;
                throw new RuntimeException("unknown DataType");
        }
    }

    // Maps the join kind one-to-one; a null value throws NullPointerException from the enum
    // switch, and any other constant falls through to UNSPECIFIED.
    private LogicalOpJoin.JoinType convertJoinType(JoinEnum value) {
        switch (value) {
            case INNER:
                return LogicalOpJoin.JoinType.JOIN_TYPE_INNER_JOIN;
            case LEFT:
                return LogicalOpJoin.JoinType.JOIN_TYPE_LEFT_JOIN;
            case RIGHT:
                return LogicalOpJoin.JoinType.JOIN_TYPE_RIGHT_JOIN;
            case FULL:
                return LogicalOpJoin.JoinType.JOIN_TYPE_FULL_JOIN;
            case SEMI:
                return LogicalOpJoin.JoinType.JOIN_TYPE_SEMI_JOIN;
            default:
                return LogicalOpJoin.JoinType.JOIN_TYPE_UNSPECIFIED;
        }
    }

    // Maps the key-direction constraint; a null value throws NullPointerException from the switch.
    private LogicalOpJoin.JoinConstraint convertJoinConstraint(JoinConstraintEnum value) {
        switch (value) {
            case FK_PK:
                return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_FKPK;
            case PK_FK:
                return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_PKFK;
            case NONE:
                return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_NONE;
            default:
                return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_UNSPECIFIED;
        }
    }

    // Maps top-N units; a null value throws NullPointerException from the switch.
    private LogicalOpTopN.SortUnits convertUnits(SortUnitsEnum value) {
        switch (value) {
            case PERCENT:
                return LogicalOpTopN.SortUnits.SORT_UNITS_PERCENT;
            case RECORDS:
                return LogicalOpTopN.SortUnits.SORT_UNITS_RECORDS;
            case SAMPLE_PERCENT:
                return LogicalOpTopN.SortUnits.SORT_UNITS_SAMPLE_PERCENT;
            case SAMPLE_RECORDS:
                return LogicalOpTopN.SortUnits.SORT_UNITS_SAMPLE_RECORDS;
            default:
                return LogicalOpTopN.SortUnits.SORT_UNITS_UNSPECIFIED;
        }
    }

    // Only ASC counts as ascending, so DESC and null both give false.
    private boolean convertDirection(OrderByDirectionEnum value) {
        return value == OrderByDirectionEnum.ASC;
    }

    // True only for the SEPARATE domain type; null gives false.
    private boolean convertDomain(DomainTypeEnum value) {
        return value == DomainTypeEnum.SEPARATE;
    }

    // True only for the TOTAL expression domain; null gives false.
    private boolean convertDomain(ExpDomainTypeEnum value) {
        return value == ExpDomainTypeEnum.TOTAL;
    }

    // True only for the AGGREGATE shape.
    private boolean convertShape(ShapeTypeEnum value) {
        return value == ShapeTypeEnum.AGGREGATE;
    }

    // Maps frame kinds; a null value throws NullPointerException from the switch.
    private LogicalExpAnalytic.AnalyticFrameType convertFrame(FrameTypeEnum value) {
        switch (value) {
            case NONE:
                return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_NONE;
            case ROWS:
                return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_ROWS;
            case RANGE:
                return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_RANGE;
            default:
                return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_UNSPECIFICED;
        }
    }

    // Turns a schema type name into the fixed integer code sent on the wire; a null type or any
    // other name gives 0.
    private int convertSchemaDomain(FieldTypeT.Type value) {
        if (null != value) {
            switch (value.getName()) {
                case "null":
                    return 1;
                case "nonnull":
                    return 0x7E;
                case "top":
                    return 0x7F;
            }
        }
        return 0x00;
    }

    // Returns a fresh empty list for null, so callers can loop without null checks; it is
    // read-only in use.
    private static <T> List<T> orEmpty(List<T> list) {
        return null != list ? list : new ArrayList<>();
    }

    // Returns the tick count described below. Date-only mode drops the time of day, and malformed
    // text raises a RuntimeException naming the problem.
    private long parseDateTime(String value, boolean dateOnly) {
        // parses #yyyy-mm-dd hh:mm:ss.ffff# (or a bare time) into 1/10000 second
        // ticks counted from the Julian day epoch
        int[] parts = {0, 0, 0, 0, 0, 0, 0};
        boolean durationOnly = false;
        int number = 0;
        int part = 0;
        int len = value.length();
        int count = 0;
        // The leading '#' is skipped by starting at 1, and the trailing '#' acts as the final
        // separator that stores the last part.
        if (2 <= value.length() && value.charAt(0) == '#' && value.charAt(len - 1) == '#') {
            for (int i = 1; i < len; ++i) {
                int ch = value.charAt(i);
                if (('0' <= ch && ch <= '9')) {
                    int next = 10 * number + (ch - '0');
                    // Detects a wrapped int during digit accumulation, so an overlong run of
                    // digits fails instead of giving a wrong part.
                    if (next < number) {
                        throw new RuntimeException("parsing DateTime error: integer overflow");
                    }
                    number = next;
                    ++count;
                } else {
                    // Two separators in a row, or a separator right after the opening '#', leave
                    // no digits and are rejected.
                    if (0 == count) {
                        throw new RuntimeException("parsing DateTime error: missing value between separators");
                    }
                    // Parts are year, month, day, hour, minute, second and fraction at indices 0
                    // to 6; '-' is allowed only while still in the date parts.
                    if ('-' == ch) {
                        if (3 <= part) {
                            throw new RuntimeException("parsing DateTime error: date separator in time parts");
                        }
                    } else if (':' == ch) {
                        // A ':' before any date part means time-only text: the date parts get a
                        // fixed placeholder day and parsing moves to the hour slot, so
                        // "#10:30:00#" stores 10, 30 and 0 in parts 3 to 5.
                        if (part == 0) {
                            durationOnly = true;
                            parts[0] = 1899;
                            parts[1] = 12;
                            parts[2] = 30;
                            part = 3;
                        }
                        if (part == 1) {
                            throw new RuntimeException("parsing DateTime error: expecting months value");
                        }
                        if (part == 2) {
                            throw new RuntimeException("parsing DateTime error: expecting days value");
                        }
                    } else if (' ' == ch) {
                        // A space is accepted only right after the day.
                        if (2 != part) {
                            throw new RuntimeException("parsing DateTime error: unexpected start of time part");
                        }
                    } else if ('.' == ch) {
                        // '.' is accepted only right after the seconds. Non-digit characters not
                        // checked here end the current part like any separator.
                        if (5 != part) {
                            throw new RuntimeException("parsing DateTime error: unexpected start of fractional second");
                        }
                    } else if ('#' == ch && i + 1 < len) {
                        // A '#' anywhere but the last position is rejected.
                        throw new RuntimeException("parsing DateTime error: unexpected #");
                    }
                    // Rejects text with more than seven numeric parts.
                    if (6 < part) {
                        throw new RuntimeException("parsing DateTime error: too many parts");
                    }
                    // The fraction is scaled to four digits: ".5" becomes 5000, ".123" becomes
                    // 1230, and ".1234567" is cut to 12345 and then rounded to 1235.
                    if (6 == part) {
                        while (5 < count) {
                            number /= 10;
                            --count;
                        }
                        switch (count) {
                            case 1:
                                number *= 1000;
                                break;
                            case 2:
                                number *= 100;
                                break;
                            case 3:
                                number *= 10;
                                break;
                            case 4:
                                // leave as is
                                break;
                            case 5:
                                // round to four fractional digits
                                number += 5;
                                number /= 10;
                                break;
                            default:
                                // do nothing
                                break;
                        }
                    }
                    // Stores the finished part and resets the digit state for the next part.
                    parts[part++] = number;
                    number = 0;
                    count = 0;
                }
            }

            int fraction = 0;

            // Years before 400 are refused except in time-only text, where the year is the
            // placeholder.
            if (!durationOnly && parts[0] < 400) {
                throw new RuntimeException("parsing DateTime error: dates earlier than 400-01-01 not supported");
            }
            // Overflowing fields are clamped and the excess goes into the tick fraction: hour 25
            // becomes 23 plus 2 × 36,000,000 ticks. Minutes add 600,000 and seconds 10,000 per
            // unit over 59.
            if (23 < parts[3]) {
                fraction += (36000000 * (parts[3] - 23));
                parts[3] = 23;
            }
            if (59 < parts[4]) {
                fraction += (600000 * (parts[4] - 59));
                parts[4] = 59;
            }
            if (59 < parts[5]) {
                fraction += (10000 * (parts[5] - 59));
                parts[5] = 59;
            }

            // Day count from the calendar parts; the time of day is added separately as ticks.
            long ticks = gregorianDate(parts[0], parts[1], parts[2]);
            long time = duration(0, parts[3], parts[4], parts[5], parts[6] + fraction);
            // One day is 86,400 seconds × 10,000 ticks = 864,000,000 ticks.
            long dt = ticks * 86400 * 10000 + time;
            // Date-only mode truncates to whole days: 5 days plus 3 hours of ticks becomes 5 ×
            // 864,000,000.
            if (dateOnly) {
                dt = (dt / 864000000) * 86400 * 10000;
            }

            return dt;
        }

        throw new RuntimeException("parsing DateTime error: expecting leading and trailing #");
    }

    // Julian day number of a Gregorian calendar date
    private long gregorianDate(int yyyy, int mm, int dd) {
        if (yyyy < 0) {
            /* there is no year zero */ ++yyyy;
        }
        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if (mm < 3) {
            mm += 12;
            yyyy -= 1;
        }
        // The century terms give the Gregorian leap-year correction that is added to the day
        // count.
        int century = yyyy / 100;
        int quarterCentury = century / 4;
        int correction = 2 - century + quarterCentury;
        int yearDays = (int) (365.25 * (yyyy + 4716));
        int monthDays = (int) (30.6001 * (mm + 1));
        long julianDay = (long) (correction + dd + yearDays + monthDays - 1524.5);
        return julianDay;
    }

    // Combines days, hours, minutes, seconds and ticks into one tick count. Any negative part
    // makes the whole result negative, with every part taken as its absolute value.
    private long duration(long dd, long hh, long mm, long ss, long ff) {
        short sign = 1;
        if (ff < 0) {
            sign = -1;
            ff = -ff;
        }
        if (ss < 0) {
            sign = -1;
            ss = -ss;
        }
        if (mm < 0) {
            sign = -1;
            mm = -mm;
        }
        if (hh < 0) {
            sign = -1;
            hh = -hh;
        }
        if (dd < 0) {
            sign = -1;
            dd = -dd;
        }
        // Nested Horner steps: 1 hour 30 minutes gives ((0·24+1)·60+30)·60 = 5,400 seconds, then
        // ×10,000 = 54,000,000 ticks.
        long r = dd;
        r *= 24;
        r += hh;
        r *= 60;
        r += mm;
        r *= 60;
        r += ss;
        r *= 10000;
        r += ff;
        return sign * r;
    }

    // Removes the first and last characters as the quotes and decodes backslash escapes in what
    // remains.
    String unquoteDelimitedText(String value) {
        // Values of fewer than two characters cannot hold both quotes and are rejected.
        if (value.length() < 2) {
            throw new RuntimeException("0x7FC58F4E expected quoted value");
        }
        if (value.charAt(0) != '"' && value.charAt(value.length() - 1) != '"') {
            throw new RuntimeException("0x7FC58F4F expecting quoted value");
        }

        value = value.substring(1, value.length() - 1);

        // unescapes string as part of unquoting
        return unescapeString(value);
    }

    String unescapeString(String value) {
        // Text with no backslash is returned as-is without building a copy.
        int index = value.indexOf("\\");
        if (index < 0) {
            return value;
        }
        // State 0 copies characters, state 1 follows a backslash, and state 2 reads hex digits of
        // a \x...; escape; index tracks the ';' that ends the current hex escape.
        int state = 0;
        int hexValue = 0;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (state) {
                case 0: {
                    if ('\\' == c) {
                        state = 1;
                    } else {
                        builder.append(c);
                    }
                    break;
                }
                // A backslash followed by anything but 'x' keeps that character, so "\\\\" gives
                // one backslash and "\\q" gives 'q'.
                case 1: {
                    if ('x' == c) {
                        state = 2;
                    } else {
                        builder.append(c);
                        state = 0;
                    }
                    break;
                }
                case 2: {
                    // The closing ';' is searched for again only once the cursor passes the last
                    // one found, so each escape finds its own terminator: in "\\x41;" it is at
                    // position 4.
                    if (index < i) {
                        index = value.indexOf(';', i);
                        if (index < 0) {
                            index = i;
                            builder.append(c);
                            state = 0;
                            // no break
                        }
                    }

                    switch (c) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            hexValue = (hexValue << 4) + (c - '0');
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            hexValue = (hexValue << 4) + (c - 'A' + 10);
                            break;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            hexValue = (hexValue << 4) + (c - 'a' + 10);
                            break;
                        case ';':
                            // The collected value becomes one UTF-16 char, so "\\x41;" gives 'A';
                            // a zero value adds nothing.
                            if (0 != hexValue) {
                                builder.append((char) hexValue);
                            }
                            hexValue = 0;
                            state = 0;
                            break;
                        default:
                            // A non-hex character abandons the escape and jumps to its ';', so
                            // "\\xZZ;abc" gives "abc".
                            i = index;
                            hexValue = 0;
                            state = 0;
                            break;
                    }
                    break;
                }
                default: {
                    // unreachable state
                    break;
                }
            }
        }
        String unescapedString = builder.toString();
        return unescapedString;
    }

    // Inclusive bounds of tick counts that dateTimeInternal formats; values outside them give
    // "%null%".
    public static final long MIN_GREGORIAN_DATE = 1518552576000000L;
    public static final long MAX_GREGORIAN_DATE = 4642690175990000L;


    // Full date-time text followed by a space and the raw tick count.
    public static String dateTime(long dt) {
        return dateTimeInternal(dt, false, false);
    }

    // Date text followed by a space and the raw tick count.
    public static String date(long dt) {
        return dateTimeInternal(dt, true, false);
    }

    // Date-time text with three fractional digits and no trailing tick count.
    public static String xmlDateTime(long dt) {
        return dateTimeInternal(dt, false, true);
    }

    // Date text, identical to date() because the date-only branch ignores the XML flag.
    public static String xmlDate(long dt) {
        return dateTimeInternal(dt, true, true);
    }

    // Turns a tick count like the one parseDateTime returns back into '#'-delimited calendar text,
    // reversing the day-number arithmetic of gregorianDate.
    private static String dateTimeInternal(long dt, boolean onlyDate, boolean xmlOutput) {
        if (MIN_GREGORIAN_DATE <= dt && MAX_GREGORIAN_DATE >= dt) {
            // Gregorian calendar date from the Julian day number
            long zVal = (dt / 864000000) + 1;
            long wVal = (long) ((zVal - 1867216.25) / 36524.25);
            long xVal = wVal / 4;
            long aVal = zVal + 1 + wVal - xVal;
            long bVal = aVal + 1524;
            long cVal = (long) ((bVal - 122.1) / 365.25);
            long dVal = (long) (365.25 * cVal);
            long eVal = (long) ((bVal - dVal) / 30.6001);
            long fVal = (long) (30.6001 * eVal);
            byte dd = (byte) (bVal - dVal - fVal);
            byte mm = (byte) (eVal - 1);
            // Months come out as 4 to 15 with January and February counted last, so 13 and 14 fold
            // back to 1 and 2.
            if (mm > 12) {
                mm -= 12;
            }
            long yyyy = cVal - 4715;
            // Months after February belong to the earlier counted year, mirroring the shift in
            // gregorianDate.
            yyyy -= (2 < mm) ? 1 : 0;

            // Date-only output ignores the XML flag and always appends the tick count.
            if (onlyDate) {
                return String.format("#%1$4d-%2$02d-%3$02d# %4$d", yyyy, mm, dd, dt);
            }

            long r = dt;
            int sign = 1;
            // Peels ticks, seconds, minutes and hours off the count by repeated remainder and
            // division; sign is fixed at 1.
            int sssVal = sign * (int) (r % 10000);
            r /= 10000;
            int ssVal = sign * (int) (r % 60);
            r /= 60;
            int mmVal = sign * (int) (r % 60);
            r /= 60;
            int hhVal = sign * (int) (r % 24);
            r /= 24;
            // A time on the placeholder day that parseDateTime gives time-only text is printed as
            // a time alone.
            if (yyyy == 1899 && mm == 12 && dd == 30) {
                return xmlOutput ?
                        String.format("#%1$02d:%2$02d:%3$02d.%4$03d#", hhVal, mmVal, ssVal, sssVal / 10) :
                        String.format("#%1$02d:%2$02d:%3$02d.%4$04d# %5$d", hhVal, mmVal, ssVal, sssVal, dt);
            }

            // XML output keeps three fractional digits by dropping the last tick digit, so 1235
            // ticks print as .123, while plain output prints .1235 and then the tick count.
            return xmlOutput ?
                    String.format("#%1$d-%2$02d-%3$02d %4$02d:%5$02d:%6$02d.%7$03d#", yyyy, mm, dd, hhVal, mmVal, ssVal, sssVal / 10) :
                    String.format("#%1$d-%2$02d-%3$02d %4$02d:%5$02d:%6$02d.%7$04d# %8$d", yyyy, mm, dd, hhVal, mmVal, ssVal, sssVal, dt);
        }
        // Same marker that convertDataValue treats as a null literal.
        return "%null%";
    }
}
