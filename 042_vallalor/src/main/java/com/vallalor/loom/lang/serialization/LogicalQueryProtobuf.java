/*
 * Converts a logical query tree of XML-bound operators and compiled expressions into a protobuf
 * Query builder. In that builder, operations, expressions, relations and strings sit in flat lists
 * and refer to one another by 1-based index, with 0 meaning absent. convertOp, convertExp and
 * convertRel give an object an index the first time they see it and queue it, while convertStr
 * appends the string at once. The public serializeToQueryBuilder drains the queues, and each visit
 * method appends its message. Features with no counterpart set a sticky flag that supported()
 * reports. The class also parses #date time# literals into ten-thousandth-second ticks and formats
 * ticks back into text.
 */
package com.vallalor.loom.lang.serialization;

import com.google.protobuf.ByteString;
import com.vallalor.loom.aqlFormat.AggregateType;
import com.vallalor.loom.aqlFormat.AnalyticsType;
import com.vallalor.loom.aqlFormat.BindingType;
import com.vallalor.loom.aqlFormat.CaseExpType;
import com.vallalor.loom.aqlFormat.Cols;
import com.vallalor.loom.aqlFormat.ConditionType;
import com.vallalor.loom.aqlFormat.DataTypeEncodingsEnum;
import com.vallalor.loom.aqlFormat.DomainType;
import com.vallalor.loom.aqlFormat.DomainTypeEnum;
import com.vallalor.loom.aqlFormat.ExpDomainTypeEnum;
import com.vallalor.loom.aqlFormat.FieldTypeT;
import com.vallalor.loom.aqlFormat.FieldValuePairType;
import com.vallalor.loom.aqlFormat.FrameType;
import com.vallalor.loom.aqlFormat.FuncallType;
import com.vallalor.loom.aqlFormat.IdentifierType;
import com.vallalor.loom.aqlFormat.JoinConstraintEnum;
import com.vallalor.loom.aqlFormat.JoinEnum;
import com.vallalor.loom.aqlFormat.JoinType;
import com.vallalor.loom.aqlFormat.ListOfBindingsType;
import com.vallalor.loom.aqlFormat.LiteralExpType;
import com.vallalor.loom.aqlFormat.LogicalOpBase;
import com.vallalor.loom.aqlFormat.LogicalQueryType;
import com.vallalor.loom.aqlFormat.LookupExpType;
import com.vallalor.loom.aqlFormat.OrderByDirectionEnum;
import com.vallalor.loom.aqlFormat.OrderBysExpressionType;
import com.vallalor.loom.aqlFormat.OrderType;
import com.vallalor.loom.aqlFormat.OverExpType;
import com.vallalor.loom.aqlFormat.ProjectType;
import com.vallalor.loom.aqlFormat.RelateType;
import com.vallalor.loom.aqlFormat.RelationType;
import com.vallalor.loom.aqlFormat.SchemaTypeT;
import com.vallalor.loom.aqlFormat.SelectType;
import com.vallalor.loom.aqlFormat.ShapeTypeEnum;
import com.vallalor.loom.aqlFormat.SortUnitsEnum;
import com.vallalor.loom.aqlFormat.TopNType;
import com.vallalor.loom.aqlFormat.TuplesType;
import com.vallalor.loom.aqlFormat.TypeType;
import com.vallalor.loom.aqlFormat.UnionType;
import com.vallalor.loom.aqlFormat.UnpivotType;
import com.vallalor.loom.aqlFormat.ValuesToColumnsType;
import com.vallalor.loom.lang.api.CompiledExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompileLookupExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.utils.JaxbMarshallerFactory;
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
import com.elverel.expressions.aqlFormat.FrameTypeEnum;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  This is sufficient but not a complete conversion of an XML LogicalQuery into a minerva LogicalQuery.
 *  Some XML features are not supported or have no equivalent Minerva field.
 */
public class LogicalQueryProtobuf {
    /**
     * Used only when marshalling a tuples operator to XML fails.
     */
    protected static Logger logger = LoggerFactory.getLogger (LogicalQueryProtobuf.class);
    /**
     * Maps each interned string to its 1-based position in the builder's strings list; convertStr
     * keeps the map and the list in step.
     */
    private Map<String, Integer> strings;
    /**
     * Operations that already have an index, looked up with equals/hashCode, so an operator
     * reached twice is visited once and both parents get the same index.
     */
    private Map<LogicalOpBase, Integer> op_map;
    /**
     * Operations waiting for their visit, in the order their indices were handed out; draining
     * first-in first-out makes each appended operation land at its assigned position.
     */
    private Queue<LogicalOpBase> op_queue;
    /**
     * Number of operations already in the builder before this converter added any; new indices
     * start at op_lastIndex + 1.
     */
    private int op_lastIndex;
    /**
     * Same index-and-queue scheme as the operation fields, applied to expressions.
     */
    private Map<CompiledExpression, Integer> exp_map;
    private Queue<CompiledExpression> exp_queue;
    private int exp_lastIndex;
    /**
     * Same index-and-queue scheme, applied to relations queued by relate operators.
     */
    private Map<RelationType, Integer> rel_map;
    private Queue<RelationType> rel_queue;
    private int rel_lastIndex;
    /**
     * Sticky: set wherever something cannot be mapped and never cleared, so one unsupported piece
     * marks the whole converted query.
     */
    private boolean notSupported;
    /**
     * Target builder; it stays null with the no-arg constructor until
     * serializeToQueryBuilder(LogicalQueryType) creates it.
     */
    private Query.Builder qb;

    /**
     * Bounds checked by dateTimeInternal; a tick value outside them is formatted as "%null%".
     */
    public static final long minGregorianDate = 1518552576000000L;
    public static final long maxGregorianDate = 4642690175990000L;

    /**
     * Starts from an empty target with all counters at zero, so the first operation, expression
     * and relation each get index 1.
     */
    public LogicalQueryProtobuf () {
        this.strings = new HashMap<> ();
        this.op_map = new HashMap<> ();
        this.op_queue = new ArrayDeque<> ();
        this.op_lastIndex = 0;
        this.exp_map = new HashMap<> ();
        this.exp_queue = new ArrayDeque<> ();
        this.exp_lastIndex = 0;
        this.rel_map = new HashMap<> ();
        this.rel_queue = new ArrayDeque<> ();
        this.rel_lastIndex = 0;
        this.qb = null;
        this.notSupported = false;
    }

    /**
     * Appends to an existing builder. Its strings are seeded in list order, so the first one maps
     * to 1. Each counter is set to the current list size, so new entries follow the existing ones
     * and the indices those entries already use stay valid. Example: a builder holding 3
     * operations gives the next new operation index 4.
     */
    public LogicalQueryProtobuf (Query.Builder qb) {
        this.strings = new HashMap<> ();
        this.op_map = new HashMap<> ();
        this.op_queue = new ArrayDeque<> ();
        this.exp_map = new HashMap<> ();
        this.exp_queue = new ArrayDeque<> ();
        this.rel_map = new HashMap<> ();
        this.rel_queue = new ArrayDeque<> ();
        this.notSupported = false;
        this.qb = qb;
        for (final String s : qb.getStringsList ()) {
            this.strings.put (s, 1 + this.strings.size ());
        }
        this.op_lastIndex = qb.getOperationsCount ();
        this.exp_lastIndex = qb.getExpressionsCount ();
        this.rel_lastIndex = qb.getRelationsCount ();
    }

    public ByteString serialize (LogicalQueryType query) {
        // Works on the converter's own builder, so the bytes include everything added to it by
        // earlier calls on this instance.
        final Query.Builder qb = serializeToQueryBuilder (query);
        final Query x = qb.build ();
        return x.toByteString ();
    }

