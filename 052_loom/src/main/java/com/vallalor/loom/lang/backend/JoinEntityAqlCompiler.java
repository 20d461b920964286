/*
 * Turns joined logical-model entities into AQL join operator trees. compileJoinEntity folds a base
 * entity and an ordered list of joins into a left-deep chain, handing right-side compilation back
 * to LogicalModelAqlCompiler and condition compilation to JoinConditionAqlCompiler.
 * compileJoinDataEntity builds a single equality join between a connection entity and a data
 * entity's schema. Join types AQL lacks (LeftOnly, RightOnly, NotInner) are emitted as an outer
 * join wrapped in a select that keeps rows whose first condition field is null. An IdentityHashSet
 * of seen fields is threaded through every step: imports may only bind fields already in it, and
 * importing a not-yet-seen mapped field adds it, so compile order matters.
 */
package com.vallalor.loom.lang.backend;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.aqlFormat.BindingType;
import com.elverel.expressions.aqlFormat.ConditionType;
import com.elverel.expressions.aqlFormat.ConditionsType;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.ImportsType;
import com.elverel.expressions.aqlFormat.JoinConstraintEnum;
import com.elverel.expressions.aqlFormat.JoinEnum;
import com.elverel.expressions.aqlFormat.LogicalOpBase;
import com.elverel.expressions.aqlFormat.Predicate;
import com.elverel.expressions.aqlFormat.SelectType;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.collections.IdentityHashSet;
import com.vallalor.loom.lang.AqlCollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinColumnEntry;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.JoinedDataEntity;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Utilities to compile join entities to AQL. */
class JoinEntityAqlCompiler {
  private static final Logger logger = LoggerFactory.getLogger(JoinEntityAqlCompiler.class);

  /**
   * Feature flag name checked by resolveJoinLeftField before it falls back from the connection
   * entity's fields to the data entity's own fields.
   */
  final static String JOIN_ENTITY_RESOLVE_LEFT_FIELD_FALLBACK_FF = "joinEntityResolveLeftFieldFallback";

  /**
   * Builds the chain left-deep: the compiled base entity is the first left side and each join's
   * result becomes the left side of the next, so joins to B then C over base A yield join(join(A,
   * B), C). The i-th entry of getFieldsIntroduced names the right-side fields imported by the i-th
   * join, so the two lists must be index-aligned; a shorter fields list makes get(i) throw.
   */
  static LogicalOpBase compileJoinEntity(
      JoinedEntity joinedEntity,
      LogicalModelAqlCompiler aqlCompiler,
      IdentityHashSet<LogicalField> seenFields,
      String sessionId) {
    // The join edges are compiled against a copy of seenFields taken before the base entity
    // is compiled; the copy is merged back into seenFields afterwards.
    IdentityHashSet<LogicalField> originalSeenFields = new IdentityHashSet<LogicalField>();
    originalSeenFields.addAll(seenFields);
    LogicalOpBase leftSide =
        aqlCompiler.compileEntity(joinedEntity.getBaseEntity(), seenFields, sessionId, false);
    for (int i = 0; i < joinedEntity.getJoins().size(); i++) {
      Join join = joinedEntity.getJoins().get(i);
      List<String> fieldsIntroduced = joinedEntity.getFieldsIntroduced().get(i);
      // Renames for this join's right-hand condition fields are computed against the final joined
      // field map, so the ISNULL filters for LeftOnly and NotInner can name the right field as it
      // appears after the join.
      leftSide =
          compileJoinEntityImpl(
              leftSide,
              join.getRelationship().getRhs(),
              join,
              joinedEntity.getNullComparesEqual(),
              fieldsIntroduced,
              getRightSideConditionMappings(join.getRelationship(), joinedEntity.getFields()),
              joinedEntity.getFields(),
              aqlCompiler,
              originalSeenFields,
              sessionId);
    }
    // Fields marked seen while compiling the right sides and their imports were added only to the
    // copy; merging them back lets the caller's later steps bind to them.
    seenFields.addAll(originalSeenFields);
    return leftSide;
  }

