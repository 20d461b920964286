/*
 * Compiles a parsed formula into a tree of compiled expression nodes, each with a type provider
 * and collation, while collecting user-facing errors. As an ANTLR parse-tree listener it gets
 * matched enter and exit callbacks. Enter callbacks push operator, function, CASE, FIXED and OVER
 * nodes, literals and field references onto expressionStack. Exit callbacks collapse each node's
 * operands into it through combineFunction or combineCase, so a fully successful walk leaves one
 * root node. A parallel expressionTypes stack records the enclosing context (scalar, aggregate or
 * analytic), which narrows the candidate functions, and inFlightExpressionIndexes marks where
 * variable-length nodes begin. Grammar recovery rules only append errors, and building type
 * providers may refine environment types, which refine() later repeats from the root.
 */
package com.vallalor.loom.lang.expressions;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.vallalor.formats.TableauExpressionBaseListener;
import com.vallalor.formats.TableauExpressionParser;
import com.vallalor.formats.TableauExpressionParser.*;
import com.vallalor.loom.aqlFormat.DataTypeEncodingsEnum;
import com.vallalor.loom.aqlFormat.FixedGroupBysType;
import com.vallalor.loom.aqlFormat.FixedType;
import com.vallalor.loom.aqlFormat.FrameType;
import com.vallalor.loom.aqlFormat.FrameType.FrameEnd;
import com.vallalor.loom.aqlFormat.FrameType.FrameStart;
import com.vallalor.loom.aqlFormat.FuncallType;
import com.vallalor.loom.aqlFormat.OrderByDirectionEnum;
import com.vallalor.loom.aqlFormat.OrderBysExpressionType;
import com.vallalor.loom.aqlFormat.OrderBysType;
import com.vallalor.loom.aqlFormat.OverExpType;
import com.vallalor.loom.aqlFormat.PartitionBysType;
import com.vallalor.loom.aqlFormat.ShapeTypeEnum;
import com.vallalor.loom.common.CollationUtils;
import com.vallalor.loom.exceptions.frontend.AggregationFunctionNotSupported;
import com.vallalor.loom.exceptions.frontend.AnalyticFunctionRequiresOrderBy;
import com.vallalor.loom.exceptions.frontend.CaseStatementMissingCaseExpression;
import com.vallalor.loom.exceptions.frontend.CaseStatementMissingEnd;
import com.vallalor.loom.exceptions.frontend.CaseStatementMissingThen;
import com.vallalor.loom.exceptions.frontend.CaseStatementMissingThenExpression;
import com.vallalor.loom.exceptions.frontend.CaseStatementMissingWhen;
import com.vallalor.loom.exceptions.frontend.CaseStatementMissingWhenExpression;
import com.vallalor.loom.exceptions.frontend.DateLiteralFormatNotSupported;
import com.vallalor.loom.exceptions.frontend.DateLiteralIncomplete;
import com.vallalor.loom.exceptions.frontend.ExpressionPropertyWrapper;
import com.vallalor.loom.exceptions.frontend.ExpressionStackMissingParams;
import com.vallalor.loom.exceptions.frontend.FieldReferenceIncomplete;
import com.vallalor.loom.exceptions.frontend.FunctionCallMissingCloseParen;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingCondition;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingElse;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingElseExpression;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingElseIf;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingElseIfCondition;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingElseIfThen;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingElseIfThenExpression;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingEnd;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingThen;
import com.vallalor.loom.exceptions.frontend.IfStatementMissingThenExpression;
import com.vallalor.loom.exceptions.frontend.LodStatementMissingBrackets;
import com.vallalor.loom.exceptions.frontend.LodStatementMissingColon;
import com.vallalor.loom.exceptions.frontend.LodStatementMissingFixed;
import com.vallalor.loom.exceptions.frontend.LodStatementMissingLeftBracket;
import com.vallalor.loom.exceptions.frontend.LodStatementMissingRightBracket;
import com.vallalor.loom.exceptions.frontend.LodStatementMustBeTopLevel;
import com.vallalor.loom.exceptions.frontend.LodStatementNestedExpressionsNotSupported;
import com.vallalor.loom.exceptions.frontend.NodePropertyWrapper;
import com.vallalor.loom.exceptions.frontend.OrderbyMissingColon;
import com.vallalor.loom.exceptions.frontend.OrderbyMissingEndBracket;
import com.vallalor.loom.exceptions.frontend.OrderbyMissingFunction;
import com.vallalor.loom.exceptions.frontend.OrderbyMissingOrder;
import com.vallalor.loom.exceptions.frontend.OrderbyMissingStartBracket;
import com.vallalor.loom.exceptions.frontend.PartitionMissingColon;
import com.vallalor.loom.exceptions.frontend.PartitionMissingEndBracket;
import com.vallalor.loom.exceptions.frontend.PartitionMissingOrderby;
import com.vallalor.loom.exceptions.frontend.PartitionMissingPartitions;
import com.vallalor.loom.exceptions.frontend.PartitionMissingStartBracket;
import com.vallalor.loom.exceptions.frontend.StringLiteralIncomplete;
import com.vallalor.loom.exceptions.frontend.UnknownFunction;
import com.vallalor.loom.lang.api.CompiledExpression;
import com.vallalor.loom.lang.api.ExpressionTypeProvider;
import com.vallalor.loom.lang.api.ExpressionTypeProvider.Created;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.exceptions.frontend.ConflictingExpressionType;
import com.vallalor.loom.lang.api.exceptions.frontend.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.exceptions.frontend.ConflictingReturnType;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.exceptions.frontend.UnknownFieldInExpression;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.types.BasicType;
import com.vallalor.loom.lang.api.types.ExpressionFunction;
import com.vallalor.loom.lang.api.types.ExpressionSourceInfo;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.SourceInfo;
import com.vallalor.loom.lang.api.types.TypeRestriction;
import com.vallalor.loom.lang.api.types.TypeRestrictions;
import com.vallalor.loom.lang.api.types.TypeUnion;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.vallalor.loom.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.vallalor.loom.lang.expressions.types.CaseTypeProvider;
import com.vallalor.loom.lang.expressions.types.FieldTypeProvider;
import com.vallalor.loom.lang.expressions.types.FunctionTypeProvider;
import com.vallalor.loom.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.expressions.types.NoOpTypeProvider;
import com.elverel.expressions.aqlFormat.FrameTypeEnum;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Overrides only the grammar rules it handles and inherits no-op callbacks for the rest. No method
 * here clears the stacks or the error list, so an instance holds the state of one parse walk.
 */
@SuppressWarnings({"checkstyle:abbreviationaswordinname", "checkstyle:methodcount"})
public class ExpressionListener extends TableauExpressionBaseListener {

  // Keys are upper-case operator spellings, and lookups upper-case the parsed text first, so "and"
  // and "And" both map to "&&". Operators not listed, such as "+", keep their parsed spelling.
  public static final ImmutableMap<String, String> BINARY_FUNCTION_NAME_MAP =
      ImmutableMap.<String, String>builder()
          .put("^", "POWER")
          .put("<>", "!=")
          .put("=", "==")
          .put("OR", "||")
          .put("AND", "&&")
          .build();