    public Query.Builder serializeToQueryBuilder (LogicalQueryType query) {
        // The builder is created lazily here; the operator overload of serializeToQueryBuilder
        // relies on it already existing.
        if ( null == qb )
            qb = Query.newBuilder ();

        // A null query, or one without a root operator, returns the builder without adding
        // anything.
        if ( null == query || null == query.getLogicalOp () )
            return qb;

        // Select field names are stored as string indices ahead of the operator tree.
        if (null != query.getSelects ())
            for (String s: orEmpty (query.getSelects ().getField ()))
                qb.addSelectFieldNames (convertStr (s));
        serializeToQueryBuilder (query.getLogicalOp ());
        return qb;
    }

    /**
     * Stores the tag pair as string indices. A null or empty value adds nothing; a null or empty
     * tag would be stored under index 0.
     */
    private void addTag (String tag, String value) {
        if ( null != value && !value.isEmpty () )
            qb.putTagsStrStr (convertStr (tag), convertStr (value));
    }

    /**
     * Requires qb to be set, either by the builder constructor or by the query overload, because
     * it is used at once. The head operator is made the query root only when the builder had no
     * operations yet; otherwise the caller links it from the returned position.
     */
    public int serializeToQueryBuilder (LogicalOpBase logicalOp) {
        final int firstOp = qb.getOperationsCount ();
        final int headOp = convertOp (logicalOp);
        if ( 0 == firstOp )
            qb.setLogicalQueryOp (headOp);
        // Operations reference expressions, and lookup expressions reference operations, so the
        // two queues alternate until no operation is left. Expressions queued by other expressions
        // are drained by the same inner loop. Relations are queued only by relate operators and
        // queue nothing further, so they are drained last.
        do {
            // op_queue
            for (LogicalOpBase op; null != (op = op_queue.poll ());)
                acceptOp (op);
            // exp_queue
            for (CompiledExpression exp; null != (exp = exp_queue.poll ());)
                acceptExp (exp);
        } while ( !op_queue.isEmpty () );
        // rel_queue
        for (RelationType rel; null != (rel = rel_queue.poll ());)
            acceptRel (rel);
        // Returns the operation count from before this call, not headOp; with a fresh builder this
        // is 0.
        return firstOp;
    }

    /**
     * True until any step has set the unsupported flag.
     */
    public boolean supported () {
        return ! notSupported;
    }

    /**
     * Dispatch compares exact classes, so a subclass of a listed type falls to the last branch,
     * where it is flagged and no operation is appended for it.
     */
    private void acceptOp (LogicalOpBase op) {
        if (AggregateType.class == op.getClass ())
            visit ((AggregateType) op);
        else if (AnalyticsType.class == op.getClass ())
            visit ((AnalyticsType) op);
        else if (DomainType.class == op.getClass ())
            visit ((DomainType) op);
        else if (JoinType.class == op.getClass ())
            visit ((JoinType) op);
        else if (OrderType.class == op.getClass ())
            visit ((OrderType) op);
        else if (ProjectType.class == op.getClass ())
            visit ((ProjectType) op);
        else if (RelateType.class == op.getClass ())
            visit ((RelateType) op);
        else if (SelectType.class == op.getClass ())
            visit ((SelectType) op);
        else if (TopNType.class == op.getClass ())
            visit ((TopNType) op);
        else if (TuplesType.class == op.getClass ())
            visit ((TuplesType) op);
        else if (UnionType.class == op.getClass ())
            visit ((UnionType) op);
        else if (UnpivotType.class == op.getClass () )
            visit ((UnpivotType) op);
        else if (ValuesToColumnsType.class == op.getClass ())
            visit ((ValuesToColumnsType) op);
        else
            notSupported = true;
    }

    /**
     * Both the compiled expression classes and the XML-bound expression types are accepted, each
     * going to a visit that reads the same fields from its own class.
     */
    private void acceptExp (CompiledExpression exp) {
        if (CompiledCaseExpression.class == exp.getClass ())
            visit ((CompiledCaseExpression) exp);
        else if (CompiledFuncallExpression.class == exp.getClass ())
            visit ((CompiledFuncallExpression) exp);
        else if (CompiledIdentifierExpression.class == exp.getClass ())
            visit ((CompiledIdentifierExpression) exp);
        else if (CompiledLiteralExpression.class == exp.getClass ())
            visit ((CompiledLiteralExpression) exp);
        else if (CompileLookupExpression.class == exp.getClass ())
            visit ((CompileLookupExpression) exp);
        else if (CompiledOverExpression.class == exp.getClass ())
            visit ((CompiledOverExpression) exp);
        else if (FuncallType.class == exp.getClass ())
            visit ((FuncallType) exp);
        else if (IdentifierType.class == exp.getClass ())
            visit ((IdentifierType) exp);
        else if (LiteralExpType.class == exp.getClass ())
            visit ((LiteralExpType) exp);
        else if (LookupExpType.class == exp.getClass ())
            visit ((LookupExpType) exp);
        else if (OverExpType.class == exp.getClass ())
            visit ((OverExpType) exp);
        else if (CaseExpType.class == exp.getClass () )
            visit ((CaseExpType) exp);
        else
            notSupported = true;
    }

    /**
     * Anything other than exactly RelationType throws instead of setting the flag.
     */
    private void acceptRel (RelationType kind) {
        if (RelationType.class == kind.getClass ())
            visit ((RelationType) kind);
        else
            throw new RuntimeException ("unknown Relation");
    }

    // LogicalOps
    private void visit (AggregateType op) {
        // Group-bys and measures become maps from field-name string index to expression index; a
        // missing list leaves its map empty.
        final LogicalOpAggregate.Builder minerva = LogicalOpAggregate.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        if (null != op.getGroupbys ()) {
            for (BindingType bind: orEmpty (op.getGroupbys ().getBinding ()))
                minerva.putGroupBysFieldToExp (convertStr (bind.getName ()), convertExp (bind.getLogicalExp ()));
        }
        if (null != op.getMeasures ()) {
            for (BindingType bind: orEmpty (op.getMeasures ().getBinding ()))
                minerva.putMeasuresFieldToExp (convertStr (bind.getName ()), convertExp (bind.getLogicalExp ()));
        }
        qb.addOperations (LogicalOp.newBuilder ().setAggregate (minerva));
    }

    private void visit (AnalyticsType op) {
        // Each analytic binding maps a field-name string index to the index of its expression.
        final LogicalOpAnalytic.Builder minerva = LogicalOpAnalytic.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        if (null != op.getBindings ()) {
            for (BindingType bind: orEmpty (op.getBindings ().getBinding ()))
                minerva.putAnalyticalsFieldToExp (convertStr (bind.getName ()), convertExp (bind.getLogicalExp ()));
        }
        qb.addOperations (LogicalOp.newBuilder ().setAnalytic (minerva));
    }

    private void visit (DomainType op) {
        final LogicalOpDomain.Builder minerva = LogicalOpDomain.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        // The separate-domain flag is true only for SEPARATE; the quantitative-domain flag is
        // always written as false.
        minerva.setSeparateDomain (convertDomain (op.getType ()));
        minerva.setQueryDimensionQuantitativeDomain (false);
        qb.addOperations (LogicalOp.newBuilder ().setDomain (minerva));
    }