  /**
   * Compiles one join from a connection entity (left) to a data entity (right); the join type
   * string is parsed by JoinEnum.fromValue and each join column pair becomes one equality
   * condition. The comparison is always is-not-distinct here, so null keys on both sides match,
   * unlike compileJoinEntity where it depends on the entity's flag.
   */
  static LogicalOpBase compileJoinDataEntity(
      JoinedDataEntity dataEntity,
      LogicalModelAqlCompiler aqlCompiler,
      IdentityHashSet<LogicalField> seenFields,
      String sessionId) {
    LogicalOpBase leftSideOp =
        aqlCompiler.compileEntity(dataEntity.getConnectionEntity(), seenFields, sessionId, false);

    // Fully qualified because the logical model's JoinType enum is imported under the same simple
    // name.
    com.vallalor.loom.aqlFormat.JoinType joinOp = new com.vallalor.loom.aqlFormat.JoinType();
    JoinEnum joinType = JoinEnum.fromValue(dataEntity.getJoinType());
    joinOp.setJoin(joinType);
    joinOp.setComparison("is-not-distinct");
    joinOp.setJoinConstraints(JoinConstraintEnum.NONE);

    LogicalOpBase rightSideOp = LogicalModelAqlCompiler.compileDataEntity(dataEntity, seenFields);
    // Left is added before right; LEFT and RIGHT join semantics refer to this operand order.
    joinOp.getLogicalOp().add(leftSideOp);
    joinOp.getLogicalOp().add(rightSideOp);

    // write out the conditions that derive from the join columns
    ConditionsType conditions = new ConditionsType();
    for (JoinColumnEntry joinColumnPair : dataEntity.getJoinColumns()) {
      ConditionType condition = new ConditionType();
      condition.setOp(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cEq.str);
      // the value of this pair names the right field in the schema, the key names the left
      // field in the connection entity
      Optional<LogicalField> rightField =
          dataEntity
              .getSchema()
              .stream()
              .filter(f -> f.getName().equals(joinColumnPair.getValue()))
              .findFirst();

      // We need to check whether the rightField is present, otherwise it will cause
      // NoSuchElementException later.
      Preconditions.checkArgument(rightField.isPresent());

      // A missing left field is logged by resolveJoinLeftField and, without the fallback, comes
      // back null, so the next check throws NullPointerException with this message.
      LogicalField leftField = resolveJoinLeftField(dataEntity, joinColumnPair.getKey());
      Preconditions.checkNotNull(leftField, "leftField shall not be null");

      // Both operands get the same wrapping, so a real column pair is rounded on both sides and a
      // string pair is collation-cast on both, keeping the comparison symmetric.
      condition
          .getLogicalExp()
          .add(wrapJoinColumnCondition(leftField, dataEntity.getAddCollationCastToJoinClause()));
      condition
          .getLogicalExp()
          .add(
              wrapJoinColumnCondition(
                  rightField.get(), dataEntity.getAddCollationCastToJoinClause()));
      conditions.getCondition().add(condition);
    }

    joinOp.setConditions(conditions);

    // writing out the imports
    List<LogicalField> resultFields = new ArrayList<>(dataEntity.getSchema());
    resultFields.addAll(dataEntity.getConnectionEntity().getFields().values().asList());
    // Only schema names are imported, but the lookup map holds schema fields plus connection
    // entity fields keyed by name; Collectors.toMap throws IllegalStateException if a name appears
    // in both lists.
    ImportsType importsType =
        compileJoinImports(
            dataEntity.getSchema().stream().map(f -> f.getName()).collect(Collectors.toList()),
            resultFields.stream().collect(Collectors.toMap(LogicalField::getName, f -> f)),
            seenFields);
    joinOp.setImports(importsType);
    return joinOp;
  }

  /**
   * Join types AQL expresses directly, mapped one-to-one to the operator.
   */
  private static final ImmutableMap<JoinType, JoinEnum> AQL_SUPPORTED_JOIN_TYPE_MAP =
      ImmutableMap.of(
          JoinType.FullJoin, JoinEnum.FULL,
          JoinType.InnerJoin, JoinEnum.INNER,
          JoinType.LeftJoin, JoinEnum.LEFT,
          JoinType.RightJoin, JoinEnum.RIGHT);