  // Strict formats: a date time literal must match one of these patterns exactly
  public static final ImmutableList<DateTimeFormatter> ALLOWED_DATE_TIME_FORMATS =
      ImmutableList.<DateTimeFormatter>of(
          DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss.SSS").withResolverStyle(ResolverStyle.STRICT),
          DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT),
          DateTimeFormatter.ofPattern("HH:mm:ss").withResolverStyle(ResolverStyle.STRICT),
          DateTimeFormatter.ofPattern("HH:mm:ss.SSS").withResolverStyle(ResolverStyle.STRICT));

  // Tried only after every pattern in ALLOWED_DATE_TIME_FORMATS has failed. STRICT resolution
  // makes an impossible calendar day, such as day 31 of a 30-day month, fail instead of being
  // adjusted.
  public static final ImmutableList<DateTimeFormatter> ALLOWED_DATE_FORMATS =
      ImmutableList.<DateTimeFormatter>of(
          DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));

  // Only NOT is renamed, to "!". A unary minus is not a key, so it keeps its parsed spelling "-".
  public static final ImmutableMap<String, String> UNARY_FUNCTION_NAME_MAP =
      ImmutableMap.<String, String>builder()
          .put("NOT", "!")
          .build();

  // Candidate function signatures keyed by upper-case name, since every lookup upper-cases the
  // name first. Several entries under one name are overloads, and FunctionTypeProvider picks among
  // them using the argument and return types.
  private final ListMultimap<String, ExpressionFunction> functions;

  // Resolves field names to types. Creating a FieldTypeProvider against it can change the
  // environment, which is tracked in wasEnvironmentChanged.
  private final EnvironmentTypeProvider environmentTypeProvider;

  // Errors are appended and the walk continues, so one formula can report several problems.
  // Callers read them through getErrors.
  private final List<NodePropertyError> errors;

  // Attached to every ExpressionSourceInfo built here, so each error and type restriction points
  // at the property being compiled.
  private final NodeProperty nodeProperty;

  // Working stack of partially built nodes. A parent node sits below its operands until its exit
  // callback pops the operands and attaches them as children in source order.
  private final Stack<CompiledExpression> expressionStack = new Stack<>();

  // Stack positions of function-call and CASE/IF nodes, whose operand count is known only at exit.
  // It is LIFO, so nested calls each get back their own start position.
  private final Stack<Integer> inFlightExpressionIndexes = new Stack<>();

  // Set when creating any field, function or case type provider reported side effects on the
  // environment. refine() reads it and resets it.
  private boolean wasEnvironmentChanged = false;

  // Context used to filter candidate functions. Each enter that pushes a type has an exit that
  // pops one, so the constructor's entry stays at the bottom and governs top-level calls.
  private final Stack<ExpressionType> expressionTypes;

  // The given expressionType becomes the bottom of expressionTypes. That decides whether a
  // top-level function call is matched against aggregate, table, analytic or plain functions.
  public ExpressionListener(
      ListMultimap<String, ExpressionFunction> functions,
      EnvironmentTypeProvider environmentTypeProvider,
      ExpressionType expressionType,
      NodeProperty nodeProperty) {
    this.functions = functions;
    this.environmentTypeProvider = environmentTypeProvider;
    this.expressionTypes = new Stack<>();
    this.expressionTypes.push(expressionType);
    this.nodeProperty = nodeProperty;
    this.errors = new ArrayList<>();
  }

  // Upper-cases only for the map lookup. On a miss the original spelling is returned unchanged, so
  // "^" gives "POWER" while "+" stays "+".
  public static String lookupBinaryFunctionName(@Nonnull String functionName) {
    String uppercaseFunctionName = functionName.toUpperCase();
    return BINARY_FUNCTION_NAME_MAP.getOrDefault(uppercaseFunctionName, functionName);
  }

  // Does nothing and returns false unless some provider creation, or the previous refine, reported
  // an environment change.
  public boolean refine() {
    if (wasEnvironmentChanged) {
      try {
        // Cleared first, so that if no root exists the flag stays false and callers stop calling.
        wasEnvironmentChanged = false;
        CompiledExpression rootExpression = getRootExpression();
        if (rootExpression != null) {
          // Refines the whole tree against the root's own current type. The result reports whether
          // this pass changed the environment again.
          wasEnvironmentChanged = rootExpression.refine(rootExpression.getType());
        }
      } catch (ConflictingExpressionType
          | ConflictingParameterTypes
          | ConflictingReturnType e) {
        // A type conflict found during refinement becomes a recorded error instead of propagating,
        // and the flag stays false.
        errors.add(NodePropertyWrapper.wrap(nodeProperty, e));

      }
    }
    // True means the last pass changed something and another call may refine further.
    return wasEnvironmentChanged;
  }

  // Returns the live list, not a copy, so later refine() calls can still add to what a caller
  // already holds.
  public List<NodePropertyError> getErrors() {
    return errors;
  }

  // The root exists only when exactly one node remains. Zero nodes, or several left uncollapsed
  // after an error, give null.
  public CompiledExpression getRootExpression() {
    return 1 == expressionStack.size() ? expressionStack.get(0) : null;
  }

  // Pushes the operator node before its operands are visited, so at exit it sits exactly two slots
  // below the top of the stack.
  private void enterBinaryOp(String parsedName) {
    String functionName = lookupBinaryFunctionName(parsedName);
    CompiledFuncallExpression functionCall = new CompiledFuncallExpression();
    functionCall.setFunction(functionName);
    expressionStack.push(functionCall);
    // Marks a scalar context while the operands are visited. exitBinaryOp pops it before
    // combining, so the operator itself is matched against the enclosing context.
    expressionTypes.push(ExpressionType.Scalar);
  }

  private void exitBinaryOp(ParserRuleContext context, TypeRestrictions returnType) {
    // Popped before combineFunction, because combineFunction filters candidates by
    // expressionTypes.peek(), which must then be the enclosing context and not this operator's own
    // marker.
    ExpressionType type = expressionTypes.pop();
    assert type == ExpressionType.Scalar;
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, context);
    // Two operands. For "1 + 2" the stack is [+, 1, 2] of size 3, so the operator is found at
    // index 3 - 2 - 1 = 0 and both literals become its children.
    combineFunction(2, sourceInfo, returnType);
  }

  @Override
  public void enterExponentExpression(ExponentExpressionContext ctx) {
    // The exponent operator text "^" is renamed to the POWER function by BINARY_FUNCTION_NAME_MAP.
    enterBinaryOp(ctx.EXPONENT().getText());
  }

  @Override
  public void exitExponentExpression(ExponentExpressionContext ctx) {
    // Any basic type may be raised to any power
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterAddSubExpressionAnalytic(AddSubExpressionAnalyticContext ctx) {
    // Same handling as enterAddSubExpression; the analytic form of the rule only changes which
    // grammar context reached this operator.
    enterBinaryOp(ctx.addSubOps().getText());
  }

  @Override
  public void exitAddSubExpressionAnalytic(AddSubExpressionAnalyticContext ctx) {
    // Any basic type may be added or subtracted - type mismatches are reported by the function
    // signature
    // once operator translation to function is complete
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterAddSubExpression(AddSubExpressionContext ctx) {
    enterBinaryOp(ctx.addSubOps().getText());
  }

  @Override
  public void exitAddSubExpression(AddSubExpressionContext ctx) {
    // Any basic type may be added or subtracted - type mismatches are reported by the function
    // signature
    // once operator translation to function is complete
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterMultDivExpression(MultDivExpressionContext ctx) {
    // The operator text, for example "*" or "/", is used as the function name unchanged because it
    // is not a key of BINARY_FUNCTION_NAME_MAP.
    enterBinaryOp(ctx.multDivOps().getText());
  }

  @Override
  public void exitMultDivExpression(MultDivExpressionContext ctx) {
    // Any basic type may be multiplied or divided - type mismatches are reported by the function
    // signature
    // once operator translation to function is complete
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterMultDivExpressionAnalytic(MultDivExpressionAnalyticContext ctx) {
    enterBinaryOp(ctx.multDivOps().getText());
  }

  @Override
  public void exitMultDivExpressionAnalytic(MultDivExpressionAnalyticContext ctx) {
    // Any basic type may be multiplied or divided - type mismatches are reported by the function
    // signature
    // once operator translation to function is complete
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterComparisonExpression(ComparisonExpressionContext ctx) {
    // "=" becomes "==" and "<>" becomes "!="; other comparison spellings pass through unchanged.
    enterBinaryOp(ctx.comparisonOps().getText());
  }

  @Override
  public void exitComparisonExpression(ComparisonExpressionContext ctx) {
    // A comparison operator returns a bool. Its arguments may allow any types at this time leaving
    // type checking to
    // signature matching for the resulting function
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    // Unlike arithmetic, the result is restricted to the boolean union, so the chosen overload
    // must return a bool.
    exitBinaryOp(
        ctx,
        new TypeRestrictions(new TypeRestriction(TypeUnion.BOOL_UNION, sourceInfo)));
  }

  @Override
  public void enterAndExpression(AndExpressionContext ctx) {
    // "AND" in any letter case becomes "&&"; the same lookup turns OR into "||" below.
    enterBinaryOp(ctx.AND().getText());
  }

  @Override
  public void enterOrExpression(OrExpressionContext ctx) {
    enterBinaryOp(ctx.OR().getText());
  }

  @Override
  public void exitAndExpression(AndExpressionContext ctx) {
    // This expression type returns a bool
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    exitBinaryOp(
        ctx,
        new TypeRestrictions(new TypeRestriction(TypeUnion.BOOL_UNION, sourceInfo)));
  }

  @Override
  public void exitOrExpression(OrExpressionContext ctx) {
    // This expression type returns a bool
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    exitBinaryOp(
        ctx,
        new TypeRestrictions(new TypeRestriction(TypeUnion.BOOL_UNION, sourceInfo)));
  }

  @Override
  public void enterDateLiteral(DateLiteralContext ctx) {
    // Literals are leaves: they are pushed on enter and need no exit handling. An unparseable date
    // still pushes a null literal, so parents keep the right operand count.
    CompiledExpression dateLiteral = createDateLiteral(ctx.getText(), ctx);
    expressionStack.push(dateLiteral);
  }

  @Override
  public void enterDateLiteralIncomplete(DateLiteralIncompleteContext ctx) {
    // Recovery rules like this record an error with its source position and push nothing onto
    // expressionStack.
    errors.add(new DateLiteralIncomplete(
        new TableauErrorCode(-1618206079),
        new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterStringLiteral(StringLiteralContext ctx) {
    // The raw text still includes its quotes; createStringLiteral strips and re-escapes them.
    CompiledExpression stringLiteral = createStringLiteral(ctx.getText(), ctx);
    expressionStack.push(stringLiteral);
  }

  @Override
  public void enterStringLiteralIncomplete(StringLiteralIncompleteContext ctx) {
    errors.add(new StringLiteralIncomplete(
        new TableauErrorCode(-1857103164),
        new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIntegerLiteral(IntegerLiteralContext ctx) {
    // The text is kept verbatim as the literal value. A leading minus sign is folded in later by
    // exitNegationExpression.
    CompiledExpression numberLiteral = createIntLiteral(ctx.getText(), ctx);
    expressionStack.push(numberLiteral);
  }

  @Override
  public void enterFloatLiteral(FloatLiteralContext ctx) {
    CompiledExpression realLiteral = createRealLiteral(ctx.getText(), ctx);
    expressionStack.push(realLiteral);
  }

  @Override
  public void enterBooleanLiteral(BooleanLiteralContext ctx) {
    CompiledExpression boolLiteral;
    // Compared case-insensitively. Any text other than TRUE gives false, and the stored value is
    // always the lower-case "true" or "false".
    if ("TRUE".compareToIgnoreCase(ctx.getText()) == 0) {
      boolLiteral = createTrueLiteral(ctx);
    } else {
      boolLiteral = createFalseLiteral(ctx);
    }
    expressionStack.push(boolLiteral);
  }

  @Override
  public void enterNullLiteral(NullLiteralContext ctx) {
    // NULL carries no source context because its type provider is a no-op and restricts nothing.
    CompiledExpression nullLiteral = createNullLiteral();
    expressionStack.push(nullLiteral);
  }

  @Override
  public void enterFunctionCall(FunctionCallContext ctx) {
    // The name is stored as typed; combineFunction upper-cases it for lookup and may replace it
    // with a mapped name.
    CompiledFuncallExpression functionCall = new CompiledFuncallExpression();
    functionCall.setFunction(ctx.functionName.getText());
    expressionStack.push(functionCall);
    // A function call is scalar type unless it is Agg, Table or Analytic function
    // we only know of that once we assess the return type - enter always pushes a scalar
    // and after the expression is calculated the list of functions is filtered against
    // the type
    this.expressionTypes.push(ExpressionType.Scalar);
    // Records the call node's stack slot so exitFunctionCall can count the arguments pushed after
    // it, however many there are.
    inFlightExpressionIndexes.push(expressionStack.size() - 1);
  }

  @Override
  public void enterFunctionCallMissingCloseParen(FunctionCallMissingCloseParenContext ctx) {
    // Only recorded; the partial call still goes through its own enter and exit callbacks if the
    // grammar produces them.
    errors.add(new FunctionCallMissingCloseParen(
                   new TableauErrorCode(906443564),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterValidAnalyticsExpression(ValidAnalyticsExpressionContext ctx) {
    // Starts the OVER node with an empty frame, order-by and partition-by lists. Columns are
    // appended later, and the frame stays empty unless exitValidAnalyticsExpression attaches a
    // default.
    OverExpType expression = new CompiledOverExpression();
    expression.setFrame(new FrameType());
    expression.setOrderbys(new OrderBysType());
    expression.setPartitionbys(new PartitionBysType());
    expressionStack.push(expression);
  }

  @Override
  public void enterOrderbyAnalyticsFunction(OrderbyAnalyticsFunctionContext ctx) {
    // An expression that contains order bys must be an analytic fun - mark it as such
    // until the sub expression has been processed
    this.expressionTypes.push(ExpressionType.Analytic);
  }

  @Override
  public void enterCompareValidAnalyticsExpression(CompareValidAnalyticsExpressionContext ctx) {
    // A comparison inside an analytic expression is built like any binary operator, but with an
    // unrestricted return type instead of a boolean one.
    enterBinaryOp(ctx.comparisonOps().getText());
  }

  @Override
  public void exitCompareValidAnalyticsExpression(CompareValidAnalyticsExpressionContext ctx) {
    // Any basic type may be compared
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void exitOrderbyAnalyticsFunction(OrderbyAnalyticsFunctionContext ctx) {
    // An order by must be an Analytic - anything else is an error
    ExpressionType currentType = this.expressionTypes.pop();
    // With assertions disabled a mismatch goes unnoticed; the pop still keeps the type stack
    // balanced.
    assert currentType == ExpressionType.Analytic;
  }

  @Override
  public void exitOrderbyColumn(OrderbyColumnContext ctx) {
    // The column expression was the last node pushed, so popping it removes it from the operand
    // area before the function is combined.
    CompiledExpression orderByStatement = expressionStack.pop();
    // Create a new order by pair with the direction that was found in the orderByStatement's direction
    // context

    OrderBysExpressionType orderByClause = new OrderBysExpressionType();
    // With no direction given the order is DESC; see getOrderDirection.
    orderByClause.setDirection(getOrderDirection(ctx));
    orderByClause.setLogicalExp(orderByStatement);

    // And add to the deepest over expression
    Optional<CompiledOverExpression> firstCompiledOverExpression = findDeepestCompiledOverExpression();
    // Without an OVER node on the stack the popped column is not attached anywhere.
    if (firstCompiledOverExpression.isPresent()) {
      firstCompiledOverExpression.get().getOrderbys().getExpression().add(orderByClause);
      // The OVER node's dependencies also gather the fields used for ordering, not just those in
      // the function.
      firstCompiledOverExpression.get().getFieldDependencies().addAll(orderByStatement.getFieldDependencies());
    }
  }

  @Override
  public void exitValidAnalyticsExpression(ValidAnalyticsExpressionContext ctx) {
    // Requires the analytic function node to be on top with the OVER node directly below it. Every
    // order-by and partition column must already have been popped.
    FuncallType aggregateFunction = (FuncallType) expressionStack.pop();
    // Within OVER the function produces a value per row, so its shape is forced to SCALAR,
    // whatever combineFunction set.
    aggregateFunction.setShape(ShapeTypeEnum.SCALAR);
    OverExpType rootExpression = (OverExpType) expressionStack.peek();
    rootExpression.setFuncallExp(aggregateFunction);
    rootExpression.getFieldDependencies().addAll(aggregateFunction.getFieldDependencies());
    String functionName = aggregateFunction.getFunction();
    // Only functions that ExpressionFunction selects get a default ROWS frame. Others keep the
    // empty frame created on entry.
    if (ExpressionFunction.shouldAttachDefaultFrame(functionName)) {
      // Attach the default ROWS frame for this function
      FrameType frame = rootExpression.getFrame();
      FrameStart frameStart = new FrameStart();
      frameStart.setDatatype(DataTypeEncodingsEnum.INTEGER);
      // The start uses the same "%null%" marker as the null literal, and the end is row offset
      // "0", both encoded as INTEGER.
      frameStart.setValue("%null%");

      FrameEnd frameEnd = new FrameEnd();
      frameEnd.setDatatype(DataTypeEncodingsEnum.INTEGER);
      frameEnd.setValue("0");

      frame.setFrameStart(frameStart);
      frame.setFrameEnd(frameEnd);
      frame.setType(FrameTypeEnum.ROWS);
    }
    // The OVER node takes its type and collation from the wrapped function, so parents type-check
    // against the function's result.
    rootExpression.setTypeProvider(aggregateFunction.getTypeProvider());
    rootExpression.setCollation(aggregateFunction.getCollation());
  }

  @Override
  public void exitPartitionByColumn(PartitionByColumnContext ctx) {
    // Pops the partition expression so it is not mistaken for a function argument, then attaches
    // it to the innermost open OVER node.
    CompiledExpression partitionByStatement = expressionStack.pop();

    Optional<CompiledOverExpression> firstCompiledOverExpression = findDeepestCompiledOverExpression();
    if (firstCompiledOverExpression.isPresent()) {
      firstCompiledOverExpression.get().getPartitionbys().getLogicalExp().add(partitionByStatement);
      firstCompiledOverExpression.get().getFieldDependencies().addAll(partitionByStatement.getFieldDependencies());
    }
  }

  @Override
  public void enterOrderbyMissingEndBracket(OrderbyMissingEndBracketContext ctx) {
    // Order-by and partition recovery rules, here and below, each record a distinct error code and
    // leave both stacks untouched.
    errors.add(new OrderbyMissingEndBracket(
                   new TableauErrorCode(-347119326),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterOrderbyMissingOrder(OrderbyMissingOrderContext ctx) {
    errors.add(new OrderbyMissingOrder(
                   new TableauErrorCode(-1464543910),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterOrderbyMissingColon(OrderbyMissingColonContext ctx) {
    errors.add(new OrderbyMissingColon(
                   new TableauErrorCode(-785746003),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterOrderbyMissingFunction(OrderbyMissingFunctionContext ctx) {
    errors.add(new OrderbyMissingFunction(
                   new TableauErrorCode(583080550),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterOrderbyMissingStartBracket(OrderbyMissingStartBracketContext ctx) {

    errors.add(new OrderbyMissingStartBracket(
                   new TableauErrorCode(-1536257527),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterPartitionMissingEndBracket(PartitionMissingEndBracketContext ctx) {

    errors.add(new PartitionMissingEndBracket(
                   new TableauErrorCode(-970771010),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterPartitionMissingPartitions(PartitionMissingPartitionsContext ctx) {

    errors.add(new PartitionMissingPartitions(
               new TableauErrorCode(-559054889),
               new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterPartitionMissingColon(PartitionMissingColonContext ctx) {

    errors.add(new PartitionMissingColon(
               new TableauErrorCode(-819178996),
               new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterPartitionMissingOrderby(PartitionMissingOrderbyContext ctx) {

    errors.add(new PartitionMissingOrderby(
               new TableauErrorCode(-143004091),
               new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterPartitionMissingStartBracket(PartitionMissingStartBracketContext ctx) {

    errors.add(new PartitionMissingStartBracket(
                   new TableauErrorCode(325238915),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void exitFunctionCall(FunctionCallContext ctx) {
    // The assert only checks in debug runs. Popping first lets combineFunction see the enclosing
    // context, such as Agg inside a FIXED expression.
    ExpressionType currentType = this.expressionTypes.pop();
    assert currentType == ExpressionType.Scalar;

    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);

    int index = inFlightExpressionIndexes.pop();
    // Argument count is everything above the recorded slot. For a call node at slot 4 with three
    // arguments the size is 8, so 8 - 4 - 1 = 3 parameters are passed.
    combineFunction(
        expressionStack.size() - index - 1,
        sourceInfo,
        new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)));
  }

  @Override
  public void enterNegationExpression(NegationExpressionContext ctx) {
    // Builds the negation as a unary function node first. If the operand turns out to be a numeric
    // literal, exitNegationExpression replaces it.
    CompiledFuncallExpression functionCall = new CompiledFuncallExpression();
    String parsedName = ctx.MINUS().getText();
    String upperCasedParsedName = parsedName.toUpperCase();
    // "-" is not a key of UNARY_FUNCTION_NAME_MAP, so the function name stays "-".
    String functionName = UNARY_FUNCTION_NAME_MAP.getOrDefault(upperCasedParsedName, parsedName);
    functionCall.setFunction(functionName);
    expressionStack.push(functionCall);
    this.expressionTypes.push(ExpressionType.Scalar);
  }

  @Override
  public void exitNegationExpression(NegationExpressionContext ctx) {
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    CompiledExpression topOfStack = expressionStack.peek();
    // Constant-folds a minus applied directly to a numeric literal into a negative literal,
    // instead of building a function call.
    if (topOfStack instanceof CompiledLiteralExpression) {

      CompiledLiteralExpression literalExpression = (CompiledLiteralExpression) topOfStack;
      CompiledLiteralExpression newExpression = null;

      switch (literalExpression.getDatatype()) {
        case REAL:
          // Only non-negative text is folded. In "- -5" the inner negation becomes the literal
          // "-5", and the outer one, seeing a leading "-", takes the function path instead of
          // producing "--5".
          if(!literalExpression.getValue().startsWith("-")) {
            newExpression = createRealLiteral("-" + literalExpression.getValue(), ctx);
          }
          break;

        case INTEGER:
          if(!literalExpression.getValue().startsWith("-")) {
            newExpression = createIntLiteral("-" + literalExpression.getValue(), ctx);
          }
          break;

        default:
          break;
      }

      // if we were able to create a new literal we should use it and forgo going through the generic function call remapping
      if (newExpression != null) {
        // The literal sits above the function node, so it is popped first. The folded literal then
        // takes the function node's slot.
        expressionStack.pop(); // this is the original literal
        expressionStack.pop(); // this is the function call type
        expressionStack.push(newExpression);
        // The scalar marker pushed on enter must still be popped on this early return, or the type
        // stack would stay one entry too deep.
        this.expressionTypes.pop(); // pop the expressionTypes that was pushed on the stack

        return;
      }
    }

    // Any other operand, including a folded literal of another type, becomes the single child of
    // the unary function.
    this.expressionTypes.pop();
    combineFunction(
        1,
        sourceInfo,
        new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)));
  }

  @Override
  public void enterNotExpression(NotExpressionContext ctx) {
    // NOT is always a scalar expression
    this.expressionTypes.push(ExpressionType.Scalar);
    // NOT in any letter case maps to "!"; the scalar marker is pushed before the node, which
    // matters only within each stack.
    CompiledFuncallExpression functionCall = new CompiledFuncallExpression();
    String parsedName = ctx.NOT().getText();
    String upperCasedParsedName = parsedName.toUpperCase();
    String functionName = UNARY_FUNCTION_NAME_MAP.getOrDefault(upperCasedParsedName, parsedName);
    functionCall.setFunction(functionName);
    expressionStack.push(functionCall);
  }

  @Override
  public void exitNotExpression(NotExpressionContext ctx) {
    // Pops the NOT marker before combining, so the "!" function is matched against the enclosing
    // context.
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    this.expressionTypes.pop();
    combineFunction(
        1,
        sourceInfo,
        new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)));
  }

  // Removes the surrounding field brackets and turns each escaped "]]" back into "]". For example
  // "[a]]b]" becomes "a]]b" and then "a]b". Text without a leading "[" or trailing "]" is returned
  // unchanged, escapes included.
  private String unpeelBrackets(String fieldExpression) {
    int start = 0;
    int end = fieldExpression.length();
    boolean needsUnpeeling = false;

    if (fieldExpression.charAt(0) == '[') {
      start = 1;
      needsUnpeeling = true;
    }
    if (fieldExpression.charAt(end - 1) == ']') {
      end--;
      needsUnpeeling = true;
    }

    return needsUnpeeling ?
      fieldExpression.substring(start, end).replaceAll("]]", "]") :
      fieldExpression;
  }

  @Override
  public void enterFieldReference(FieldReferenceContext ctx) {
    // Field references are leaves, typed from the environment at the moment they are entered.
    CompiledIdentifierExpression identifier = new CompiledIdentifierExpression();
    String fieldExpression = ctx.getText();
    String fieldName = unpeelBrackets(fieldExpression);
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    FieldType fieldType = environmentTypeProvider.lookupType(fieldName, sourceInfo);
    if (fieldType == null) {
      // An unknown field is reported but still pushed, with a no-op type provider, so enclosing
      // operators keep their operand count.
      errors.add(new UnknownFieldInExpression(
          new TableauErrorCode(1096961969),
          sourceInfo,
          fieldName));
      identifier.setTypeProvider(new NoOpTypeProvider());
    } else {
      // Creating the provider may refine the field's type in the environment; that side effect
      // sets wasEnvironmentChanged for a later refine().
      Created<FieldTypeProvider> typeProvider = FieldTypeProvider.create(environmentTypeProvider, fieldName, sourceInfo);
      wasEnvironmentChanged |= typeProvider.refineHadSideEffects;
      identifier.setTypeProvider(typeProvider.typeProvider);
      identifier.setCollation(fieldType.collation);
    }
    // The identifier and its dependency are recorded even for unknown fields, so every node's
    // dependencies include each field named under it.
    identifier.setIdentifier(LogicalField.nameToExpression(fieldName));
    identifier.addFieldDependency(fieldName);
    expressionStack.push(identifier);
  }

  @Override
  public void enterFieldReferenceIncomplete(FieldReferenceIncompleteContext ctx) {
    errors.add(new FieldReferenceIncomplete(
                   new TableauErrorCode(1265560927),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  // IF is compiled as a CASE whose case expression is TRUE, so each condition becomes a WHEN
  // compared against TRUE.
  @Override
  public void enterIfStatement(IfStatementContext ctx) {
    // Push the top level case statement to be filled by hybrid CASE statement creator
    CompiledCaseExpression caseExpression = new CompiledCaseExpression();
    expressionStack.push(caseExpression);
    // The recorded slot is the CASE node itself; combineCase expects the case expression at index
    // + 1.
    inFlightExpressionIndexes.push(expressionStack.size() - 1);
    // Push TRUE as the case expression that each IF/ELSEIF condition is matched against
    expressionStack.push(createTrueLiteral(ctx));
    // Marks a scalar context while the branches are visited; exitIfStatement pops it.
    this.expressionTypes.push(ExpressionType.Scalar);
  }

  @Override
  public void enterIfStatementMissingCondition(IfStatementMissingConditionContext ctx) {
    errors.add(new IfStatementMissingCondition(
                   new TableauErrorCode(522254548),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingThen(IfStatementMissingThenContext ctx) {
    errors.add(new IfStatementMissingThen(
                   new TableauErrorCode(23621483),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingThenExpression(IfStatementMissingThenExpressionContext ctx) {
    errors.add(new IfStatementMissingThenExpression(
                   new TableauErrorCode(948585891),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIfCondition(IfStatementMissingElseIfConditionContext ctx) {
    errors.add(new IfStatementMissingElseIfCondition(
                   new TableauErrorCode(1837556985),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIfThen(IfStatementMissingElseIfThenContext ctx) {

    errors.add(new IfStatementMissingElseIfThen(
                   new TableauErrorCode(-1796003060),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIfThenExpression(
      IfStatementMissingElseIfThenExpressionContext ctx) {

    errors.add(new IfStatementMissingElseIfThenExpression(
               new TableauErrorCode(308090409),
               new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingElseExpression(IfStatementMissingElseExpressionContext ctx) {

    errors.add(new IfStatementMissingElseExpression(
                   new TableauErrorCode(-950220859),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingEnd(IfStatementMissingEndContext ctx) {
    errors.add(new IfStatementMissingEnd(
                   new TableauErrorCode(1797590375),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingElse(IfStatementMissingElseContext ctx) {
    errors.add(new IfStatementMissingElse(
                   new TableauErrorCode(-1872146600),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIf(IfStatementMissingElseIfContext ctx) {
    errors.add(new IfStatementMissingElseIf(
                   new TableauErrorCode(1268102518),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void exitIfStatement(IfStatementContext ctx) {
    // Guarantees the last stack element is always an else body, which combineCase relies on to
    // tell the final branch from a WHEN.
    if (ctx.elseStatement() == null) {
      // Push NULL as the final else case
      expressionStack.push(createNoElseLiteral());
    }
    this.expressionTypes.pop();
    // Fill in the top level case statement whose index on the expressionStack
    // was recorded in enterIfStatement
    int index = inFlightExpressionIndexes.pop();
    // Collapses everything above the recorded slot into the CASE node.
    combineCase(index, ctx);
  }

  // Unlike IF, no case expression is pushed here: the CASE operand itself is visited next and
  // lands at index + 1.
  @Override
  public void enterCaseStatement(CaseStatementContext ctx) {
    // Push the top level case statement to be filled by
    // exitCaseStatement once all component expressions are on the stack
    CompiledCaseExpression caseExpression = new CompiledCaseExpression();
    expressionStack.push(caseExpression);
    inFlightExpressionIndexes.push(expressionStack.size() - 1);
    this.expressionTypes.push(ExpressionType.Scalar);
  }

  @Override
  public void enterCaseStatementMissingCaseExpression(CaseStatementMissingCaseExpressionContext ctx) {
    errors.add(new CaseStatementMissingCaseExpression(
                   new TableauErrorCode(-1542486769),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterCaseStatementMissingWhen(CaseStatementMissingWhenContext ctx) {
    errors.add(new CaseStatementMissingWhen(
                   new TableauErrorCode(50312511),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterCaseStatementMissingWhenExpression(CaseStatementMissingWhenExpressionContext ctx) {
    errors.add(new CaseStatementMissingWhenExpression(
                   new TableauErrorCode(-888156406),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterCaseStatementMissingThen(CaseStatementMissingThenContext ctx) {
    errors.add(new CaseStatementMissingThen(
                   new TableauErrorCode(-1736965664),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterCaseStatementMissingThenExpression(CaseStatementMissingThenExpressionContext ctx) {
    errors.add(new CaseStatementMissingThenExpression(
                   new TableauErrorCode(-189038035),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterCaseStatementMissingEnd(CaseStatementMissingEndContext ctx) {
    errors.add(new CaseStatementMissingEnd(
                   new TableauErrorCode(1834563407),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void exitCaseStatement(CaseStatementContext ctx) {
    // Same as IF: a missing ELSE becomes a null literal so the body and WHEN parity in combineCase
    // stays correct.
    if (ctx.elseStatement() == null) {
      // Push NULL as the final else case
      expressionStack.push(createNoElseLiteral());
    }
    this.expressionTypes.pop();
    // Fill in the top level case statement which will have been pushed with an index on
    // the expressionStack before the case expression
    int index = inFlightExpressionIndexes.pop();
    combineCase(index, ctx);
  }

  @Override
  public void exitLodGroupBy(LodGroupByContext ctx) {
    // The cast requires each group-by node to be a field identifier.
    CompiledIdentifierExpression groupByStatement = (CompiledIdentifierExpression) expressionStack.pop();

    // findExpression scans from the bottom of the stack, so the first FIXED node pushed receives
    // the group-by.
    FixedType rootExpression = findExpression(FixedType.class);
    if (rootExpression != null) {
      rootExpression.getFixedGroupBys().getLogicalExp().add(groupByStatement);
      rootExpression.getFieldDependencies().addAll(groupByStatement.getFieldDependencies());
    }
  }

  @Override
  public void enterLodStatement(LodStatementContext ctx) {
    // Starts the FIXED node with an empty group-by list; group-by fields and the aggregate are
    // attached on their exits.
    FixedType expression = new CompiledFixedExpression();
    expression.setFixedGroupBys(new FixedGroupBysType());
    expressionStack.push(expression);
    // Agg context, so the function inside the braces is matched only against aggregate functions.
    this.expressionTypes.push(ExpressionType.Agg);
  }

  @Override
  public void enterLodStatementMissingLeftBracket(LodStatementMissingLeftBracketContext ctx) {
    errors.add(new LodStatementMissingLeftBracket(
                   new TableauErrorCode(593798155),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterLodStatementMissingRightBracket(LodStatementMissingRightBracketContext ctx) {
    errors.add(new LodStatementMissingRightBracket(
                   new TableauErrorCode(236038468),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterLodStatementMissingBrackets(LodStatementMissingBracketsContext ctx) {
    errors.add(new LodStatementMissingBrackets(
                   new TableauErrorCode(1241252592),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterLodStatementMissingFixed(LodStatementMissingFixedContext ctx) {
    errors.add(new LodStatementMissingFixed(
                   new TableauErrorCode(-1897151256),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterLodStatementMissingColon(LodStatementMissingColonContext ctx) {
    errors.add(new LodStatementMissingColon(
                   new TableauErrorCode(-1525108017),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterLodStatementUnsupported(LodStatementUnsupportedContext ctx) {
    ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, ctx);
    // Reports the unsupported level-of-detail keyword as an unknown function, naming the keyword
    // text the user typed.
    errors.add(ExpressionPropertyWrapper.wrap(
      new TableauErrorCode(-1141618210),
      sourceInfo,
      new UnknownFunction(
        new ServerStatusInfo(
          new TableauErrorCode(-459933949),
          TableauErrorSource.Content,
          TableauStatusCode.INVALID_ARGUMENT
        ),
        ctx.lodFunction.getText()
      )
    ));
  }

  @Override
  public void enterLodStatementNotTopLevel(LodStatementNotTopLevelContext ctx) {
    errors.add(new LodStatementMustBeTopLevel(
                   new TableauErrorCode(-1848257197),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void enterLodStatementNestedExpressions(LodStatementNestedExpressionsContext ctx) {
    errors.add(new LodStatementNestedExpressionsNotSupported(
                   new TableauErrorCode(2028340929),
                   new ExpressionSourceInfoImpl(nodeProperty, ctx)));
  }

  @Override
  public void exitLodStatement(LodStatementContext ctx) {
    // Pops the Agg context pushed on entry, before touching expressionStack.
    ExpressionType currentType = this.expressionTypes.pop();
    assert currentType == ExpressionType.Agg;

    // Requires the aggregate call node on top with the FIXED node directly below; group-by fields
    // were already popped by exitLodGroupBy.
    CompiledFuncallExpression aggregateFunction = (CompiledFuncallExpression) expressionStack.pop();
    FixedType rootExpression = (FixedType) expressionStack.peek();
    rootExpression.setFuncallExp(aggregateFunction);
    rootExpression.getFieldDependencies().addAll(aggregateFunction.getFieldDependencies());
    // As with OVER, the FIXED node takes the aggregate's type and collation.
    rootExpression.setTypeProvider(aggregateFunction.getTypeProvider());
    rootExpression.setCollation(aggregateFunction.getCollation());
  }

  // Returns true at the first formatter that parses. Any exception, including one from substring
  // on text shorter than two characters, just moves on to the next format.
  private static boolean isValidDateString(String str, List<DateTimeFormatter> formattersToTry) {
    // The literal arrives with its surrounding delimiters intact; strip them before parsing
    for (DateTimeFormatter formatter : formattersToTry) {
      try {
        // Drops the first and last characters, which are the literal's delimiters, before parsing.
        formatter.parse(str.substring(1, str.length() - 1));
        return true;
      } catch (Exception e) {
        // do nothing see if next format can do it.
      }
    }
    return false;
  }

  // Picks DATETIME or DATE from whichever pattern list matches first. The stored literal value
  // keeps its delimiters.
  private CompiledLiteralExpression createDateLiteral(String str, ParserRuleContext context) {
    // try date time first
    TypeUnion type = null;
    TypeRestrictions dateRestriction = null;
    // Date-time patterns are tried first. A date-only value fails all of them and then falls
    // through to ALLOWED_DATE_FORMATS.
    if (isValidDateString(str, ALLOWED_DATE_TIME_FORMATS)) {
      type = new TypeUnion(BasicType.Datetime);
      dateRestriction = createTypeRestrictions(type, context);
    }

    // try date
    boolean isDate = false;
    if (type == null && isValidDateString(str, ALLOWED_DATE_FORMATS)) {
      type = new TypeUnion(BasicType.Date);
      dateRestriction = createTypeRestrictions(type, context);
      isDate = true;
    }

    // No pattern matched. The error is recorded and a null literal is returned, so the caller
    // still pushes one node.
    if (type == null) {
      errors.add(new DateLiteralFormatNotSupported(
                     new TableauErrorCode(-1764973844),
                     new ExpressionSourceInfoImpl(nodeProperty, context)));
      return createNullLiteral();
    }

    CompiledLiteralExpression literal = new CompiledLiteralExpression(
        new LiteralTypeProvider(dateRestriction),
        isDate ? DataTypeEncodingsEnum.DATE : DataTypeEncodingsEnum.DATETIME,
        str);
    return literal;
  }

  // Turns a single- or double-quoted source string into a double-quoted, backslash-escaped value.
  // For example 'it''s' becomes "it's", and "say ""hi""" becomes "say \"hi\"".
  private CompiledLiteralExpression createStringLiteral(String str,
                                             ParserRuleContext context) {
    TypeRestrictions stringRestriction = createTypeRestrictions(TypeUnion.STRING_UNION, context);

    // The string arrives with surrounding single or double quotes intact
    // First strip the outer most quotes, then unescape the doubled surrounding quote character
    String content = str.substring(1, str.length() - 1);

    // Only the doubled form of the opening quote character is collapsed; the other quote character
    // is left as it stands.
    if (str.charAt(0) == '\'') {
      // Replace double single quote with single quote
      content = content.replace("''", "'");
    } else {
      // Replace double double quote with double quote
      content = content.replace("\"\"", "\"");
    }
    // Escape \ i.e. \ becomes \\.
    content = content.replace("\\", "\\\\");
    // Escape " i.e. " becomes \" inside the double-quoted value.
    content = content.replace("\"", "\\\"");

    // Add the surrounding double quotes
    String value = "\"" + content + "\"";
    CompiledLiteralExpression literal = new CompiledLiteralExpression(
                   new LiteralTypeProvider(stringRestriction),
                   DataTypeEncodingsEnum.STRING,
                   value);
    return literal;
  }

  private CompiledLiteralExpression createIntLiteral(String str,
                                              ParserRuleContext context) {
    // An integer literal may resolve as int or real, so it can fit either kind of parameter in
    // overload matching.
    TypeRestrictions intRestriction = createTypeRestrictions(TypeUnion.INT_REAL_UNION, context);
    CompiledLiteralExpression literal = new CompiledLiteralExpression(
                   new LiteralTypeProvider(intRestriction),
                   DataTypeEncodingsEnum.INTEGER,
                   str);
    return literal;
  }

  private CompiledLiteralExpression createRealLiteral(String str,
                                               ParserRuleContext context) {
    // A real literal is restricted to the real union only, unlike integer literals.
    TypeRestrictions realRestriction = createTypeRestrictions(TypeUnion.REAL_UNION, context);
    CompiledLiteralExpression literal = new CompiledLiteralExpression(
                   new LiteralTypeProvider(realRestriction),
                   DataTypeEncodingsEnum.REAL,
                   str);
    return literal;
  }

  private CompiledLiteralExpression createBoolLiteral(String str,
                                               ParserRuleContext context) {
    TypeRestrictions boolRestriction = createTypeRestrictions(TypeUnion.BOOL_UNION, context);
    // The value is stored exactly as given; createTrueLiteral and createFalseLiteral pass
    // lower-case text.
    CompiledLiteralExpression literal = new CompiledLiteralExpression(
                   new LiteralTypeProvider(boolRestriction),
                   DataTypeEncodingsEnum.BOOLEAN,
                   str);
    return literal;
  }

  private CompiledLiteralExpression createTrueLiteral(ParserRuleContext context) {
    return createBoolLiteral("true", context);
  }

  private CompiledLiteralExpression createFalseLiteral(ParserRuleContext context) {
    return createBoolLiteral("false", context);
  }

  // Also used when a date literal cannot be parsed and for a missing ELSE branch.
  private CompiledLiteralExpression createNullLiteral() {
    // A NULL literal of unknown type
    CompiledLiteralExpression literal =
        new CompiledLiteralExpression(
            new NoOpTypeProvider(),
            DataTypeEncodingsEnum.UNKNOWN,
            "%null%");
    // A fixed collation is set so that collation resolution in parents always has a value to
    // combine.
    literal.setCollation("LROOT");
    return literal;
  }

  // A missing "else" is implicitly a NULL
  private CompiledLiteralExpression createNoElseLiteral() {
    return createNullLiteral();
  }

  // Pops num nodes and returns them in source order. For a stack [f, a, b] with num 2, b lands in
  // args[1] and a in args[0]. num 0 gives an empty array, and a negative num throws
  // IllegalArgumentException.
  private CompiledExpression[] extractFromStack(int num) {
    Preconditions.checkArgument(num >= 0);
    CompiledExpression[] args = new CompiledExpression[num];

    for (int i = num - 1; i >= 0; i--) {
      args[i] = expressionStack.pop();
    }
    return args;
  }

  // Any keeps every candidate. Agg, Table and Analytic keep only functions with the matching flag.
  // Every other type, including Scalar, keeps only functions with none of the three flags.
  private List<ExpressionFunction> filterOutWrongExpressionType(
      List<ExpressionFunction> possibleFunctions, ExpressionType type) {
    switch (type) {
      case Any:
        // Nothing to filter
        break;
      case Agg:
        possibleFunctions =
            possibleFunctions.stream().filter(func -> func.isAggregate).collect(Collectors.toList());
        break;
      case Table:
        possibleFunctions =
            possibleFunctions.stream().filter(func -> func.isTableCalc).collect(Collectors.toList());
        break;
      case Analytic:
        possibleFunctions =
            possibleFunctions.stream().filter(func -> func.isAnalytic).collect(Collectors.toList());
        break;
      default:
        possibleFunctions = possibleFunctions
            .stream()
            .filter(func -> !func.isAggregate && !func.isTableCalc && !func.isAnalytic)
            .collect(Collectors.toList());
        break;
    }

    return possibleFunctions;
  }

  // Uses the first registered signature under the upper-case name. If it defines
  // minervaFunctionName, that name replaces the parsed one; otherwise the parsed spelling is kept.
  private String getMinervaFunctionName(String functionName) {
    List<ExpressionFunction> functionMatches = functions.get(functionName.toUpperCase());

    if (!functionMatches.isEmpty() && functionMatches.get(0).minervaFunctionName != null) {
      return functionMatches.get(0).minervaFunctionName;
    }
    return functionName;
  }

  // Finds the function node numParams slots below the top, types it from its operands' providers,
  // and then moves those operands into it as children. Typing failures are recorded, and the node
  // still collapses.
  private void combineFunction(int numParams, ExpressionSourceInfo sourceInfo, TypeRestrictions returnType) {
    // The node plus its operands need numParams + 1 slots. With [+, 1] and two parameters, 2 >= 2
    // records an error and nothing is popped.
    if (numParams >= expressionStack.size()) {
      errors.add(new ExpressionStackMissingParams(new TableauErrorCode(609907580), sourceInfo));
      return;
    }
    int index = expressionStack.size() - numParams - 1;
    CompiledExpression expression = expressionStack.get(index);
    // If the slot holds something other than a function call, nothing is combined and the operands
    // stay on the stack.
    if (!(expression instanceof CompiledFuncallExpression)) {
      return;
    }
    CompiledFuncallExpression functionStatement = (CompiledFuncallExpression) expression;
    List<ExpressionTypeProvider> parameters = new ArrayList<>(numParams);

    for (int i = index + 1; i < expressionStack.size(); i++) {
      final ExpressionTypeProvider typeProvider = expressionStack.get(i).getTypeProvider();
      // Gives up, leaving the stack as is, when an operand has no type provider and an error has
      // already been recorded.
      if (typeProvider == null && errors.size() > 0) {
        return;
      }
      parameters.add(expressionStack.get(i).getTypeProvider());
    }

    // Filter the candidate functions by the expression type currently being processed
    List<ExpressionFunction> possibleFunctions =
      functions.get(functionStatement.getFunction().toUpperCase());

    // The context here is the enclosing one, because each caller has already popped its own
    // marker.
    possibleFunctions = filterOutWrongExpressionType(possibleFunctions, expressionTypes.peek());
    try {
      String displayFunctionName = functionStatement.getFunction();
      // The display name is kept for messages, while the node itself is renamed to the mapped
      // function name.
      String minervaFunctionName = getMinervaFunctionName(displayFunctionName);
      functionStatement.setFunction(minervaFunctionName);
      Created<FunctionTypeProvider> created =
        FunctionTypeProvider.create(minervaFunctionName,
                                    displayFunctionName,
                                    possibleFunctions,
                                    sourceInfo,
                                    returnType,
                                    parameters);
      wasEnvironmentChanged |= created.refineHadSideEffects;
      functionStatement.setTypeProvider(created.typeProvider);
      // The provider's shape string is converted to the enum and stored on the node.
      functionStatement.setShape(ShapeTypeEnum.fromValue(((FunctionTypeProvider)created.typeProvider).getShape()));
    } catch (ConflictingExpressionType
        | ConflictingParameterTypes
        | ConflictingReturnType
        | AggregationFunctionNotSupported
        | AnalyticFunctionRequiresOrderBy
        | UnknownFunction e
    ) {
      // Any typing or lookup failure is wrapped with this node's source position. A no-op provider
      // then lets enclosing nodes still be combined.
      errors.add(ExpressionPropertyWrapper.wrap(
          new TableauErrorCode(-819216287),
          sourceInfo,
          (LangUserException) e));
      functionStatement.setTypeProvider(new NoOpTypeProvider());
    }
    // Runs on both the success and the failure path, so the operands always leave the stack and
    // the function node becomes the new top.
    functionStatement.addChildExpressions(extractFromStack(numParams));
    // Evaluated only after the children are attached, because it uses the children's collations.
    functionStatement.evaluateCollation();
  }

  /**
   * Convert an If/Case statement into a hybrid CASE statement using any stored when/then pairs
   * knowing the last element on the stack is the else expression.
   * @param index The index where in ExpressionStack the top level CASE AST node is located.
   */
  private void combineCase(int index, ParserRuleContext context) {
    // Layout above index: index + 1 is the case expression, then WHEN/THEN pairs, then the ELSE
    // body last. IF pushes TRUE as the case expression, and a missing ELSE becomes NULL.
    CompiledCaseExpression caseStatement = (CompiledCaseExpression) expressionStack.get(index);
    ExpressionTypeProvider caseType = expressionStack.get(index + 1).getTypeProvider();
    List<ExpressionTypeProvider> whenTypes = new ArrayList<>();
    List<ExpressionTypeProvider> bodyTypes = new ArrayList<>();
    // Start value for folding each result branch's collation through
    // CollationUtils.resolveCollation.
    String resolvedCollation = "UNKNOWN";

    // Odd offsets from index are THEN bodies, and even offsets are WHEN values except the last
    // slot. For CASE x WHEN a THEN b ELSE e, a at offset 2 is a WHEN, b at offset 3 a body, and e
    // at offset 4 the else body.
    for (int i = index+2; i < expressionStack.size(); i++) {
      CompiledExpression expression = expressionStack.get(i);
      ExpressionTypeProvider typeProvider = expression.getTypeProvider();
      if (typeProvider == null && errors.size() > 0) {
        // Returns without collapsing, leaving the CASE node and its parts on the stack, when a
        // part is untyped after an error was recorded.
        return;
      }

      // Place the typeProvider for evens into the whenTypes list
      // Place the typeProvider for odds and the final else into body and compute resulting collation
      if ((i - index) % 2 == 1) {
        bodyTypes.add(typeProvider);
        resolvedCollation = CollationUtils.resolveCollation(resolvedCollation, expression.getCollation());
        // Only result branches add to the field outputs; fields used in WHEN values are not added
        // here.
        caseStatement.getFieldOutputs().addAll(expression.getFieldDependencies());
      } else if (i == expressionStack.size() - 1) {
        // The final slot has an even offset, so without this branch the ELSE body would be taken
        // as a WHEN value.
        bodyTypes.add(typeProvider);
        resolvedCollation = CollationUtils.resolveCollation(resolvedCollation, expression.getCollation());
        caseStatement.getFieldOutputs().addAll(expression.getFieldDependencies());
      } else {
        whenTypes.add(typeProvider);
      }
    }

    try {
      // The case type provider receives the case expression's type, each WHEN type and each body
      // type, and reconciles the result type.
      Created<CaseTypeProvider> providerCreated = CaseTypeProvider.create(caseType, whenTypes, bodyTypes);
      wasEnvironmentChanged |= providerCreated.refineHadSideEffects;
      caseStatement.setTypeProvider(providerCreated.typeProvider);
    } catch (ConflictingExpressionType
        | ConflictingParameterTypes
        | ConflictingReturnType e) {
      // On a conflict the CASE node gets a no-op provider, so parents still combine, and the error
      // is recorded at this statement's position.
      caseStatement.setTypeProvider(new NoOpTypeProvider());
      ExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, context);
      errors.add(
          ExpressionPropertyWrapper.wrap(
              new TableauErrorCode(-187406231),
              sourceInfo,
              (LangUserException) e));
    }
    // Set on both paths; with no result branches it stays UNKNOWN.
    caseStatement.setCollation(resolvedCollation);
    // Moves the case expression, all WHEN/THEN parts and the ELSE into the CASE node in source
    // order, leaving it on top of the stack.
    caseStatement.addChildExpressions(
    extractFromStack(expressionStack.size() - index - 1));
  }

  // Wraps a single allowed type union with the source position of the node it describes, so type
  // conflicts can point back at it.
  private TypeRestrictions createTypeRestrictions(TypeUnion typeUnion,
                                                 ParserRuleContext context) {
    SourceInfo sourceInfo = new ExpressionSourceInfoImpl(nodeProperty, context);
    return new TypeRestrictions(
          new TypeRestriction(typeUnion, sourceInfo));
  }

  // Iterates the stack from bottom to top and returns the first node assignable to clazz, or null
  // when there is none.
  private <T> T findExpression(Class<T> clazz) {
    for (CompiledExpression expression: expressionStack) {
      if (clazz.isAssignableFrom(expression.getClass())) {
        return (T) expression;
      }
    }

    return null;
  }

  // Searches from the top down, so nested OVER expressions resolve to the innermost open one.
  private Optional<CompiledOverExpression> findDeepestCompiledOverExpression() {
    for(int index = expressionStack.size() - 1; index >= 0; index--) {
      CompiledExpression expression = expressionStack.get(index);
      if (expression instanceof CompiledOverExpression) {
        return Optional.of((CompiledOverExpression) expression);
      }
    }

    return Optional.empty();
  }

  private OrderByDirectionEnum getOrderDirection(OrderbyColumnContext ctx) {

    // A column with no direction child yields DESC.
    if (ctx.children.size() < 2) {
      return OrderByDirectionEnum.DESC;
    }

    // The second child is taken as the direction rule; the order is ASC only when it holds an ASC
    // token, and DESC otherwise.
    OrderbyDirectionContext typeContext = (OrderbyDirectionContext) ctx.children.get(1);
    return null == typeContext.ASC() ? OrderByDirectionEnum.DESC : OrderByDirectionEnum.ASC;
  }
}