    private void visit (JoinType op) {
        final LogicalOpJoin.Builder minerva = LogicalOpJoin.newBuilder ();
        // Exactly two inputs are expected. With one input only the left side is set; with none,
        // neither side is set. Both cases mark the query unsupported.
        if (2 == op.getLogicalOp ().size ()) {
            minerva.setLeftInputOp (convertOp (op.getLogicalOp ().get (0)));
            minerva.setRightInputOp (convertOp (op.getLogicalOp ().get (1)));
        } else if (1 == op.getLogicalOp ().size ()) {
            notSupported = true;
            minerva.setLeftInputOp (convertOp (op.getLogicalOp ().get (0)));
        } else
            notSupported = true;

        // Each condition becomes a scalar function named by its operator, with the condition's
        // expressions as arguments. These functions are gathered under a synthetic n-ary AND.
        // Example: conditions a=b and c<d give AND(=(a,b), <(c,d)). A single condition is emitted
        // without the wrapper, and an empty list leaves the condition unset. The synthetic objects
        // are new instances, so they always receive fresh expression indices.
        if (null != op.getConditions ()) {
            final CompiledFuncallExpression andFunc = new CompiledFuncallExpression ();
            andFunc.setFunction ("$SYS_NARY_AND$");
            andFunc.setShape (ShapeTypeEnum.SCALAR);
            for (ConditionType cond : orEmpty (op.getConditions ().getCondition ())) {
                final CompiledFuncallExpression func = new CompiledFuncallExpression ();
                func.setFunction (cond.getOp ());
                func.setShape (ShapeTypeEnum.SCALAR);
                for (CompiledExpression exp : cond.getLogicalExp ()) {
                    func.addChildExpression (exp);
                }
                andFunc.addChildExpression(func);
            }
            if (1 == andFunc.getLogicalExp ().size ())
                minerva.setConditionExp (convertExp (andFunc.getLogicalExp ().get (0)));
            else if (0 < andFunc.getLogicalExp().size())
                minerva.setConditionExp(convertExp(andFunc));

        }

        // Imported fields map a name string index to an expression index, like the other binding
        // lists.
        if (null != op.getImports ())
            for (BindingType binding : orEmpty (op.getImports ().getBinding ()))
                minerva.putImportsFieldToExp (convertStr (binding.getName ()), convertExp (binding.getLogicalExp ()));
        // A switch on a null enum throws NullPointerException, so both the join constraint and the
        // join kind must be present.
        minerva.setConstraint (convertJoinConstraint (op.getJoinConstraints ()));
        minerva.setJoinType (convertJoinType (op.getJoin ()));

        // A missing or empty comparison marks a lookup join, and "equal-to" selects equal-to
        // comparison. Any other text sets neither flag.
        final String equalLookup = op.getComparison ();
        if (null == equalLookup || equalLookup.isEmpty ())
            minerva.setIsLookup (true);
        else if (equalLookup.equals ("equal-to"))
            minerva.setUseEqualToComparison (true);
        qb.addOperations (LogicalOp.newBuilder ().setJoin (minerva));
    }

    private void visit (OrderType op) {
        final LogicalOpOrder.Builder minerva = LogicalOpOrder.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        if (null != op.getOrderbys ()) {
            // Each order-by keeps its expression index and an ascending flag; any direction other
            // than ASC, including null, is stored as descending.
            for (OrderBysExpressionType ob: orEmpty (op.getOrderbys ().getExpression ()))
                minerva.addOrderBys (OrderBy.newBuilder ()
                        .setIdentifierExp (convertExp (ob.getLogicalExp ()))
                        .setIsAscending (convertDirection (ob.getDirection ())));
        }
        qb.addOperations (LogicalOp.newBuilder ().setOrder (minerva));
    }

    private void visit (ProjectType op) {
        final LogicalOpProject.Builder minerva = LogicalOpProject.newBuilder ();
        // Projection bindings map output field-name string indices to expression indices.
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        if (null != op.getExpressions ()) {
            for (BindingType bind: orEmpty (op.getExpressions ().getBinding ()))
                minerva.putBindingsFieldToExp (convertStr (bind.getName ()), convertExp (bind.getLogicalExp ()));
        }
        qb.addOperations (LogicalOp.newBuilder ().setProject (minerva));
    }

    private void visit (RelateType op) {
        final LogicalOpRelation.Builder minerva = LogicalOpRelation.newBuilder ();
        // Connection and table names become string indices. The relation itself is queued and
        // becomes a RelationKind entry once operations and expressions are finished.
        minerva.setConnectionName (convertStr (op.getConnection ()));
        minerva.setTableName (convertStr (op.getName ()));
        minerva.setRelationKind (convertRel (op.getRelation ()));
        // Column map entries become alias pairs of string indices.
        if (null != op.getCols ()) {
            for (Cols.Map entry: orEmpty (op.getCols ().getMap ()))
                minerva.putFieldAliases (convertStr (entry.getKey ()), convertStr (entry.getValue ()));
        }
        // Schema domains are read from each type, schema and field in turn; only the outer list is
        // null-checked, so inner schema and field lists must be present.
        if (null != op.getType ()) {
            for (TypeType entry: orEmpty (op.getType ()))
                for (SchemaTypeT schemaType: entry.getSchema ())
                    for (FieldTypeT fieldType: schemaType.getField ())
                        minerva.putSchemaFieldDomain (convertStr (fieldType.getName ()), convertSchemaDomain (fieldType.getType ()));
        }
        qb.addOperations (LogicalOp.newBuilder ().setRelation (minerva));
    }

    private void visit (SelectType op) {
        final LogicalOpSelect.Builder minerva = LogicalOpSelect.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        if (null != op.getPredicate ())
            minerva.setPredicateExp (convertExp (op.getPredicate ().getLogicalExp ()));
        qb.addOperations (LogicalOp.newBuilder ().setSelect (minerva));
    }

    private void visit (TopNType op) {
        final LogicalOpTopN.Builder minerva = LogicalOpTopN.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        if (null != op.getOrderbys ()) {
            for (OrderBysExpressionType ob: orEmpty (op.getOrderbys ().getExpression ()))
                minerva.addOrderBys (OrderBy.newBuilder ()
                        .setIdentifierExp (convertExp (ob.getLogicalExp ()))
                        .setIsAscending (convertDirection (ob.getDirection ())));
        }
        if (null != op.getTop ()) {
            // The count is narrowed to float. The units switch throws on null, so a top element
            // must carry its units.
            minerva.setTopCount (op.getTop ().getCount ().floatValue ());
            minerva.setTopUnits (convertUnits (op.getTop ().getUnits ()));
        }
        qb.addOperations (LogicalOp.newBuilder ().setTop (minerva));
    }

    private void visit (TuplesType op) {
        final LogicalOpTuples.Builder minerva = LogicalOpTuples.newBuilder ();
        // The whole operator, including its nested input, is marshalled to XML and stored as one
        // interned string.
        try {
            final Marshaller jaxbMarshaller = JaxbMarshallerFactory.createMarshaller (Evaluator.JAXB_CONTEXT_AQL);
            final StringWriter sw = new StringWriter ();
            jaxbMarshaller.marshal( op, sw );
            minerva.setTuplesXml (convertStr (sw.toString ()));
        } catch ( final JAXBException exception ) {
            // On a marshalling failure, no XML is stored and the query is flagged, but the
            // operation is still appended so the positions of later operations do not shift.
            notSupported = true;
            logger.info ("JAXBException, falling back to XML: {}", exception.toString ());
        }
        // The input operator is optional here: a null input yields index 0 without setting the
        // unsupported flag.
        minerva.setTop0QueryOp (convertOp (op.getLogicalOp (), false));
        minerva.setAlias (convertStr (op.getAlias ()));
        qb.addOperations (LogicalOp.newBuilder ().setTuples (minerva));
    }