  /**
   * Join types with no AQL operator, each mapped to the outer join that, once filtered by
   * addFilterForUnsupportedAqlTypes, gives the wanted rows: LeftOnly keeps left rows with no right
   * match, RightOnly the reverse, NotInner rows unmatched on either side.
   */
  private static final ImmutableMap<JoinType, JoinEnum> AQL_UNSUPPORTED_JOIN_TYPE_MAP =
      ImmutableMap.of(
          JoinType.NotInner, JoinEnum.FULL,
          JoinType.LeftOnly, JoinEnum.LEFT,
          JoinType.RightOnly, JoinEnum.RIGHT);

  /**
   * Puts the join under a select whose predicate filters the join's output rows.
   */
  private static LogicalOpBase wrapInSelect(
      CompiledExpression predicateExpression, com.vallalor.loom.aqlFormat.JoinType joinOp) {
    Predicate predicate = new Predicate();
    predicate.setLogicalExp(predicateExpression);
    SelectType select = new SelectType();
    select.setPredicate(predicate);
    select.setLogicalOp(joinOp);
    return select;
  }

  /**
   * Builds ISNULL(field) for a post-join column name; the identifier is always given the string
   * encoding, whatever the column's actual datatype.
   */
  private static CompiledExpression makeIsNull(String fieldName) {
    CompiledExpression fieldExpression =
        LogicalModelCompilerHelpers.createIdentifier(
            fieldName, DataTypeEncodingsEnum.STRING.toString());
    CompiledFuncallExpression nullExpr = new CompiledFuncallExpression();
    nullExpr.setFunction("ISNULL");
    nullExpr.setShape(ShapeTypeEnum.SCALAR);
    nullExpr.addChildExpression(fieldExpression);
    return nullExpr;
  }

  /**
   * Only the first relationship condition is consulted, and an empty list throws
   * IllegalArgumentException. The left name is used as is because getRightSideConditionMappings
   * only renames right-hand fields.
   */
  private static String getFirstLeftConditionFieldName(Join join) {
    Preconditions.checkArgument(
        !join.getRelationship().getConditions().isEmpty(),
        "we need at least one condition to get the first left condition field");
    return join.getRelationship().getConditions().get(0).getLeftHandField();
  }

  /**
   * Returns the rename if one exists, else the name unchanged; with {id -> rhs_id}, "id" gives
   * "rhs_id" and "name" stays "name".
   */
  private static String toPostJoinFieldName(
      String preJoinFieldName, Map<String, String> forceRenamesFromJoin) {
    return forceRenamesFromJoin.containsKey(preJoinFieldName)
        ? forceRenamesFromJoin.get(preJoinFieldName)
        : preJoinFieldName;
  }

  /**
   * The right-hand name is translated because the select runs over the join's output, where the
   * right field may carry a different name.
   */
  private static String getFirstRightConditionFieldName(
      Join join, Map<String, String> forceRenamesFromThisJoin) {
    Preconditions.checkArgument(
        !join.getRelationship().getConditions().isEmpty(),
        "we need at least one condition to get the first right condition field");
    String preJoinFieldName = join.getRelationship().getConditions().get(0).getRightHandField();
    return toPostJoinFieldName(preJoinFieldName, forceRenamesFromThisJoin);
  }

