/*
 * Builds logical-model entities in memory over a CSV-backed physical entity and passes them to
 * LogicalModelAqlCompiler. Expressions are compiled with ExpressionCompiler against a type
 * environment that holds each input field with its datatype. The compiled expressions are then
 * attached to calculated fields, filters and aggregations. The first test chains an input, a
 * filter, a calculation and a SUM by city, and checks both the marshalled AQL XML text and the
 * protobuf query. The other two tests use the orders and calculation helpers: one checks that
 * compiling a materialized entity marks the calculation under its mapped field as seen, and one
 * checks that SPLIT with a column index compiles.
 */
package com.vallalor.loom.lang.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.protobuf.ByteString;
import com.vallalor.loom.common.collections.IdentityHashSet;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.minerva.lqprotobuf.Query;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LogicalModelAqlCompilerTest {

    /** orders.csv (id, city, amount), keep amount > 10, add [amount] * 2, then SUM(amount) by city. */
    @Test
    void compilesCsvInputFilterCalculationAndAggregateToXmlAndProtobuf() throws Exception {
        // The connection name "textscan.orders" is what later appears as the relationOp connection
        // attribute and in the protobuf strings.
        Connection connection = new Connection(false, "textscan.orders", "c1", "orders",
            Map.of("class", "textscan", "filename", "orders.csv", "directory", "/data"));
        // The table relation name "[orders#csv]" becomes the relationOp name; the three fields are
        // id (integer), city (string) and amount (real).
        PhysicalEntity input = new PhysicalEntityBuilder().setName("orders")
            .setPhysicalModel(new PhysicalModel(connection, new TableRelation("orders", "[orders#csv]", null)))
            .addField("id", PhysicalField.builder().setName("id").setDatatype("integer").build())
            .addField("city", PhysicalField.builder().setName("city").setDatatype("string").build())
            .addField("amount", PhysicalField.builder().setName("amount").setDatatype("real").build())
            .build();

        // The default function set supplies SUM, > and *, which the three expressions below use.
        ExpressionCompiler compiler = new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"));
        OutputEndpoint endpoint = OutputEndpoint.of("clean");
        TypeEnvironment fields = new TypeEnvironment(false);
        // Registers every input field under its own name and datatype, so that [amount] resolves
        // while the expressions are type-checked.
        for (LogicalField field : input.getFields().values()) {
            fields.addNewType(new FieldType(field.getName(), null, TypeRestrictions.type(field.getDatatype(), null), null, endpoint, null));
        }
        // All three expressions are compiled against the input's fields; the filter and
        // calculation are Scalar, while SUM is compiled as Agg for use as a measure.
        CompiledExpression twice = compiler.compileExpression("[amount] * 2", new NodeProperty("clean", "/expression"),
            new ClosedOperationTypeProvider(endpoint, fields), ExpressionType.Scalar, new ArrayList<>());
        CompiledExpression over10 = compiler.compileExpression("[amount] > 10", new NodeProperty("clean", "/filter"),
            new ClosedOperationTypeProvider(endpoint, fields), ExpressionType.Scalar, new ArrayList<>());
        CompiledExpression sum = compiler.compileExpression("SUM([amount])", new NodeProperty("agg", "/measure"),
            new ClosedOperationTypeProvider(endpoint, fields), ExpressionType.Agg, new ArrayList<>());

        // Extends the input with the calculated field "twice" and the filter [amount] > 10, so
        // this entity keeps every input field.
        CalculatedEntity clean = new CalculatedEntityBuilder(input)
            .addField("twice", CalculatedField.builder().setName("twice").setDatatype("real")
                .setCompiledExpression(twice).setLookupFields(input.getFields()).build())
            .addFilter(new UserFilter("clean", over10, "[amount] > 10", input.getFields()))
            .build();
        // The measure looks up clean's fields, through which amount is carried from the input.
        CalculatedField total = CalculatedField.builder().setName("total").setDatatype("real")
            .setCompiledExpression(sum).setLookupFields(clean.getFields()).build();
        // The same city object serves as both the group-by key and an output field of the
        // aggregate.
        LogicalField city = clean.getFields().get("city");
        // Stacks the aggregate on clean, which makes the compiled query nest input, filter and
        // calculation, then aggregation.
        Entity aggregate = new CalculatedEntityBuilder().setName("agg").setUnderlyingEntity(clean)
            .addField("city", city).addField("total", total)
            .setAggregation(new Aggregation(ImmutableList.of(city), ImmutableList.of(total)))
            .build();

        JAXBElement<LogicalQueryType> xml = LogicalModelAqlCompiler.generateAqlXml(aggregate, null,
            new LogicalQueryCompilationContext(), "session");
        StringWriter text = new StringWriter();
        // The query is marshalled to text so that the assertions below can search substrings;
        // element order matters for the [city] then [total] check.
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(xml, text);
        String aql = text.toString();
        assertTrue(aql.contains("<field>[city]</field><field>[total]</field>"), aql);
        assertTrue(aql.contains("<aggregateOp"), aql);
        assertTrue(aql.contains("function=\"SUM\""), aql);
        assertTrue(aql.contains("<selectOp"), aql);
        // The > function appears escaped as &gt; inside the XML attribute value.
        assertTrue(aql.contains("function=\"&gt;\""), aql);
        // The calculation becomes a binding named [twice] whose expression is a call of the *
        // function.
        assertTrue(aql.contains("<binding name=\"[twice]\"><funcallExp function=\"*\""), aql);
        assertTrue(aql.contains("<relationOp connection=\"textscan.orders\" name=\"[orders#csv]\""), aql);

        // Compiles the same entity again with a fresh context, this time into a protobuf query.
        ByteString protobuf = LogicalModelAqlCompiler.generateAqlProtobuf(aggregate, null,
            new LogicalQueryCompilationContext(), "session");
        assertNotNull(protobuf);
        Query query = Query.parseFrom(protobuf);
        // The two selected fields are city and total, matching the aggregate's output.
        assertEquals(2, query.getSelectFieldNamesCount());
        // String values such as the field names, the function name and the connection name are
        // held in the query's strings list.
        assertTrue(query.getStringsList().containsAll(ImmutableList.of("[city]", "[total]", "SUM", "textscan.orders")));
        assertTrue(query.getOperationsList().stream().anyMatch(op -> op.hasAggregate()));
        assertTrue(query.getOperationsList().stream().anyMatch(op -> op.hasSelect()));
    }

    /**
     * Builds the same CSV-backed orders entity as the first test, for reuse by the tests below.
     */
    private static PhysicalEntity orders() {
        Connection connection = new Connection(false, "textscan.orders", "c1", "orders",
            Map.of("class", "textscan", "filename", "orders.csv", "directory", "/data"));
        return new PhysicalEntityBuilder().setName("orders")
            .setPhysicalModel(new PhysicalModel(connection, new TableRelation("orders", "[orders#csv]", null)))
            .addField("id", PhysicalField.builder().setName("id").setDatatype("integer").build())
            .addField("city", PhysicalField.builder().setName("city").setDatatype("string").build())
            .addField("amount", PhysicalField.builder().setName("amount").setDatatype("real").build())
            .build();
    }

    /**
     * Compiles one Scalar expression against the given entity's fields and wraps it as a
     * calculated field that looks up those fields. The endpoint is always "clean", whatever the
     * entity is.
     */
    private static CalculatedField calculation(ImmutableListMultimap<String, ExpressionFunction> functions, Entity input,
                                               String name, String datatype, String expression) throws Exception {
        OutputEndpoint endpoint = OutputEndpoint.of("clean");
        TypeEnvironment fields = new TypeEnvironment(false);
        for (LogicalField field : input.getFields().values()) {
            fields.addNewType(new FieldType(field.getName(), null, TypeRestrictions.type(field.getDatatype(), null), null, endpoint, null));
        }
        CompiledExpression compiled = new ExpressionCompiler(functions).compileExpression(expression,
            new NodeProperty("clean", "/expression"), new ClosedOperationTypeProvider(endpoint, fields), ExpressionType.Scalar, new ArrayList<>());
        return CalculatedField.builder().setName(name).setDatatype(datatype)
            .setCompiledExpression(compiled).setLookupFields(input.getFields()).build();
    }

    /** A materialized field mapped onto [amount] * 2 marks that calculation seen, so it is not computed again above. */
    @Test
    void materializedEntityMarksTheFieldsUnderItsMappedFieldsSeen() throws Exception {
        PhysicalEntity input = orders();
        CalculatedField twice = calculation(FederatedFunctionLoader.loadFunctions("default-functions"), input, "twice", "real", "[amount] * 2");
        // The materialized entity exposes "twice" as a field mapped onto the calculation rather
        // than as the calculation itself.
        Entity materialized = new MaterializedEntityBuilder(input).addField("twice", new MappedField("twice", twice)).build();

        // An identity set matches by reference, so the check below passes only if the exact twice
        // object was marked.
        IdentityHashSet<LogicalField> seen = new IdentityHashSet<>();
        // Only the seen set is inspected afterwards; the compiled result itself is not checked.
        new LogicalModelAqlCompiler(new LogicalQueryCompilationContext()).compileEntity(materialized, seen, "session", false);
        assertTrue(seen.contains(twice));
    }

    /** SPLIT whose index is a column, not a literal, compiles unchanged. */
    @Test
    void splitWithAComputedIndexCompilesUnchanged() throws Exception {
        PhysicalEntity input = orders();
        // Adds a SPLIT entry whose third parameter is an int alongside the default functions, so
        // SPLIT([city], " ", [id]) type-checks with the integer column [id] as the index.
        ImmutableListMultimap<String, ExpressionFunction> functions = ImmutableListMultimap.<String, ExpressionFunction>builder()
            .putAll(FederatedFunctionLoader.loadFunctions("default-functions"))
            .put("SPLIT", new ExpressionFunction("SPLIT", "string", "str", List.of("str", "str", "int"), false, false, false, false))
            .build();
        Entity split = new CalculatedEntityBuilder(input)
            .addField("part", calculation(functions, input, "part", "string", "SPLIT([city], \" \", [id])"))
            .build();

        StringWriter text = new StringWriter();
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(
            LogicalModelAqlCompiler.generateAqlXml(split, null, new LogicalQueryCompilationContext(), "session"), text);
        // The binding [part] still calls SPLIT with its arguments, showing that a non-literal
        // index is compiled as an ordinary function call.
        assertTrue(text.toString().contains("<binding name=\"[part]\"><funcallExp function=\"SPLIT\""), text.toString());
    }
}