    private void visit (UnionType op) {
        final LogicalOpUnion.Builder minerva = LogicalOpUnion.newBuilder ();
        // Inputs keep their source order; a missing field list leaves the field set empty.
        for (LogicalOpBase input: orEmpty (op.getLogicalOp ()))
            minerva.addInputOps (convertOp (input));
        if (null != op.getColumns ()) {
            for (String field: orEmpty (op.getColumns ().getField ()))
                minerva.addFieldSet (convertStr (field));
        }
        qb.addOperations (LogicalOp.newBuilder ().setUnion (minerva));
    }

    private void visit (UnpivotType op) {
        final LogicalOpUnpivot.Builder minerva = LogicalOpUnpivot.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        // Each binding list becomes one NamedExps group, in order, and each group maps a
        // field-name string index to an expression index.
        for (ListOfBindingsType bindings: orEmpty (op.getExpressions ())) {
            final NamedExps.Builder namedExps = NamedExps.newBuilder ();
            for (BindingType binding: orEmpty (bindings.getBinding ()))
                namedExps.putBindingFieldExp (convertStr (binding.getName ()), convertExp (binding.getLogicalExp ()));
            minerva.addExpressions (namedExps);
        }
        qb.addOperations (LogicalOp.newBuilder ().setColumnsToValues (minerva));
    }

    private void visit (ValuesToColumnsType op) {
        final LogicalOpValuestoColumns.Builder minerva = LogicalOpValuestoColumns.newBuilder ();
        minerva.setInputOp (convertOp (op.getLogicalOp ()));
        minerva.setAggregateFunctionName (convertStr (op.getFunction ()));
        // The aggregate and pivot columns are read without null checks, so both must be present.
        minerva.setAggregatedColumnField (convertStr (op.getAggregateColumn ().getField ()));
        minerva.setPivotColumnField (convertStr (op.getPivotColumn ().getField ()));
        if (null != op.getNewColumns ()) {
            // New column values carry no collation or charset. Their precision and scale of -1
            // become 0 after the +1 shift in convertDataValue.
            for ( FieldValuePairType pair: orEmpty (op.getNewColumns ().getFieldValuePair ()))
                minerva.addNewColumns (NamedValue.newBuilder ()
                        .setValue (convertDataValue (pair.getDatatype (), pair.getValue (), null, null, -1, -1))
                        .setFieldName (convertStr (pair.getField ()))
                );
        }
        if (null != op.getGroupbys ()) {
            for (String field: orEmpty (op.getGroupbys ().getField ()))
                minerva.addGroupByFieldNames (convertStr (field));
        }
        qb.addOperations (LogicalOp.newBuilder ().setValuesToColumns (minerva));
    }

    // Relations
    private void visit (RelationType kind) {
        // Only "table" and "text" are fully mapped. Three more kinds are recorded but flagged. An
        // unknown kind is flagged and appends no relation entry. A null type throws
        // NullPointerException in the string switch.
        switch (kind.getType ()) {
            case "table": {
                final RelationKindTable.Builder minerva = RelationKindTable.newBuilder ();
                minerva.setRelationName (convertStr (kind.getName ()));
                qb.addRelations (RelationKind.newBuilder ().setTable (minerva));
                break;
            }
            case "text": {
                final RelationKindCustomSQL.Builder minerva = RelationKindCustomSQL.newBuilder ();
                minerva.setName (convertStr (kind.getName ()));
                minerva.setCustomSqlStr (convertStr (kind.getValue ()));
                qb.addRelations (RelationKind.newBuilder ().setCustomSql (minerva));
                break;
            }
            case "parameterized": {
                notSupported = true;
                final RelationKindParameterized.Builder minerva = RelationKindParameterized.newBuilder ();
                minerva.setConnectionPromptStr (convertStr (kind.getName ()));
                qb.addRelations (RelationKind.newBuilder ().setParameterized (minerva));
                break;
            }
            case "remote-query": {
                notSupported = true;
                final RelationKindRemoteQuery.Builder minerva = RelationKindRemoteQuery.newBuilder ();
                minerva.setQueryStr (convertStr (kind.getValue ()));
                qb.addRelations (RelationKind.newBuilder ().setRemoteQuery (minerva));
                break;
            }
            case "streaming-table": {
                notSupported = true;
                final RelationKindStreamingTable.Builder minerva = RelationKindStreamingTable.newBuilder ();
                minerva.setName (convertStr (kind.getName ()));
                qb.addRelations (RelationKind.newBuilder ().setStreamingTable (minerva));
                break;
            }
            default:
                notSupported = true;
        }
    }

    // Our expressions
    private void visit (CaseExpType exp) {
        // Case arguments are flattened in their source order into one argument list.
        final LogicalExpCase.Builder minerva = LogicalExpCase.newBuilder ();
        for (CompiledExpression arg: orEmpty (exp.getLogicalExp ())) {
            minerva.addArgumentExps (convertExp (arg));
        }

        qb.addExpressions (LogicalExp.newBuilder ().setCase (minerva));
    }

    private void visit (CompiledCaseExpression exp) {
        // Same mapping as the XML-bound case, read from the compiled case expression.
        final LogicalExpCase.Builder minerva = LogicalExpCase.newBuilder ();
        for (CompiledExpression arg: orEmpty (exp.getLogicalExp ())) {
            minerva.addArgumentExps (convertExp (arg));
        }

        qb.addExpressions (LogicalExp.newBuilder ().setCase (minerva));
    }

    private void visit (FuncallType exp) {
        // The aggregate flag is true only for AGGREGATE shape; a null or SCALAR shape gives false.
        final LogicalExpFunction.Builder minerva = LogicalExpFunction.newBuilder ();
        minerva.setFunctionName (convertStr (exp.getFunction ()));
        minerva.setIsAggregate (convertShape (exp.getShape ()));
        for (CompiledExpression arg: orEmpty (exp.getLogicalExp ())) {
            minerva.addArgumentExps (convertExp (arg));
        }

        qb.addExpressions (LogicalExp.newBuilder ().setFunction (minerva));
    }

    private void visit (CompiledFuncallExpression exp) {
        // Same mapping as the XML-bound function call; synthetic join predicates also arrive here.
        final LogicalExpFunction.Builder minerva = LogicalExpFunction.newBuilder ();
        minerva.setFunctionName (convertStr (exp.getFunction ()));
        minerva.setIsAggregate (convertShape (exp.getShape ()));
        for (CompiledExpression arg: orEmpty (exp.getLogicalExp ())) {
            minerva.addArgumentExps (convertExp (arg));
        }

        qb.addExpressions (LogicalExp.newBuilder ().setFunction (minerva));
    }

    private void visit (IdentifierType exp) {
        final LogicalExpIdentifier.Builder minerva = LogicalExpIdentifier.newBuilder ();
        // A null or empty identifier is stored as string index 0.
        minerva.setIdentifierField (convertStr (exp.getIdentifier ()));

        qb.addExpressions (LogicalExp.newBuilder ().setIdentifier (minerva));
    }

    private void visit (CompiledIdentifierExpression exp) {
        final LogicalExpIdentifier.Builder minerva = LogicalExpIdentifier.newBuilder ();
        minerva.setIdentifierField (convertStr (exp.getIdentifier ()));

        qb.addExpressions (LogicalExp.newBuilder ().setIdentifier (minerva));
    }

