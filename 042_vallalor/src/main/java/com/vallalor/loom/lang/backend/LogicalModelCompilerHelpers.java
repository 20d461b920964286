package com.vallalor.loom.lang.backend;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.common.CollationUtils;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.collections.IdentityHashSet;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.lang.AqlCollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityHelpers;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityGeneratingEntity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.logicalmodel.SystemField;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.IExpressionWithChildren;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.interactionOps.InteractionOpSourceInfo;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for compiling logical models: entity-graph searches, expression normalization
 * with collation casts, aligning collations across union inputs, sort models and
 * incremental-refresh filters.
 */
public class LogicalModelCompilerHelpers {

    private static Logger logger = LoggerFactory.getLogger(LogicalModelCompilerHelpers.class);

    
    /**
     * The maximum size of the normalized expressions cache. 
     */
    private static final int NORMALIZED_EXPRESSION_CACHE_SIZE_LIMIT = 1000;
    
    /**
     * Recursively searches the entity graph for physical input entities.
     * 
     * @param entity the entity to search initially
     * @param results an output parameter which will contain the found physical entities
     */
    
    public static void findPhysicalEntities(Entity entity, Map<String, PhysicalEntity> results) {
        traverseEntityGraph(entity, candidateEntity -> {   
            if (candidateEntity instanceof PhysicalEntity) {	
                // Keys are fresh random UUIDs, so they never collide. An entity reached along two
                // paths is stored twice, and callers cannot look entries up by name.
                String newName = UUID.randomUUID().toString();		
                results.put(newName, (PhysicalEntity) candidateEntity);	
            }
            
            // Always continue, so every reachable entity is visited.
            return true;		
        });
    }

    public static void findMaterializedEntities(Entity entity, List<MaterializedEntity> materializedEntities) {
        traverseEntityGraph(entity, (candidateEntity) -> {
             if (candidateEntity instanceof MaterializedEntity) {
                 MaterializedEntity materializedEntity = (MaterializedEntity) candidateEntity;
                 materializedEntities.add(materializedEntity);
                 // Returning false stops the descent below this entity. A materialized entity
                 // nested inside another one's result is never collected, but other branches of
                 // joins and unions are still searched.
                 return false;
             }
             return true;
        });
    }
    
