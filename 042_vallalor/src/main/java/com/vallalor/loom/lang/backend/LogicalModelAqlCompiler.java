/*
 * Compiles a logical-model Entity tree into an AQL LogicalQueryType: a tree of LogicalOpBase
 * operators, plus the list of selected output columns. compile starts compileEntity, which
 * dispatches on the entity's type. It compiles the input entities first, then wraps their
 * operators in relate, tuples, join, union, aggregate, select, project, analytics, pivot, unpivot,
 * order and top-N operators. An identity set of already produced fields is threaded through every
 * call: a field in it is referenced by identifier, a field not in it has its calculation rendered
 * inline, and each step adds what it produced. The static generateAql, generateAqlXml and
 * generateAqlProtobuf entry points build a new compiler per call and return the tree as is,
 * wrapped in its JAXB root element, or serialized to protobuf bytes.
 */
package com.vallalor.loom.lang.backend;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.protobuf.ByteString;
import com.elverel.expressions.aqlFormat.AggTypeST;
import com.elverel.expressions.aqlFormat.AggregateColumnType;
import com.elverel.expressions.aqlFormat.AggregateType;
import com.elverel.expressions.aqlFormat.AnalyticsType;
import com.elverel.expressions.aqlFormat.BindingType;
import com.elverel.expressions.aqlFormat.Cols;
import com.elverel.expressions.aqlFormat.Columns;
import com.elverel.expressions.aqlFormat.ConditionType;
import com.elverel.expressions.aqlFormat.ConditionsType;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.DataTypeST;
import com.elverel.expressions.aqlFormat.DefaultValue;
import com.elverel.expressions.aqlFormat.ExpDomainTypeEnum;
import com.elverel.expressions.aqlFormat.FieldTypeT;
import com.elverel.expressions.aqlFormat.FieldValuePairType;
import com.elverel.expressions.aqlFormat.Fields;
import com.elverel.expressions.aqlFormat.FixedType;
import com.elverel.expressions.aqlFormat.FrameType;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.HashCodeCacher;
import com.elverel.expressions.aqlFormat.ImportsType;
import com.elverel.expressions.aqlFormat.Indices;
import com.elverel.expressions.aqlFormat.JoinConstraintEnum;
import com.elverel.expressions.aqlFormat.JoinEnum;
import com.elverel.expressions.aqlFormat.JoinType;
import com.elverel.expressions.aqlFormat.ListOfBindingsType;
import com.elverel.expressions.aqlFormat.ListOfFieldValuePair;
import com.elverel.expressions.aqlFormat.LogicalOpBase;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.aqlFormat.LookupExpType;
import com.elverel.expressions.aqlFormat.MetadataRecordClassST;
import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.aqlFormat.OrderByDirectionEnum;
import com.elverel.expressions.aqlFormat.OrderBysExpressionType;
import com.elverel.expressions.aqlFormat.OrderBysType;
import com.elverel.expressions.aqlFormat.OrderType;
import com.elverel.expressions.aqlFormat.OutputValue;
import com.elverel.expressions.aqlFormat.OverExpType;
import com.elverel.expressions.aqlFormat.PartitionBysType;
import com.elverel.expressions.aqlFormat.PivotColumnType;
import com.elverel.expressions.aqlFormat.Predicate;
import com.elverel.expressions.aqlFormat.ProjectType;
import com.elverel.expressions.aqlFormat.RelateType;
import com.elverel.expressions.aqlFormat.RelationType;
import com.elverel.expressions.aqlFormat.Schema;
import com.elverel.expressions.aqlFormat.SchemaTypeT;
import com.elverel.expressions.aqlFormat.SelectType;
import com.elverel.expressions.aqlFormat.SelectsType;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.aqlFormat.SortUnitsEnum;
import com.elverel.expressions.aqlFormat.TopNType;
import com.elverel.expressions.aqlFormat.TopType;
import com.elverel.expressions.aqlFormat.Tuples;
import com.elverel.expressions.aqlFormat.TuplesType;
import com.elverel.expressions.aqlFormat.TypeType;
import com.elverel.expressions.aqlFormat.UnionType;
import com.elverel.expressions.aqlFormat.UnpivotType;
import com.elverel.expressions.aqlFormat.ValuesToColumnsType;
import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.collections.IdentityHashSet;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.AqlCollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.ResolvedTypeProvider;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowBinding;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowBindingType;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowExpression;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityGeneratingEntity;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalConfig;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalMaxOutputStrategy;
import com.vallalor.loom.lang.api.logicalmodel.JoinedDataEntity;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.OpaqueField;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.PivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.logicalmodel.SystemField;
import com.vallalor.loom.lang.api.logicalmodel.TableCalcAggregation;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.logicalmodel.ValuesToColumnsExpression;
import com.vallalor.loom.lang.api.logicalmodel.ValuesToColumnsFieldValuePair;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.ConnectionBuilder;
import com.vallalor.loom.lang.api.physicalmodel.QueryRelation;
import com.vallalor.loom.lang.api.physicalmodel.Relation;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.backend.aql.CalculatedFieldsResolver;
import com.vallalor.loom.lang.backend.aql.Graph;
import com.vallalor.loom.lang.expressions.analytics.AnalyticsHelpers;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLookupExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.vallalor.loom.lang.expressions.filters.FilterHelpers;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.elverel.expressions.serialization.LogicalQueryProtobuf;
import com.elverel.maestro.logicalQuery.instance.LogicalQuery;

import jakarta.xml.bind.JAXBElement;

import java.io.Serializable;
import java.math.BigInteger;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only the compilation context, which is handed to every expression normalization;
 * seen-field state lives per compile call, and the one piece of static mutable state is the
 * counter used for generated analytics column names.
 */
public class LogicalModelAqlCompiler {
  private static final Logger logger = LoggerFactory.getLogger(LogicalModelAqlCompiler.class);
  /**
   * Shared factory for every JAXB element this class creates: tuple rows, column metadata entries
   * and the root logical-query element.
   */
  public static final ObjectFactory OBJECT_FACTORY = new ObjectFactory();
  /**
   * Marker written for null values in tuples and used as the default value of FIXED lookups;
   * escapeStringInTuples puts it in place of the text null without further escaping, and
   * encodeString returns percent-wrapped text unchanged.
   */
  public static final String AQL_NULL = "%null%";
  /**
   * Formats datetimes for tuples with millisecond precision; through getFormattedDateString an
   * epoch value of 0 becomes #1970-01-01 00:00:00.000#.
   */
  private static DateTimeFormatter AQL_DATETIME_FORMATTER = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss.SSS").withResolverStyle(ResolverStyle.STRICT);
  /**
   * Date-only counterpart: getFormattedDateString(86400000, AQL_DATE_FORMATTER) gives
   * #1970-01-02#, the time of day being dropped.
   */
  private static DateTimeFormatter AQL_DATE_FORMATTER = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
  /**
   * Counter appended to the generated column names in unwrapAnalyticOps; it is static, so it is
   * shared by every compiler instance and keeps growing across compilations, while the UUID in the
   * same name keeps names distinct.
   */
  private static int index = 0;
  /**
   * Context passed to LogicalModelCompilerHelpers.normalizeExpression for filters, aggregation
   * measures, dimensions and calculated-field bindings, and to compileFilters for incremental
   * filters.
   */
  LogicalQueryCompilationContext queryCompilationContext;
  /**
   * Connection classes for which compilePhysicalEntity tells the incremental filter builder that
   * composable ISNULL is not available; the check is an exact, case-sensitive match on the
   * connection's "class" attribute.
   */
  public static final ImmutableSet<String> connectionTypesThatDoNotSupportComposableIsNull = ImmutableSet.of("salesforce");


  /**
   * The context is kept for the life of the compiler, and every compile call on this instance uses
   * it.
   */
  public LogicalModelAqlCompiler(LogicalQueryCompilationContext compilationContext) {
    queryCompilationContext = compilationContext;
  }

  LogicalQueryCompilationContext getQueryCompilationContext() {
    return queryCompilationContext;
  }

  public static LogicalQuery generateLogicalQuery(Entity entityToRun, String serialColumnName, LogicalQueryCompilationContext queryCompilationContext) {
    return null;
  }

  /**
   * Builds the operator tree first and the select list second; the select list follows the
   * iteration order of entity.getFields(). Calculated fields are listed only when their
   * calculation type is materialize, and every other field is listed: for fields A (physical), B
   * (calculated, materialize) and C (calculated, another type) the selects are A and B.
   */
  public LogicalQueryType compile(Entity entity, String serialColumnName, String sessionId) {
    LogicalQueryType retVal = new LogicalQueryType();
    // Identity-based, so two field objects that are equal but distinct are tracked separately; the
    // set starts empty for each compile call.
    IdentityHashSet<LogicalField> seenFields = new IdentityHashSet<>();
    // The top-level entity is compiled with useSessionId false; only a MaterializedEntity further
    // down switches it on.
    LogicalOpBase body = compileEntity(entity, seenFields, sessionId, false);

    SelectsType selectsType = new SelectsType();
    for (LogicalField field : entity.getFields().values()) {
      boolean writeOut = true;
      if (field instanceof CalculatedField) {
        writeOut = ((CalculatedField) field).getCalculationType() == CalculationType.materialize;
      }

      if (writeOut) {
        selectsType.getField().add(LogicalField.nameToExpression(field.getName()));
      }
    }

    // Append the serial column as a meta column (via addMetaColumn()) when it is not already one of the entity's fields.
    if (serialColumnName != null && !serialColumnName.isEmpty() && !entity.getFields().containsKey(serialColumnName)) {
      selectsType.getField().add(LogicalField.nameToExpression(serialColumnName));
      // The meta-column projection wraps the whole body, including any top-N or stratified
      // sampling added by compileEntity, so it sits above the sampled rows.
      body = addMetaColumn(body, serialColumnName);
    }

    retVal.setSelects(selectsType);
    retVal.setLogicalOp(body);
    return retVal;
  }

  /**
   * Without a session ID, compilePhysicalEntity keeps each entity's own connection, and no serial
   * column is appended.
   */
  public LogicalQueryType compile(Entity entity) {
    return compile(entity, null, null);
  }

  /**
   * Compiles only the model's root entity, as returned by getEntity.
   */
  public LogicalQueryType compile(LogicalModel logicalModel) throws LoomIOException {
    return compile(logicalModel.getEntity());
  }

  /**
   * Add a meta column
   *
   * @param underlyingLogicalOp
   * @param columnName
   * @return A projection that will append a meta column
   */
  static LogicalOpBase addMetaColumn(LogicalOpBase underlyingLogicalOp, String columnName) {
    ProjectType retVal = new ProjectType();
    retVal.setExpressions(new ListOfBindingsType().setKind("expressions"));
    // append the meta column
    BindingType expBinding = new BindingType();
    expBinding.setName(LogicalField.nameToExpression(columnName));
    // Every row gets the same integer literal, created from the text "3"; compile adds the column
    // name to the select list itself.
    CompiledExpression exp = IntegerLiteralUtils.createIntegerLiteral("3");
    expBinding.setLogicalExp(exp);
    retVal.getExpressions().getBinding().add(expBinding);

    retVal.setLogicalOp(underlyingLogicalOp);
    return retVal;
  }