  /**
   * Supported types pass through unchanged. For emulated types the outer join fills the unmatched
   * side with nulls, so ISNULL on that side's first condition field picks out unmatched rows:
   * LeftOnly tests the right field, RightOnly the left, NotInner either.
   */
  private static LogicalOpBase addFilterForUnsupportedAqlTypes(
      Join originalJoinModel,
      Map<String, String> forceRenamesFromThisJoin,
      com.vallalor.loom.aqlFormat.JoinType joinOp) {
    switch (originalJoinModel.getJoinType()) {
      case FullJoin:
      case InnerJoin:
      case LeftJoin:
      case RightJoin:
        return joinOp;
      case LeftOnly:
        {
          String firstRightConditionFieldName =
              getFirstRightConditionFieldName(originalJoinModel, forceRenamesFromThisJoin);
          return wrapInSelect(makeIsNull(firstRightConditionFieldName), joinOp);
        }
      case RightOnly:
        {
          String firstLeftConditionFieldName = getFirstLeftConditionFieldName(originalJoinModel);
          return wrapInSelect(makeIsNull(firstLeftConditionFieldName), joinOp);
        }
      case NotInner:
        {
          String firstLeftConditionFieldName = getFirstLeftConditionFieldName(originalJoinModel);
          String firstRightConditionFieldName =
              getFirstRightConditionFieldName(originalJoinModel, forceRenamesFromThisJoin);
          CompiledExpression leftIsNull = makeIsNull(firstLeftConditionFieldName);
          CompiledExpression rightIsNull = makeIsNull(firstRightConditionFieldName);
          // The two null tests are combined with the || function so a row unmatched on either side
          // passes.
          CompiledFuncallExpression orExpr = new CompiledFuncallExpression();
          orExpr.setFunction("||");
          orExpr.setShape(ShapeTypeEnum.SCALAR);
          orExpr.addChildExpression(leftIsNull);
          orExpr.addChildExpression(rightIsNull);
          return wrapInSelect(orExpr, joinOp);
        }
      default:
        // Throws IllegalArgumentException for any other type; the return after it is never reached
        // but Java requires one.
        Preconditions.checkArgument(
            false,
            String.format(
                "unsupported join type while compiling join entity: %s",
                originalJoinModel.getJoinType().toString()));
        return joinOp;
    }
  }

  /**
   * Identity match: true only when both are non-null and are the very same object, not merely
   * equal ones.
   */
  private static boolean preJoinMatchesPostJoin(
      LogicalField preJoinField, LogicalField postJoinField) {
    if ((preJoinField == null) || (postJoinField == null)) {
      return false;
    }

    return preJoinField == postJoinField;
  }

  /**
   * True only when the post-join field is a MappedField wrapping exactly this pre-join field
   * object.
   */
  private static boolean preJoinMatchesMappedPostJoin(
      LogicalField preJoinField, LogicalField postJoinField) {
    if ((preJoinField == null) || (postJoinField == null)) {
      return false;
    }

    return (postJoinField instanceof MappedField)
        && (preJoinField == ((MappedField) postJoinField).getActualField());
  }

  /**
   * Maps each right-hand condition field name to its name in the joined entity. A name absent from
   * the rhs fields is skipped, and a field already mapped keeps its first mapping. A MappedField
   * wrapping the right field wins over the right field appearing directly; if neither is found
   * there is no entry and toPostJoinFieldName keeps the original name. With several candidates,
   * findAny over the map values leaves the pick unspecified.
   */
  private static Map<String, String> getRightSideConditionMappings(
      Relationship relationship, Map<String, LogicalField> postJoinFields) {

    // Map of pre-join field names to post-join field names
    Map<String, String> result = new HashMap<>();
    Map<String, LogicalField> rightSideFields = relationship.getRhs().getFields();

    relationship
        .getConditions()
        .stream()
        .forEach(
            condition -> {
              LogicalField preJoinField = rightSideFields.get(condition.getRightHandField());
              if (preJoinField == null) {
                return;
              }

              // skip fields that are already mapped
              if (result.containsKey(preJoinField.getName())) {
                return;
              }

              // Try mapped field first - we prefer those!
              {
                // E.g. rhs field "id" plus a post-join MappedField "rhs_id" whose actual field is
                // that same object gives the entry id -> rhs_id.
                Optional<LogicalField> matchedMappedPostJoinField =
                    postJoinFields
                        .values()
                        .stream()
                        .filter(
                            postJoinField ->
                                preJoinMatchesMappedPostJoin(preJoinField, postJoinField))
                        .findAny();

                if (matchedMappedPostJoinField.isPresent()) {
                  result.put(preJoinField.getName(), matchedMappedPostJoinField.get().getName());
                  return;
                }
              }

              // Try a direct mapping if we didn't find a mapped field
              {
                Optional<LogicalField> matchedPostJoinField =
                    postJoinFields
                        .values()
                        .stream()
                        .filter(postJoinField -> preJoinMatchesPostJoin(preJoinField, postJoinField))
                        .findAny();

                if (matchedPostJoinField.isPresent()) {
                  result.put(preJoinField.getName(), matchedPostJoinField.get().getName());
                  return;
                }
              }
            });

    return result;
  }