    /**
     * Returns whether the physical entity in the specified entity tree matches the specified rows transmitted.
     * 
     * @param entity the entity to search initially
     * @param rowsTransmitted the value used to match the physical entity row limit
     */
    public static boolean isPhysicalEntitySampled(Entity entity, long rowsTransmitted) {
        
        final Map<String, PhysicalEntity> physicalEntities = new HashMap<String, PhysicalEntity>();
        findPhysicalEntities(entity, physicalEntities);
        
        for(PhysicalEntity metactx : physicalEntities.values()) {
            if (metactx.getSamplingConfig() != null) {
                if (metactx.getSamplingConfig().getRowLimit() != null) {
                    // Only a limit of zero or more counts. A limit of 1000 with 1000 rows
                    // transmitted matches; 999 rows does not.
                    if (metactx.getSamplingConfig().getRowLimit() > -1L) {
                        if (metactx.getSamplingConfig().getRowLimit() == rowsTransmitted) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Helper which searches the entity graph depth first to perform some work.
     * 
     * @param entity the entity to search initially
     * @param entityConsumer the work to perform, returns true to continue and false to terminate early
     * @return false if the search was terminated early, true otherwise
     */
    
    private static boolean traverseEntityGraph(Entity entity, Function<Entity, Boolean> entityConsumer) {
        // The consumer runs on a node before its inputs (pre-order). A false return skips that
        // node's inputs. Results from join and union branches are ignored, so a false in one
        // branch never stops its siblings. Through single-input entities the false is passed up as
        // the return value.
        boolean retVal = entityConsumer.apply(entity);
        if (retVal) {
            if (entity instanceof JoinedEntity) {
                JoinedEntity joinedEntity = (JoinedEntity) entity;
                traverseEntityGraph(joinedEntity.getBaseEntity(), entityConsumer);
                
                for(Join join : joinedEntity.getJoins()) {
                    traverseEntityGraph(join.getRelationship().getRhs(), entityConsumer);
                }
            } else if (entity instanceof UnionEntity) {
                UnionEntity unionEntity = (UnionEntity) entity;
                for(Entity inputEntity: unionEntity.getInputEntities()){
                    traverseEntityGraph(inputEntity, entityConsumer);
                }
                
            } else if (entity instanceof CalculatedEntity) {
                CalculatedEntity calentity = (CalculatedEntity) entity;
                retVal = traverseEntityGraph(calentity.getUnderlyingEntity(), entityConsumer);
            } else if (entity instanceof UnpivotEntity) {
                UnpivotEntity unpivitedEntity = (UnpivotEntity) entity;
                retVal = traverseEntityGraph(unpivitedEntity.getUnderlyingEntity(), entityConsumer);
            } else if (entity instanceof MaterializedEntity) {
                MaterializedEntity materializedEntity = (MaterializedEntity) entity;
                retVal = traverseEntityGraph(materializedEntity.getResult(), entityConsumer);
            } else if (entity instanceof DataEntity) {
                DataEntity dataEntity = (DataEntity) entity;
                retVal = traverseEntityGraph(dataEntity.getConnectionEntity(), entityConsumer);
            } else if (entity instanceof RemapEntity) {
                RemapEntity remapEntity = (RemapEntity) entity;
                retVal = traverseEntityGraph(remapEntity.getInputEntity(), entityConsumer);
            }else if (entity instanceof PivotEntity) {
                PivotEntity pivotEntity = (PivotEntity) entity;
                retVal = traverseEntityGraph(pivotEntity.getUnderlyingEntity(), entityConsumer);
            }else if (entity instanceof EntityGeneratingEntity) {
                EntityGeneratingEntity egEntity = (EntityGeneratingEntity) entity;
                retVal = traverseEntityGraph(egEntity.getInputEntity(), entityConsumer);}
            else {
                // Everything else should be a physical entity, which has no inputs.
                assert entity instanceof PhysicalEntity;
            }
        }
        return retVal;
    }

    public static CompiledExpression normalizeField(LogicalField field,
            LogicalQueryCompilationContext queryCompilationContext,
            IdentityHashSet<LogicalField> seenFields) {
        if (field instanceof CalculatedField) {
            return normalizeExpression((CalculatedField)field, queryCompilationContext, seenFields);
        } else {
            // A non-calculated field becomes a plain identifier with its own name and datatype.
            return createIdentifier(field.getName(), field.getDatatype());
        }
    }
    
    public static String doubleQuoteString (String str) {
        return "\"" + str + "\"";
    }

    /**
     * Wraps a SPLIT call in a $SYS_NOOP$ when its index literal is outside the range 0..10.
     * SPLIT calls with an in-range, unparsable or non-literal index are returned unchanged.
     *
     * @param inputExpression an input expression to process
     * @return either the original expression unchanged, or the expression wrapped with $SYS_NOOP$
     */
    public static CompiledExpression handleSplitFunction(CompiledExpression inputExpression) {
        if (!(inputExpression instanceof CompiledFuncallExpression)) {
            return inputExpression;
        }
        CompiledFuncallExpression funcalExp = (CompiledFuncallExpression)inputExpression;
        // The name comparison ignores case; the REGEX prefix check below does not.
        if (!funcalExp.getFunction().equalsIgnoreCase("SPLIT")) {
            return inputExpression;
        }
        
        // The index is expected as a literal third child; a computed index leaves the call
        // unchanged. get(2) runs outside the try, so only failures to parse the value are caught.
        if (!(funcalExp.getChildren().get(2) instanceof CompiledLiteralExpression indexExp)) {
            return inputExpression;
        }
        try {
            String v = indexExp.getValue();
            // For example, "3" leaves the call unchanged, "-1" or "11" wraps it, and "abc" or a
            // null value makes parseInt throw, leaving it unchanged.
            Integer i = Integer.parseInt(v);
            if (i >= 0 && i <= 10) {
                return inputExpression;
            }
        } catch (Exception e) {
            // the index cannot be parsed, so the expression is left unchanged
            return inputExpression;
        }
        return AqlCollationUtils.wrapExpressionInHyperNoOp(inputExpression);
    }

    public static CompiledExpression normalizeExpression(CalculatedField field,
            LogicalQueryCompilationContext queryCompilationContext,
            IdentityHashSet<LogicalField> seenFields) {
        return normalizeExpression(field.getCompiledExpression(), field.getLookupFields(), queryCompilationContext, seenFields);
    }

    public static CompiledExpression normalizeExpression(CompiledExpression inputExpression,
            Map<String, LogicalField> evaluationContext,
            LogicalQueryCompilationContext queryCompilationContext,
            IdentityHashSet<LogicalField> seenFields) {
        CompiledExpression retVal = inputExpression;
        if (retVal instanceof CompiledIdentifierExpression) {
            CompiledIdentifierExpression identifierExpression = (CompiledIdentifierExpression) retVal;
            String id = identifierExpression.getIdentifier();
            // TODO: Parse the expression and fixup the escaping for each searching or replacing identifier brackets
            String unwrappedId = unwrapIdentifier(id);
            LogicalField expression = evaluationContext.get(unwrappedId);
            if (expression == null) {
                // NB. this may be a literal
                return identifierExpression;
            }
            if (seenFields.contains(expression)) {
                if (expression instanceof SystemField) {
                    // system fields are not inlined
                    return retVal;
                } else if (retVal.getType()!= null && retVal.getType().isSuperSetOf(BasicType.Str)) {
                    String expressionCollation = expression.getCollation();
                    if (expressionCollation == null && expression instanceof CalculatedField) {
                        expressionCollation = getExpressionCollationFromCalculatedField((CalculatedField) expression);
                    }
                    // This sets the collation on the identifier object that was passed in, not on
                    // a copy. A seen field that is neither a system field nor string-typed falls
                    // through and is returned unchanged.
                    retVal.setCollation(expressionCollation);
                    return retVal;
                }
            } else {
                if(expression instanceof SystemField){
                    expression = ((SystemField) expression).getActualField();
                }
                if(expression instanceof CalculatedField) {
                    // The inlined field is normalized against its own lookup fields, not the
                    // caller's evaluation context.
                    return normalizeExpression((CalculatedField) expression, queryCompilationContext, seenFields);
                }
            }
        } else {
            boolean needCopy = false;
            List<CompiledExpression> fixedContents = new ArrayList<>();
            // Every non-identifier expression, including leaves, opens a scope that must be closed
            // below.
            queryCompilationContext.enterExpressionScope(inputExpression);
            
            if (inputExpression instanceof IExpressionWithChildren) {
                IExpressionWithChildren expressionWithChildren = (IExpressionWithChildren) inputExpression;
                for (CompiledExpression child : expressionWithChildren.getChildren()) {
                    // Children are normalized first, so collation resolution below sees the
                    // inlined children's collations.
                    CompiledExpression fixedChildExpression = normalizeExpression(child, evaluationContext, queryCompilationContext, seenFields);
                    fixedContents.add(fixedChildExpression);
                    // Compared by reference: the node is copied only when some child came back as
                    // a different object. Otherwise the original instance is kept.
                    needCopy |= child != fixedChildExpression;
                }
            }
            if (needCopy) {
                retVal = copyWithNewChildren(inputExpression, fixedContents);
            }
            
            boolean skipResolveCollationCast = false;

            // Fixed expressions, and Over expressions when the feature flag is enabled, get no collation casts.
            if (retVal instanceof IExpressionWithChildren) {
                // Over expressions skip collation casts only while this feature flag is enabled;
                // fixed expressions always skip them.
                if (FeatureFlags.isFeatureFlagEnabled("noCollationCastForOverExp")
                        && retVal instanceof CompiledOverExpression) {
                    skipResolveCollationCast = true;
                }
                if (retVal instanceof CompiledFixedExpression) {
                    skipResolveCollationCast = true;
                }
                if (!skipResolveCollationCast) {
                    retVal = resolveCollationCasts(retVal, queryCompilationContext);
                }
                if (retVal instanceof CompiledFuncallExpression) {
                    retVal = handleSplitFunction(retVal);
                    // Order matters here. handleCollationCastFunction sets the seen flag for every
                    // call except $SYS_RECOLLATE$, including a REGEX call itself. So when casts
                    // under regex are unsupported, handleRegexFunction always finds the flag set
                    // for a REGEX call.
                    retVal = handleCollationCastFunction(retVal, queryCompilationContext);
                    retVal = handleRegexFunction(retVal, queryCompilationContext);
                }
            }
            queryCompilationContext.exitExpressionScope(inputExpression);
        }
        return retVal;
    }

    /**
     * If the function name starts with the regex prefix and a collation cast has been seen,
     * the regex expression is wrapped in a $SYS_NOOP$.
     * 
     * @param inputExpression an input expression to process
     * @param queryCompilationContext the query context
     * @return either the original expression unchanged, or a new expression wrapping the original expression with $SYS_NOOP
     */    
    public static CompiledExpression handleRegexFunction(CompiledExpression inputExpression,
            LogicalQueryCompilationContext queryCompilationContext) {
        
        if (queryCompilationContext.isCollationCastSupportedUnderRegex()) {
            return inputExpression;
        }
        
        if (!(inputExpression instanceof CompiledFuncallExpression)) {
            return inputExpression;
        }
        
        CompiledFuncallExpression funcalExp = (CompiledFuncallExpression)inputExpression;
        // startsWith is case-sensitive, so a call named in lower case is never wrapped.
        if (!funcalExp.getFunction().startsWith(REGEX_FUNCTION_PREFIX)) {
            return inputExpression;
        }
        
        if (!queryCompilationContext.seenCollationCast()) {
            return inputExpression;
        }
        
        return AqlCollationUtils.wrapExpressionInHyperNoOp(inputExpression);
        
    }

    /**
     * Wraps a $SYS_RECOLLATE$ call in a $SYS_NOOP$ when inside a regex scope; any other function call
     * marks the context as having seen a collation cast.
     * 
     * @param inputExpression an input expression to process
     * @param queryCompilationContext the query context
     * @return either the original expression unchanged, or a new expression wrapping the original expression with $SYS_NOOP
     */
    public static CompiledExpression handleCollationCastFunction(CompiledExpression inputExpression,
            LogicalQueryCompilationContext queryCompilationContext) {
        
        if (queryCompilationContext.isCollationCastSupportedUnderRegex()) {
            return inputExpression;
        }
        
        if (!(inputExpression instanceof CompiledFuncallExpression)) {
            return inputExpression;
        }
        
        CompiledFuncallExpression funcalExp = (CompiledFuncallExpression)inputExpression;
        // A recollate call never sets the seen flag itself. It is wrapped only inside a regex
        // scope.
        if (funcalExp.getFunction().equalsIgnoreCase("$SYS_RECOLLATE$")) {
            if (!queryCompilationContext.inRegexScope()) {
                return inputExpression;
            } else {
                return AqlCollationUtils.wrapExpressionInHyperNoOp(inputExpression);
            }
        }
        queryCompilationContext.setSeenCollationCast(true);
        
        return inputExpression;
    }
    
    private static final String REGEX_FUNCTION_PREFIX = "REGEX";

    public static String getCollationFromFuncallExpression(CompiledFuncallExpression expr,
            ImmutableMap<String, LogicalField> lookupFields) {
        LinkedList<CompiledFuncallExpression> funcalls = new LinkedList<>();
        funcalls.add(expr);
        Set<String> collations = new HashSet<>();
        while(!funcalls.isEmpty()) {
            CompiledFuncallExpression subExpr = funcalls.pop();
            // A call with its own collation contributes it, and its subtree is not searched.
            // Literals and other leaves contribute nothing.
            if (subExpr.getCollation() != null) {
                collations.add(subExpr.getCollation());
            } else {
                subExpr.getChildren().forEach(
                        childExpr -> {
                            if (childExpr instanceof  CompiledFuncallExpression){
                                funcalls.add(((CompiledFuncallExpression)childExpr));
                            } else if (childExpr instanceof CompiledIdentifierExpression) {
                                collations.add(getExpressionCollationFromIdentifierExpression((CompiledIdentifierExpression)childExpr, lookupFields));
                            }
                        });
            }
        }
        // A single result is returned only when exactly one distinct value was collected. An
        // identifier whose collation is null adds null to the set, so {"A", null} gives null, and
        // so does an empty set.
        return collations.size() == 1 ? collations.iterator().next(): null;
    }

    public static String getExpressionCollationFromIdentifierExpression(CompiledIdentifierExpression expr,
            ImmutableMap<String, LogicalField> lookupFields) {
        String identifier = expr.getIdentifier();
        // TODO: Parse the expression and fixup the escaping for each searching or replacing identifier brackets
        String unwrappedId = unwrapIdentifier(identifier);
        String collation = null;
        if (lookupFields.containsKey(unwrappedId)) {
            // A field that is present but has no collation also gives null.
            collation = lookupFields.get(unwrappedId).getCollation();
        }
        return collation;
    }

    public static String getExpressionCollationFromCalculatedField(CalculatedField expression) {
        if (expression.getCollation() != null) {
            return expression.getCollation();
        }
        CompiledExpression compiledExpression = expression.getCompiledExpression();
        String collation = null;
        // Only a body that is a single identifier is resolved; any other calculation gives null.
        if(compiledExpression instanceof CompiledIdentifierExpression) {
            CompiledIdentifierExpression identifierExpression = (CompiledIdentifierExpression) compiledExpression;
            collation = getExpressionCollationFromIdentifierExpression(identifierExpression, expression.getLookupFields());
        }
        return collation;
    }

    private static CompiledExpression copyWithNewChildren(CompiledExpression inputExpression, List<CompiledExpression> fixedContents) {
        CompiledExpression retVal = inputExpression.copy();
        // The collation is set explicitly from the original, so the copy carries it whatever
        // copy() does.
        retVal.setCollation(inputExpression.getCollation()); 
        if (retVal instanceof IExpressionWithChildren) {
            IExpressionWithChildren expressionWithChildren = (IExpressionWithChildren) retVal;
            expressionWithChildren.replaceChildren(fixedContents);
        }
        return retVal;
    }


    
    protected static CompiledExpression resolveCollationCasts(CompiledExpression inputExpression, LogicalQueryCompilationContext queryCompilationContext ) {
        if (!(inputExpression instanceof IExpressionWithChildren)) {
            return inputExpression;
        }
        
        if (inputExpression instanceof FuncallType) {
            FuncallType fn = (FuncallType) inputExpression;
            // Explicit recollate calls keep their children as written. This comparison is
            // case-sensitive, unlike the one in handleCollationCastFunction.
            if (fn.getFunction().equals("$SYS_RECOLLATE$")) {
                return inputExpression;
            }
        }
        IExpressionWithChildren inputExpressionWithChildren = (IExpressionWithChildren) inputExpression;
        
        // "UNKNOWN" is the starting value. If no child takes part in resolution, it survives and
        // the expression is returned untouched.
        String resolvedCollation = "UNKNOWN";
        List<CompiledExpression> childrenWithNulls = inputExpressionWithChildren.getChildren();
        List<CompiledExpression> children = Lists.newArrayList(Iterables.filter(childrenWithNulls, Predicates.notNull()));
        // Null children are dropped from the rebuilt list. They disappear only when a cast forces
        // a copy; otherwise the original expression, nulls included, is returned.
        if (childrenWithNulls.size() > children.size()) {
            logger.warn("The compiled input expression contains null as a child.");
        }
        
        for (CompiledExpression child : children) {
            // Children with no collation and literals do not vote on the common collation.
            if (child.getCollation() == null) {
                continue;
            }
            if (child instanceof CompiledLiteralExpression) {
                continue;
            }
            
            String expressionCollation = child.getCollation();
    
            resolvedCollation = CollationUtils.resolveCollation(resolvedCollation, expressionCollation);
        }
        
        
        if (resolvedCollation.equals("UNKNOWN")) {
            return inputExpression;
        }
            
        List<CompiledExpression> collationCastedChildren = new ArrayList<CompiledExpression>();
        boolean childNeededCollationCast = false;
        for (CompiledExpression child : children) {
            // Children with a null type are treated as strings and may be cast; only a known
            // non-string type is passed through.
            if (child.getType() != null && !child.getType().isSuperSetOf(BasicType.Str)) {
                collationCastedChildren.add(child);
                continue;
            }
            String childCollation;
            childCollation = child.getCollation();
            if (child instanceof CompiledLiteralExpression) {
                collationCastedChildren.add(child);
                continue;
            }
            // A child whose collation is null or differs from the resolved one is wrapped in a
            // cast to the resolved collation.
            if ((childCollation != null) && childCollation.equals(resolvedCollation)) {
                collationCastedChildren.add(child);
            } else {
                // TODO: The field-level collation of the collation-casted child is not updated here.
                CompiledExpression collationCastedExpression = AqlCollationUtils.wrapExpressionInCollationCast(child, resolvedCollation);
                // When required, the cast is wrapped in a no-op as well.
                if (queryCompilationContext.shouldCollationCastBeWrappedInRegex()) {
                    collationCastedExpression = AqlCollationUtils.wrapExpressionInHyperNoOp(collationCastedExpression);
                }
                collationCastedChildren.add(collationCastedExpression);
                childNeededCollationCast = true;
            }
        }

        CompiledExpression retVal = inputExpression;
        // A copy is made only when at least one cast was added.
        if(childNeededCollationCast) {
            retVal = copyWithNewChildren(retVal, collationCastedChildren);
        }
        
        return retVal;
    }

    public static String unwrapIdentifier(String identifier) {
        // The identifier must be non-empty, or charAt(0) throws. "[a]]b]" gives "a]b", "[]" gives
        // "", and "[" or "[x" are returned as is.
        if (identifier.charAt(0) == '[' && identifier.charAt(identifier.length()-1) == ']' ) {
            // strip the brackets and unescape doubled closing brackets
            return identifier.substring(1, identifier.length() - 1).replace("]]", "]");
        } else {
            return identifier;
        }
    }
    
    
    /**
     * Creates an identifier to be referenced in a logical model.
     * 
     * @param identifier an unescaped name to reference. The caller is responsible for unescaping the name before calling this method.
     * @param type the type of the identifier
     * @return a newly created CompiledExpression for the given identifier and type
     */
    public static CompiledExpression createIdentifier(String identifier, String type) {
        // Create a compiled expression identifier. The identifier is escaped and added as a field dependency.
        CompiledIdentifierExpression retVal = new CompiledIdentifierExpression();
        // The identifier is stored in escaped form, but the dependency is recorded under the raw
        // name. Callers must therefore pass the unescaped name.
        retVal.setIdentifier(LogicalField.nameToExpression(identifier));
        retVal.addFieldDependency(identifier);
        
        // The type provider is built from the given field type.
        TypeRestrictions restrictions = TypeRestrictions.type(type, new InteractionOpSourceInfo("Compiler"));
        retVal.setTypeProvider(new LiteralTypeProvider(restrictions));
        return retVal;
    }
    
    
    public static LogicalModel createSortModel(
            LogicalModel inputModel,
            String orderbyExpression,
            boolean ascending,
            ExpressionCompiler exprCompiler) throws ExpressionError {
        
        // compile the order by expression into a CompiledExpression
        NodeProperty nodeProperty = new NodeProperty("SortExpressionNode", "/expression");
        OutputEndpoint outputEndpoint = OutputEndpoint.of("SortExpressionEndpoint");
        Map<String, FieldType> inputFields = new HashMap<>();
        ISourceInfo sourceInfo = new InteractionOpSourceInfo("Compiler");
        for(Map.Entry<String, LogicalField> originalFieldEntry : inputModel.getEntity().getFields().entrySet()) {
            LogicalField originalField = originalFieldEntry.getValue();
            
            FieldType copyField = new FieldType(
                    originalFieldEntry.getKey(), 
                    originalFieldEntry.getValue().getCollation(), 
                    TypeRestrictions.type(originalField.getDatatype(), sourceInfo), 
                    null, 
                    outputEndpoint, 
                    null);
            inputFields.put(originalFieldEntry.getKey(), copyField);
        }
        // The sort expression is compiled against a type environment built from the input entity's
        // fields, each carrying its name, collation and type.
        TypeEnvironment inputTypeEnvironment = new TypeEnvironment(true, inputFields, new HashSet<>(), new HashSet<>(), (TypeEnvironment) null);
        ClosedOperationTypeProvider operationTypeProvider = new ClosedOperationTypeProvider(outputEndpoint, inputTypeEnvironment);
        // A sort expression that does not compile throws ExpressionError, and no model is built.
        CompiledExpression compiledExpression = exprCompiler.compileExpression(orderbyExpression, nodeProperty, operationTypeProvider, ExpressionType.Scalar, new ArrayList<>());
        
        
        // clone the logical model
        CalculatedEntityBuilder ceb = CalculatedEntityHelpers.toCalculatedEntityBuilder(inputModel.getEntity());
        ceb.setFields(inputModel.getEntity().getFields());

        // add the sort order to the model
        SortOrder so = new SortOrder(orderbyExpression, compiledExpression, ascending);
        // This replaces any sort order the entity already had with the single new one.
        ceb.setSortOrder(ImmutableList.of(so));
        
        // create the new logical model
        return new LogicalModel(ceb.build());        
    }

    
    static boolean isAggregateColumn(Entity entity, CalculatedField column){
        // only calculated entities carry an aggregation
        if(!(entity instanceof CalculatedEntity))
          return false;
        
        // determine if the specified column is part of the aggregation
        Aggregation aggregation = ((CalculatedEntity)entity).getAggregation();
        if (aggregation != null) { 
            // The nearest calculated entity carrying an aggregation decides. Entities further down
            // are not examined once one is found.
            return aggregation.getDimensions().contains(column) || aggregation.getMeasures().contains(column);
        }
        
        // recursive find if the input entity of the CalculatedEntity is a CalculatedEntity which has the aggregation calculation we want
        else if(((CalculatedEntity)entity).getUnderlyingEntity() instanceof CalculatedEntity)
          return isAggregateColumn(((CalculatedEntity)entity).getUnderlyingEntity(), column);
        
        else  
          return false;
    }
    
    
    static ImmutableList<Entity> applyCollationCastToUnionEntities(ImmutableList<Entity> inputEntities, Map<String,LogicalField>expectedUnionFields){
        boolean needsCollationCast = false;

        for(Map.Entry<String, LogicalField> outputFld : expectedUnionFields.entrySet()) {
            // The datatype must equal "string" exactly. With no string output field, the input
            // list is returned as the same object, and no entity is rebuilt.
            if(outputFld.getValue().getDatatype().equals("string")){
                needsCollationCast = true;
                break;
            }
        }
        // if this union does not need collation cast at all, shortcut and just return
        if(!needsCollationCast)
          return inputEntities;
        
        List<CalculatedEntityBuilder> builders = new ArrayList<CalculatedEntityBuilder>();
        for(Entity currInputEntity : inputEntities){
            // Every input must produce a CalculatedEntityBuilder, and every expected string field
            // must be a CalculatedField in each input. Builders are kept at the same index as
            // their entity.
            CalculatedEntityBuilder calcEntityBuilder = (CalculatedEntityBuilder) currInputEntity.toBuilder();
            builders.add(calcEntityBuilder);
        }
        
        // scan all output fields
        for(Map.Entry<String, LogicalField> outputFld : expectedUnionFields.entrySet()) {
            // ignore non-string fields
            if(!outputFld.getValue().getDatatype().equals("string")){
                continue;
            }
            
            // resolve a common collation among all input entities for union operation
            String currFieldName = outputFld.getKey();
            String fieldCollation = "UNKNOWN";
            Map<String, LogicalField> resetFields = new HashMap<String, LogicalField>();
            
            for(Entity currInputEntity : inputEntities){
                CalculatedField currField = (CalculatedField) currInputEntity.getFields().get(currFieldName);
                assert(currField != null);
                
                String currFieldCollation = currField.getCollation();
                // Inputs whose collation is missing or "UNKNOWN" fall back to one derived from the
                // expression.
                if(currFieldCollation == null || currFieldCollation.equals("UNKNOWN"))
                  // not sure if findExpressionCollation finds the most precise collation, we need to verify this before taking its output
                  currFieldCollation = AqlCollationUtils.findExpressionCollation(currField);
                
                if(fieldCollation != null && fieldCollation.equals("UNKNOWN"))
                  fieldCollation = currFieldCollation;
                else{
                  fieldCollation = CollationUtils.resolveCollation(fieldCollation, currFieldCollation);
                }
            } 
            
            // if no collation could be resolved, no collation cast is needed
            if(fieldCollation == null || fieldCollation.equals("UNKNOWN"))
              continue;
            
            // apply collation cast to each input entity in union
            for(int i=0; i<inputEntities.size(); i++){
                Entity currInputEntity = inputEntities.get(i);
                CalculatedField currField = (CalculatedField) currInputEntity.getFields().get(outputFld.getKey()); 
                // Dimensions and measures of the nearest aggregation are left as they are. Every
                // other input gets the cast, even one already in the common collation.
                if(isAggregateColumn(currInputEntity, currField))
                  continue;

                CompiledExpression fieldWithCollationCast = AqlCollationUtils.wrapExpressionInCollationCast(currField.getCompiledExpression(), fieldCollation);
                LogicalField logicalField = new CalculatedField(
                        currFieldName,       // fieldCaption 
                        "string",           //FieldDatatype fieldDataType
                        fieldCollation,     // collation 
                        true,                // isVisible     
                        null,               // fieldOrigin
                        currField.getNodeId(), //nodeId
                        null,               //fieldBinning 
                        fieldWithCollationCast, // CompiledExpression calculation       
                        "",                                 // unLoweredCalculation
                        currField.getLookupFields(),        // lookupFields,
                        CalculationType.model,              // calculationType
                        currField.getOriginalNodeId(),      //originalNodeId
                        currField.getOriginalOrdinal(),     //originalOrdinal
                        currField.isErrorField(),           // isErrorField
                        currField.getSemanticRole(),        // semantic role
                        ImmutableMap.of(),
                        false);
                // This replaces the input's field of the same name with the cast-wrapped
                // calculation.
                builders.get(i).addField(currFieldName, logicalField);
            }
        }

        List<Entity> retList = new ArrayList<Entity>(inputEntities.size());
        for(int i=0; i<inputEntities.size(); i++)
          retList.add(builders.get(i).build());
        return ImmutableList.copyOf(retList); 
    }
    
    /**
     * Create a filter that will return any rows with a field/column value that is greater than the 
     * supplied value. This can be used to implement incremental refresh. 
     * 
     * @param field                     Must not be null
     * @param maxValue                  Must not be null. This is the maximum value that has already been processed 
     * @param lookupFields              The lookup fields depended on by this user filter
     * @param supportsComposableIsNull  whether NOT(ISNULL(...)) is used instead of ISNOTNULL(...)
     * @return The user filter to apply for retrieving only those rows that have not been previously processed.
     */
    static UserFilter createIncrementalColumnMaxValueFilter(LogicalField field, String maxValue, ImmutableMap<String, LogicalField> lookupFields,
            Boolean supportsComposableIsNull) {
        
        Preconditions.checkNotNull(field, "Field to apply incremental refresh must not be null");
        // The raw text is built before the null check on maxValue. A null maxValue therefore fails
        // only in the compiled step. Both forms must express the same condition.
        String rawFilterExpression = createMaxValueExpression(field, maxValue, supportsComposableIsNull);
        CompiledExpression filterExpression = createMaxValueCompiledExpression(field, maxValue, supportsComposableIsNull);
        // Each filter gets a new random id, so two filters built from the same input never share
        // one.
        return new UserFilter(UUID.randomUUID().toString(), filterExpression, rawFilterExpression, lookupFields);
    }
    
    

    
    static String createMaxValueExpression(LogicalField field, String maxValue, Boolean supportsComposableIsNull) {
        Set<String> QUOTED_DATATYPES =  ImmutableSet.of("datetime","string","date");
        // A field "F" of type integer with maxValue "42" and the composable flag set gives "((NOT
        // (ISNULL(F))) AND (F > 42))". A string, date or datetime value is wrapped in single
        // quotes.
        String quotedValue = QUOTED_DATATYPES.contains(field.getDatatype()) ? "'" + maxValue + "'" : maxValue;
        // supportsComposableIsNull is unboxed here, so it must not be null.
        String baseString = supportsComposableIsNull ? "((NOT (ISNULL(%s))) AND (%s > %s))" : "((ISNOTNULL(%s)) AND (%s > %s))";
        String fieldNameExpression = LogicalField.nameToExpression(field.getName());
        return String.format(baseString, fieldNameExpression,fieldNameExpression, quotedValue);
    }
    
    
        /**
         * Create a boolean expression that will return any rows with a field/column value that is greater than the
         * supplied value. This can be used to implement incremental refresh.
         *
         * @param field                     Must not be null
         * @param maxValue                  Must not be null. This is the maximum value that has already been processed
         * @param supportsComposableIsNull  whether NOT(ISNULL(...)) is used instead of ISNOTNULL(...)
         * @return The expression to apply for retrieving only those rows that have not been previously processed.
         */
        static CompiledExpression createMaxValueCompiledExpression(LogicalField field, String maxValue,
                Boolean supportsComposableIsNull) {
            Preconditions.checkNotNull(field, "Field to apply incremental refresh must not be null");
            Preconditions.checkNotNull(maxValue, "Previous maximum value for incremental refresh must not be null");

            String fieldName = field.getName();
            CompiledExpression fieldExpression = createIdentifier(fieldName, field.getDatatype());

            CompiledLiteralExpression maxValueExpr;
            // Only integer, datetime and date are accepted. A string field is accepted by
            // createMaxValueExpression but throws here. All three literals use the INT type
            // provider and differ only in encoding.
            switch (field.getDatatype()) {
            case "integer":
                maxValueExpr = new CompiledLiteralExpression(LiteralTypeProvider.INT,
                        DataTypeEncodingsEnum.INTEGER, maxValue);
                break;
            case "datetime":
                maxValueExpr = new CompiledLiteralExpression(LiteralTypeProvider.INT,
                        DataTypeEncodingsEnum.DATETIME, maxValue);
                break;
            case "date":
                maxValueExpr = new CompiledLiteralExpression(LiteralTypeProvider.INT,
                        DataTypeEncodingsEnum.DATE, maxValue);
                break;
            default:
                throw new IllegalStateException("Cannot apply incremental refresh to field type " + field.getDatatype());
            }

            CompiledFuncallExpression nullOrNotNullExpr = null;
            CompiledFuncallExpression nullExpr = new CompiledFuncallExpression();
            nullExpr.setShape(ShapeTypeEnum.SCALAR);
            // The same field expression object becomes a child of both the null check and the
            // comparison, so the result is a shared-node tree.
            nullExpr.addChildExpression(fieldExpression);
            if (supportsComposableIsNull) {
                nullExpr.setFunction("ISNULL");
                CompiledFuncallExpression notExp = new CompiledFuncallExpression();
                notExp.setFunction("!");
                notExp.addChildExpression(nullExpr);
                notExp.setShape(ShapeTypeEnum.SCALAR);
                nullOrNotNullExpr = notExp;
            } else {
                nullExpr.setFunction("ISNOTNULL");
                nullOrNotNullExpr = nullExpr;
            }

            CompiledFuncallExpression greaterThanExpr = new CompiledFuncallExpression();
            greaterThanExpr.setFunction(">");
            greaterThanExpr.setShape(ShapeTypeEnum.SCALAR);
            greaterThanExpr.addChildExpression(fieldExpression);
            greaterThanExpr.addChildExpression(maxValueExpr);

            CompiledFuncallExpression andExpr = new CompiledFuncallExpression();
            andExpr.setFunction("&&");
            andExpr.setShape(ShapeTypeEnum.SCALAR);
            andExpr.addChildExpression(nullOrNotNullExpr);
            andExpr.addChildExpression(greaterThanExpr);
            // The result has the form &&(null check, >(field, maxValue)), with the null check
            // first, matching the text built by createMaxValueExpression.
            return andExpr;
        }
        
        
        public static String generateAnonymousMeasure() {
            // A UUID contains no ']', so the bracketed name needs no escaping and is distinct on
            // every call.
            return "[__measure__" + UUID.randomUUID().toString() + "]";
        }
        

    
}