    private void visit (LiteralExpType exp) {
        final LogicalExpLiteral.Builder minerva = LogicalExpLiteral.newBuilder ();
        // The raw literal text is converted with its declared type, collation, charset, precision
        // and scale.
        minerva.setValue (convertDataValue (exp.getDatatype (), exp.getRawValue (), exp.getCollation (), exp.getCharset (), exp.getPrecision (), exp.getScale ()));

        qb.addExpressions (LogicalExp.newBuilder ().setLiteral (minerva));
    }

    private void visit (CompiledLiteralExpression exp) {
        final LogicalExpLiteral.Builder minerva = LogicalExpLiteral.newBuilder ();
        // Same conversion as the XML-bound literal, read from the compiled literal.
        minerva.setValue (convertDataValue (exp.getDatatype (), exp.getRawValue (), exp.getCollation (), exp.getCharset (), exp.getPrecision (), exp.getScale ()));

        qb.addExpressions (LogicalExp.newBuilder ().setLiteral (minerva));
    }

    private void visit (LookupExpType exp) {
        // The table operator is required, so a null one flags the query. The indices, schema,
        // output value and default value containers are read without checks and must exist. Null
        // entries inside the indices and schema lists are skipped. A null output or default
        // expression becomes index 0.
        final LogicalExpLookup.Builder minerva = LogicalExpLookup.newBuilder ();
        minerva.setTableOp (convertOp (exp.getLogicalOp ()));
        for (CompiledExpression e: orEmpty (exp.getIndices ().getLogicalExp ()))
            if ( null != e )
                minerva.addIndiciesExps (convertExp (e));
        for (CompiledExpression e: orEmpty (exp.getSchema ().getLogicalExp ()))
            if ( null != e )
                minerva.addSchemaExps (convertExp (e));
        minerva.setOutputValueExp (convertExp (exp.getOutputValue ().getLogicalExp ()));
        minerva.setDefaultValueExp (convertExp (exp.getDefaultValue ().getLogicalExp ()));
        // The total-domain flag is true only when the domain is TOTAL.
        minerva.setTotalDomain (convertDomain (exp.getDomain ()));
        qb.addExpressions (LogicalExp.newBuilder ().setLookup (minerva));
    }

    private void visit (CompileLookupExpression exp) {
        final LogicalExpLookup.Builder minerva = LogicalExpLookup.newBuilder ();
        // Same mapping as the XML-bound lookup, read from the compiled lookup.
        minerva.setTableOp (convertOp (exp.getLogicalOp ()));
        for (CompiledExpression e: orEmpty (exp.getIndices ().getLogicalExp ()))
            if ( null != e )
                minerva.addIndiciesExps (convertExp (e));
        for (CompiledExpression e: orEmpty (exp.getSchema ().getLogicalExp ()))
            if ( null != e )
                minerva.addSchemaExps (convertExp (e));
        minerva.setOutputValueExp (convertExp (exp.getOutputValue ().getLogicalExp ()));
        minerva.setDefaultValueExp (convertExp (exp.getDefaultValue ().getLogicalExp ()));
        minerva.setTotalDomain (convertDomain (exp.getDomain ()));
        qb.addExpressions (LogicalExp.newBuilder ().setLookup (minerva));
    }

    private void visit (OverExpType exp) {
        final LogicalExpAnalytic.Builder minerva = LogicalExpAnalytic.newBuilder ();
        // A null aggregation expression becomes index 0; partitions and order-bys keep their
        // source order.
        minerva.setAggregationExp (convertExp (exp.getFuncallExp ()));
        if (null != exp.getPartitionbys ()) {
            for (CompiledExpression partitionBy: orEmpty (exp.getPartitionbys ().getLogicalExp ()))
                minerva.addPartitionByExps (convertExp (partitionBy));
        }
        if (null != exp.getOrderbys ()) {
            for (OrderBysExpressionType ob: orEmpty (exp.getOrderbys ().getExpression ()))
                minerva.addOrderBys (OrderBy.newBuilder ()
                        .setIdentifierExp (convertExp (ob.getLogicalExp ()))
                        .setIsAscending (convertDirection (ob.getDirection ())));
        }
        final FrameType frameType = exp.getFrame ();
        if (null != frameType) {
            minerva.setFrameType (convertFrame (frameType.getType ()));
            if (null != frameType.getFrameStart ()) {
                // A frame bound is converted as a literal. An integer value is used as it is,
                // while a null integer or untyped null becomes Long.MIN_VALUE. Example: "2" gives
                // 2; "%null%" with no datatype gives Long.MIN_VALUE.
                final DataValue.Builder b = convertDataValue (frameType.getFrameStart ().getDatatype (), frameType.getFrameStart ().getValue (), null, null, null, null);
                minerva.setFrameStart (!b.getNullInteger () && !b.getNullUntyped () ? b.getValueInteger () : Long.MIN_VALUE);
            }
            if (null != frameType.getFrameEnd ()) {
                final DataValue.Builder b = convertDataValue (frameType.getFrameEnd ().getDatatype (), frameType.getFrameEnd ().getValue (), null, null, null, null);
                minerva.setFrameEnd (!b.getNullInteger () && !b.getNullUntyped () ? b.getValueInteger () : Long.MIN_VALUE);
            }
        }
        qb.addExpressions (LogicalExp.newBuilder ().setAnalytic (minerva));
    }

    private void visit (CompiledOverExpression exp) {
        final LogicalExpAnalytic.Builder minerva = LogicalExpAnalytic.newBuilder ();
        // Same mapping as the XML-bound over expression, read from the compiled form.
        minerva.setAggregationExp (convertExp (exp.getFuncallExp ()));
        if (null != exp.getPartitionbys ()) {
            for (CompiledExpression partitionBy: orEmpty (exp.getPartitionbys ().getLogicalExp ()))
                minerva.addPartitionByExps (convertExp (partitionBy));
        }
        if (null != exp.getOrderbys ()) {
            for (OrderBysExpressionType ob: orEmpty (exp.getOrderbys ().getExpression ()))
                minerva.addOrderBys (OrderBy.newBuilder ()
                        .setIdentifierExp (convertExp (ob.getLogicalExp ()))
                        .setIsAscending (convertDirection (ob.getDirection ())));
        }
        final FrameType frameType = exp.getFrame ();
        if (null != frameType) {
            minerva.setFrameType (convertFrame (frameType.getType ()));
            if (null != frameType.getFrameStart ()) {
                final DataValue.Builder b = convertDataValue (frameType.getFrameStart ().getDatatype (), frameType.getFrameStart ().getValue (), null, null, null, null);
                minerva.setFrameStart (!b.getNullInteger () && !b.getNullUntyped () ? b.getValueInteger () : Long.MIN_VALUE);
            }
            if (null != frameType.getFrameEnd ()) {
                final DataValue.Builder b = convertDataValue (frameType.getFrameEnd ().getDatatype (), frameType.getFrameEnd ().getValue (), null, null, null, null);
                minerva.setFrameEnd (!b.getNullInteger () && !b.getNullUntyped () ? b.getValueInteger () : Long.MIN_VALUE);
            }
        }
        qb.addExpressions (LogicalExp.newBuilder ().setAnalytic (minerva));
    }

    private LogicalExpAnalytic.AnalyticFrameType convertFrame (FrameTypeEnum value) {
        // A null frame type, or one not listed in the switch, maps to the unspecified frame.
        if ( null == value )
            return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_UNSPECIFICED;
        switch (value) {
            case NONE: return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_NONE;
            case ROWS: return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_ROWS;
            case RANGE: return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_RANGE;
        }
        return LogicalExpAnalytic.AnalyticFrameType.ANALYTIC_FRAME_TYPE_UNSPECIFICED;
    }


    // utilities

    private Integer convertOp(LogicalOpBase value) {
        // Inputs are required by default, so a null operator both returns 0 and flags the query.
        return convertOp(value, true);
    }