  /**
   * Dispatches on the entity's runtime type in a fixed order, so an entity matching several
   * branches takes the first one; JoinedDataEntity is tested before DataEntity. useSessionId is
   * forwarded unchanged only through EntityGeneratingEntity and set to true by MaterializedEntity;
   * every other recursive call in this class passes false. So a physical entity gets the session
   * connection only when reached from a materialized entity. Joins compile through
   * JoinEntityAqlCompiler, which receives this compiler and the seen set.
   */
  LogicalOpBase compileEntity(final Entity entity, IdentityHashSet<LogicalField> seenFields, String sessionId, boolean useSessionId) {
    LogicalOpBase retVal;

    if (entity instanceof PhysicalEntity) {
      retVal = compilePhysicalEntity((PhysicalEntity) entity, seenFields, sessionId, useSessionId);
    } else if (entity instanceof JoinedEntity) {
      retVal = JoinEntityAqlCompiler.compileJoinEntity((JoinedEntity) entity, this, seenFields, sessionId);
    } else if (entity instanceof CalculatedEntity) {
      retVal = compileCalculationEntity((CalculatedEntity) entity, seenFields, sessionId);
    } else if (entity instanceof UnpivotEntity) {
      retVal = compileUnpivotEntity((UnpivotEntity) entity, seenFields, sessionId);
    } else if (entity instanceof PivotEntity) {
      retVal = compilePivotEntity((PivotEntity) entity, seenFields, sessionId);
    } else if (entity instanceof UnionEntity) {
      retVal = compileUnionEntity((UnionEntity) entity, seenFields, sessionId);
    } else if (entity instanceof RemapEntity) {
      retVal = compileRemapEntity((RemapEntity) entity, seenFields, sessionId);
    } else if (entity instanceof JoinedDataEntity) {
      retVal = JoinEntityAqlCompiler.compileJoinDataEntity((JoinedDataEntity) entity, this, seenFields, sessionId);
    } else if (entity instanceof DataEntity) {
      retVal = compileDataEntity((DataEntity) entity, seenFields);
    } else if (entity instanceof EntityGeneratingEntity) {
      // Contributes no operator of its own: the result is whatever its input entity compiles to,
      // plus any sampling added below.
      retVal = compileEntity(((EntityGeneratingEntity) entity).getInputEntity(), seenFields, sessionId, useSessionId);
    } else {
      // Anything not matched above must be a MaterializedEntity; with assertions disabled, any
      // other type fails with a ClassCastException at the cast.
      assert entity instanceof MaterializedEntity;
      MaterializedEntity materializedEntity = (MaterializedEntity) entity;
      // The materialized result is compiled with useSessionId true, which lets
      // compilePhysicalEntity rebuild its connection with the session ID.
      retVal = compileEntity(materializedEntity.getResult(), seenFields, sessionId, true);
      // Marks each materialized field seen, then follows MappedField links back to the fields they
      // were mapped from, marking each one. The walk stops at the first field that is not a
      // MappedField, which is still marked, or before an original that is already seen. Later
      // bindings then reference all of these by identifier instead of recompiling them.
      for (LogicalField field : materializedEntity.getFields().values()) {
        seenFields.add(field);
        while (field instanceof MappedField) {
          if (seenFields.contains(field.getOriginalField())) {
            break;
          }
          field = field.getOriginalField();
          seenFields.add(field);
        }
      }
    }

    // Sampling goes on top of the operator for every entity type, after its own operators:
    // stratified sampling through addPartitionBy, every other sampling type through addTopN.
    if (shouldSampleData(entity)) {
      if (entity.getSamplingType() == InputNode.SamplingType.STRATIFIED_SAMPLING) {
        retVal = addPartitionBy(retVal, entity);
      } else {
        retVal = addTopN(retVal, entity);
      }
    }
    return retVal;
  }

  /**
   * Samples only for a non-null, non-negative row limit that shouldAddTopN does not reject; a
   * limit of 0 still samples with a top count of 0, while -1 or any other negative value skips
   * sampling.
   */
  static boolean shouldSampleData(Entity entity) {
    if (entity.getRowLimit() != null && entity.getRowLimit() > -1 && shouldAddTopN(entity)) {
      return true;
    }
    return false;
  }

  /**
   * Stratified sampling: when the first group-by field has both a name and a type, ROW_NUMBER
   * numbers the rows within each value of that column into a fresh column, and the first N rows
   * ordered by that number are kept. With a limit of 4 and groups X and Y of three rows each, the
   * rows numbered 1 in both groups come first, then those numbered 2, so two rows of each group
   * are kept. Otherwise, or when no unique column name is found, it falls back to addTopN.
   */
  static LogicalOpBase addPartitionBy(LogicalOpBase underlyingLogicalOp, Entity entity) {
    if (entity.getGroupByFields() != null && entity.getGroupByFields().size() >= 1 &&
            entity.getGroupByFields().get(0) != null &&
            entity.getGroupByFields().get(0).getName() != null &&
            entity.getGroupByFields().get(0).getType() != null) {
      // The base name carries a random UUID; only on a clash with an existing field name does the
      // loop try the suffixes _0, _1 and so on, falling back to addTopN once _0 through _999 have
      // all clashed.
      String newUniqueColumnNameBase = "StratifiedSamplingCol_" + UUID.randomUUID();
      String newUniqueColumnName = newUniqueColumnNameBase;
      int newColNameIndex = 0;
      // A null field map leaves columnNames null, and the base name is then used without any
      // check.
      Set<String> columnNames = entity.getFields() == null ? null : entity.getFields().keySet();
      while (columnNames != null && columnNames.contains(newUniqueColumnName)) {
        newUniqueColumnName = newUniqueColumnNameBase + "_" + newColNameIndex;
        if (++newColNameIndex > 1000) {
          //Extremely low probability this will happen but if it does fall back to a plain top N to ensure we don't throw an error here.
          return addTopN(underlyingLogicalOp, entity);
        }
      }

      AnalyticsType analyticsType = new AnalyticsType();
      PartitionBysType partitionBysType = new PartitionBysType();
      // Name and type are resolved against a new ParameterScope; the type sets the
      // TypeRestrictions of the partition identifier.
      String orderingColumn = entity.getGroupByFields().get(0).getName().getValue(new ParameterScope());
      String orderingColumnType = entity.getGroupByFields().get(0).getType().getValue(new ParameterScope());
      TypeRestrictions restrictions = TypeRestrictions.type(orderingColumnType, null);
      CompiledIdentifierExpression originalFieldExpression = new CompiledIdentifierExpression(ImmutableSet.of(orderingColumn), ImmutableSet.of(), ResolvedTypeProvider.create(new LiteralTypeProvider(restrictions)), null, LogicalField.nameToExpression(orderingColumn));
      partitionBysType.getLogicalExp().add(originalFieldExpression);

      OrderBysExpressionType rankOrderBysExpressionType = new OrderBysExpressionType();
      rankOrderBysExpressionType.setDirection(OrderByDirectionEnum.ASC);
      rankOrderBysExpressionType.setLogicalExp(originalFieldExpression);
      OrderBysType orderBysType = new OrderBysType();
      orderBysType.setExpression(ImmutableList.of(rankOrderBysExpressionType));

      CompiledFuncallExpression rankExpression = new CompiledFuncallExpression(ImmutableSet.of(), ImmutableSet.of(), ResolvedTypeProvider.create(null), "UNKNOWN", ImmutableList.of(), "ROW_NUMBER", ShapeTypeEnum.SCALAR);
      // The same identifier is both partition key and order key, so all rows within one partition
      // tie on the ordering, and this expression does not fix their numbering among themselves.
      OverExpType rankOrderByExpression =
              new CompiledOverExpression(ImmutableSet.of(originalFieldExpression.getIdentifier()), ImmutableSet.of(), ResolvedTypeProvider.create(null), "UNKNOWN", rankExpression, orderBysType, partitionBysType, new FrameType());

      BindingType bindingType = new BindingType();
      bindingType.setLogicalExp(rankOrderByExpression);
      bindingType.setName(LogicalField.nameToExpression(newUniqueColumnName));

      ListOfBindingsType listOfBindingsType = new ListOfBindingsType();
      listOfBindingsType.setBinding(ImmutableList.of(bindingType));
      listOfBindingsType.setKind("bindings");
      analyticsType.setBindings(listOfBindingsType);
      analyticsType.setLogicalOp(underlyingLogicalOp);

      // The TopN sits directly on the Analytics op and orders by the generated row-number column.
      return addTopNUsingOrderingColumn(analyticsType, entity, newUniqueColumnName);
    }
    return addTopN(underlyingLogicalOp, entity);
  }

  /**
   * The count is entity.getRowLimit() unboxed into a BigInteger, so the limit must be non-null;
   * addPartitionBy is reached only after shouldSampleData has checked that. Units are always
   * RECORDS here, even when random sampling is flagged, and the order is ascending on the named
   * column.
   */
  static LogicalOpBase addTopNUsingOrderingColumn(LogicalOpBase underlyingLogicalOp, Entity entity, String orderingColumn) {
    Long topN = entity.getRowLimit();
    TopType topNVal = new TopType();
    topNVal.setCount(BigInteger.valueOf(topN));
    topNVal.setUnits(SortUnitsEnum.RECORDS);

    TopNType topNType = new TopNType();
    topNType.setLogicalOp(underlyingLogicalOp);
    topNType.setTop(topNVal);

    CompiledIdentifierExpression originalFieldExpression = new CompiledIdentifierExpression(ImmutableSet.of(orderingColumn), ImmutableSet.of(), ResolvedTypeProvider.create(null), null, LogicalField.nameToExpression(orderingColumn));
    OrderBysExpressionType rankOrderBysExpressionType = new OrderBysExpressionType();
    rankOrderBysExpressionType.setDirection(OrderByDirectionEnum.ASC);
    rankOrderBysExpressionType.setLogicalExp(originalFieldExpression);
    OrderBysType orderBysType = new OrderBysType();
    orderBysType.setExpression(ImmutableList.of(rankOrderBysExpressionType));
    topNType.setOrderbys(orderBysType);
    return topNType;
  }


  /**
   * Builds the relate operator for a table or a custom query; any other Relation subtype throws
   * NotImplementedException. With the enableTdsReplacement flag on, the connection is referenced
   * by its ID, otherwise by its name. Only query relations fill the column map; table relations
   * get an empty Cols.
   */
  static RelateType compileRelation(Relation physicalRelation, Connection connection, Map<String, LogicalField> fields) {
    RelateType relationOperator = new RelateType();

    // Use the connection ID if FF is on
    if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
      relationOperator.setConnection(connection.getConnectionID());
    } else {
      relationOperator.setConnection(connection.getName());
    }

    RelationType relation = new RelationType();
    Cols cols = new Cols();
    if (physicalRelation instanceof TableRelation) {
      relation.setName(physicalRelation.getName());
      relationOperator.setName(((TableRelation) physicalRelation).getTable());

      relation.setType("table");
      relation.setTable(((TableRelation) physicalRelation).getTable());
    } else if (physicalRelation instanceof QueryRelation) {
      // A UUID string is 36 characters, so this keeps its first 30 as the query's alias; a new
      // alias is drawn on every compilation.
      String queryTableName = UUID.randomUUID().toString().substring(0, 30);
      relation.setName(queryTableName);
      relation.setType("text");

      // For a query relation, the operator is named after the expression form of the relation's
      // name, while the relation itself carries the random alias and the query text.
      relationOperator.setName(LogicalField.nameToExpression(physicalRelation.getName()));

      QueryRelation queryRelation = (QueryRelation) physicalRelation;
      relation.setValue(queryRelation.getQueryText());

      // Maps each entity field to the same field qualified by the query's alias: for a field
      // Sales, the key is the expression form of Sales, and the value is the expression form of
      // the alias, a dot, then that key.
      for (String field : fields.keySet()) {
        String key = LogicalField.nameToExpression(field);
        String val = LogicalField.nameToExpression(queryTableName) + "." + key;

        Cols.Map map = new Cols.Map();
        map.setKey(key);
        map.setValue(val);

        cols.getMap().add(map);
      }
    } else {
      throw new NotImplementedException("Relations of type " + physicalRelation.getClass().getName());
    }

