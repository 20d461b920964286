/*
 * Compiles joined logical-model entities into AQL join operators. compileJoinEntity builds a
 * left-deep chain. It compiles the base entity first. Each join then pairs the accumulated
 * operator with its right-hand entity, the join conditions and import bindings for the fields that
 * join introduces. Join types with no direct AQL form are compiled as a wider AQL join and wrapped
 * in a select whose ISNULL predicate keeps only unmatched rows. compileJoinDataEntity builds one
 * join between a connection entity and a data entity from paired column names. A shared identity
 * set of seen fields links the steps: an import needs its source field already seen, and newly
 * bound mapped fields are added to the set.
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

/**
 * Holds only static members, so all state flows through the arguments, chiefly the seen-fields set
 * that callers pass in and that these methods extend.
 */
class JoinEntityAqlCompiler {
  private static final Logger logger = LoggerFactory.getLogger(JoinEntityAqlCompiler.class);

  /**
   * Feature flag name read by resolveJoinLeftField; when enabled, a left join column missing from
   * the connection entity may be found among the data entity's own fields.
   */
  static final String JOIN_ENTITY_RESOLVE_LEFT_FIELD_FALLBACK_FF =
      "joinEntityResolveLeftFieldFallback";

  /**
   * Returns the base entity's operator when there are no joins; otherwise each join nests the
   * previous result as its left child, so joins [A, B] give join(join(base, A), B).
   */
  static LogicalOpBase compileJoinEntity(
      JoinedEntity joinedEntity,
      LogicalModelAqlCompiler aqlCompiler,
      IdentityHashSet<LogicalField> seenFields,
      String sessionId) {
    // The joins work on a copy taken before the base entity is compiled, so fields marked while
    // compiling the base entity are not in the set the joins consult.
    IdentityHashSet<LogicalField> originalSeenFields = new IdentityHashSet<>();
    originalSeenFields.addAll(seenFields);

    LogicalOpBase leftSide =
        aqlCompiler.compileEntity(joinedEntity.getBaseEntity(), seenFields, sessionId, false);
    // Index i pairs each join with its entry in getFieldsIntroduced, so that list needs at least
    // as many entries as there are joins or get(i) throws.
    for (int i = 0; i < joinedEntity.getJoins().size(); i++) {
      Join join = joinedEntity.getJoins().get(i);
      List<String> fieldsIntroduced = joinedEntity.getFieldsIntroduced().get(i);
      // The rename map is recomputed per join from that join's relationship, using the post-join
      // field map of the whole joined entity.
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

    // Merge back the fields seen while compiling the joins
    seenFields.addAll(originalSeenFields);

    return leftSide;
  }

  /**
   * Compiles a single join with the connection entity on the left and the data entity on the
   * right, one equality condition per join-column pair, and imports for each field in the data
   * entity's schema.
   */
  static LogicalOpBase compileJoinDataEntity(
      JoinedDataEntity dataEntity,
      LogicalModelAqlCompiler aqlCompiler,
      IdentityHashSet<LogicalField> seenFields,
      String sessionId) {
    LogicalOpBase leftSideOp =
        aqlCompiler.compileEntity(dataEntity.getConnectionEntity(), seenFields, sessionId, false);

    com.elverel.expressions.aqlFormat.JoinType joinOp = new com.elverel.expressions.aqlFormat.JoinType();

    JoinEnum joinType = JoinEnum.fromValue(dataEntity.getJoinType());
    joinOp.setJoin(joinType);

    // The comparison is fixed to is-not-distinct here, so NULL join keys on both sides pair with
    // each other; unlike compileJoinEntityImpl there is no flag choosing equal-to.
    joinOp.setComparison("is-not-distinct");
    joinOp.setJoinConstraints(JoinConstraintEnum.NONE);

    LogicalOpBase rightSideOp = LogicalModelAqlCompiler.compileDataEntity(dataEntity, seenFields);
    joinOp.getLogicalOp().add(leftSideOp);
    joinOp.getLogicalOp().add(rightSideOp);

    ConditionsType conditions = new ConditionsType();
    // Each entry's key names a column of the connection entity (left) and its value a field of the
    // data entity's schema (right).
    for (JoinColumnEntry joinColumnPair : dataEntity.getJoinColumns()) {
      ConditionType condition = new ConditionType();
      condition.setOp(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cEq.str);

      // Takes the first schema field with that name; checkArgument throws IllegalArgumentException
      // when none matches.
      final Optional<LogicalField> rightField =
          dataEntity.getSchema().stream()
              .filter(f -> f.getName().equals(joinColumnPair.getValue()))
              .findFirst();
      Preconditions.checkArgument(rightField.isPresent());

      final LogicalField leftField =
          resolveJoinLeftField(dataEntity, joinColumnPair.getKey());
      // A null here means both the connection-entity lookup and the flag-gated fallback found
      // nothing, which ends compilation with a NullPointerException.
      Preconditions.checkNotNull(leftField, "leftField shall not be null");

      // The left operand is added before the right, so each equality reads left column against
      // right column, each wrapped by the same rounding or collation rules.
      condition
          .getLogicalExp()
          .add(
              wrapJoinColumnCondition(
                  leftField,
                  dataEntity.getAddCollationCastToJoinClause(),
                  aqlCompiler.getQueryCompilationContext()));
      condition
          .getLogicalExp()
          .add(
              wrapJoinColumnCondition(
                  rightField.get(),
                  dataEntity.getAddCollationCastToJoinClause(),
                  aqlCompiler.getQueryCompilationContext()));
      conditions.getCondition().add(condition);
    }
    joinOp.setConditions(conditions);

    // Schema fields come first, then connection fields; Collectors.toMap has no merge function
    // here, so any name present on both sides throws IllegalStateException.
    List<LogicalField> resultFields = new ArrayList<>(dataEntity.getSchema());
    resultFields.addAll(dataEntity.getConnectionEntity().getFields().values().asList());
    // Only schema field names are imported, but they are resolved through the combined map, so
    // each must be in seenFields or be an unseen mapped field whose original field is seen.
    ImportsType importsType =
        compileJoinImports(
            dataEntity.getSchema().stream().map(f -> f.getName()).collect(Collectors.toList()),
            resultFields.stream().collect(Collectors.toMap(LogicalField::getName, f -> f)),
            seenFields);
    joinOp.setImports(importsType);

    return joinOp;
  }

  /**
   * Join types that AQL expresses directly, each mapped to its own AQL join.
   */
  private static final ImmutableMap<JoinType, JoinEnum> AQL_SUPPORTED_JOIN_TYPE_MAP =
      ImmutableMap.of(
          JoinType.FullJoin, JoinEnum.FULL,
          JoinType.InnerJoin, JoinEnum.INNER,
          JoinType.LeftJoin, JoinEnum.LEFT,
          JoinType.RightJoin, JoinEnum.RIGHT);

  // These types will get compiled to AQL via another AQL join type but with additional filter logic
  // to get correct results
  private static final ImmutableMap<JoinType, JoinEnum> AQL_UNSUPPORTED_JOIN_TYPE_MAP =
      ImmutableMap.of(
          JoinType.NotInner, JoinEnum.FULL,
          JoinType.LeftOnly, JoinEnum.LEFT,
          JoinType.RightOnly, JoinEnum.RIGHT);

  /**
   * Places the join under a select so that only rows for which the predicate holds pass through.
   */
  private static LogicalOpBase wrapInSelect(
      CompiledExpression predicateExpression, com.elverel.expressions.aqlFormat.JoinType joinOp) {
    Predicate predicate = new Predicate();
    predicate.setLogicalExp(predicateExpression);
    SelectType select = new SelectType();
    select.setPredicate(predicate);
    select.setLogicalOp(joinOp);
    return select;
  }

  /**
   * Builds ISNULL(field) with the identifier typed as STRING whatever the field's real datatype
   * is.
   */
  private static CompiledExpression makeIsNull(String fieldName) {
    CompiledExpression fieldExpression =
        LogicalModelCompilerHelpers.createIdentifier(fieldName, DataTypeEncodingsEnum.STRING.toString());
    CompiledFuncallExpression nullExpr = new CompiledFuncallExpression();
    nullExpr.setFunction("ISNULL");
    nullExpr.setShape(ShapeTypeEnum.SCALAR);
    nullExpr.addChildExpression(fieldExpression);
    return nullExpr;
  }

  /**
   * Uses the first condition's left-hand field name as written in the relationship, with no rename
   * lookup, unlike the right-hand counterpart.
   */
  private static String getFirstLeftConditionFieldName(Join join) {
    Preconditions.checkArgument(
        !join.getRelationship().getConditions().isEmpty(),
        "we need at least one condition to get the first left condition field");
    return join.getRelationship().getConditions().get(0).getLeftHandField();
  }

  // Returns the post-join name of the first condition's right-hand field, using the forced rename
  // from this join if there is one.
  private static String getFirstRightConditionFieldName(
      Join join, Map<String, String> forceRenamesFromThisJoin) {
    Preconditions.checkArgument(
        !join.getRelationship().getConditions().isEmpty(),
        "we need at least one condition to get the first right condition field");
    final String preJoinFieldName =
        join.getRelationship().getConditions().get(0).getRightHandField();

    return toPostJoinFieldName(preJoinFieldName, forceRenamesFromThisJoin);
  }

  /**
   * Example: with renames {a -> b}, "a" becomes "b" while "c" is returned unchanged.
   */
  private static String toPostJoinFieldName(
      String preJoinFieldName, Map<String, String> forceRenamesFromJoin) {
    return forceRenamesFromJoin.containsKey(preJoinFieldName)
        ? forceRenamesFromJoin.get(preJoinFieldName)
        : preJoinFieldName;
  }

  /**
   * LeftOnly runs as a LEFT join and keeps rows whose first right key is null, meaning left rows
   * with no match; RightOnly mirrors this; NotInner runs as a FULL join and keeps rows where
   * either key is null. Supported types pass through unwrapped.
   */
  private static LogicalOpBase addFilterForUnsupportedAqlTypes(
      Join originalJoinModel,
      Map<String, String> forceRenamesFromThisJoin,
      com.elverel.expressions.aqlFormat.JoinType joinOp) {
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
          CompiledFuncallExpression orExpr = new CompiledFuncallExpression();
          orExpr.setFunction("||");
          orExpr.setShape(ShapeTypeEnum.SCALAR);
          orExpr.addChildExpression(leftIsNull);
          orExpr.addChildExpression(rightIsNull);
          return wrapInSelect(orExpr, joinOp);
        }
      // checkArgument(false, ...) always throws, so the return after the switch is never reached
      // at run time.
      default:
        Preconditions.checkArgument(
            false,
            String.format(
                "unsupported join type while compiling join entity: %s",
                originalJoinModel.getJoinType().toString()));
    }
    return joinOp;
  }

  /**
   * Object identity, not name equality; either argument being null gives false.
   */
  private static boolean preJoinMatchesPostJoin(
      LogicalField preJoinField, LogicalField postJoinField) {
    if (preJoinField == null || postJoinField == null) {
      return false;
    }
    return preJoinField == postJoinField;
  }

  /**
   * True only when the post-join field is a MappedField wrapping exactly this pre-join object.
   */
  private static boolean preJoinMatchesMappedPostJoin(
      LogicalField preJoinField, LogicalField postJoinField) {
    if (preJoinField == null || postJoinField == null) {
      return false;
    }
    return postJoinField instanceof MappedField
        && preJoinField == ((MappedField) postJoinField).getActualField();
  }

  /**
   * Maps each condition's right-hand field name to the name that field has after the join.
   * Example: if the right field x appears after the join as a MappedField named y, the result
   * holds x -> y. A same-object match is used only when no mapped wrapper exists. Names missing
   * from the right entity are skipped.
   */
  private static Map<String, String> getRightSideConditionMappings(
      Relationship relationship, Map<String, LogicalField> postJoinFields) {
    Map<String, LogicalField> rightSideFields = relationship.getRhs().getFields();
    Map<String, String> result = new HashMap<>();
    relationship
        .getConditions()
        .stream()
        .forEach(
            condition -> {
              LogicalField preJoinField = rightSideFields.get(condition.getRightHandField());
              // Duplicate conditions on the same right field keep the first mapping; later ones
              // return early.
              if (preJoinField == null || result.containsKey(preJoinField.getName())) {
                return;
              }
              // Prioritize mapped name mapping over base field name mapping if it exists.
              Optional<LogicalField> matchedMappedPostJoinField =
                  postJoinFields
                      .values()
                      .stream()
                      .filter(
                          postJoinField -> preJoinMatchesMappedPostJoin(preJoinField, postJoinField))
                      .findAny();
              if (matchedMappedPostJoinField.isPresent()) {
                result.put(preJoinField.getName(), matchedMappedPostJoinField.get().getName());
                return;
              }
              Optional<LogicalField> matchedPostJoinField =
                  postJoinFields
                      .values()
                      .stream()
                      .filter(
                          postJoinField -> preJoinMatchesPostJoin(preJoinField, postJoinField))
                      .findAny();
              if (matchedPostJoinField.isPresent()) {
                result.put(preJoinField.getName(), matchedPostJoinField.get().getName());
                return;
              }
              return;
            });
    return result;
  }

  /**
   * Builds one join step: picks the AQL join and comparison, compiles the right entity, adds both
   * children in left-right order, then conditions and imports, and finally wraps the result in a
   * filter for types AQL lacks.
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
    com.elverel.expressions.aqlFormat.JoinType joinOp = new com.elverel.expressions.aqlFormat.JoinType();

    if (AQL_SUPPORTED_JOIN_TYPE_MAP.containsKey(join.getJoinType())) {
      joinOp.setJoin(AQL_SUPPORTED_JOIN_TYPE_MAP.get(join.getJoinType()));
    } else if (AQL_UNSUPPORTED_JOIN_TYPE_MAP.containsKey(join.getJoinType())) {
      // With is-not-distinct, rows whose keys are NULL could match each other and still pass the
      // later ISNULL filter, so the only-unmatched join types are rejected with that flag on.
      Preconditions.checkArgument(
          !nullComparesEqual,
          String.format(
              "cannot compile join type: %s to AQL with nullComparesEqual flag on",
              join.getJoinType().toString()));
      joinOp.setJoin(AQL_UNSUPPORTED_JOIN_TYPE_MAP.get(join.getJoinType()));
    } else {
      Preconditions.checkArgument(
          false,
          String.format(
              "unsupported join type while compiling join entity: %s",
              join.getJoinType().toString()));
    }
    // equal-to never matches NULL keys; is-not-distinct treats two NULLs as equal.
    if (!nullComparesEqual) {
      joinOp.setComparison("equal-to");
    } else {
      joinOp.setComparison("is-not-distinct");
    }
    joinOp.setJoinConstraints(JoinConstraintEnum.NONE);

    // The right entity is compiled with the set passed in, so fields it marks become visible to
    // the import check below.
    LogicalOpBase rightSideOp =
        aqlCompiler.compileEntity(rightSide, seenFields, sessionId, false);

    // Add left and right side as children.
    joinOp.getLogicalOp().add(leftSideOp);
    joinOp.getLogicalOp().add(rightSideOp);

    // Compile join conditions.
    ConditionsType conditions =
        JoinConditionAqlCompiler.compileJoinConditions(
            join.getRelationship().getConditions(),
            joinEntityFields,
            rightSide.getFields(),
            aqlCompiler.getQueryCompilationContext());
    joinOp.setConditions(conditions);

    // Compile imports for the fields introduced from the right side.
    ImportsType importsType = compileJoinImports(fieldsFromRight, joinEntityFields, seenFields);
    joinOp.setImports(importsType);

    // The compiled LogicalOpBase might be wrapped in a filter in the case of unsupported join types
    // in AQL if needed
    return addFilterForUnsupportedAqlTypes(join, forceRenamesFromThisJoin, joinOp);
  }

  /**
   * Builds one binding per requested name, binding the post-join name to an identifier for its
   * source. An unseen mapped field is bound to its original field, which must already be seen; any
   * other field must itself be seen.
   */
  private static ImportsType compileJoinImports(
      List<String> fieldsFromRight,
      Map<String, LogicalField> joinEntityFields,
      IdentityHashSet<LogicalField> seenFields) {
    ImportsType importsType = new ImportsType();
    List<LogicalField> fieldsBeingSeen = new ArrayList<>();

    for (String fieldFromRight : fieldsFromRight) {
      LogicalField field = joinEntityFields.get(fieldFromRight);
      // Every requested name must exist in the post-join map, otherwise IllegalArgumentException.
      Preconditions.checkArgument(
          field != null, "unexpected null field in compileJoinImports");

      BindingType binding = new BindingType();
      binding.setName(field.nameAsExpression());

      // A mapped field that has not been seen yet is bound to its original field, which must
      // already be seen; the mapped field is then marked as seen.
      if (field instanceof MappedField && !seenFields.contains(field)) {
        MappedField mappedField = (MappedField) field;

        Preconditions.checkArgument(
            seenFields.contains(mappedField.getOriginalField()),
            "unexpected original field not in seenFields in compileJoinImports");

        binding.setLogicalExp(
            LogicalModelCompilerHelpers.createIdentifier(
                mappedField.getOriginalField().getName(), mappedField.getOriginalField().getDatatype()));
        // Deferred so checks within this call see the set as it was on entry; if a mapped field M
        // is listed twice, both bindings point at M's original field.
        fieldsBeingSeen.add(mappedField);
      } else {
        Preconditions.checkArgument(
            seenFields.contains(field), "unexpected field not in seenFields in compileJoinImports");

        binding.setLogicalExp(
            LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype()));
      }

      importsType.getBinding().add(binding);
    }

    // Mapped fields are marked as seen only after all bindings have been built
    seenFields.addAll(fieldsBeingSeen);
    return importsType;
  }

  /**
   * Builds one operand of a join-column equality. Real and localreal fields become ROUND(field,
   * 14). String fields get a collation cast when the entity asks for one, unless the field is
   * binary and the skip setting is on. Other datatypes stay a bare identifier.
   */
  private static CompiledExpression wrapJoinColumnCondition(
      LogicalField field,
      boolean addCollationCastToRemapJoinClause,
      LogicalQueryCompilationContext compilationContext) {
    CompiledExpression compiledExpression =
        LogicalModelCompilerHelpers.createIdentifier(field.getName(), field.getDatatype());
    if (!(field.getDatatype().equals("real") || field.getDatatype().equals("localreal"))) {
      if (field.getDatatype().equals("string") && addCollationCastToRemapJoinClause) {
        // Check if this is a binary collation field
        boolean isBinary = "binary".equals(field.getCollation());

        // Check if we should skip collation cast for binary fields
        // Use query-scoped override if provided, otherwise fall back to global FeatureFlag
        Boolean skipBinaryOverride = null;
        // Without a compilation context there is no override, and the global feature flag alone
        // decides.
        if (compilationContext != null) {
          skipBinaryOverride = compilationContext.getPerformanceSettingOverride("prep_skipBinaryCollationCastForBinaryJoin");
        }
        if (skipBinaryOverride != null) {
          logger.info("Performance Settings Override: {} - {}", "prep_skipBinaryCollationCastForBinaryJoin", skipBinaryOverride);
        }
        // A present override wins either way; for example an override of false applies the cast to
        // a binary field even when the global flag is on.
        boolean skipBinaryCollationCast = skipBinaryOverride != null ? skipBinaryOverride :
            FeatureFlags.isFeatureFlagEnabled("prep_skipBinaryCollationCastForBinaryJoin");

        // Both must hold to skip the cast; a non-binary collation is always cast when the entity
        // requests casting.
        if (isBinary && skipBinaryCollationCast) {
          // Skip collation cast for binary fields
        } else {
          // Wrap in collation cast (normal behavior for non-binary fields
          // or when skipping is disabled)
          compiledExpression =
              AqlCollationUtils.wrapExpressionInCollationCast(
                  compiledExpression, field.getCollation());
        }
      }
      return compiledExpression;
    } else {
      // Both operands of an equality go through this method, so two real columns are compared
      // after the same rounding.
      CompiledFuncallExpression roundExpr = new CompiledFuncallExpression();
      roundExpr.setFunction("ROUND");
      roundExpr.setShape(ShapeTypeEnum.SCALAR);
      roundExpr.addChildExpression(compiledExpression);
      CompiledLiteralExpression precisionExpr =
          new CompiledLiteralExpression(
              LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, String.valueOf(14));
      roundExpr.addChildExpression(precisionExpr);
      return roundExpr;
    }
  }

  /**
   * Looks the name up among the connection entity's fields. On a miss it logs the known names and,
   * only if the flag is enabled and the data entity has that name, returns the data entity's
   * field. Otherwise it returns null, which the caller rejects.
   */
  static LogicalField resolveJoinLeftField(
      JoinedDataEntity dataEntity,
      String fieldName)
  {
    LogicalField field = dataEntity.getConnectionEntity().getFields().get(fieldName);
    if (field == null)
    {
      logger.error("leftField with name: '{}' is null. field names: {}", fieldName,
          String.join(",", dataEntity.getConnectionEntity().getFields().keySet()));

      boolean allowFallback = FeatureFlags.isFeatureFlagEnabled(
          JOIN_ENTITY_RESOLVE_LEFT_FIELD_FALLBACK_FF);

      if (allowFallback && dataEntity.getFields().containsKey(fieldName))
      {
        logger.info("leftField was null, falling back to dataEntity fields");
        field = dataEntity.getFields().get(fieldName);
      }
    }
    return field;
  }
}