    /**
     * putIfAbsent stores 1 + op_lastIndex + the map size before insertion. Once the entry is
     * added, the size has grown by one, so op_lastIndex + size returns that same number. Example:
     * with op_lastIndex 0 and an empty map, the operator gets 1, and the next new operator gets 2.
     * An operator seen before returns its stored index and is not queued again.
     */
    private Integer convertOp(LogicalOpBase value, boolean required) {
        if ( null == value ) {
            // a missing required input op is not supported
            notSupported |= required;
            return 0;
        }
        final Integer x = op_map.putIfAbsent (value, 1 + op_lastIndex + op_map.size ());
        if ( null != x )
            return x;
        op_queue.add (value);
        return op_lastIndex + op_map.size ();
    }

    /**
     * Same numbering as convertOp, but a null expression returns 0 without flagging the query.
     */
    private Integer convertExp(CompiledExpression value) {
        if ( null == value )
            return 0; // 0 stands for an absent value
        final Integer x = exp_map.putIfAbsent (value, 1 + exp_lastIndex + exp_map.size ());
        if (null != x)
            return x;
        exp_queue.add (value);
        return exp_lastIndex + exp_map.size ();
    }

    /**
     * Same numbering scheme for relations; null returns 0.
     */
    private Integer convertRel(RelationType value) {
        if ( null == value )
            return 0; // 0 stands for an absent value
        final Integer x = rel_map.putIfAbsent (value, 1 + rel_lastIndex + rel_map.size ());
        if ( null != x )
            return x;
        rel_queue.add (value);
        return rel_lastIndex + rel_map.size ();
    }

    /**
     * Unlike operations, a string is appended to the builder immediately, so its index is its
     * 1-based list position. Example: "a" gives 1 and "b" gives 2; "a" again returns 1 and appends
     * nothing.
     */
    private Integer convertStr(String value) {
        if ( null == value || value.isEmpty () )
            return 0; // 0 stands for an absent value
        final Integer x = strings.putIfAbsent (value, 1 + strings.size ());
        if (null != x)
            return x;
        qb.addStrings (value);
        return strings.size ();
    }

    private LogicalOpJoin.JoinType convertJoinType(JoinEnum value) {
        // A null value throws NullPointerException; JoinEnum constants not listed map to
        // unspecified.
        switch (value) {
            case INNER: return LogicalOpJoin.JoinType.JOIN_TYPE_INNER_JOIN;
            case LEFT: return LogicalOpJoin.JoinType.JOIN_TYPE_LEFT_JOIN;
            case RIGHT: return LogicalOpJoin.JoinType.JOIN_TYPE_RIGHT_JOIN;
            case FULL: return LogicalOpJoin.JoinType.JOIN_TYPE_FULL_JOIN;
            case SEMI: return LogicalOpJoin.JoinType.JOIN_TYPE_SEMI_JOIN;
            default: return LogicalOpJoin.JoinType.JOIN_TYPE_UNSPECIFIED;
        }
    }

    private LogicalOpJoin.JoinConstraint convertJoinConstraint(JoinConstraintEnum value) {
        // A null value throws NullPointerException; constants not listed map to unspecified.
        switch (value) {
            case FK_PK: return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_FKPK;
            case PK_FK: return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_PKFK;
            case NONE: return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_NONE;
            default: return LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_UNSPECIFIED;
        }
    }

    private LogicalOpTopN.SortUnits convertUnits(SortUnitsEnum value) {
        // A null value throws NullPointerException; constants not listed map to unspecified.
        switch (value) {
            case RECORDS: return LogicalOpTopN.SortUnits.SORT_UNITS_RECORDS;
            case PERCENT: return LogicalOpTopN.SortUnits.SORT_UNITS_PERCENT;
            case SAMPLE_RECORDS: return LogicalOpTopN.SortUnits.SORT_UNITS_SAMPLE_RECORDS;
            case SAMPLE_PERCENT: return LogicalOpTopN.SortUnits.SORT_UNITS_SAMPLE_PERCENT;
            default: return LogicalOpTopN.SortUnits.SORT_UNITS_UNSPECIFIED;
        }
    }

    private boolean convertDirection(OrderByDirectionEnum value) {
        // Only ASC gives true, so a missing direction sorts descending.
        return value == OrderByDirectionEnum.ASC;
    }

    private boolean convertDomain(DomainTypeEnum value) {
        return value == DomainTypeEnum.SEPARATE;
    }

    private boolean convertDomain(ExpDomainTypeEnum value) {
        return value == ExpDomainTypeEnum.TOTAL;
    }

    private boolean convertShape(ShapeTypeEnum value) {
        // default shape is scalar
        return value == ShapeTypeEnum.AGGREGATE;
    }

    private int convertSchemaDomain(FieldTypeT.Type value) {
        // unknown or missing names map to 0
        if ( null != value )
            switch (value.getName ()) {
                case "null":    return 1;
                case "top":     return 127;
                case "nonnull": return 126;
            }
        return 0;
    }

    // Literal Types
    private DataValue.Builder convertDataValue (final DataTypeEncodingsEnum type, String value, final String collation, final Integer charset, final Integer precision, final Integer scale) {
        // Surrounding whitespace is trimmed first. A blank value or "%null%" becomes a null flag
        // of the declared type, and a missing type gives an untyped null. A TUPLE or unlisted type
        // throws.
        if ( null != value )
            value = value.trim ();
        if (null == value || value.isEmpty () || value.equals ("%null%")) {
            final DataTypeEncodingsEnum nullType;
            if (null == type)
                nullType = DataTypeEncodingsEnum.UNKNOWN;
            else
                nullType = type;
            switch (nullType) {
                case UNKNOWN:   return DataValue.newBuilder ().setNullUntyped (true);
                case BOOLEAN:   return DataValue.newBuilder ().setNullBool (true);
                case DATETIME:  return DataValue.newBuilder ().setNullDatetime (true);
                case DATE:      return DataValue.newBuilder ().setNullDate (true);
                case INTEGER:   return DataValue.newBuilder ().setNullInteger (true);
                case REAL:      return DataValue.newBuilder ().setNullReal (true);
                case STRING:    return DataValue.newBuilder ().setNullString (true);
                case SPATIAL:   return DataValue.newBuilder ().setNullSpatial (true);
                case TUPLE:
                    throw new RuntimeException ("Tuple data type not supported");
                default:
                    throw new RuntimeException ("unknown Data Type");
            }
        }
        final DataTypeEncodingsEnum valueType;
        // Without a declared type, the first character decides. A quote means string and '#' means
        // date. A digit or '-' means real if a '.' appears anywhere, otherwise integer. Anything
        // else is boolean. Examples: "-3.5" is real, "42" is integer, "TRUE" is boolean.
        if (null != type)
            valueType = type;
        else switch (value.charAt (0)) {
                case '"':
                    valueType = DataTypeEncodingsEnum.STRING;
                    break;
                case '#':
                    valueType = DataTypeEncodingsEnum.DATE;
                    break;
                case '-':  // negative integer or real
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
                    valueType = (0 <= value.indexOf ('.')) ? DataTypeEncodingsEnum.REAL : DataTypeEncodingsEnum.INTEGER;
                    break;
                default:
                    valueType = DataTypeEncodingsEnum.BOOLEAN;
                    break;
            }
        switch (valueType) {
            // Boolean.parseBoolean returns true only for "true" in any case, so "yes" becomes
            // false. Integer.parseInt throws NumberFormatException for text outside int range,
            // such as "3000000000".
            case BOOLEAN:   return DataValue.newBuilder ().setValueBool (Boolean.parseBoolean (value));
            case DATETIME:  return DataValue.newBuilder ().setValueDatetime (parseDateTime (value, false));
            case DATE:      return DataValue.newBuilder ().setValueDate (parseDateTime (value, true));
            case INTEGER:   return DataValue.newBuilder ().setValueInteger (Integer.parseInt (value));
            case REAL:
                // Precision and scale are stored plus one so that 0 means absent: precision 10 is
                // written as 11, and a null precision as 0.
                return DataValue.newBuilder ().
                        setValueReal (DataValue.Real.newBuilder ().
                                setValue (Double.parseDouble (value)).
                                setPrecision (1 + (null != precision ? precision : -1)).
                                setScale (1 + (null != scale ? scale : -1))
                        );
            case STRING:
                // The surrounding quotes are removed and escapes decoded before the text is
                // interned, so the stored value is the unescaped text.
                final DataValue.String.Builder sb = DataValue.String.newBuilder ().
                        setValueStr (convertStr (UnquoteDelimitedText (value)));
                // A collation is kept only when given and not "LROOT", and the charset is written
                // only together with a kept collation.
                if ( null != collation && ! collation.equals ("LROOT") ) {
                    sb.setCollationName (convertStr (collation));
                    if (null != charset)
                        sb.setCharset (charset);
                }
                return DataValue.newBuilder ().setValueString (sb);

            case SPATIAL:
                // A spatial value flags the query and is written as a builder whose null-spatial
                // flag is false, with no value.
                notSupported = true;
                return DataValue.newBuilder ().
                    setNullSpatial (false);
            case TUPLE:
                notSupported = true;
                throw new RuntimeException ("Tuple data value not supported");
            default:
                notSupported = true;
                throw new RuntimeException ("unknown DataType");
        }
    }

