/*
 * Compiles transform nodes (aggregate, rename, relative date filter, union, join and unpivot) over
 * in-memory textscan tables. Each test checks the frontend output types as well as the backend
 * entity and its AQL. Nodes are parsed from JSON and a compiler is created through the registry
 * factory. compile runs the frontend over type environments derived from each input entity, then
 * the backend over logical models of the same entities under the same namespaces. The backend step
 * is skipped when the frontend reported any error, so error cases can inspect only the frontend
 * results. Some tests call static helpers of the compilers directly to pin the exact expression
 * text they produce.
 */
package com.vallalor.loom.lang.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;
import com.vallalor.loom.lang.backend.LogicalQueryCompilationContext;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.CompiledJoinCondition;
import com.vallalor.loom.lang.operationHelpers.JoinConditionsBackendCompilerHelpers;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;

import jakarta.xml.bind.JAXBContext;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/** The transform nodes compiled over small input entities, through the registered compilers. */
class TransformNodeCompilersTest {

    /**
     * One expression compiler loaded with the default function set is shared by every test, both
     * for creating node compilers and for compiling join conditions.
     */
    private static final ExpressionCompiler COMPILER = compiler();

    private static ExpressionCompiler compiler() {
        try {
            // Loading can throw a checked exception, which a static field initializer can't
            // propagate, so it is rethrown as an unchecked one.
            return new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** orders.csv of one table: the given fields (name, loom type). */
    static Entity table(String name, String... fieldsAndTypes) {
        // Each table gets its own textscan connection whose file is the table name plus .csv;
        // these attributes and the [name#csv] relation reach the generated AQL.
        Connection connection = new Connection(false, "textscan." + name, name, name,
            Map.of("class", "textscan", "filename", name + ".csv", "directory", "/data"));
        PhysicalEntityBuilder builder = new PhysicalEntityBuilder().setName(name)
            .setPhysicalModel(new PhysicalModel(connection, new TableRelation(name, "[" + name + "#csv]", null)));
        // fieldsAndTypes alternates a name and a type, so the loop steps by two; an odd-length
        // array would fail reading the last name's type.
        for (int i = 0; i < fieldsAndTypes.length; i += 2) {
            builder.addField(fieldsAndTypes[i], PhysicalField.builder().setName(fieldsAndTypes[i])
                .setDatatype(fieldsAndTypes[i + 1]).build());
        }
        return builder.build();
    }

    /**
     * Builds the frontend view of an entity: one field type per logical field, carrying its
     * datatype and the entity name as endpoint, in the entity's field order.
     */
    static TypeEnvironment types(Entity entity) {
        TypeEnvironment types = new TypeEnvironment(false);
        for (LogicalField field : entity.getFields().values()) {
            types.addNewType(new FieldType(field.getName(), null, TypeRestrictions.type(field.getDatatype(), null), null,
                OutputEndpoint.of(entity.getName()), null));
        }
        return types;
    }

    /**
     * Nodes are read with the loader's shared mapper, so the nodeType value selects the concrete
     * node class.
     */
    static Node node(String json) throws Exception {
        return LoomLoader.OBJECT_MAPPER.readValue(json, Node.class);
    }

    /** The node's frontend and backend compile over the inputs (by namespace); errors collects its errors. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Compiled compile(Node node, Map<String, Entity> inputs, List<NodePropertyError> errors) throws Exception {
        // The factory picks a compiler for the node's nodeType from the static registry; raw types
        // are used because the node's structure type isn't known here.
        NodeCompiler compiler = new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories())
            .create(node, COMPILER, null, new DisplayProps(), Optional.empty());
        // Linked maps keep the caller's insertion order, which decides the order of inputs and so,
        // for a union, the order of its columns.
        Map<String, TypeEnvironment> inputTypes = new LinkedHashMap<>();
        Map<String, LogicalModel> inputModels = new LinkedHashMap<>();
        inputs.forEach((namespace, entity) -> {
            inputTypes.put(namespace, types(entity));
            inputModels.put(namespace, new LogicalModel(entity));
        });
        // The frontend appends problems to errors instead of throwing, so the caller checks the
        // list afterwards.
        FrontendResults results = compiler.frontendCompile(new FrontendCompileContext(node,
            new TypeNamespace(ParameterScope.EMPTY, inputTypes), new FlowNodeProperties(null), null, null, errors, null), null);
        // With frontend errors the backend is not run and the entity is null, which is why error
        // tests look only at outputFields.
        if (!errors.isEmpty()) {
            return new Compiled(compiler, results, null);
        }
        // The backend receives the same namespaces the frontend saw, so its inputs line up with
        // the types it typed against; the default output holds the node's entity.
        LogicalModelNamespace output = compiler.backendCompile(new LogicalModelNamespace(inputModels), results, null);
        return new Compiled(compiler, results, output.getDefault().getEntity());
    }

    /**
     * Keeps the compiler, so tests can cast it and call its helpers, the frontend results for
     * output types and node info, and the backend entity when there is one.
     */
    record Compiled(NodeCompiler<?> compiler, FrontendResults<?> results, Entity entity) {
        List<String> outputFields() {
            // Returns the names of the default output's types in their order.
            return new ArrayList<>(results.outputTypes.getDefault().getTypes().keySet());
        }
    }

    /**
     * Marshals the entity's generated AQL to XML text so tests can search it for operators,
     * bindings and literals.
     */
    static String aql(Entity entity) throws Exception {
        StringWriter text = new StringWriter();
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(
            LogicalModelAqlCompiler.generateAqlXml(entity, null, new LogicalQueryCompilationContext(), "session"), text);
        return text.toString();
    }

    @Test
    void aggregateGroupsByRenamedFieldAndSumsAndCounts() throws Exception {
        Entity orders = table("orders", "city", "string", "amount", "real", "id", "integer");
        List<NodePropertyError> errors = new ArrayList<>();
        Compiled compiled = compile(node("""
            {"nodeType": ".v1.Aggregate", "id": "agg", "name": "by city", "baseType": "transform",
             "groupByFields": [{"columnName": "city", "function": "GroupBy", "newColumnName": "town"}],
             "aggregateFields": [{"columnName": "amount", "function": "SUM", "newColumnName": "total"},
                                 {"columnName": "id", "function": "COUNT", "newColumnName": "orders"}]}"""),
            Map.of("Default", orders), errors);

        assertTrue(errors.isEmpty(), errors.toString());
        // Group-by fields come first, then the measures in listed order, each under its new name.
        assertEquals(List.of("town", "total", "orders"), compiled.outputFields());
        CalculatedEntity entity = assertInstanceOf(CalculatedEntity.class, compiled.entity());
        assertEquals(List.of("town"), entity.getAggregation().getDimensions().stream().map(LogicalField::getName).toList());
        assertEquals(List.of("total", "orders"), entity.getAggregation().getMeasures().stream().map(LogicalField::getName).toList());
        // SUM keeps the real type of amount, while COUNT yields an integer.
        assertEquals("real", entity.getFields().get("total").getDatatype());
        assertEquals("integer", entity.getFields().get("orders").getDatatype());
        String aql = aql(entity);
        assertTrue(aql.contains("<aggregateOp"), aql);
        assertTrue(aql.contains("function=\"SUM\""), aql);
        assertTrue(aql.contains("function=\"COUNT\""), aql);
        // The renamed group field is bound to an identifier of its source field.
        assertTrue(aql.contains("<binding name=\"[town]\"><identifierExp"), aql);
        // Field dependencies are the source columns the node reads, not the renamed outputs.
        assertEquals(java.util.Set.of("city", "amount", "id"),
            ((AggregateCompiler) compiled.compiler()).getFieldDependencies((AggregateCompiler.InternalStructure) compiled.results().nodeInfo));
    }

    @Test
    void renameToTheNameOfAnotherColumnIsAnErrorAndKeepsBothColumns() throws Exception {
        // town already exists, so renaming city to town would give two columns the same name.
        Entity orders = table("orders", "city", "string", "town", "string", "amount", "real");
        List<NodePropertyError> errors = new ArrayList<>();
        Compiled compiled = compile(node("""
            {"nodeType": ".v1.RenameColumn", "id": "r1", "name": "rename", "baseType": "transform",
             "columnName": "city", "rename": "town"}"""),
            Map.of("Default", orders), errors);

        assertEquals(1, errors.size(), errors.toString());
        // The error points at the node's rename property.
        assertEquals("/rename", errors.get(0).getProperty());
        // The rename is not applied, so both columns are kept in their original order.
        assertEquals(List.of("city", "town", "amount"), compiled.outputFields());
    }

    @Test
    void aggregateReportsMissingGroupByFieldAndWritesPercentiles() throws Exception {
        List<NodePropertyError> errors = new ArrayList<>();
        // region is not in the input, which holds only amount.
        Compiled compiled = compile(node("""
            {"nodeType": ".v1.Aggregate", "id": "agg", "name": "by region", "baseType": "transform",
             "groupByFields": [{"columnName": "region", "function": "GroupBy"}],
             "aggregateFields": [{"columnName": "amount", "function": "SUM"}]}"""),
            Map.of("Default", table("orders", "amount", "real")), errors);
        assertEquals(1, errors.size());
        assertInstanceOf(NoFieldInputException.class, errors.get(0));
        // The property path indexes the group-by list, here its first entry.
        assertEquals("/groupByFields/0", errors.get(0).getProperty());
        // The invalid group-by entry is dropped, leaving only the measure, which keeps its source
        // name because no new name is given.
        assertEquals(List.of("amount"), compiled.outputFields());

        // PCT25 becomes a PERCENTILE call with 0.25 as its fraction.
        assertEquals("PERCENTILE([amount], 0.25)", AggregateCompiler.generateAggregateExpression("amount", "PCT25", null, errors));
        // A closing bracket in a field name is doubled inside the brackets, and the lower-case
        // function name still maps to MEDIAN.
        assertEquals("MEDIAN([a]]b])", AggregateCompiler.generateAggregateExpression("a]b", "median", null, errors));
    }

    @Test
    void relativeDateFilterKeepsLastThreeMonthsOfTheAnchorDate() throws Exception {
        Entity orders = table("orders", "ordered", "date", "amount", "real");
        List<NodePropertyError> errors = new ArrayList<>();
        // LastNDateUnits with Month and rangeN 3 covers the anchor's month and the two months
        // before it; includeNulls adds an ISNULL branch.
        Compiled compiled = compile(node("""
            {"nodeType": ".v1.RichRelativeDateFilter", "id": "recent", "name": "recent", "baseType": "transform",
             "columnName": "ordered", "periodType": "LastNDateUnits", "dateUnit": "Month", "rangeN": 3,
             "anchorDate": "2026-12-14", "includeNulls": true}"""),
            Map.of("Default", orders), errors);

        assertTrue(errors.isEmpty(), errors.toString());
        RichRelativeDateFilterCompiler compiler = (RichRelativeDateFilterCompiler) compiled.compiler();
        RichRelativeDateFilterCompiler.InternalStructure info = (RichRelativeDateFilterCompiler.InternalStructure) compiled.results().nodeInfo;
        // The range is half-open: it starts on the first day of the month two months before the
        // anchor's month and ends before the first day of the month after it.
        assertEquals("([ordered] >= #2026-10-01# AND [ordered] < #2027-01-01#) OR ISNULL([ordered])", compiler.getExpression(info));
        // The anchor date is reported as a generated attribute alongside the expression.
        assertEquals(Map.of("anchorDate", "2026-12-14"), compiler.getGeneratedExpressionAttributes(info));
        assertEquals(List.of("ordered", "amount"), compiled.outputFields());
        CalculatedEntity entity = assertInstanceOf(CalculatedEntity.class, compiled.entity());
        // A filter keeps the columns unchanged and adds one filter to a calculated entity.
        assertEquals(1, entity.getFilters().size());
        String aql = aql(entity);
        assertTrue(aql.contains("<selectOp"), aql);
        assertTrue(aql.contains("2026-10-01"), aql);
        assertTrue(aql.contains("function=\"ISNULL\""), aql);
    }

    @Test
    void relativeDateFilterPeriodsAndMissingColumn() throws Exception {
        Map<String, String> attributes = new LinkedHashMap<>();
        // ThisDateUnit with Quarter gives the anchor's whole quarter, up to the first day of the
        // next quarter.
        assertEquals("[d] >= #2026-10-01# AND [d] < #2027-01-01#", expression("ThisDateUnit", "Quarter", null, attributes));
        // PreviousDateUnit with Year gives the whole calendar year before the anchor's year.
        assertEquals("[d] >= #2025-01-01# AND [d] < #2026-01-01#", expression("PreviousDateUnit", "Year", null, attributes));
        // NextNDateUnits starts on the anchor day itself and spans n weeks, here fourteen days.
        assertEquals("[d] >= #2026-12-14# AND [d] < #2026-12-28#", expression("NextNDateUnits", "Week", 2, attributes));
        // DateUnitToDate runs from the first of the anchor's month through the anchor day, so the
        // upper bound is the day after the anchor.
        assertEquals("[d] >= #2026-12-01# AND [d] < #2026-12-15#", expression("DateUnitToDate", "Month", null, attributes));
        // An unrecognised period type produces no expression.
        assertNull(expression("Sometime", "Month", null, attributes));

        List<NodePropertyError> errors = new ArrayList<>();
        Compiled shipped = compile(node("""
            {"nodeType": ".v1.RichRelativeDateFilter", "id": "recent", "name": "recent", "baseType": "transform",
             "columnName": "shipped", "periodType": "ThisDateUnit", "dateUnit": "Year", "anchorDate": "2026-12-14"}"""),
            Map.of("Default", table("orders", "shipped", "datetime")), errors);
        assertTrue(errors.isEmpty(), errors.toString());
        // A datetime column gets midnight timestamps on both bounds, where date columns get plain
        // dates.
        assertEquals("[shipped] >= #2026-01-01 00:00:00# AND [shipped] < #2027-01-01 00:00:00#",
            ((RichRelativeDateFilterCompiler) shipped.compiler()).getExpression(
                (RichRelativeDateFilterCompiler.InternalStructure) shipped.results().nodeInfo));

        // The errors list is reused but was empty after the last check, so the single error
        // counted below comes from this compile, where shipped is absent.
        compile(node("""
            {"nodeType": ".v1.RichRelativeDateFilter", "id": "recent", "name": "recent", "baseType": "transform",
             "columnName": "shipped", "periodType": "ThisDateUnit", "dateUnit": "Year"}"""),
            Map.of("Default", table("orders", "ordered", "date")), errors);
        assertEquals(1, errors.size());
        assertInstanceOf(NoFieldInputException.class, errors.get(0));
    }

    /**
     * Builds a filter over a column named d with a fixed anchor and calls the static generator
     * directly, without compiling the node; rangeN is added only when n is given.
     */
    private static String expression(String periodType, String unit, Integer n, Map<String, String> attributes) throws Exception {
        com.vallalor.loom.doc.fileformat.v1.RichRelativeDateFilter filter = (com.vallalor.loom.doc.fileformat.v1.RichRelativeDateFilter)
            node("{\"nodeType\": \".v1.RichRelativeDateFilter\", \"id\": \"f\", \"columnName\": \"d\", \"periodType\": \""
                + periodType + "\", \"dateUnit\": \"" + unit + "\", \"anchorDate\": \"2026-12-14\""
                + (n == null ? "" : ", \"rangeN\": " + n) + "}");
        return RichRelativeDateFilterCompiler.generateExpression(ParameterScope.EMPTY, filter, attributes);
    }

    @Test
    void unionStacksInputsFillingMissingFieldsWithNullsAndNamesTheSource() throws Exception {
        Map<String, Entity> inputs = new LinkedHashMap<>();
        // Both inputs share city, and each has one column the other lacks.
        inputs.put("north", table("north", "city", "string", "amount", "real"));
        inputs.put("south", table("south", "city", "string", "tax", "real"));
        List<NodePropertyError> errors = new ArrayList<>();
        Compiled compiled = compile(node("""
            {"nodeType": ".v1.SimpleUnion", "id": "all", "name": "all regions", "baseType": "transform",
             "includeSourceColumn": true}"""), inputs, errors);

        assertTrue(errors.isEmpty(), errors.toString());
        // Columns appear in first-seen order across the inputs, and the source column is appended
        // as Table Names.
        assertEquals(List.of("city", "amount", "tax", "Table Names"), compiled.outputFields());
        UnionEntity union = assertInstanceOf(UnionEntity.class, compiled.entity());
        assertEquals(2, union.getInputEntities().size());
        assertEquals(List.of("city", "amount", "tax", "Table Names"), List.copyOf(union.getFields().keySet()));
        String aql = aql(union);
        assertTrue(aql.contains("<unionOp"), aql);
        // Missing columns are filled with null literals, and the input's name is written as a
        // quoted string.
        assertTrue(aql.contains("%null%"), aql);
        assertTrue(aql.contains("&quot;south&quot;"), aql);

        List<NodePropertyError> mismatch = new ArrayList<>();
        Map<String, Entity> clash = new LinkedHashMap<>();
        clash.put("a", table("a", "code", "integer"));
        clash.put("b", table("b", "code", "date"));
        // Without includeSourceColumn; code is an integer in one input and a date in the other.
        compile(node("{\"nodeType\": \".v1.SimpleUnion\", \"id\": \"u\", \"baseType\": \"transform\"}"), clash, mismatch);
        assertEquals(1, mismatch.size());
        // The type clash is reported on the inputs property and names the offending field.
        assertEquals("The node setting /inputs is missing or cannot be used: code", mismatch.get(0).getMessage());
    }

    @Test
    void joinBuildsJoinedEntityRenamingClashingRightFieldsAndDroppingConditionHelpers() throws Exception {
        Entity orders = table("orders", "id", "integer", "city", "string", "amount", "real");
        Entity cities = table("cities", "city", "string", "code", "integer");
        TypeEnvironment left = types(orders);
        TypeEnvironment right = types(cities);
        OutputEndpoint endpoint = OutputEndpoint.of("j");
        List<NodePropertyError> errors = new ArrayList<>();
        // Each side's expression is compiled against only that side's types, with a property path
        // matching its place in the conditions list.
        CompiledJoinCondition byCity = new CompiledJoinCondition("[city]", COMPILER.compileExpression("[city]",
            new NodeProperty("j", "/conditions/0/leftExpression"), new ClosedOperationTypeProvider(endpoint, left),
            ExpressionType.Scalar, errors), "[city]", COMPILER.compileExpression("[city]",
            new NodeProperty("j", "/conditions/0/rightExpression"), new ClosedOperationTypeProvider(endpoint, right),
            ExpressionType.Scalar, errors), ConditionType.cEq);
        // This condition's left side is an expression rather than a plain field, so the join needs
        // a computed helper field for it.
        CompiledJoinCondition byCode = new CompiledJoinCondition("[id] + 1", COMPILER.compileExpression("[id] + 1",
            new NodeProperty("j", "/conditions/1/leftExpression"), new ClosedOperationTypeProvider(endpoint, left),
            ExpressionType.Scalar, errors), "[code]", COMPILER.compileExpression("[code]",
            new NodeProperty("j", "/conditions/1/rightExpression"), new ClosedOperationTypeProvider(endpoint, right),
            ExpressionType.Scalar, errors), ConditionType.cEq);
        assertTrue(errors.isEmpty(), errors.toString());

        Map<String, LogicalModel> inputs = new LinkedHashMap<>();
        inputs.put("Left", new LogicalModel(orders));
        inputs.put("Right", new LogicalModel(cities));
        // The map renames the right side's city to city 1 because the left side already has a
        // city.
        Entity joined = JoinConditionsBackendCompilerHelpers.createJoinedEntity("j", JoinType.LeftJoin,
            List.of(byCity, byCode), new LogicalModelNamespace(inputs), null, false, false, ImmutableMap.of("city", "city 1"));

        // The helper field of "[id] + 1" is gone from the output; the right "city" is renamed.
        assertEquals(List.of("id", "city", "amount", "city 1", "code"), List.copyOf(joined.getFields().keySet()));
        MappedField renamed = assertInstanceOf(MappedField.class, joined.getFields().get("city 1"));
        // The renamed field maps back to the right table's original city field.
        assertEquals(cities.getFields().get("city"), renamed.getOriginalField());
        String aql = aql(joined);
        assertTrue(aql.contains("<joinOp"), aql);
        assertTrue(aql.contains("join=\"left\""), aql);
        assertTrue(aql.contains("<binding name=\"[city 1]\"><identifierExp"), aql);
        // The helper expression still appears in the AQL as a plus function, even though its field
        // is absent from the output.
        assertTrue(aql.contains("function=\"+\""), aql);

        // With the second flag set to true, the joined entity gets a row limit of zero.
        Entity empty = JoinConditionsBackendCompilerHelpers.createJoinedEntity("j", JoinType.InnerJoin, List.of(byCity),
            new LogicalModelNamespace(inputs), null, false, true, ImmutableMap.of("city", "city 1"));
        assertEquals(0L, empty.getRowLimit());
    }

    @Test
    void unpivotTurnsQuarterColumnsIntoRowsCastingToTheirCommonType() throws Exception {
        // q1 is real and q2 is integer, so the common type of the value column is real.
        Entity sales = table("sales", "city", "string", "q1", "real", "q2", "integer");
        List<NodePropertyError> errors = new ArrayList<>();
        Compiled compiled = compile(node("""
            {"nodeType": ".v2018_3_3.Pivot", "id": "rows", "name": "quarters to rows", "baseType": "transform",
             "pivotColumns": ["q1", "q2"], "pivotNameColumn": "quarter", "pivotValueColumn": "sales"}"""),
            Map.of("Default", sales), errors);

        assertTrue(errors.isEmpty(), errors.toString());
        // The pivoted columns are replaced by a name column and a value column, placed after the
        // kept columns.
        assertEquals(List.of("city", "quarter", "sales"), compiled.outputFields());
        UnpivotEntity entity = assertInstanceOf(UnpivotEntity.class, compiled.entity());
        assertEquals(List.of("city", "quarter", "sales"), List.copyOf(entity.getFields().keySet()));
        // There is one expression per unpivoted column.
        assertEquals(2, entity.getExpressions().size());
        // q2 is read as a real, like q1.
        assertEquals("real", entity.getUnderlyingEntity().getFields().get("q2").getDatatype());
        String aql = aql(entity);
        assertTrue(aql.contains("unpivot"), aql);
        assertTrue(aql.contains("&quot;q1&quot;"), aql);
        // The integer column is cast with FLOAT so both rows share the real type, and each
        // column's name goes in as a quoted string.
        assertTrue(aql.contains("function=\"FLOAT\""), aql);

        List<NodePropertyError> missing = new ArrayList<>();
        // q3 is not in the input, so the frontend reports a missing-field error.
        compile(node("""
            {"nodeType": ".v2018_3_3.Pivot", "id": "rows", "baseType": "transform", "pivotColumns": ["q3"],
             "pivotNameColumn": "quarter", "pivotValueColumn": "sales"}"""), Map.of("Default", sales), missing);
        assertEquals(1, missing.size());
        assertInstanceOf(NoFieldInputException.class, missing.get(0));
    }

    @Test
    void simpleJoinJoinsLeftAndRightOnTheirConditionsAndReportsMissingConditionField() throws Exception {
        Map<String, Entity> inputs = new LinkedHashMap<>();
        inputs.put("Left", table("orders", "id", "integer", "city", "string", "amount", "real"));
        inputs.put("Right", table("cities", "city", "string", "code", "integer"));
        List<NodePropertyError> errors = new ArrayList<>();
        Compiled compiled = compile(node("""
            {"nodeType": ".v1.SimpleJoin", "id": "j", "name": "orders with cities", "baseType": "transform",
             "joinType": "left",
             "conditions": [{"leftExpression": "[city]", "comparator": "==", "rightExpression": "[city]"}]}"""),
            inputs, errors);

        assertTrue(errors.isEmpty(), errors.toString());
        // The right side's city clashes with the left one and is renamed city 1; right fields
        // follow the left ones.
        assertEquals(List.of("id", "city", "amount", "city 1", "code"), compiled.outputFields());
        JoinedEntity joined = assertInstanceOf(JoinedEntity.class, compiled.entity());
        assertEquals(JoinType.LeftJoin, joined.getJoins().get(0).getJoinType());
        assertEquals(List.of("id", "city", "amount", "city 1", "code"), List.copyOf(joined.getFields().keySet()));
        String aql = aql(joined);
        assertTrue(aql.contains("join=\"left\""), aql);
        // city 1 is bound to an identifier of the right table's city.
        assertTrue(aql.contains("<binding name=\"[city 1]\"><identifierExp identifier=\"[city]\""), aql);

        // The analysis join keeps each right field's pre-join field, renamed or not.
        Compiled analysis = compile(node("""
            {"nodeType": ".v2021_2_1.SimpleJoinAnalysis", "id": "ja", "baseType": "transform", "joinType": "inner",
             "conditions": [{"leftExpression": "[city]", "comparator": "==", "rightExpression": "[city]"}]}"""),
            inputs, errors);
        // The errors list is still empty from the first compile, so this one also runs the backend
        // and has an entity.
        assertInstanceOf(MappedField.class, analysis.entity().getFields().get("code"));
        assertEquals(JoinType.InnerJoin, ((JoinedEntity) analysis.entity()).getJoins().get(0).getJoinType());

        List<NodePropertyError> missing = new ArrayList<>();
        // town is not a left field, so the condition's left expression can't be compiled.
        compile(node("""
            {"nodeType": ".v1.SimpleJoin", "id": "j", "baseType": "transform", "joinType": "inner",
             "conditions": [{"leftExpression": "[town]", "comparator": "==", "rightExpression": "[city]"}]}"""),
            inputs, missing);
        assertEquals(1, missing.size());
        // The error points at the left expression of the first condition.
        assertEquals("/conditions/0/leftExpression", missing.get(0).getProperty());
    }
}