  /**
   * Compiles one join step: picks the AQL join, sets the comparison from nullComparesEqual,
   * compiles the right entity, adds operands left then right, compiles conditions against the
   * joined and right fields, imports the right-side fields, and finally wraps emulated types in
   * their null filter.
   */
  private static LogicalOpBase compileJoinEntityImpl(
      LogicalOpBase leftSideOp,
      Entity rightSide,
      Join join,
      boolean nullComparesEqual,
      List<String> fieldsFromRight,
      Map<String, String> forceRenamesFromThisJoin,
      Map<String, LogicalField> joinEntityFields,
      LogicalModelAqlCompiler aqlCompiler,
      IdentityHashSet<LogicalField> seenFields,
      String sessionId) {
    com.vallalor.loom.aqlFormat.JoinType joinOp = new com.vallalor.loom.aqlFormat.JoinType();

    if (AQL_SUPPORTED_JOIN_TYPE_MAP.containsKey(join.getJoinType())) {
      joinOp.setJoin(AQL_SUPPORTED_JOIN_TYPE_MAP.get(join.getJoinType()));
    } else if (AQL_UNSUPPORTED_JOIN_TYPE_MAP.containsKey(join.getJoinType())) {
      // Emulated types are refused under null-equals comparison: a row matched on null keys would
      // also pass the ISNULL filter and be kept as if unmatched.
      Preconditions.checkArgument(
          !nullComparesEqual,
          String.format(
              "cannot compile join type: %s to AQL with nullComparesEqual flag on",
              join.getJoinType().toString()));
      joinOp.setJoin(AQL_UNSUPPORTED_JOIN_TYPE_MAP.get(join.getJoinType()));
    } else {
      // Throws IllegalArgumentException for a type found in neither map.
      Preconditions.checkArgument(
          false,
          String.format(
              "unsupported join type while compiling join entity: %s",
              join.getJoinType().toString()));
    }

    // equal-to never matches null keys, while is-not-distinct treats two nulls as equal.
    if (!nullComparesEqual) {
      joinOp.setComparison("equal-to");
    } else {
      joinOp.setComparison("is-not-distinct");
    }
    joinOp.setJoinConstraints(JoinConstraintEnum.NONE);

    // Compiled with the same seenFields passed in, so any fields it adds to that set are visible
    // to compileJoinImports below.
    LogicalOpBase rightSideOp = aqlCompiler.compileEntity(rightSide, seenFields, sessionId, false);

    joinOp.getLogicalOp().add(leftSideOp);
    joinOp.getLogicalOp().add(rightSideOp);

    ConditionsType conditions =
        JoinConditionAqlCompiler.compileJoinConditions(
            join.getRelationship().getConditions(), joinEntityFields, rightSide.getFields());
    joinOp.setConditions(conditions);

    ImportsType importsType = compileJoinImports(fieldsFromRight, joinEntityFields, seenFields);
    joinOp.setImports(importsType);

    // The filter is applied last so the select wraps the fully built join, conditions and imports
    // included.
    return addFilterForUnsupportedAqlTypes(join, forceRenamesFromThisJoin, joinOp);
  }