    /**
     * Accepts "#YYYY-MM-DD hh:mm:ss.fffff#" or a time-only "#hh:mm:ss#". Digits accumulate in x,
     * and each separator, as well as the closing '#', stores x into the next slot of parts. The
     * result is the day number times 864,000,000 plus the time of day, counted in ticks of 1/10000
     * second.
     */
    public long parseDateTime (String value, final boolean dateOnly) {
        int[] parts = {0,0,0,0,0,0,0};  // YYYY MM DD hh mm ss ffff
        boolean durationOnly=false;
        int x=0;
        int part = 0;
        int len = value.length();
        int count = 0;
        // check leading and trailing hash
        if (value.length() < 2 || '#' != value.charAt (0) || '#' != value.charAt (len - 1))
            throw new RuntimeException("parsing DateTime error: expecting leading and trailing #");

        // for each integer
        for (int i=1; i < len; i++) {
            // The loop runs through the closing '#', and that character is what stores the last
            // number.
            final int y = value.charAt (i);
            // if digit
            if (0x30 <= y && y <= 0x39) {
                int z=10*x+(y-0x30);
                // if signed integer overflow
                if (z < x)
                    throw new RuntimeException("parsing DateTime error: integer overflow");

                x = z;
                count++;
                // else not digit
            } else {
                // if there is no value preceding separator
                if (count == 0)
                    throw new RuntimeException("parsing DateTime error: missing value between separators");

                // if date separator in time part
                if (y == 0x2D) {  // '-'
                    if (3 <= part)
                        throw new RuntimeException("parsing DateTime error: date separator in time parts");

                    // else if start of time part
                } else if (y == 0x3A) {  //':'
                    // A ':' before any date part means a time-only value. The date slots are
                    // filled with 1899-12-30 and filling continues at the hour slot. Example:
                    // "#12:30:00#" leaves 12, 30 and 0 in slots 3 to 5.
                    if (part == 0) {
                        // hack DateTime alike time offset and duration
                        durationOnly = true;
                        parts[0] = 1899;
                        parts[1] = 12;
                        parts[2] = 30;
                        part = 3;
                    }
                    if (part == 1)
                        throw new RuntimeException("parsing DateTime error: expecting months value");
                    if (part == 2)
                        throw new RuntimeException("parsing DateTime error: expecting days value");
                    // else if unexpected start of time part
                } else if (y == 0x20) {  // ' '
                    // A space may only follow the day, which is slot 2.
                    if (2 != part)
                        throw new RuntimeException("parsing DateTime error: unexpected start of time part");
                    // else if unexpected start of fractional second
                } else if (y == 0x2E) {  // '.'
                    // A '.' may only follow the seconds, which is slot 5.
                    if (5 != part)
                        throw new RuntimeException("parsing DateTime error: unexpected start of fractional second");
                    // else if unexpected #
                } else if (y == 0x23 && i + 1 < len) {   // '#'
                    throw new RuntimeException("parsing DateTime error: unexpected #");
                }
                // if too many parts
                if (6 < part)
                    throw new RuntimeException ("parsing DateTime error: too many parts");

                // else if fractional second
                if (6 == part) {
                    // truncate to five digits
                    for (; 5 < count; count--) {
                        // Digits beyond five are dropped before scaling. Four digits are kept as
                        // they are; fewer are padded and five are rounded, giving ten-thousandths
                        // of a second. Examples: "5" gives 5000, "12" gives 1200, "123" gives
                        // 1230, "12345" gives 1235, and "1234567" is cut to 12345 and then gives
                        // 1235.
                        x /= 10;
                    }
                    // scale
                    switch (count) {
                        case 3:
                            x *= 10;
                            break;
                        case 2:
                            x *= 100;
                            break;
                        case 1:
                            x *= 1000;
                            break;
                        case 5:
                            x += 5;
                            x /= 10;
                            break;
                    }
                }
                // Each separator stores the accumulated number and resets the digit count for the
                // next slot.
                parts[part++] = x;
                x = 0;
                count = 0;
            }
        }
        int fraction = 0;
        // if earlier than year 400
        if (!durationOnly && parts[0] < 400)
            throw new RuntimeException("parsing DateTime error: dates earlier than 400-01-01 not supported");

        // nominal to actual normalization: overflowing hours, minutes and seconds carry into the fraction
        if (23 < parts[3]) {
            // Example: 25 hours keeps 23 in the hour slot and adds 2 × 36,000,000 = 72,000,000
            // ticks to the fraction, so the total time is unchanged.
            fraction += 3600 * 10000 * (parts[3] - 23);
            parts[3] = 23;
        }

        if (59 < parts[4]) {
            fraction += 60 * 10000 * (parts[4] - 59);
            parts[4] = 59;
        }

        if (59 < parts[5]) {
            fraction += 10000 * (parts[5] - 59);
            parts[5] = 59;
        }

        // The day number is scaled to ticks, and the time of day, including any carried overflow,
        // is added.
        final long ticks = gregorianDate (parts[0],parts[1],parts[2]);
        final long time  = duration(0,parts[3],parts[4],parts[5],parts[6]+fraction);
        long dt = ticks * (24*60*60) * 10000L + time;
        // Date-only results drop the time by dividing and multiplying by the 864,000,000 ticks in
        // a day. Example: noon on a day becomes midnight of that day.
        if (dateOnly)
            dt = (dt / (24L*60*60*10000L)) * (24*60*60) * 10000L;
        return dt;
    }

