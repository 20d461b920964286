/*
 * Round-trips a compiled expression and a logical query through JaxbSerializer and
 * JaxbDeserializer, then checks that serializing the read-back object gives the same XML as the
 * first pass. The query is then converted with LogicalQueryProtobuf, and the resulting Query
 * message is walked field by field. That message keeps strings, expressions, operations and
 * relations in flat lists, and other fields refer to them by one-based index, which is why every
 * lookup below subtracts one.
 */
package com.elverel.expressions.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.AggregateType;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.minerva.lqprotobuf.LogicalExp;
import com.vallalor.minerva.lqprotobuf.LogicalOp;
import com.vallalor.minerva.lqprotobuf.LogicalOpRelation;
import com.vallalor.minerva.lqprotobuf.Query;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class SerializationTest {

    /**
     * QUERY nests a select over an aggregate over a select over a table relation: SUM of [sales]
     * as [total], grouped by [region], filtered by [sales] > 10, read from the orders table. The >
     * operator is written as &gt; inside its XML attribute.
     */
    static final String QUERY = "<logical-query>"
        + "<selects><field>[total]</field><field>[region]</field></selects>"
        + "<aggregateOp class=\"logical-operator\">"
        + "<groupbys><binding name=\"[region]\"><identifierExp identifier=\"[region]\"/></binding></groupbys>"
        + "<measures><binding name=\"[total]\"><funcallExp function=\"SUM\" shape=\"aggregate\">"
        + "<identifierExp identifier=\"[sales]\"/></funcallExp></binding></measures>"
        + "<selectOp class=\"logical-operator\">"
        + "<predicate><funcallExp function=\"&gt;\" shape=\"scalar\"><identifierExp identifier=\"[sales]\"/>"
        + "<literalExp value=\"10\" datatype=\"integer\"/></funcallExp></predicate>"
        + "<relationOp connection=\"db\" name=\"orders\"><relation type=\"table\" name=\"[orders]\"/></relationOp>"
        + "</selectOp></aggregateOp>"
        + "<query-tag query-category=\"test\"/>"
        + "</logical-query>";

    private final JaxbSerializer serializer = new JaxbSerializer();
    private final JaxbDeserializer deserializer = new JaxbDeserializer();

    @Test
    void aCompiledExpressionRoundTripsThroughXml() throws Exception {
        CompiledExpression expression = new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"))
            .contextlessCompile("CASE [r] WHEN \"a\" THEN LEN([s]) ELSE -1 END", ExpressionType.Scalar, new ArrayList<>());
        String xml = serializer.serialize(expression);
        // The xsi:type check shows the CASE expression was written under its concrete type name,
        // so the XML records which expression class it came from.
        assertTrue(xml.contains("<compiled-expression xsi:type=\"CaseExpType\""), xml);
        // The test compares serialize(deserialize(xml)) with xml rather than comparing objects, so
        // any field lost on the way back changes the second XML and fails the test.
        assertEquals(xml, serializer.serialize(deserializer.deserializeToExpression(xml)));
    }

    @Test
    void aLogicalQueryRoundTripsThroughXmlAndBecomesAProtobufQuery() throws Exception {
        LogicalQueryType query = deserializer.deserialize(QUERY);
        AggregateType aggregate = (AggregateType) query.getLogicalOp();
        assertEquals("[total]", aggregate.getMeasures().getBinding().get(0).getName());
        String xml = serializer.serialize(query);
        // Same round trip for the query object model, starting from the XML the serializer wrote,
        // not from QUERY.
        assertEquals(xml, serializer.serialize(deserializer.deserialize(xml)));

        LogicalQueryProtobuf protobuf = new LogicalQueryProtobuf();
        // serialize returns bytes that Query.parseFrom reads, so the protobuf form is checked as a
        // real wire message.
        Query message = Query.parseFrom(protobuf.serialize(query));
        // supported() is checked after serialize, once this query has gone through the conversion.
        assertTrue(protobuf.supported());
        // Operation references are one-based too: the value 1 names operations(0), the aggregate,
        // as the top operation of the query.
        assertEquals(1, message.getLogicalQueryOp());
        // The first selected field holds a string index; that index minus one finds "[total]" in
        // the string list.
        assertEquals("[total]", message.getStrings(message.getSelectFieldNames(0) - 1));
        // The aggregate's input 2 is operations(1), the select, and the select's input 3 is
        // operations(2), the relation, so operations are listed top-down in the order the XML
        // nests them.
        assertEquals(2, message.getOperations(0).getAggregate().getInputOp());
        LogicalOp select = message.getOperations(1);
        assertEquals(3, select.getSelect().getInputOp());
        // The predicate's expression index minus one picks the > call from the expression list.
        // Its second argument, at index 1, points at the literal 10.
        LogicalExp predicate = message.getExpressions(select.getSelect().getPredicateExp() - 1);
        assertEquals(">", message.getStrings(predicate.getFunction().getFunctionName() - 1));
        assertEquals(10, message.getExpressions(predicate.getFunction().getArgumentExps(1) - 1)
            .getLiteral().getValue().getValueInteger());
        // The relation operation holds its table name "orders" as a string index. Its relation
        // kind points into the relations list, whose table entry names "[orders]".
        LogicalOpRelation relation = message.getOperations(2).getRelation();
        assertEquals("orders", message.getStrings(relation.getTableName() - 1));
        assertEquals("[orders]", message.getStrings(
            message.getRelations(relation.getRelationKind() - 1).getTable().getRelationName() - 1));
    }
}