  /**
   * Builds one binding per imported name, looked up in the joined fields; an unknown name throws.
   * A MappedField not yet seen binds to an identifier of its original field, which must already be
   * seen, and is then marked seen; any other field, including a mapped one already seen, must
   * itself be seen and binds to its own name. New mapped fields are added only after the loop, so
   * a name listed twice takes the same branch both times.
   */
  private static ImportsType compileJoinImports(
      List<String> fieldsFromRight,
      Map<String, LogicalField> joinEntityFields,
      IdentityHashSet<LogicalField> seenFields) {
    ImportsType importsType = new ImportsType();
    List<LogicalField> fieldsBeingSeen = new ArrayList<>();
    for (String fieldFromRight : fieldsFromRight) {
      LogicalField field = joinEntityFields.get(fieldFromRight);
      Preconditions.checkArgument(field != null, "unexpected null field in compileJoinImports");
      BindingType binding = new BindingType();
      binding.setName(field.nameAsExpression());
      if (field instanceof MappedField && !seenFields.contains(field)) {
        MappedField mappedField = (MappedField) field;
        Preconditions.checkArgument(
            seenFields.contains(mappedField.getOriginalField()),
            "unexpected original field not in seenFields in compileJoinImports");
        binding.setLogicalExp(
            LogicalModelCompilerHelpers.createIdentifier(
                mappedField.getOriginalField().getName(), mappedField.getOriginalField().getDatatype()));
        fieldsBeingSeen.add(mappedField);
      } else {
        Preconditions.checkArgument(
            seenFields.contains(field),
            "unexpected field not in seenFields in compileJoinImports");
        binding.setLogicalExp(
            LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype()));
      }
      importsType.getBinding().add(binding);
    }
    seenFields.addAll(fieldsBeingSeen);
    return importsType;
  }

  /**
   * Builds the identifier for one join column operand. Datatype is tested first, so real and
   * localreal columns are only rounded and never cast, and types other than these and string pass
   * through unchanged. Rounding both sides to 14 decimal places lets values differing only beyond
   * that place compare equal.
   */
  private static CompiledExpression wrapJoinColumnCondition(
      LogicalField field, boolean addCollationCastToRemapJoinClause) {
    CompiledExpression compiledExpression =
        LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype());
    if (field.getDatatype().equals("real") || field.getDatatype().equals("localreal")) {
      // A ROUND to 14 decimal places wraps the identifier
      CompiledFuncallExpression roundExpr = new CompiledFuncallExpression();
      roundExpr.setFunction("ROUND");
      roundExpr.setShape(ShapeTypeEnum.SCALAR);
      roundExpr.addChildExpression(compiledExpression);
      CompiledExpression precisionExpr =
          new CompiledLiteralExpression(
              LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, String.valueOf(14));
      roundExpr.addChildExpression(precisionExpr);
      compiledExpression = roundExpr;
    } else if (field.getDatatype().equals("string") && addCollationCastToRemapJoinClause) {
      // If feature flag "prep_skipBinaryCollationCastForBinaryJoin" is on:
      // - if field collation is "binary", we want to skip the binary collation cast
      // If feature flag "prep_skipBinaryCollationCastForBinaryJoin" is off:
      // - always add COLLATION CAST for string data type fields.
      boolean isBinary = "binary".equals(field.getCollation());
      boolean skipBinaryCollationCast = FeatureFlags.isFeatureFlagEnabled("prep_skipBinaryCollationCastForBinaryJoin");

      if (!isBinary || !skipBinaryCollationCast) {
        compiledExpression =
                AqlCollationUtils.wrapExpressionInCollationCast(
                        compiledExpression, field.getCollation());
      }
    }
    return compiledExpression;
  }

  /**
   * Looks the name up in the connection entity's fields; on a miss it logs the available names
   * and, only when the fallback flag is on and the data entity's own fields hold the name, returns
   * that field. Otherwise it returns null, which compileJoinDataEntity turns into a
   * NullPointerException.
   */
  static LogicalField resolveJoinLeftField(JoinedDataEntity dataEntity, String fieldName) {
    LogicalField field = dataEntity.getConnectionEntity().getFields().get(fieldName);
    if (field == null) {
      logger.error(
          "leftField with name: '{}' is null. field names: {}",
          fieldName,
          String.join(",", dataEntity.getConnectionEntity().getFields().keySet()));
      // When the feature flag is on, fall back to the data entity's fields.
      boolean allowFallback =
          FeatureFlags.isFeatureFlagEnabled(JOIN_ENTITY_RESOLVE_LEFT_FIELD_FALLBACK_FF);
      if (allowFallback && dataEntity.getFields().containsKey(fieldName)) {
        logger.info("leftField was null, falling back to dataEntity fields");
        field = dataEntity.getFields().get(fieldName);
      }
    }
    return field;
  }
}