    /**
     * Builds a Julian-style day number counted from midnight. Trace for 2000-01-01: the month
     * becomes 13 and the year 1999, giving A=19, B=4 and C=-13. Then E=(int)(365.25×6715)=2452653
     * and F=(int)(30.6001×14)=428. The sum -13+1+2452653+428-1524.5 = 2451544.5 truncates to
     * 2451544.
     */
    private long gregorianDate(int yyyy, int mm, int dd) {
        // Julian Day Number, based on midnight rather than noon

        // year +/- account for no year zero
        if (yyyy < 0)
            yyyy++;

        // month January or February, treat as 13th or 14th month
        if (mm < 3) {
            mm += 12;
            yyyy--;
        }

        // Gregorian corrections
        final int A = yyyy / 100;
        final int B = A / 4;
        final int C = 2 - A + B;

        final int E = (int)(365.25 * (yyyy + 4716));
        final int F = (int)(30.6001 * (mm + 1));
        // Subtracting 1524.5 and casting drops the half day, which gives a midnight-based day
        // number.
        final long ticks = (long)(C + dd + E + F - 1524.5);
        return ticks;
    }

    /**
     * The sign is taken from whichever components are negative, and the magnitudes are combined as
     * ((dd×24+hh)×60+mm)×60+ss, then scaled to ticks, with ff added. Example: 1h 2m 3s with ff
     * 5000 gives 3723 × 10000 + 5000 = 37,235,000.
     */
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


    /**
     * The first and last characters are stripped before the rest is unescaped, so a value shorter
     * than two characters is rejected.
     */
    String UnquoteDelimitedText(String value) {
        if ( value.length () < 2)
            throw new RuntimeException("0x7FC58F4E expected quoted value");
        if ( value.charAt (0) != '"' &&  value.charAt (value.length () - 1) != '"')
            throw new RuntimeException("0x7FC58F4F expecting quoted value");
        final String s = value.substring (1, value.length () - 1);
        return unescapeString (s);
    }

    /**
     * A backslash followed by any character other than 'x' yields that character. "\x" followed by
     * hex digits and ';' yields the character with that code, and a code of 0 yields nothing.
     * Example: a\x41;b gives aAb. Text without a backslash is returned unchanged.
     */
    String unescapeString(String value) {
        int i;
        int index = value.indexOf("\\");
        if (index < 0)
            return value;

        int state = 0;
        int hexValue = 0;
        final StringBuilder builder = new StringBuilder ();
        for (i=0; i < value.length (); i++) {
            final char c = value.charAt(i);
            switch (state) {
                case 0: // nominal state
                    if ('\\' == c) {
                        state = 1;
                        continue;
                    }
                    builder.append(c);
                    continue;
                case 1: // single-slash state
                    if ('x' == c) {
                        state = 2;
                        continue;
                    }

                    builder.append(c);
                    state = 0;
                    continue;
                case 2: // hexbyte state
                    // index still points behind i only on the first character of an escape, so the
                    // ';' ending the escape is searched once per escape.
                    if (index < i) {
                        index = value.indexOf(';', i);
                        if (index < 0) {
                            builder.append(c);
                            state = 0;
                        }
                    }

                    switch (c) {
                        case ';': // hexvalue is complete
                            if (0 != hexValue)
                                builder.append((char)hexValue);
                            hexValue = 0;
                            state = 0;
                            continue;
                        case '0': case '1': case '2': case '3': case '4':
                        case '5': case '6': case '7': case '8': case '9':
                            hexValue = (hexValue << 4) + (c - '0');
                            continue;
                        case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                            hexValue = (hexValue << 4) + (c - 'a' + 10);
                            continue;
                        case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                            hexValue = (hexValue << 4) + (c - 'A' + 10);
                            continue;
                        default:
                            // A character that is not a hex digit abandons the escape: the loop
                            // jumps to the ';' found earlier and resumes after it, and the partial
                            // code is discarded.
                            i = Math.max(i, index);
                            hexValue = 0;
                            state = 0;
                            continue;
                    }
                default:
                    break;
            }
        }

        String unescapedString = builder.toString();
        return unescapedString;
    }

    private static <T> List<T> orEmpty (final List<T> list) {
        // Lets loops run over lists that may be null; a null list yields a new empty list that is
        // not linked to the source object.
        return null != list ? list : new ArrayList<> ();
    }

    // inverse dateTime conversions
    public static String dateTime (final long dt) {
        // Formats ticks as "#date time#" followed by the raw tick value.
        return dateTimeInternal (dt, false, false);
    }

    public static String date (final long dt) {
        // Formats only the date part, followed by the raw tick value.
        return dateTimeInternal (dt, true, false);
    }

    public static String xmlDateTime (final long dt) {
        // Formats date and time with milliseconds and no trailing tick value.
        return dateTimeInternal (dt, false, true);
    }

    public static String xmlDate (final long dt) {
        // Goes through the date-only branch, whose format is the same as date().
        return dateTimeInternal (dt, true, true);
    }

    private static String dateTimeInternal (final long dt, final boolean onlyDate, final boolean xmlOutput) {
        // The day number is ticks divided by 864,000,000, and the date is recovered by inverting
        // the day-number formula. Trace for 2000-01-01 12:00: Z becomes 2451545, W=15, X=3,
        // A=2451558 and B=2453082. Then C=6715, D=2452653, E=14 and F=428, so dd=1, mm=13-12=1 and
        // yyyy=6715-4715=2000.
        if (dt < minGregorianDate || maxGregorianDate < dt)
            return "%null%";
        // Convert day number to day, month, year
        // using JDN based on midnight day

        // day number
        long Z = dt / (24L*60*60*10000);
        // date from JDN
        Z += 1;
        long W = (long) ((Z - 1867216.25) / 36524.25);
        long X = W / 4;
        long A = Z + 1 + W - X;
        long B = A + 1524;
        long C = (long) ((B - 122.1) / 365.25);
        long D = (long) (365.25 * C);
        long E = (long) ((B - D) / 30.6001);
        long F = (long) (30.6001 * E);
        byte dd = (byte) (B - D - F);
        byte mm =(byte) (E - 1);
        if (mm > 12)
            mm -= 12;

        long yyyy = C - 4715;
        // if March or later
        yyyy -= (2 < mm) ? 1 : 0;

        // Date-only output ignores the time of day but still appends the raw tick value.
        if ( onlyDate )
            return String.format ("#%1$4d-%2$02d-%3$02d# %4$d", yyyy, mm, dd, dt);

        // offset in day
        long r = dt;
        // if negative
        short sign = (short) ((r < 0) ? -1 : 1);
        // if negative otherwise unchanged
        r *= sign;
        // offset in fractional second
        int SSS = sign * (int) (r % 10000);
        r /= 10000;
        // offset in second
        int SS = sign * (int) (r % 60);
        r /= 60;
        // offset in minute
        int MM = sign * (int) (r % 60);
        r /= 60;
        // offset in hour
        int HH = sign * (int) (r % 24);
        r /= 24;
        // offset in day

        // if date offset from 1899-12-30
        if (yyyy == 1899 && mm == 12 && dd == 30)
            return xmlOutput ?
                String.format ("#%1$02d:%2$02d:%3$02d.%4$03d#", HH, MM, SS, SSS / 10) :
                String.format ("#%1$02d:%2$02d:%3$02d.%4$04d# %5$d", HH, MM, SS, SSS, dt);

        // The XML form shows milliseconds (ten-thousandths divided by 10) and omits the tick
        // value. The plain form shows all four fraction digits and then the raw tick value.
        return xmlOutput ?
            String.format ("#%1$d-%2$02d-%3$02d %4$02d:%5$02d:%6$02d.%7$03d#", yyyy, mm, dd, HH, MM, SS, SSS / 10) :
            String.format ("#%1$d-%2$02d-%3$02d %4$02d:%5$02d:%6$02d.%7$04d# %8$d", yyyy, mm, dd, HH, MM, SS, SSS, dt);
    }

}