    relationOperator.setCols(cols);
    relationOperator.setRelation(relation);
    return relationOperator;
  }

  /**
   * Chooses the connection, builds the relate operator with a schema listing every field, adds the
   * incremental filter when configured, then marks all the entity's fields seen. The connection is
   * rebuilt with the session ID only when the enableTdsReplacement flag is on, a session ID is
   * given, useSessionId is true, and the connection class is neither textscan nor excel-direct
   * (compared ignoring case). The rebuilt connection keeps the built-in flag, name, caption and
   * attributes.
   */
  LogicalOpBase compilePhysicalEntity(PhysicalEntity physicalEntity, IdentityHashSet<LogicalField> seenFields, String sessionId, boolean useSessionId) {
    Connection oldConnection = physicalEntity.getPhysicalModel().getConnection();

    Connection connection;
    // textscan and excel-direct connections keep their original connection
    if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement") && sessionId != null && useSessionId == true &&
        !oldConnection.getConnectionAttributes().get("class").equalsIgnoreCase("textscan") &&
        !oldConnection.getConnectionAttributes().get("class").equalsIgnoreCase("excel-direct")) {
      connection = new ConnectionBuilder(oldConnection.isBuiltIn(), oldConnection.getName(), sessionId, oldConnection.getCaption(), oldConnection.getConnectionAttributes()).build();
    } else {
      connection = oldConnection;
    }

    RelateType relationOperator = compileRelation(physicalEntity.getPhysicalModel().getRelation(), connection, physicalEntity.getFields());

    // Each field is declared with the type name "top" rather than with its own datatype.
    TypeType type = new TypeType();
    relationOperator.getType().add(type);

    SchemaTypeT schema = new SchemaTypeT();
    type.getSchema().add(schema);

    for (LogicalField field : physicalEntity.getFields().values()) {
      FieldTypeT xmlField = new FieldTypeT();
      xmlField.setName(LogicalField.nameToExpression(field.getName()));
      FieldTypeT.Type fieldType = new FieldTypeT.Type();
      fieldType.setName("top");
      xmlField.setType(fieldType);
      schema.getField().add(xmlField);
    }

    LogicalOpBase retVal = relationOperator;
    // supportsComposableIsNull stays true when the connection has no attributes, or has no "class"
    // attribute, since the empty default class is not in the exclusion set.
    if (physicalEntity.getIncrementalConfig() != null) {
      Boolean supportsComposableIsNull = true;
      if (connection.getConnectionAttributes() != null) {
        String connectionClass = connection.getConnectionAttributes().getOrDefault("class", "");
        supportsComposableIsNull = !connectionTypesThatDoNotSupportComposableIsNull.contains(connectionClass);
      }
      // The incremental filter wraps the relate op directly, so it sits below any sampling that
      // compileEntity adds afterwards.
      retVal = compileIncrementalRefresh(physicalEntity, retVal, null, supportsComposableIsNull);
    }

    // Marked after the relation is built, so every later binding references these columns by
    // identifier.
    seenFields.addAll(physicalEntity.getFields().values());

    // Logging only: the limit itself is applied as sampling by compileEntity, not here.
    if (physicalEntity.getRowLimit() != null) {
      if (physicalEntity.getSamplingConfig() != null && physicalEntity.getSamplingConfig().getRowLimit() != null) {
        logger.info("Log compilePhysicalEntity SamplingConfig info - entity name: {}, entity.getRowLimit(): {}, node IDs: {}, SamplingConfig limit: {}",
                physicalEntity.getName(), physicalEntity.getRowLimit(), physicalEntity.getAssociatedNodeIds(), physicalEntity.getSamplingConfig().getRowLimit());
      } else {
        logger.info("Log compilePhysicalEntity row limit info - entity name: {}, entity.getRowLimit(): {}, node IDs: {}",
                physicalEntity.getName(), physicalEntity.getRowLimit(), physicalEntity.getAssociatedNodeIds());
      }
    }

    return retVal;
  }

  /**
   * Acts only when the config says incremental should apply; a full refresh returns the input
   * unchanged. IncrementalMaxOutputStrategy is the only supported strategy; any other throws
   * NotImplementedException. Even that strategy is skipped when wildcard-union incremental fields
   * are present. The control field is looked up by name, giving null when absent, and the
   * resulting filter is wrapped in a select without normalizing its expression.
   */
  private LogicalOpBase compileIncrementalRefresh(PhysicalEntity physicalEntity,
                                                  LogicalOpBase input,
                                                  IdentityHashSet<LogicalField> seenFields,
                                                  Boolean supportsComposableIsNull) {
    IncrementalConfig incrementalConfig = physicalEntity.getIncrementalConfig();
    if (incrementalConfig != null && incrementalConfig.getShouldApplyIncremental()) {
      if (incrementalConfig instanceof IncrementalMaxOutputStrategy) {
        IncrementalMaxOutputStrategy maxOutputStrategy = (IncrementalMaxOutputStrategy) incrementalConfig;
        ImmutableSet<String> wildcardUnionIncreamentalFields = maxOutputStrategy.getWildcardUnionIncrementalFields();
        // Bypass if we are wildcard unioning.
        if (wildcardUnionIncreamentalFields != null && wildcardUnionIncreamentalFields.size() > 0) {
          return input;
        }
        LogicalField field = physicalEntity.getFields().getOrDefault(maxOutputStrategy.getControlField(), null);

        UserFilter filter = LogicalModelCompilerHelpers.createIncrementalColumnMaxValueFilter(field,
                maxOutputStrategy.getResolvedValue(), physicalEntity.getFields(), supportsComposableIsNull);
        return compileFilters(input, Collections.singletonList(filter), queryCompilationContext, seenFields, false);
      }

      throw new NotImplementedException("Incremental config of type " + incrementalConfig.getClass() + " is not supported");
    }

    // Do Nothing for full refresh
    return input;
  }

  /**
   * Lists the union's output columns in field-map order, then compiles each input into one child
   * of the union. Each input starts from a copy of the seen set as it stood before the union, so a
   * field marked in one input is not treated as available in a sibling. If input A marks field f
   * seen, input B is still compiled as though f had not been produced. Afterwards the caller's set
   * holds everything seen by any input.
   */
  UnionType compileUnionEntity(UnionEntity unionEntity, IdentityHashSet<LogicalField> seenFields, String sessionId) {
    UnionType unionOp = new UnionType();
    unionOp.setColumns(new Fields());

    for (Map.Entry<String, LogicalField> outputFld : unionEntity.getFields().entrySet()) {
      String fieldName = LogicalField.nameToExpression(outputFld.getKey());
      unionOp.getColumns().getField().add(fieldName);
    }

    // The inputs pass through the collation helper, which is given the union's fields, before any
    // of them is compiled.
    ImmutableList<Entity> inputEntities = LogicalModelCompilerHelpers.applyCollationCastToUnionEntities(unionEntity.getInputEntities(), unionEntity.getFields());
    final IdentityHashSet<LogicalField> originalSeenFields = new IdentityHashSet<>();
    originalSeenFields.addAll(seenFields);
    for (final Entity inputEntity : inputEntities) {
      // Each input starts from the seen fields as they were before the union.
      final IdentityHashSet<LogicalField> tmpSeenFields = new IdentityHashSet<>();
      tmpSeenFields.addAll(originalSeenFields);
      LogicalOpBase relationOp = compileEntity(inputEntity, tmpSeenFields, sessionId, false);
      unionOp.getLogicalOp().add(relationOp);
      seenFields.addAll(tmpSeenFields);
    }

    // The union's own output fields are seen once the union has been compiled.
    seenFields.addAll(unionEntity.getFields().values());

    return unionOp;
  }

  /**
   * Stacks operators in a fixed order: underlying entity, aggregation, filters, calculated-field
   * projects and analytics, then sort. Filters therefore see aggregated rows, and the calculated
   * fields of this entity are computed above the select.
   */
  LogicalOpBase compileCalculationEntity(CalculatedEntity calculatedEntity, IdentityHashSet<LogicalField> seenFields, String sessionId) {
    LogicalOpBase retVal = compileEntity(calculatedEntity.getUnderlyingEntity(), seenFields, sessionId, false);
    if (calculatedEntity.getAggregation() != null) {
      retVal = compileAggregation(retVal, calculatedEntity.getAggregation(), queryCompilationContext, seenFields);
    }
    if (calculatedEntity.getFilters() != null && !calculatedEntity.getFilters().isEmpty()) {
      // If the filter is an anlaytics function predicate, we will need to do additional rewrite and modify the logicalop tree.
      if (calculatedEntity.getFilters().get(0).getExpression() != null &&
              AnalyticsHelpers.isAnalyticsComparison(calculatedEntity.getFilters().get(0).getExpression())) {
        return compileAnalyticsAsFilter(retVal, calculatedEntity, seenFields);
      }
      // Normalized against the seen set, so fields produced by the underlying op or by the
      // aggregation are referenced by identifier.
      retVal = compileFilters(retVal, calculatedEntity.getFilters(), queryCompilationContext, seenFields, true);
    }

    retVal = unwindDependenciesForAnalytics(calculatedEntity, seenFields, retVal);

    if (calculatedEntity.getSortOrder() != null && !calculatedEntity.getSortOrder().isEmpty()) {
      retVal = compileSortOrder(retVal, calculatedEntity.getSortOrder());
    }

    return retVal;
  }

  /**
   * Compiles the entity's calculated fields layer by layer from its dependency graph. Each round
   * takes the fields that depend on nothing left in the graph, builds them and removes them, so a
   * field is built only after what it depends on is seen. Take X, an analytics field, and Y = X +
   * 1. Round one stacks an analytics op for X and a project for the other independent fields.
   * Round two projects Y, where X is now an identifier.
   */
  private LogicalOpBase unwindDependenciesForAnalytics(CalculatedEntity calculatedEntity, IdentityHashSet<LogicalField> seenFields, LogicalOpBase retVal) {
    Graph<LogicalField> dependencies = CalculatedFieldsResolver.getEntityDependencyGraph(calculatedEntity, seenFields);
    while (!dependencies.isEmpty()) {
      final IdentityHashSet<LogicalField> independentNodes = dependencies.getIndependentNodes();
      // Split into unseen analytics fields and all other fields.
      List<List<LogicalField>> splitFields = IterableUtils.partition(independentNodes,
              field -> !seenFields.contains(field) && AnalyticsHelpers.isAnalyticsField(field));
      HashSet<BindingType> expressionBindings = new HashSet<>();
      if (splitFields.size() == 2) {
        // There are calculations to compile, first create inner analytic ops for all independent fields.
        retVal = compileAnalytics(retVal, splitFields.get(0), seenFields, expressionBindings);
        // After calculating analytic terms, calculate all expressionBindings that belong to the analytic op in a new project op.
        // These bindings should be calculated in the same project op, rather than being pushed down to the inner project of the analytics.
        // LogicalOpBase tree output:
        // Project
        // |-- Analytics
        // |--- Project
        if (!expressionBindings.isEmpty()) {
          retVal = compileProject(retVal, Collections.emptyList(), seenFields, expressionBindings);
          // Cleared so the bindings just projected are not added a second time to the project
          // built next.
          expressionBindings.clear();
        }
      }
      // Second, compile all independent non-analytic columns that don't depend on any other column in the project op.
      retVal = compileProject(retVal, splitFields.get(splitFields.size() - 1), seenFields, expressionBindings);
      // Removing this round's nodes exposes the next layer; the loop ends once the graph is empty.
      independentNodes.forEach(dependencies::remove);
    }
    return retVal;
  }

  LogicalOpBase compileAnalyticsAsFilter(LogicalOpBase underlyingLogicalOp, CalculatedEntity calculatedEntity, IdentityHashSet<LogicalField> seenFields) {
    LogicalOpBase retVal = underlyingLogicalOp;
    // Extract out analytics portion from the original entity.
    CalculatedField isolatedAnalyticsField = AnalyticsHelpers.isolateAnalyticsFromFilterPredicate(calculatedEntity);
    // Compute the Identifer filter to be applied on the top level op of F(WindowFunctionF(...))
    UserFilter identifierFilter = FilterHelpers.replacePredicateWithIdentifier(calculatedEntity, isolatedAnalyticsField);

    // Create a new calculated entity using an isolated analytics field.
    // Project (F(B)) -> Analytics ($A -> WindowFunctionF(...)) -> Filters (Identifer($A)) ->  Project (A, B) --< underlying op
    CalculatedEntityBuilder ceb = calculatedEntity.toBuilder();
    // The isolated field is added so that dependency unwinding produces its analytics column, and
    // the original filters are replaced by the single identifier filter.
    ceb.addField(isolatedAnalyticsField.getName(), isolatedAnalyticsField);
    ceb.setFilters(Collections.singletonList(identifierFilter));
    calculatedEntity = ceb.build();
    retVal = unwindDependenciesForAnalytics(calculatedEntity, seenFields, retVal);
    // The identifier filter is applied after unwinding, so the column it refers to already exists
    // below it.
    retVal = compileFilters(retVal, calculatedEntity.getFilters(), queryCompilationContext, seenFields, true);

    return retVal;
  }

  /**
   * Builds the projection above the remap join. Every field except the remap field passes through
   * by identifier, and the field named as the pre-remap copy takes the remap column's value as it
   * came out of the join. The remap field is then rebound to a CASE choosing between its original
   * and its remapped value.
   */
  static LogicalOpBase wrapRemapInProjectOp(LogicalOpBase remapJoinOp, RemapEntity remapEntity) {
    ProjectType retVal = new ProjectType();
    retVal.setExpressions(new ListOfBindingsType().setKind("expressions"));
    for (LogicalField field : remapEntity.getFields().values()) {
      // The remap field is skipped here and bound last, by the CASE expression.
      if (field.getName().equals(remapEntity.getFieldName())) {
        continue;
      }

      BindingType curr = new BindingType();
      CompiledExpression expressionType = LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype());
      curr.setLogicalExp(expressionType);
      curr.setName(field.nameAsExpression());
      retVal.getExpressions().getBinding().add(curr);

      // Update binding to work with columns that contain the before remap suffix.
      if (field.getName().equals(remapEntity.getBeforeRemapFieldName())) {
        curr.setLogicalExp(LogicalModelCompilerHelpers.createIdentifier(remapEntity.getFieldName(), field.getDatatype()));
      }
    }

    // Create field re-mapping
    LogicalField remapField = remapEntity.getFields().get(remapEntity.getFieldName());
    String remappedFieldName = remapEntity.getFieldName();
    BindingType curr = new BindingType();
    curr.setName(LogicalField.nameToExpression(remappedFieldName));

    // The original value is kept when no remapped value was joined in (the remapped value is null and the target
    // was not an explicit null), or when the remap conditions do not hold; otherwise the remapped value is used.
    CompiledCaseExpression ifExpr = new CompiledCaseExpression();
    CompiledLiteralExpression literalExpr = new CompiledLiteralExpression(LiteralTypeProvider.BOOLEAN, DataTypeEncodingsEnum.BOOLEAN, "true");
    ifExpr.addChildExpression(literalExpr);

    //  andExpr
    CompiledFuncallExpression andExpr = new CompiledFuncallExpression();
    andExpr.setFunction("&&");
    andExpr.setShape(ShapeTypeEnum.SCALAR);

    //  andExpr  --> isNullExpr
    CompiledFuncallExpression nullExpr = new CompiledFuncallExpression();
    nullExpr.setFunction("ISNULL");
    nullExpr.setShape(ShapeTypeEnum.SCALAR);

    //  andExpr  --> isNullExpr --> fieldExpression
    String remapFieldName = remappedFieldName + "-ReMapped";
    CompiledExpression fieldExpression = LogicalModelCompilerHelpers.createIdentifier(remapFieldName, remapField.getDatatype());
    nullExpr.addChildExpression(fieldExpression);
    andExpr.addChildExpression(nullExpr);

    //  orExpr
    CompiledFuncallExpression orExpr = new CompiledFuncallExpression();
    orExpr.setFunction("||");
    orExpr.setShape(ShapeTypeEnum.SCALAR);

    //  orExpr--> isNullExpr
    CompiledFuncallExpression nullIsTargetNullExpr = new CompiledFuncallExpression();
    nullIsTargetNullExpr.setFunction("ISNULL");
    nullIsTargetNullExpr.setShape(ShapeTypeEnum.SCALAR);

    //  orExpr--> isNullExpr--> isTargetNull field
    String isTargetNullFieldName = remappedFieldName + "-IsTargetNull";
    CompiledExpression isTargetNullExpr = LogicalModelCompilerHelpers.createIdentifier(isTargetNullFieldName, "integer");
    nullIsTargetNullExpr.addChildExpression(isTargetNullExpr);
    orExpr.addChildExpression(nullIsTargetNullExpr);

    //  orExpr--> isTargetNull field != 1
    CompiledFuncallExpression notEqualExpr = new CompiledFuncallExpression();
    notEqualExpr.setFunction("!=");
    notEqualExpr.setShape(ShapeTypeEnum.SCALAR);
    notEqualExpr.addChildExpression(isTargetNullExpr);
    // 1 is the flag value generateRemapTuples writes for a null target.
    CompiledLiteralExpression oneExpr = new CompiledLiteralExpression(LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, String.valueOf(1));
    notEqualExpr.addChildExpression(oneExpr);
    orExpr.addChildExpression(notEqualExpr);

    //  andExpr                  --> orExpr
    andExpr.addChildExpression(orExpr);

    ifExpr.addChildExpression(andExpr);

    // The same expression object is reused below as the value of the conditions branch.
    CompiledExpression originalFieldExpression = LogicalModelCompilerHelpers.createIdentifier(remapEntity.getFieldName(), remapField.getDatatype());
    ifExpr.addChildExpression(originalFieldExpression);

    // With conditions, the original value is also kept when the conditions do not hold.
    if (remapEntity.getConditions() != null) {
      CompiledFuncallExpression notExp = new CompiledFuncallExpression();
      notExp.setFunction("!");
      // The remap entity's conditions are negated as given; they are not normalized here.
      notExp.addChildExpression(remapEntity.getConditions());
      notExp.setShape(ShapeTypeEnum.SCALAR);

      ifExpr.addChildExpression(notExp);
      ifExpr.addChildExpression(originalFieldExpression);
    }
    ifExpr.addChildExpression(fieldExpression);

    curr.setLogicalExp(ifExpr);
    retVal.getExpressions().getBinding().add(curr);

    retVal.setLogicalOp(remapJoinOp);
    return retVal;
  }

  /**
   * @param date
   * @param aqlDateTimeFormatter
   * @return The formatted date
   */
  static String getFormattedDateString(long date, DateTimeFormatter aqlDateTimeFormatter) {
    StringBuilder retVal = new StringBuilder();
    retVal.append("#");
    retVal.append(aqlDateTimeFormatter.format(Instant.ofEpochMilli(date).atZone(ZoneId.of("UTC"))).trim());
    retVal.append("#");
    return retVal.toString();
  }

  /**
   * @param fieldObject
   * @param fieldDataType
   * @return Value of the field as a String to be written to csv
   */
  static String getFieldValueAsString(Object fieldObject, String fieldDataType) {
    String fieldValue;
    if (fieldObject == null) {
      return AQL_NULL;
    } else if (fieldObject instanceof String) {
      fieldValue = fieldObject.toString();
    } else if (fieldDataType.equals("date")) {
      fieldValue = getFormattedDateString((Long) fieldObject, AQL_DATE_FORMATTER);
    } else if (fieldDataType.equals("datetime")) {
      fieldValue = getFormattedDateString((Long) fieldObject, AQL_DATETIME_FORMATTER);
    } else {
      fieldValue = fieldObject.toString();
    }
    fieldValue = escapeStringInTuples(fieldValue, fieldDataType);
    return fieldValue;
  }

  /**
   * Generate the Data tuples object from the rows held by the data entity.
   *
   * @param values
   * @param schema
   * @return the aql Tuples object with the String written out
   */
  static Tuples generateDataTuples(List<List<Object>> values, List<LogicalField> schema) {
    Tuples tuples = OBJECT_FACTORY.createTuples();

    final int numCols = schema.size();
    for (List<Object> currRec : values) {
      StringBuilder tupleBuilder = new StringBuilder();
      tupleBuilder.append("(");
      for (int fieldIndex = 0; fieldIndex < numCols; fieldIndex++) {
        final LogicalField currField = schema.get(fieldIndex);
        final Object currObject = currRec.get(fieldIndex);
        String fieldDataType = currField.getDatatype();
        String fieldValue = getFieldValueAsString(currObject, fieldDataType);
        tupleBuilder.append(fieldValue);
        if (fieldIndex < numCols - 1) {
          tupleBuilder.append(", ");
        }
      }
      tupleBuilder.append(")");
      String tuple = tupleBuilder.toString();
      tuples.getContent().add(OBJECT_FACTORY.createTuple(tuple));
    }
    return tuples;
  }

  /**
   * Write Out the Data to be logged into an AQL Tuples Record
   *
   * @param dataEntity
   * @param seenFields
   * @return
   */
  static LogicalOpBase compileDataEntity(DataEntity dataEntity, IdentityHashSet<LogicalField> seenFields) {
    Columns metadataRecords = new Columns();
    for (LogicalField fld : dataEntity.getSchema()) {
      Columns.MetadataRecord metadataRecord = generateMetadataRecord(fld, dataEntity.getName(), fld.getName());
      metadataRecords.getMetadataRecordG().add(metadataRecord);
    }

    Tuples tuples = generateDataTuples(dataEntity.getRows(), dataEntity.getSchema());
    TuplesType tuplesType = new TuplesType();
    tuplesType.setColumns(metadataRecords);
    tuplesType.setTuples(tuples);
    seenFields.addAll(dataEntity.getSchema());
    return tuplesType;
  }

  /**
   * Compiles the input entity and left-joins it to an inline table of remap pairs built by
   * generateTuplesOp. The join imports the remapped value and the null-target flag, and
   * wrapRemapInProjectOp then picks the final value per row. The left join keeps input rows with
   * no matching pair; they get null in both imported columns.
   */
  LogicalOpBase compileRemapEntity(RemapEntity remapEntity, IdentityHashSet<LogicalField> seenFields, String sessionId) {
    RemapEntity originalEntity = remapEntity;
    // The merged entity is used for everything below, including the input entity and the remap
    // values.
    remapEntity = RemapEntityUtils.getMergedRemapEntity(remapEntity);

    LogicalOpBase leftSideOp = compileEntity(remapEntity.getInputEntity(), seenFields, sessionId, false);
    LogicalField remapField = remapEntity.getFields().get(remapEntity.getFieldName());

    JoinType joinOp = new JoinType();
    joinOp.setJoin(JoinEnum.LEFT);
    // The is-not-distinct comparison treats two nulls as equal, so an input row whose value is
    // null can match a pair whose source is null.
    joinOp.setComparison("is-not-distinct");
    joinOp.setJoinConstraints(JoinConstraintEnum.NONE);
    LogicalOpBase rightSideOp = generateTuplesOp(remapEntity, remapField.getDatatype());

    joinOp.getLogicalOp().add(leftSideOp);
    joinOp.getLogicalOp().add(rightSideOp);

    ConditionsType conditions = new ConditionsType();
    ConditionType condition = new ConditionType();
    condition.setOp(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cEq.str);

    // compiledLogicalExps set to left remap field
    String remapFieldName = remapField.getName();
    CompiledExpression leftCompiledExpression = LogicalModelCompilerHelpers.createIdentifier(remapFieldName, remapField.getDatatype());

    // compiledLogicalExps set to right remap field
    String tupleFieldName = remapEntity.getBeforeRemapFieldName();
    CompiledExpression rightCompiledExpression = LogicalModelCompilerHelpers.createIdentifier(tupleFieldName, remapField.getDatatype());

    // Real values are compared after rounding both sides to 14 digits, so values that differ only
    // beyond that precision match; the same precision literal object is shared by both ROUND
    // calls.
    if (remapField.getDatatype().equals("real") || remapField.getDatatype().equals("localreal")) {
      CompiledFuncallExpression leftRoundExpr = new CompiledFuncallExpression();
      leftRoundExpr.setFunction("ROUND");
      leftRoundExpr.setShape(ShapeTypeEnum.SCALAR);
      leftRoundExpr.addChildExpression(leftCompiledExpression);
      CompiledLiteralExpression precisionExpr = new CompiledLiteralExpression(LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, String.valueOf(14));
      leftRoundExpr.addChildExpression(precisionExpr);

      condition.getLogicalExp().add(leftRoundExpr);

      CompiledFuncallExpression rightRoundExpr = new CompiledFuncallExpression();
      rightRoundExpr.setFunction("ROUND");
      rightRoundExpr.setShape(ShapeTypeEnum.SCALAR);
      rightRoundExpr.addChildExpression(rightCompiledExpression);
      rightRoundExpr.addChildExpression(precisionExpr);

      condition.getLogicalExp().add(rightRoundExpr);
    } else {
      // For strings, and only when the entity asks for it, both sides are cast to the field's
      // collation and wrapped with wrapExpressionInHyperNoOp, so the join compares them under that
      // collation.
      if (remapField.getDatatype().equals("string") && remapEntity.getAddCollationCastToRemapJoinClause()) {
        leftCompiledExpression = AqlCollationUtils.wrapExpressionInCollationCast(leftCompiledExpression, remapField.getCollation());
        leftCompiledExpression = AqlCollationUtils.wrapExpressionInHyperNoOp(leftCompiledExpression);
        rightCompiledExpression = AqlCollationUtils.wrapExpressionInCollationCast(rightCompiledExpression, remapField.getCollation());
        rightCompiledExpression = AqlCollationUtils.wrapExpressionInHyperNoOp(rightCompiledExpression);
      }

      condition.getLogicalExp().add(leftCompiledExpression);
      condition.getLogicalExp().add(rightCompiledExpression);
    }
    conditions.getCondition().add(condition);
    joinOp.setConditions(conditions);

    // Only these two columns of the tuples side are imported into the join output; their names
    // must match the metadata records built in generateTuplesOp.
    ImportsType importsType = new ImportsType();
    BindingType remappedFieldBinding = new BindingType();
    String remappedFieldName = remapFieldName + "-ReMapped";
    remappedFieldBinding.setName(LogicalField.nameToExpression(remappedFieldName));
    remappedFieldBinding.setLogicalExp(LogicalModelCompilerHelpers.createIdentifier(remappedFieldName, remapField.getDatatype()));
    BindingType isTargetNullFieldBinding = new BindingType();
    String isTargetNullFieldName = remapFieldName + "-IsTargetNull";
    isTargetNullFieldBinding.setName(LogicalField.nameToExpression(isTargetNullFieldName));
    isTargetNullFieldBinding.setLogicalExp(LogicalModelCompilerHelpers.createIdentifier(isTargetNullFieldName, "integer"));
    importsType.getBinding().add(remappedFieldBinding);
    importsType.getBinding().add(isTargetNullFieldBinding);
    joinOp.setImports(importsType);

    return wrapRemapInProjectOp(joinOp, remapEntity);
  }

  /**
   * Builds the JAXB metadata for one inline column. The remote name is fieldName, the local and
   * parent names are expression forms of fieldName and entityName, the alias is the field's own
   * name, and the local type comes from its datatype. Each record has ordinal 1 and allows nulls.
   * Strings add their collation when known, COUNT aggregation, scale 1 and a fixed width; integer
   * and real get SUM; other types get COUNT.
   */
  static Columns.MetadataRecord generateMetadataRecord(LogicalField remapField, String entityName, String fieldName) {
    Columns.MetadataRecord metadataRecord = new Columns.MetadataRecord();
    metadataRecord.setClazz(MetadataRecordClassST.COLUMN);

    List<Serializable> content = metadataRecord.getContent();

    String dbType = String.valueOf(DBTypes.findDbType(remapField.getDatatype()));
    DataTypeST localType = DataTypeST.fromValue(remapField.getDatatype());
    Columns.MetadataRecord.Collation collation = new Columns.MetadataRecord.Collation();
    // A collation of null or "UNKNOWN" leaves the record's collation name unset, and then no
    // collation entry is written below.
    if (remapField.getCollation() != null && !remapField.getCollation().equals("UNKNOWN")) {
      collation.setName(remapField.getCollation());
    }

    content.add(OBJECT_FACTORY.createColumnsMetadataRecordRemoteType(dbType));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordRemoteName(fieldName));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordLocalName(LogicalField.nameToExpression(fieldName)));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordParentName(LogicalField.nameToExpression(entityName)));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordRemoteAlias(remapField.getName()));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordOrdinal(1));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordLocalType(localType));
    content.add(OBJECT_FACTORY.createColumnsMetadataRecordContainsNull(true));

    if (remapField.getDatatype().equals("string")) {
      // only add collation for strings since that's the only one that can differ.
      if (collation.getName() != null && !collation.getName().equals("UNKNOWN")) {
        content.add(OBJECT_FACTORY.createColumnsMetadataRecordCollation(collation));
      }

      content.add(OBJECT_FACTORY.createColumnsMetadataRecordAggregation(AggTypeST.COUNT));
      content.add(OBJECT_FACTORY.createColumnsMetadataRecordScale(Integer.valueOf(1)));
      content.add(OBJECT_FACTORY.createColumnsMetadataRecordWidth(Integer.valueOf(1073741823)));
    } else if (remapField.getDatatype().equals("integer") || remapField.getDatatype().equals("real")) {
      content.add(OBJECT_FACTORY.createColumnsMetadataRecordAggregation(AggTypeST.SUM));
    } else {
      content.add(OBJECT_FACTORY.createColumnsMetadataRecordAggregation(AggTypeST.COUNT));
    }
    return metadataRecord;
  }

  /**
   * Converts a date literal expression, eg. #DATE(2023-05-10), into an expression that when converted to a string will become
   * 2023-05-10, so be sure not to include the trailing close parenthesis.
   *
   * @param value a string representing a date literal
   * @return a string formatted the same as the one inputted but without the date literal
   */
  static String stripOutDateLiteral(String value) {
    // A formatted value such as #2023-05-10# from getFormattedDateString has no '(' and comes back
    // unchanged; otherwise everything between the first '(' and the last character is kept.
    int leftParenPos = value.indexOf('(');
    if (leftParenPos == -1) {
      return value;
    }
    int size = value.length();
    assert (value.charAt(size - 1) == ')');
    String retVal = value.substring(leftParenPos + 1, size - 1);
    return retVal;
  }

  static boolean isValidCharacter(int ch) {
    // Accepts 0x20 through 0xFFFD inclusive, so tab, newline and other control characters are
    // rejected. Since a Java char tops out at 0xFFFF, only 0xFFFE and 0xFFFF fail at the top, and
    // surrogate halves pass.
    if (ch >= 0x20 && ch <= 0xFFFD) {
      return true;
    }
    return false;
  }

  /**
   * Encodes a double-quoted string value so that it can be ingested by Hyper: embedded quotes are escaped and
   * characters outside the range 0x20..0xFFFD are written as \xHEX; escapes. Values that are not quoted, or that
   * start and end with '%', are returned unchanged.
   *
   * @param input
   * @return return the string encoded in a form that can be safely included in LiteralExpressions and such
   */
  public static String encodeString(String input) {
    if (input == null || input.length() == 0) {
      return input;
    }
    // The percent check runs first, so AQL_NULL and other percent-wrapped values are returned
    // before any escaping.
    boolean isLiteralExpressionSpecialValue = input.startsWith("%") && input.endsWith("%");
    boolean isStringDataValue = input.startsWith("\"") && input.endsWith("\"");
    if (isLiteralExpressionSpecialValue) {
      return input;
    } else if (isStringDataValue) {
      // This type of string is surrounded by DoubleQuotes and might need to be processed
    } else {
      return input;
    }
    String value = input.substring(1, input.length() - 1);
    // first escape out the quotes in each subexpression that will be combined into the expression.
    value = value.replace(Character.toString('\"'), "\\\"");
    // stream through the input and find the bad chars
    long numBadChars = value.chars().filter(ch -> !isValidCharacter(ch)).count();
    if (numBadChars == 0L) {
      // this string is clean
    } else {
      // Each bad character is written as a backslash, x, its uppercase hex code without padding
      // and a semicolon: a tab becomes \x9; and a newline \xA;. The capacity estimate allows up to
      // six extra characters per bad one.
      StringBuilder builder = new StringBuilder((int) (input.length() + numBadChars * 6L));
      for (int i = 0; i < value.length(); i++) {
        char currChar = value.charAt(i);
        if (!isValidCharacter(currChar)) {
          builder.append("\\x" + Integer.toHexString(currChar).toUpperCase() + ";");
        } else {
          builder.append(currChar);
        }
      }
      value = builder.toString();
    }
    value = String.format("\"%s\"", value);
    return value;
  }

  /**
   * Escape quotes and convert column names to the format expected by SQL queries, e.g. surround column names with double
   * quotes.
   *
   * @param expression The expression to escape.
   * @return The escaped expression
   */
  static String convertExpressionToStringLiteral(String expression) {
    // After removing one pair of surrounding quotes, doubled quotes collapse to one and each
    // backslash is doubled, then the quotes are restored: "a""b" becomes "a"b", which encodeString
    // then turns into "a\"b". Backslashes are doubled here, before encodeString adds its own
    // escapes, so those escapes stay single.
    String result = expression;

    if (result.startsWith("\"") && result.endsWith("\"")) {
      result = expression.substring(1, expression.length() - 1);
    }
    result = result.replace("\"\"", "\"").replace("\\", "\\\\");
    result = String.format("\"%s\"", result);
    return result;
  }

  /**
   * @param value
   * @param datatype
   * @return The escapedvalue of the String that is passed in in order to write out the csv that will be loaded into hyper
   */
  static String escapeStringInTuples(String value, String datatype) {
    // The text null becomes AQL_NULL for every datatype, checked before the datatype branches, so
    // a string value reading null is written as a null. Dates lose any literal wrapper, strings
    // are quoted and encoded, and other types are written as given.
    if (value.equals("null")) {
      value = AQL_NULL;
    } else if (datatype.equals("date") || datatype.equals("datetime")) {
      value = stripOutDateLiteral(value);
    } else if (datatype.equals("string")) {
      value = convertExpressionToStringLiteral(value);
      value = encodeString(value);
    } else {
      // For all other data types, the value does not need to be escaped.
    }
    return value;
  }

  /**
   * Groups remap pairs by target value, using the field's collation for both targets and sources.
   * Targets that the comparator treats as equal share one entry, their source lists are merged,
   * and equal sources are kept once. The key kept for a merged entry is the first one met, so
   * which spelling survives depends on the iteration order of remapValues. Results iterate in
   * comparator order.
   */
  static Map<String, Set<String>> dedupeRemapValues(Map<String, List<String>> remapValues, String collation) {
    Comparator<String> comparator = new CollationBasedComparator(collation);
    Map<String, Set<String>> dedupedRemapValues = new TreeMap<>(comparator);
    for (Map.Entry<String, List<String>> remapEntry : remapValues.entrySet()) {
      String targetValue = remapEntry.getKey();
      List<String> sourceValues = remapEntry.getValue();
      if (dedupedRemapValues.containsKey(targetValue)) {
        dedupedRemapValues.get(targetValue).addAll(sourceValues);
      } else {
        Set<String> dedupedSourceValues = new TreeSet<>(comparator);
        dedupedSourceValues.addAll(sourceValues);
        dedupedRemapValues.put(targetValue, dedupedSourceValues);
      }
    }
    return dedupedRemapValues;
  }

  /**
   * Writes one tuple per source value as (source,target,flag), matching the column order set in
   * generateTuplesOp. The flag is 1 when the raw target text is null and 0 otherwise, and it is
   * checked before escaping turns null into AQL_NULL: a null target with source x in a string
   * field gives ("x",%null%,1).
   */
  static Tuples generateRemapTuples(Map<String, ? extends Collection<String>> remapValues, String datatype) {
    Tuples tuples = OBJECT_FACTORY.createTuples();

    for (Map.Entry<String, ? extends Collection<String>> remapEntry : remapValues.entrySet()) {
      for (String remapValue : remapEntry.getValue()) {
        // Each source value becomes a tuple together with the target value it is replaced by
        remapValue = escapeStringInTuples(remapValue, datatype);
        int isTargetNull = 0;
        String targetValue = remapEntry.getKey();
        if (targetValue.equals("null")) {
          isTargetNull = 1;
        }
        targetValue = escapeStringInTuples(targetValue, datatype);
        // aqlSource[],aqlTarget[], fieldName[-IsTargetNull]
        String tuple = String.format("(%s,%s,%s)", remapValue, targetValue, isTargetNull);
        tuples.getContent().add(OBJECT_FACTORY.createTuple(tuple));
      }
    }
    return tuples;
  }

  /**
   * Builds the right side of the remap join. Its three columns are named after the pre-remap
   * field, the field plus "-ReMapped" and the field plus "-IsTargetNull", under the entity name
   * plus "-Remap", and they are followed by the collation-deduplicated pairs. The remap field
   * comes from the input entity; the datatype argument only controls how values are escaped.
   */
  static TuplesType generateTuplesOp(RemapEntity remapEntity, String datatype) {
    LogicalField remapField = remapEntity.getInputEntity().getFields().get(remapEntity.getFieldName());
    String entityName = remapEntity.getName() + "-Remap";
    String fieldNameOriginal = remapEntity.getBeforeRemapFieldName();
    Columns.MetadataRecord metadataRecordOriginal = generateMetadataRecord(remapField, entityName, fieldNameOriginal);

    String fieldNameRemapped = remapField.getName() + "-ReMapped";
    Columns.MetadataRecord metadataRecordRemapped = generateMetadataRecord(remapField, entityName, fieldNameRemapped);

    String fieldNameIsTargetNull = remapField.getName() + "-IsTargetNull";
    // A temporary integer field exists only so generateMetadataRecord can describe the flag column
    // as an integer.
    LogicalField dummyFieldForIsTargetNull = CalculatedField.builder().setName(fieldNameIsTargetNull).setDatatype("integer").build();
    Columns.MetadataRecord metadataRecordIsTargetNull = generateMetadataRecord(dummyFieldForIsTargetNull, entityName, fieldNameIsTargetNull);

    Columns metadataRecords = new Columns();
    metadataRecords.getMetadataRecordG().add(metadataRecordOriginal);
    metadataRecords.getMetadataRecordG().add(metadataRecordRemapped);
    metadataRecords.getMetadataRecordG().add(metadataRecordIsTargetNull);

    TuplesType tuplesType = new TuplesType();
    tuplesType.setColumns(metadataRecords);

    // In the case of string fields, we want the remap values deduped according to the collation of the field (e.g 'A' == 'a' for collations that are case-insensitive)
    Map<String, Set<String>> dedupedRemapValues = dedupeRemapValues(remapEntity.getValues(), remapField.getCollation());

    Tuples tuples = generateRemapTuples(dedupedRemapValues, datatype);

    tuplesType.setTuples(tuples);
    return tuplesType;
  }

  /**
   * Keeps the list order, so the first SortOrder is the primary key; sort expressions are used as
   * compiled, without normalization against the seen set.
   */
  static LogicalOpBase compileSortOrder(final LogicalOpBase underlyingLogicalOp, List<SortOrder> sortOrderList) {
    OrderType orderType = new OrderType();

    OrderBysType orderBysType = new OrderBysType();
    orderType.setOrderbys(orderBysType);

    for (SortOrder sortOrder : sortOrderList) {
      OrderBysExpressionType orderBysExpressionType = new OrderBysExpressionType();
      orderBysExpressionType.setLogicalExp(sortOrder.getCompiledExpression());
      orderBysExpressionType.setDirection(sortOrder.isAscending() ? OrderByDirectionEnum.ASC : OrderByDirectionEnum.DESC);

      orderBysType.getExpression().add(orderBysExpressionType);
    }

    orderType.setLogicalOp(underlyingLogicalOp);

    return orderType;
  }

  /**
   * Decides whether a top N needs to be added for the entity, given the row limit of its underlying entity.
   *
   * @param entity
   * @return True if the outer top should be added false if the inner top will do
   */
  static boolean shouldAddTopN(Entity entity) {
    // Only a calculated entity with an underlying entity can skip the outer top. An outer limit of
    // 10 over an inner 50 adds the top. An outer 100 over an inner 50, or equal limits of 50, skip
    // it, since the inner limit is already at or below the outer one. A null limit on either side,
    // or an inner limit of -1, adds it.
    if (entity instanceof CalculatedEntity) {
      final CalculatedEntity outerEntity = (CalculatedEntity) entity;
      final Entity innerEntity = outerEntity.getUnderlyingEntity();
      if (outerEntity != null && innerEntity != null) {
        final Long outerTopN = outerEntity.getRowLimit();
        final Long innerTopN = innerEntity.getRowLimit();
        if (outerTopN == null || innerTopN == null) {
          return true;
        } else if (innerTopN == -1) {
          return true;
        } else {
          return outerTopN < innerTopN;
        }
      }
    }
    return true;
  }

  /**
   * The count comes from the row limit, which must be non-null. SAMPLE_RECORDS is used when the
   * random-sampling flag is true or the sampling type is RANDOM_SAMPLING; otherwise RECORDS is
   * used, including when addPartitionBy falls back here for stratified sampling. No ordering
   * expressions are given.
   */
  static LogicalOpBase addTopN(final LogicalOpBase underlyingLogicalOp, final Entity entity) {

    Long topN = entity.getRowLimit();

    TopType topNVal = new TopType();
    topNVal.setCount(BigInteger.valueOf(topN));
    if ((entity.getRandomSampling() != null && entity.getRandomSampling()) || entity.getSamplingType() == InputNode.SamplingType.RANDOM_SAMPLING) {
      topNVal.setUnits(SortUnitsEnum.SAMPLE_RECORDS);
    } else {
      topNVal.setUnits(SortUnitsEnum.RECORDS);
    }


    TopNType topNType = new TopNType();
    topNType.setLogicalOp(underlyingLogicalOp);
    topNType.setTop(topNVal);

    topNType.setOrderbys(new OrderBysType());

    return topNType;
  }

  /**
   * Maps the pivot definition onto a values-to-columns op: aggregate function and column, pivot
   * column, group-by field names, and one field/value pair per new column, whose datatype string
   * is converted with DataTypeEncodingsEnum.fromValue. With no new columns, the underlying op is
   * returned as is, but the entity's fields are still marked seen.
   */
  LogicalOpBase compilePivotEntity(PivotEntity entity, IdentityHashSet<LogicalField> seenFields, String sessionId) {
    LogicalOpBase underlyingLogicalOp = compileEntity(entity.getUnderlyingEntity(), seenFields, sessionId, false);

    ValuesToColumnsExpression expression = entity.getExpression();

    ValuesToColumnsType retVal = new ValuesToColumnsType();
    retVal.setFunction(expression.getAggFunc());

    AggregateColumnType aggregateColumn = new AggregateColumnType();
    aggregateColumn.setField(expression.getAggregateColumn());
    retVal.setAggregateColumn(aggregateColumn);

    PivotColumnType pivotColumn = new PivotColumnType();
    pivotColumn.setField(expression.getPivotColumn());
    retVal.setPivotColumn(pivotColumn);

    ValuesToColumnsType.Groupbys valuesToColumnsGroupbys = new ValuesToColumnsType.Groupbys();
    for (String groupbyField : expression.getGroupbys()) {
      valuesToColumnsGroupbys.getField().add(groupbyField);
    }
    retVal.setGroupbys(valuesToColumnsGroupbys);

    ListOfFieldValuePair listOfFieldValuePair = new ListOfFieldValuePair();
    for (ValuesToColumnsFieldValuePair pair : expression.getNewColumns()) {
      FieldValuePairType fieldValuePair = new FieldValuePairType();
      fieldValuePair.setDatatype(DataTypeEncodingsEnum.fromValue(pair.getDataType()));
      fieldValuePair.setField(pair.getField());
      fieldValuePair.setValue(pair.getValue());
      listOfFieldValuePair.getFieldValuePair().add(fieldValuePair);
    }
    retVal.setNewColumns(listOfFieldValuePair);

    seenFields.addAll(entity.getFields().values());

    retVal.setLogicalOp(underlyingLogicalOp);
    return retVal.getNewColumns().getFieldValuePair().size() == 0 ? underlyingLogicalOp : retVal;
  }

  /**
   * Turns one column-to-row expression into a list of bindings: literal bindings become
   * double-quoted string literals, and identifier bindings become identifiers of the named input
   * column. An identifier binding whose column is not in fields is dropped, and bindings of any
   * other type are ignored, so the list can come back empty.
   */
  private static ListOfBindingsType createUnpivotExpression(ColumnToRowExpression expression, ImmutableMap<String, LogicalField> fields) {
    ListOfBindingsType aqlUnpivotExpression = new ListOfBindingsType().setKind("expressions");
    for (ColumnToRowBinding binding : expression.getBindings()) {
      if (binding.getBindingType() == ColumnToRowBindingType.LiteralExpression) {
        BindingType literalBinding = new BindingType();
        literalBinding.setName(LogicalField.nameToExpression(binding.getBoundField()));
        CompiledLiteralExpression compiledLiteralExpression = new CompiledLiteralExpression(LiteralTypeProvider.STRING,
                DataTypeEncodingsEnum.STRING,
                LogicalModelCompilerHelpers.doubleQuoteString(binding.getBoundValue()));
        literalBinding.setLogicalExp(compiledLiteralExpression);
        aqlUnpivotExpression.getBinding().add(literalBinding);
      } else if (binding.getBindingType() == ColumnToRowBindingType.IdentifierExpression) {
        BindingType identityBinding = new BindingType();
        identityBinding.setName(LogicalField.nameToExpression(binding.getBoundField()));
        String columnName = binding.getBoundValue();
        if (fields.get(columnName) != null) {
          CompiledExpression expressionType = LogicalModelCompilerHelpers.createIdentifier(columnName, fields.get(columnName).getDatatype());
          identityBinding.setLogicalExp(expressionType);
          aqlUnpivotExpression.getBinding().add(identityBinding);
        }
      }
    }
    return aqlUnpivotExpression;
  }

  LogicalOpBase compileUnpivotEntity(UnpivotEntity entity, IdentityHashSet<LogicalField> seenFields, String sessionId) {
    // Each non-empty binding list becomes one expression of the unpivot op, and column lookups use
    // the underlying entity's fields, not the unpivot's own. With no expressions left, the
    // underlying op is returned unchanged, though the unpivot's fields are still marked seen.
    LogicalOpBase underlyingLogicalOp =  compileEntity(entity.getUnderlyingEntity(), seenFields, sessionId, false);

    List<ColumnToRowExpression> expressions = entity.getExpressions();

    UnpivotType retVal = new UnpivotType();
    ImmutableMap<String, LogicalField> entityFields = entity.getUnderlyingEntity().getFields();
    List<ListOfBindingsType> unpivotExpressions = retVal.getExpressions();
    for (ColumnToRowExpression expression : expressions) {
      ListOfBindingsType aqlUnpivotExpression = createUnpivotExpression(expression, entityFields);
      if (aqlUnpivotExpression.getBinding().size() != 0) {
        unpivotExpressions.add(aqlUnpivotExpression);
      }
    }

    seenFields.addAll(entity.getFields().values());

    retVal.setLogicalOp(underlyingLogicalOp);
    return retVal.getExpressions().size() == 0 ? underlyingLogicalOp : retVal;
  }

  /**
   * Builds an aggregate op with one measure binding per measure and one group-by binding per
   * dimension; table-calc aggregations throw. A SystemField is swapped for its original field for
   * both name and expression. Each measure must be a CalculatedField whose normalized expression
   * is an aggregate-shaped funcall; with assertions off, anything else fails at the cast.
   * Calculated dimensions are normalized, and other dimensions become identifiers.
   */
  static LogicalOpBase compileAggregation(LogicalOpBase underlyingLogicalOp, Aggregation aggregation,
                                          LogicalQueryCompilationContext queryCompilationContext, IdentityHashSet<LogicalField> seenFields) {
    if (aggregation instanceof TableCalcAggregation) {
      throw new NotImplementedException("TableCalcs not implemented yet");
    }

    AggregateType retVal = new AggregateType();
    retVal.setMeasures(new ListOfBindingsType().setKind("measures"));
    retVal.setGroupbys(new ListOfBindingsType().setKind("groupbys"));
    for (LogicalField measure : aggregation.getMeasures()) {
      if (measure instanceof SystemField) {
        // This will only get hit if we're re-aggregating an existing aggregation so take the original field name, since it still exists.
        measure = measure.getOriginalField();
      }

      assert (measure instanceof CalculatedField);
      CalculatedField calculatedField = (CalculatedField) measure;

      CompiledExpression normalizedMeasure = LogicalModelCompilerHelpers.normalizeExpression(calculatedField, queryCompilationContext, seenFields);
      CompiledFuncallExpression function = (CompiledFuncallExpression) normalizedMeasure;
      assert (function.getShape().value().equals("aggregate"));

      BindingType boundMeasure = new BindingType();
      boundMeasure.setName(calculatedField.nameAsExpression());
      boundMeasure.setLogicalExp(normalizedMeasure);
      retVal.getMeasures().getBinding().add(boundMeasure);
    }

    for (LogicalField dimension : aggregation.getDimensions()) {
      if (dimension instanceof SystemField) {
        // This will only get hit if we're re-aggregating an existing aggregation so take the original field name, since it still exists.
        dimension = dimension.getOriginalField();
      }
      BindingType boundDimension = new BindingType();
      boundDimension.setName(dimension.nameAsExpression());
      CompiledExpression dimensionExpression;
      if (dimension instanceof CalculatedField) {
        dimensionExpression = LogicalModelCompilerHelpers.normalizeExpression((CalculatedField) dimension, queryCompilationContext, seenFields);
      } else {
        dimensionExpression = LogicalModelCompilerHelpers.createIdentifier(dimension.getName(), dimension.getDatatype());
      }
      boundDimension.setLogicalExp(dimensionExpression);
      retVal.getGroupbys().getBinding().add(boundDimension);
    }

    // Marks the fields as the aggregation lists them, so a SystemField itself is marked seen, not
    // the original field it was swapped for above.
    seenFields.addAll(aggregation.getMeasures());
    seenFields.addAll(aggregation.getDimensions());
    retVal.setLogicalOp(underlyingLogicalOp);
    return retVal;
  }

  /**
   * Combines all filters into one select predicate, chained to the left: [f1, f2, f3] gives
   * &&(&&(f1, f2), f3), and a single filter stays as it is. With normalizeExpression false, as
   * compileIncrementalRefresh passes it, the filters' compiled expressions are used unchanged. The
   * list must not be empty.
   */
  static LogicalOpBase compileFilters(LogicalOpBase underlyingLogicalOp, List<UserFilter> filters, LogicalQueryCompilationContext queryCompilationContext, IdentityHashSet<LogicalField> seenFields, boolean normalizeExpression) {
    assert (filters.size() > 0);

    SelectType filterOperator = new SelectType();

    Predicate predicateType = new Predicate();

    CompiledExpression currExpression = null;
    for (UserFilter userFilter : filters) {
      CompiledExpression normalizedFilter = userFilter.getCompiledExpression();
      if (normalizeExpression) {
        normalizedFilter = LogicalModelCompilerHelpers.normalizeExpression(userFilter.getCompiledExpression(), userFilter.getLookupFields(), queryCompilationContext, seenFields);
      }
      if (currExpression == null) {
        currExpression = normalizedFilter;
      } else {
        currExpression = createAndClause(currExpression, normalizedFilter);
      }
    }

    predicateType.setLogicalExp(currExpression);
    filterOperator.setPredicate(predicateType);
    filterOperator.setLogicalOp(underlyingLogicalOp);
    return filterOperator;
  }

  /**
   * Bindings for entityFields come first, in collection order, then the held bindings, whose order
   * follows HashSet iteration. The fields are marked seen only after all their bindings are built,
   * so one field of this project is not referenced as an identifier by another in the same
   * project.
   */
  LogicalOpBase compileProject(LogicalOpBase underlyingLogicalOp, Collection<LogicalField> entityFields, IdentityHashSet<LogicalField> seenFields, HashSet<BindingType> expressionBindings) {
    ProjectType retVal = new ProjectType();
    retVal.setExpressions(new ListOfBindingsType().setKind("expressions"));
    for (LogicalField field : entityFields) {
      retVal.getExpressions().getBinding().add(createBinding(underlyingLogicalOp, field, seenFields));
    }
    // Bindings held over from previous ops are added after the field bindings.
    for (BindingType b : expressionBindings) {
      retVal.getExpressions().getBinding().add(b);
    }
    seenFields.addAll(entityFields);
    retVal.setLogicalOp(underlyingLogicalOp);
    return retVal;
  }

  /**
   * Stacks one analytics op per field, each above the previous one, building every binding against
   * the original underlying op as the context for FIXED lookups. For F = a + SUM(b) OVER (...),
   * the analytics op gets a generated column [<uuid>_<n>] bound to the window expression, and F =
   * a + that column is held in expressionBindings for a project above. A case expression gets the
   * same treatment for its child holding the analytics funcall. Anything else is bound directly on
   * the analytics op.
   */
  LogicalOpBase compileAnalytics(LogicalOpBase underlyingLogicalOp, Collection<LogicalField> entityFields,
                                 IdentityHashSet<LogicalField> seenFields, HashSet<BindingType> expressionBindings) {
    LogicalOpBase currentParent = underlyingLogicalOp;
    // Each field gets its own analytics op, stacked on top of the previous one.
    for (LogicalField field : entityFields) {
      AnalyticsType newParent = new AnalyticsType();
      newParent.setBindings(new ListOfBindingsType().setKind("bindings"));
      BindingType bindingFromUnderlyingLogicalOps = createBinding(underlyingLogicalOp, field, seenFields);
      List<BindingType> normalizedBindingTypes;
      if (bindingFromUnderlyingLogicalOps.getLogicalExp() instanceof FuncallType) {
        // A funcall expression with analytics statements underneath, such as a + b(c), is split: each over
        // expression becomes a binding of the analytics op and the funcall refers to it by identifier.
        ImmutablePair<BindingType, ArrayList<BindingType>> pair =
                unwrapFuncallExpressiongWithAnalyticOps(bindingFromUnderlyingLogicalOps.getLogicalExp());
        // We move all the sibling Analytics expressions underneath.
        normalizedBindingTypes = pair.right;
        // We set the binding type's logical expression with the truncated funcall expression.
        bindingFromUnderlyingLogicalOps.setLogicalExp(pair.left.getLogicalExp());
        expressionBindings.add(bindingFromUnderlyingLogicalOps);
      } else if (bindingFromUnderlyingLogicalOps.getLogicalExp() instanceof CompiledCaseExpression) {
        // For a case expression, the child holding the analytics funcall expression is unwrapped the same way
        // and replaced in a copy of the case expression.
        ImmutablePair<Integer, CompiledFuncallExpression> funcallExpressionWithIndex =
                AnalyticsHelpers.getFunctionWithIndexFromCompiledCaseExpression(bindingFromUnderlyingLogicalOps).get();
        ImmutablePair<BindingType, ArrayList<BindingType>> pair =
                unwrapFuncallExpressiongWithAnalyticOps(funcallExpressionWithIndex.right);
        normalizedBindingTypes = pair.right;
        // Two deep copies are taken: the first only supplies a mutable child list, in which the
        // funcall's position is replaced by its rewritten form, and the second receives those
        // children, so the field's own case expression is not edited here.
        List<CompiledExpression> existingExpressionsWithoutFunctionCallExpression =
                ((CompiledCaseExpression) bindingFromUnderlyingLogicalOps.getLogicalExp().deepCopyWithResolvedTypes()).getLogicalExp();
        existingExpressionsWithoutFunctionCallExpression.set(funcallExpressionWithIndex.left, pair.left.getLogicalExp());
        CompiledCaseExpression newLogicalOpFromBinding = (CompiledCaseExpression) bindingFromUnderlyingLogicalOps.getLogicalExp().deepCopyWithResolvedTypes();
        newLogicalOpFromBinding.replaceChildren(existingExpressionsWithoutFunctionCallExpression);
        bindingFromUnderlyingLogicalOps.setLogicalExp(newLogicalOpFromBinding);
        expressionBindings.add(bindingFromUnderlyingLogicalOps);
      } else {
        // there's only one anaytics statement
        normalizedBindingTypes = Arrays.asList(bindingFromUnderlyingLogicalOps);
      }
      normalizedBindingTypes.forEach(b -> newParent.getBindings().getBinding().add(b));
      seenFields.add(field);
      // The previous op becomes the child, so the first field's analytics op ends up deepest in
      // the stack.
      newParent.setLogicalOp(currentParent);
      currentParent = newParent;
    }
    return currentParent;
  }

  /**
   * Works on a deep copy of the expression, so rewriting its children does not touch the field's
   * stored expression; the returned binding has no name, and callers only take its logical
   * expression.
   */
  private ImmutablePair<BindingType, ArrayList<BindingType>> unwrapFuncallExpressiongWithAnalyticOps(CompiledExpression funcallExpression) {
    BindingType expressionBinding = new BindingType();
    expressionBinding.setLogicalExp(funcallExpression.deepCopyWithResolvedTypes());
    ArrayList<BindingType> analyticBindings = new ArrayList<>();
    unwrapAnalyticOps((CompiledFuncallExpression) expressionBinding.getLogicalExp(), analyticBindings);
    return ImmutablePair.of(expressionBinding, analyticBindings);
  }

  /**
   * Replaces every over expression underneath the funcall expression with an identifier of a new, uniquely named
   * column, and collects a binding of that column to the over expression. Nested funcall expressions are unwrapped
   * recursively.
   *
   * @param parentFuncallExpression
   * @param analyticBindings
   */
  private void unwrapAnalyticOps(CompiledFuncallExpression parentFuncallExpression, ArrayList<BindingType> analyticBindings) {
    ArrayList<CompiledExpression> newLogicalExps = new ArrayList<>();
    List<CompiledExpression> childLogicalExpressions = parentFuncallExpression.getLogicalExp();
    // Only direct over-expression children are replaced, and only funcall children are searched
    // further; over expressions inside case expressions or other kinds of child stay in place, and
    // nested funcalls are edited in place and kept as the same objects.
    for (CompiledExpression childLogicalExpression : childLogicalExpressions) {
      CompiledExpression resultLogicalExp = childLogicalExpression;
      if (childLogicalExpression instanceof CompiledOverExpression) {
        CompiledOverExpression compiledOverExpression = (CompiledOverExpression) childLogicalExpression;
        // Creating a  new unique column for which the windows expression will be bound to, inside the analytics op.
        BindingType bindingToAdd = new BindingType();
        // The name combines a random UUID with the static counter, such as [<uuid>_7] when the
        // counter is 7; the identifier built below reuses the over expression's dependencies,
        // outputs, type provider and collation, so it types like the value it replaces.
        String uniqueColumnName = "[" + UUID.randomUUID() + "_" + index + "]";
        bindingToAdd.setName(uniqueColumnName);
        bindingToAdd.setLogicalExp(compiledOverExpression);
        index++;
        analyticBindings.add(bindingToAdd);
        // We now create a new identifier expression that matches exactly to the compiled over expression bound to.
        resultLogicalExp = new CompiledIdentifierExpression(bindingToAdd.getLogicalExp().getFieldDependencies(), bindingToAdd.getLogicalExp().getFieldOutputs(), bindingToAdd.getLogicalExp().getTypeProvider(), bindingToAdd.getLogicalExp().getCollation(), bindingToAdd.getName());
      } else if (childLogicalExpression instanceof CompiledFuncallExpression) {
        // Over expressions nested deeper in funcall expressions are unwrapped as well.
        unwrapAnalyticOps((CompiledFuncallExpression) childLogicalExpression, analyticBindings);
      }
      newLogicalExps.add(resultLogicalExp);
    }
    // Sets the new logical expressions with un-wrapped analytic functions.
    parentFuncallExpression.replaceChildren(newLogicalExps);
  }

  static CompiledExpression applyExecutionContext(LogicalOpBase contextOp, LogicalField field, CompiledExpression expression) {
    // FIXED expressions become a TOTAL-domain lookup over an aggregate of contextOp. The fixed
    // funcall is the aggregate's one measure under an anonymous name, and each fixed group-by
    // becomes a group-by binding named by extractGroupByName. For a fixed sum of Sales by Region,
    // the aggregate computes that sum per Region, and the lookup is indexed by Region and returns
    // the measure. Any other expression is returned unchanged.
    if (expression instanceof FixedType) {
      // FIXED expressions become a lookup over an aggregate of the context op, grouped by the fixed dimensions.
      FixedType compiledExpression = (FixedType) expression;

      LookupExpType lookup = new CompiledLookupExpression();
      lookup.setDomain(ExpDomainTypeEnum.TOTAL);
      lookup.getFieldDependencies().addAll(compiledExpression.getFieldDependencies());

      AggregateType agg = new AggregateType();
      String outputName = LogicalModelCompilerHelpers.generateAnonymousMeasure();

      ListOfBindingsType bindings = new ListOfBindingsType().setKind("measures");
      BindingType measure = new BindingType();
      measure.setLogicalExp(compiledExpression.getFuncallExp());
      measure.setName(outputName);
      bindings.getBinding().add(measure);
      agg.setMeasures(bindings);
      agg.setLogicalOp(contextOp);
      lookup.setLogicalOp(agg);

      // Groupbys
      ListOfBindingsType groupbys = new ListOfBindingsType().setKind("groupbys");
      List<BindingType> groupByBindings = compiledExpression.getFixedGroupBys().getLogicalExp().stream().map(exp -> {
        BindingType binding = new BindingType();
        binding.setName(extractGroupByName(exp));
        binding.setLogicalExp(exp);
        return binding;
      }).collect(Collectors.toList());
      groupbys.getBinding().addAll(groupByBindings);
      agg.setGroupbys(groupbys);

      // Indices and Output Value
      if (groupByBindings.size() == 0) {
        // There are no indices.
        lookup.getIndices().add(Indices.of(null));
        lookup.getSchema().add(Schema.of(null));
      } else {
        for (BindingType groupBy : groupbys.getBinding()) {
          // The index
          CompiledIdentifierExpression identifier = new CompiledIdentifierExpression();
          identifier.setIdentifier(groupBy.getName());

          lookup.getIndices().add(Indices.of(identifier));
          lookup.getSchema().add(Schema.of(identifier));
        }
      }

      OutputValue outputValue = new OutputValue();
      CompiledIdentifierExpression identifierExpression = new CompiledIdentifierExpression();
      identifierExpression.setIdentifier(outputName);
      outputValue.setLogicalExp(identifierExpression);
      lookup.setOutputValue(outputValue);

      DefaultValue defaultValue = new DefaultValue();
      // The lookup's default is the null marker as an integer-encoded literal, typed by the
      // lookup's own type provider.
      CompiledLiteralExpression literalExpression =
              new CompiledLiteralExpression(lookup.getTypeProvider(),
                      DataTypeEncodingsEnum.INTEGER, AQL_NULL);
      defaultValue.setLogicalExp(literalExpression);
      lookup.setDefaultValue(defaultValue);

      return lookup;
    }

    return expression;
  }

  private static String extractGroupByName(CompiledExpression expression) {
    // An identifier gives its own identifier, and a $SYS_RECOLLATE$ funcall is unwrapped to its
    // first child recursively, so a recollated identifier still yields the inner name; any other
    // expression, including other funcalls, throws IllegalArgumentException.
    if (expression instanceof CompiledIdentifierExpression) {
      return ((CompiledIdentifierExpression) expression).getIdentifier();
    } else if (expression instanceof CompiledFuncallExpression) {
      CompiledFuncallExpression function = (CompiledFuncallExpression) expression;
      if ("$SYS_RECOLLATE$".equals(function.getFunction())) {
        return extractGroupByName(function.getChildren().get(0));
      }
    }

    throw new IllegalArgumentException("Group Bys must be identifiers.");
  }

  /**
   * Binds the field under its own name. A seen field, or an unseen physical or opaque one, becomes
   * an identifier; an unseen calculated field has its expression normalized inline. Any other
   * unseen type fails the Preconditions check with IllegalStateException. The result goes through
   * applyExecutionContext, so FIXED expressions become lookups over contextOp.
   */
  BindingType createBinding(LogicalOpBase contextOp, LogicalField field, IdentityHashSet<LogicalField> seenFields) {
    BindingType curr = new BindingType();
    curr.setName(field.nameAsExpression());

    boolean fieldHadBeenSeen = seenFields.contains(field);
    // A SystemField is always replaced by its original for the expression. When that original is
    // already seen, the SystemField is marked seen too and referenced by the original's name;
    // otherwise it counts as seen only if it was itself in the set already.
    if (field instanceof SystemField) {
      LogicalField originalField = field.getOriginalField();
      if (seenFields.contains(originalField)) {
        // for a rollup field, we want to mark this field as seen so that all downstream references are marked as seen
        // and we *don't* create a "new" identifier specific for this rollup field.
        // in order for this "seen" field to map to the original field we use it as an identifier instead of the rollup field.
        seenFields.add(field);
        fieldHadBeenSeen = true;
      }
      field = originalField;
    }

    CompiledExpression expressionType;
    if (fieldHadBeenSeen) {
      expressionType = LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype());
    } else {
      Preconditions.checkState(field instanceof CalculatedField || field instanceof PhysicalField || field instanceof OpaqueField);

      // Physical fields and opaque fields become identifiers even when they are not marked as seen, while
      // calculated fields get rendered into the query.
      if (field instanceof PhysicalField || field instanceof OpaqueField) {
        expressionType = LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype());
      } else {
        expressionType = LogicalModelCompilerHelpers.normalizeExpression((CalculatedField) field, queryCompilationContext, seenFields);
      }
    }

    curr.setLogicalExp(applyExecutionContext(contextOp, field, expressionType));
    return curr;
  }

  /**
   * @param left
   * @param right
   * @return A CompiledFuncallExpression which has an child expressions as its left and right children.
   */
  static CompiledExpression createAndClause(CompiledExpression left, CompiledExpression right) {
    // The result is boolean-typed with left as the first child; compileFilters nests these calls
    // to the left.
    CompiledFuncallExpression retVal = new CompiledFuncallExpression();
    retVal.setFunction("&&");
    retVal.setShape(ShapeTypeEnum.SCALAR);
    retVal.addChildExpression(left);
    retVal.addChildExpression(right);
    retVal.setTypeProvider(LiteralTypeProvider.BOOLEAN);
    return retVal;
  }

  /**
   * @param entity             to compile
   * @param compilationContext context
   * @return The compiled AQL in JAXB format
   * @throws LoomIOException
   */
  public static JAXBElement<LogicalQueryType> generateAqlXml(Entity entity,
                                                             LogicalQueryCompilationContext compilationContext,
                                                             String sessionId) throws LoomIOException {
    // Same as the four-argument form with no serial column.
    return generateAqlXml(entity, null, compilationContext, sessionId);
  }

  public static JAXBElement<LogicalQueryType> generateAqlXml(Entity entity,
                                                             String serialColumnName,
                                                             LogicalQueryCompilationContext compilationContext,
                                                             String sessionId) throws LoomIOException {
    // Compiles with a fresh compiler, then wraps the result in the root JAXB element.
    final LogicalQueryType logicalQueryType = generateAql(entity, serialColumnName, compilationContext, sessionId);
    final JAXBElement<LogicalQueryType> logicalQuery = wrapLogicalQuery(logicalQueryType);
    return logicalQuery;
  }

  public static ByteString generateAqlProtobuf(Entity entity,
                                               String serialColumnName,
                                               LogicalQueryCompilationContext compilationContext,
                                               String sessionId) throws LoomIOException {
    final LogicalQueryType logicalQueryType = generateAql(entity, serialColumnName, compilationContext, sessionId);
    // Hash codes are cached on the whole tree before serializing.
    HashCodeCacher.cacheHashCodes(logicalQueryType);
    final LogicalQueryProtobuf logicalQueryProtobuf = new LogicalQueryProtobuf();
    try {
      final ByteString byteString = ByteString.copyFrom(logicalQueryProtobuf.serialize(logicalQueryType));
      // supported() is consulted after serializing; null is returned both when it reports false
      // and when serialization throws (the latter logged), so callers cannot tell the two apart
      // from the result.
      if (!logicalQueryProtobuf.supported()) {
        return null;
      }
      return byteString;
    } catch (Exception ex) {
      logger.error("Error generating aql protobuf", ex);
      return null;
    }
  }

  public static LogicalQueryType generateAql(Entity entity,
                                             String serialColumnName,
                                             LogicalQueryCompilationContext compilationContext,
                                             String sessionId) throws LoomIOException {
    // A new compiler is built per call, so the context and seen-field state are not shared between
    // calls; only the static name counter is.
    LogicalModelAqlCompiler aqlCompiler = new LogicalModelAqlCompiler(compilationContext);
    return aqlCompiler.compile(entity, serialColumnName, sessionId);
  }

  public static JAXBElement<LogicalQueryType> wrapLogicalQuery(final LogicalQueryType logicalQueryType) {
    // Wraps the query in the root logical-query element from OBJECT_FACTORY.
    return OBJECT_FACTORY.createLogicalQuery(logicalQueryType);
  }
}
