/*
 * Walks an ANTLR parse tree of a formula through enter/exit callbacks and builds a tree of
 * compiled expressions on a stack. Leaves such as literals and field references are pushed on
 * enter. Operators, function calls, IF/CASE, FIXED and OVER constructs push a placeholder node on
 * enter, and their exit callback pops the entries pushed above it and attaches them as children,
 * resolving type providers from the function table and the field environment. A parallel stack of
 * expression kinds (scalar, aggregate, analytic) decides which function overloads are eligible,
 * and an index stack records where each variable-arity node sits. Syntax-error rule contexts
 * append to an error list instead of throwing. After the walk, getRootExpression returns the
 * single remaining node, and refine reports whether another pass changed types, so a caller can
 * repeat it until it returns false.
 */
package com.elverel.expressions.lang.expressions;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.vallalor.formats.TableauExpressionBaseListener;
import com.vallalor.formats.TableauExpressionParser.*;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.FixedGroupBysType;
import com.elverel.expressions.aqlFormat.FixedType;
import com.elverel.expressions.aqlFormat.FrameType;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.OrderByDirectionEnum;
import com.elverel.expressions.aqlFormat.OrderBysExpressionType;
import com.elverel.expressions.aqlFormat.OrderBysType;
import com.elverel.expressions.aqlFormat.OverExpType;
import com.elverel.expressions.aqlFormat.PartitionBysType;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.common.CollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider.Created;
import com.elverel.expressions.lang.expressions.api.exceptions.AggregationFunctionNotSupported;
import com.elverel.expressions.lang.expressions.api.exceptions.CaseStatementMissingCaseExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.CaseStatementMissingEnd;
import com.elverel.expressions.lang.expressions.api.exceptions.CaseStatementMissingThen;
import com.elverel.expressions.lang.expressions.api.exceptions.CaseStatementMissingThenExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.CaseStatementMissingWhen;
import com.elverel.expressions.lang.expressions.api.exceptions.CaseStatementMissingWhenExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.elverel.expressions.lang.expressions.api.exceptions.DateLiteralFormatNotSupported;
import com.elverel.expressions.lang.expressions.api.exceptions.DateLiteralIncomplete;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyWrapper;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionStackMissingParams;
import com.elverel.expressions.lang.expressions.api.exceptions.FieldReferenceIncomplete;
import com.elverel.expressions.lang.expressions.api.exceptions.FunctionCallMissingCloseParen;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingCondition;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingElse;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingElseExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingElseIf;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingElseIfCondition;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingElseIfThen;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingElseIfThenExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingEnd;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingThen;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingThenExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMissingBrackets;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMissingColon;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMissingFixed;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMissingLeftBracket;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMissingRightBracket;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMustBeTopLevel;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementNestedExpressionsNotSupported;
import com.elverel.expressions.lang.expressions.api.exceptions.OrderbyMissingColon;
import com.elverel.expressions.lang.expressions.api.exceptions.OrderbyMissingEndBracket;
import com.elverel.expressions.lang.expressions.api.exceptions.OrderbyMissingFunction;
import com.elverel.expressions.lang.expressions.api.exceptions.OrderbyMissingOrder;
import com.elverel.expressions.lang.expressions.api.exceptions.OrderbyMissingStartBracket;
import com.elverel.expressions.lang.expressions.api.exceptions.PartitionMissingColon;
import com.elverel.expressions.lang.expressions.api.exceptions.PartitionMissingEndBracket;
import com.elverel.expressions.lang.expressions.api.exceptions.PartitionMissingOrderby;
import com.elverel.expressions.lang.expressions.api.exceptions.PartitionMissingPartitions;
import com.elverel.expressions.lang.expressions.api.exceptions.PartitionMissingStartBracket;
import com.elverel.expressions.lang.expressions.api.exceptions.StringLiteralIncomplete;
import com.elverel.expressions.lang.expressions.api.exceptions.UnknownFieldInExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.UnknownFunction;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.elverel.expressions.lang.expressions.types.CaseTypeProvider;
import com.elverel.expressions.lang.expressions.types.FieldTypeProvider;
import com.elverel.expressions.lang.expressions.types.FunctionTypeProvider;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.elverel.expressions.lang.expressions.types.NoOpTypeProvider;

import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExpressionListener extends TableauExpressionBaseListener {
  /**
   * Formats tried in this order by isValidDateString, and any match types the literal as Datetime,
   * including the time-only patterns. The STRICT resolver with the "uuuu" year rejects impossible
   * dates, so for example 2021-02-29 fails because 2021 is not a leap year.
   */
  public static final ImmutableList<DateTimeFormatter> ALLOWED_DATE_TIME_FORMATS =
      ImmutableList.of(
          DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss.SSS").withResolverStyle(ResolverStyle.STRICT),
          DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT),
          DateTimeFormatter.ofPattern("HH:mm:ss").withResolverStyle(ResolverStyle.STRICT),
          DateTimeFormatter.ofPattern("HH:mm:ss.SSS").withResolverStyle(ResolverStyle.STRICT));
  /**
   * Tried by createDateLiteral only when none of the date-time formats above matched, which is
   * what makes a literal a Date rather than a Datetime.
   */
  public static final ImmutableList<DateTimeFormatter> ALLOWED_DATE_FORMATS =
      ImmutableList.of(DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));

  /**
   * Keyed by the upper-cased operator text; text with no entry, such as "-", is used unchanged as
   * the function name.
   */
  public static final ImmutableMap<String, String> UNARY_FUNCTION_NAME_MAP =
      ImmutableMap.<String, String>builder().put("NOT", "!").build();


  /**
   * Overloads grouped by upper-cased function name; combineFunction upper-cases the parsed name
   * before the lookup, so call sites may use any case.
   */
  private final ListMultimap<String, ExpressionFunction> m_functions;
  /**
   * Resolves field names to types for field references, and is also handed to FieldTypeProvider so
   * the field's type can be refined later.
   */
  private final IEnvironmentTypeProvider m_environmentTypeProvider;
  /**
   * Recoverable problems collected while the walk continues. A non-empty list also tells
   * combineFunction and combineCase to give up when a child has no type provider.
   */
  private final List<ExpressionPropertyError> m_errors;

  /**
   * Operand stack holding finished subexpressions and the placeholders waiting for them. After a
   * walk in which every construct was combined, exactly one entry remains.
   */
  private final Stack<CompiledExpression> m_expressionStack = new Stack<CompiledExpression>();
  /**
   * Stack positions of the placeholders for function calls, IF and CASE, whose child counts vary;
   * each exit pops its own position and takes every entry above it.
   */
  private final Stack<Integer> m_inFlightExpressionIndexes = new Stack<>();
  /**
   * Set when creating any type provider reported that refinement had side effects; refine reads it
   * and resets it.
   */
  private boolean m_wasEnvironmentChanged = false;
  /**
   * Context kinds; the bottom entry comes from the constructor. Each construct pops its own kind
   * before combining, so a function is filtered by the kind of what encloses it. In a FIXED body,
   * SUM sees Agg, while ABS inside SUM sees the Scalar that SUM pushed.
   */
  private final Stack<ExpressionType> m_expressionTypes = new Stack<>();

  /**
   * The expression type given here is the context for the outermost construct and stays at the
   * bottom of the kind stack.
   */
  public ExpressionListener(ListMultimap<String, ExpressionFunction> functions,
      IEnvironmentTypeProvider environmentTypeProvider, ExpressionType expressionType) {
    m_functions = functions;
    m_environmentTypeProvider = environmentTypeProvider;
    m_expressionTypes.push(expressionType);
    m_errors = new ArrayList<>();
  }

  /**
   * Does work only when the previous pass flagged a change. The flag is cleared first, then the
   * root is refined against its own current type, and the result becomes the new flag. A caught
   * return-type or parameter-type conflict is recorded and leaves the flag false, so a caller's
   * loop stops; a ConflictingExpressionType is rethrown. With no single root this returns false.
   */
  public boolean refine() throws ConflictingExpressionType {
    if (m_wasEnvironmentChanged) {
      try {
        m_wasEnvironmentChanged = false;
        CompiledExpression rootExpression = getRootExpression();
        if (rootExpression != null) {
          m_wasEnvironmentChanged = rootExpression.refine(rootExpression.getType());
        }
      } catch (ConflictingReturnType | ConflictingParameterTypes conflictingTypes) {
        // We can have CT/RT conflicts here
        m_errors.add(conflictingTypes);
      } catch (ConflictingExpressionType conflictingTypes) {
        throw conflictingTypes;
      }
    }
    return m_wasEnvironmentChanged;
  }

  /**
   * Returns the internal list itself, so errors added by later refine calls appear in what the
   * caller already holds.
   */
  public List<ExpressionPropertyError> getErrors() {
    return m_errors;
  }

  /**
   * Null whenever the stack holds zero or several entries, for example when a combine step gave up
   * early and left operands unattached.
   */
  public CompiledExpression getRootExpression() {
    if (m_expressionStack.size() == 1) {
      return m_expressionStack.get(0);
    }
    return null;
  }

  /**
   * ExpressionUtils maps the operator text to a function name. The placeholder sits below the two
   * operands the walk pushes next, and the Scalar kind is what any function call inside those
   * operands is filtered against.
   */
  private void enterBinaryOp(String parsedName) {
    String functionName = ExpressionUtils.lookupFunctionName(parsedName);
    CompiledFuncallExpression functionCall = new CompiledFuncallExpression();
    functionCall.setFunction(functionName);
    m_expressionStack.push(functionCall);
    m_expressionTypes.push(ExpressionType.Scalar);
  }

  /**
   * Pops this operator's own kind before combining, so the overload filter sees the enclosing
   * context; binary operators always take exactly two operands.
   */
  private void exitBinaryOp(ParserRuleContext context, TypeRestrictions returnType) {
    ExpressionType poppedValue = m_expressionTypes.pop();
    assert poppedValue == ExpressionType.Scalar;

    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(context);
    combineFunction(2, sourceInfo, returnType);
  }

  @Override
  public void enterExponentExpression(ExponentExpressionContext ctx) {
    enterBinaryOp(ctx.EXPONENT().getText());
  }

  /**
   * Arithmetic operators leave the result type unrestricted and let overload resolution decide it.
   */
  @Override
  public void exitExponentExpression(ExponentExpressionContext ctx) {
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterAddSubExpression(AddSubExpressionContext ctx) {
    enterBinaryOp(ctx.addSubOps().getText());
  }

  @Override
  public void exitAddSubExpression(AddSubExpressionContext ctx) {
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterMultDivExpression(MultDivExpressionContext ctx) {
    enterBinaryOp(ctx.multDivOps().getText());
  }

  @Override
  public void exitMultDivExpression(MultDivExpressionContext ctx) {
    exitBinaryOp(ctx, TypeRestrictions.ANY);
  }

  @Override
  public void enterComparisonExpression(ComparisonExpressionContext ctx) {
    enterBinaryOp(ctx.comparisonOps().getText());
  }

  /**
   * Unlike the arithmetic operators, the result is restricted to the boolean union.
   */
  @Override
  public void exitComparisonExpression(ComparisonExpressionContext ctx) {
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);
    exitBinaryOp(ctx, new TypeRestrictions(new TypeRestriction(TypeUnion.BOOL_UNION, sourceInfo)));
  }

  @Override
  public void enterAndExpression(AndExpressionContext ctx) {
    // AND and OR go through the same function-name lookup as the symbolic operators, using their
    // own token text.
    enterBinaryOp(ctx.AND().getText());
  }

  @Override
  public void enterOrExpression(OrExpressionContext ctx) {
    enterBinaryOp(ctx.OR().getText());
  }

  @Override
  public void exitAndExpression(AndExpressionContext ctx) {
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);
    exitBinaryOp(ctx, new TypeRestrictions(new TypeRestriction(TypeUnion.BOOL_UNION, sourceInfo)));
  }

  @Override
  public void exitOrExpression(OrExpressionContext ctx) {
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);
    exitBinaryOp(ctx, new TypeRestrictions(new TypeRestriction(TypeUnion.BOOL_UNION, sourceInfo)));
  }

  @Override
  public void enterDateLiteral(DateLiteralContext ctx) {
    // Literals are leaves, so they are built and pushed on enter; an unsupported date format still
    // pushes a null literal, which keeps the operand count of the parent intact.
    CompiledExpression dateLiteral = createDateLiteral(ctx.getText(), ctx);
    m_expressionStack.push(dateLiteral);
  }

  @Override
  public void enterDateLiteralIncomplete(DateLiteralIncompleteContext ctx) {
    // Only records an error positioned at this rule's text; nothing is pushed, so an enclosing
    // construct may later find too few operands.
    m_errors.add(new DateLiteralIncomplete(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterStringLiteral(StringLiteralContext ctx) {
    CompiledExpression stringLiteral = createStringLiteral(ctx.getText(), ctx);
    m_expressionStack.push(stringLiteral);
  }

  @Override
  public void enterStringLiteralIncomplete(StringLiteralIncompleteContext ctx) {
    m_errors.add(new StringLiteralIncomplete(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIntegerLiteral(IntegerLiteralContext ctx) {
    // Typed with the int-or-real union so an integer literal can satisfy either parameter type;
    // the raw digits are kept as the value.
    CompiledExpression numberLiteral = createIntLiteral(ctx.getText(), ctx);
    m_expressionStack.push(numberLiteral);
  }

  @Override
  public void enterFloatLiteral(FloatLiteralContext ctx) {
    CompiledExpression realLiteral = createRealLiteral(ctx.getText(), ctx);
    m_expressionStack.push(realLiteral);
  }

  @Override
  public void enterBooleanLiteral(BooleanLiteralContext ctx) {
    CompiledExpression boolLiteral;
    // Case-insensitive, so "true" and "True" both match; any other text becomes the false literal.
    if ("TRUE".compareToIgnoreCase(ctx.getText()) == 0) {
      boolLiteral = createTrueLiteral(ctx);
    } else {
      boolLiteral = createFalseLiteral(ctx);
    }

    m_expressionStack.push(boolLiteral);
  }

  @Override
  public void enterNullLiteral(NullLiteralContext ctx) {
    // Carries a no-op type provider, so it places no constraint on overload resolution.
    CompiledExpression nullLiteral = createNullLiteral();

    m_expressionStack.push(nullLiteral);
  }

  @Override
  public void enterFunctionCall(FunctionCallContext ctx) {
    CompiledFuncallExpression logicalExpressionType = new CompiledFuncallExpression();

    // The name is stored as written; only the lookup in combineFunction upper-cases it.
    logicalExpressionType.setFunction(ctx.functionName.getText());
    m_expressionStack.push(logicalExpressionType);
    m_expressionTypes.push(ExpressionType.Scalar);

    // The argument count is not known yet, so the placeholder's position is recorded and used at
    // exit. For example, with the placeholder at index 1 and two arguments pushed, the stack size
    // is 4 and 4 - 1 - 1 = 2 arguments.
    m_inFlightExpressionIndexes.push(m_expressionStack.size() - 1);
  }

  @Override
  public void enterFunctionCallMissingCloseParen(FunctionCallMissingCloseParenContext ctx) {
    m_errors.add(new FunctionCallMissingCloseParen(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterValidAnalyticsExpression(ValidAnalyticsExpressionContext ctx) {
    // OVER node with empty frame, order-by and partition-by containers; the column callbacks
    // locate it with findExpression and append to them, and the aggregate call pushed above it is
    // attached at exit.
    OverExpType expression = new CompiledOverExpression();

    expression.setFrame(new FrameType());
    expression.setOrderbys(new OrderBysType());
    expression.setPartitionbys(new PartitionBysType());
    m_expressionStack.push(expression);
  }

  @Override
  public void enterOrderbyAnalyticsFunction(OrderbyAnalyticsFunctionContext ctx) {
    // While this is on top, a function call completed directly inside is matched only against
    // overloads flagged isAnalytic.
    m_expressionTypes.push(ExpressionType.Analytic);
  }

  @Override
  public void exitOrderbyAnalyticsFunction(OrderbyAnalyticsFunctionContext ctx) {
    ExpressionType poppedValue = m_expressionTypes.pop();
    assert poppedValue == ExpressionType.Analytic;
  }

  @Override
  public void exitOrderbyColumn(OrderbyColumnContext ctx) {
    // Pops the column expression just completed and wraps it with its direction. If no OVER node
    // is on the stack, the popped expression is dropped.
    CompiledExpression orderByStatement = m_expressionStack.pop();
    OrderBysExpressionType orderByClause = new OrderBysExpressionType();
    orderByClause.setDirection(getOrderDirection(ctx));
    orderByClause.setLogicalExp(orderByStatement);
    // findExpression searches from the bottom of the stack, so this is the outermost OVER node,
    // not the nearest one.
    OverExpType rootExpression = findExpression(OverExpType.class);
    if (rootExpression != null) {
      rootExpression.getOrderbys().getExpression().add(orderByClause);
      rootExpression.getFieldDependencies().addAll(orderByStatement.getFieldDependencies());
    }
  }

  @Override
  public void exitValidAnalyticsExpression(ValidAnalyticsExpressionContext ctx) {
    // Relies on every order-by and partition-by column having already been popped by its own exit
    // callback, leaving the aggregate call on top and the OVER node directly beneath it.
    FuncallType aggregateFunction = (FuncallType) m_expressionStack.pop();
    // The call is forced to scalar shape; the OVER node then takes over its type provider,
    // collation and field dependencies so parents see the windowed result typed like the function.
    aggregateFunction.setShape(ShapeTypeEnum.SCALAR);
    OverExpType rootExpression = (OverExpType) m_expressionStack.peek();
    rootExpression.setFuncallExp(aggregateFunction);
    rootExpression.getFieldDependencies().addAll(aggregateFunction.getFieldDependencies());
    rootExpression.setTypeProvider(aggregateFunction.getTypeProvider());
    rootExpression.setCollation(aggregateFunction.getCollation());
  }

  @Override
  public void exitPartitionByColumn(PartitionByColumnContext ctx) {
    // Same as exitOrderbyColumn but with no direction; the column is dropped if no OVER node is
    // found.
    CompiledExpression partitionByStatement = m_expressionStack.pop();
    OverExpType rootExpression = findExpression(OverExpType.class);
    if (rootExpression != null) {
      rootExpression.getPartitionbys().getLogicalExp().add(partitionByStatement);
      rootExpression.getFieldDependencies().addAll(partitionByStatement.getFieldDependencies());
    }
  }

  @Override
  public void enterOrderbyMissingEndBracket(OrderbyMissingEndBracketContext ctx) {
    // Like the other Missing callbacks, this records an error for this rule's text and leaves
    // every stack untouched.
    m_errors.add(new OrderbyMissingEndBracket(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterOrderbyMissingOrder(OrderbyMissingOrderContext ctx) {
    m_errors.add(new OrderbyMissingOrder(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterOrderbyMissingColon(OrderbyMissingColonContext ctx) {
    m_errors.add(new OrderbyMissingColon(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterOrderbyMissingFunction(OrderbyMissingFunctionContext ctx) {
    m_errors.add(new OrderbyMissingFunction(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterOrderbyMissingStartBracket(OrderbyMissingStartBracketContext ctx) {
    m_errors.add(new OrderbyMissingStartBracket(new ExpressionSourceInfoImpl(ctx)));
  }
  @Override
  public void enterPartitionMissingEndBracket(PartitionMissingEndBracketContext ctx) {
    m_errors.add(new PartitionMissingEndBracket(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterPartitionMissingPartitions(PartitionMissingPartitionsContext ctx) {
    m_errors.add(new PartitionMissingPartitions(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterPartitionMissingColon(PartitionMissingColonContext ctx) {
    m_errors.add(new PartitionMissingColon(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterPartitionMissingOrderby(PartitionMissingOrderbyContext ctx) {
    m_errors.add(new PartitionMissingOrderby(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterPartitionMissingStartBracket(PartitionMissingStartBracketContext ctx) {
    m_errors.add(new PartitionMissingStartBracket(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void exitFunctionCall(FunctionCallContext ctx) {
    // Pops the call's own Scalar kind first, so the overloads are filtered by the enclosing
    // context.
    ExpressionType poppedValue = m_expressionTypes.pop();
    assert poppedValue == ExpressionType.Scalar;

    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);
    int index = m_inFlightExpressionIndexes.pop();
    // Every entry above the recorded placeholder is an argument; the call's result type is left as
    // ANY.
    combineFunction(m_expressionStack.size() - index - 1, sourceInfo,
        new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)));
  }

  @Override
  public void enterNegationExpression(NegationExpressionContext ctx) {
    CompiledFuncallExpression logicalExpressionType = new CompiledFuncallExpression();
    String parsedName = ctx.MINUS().getText();
    String upperCasedParsedName = parsedName.toUpperCase();
    // The map holds only NOT, so "-" falls through and is used as the function name itself.
    String functionName = UNARY_FUNCTION_NAME_MAP.getOrDefault(upperCasedParsedName, parsedName);
    logicalExpressionType.setFunction(functionName);
    m_expressionStack.push(logicalExpressionType);
    m_expressionTypes.push(ExpressionType.Scalar);
  }

  // Special case to handle negative numerical constants
  @Override
  public void exitNegationExpression(NegationExpressionContext ctx) {
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);

    CompiledExpression topOfStack = m_expressionStack.peek();

    if (topOfStack instanceof CompiledLiteralExpression) {
      CompiledLiteralExpression literalExpression = (CompiledLiteralExpression) topOfStack;

      CompiledLiteralExpression newExpression = null;
      switch (literalExpression.getDatatype()) {
        case REAL:
          // A literal already starting with "-" is not folded again. In - -5 the inner negation
          // folds to -5, and the outer one falls through to combineFunction as a "-" call on -5.
          if (!literalExpression.getValue().startsWith("-")) {
            newExpression = createRealLiteral("-" + literalExpression.getValue(), ctx);
          }
          break;
        case INTEGER:
          if (!literalExpression.getValue().startsWith("-")) {
            newExpression = createIntLiteral("-" + literalExpression.getValue(), ctx);
          }
          break;
        // String, date, boolean and null operands are never folded and become a normal
        // one-argument call.
        default: // noop
          break;
      }

      // Both pops are needed: one for the literal and one for the "-" placeholder beneath it. The
      // kind is popped as well, so the kind stack stays balanced with the enter callback.
      if (newExpression != null) {
        m_expressionStack.pop();
        m_expressionStack.pop();
        m_expressionStack.push(newExpression);
        m_expressionTypes.pop();
        return;
      }
    }

    // Reached for non-literal operands and for literals that were not folded.
    m_expressionTypes.pop();
    combineFunction(1, sourceInfo,
        new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)));
  }

  @Override
  public void enterNotExpression(NotExpressionContext ctx) {
    // The kind is pushed before the placeholder here, unlike negation; the order is irrelevant
    // because the two stacks are independent.
    m_expressionTypes.push(ExpressionType.Scalar);
    CompiledFuncallExpression logicalExpressionType = new CompiledFuncallExpression();
    String parsedName = ctx.NOT().getText();
    String upperCasedParsedName = parsedName.toUpperCase();
    // Upper-casing first makes "not", "Not" and "NOT" all map to "!".
    String functionName = UNARY_FUNCTION_NAME_MAP.getOrDefault(upperCasedParsedName, parsedName);
    logicalExpressionType.setFunction(functionName);
    m_expressionStack.push(logicalExpressionType);
  }

  @Override
  public void exitNotExpression(NotExpressionContext ctx) {
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);
    m_expressionTypes.pop();
    // The result type is left as ANY, not restricted to boolean as AND and OR are.
    combineFunction(1, sourceInfo,
        new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)));
  }

  /**
   * Strips a leading '[' and a trailing ']' independently, then turns each doubled "]]" back into
   * one, so "[a]]b]" becomes "a]b". Text without either bracket is returned unchanged, doubled
   * brackets included. It expects non-empty text, because charAt(0) is read unconditionally.
   */
  private String unpeelBrackets(String fieldExpression) {
    int start = 0;
    int end = fieldExpression.length();
    boolean needsUnpeeling = false;

    if (fieldExpression.charAt(0) == '[') {
      start = 1;
      needsUnpeeling = true;
    }
    if (fieldExpression.charAt(end - 1) == ']') {
      --end;
      needsUnpeeling = true;
    }
    return needsUnpeeling ? fieldExpression.substring(start, end).replaceAll("]]", "]")
        : fieldExpression;
  }

  @Override
  public void enterFieldReference(FieldReferenceContext ctx) {
    CompiledIdentifierExpression logicalExpressionType = new CompiledIdentifierExpression();
    String fieldExpression = ctx.getText();
    String fieldName = unpeelBrackets(fieldExpression); // Field Layouts do not have brackets in the
                                                        // name
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);

    // Null means the environment does not know this field.
    FieldType fieldType = m_environmentTypeProvider.lookupType(fieldName, sourceInfo);

    // An unknown field still pushes a node, with a no-op provider, so the parent's operand count
    // stays correct.
    if (fieldType == null) {
      m_errors.add(new UnknownFieldInExpression(sourceInfo, fieldName));
      logicalExpressionType.setTypeProvider(new NoOpTypeProvider());
    } else {
      // Creating the provider may refine the environment; that side effect is ORed into the change
      // flag so that refine runs another pass.
      Created<FieldTypeProvider> typeProvider =
          FieldTypeProvider.create(m_environmentTypeProvider, fieldName, sourceInfo);
      m_wasEnvironmentChanged |= typeProvider.refineHadSideEffects;
      logicalExpressionType.setTypeProvider(typeProvider.typeProvider);
      logicalExpressionType.setCollation(fieldType.collation);
    }
    // The identifier uses the NamingUtils form, while the dependency list records the plain
    // unpeeled name.
    logicalExpressionType.setIdentifier(NamingUtils.nameToExpression(fieldName));
    logicalExpressionType.addFieldDependency(fieldName);
    m_expressionStack.push(logicalExpressionType);
  }

  @Override
  public void enterFieldReferenceIncomplete(FieldReferenceIncompleteContext ctx) {
    m_errors.add(new FieldReferenceIncomplete(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatement(IfStatementContext ctx) {
    // Push a marker onto the stack so we know when to stop
    CompiledCaseExpression logicalExpressionType = new CompiledCaseExpression();
    // IF is compiled as a CASE whose subject is the literal true, so each IF or ELSEIF condition
    // acts as a WHEN value compared against true. The stack becomes [case, true, cond1, then1,
    // ..., else].
    m_expressionStack.push(logicalExpressionType);
    m_inFlightExpressionIndexes.push(m_expressionStack.size() - 1);
    // Pushed after recording the index, so it lands at index + 1, the slot combineCase reads as
    // the case subject.
    m_expressionStack.push(createTrueLiteral(ctx));
    m_expressionTypes.push(ExpressionType.Scalar);
  }

  @Override
  public void enterIfStatementMissingCondition(IfStatementMissingConditionContext ctx) {
    m_errors.add(new IfStatementMissingCondition(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingThen(IfStatementMissingThenContext ctx) {
    m_errors.add(new IfStatementMissingThen(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingThenExpression(IfStatementMissingThenExpressionContext ctx) {
    m_errors.add(new IfStatementMissingThenExpression(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIfCondition(IfStatementMissingElseIfConditionContext ctx) {
    m_errors.add(new IfStatementMissingElseIfCondition(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIfThen(IfStatementMissingElseIfThenContext ctx) {
    m_errors.add(new IfStatementMissingElseIfThen(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIfThenExpression(
      IfStatementMissingElseIfThenExpressionContext ctx) {
    m_errors.add(new IfStatementMissingElseIfThenExpression(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingElseExpression(IfStatementMissingElseExpressionContext ctx) {
    m_errors.add(new IfStatementMissingElseExpression(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingEnd(IfStatementMissingEndContext ctx) {
    m_errors.add(new IfStatementMissingEnd(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingElse(IfStatementMissingElseContext ctx) {
    m_errors.add(new IfStatementMissingElse(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterIfStatementMissingElseIf(IfStatementMissingElseIfContext ctx) {
    m_errors.add(new IfStatementMissingElseIf(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void exitIfStatement(IfStatementContext ctx) {
    // Without ELSE, a null literal is pushed so the last slot is always the else value, which
    // combineCase depends on to tell it apart from a trailing WHEN; an IF that matches no branch
    // yields null.
    if (ctx.elseStatement() == null) {
      m_expressionStack.push(createNoElseLiteral());
    }
    m_expressionTypes.pop();
    int index = m_inFlightExpressionIndexes.pop();
    combineCase(index, ctx);
  }

  @Override
  public void enterCaseStatement(CaseStatementContext ctx) {
    // Push a marker onto the stack so we know when to stop
    CompiledCaseExpression logicalExpressionType = new CompiledCaseExpression();
    // Unlike IF, no literal is pushed; the CASE subject is the next expression the walk pushes, so
    // it lands at index + 1.
    m_expressionStack.push(logicalExpressionType);
    m_inFlightExpressionIndexes.push(m_expressionStack.size() - 1);
    m_expressionTypes.push(ExpressionType.Scalar);
  }

  @Override
  public void enterCaseStatementMissingCaseExpression(CaseStatementMissingCaseExpressionContext ctx) {
    m_errors.add(new CaseStatementMissingCaseExpression(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterCaseStatementMissingWhen(CaseStatementMissingWhenContext ctx) {
    m_errors.add(new CaseStatementMissingWhen(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterCaseStatementMissingWhenExpression(CaseStatementMissingWhenExpressionContext ctx) {
    m_errors.add(new CaseStatementMissingWhenExpression(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterCaseStatementMissingThen(CaseStatementMissingThenContext ctx) {
    m_errors.add(new CaseStatementMissingThen(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterCaseStatementMissingThenExpression(CaseStatementMissingThenExpressionContext ctx) {
    m_errors.add(new CaseStatementMissingThenExpression(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterCaseStatementMissingEnd(CaseStatementMissingEndContext ctx) {
    m_errors.add(new CaseStatementMissingEnd(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void exitCaseStatement(CaseStatementContext ctx) {
    // Same else handling as exitIfStatement, so a CASE that matches no WHEN yields null.
    if (ctx.elseStatement() == null) {
      m_expressionStack.push(createNoElseLiteral());
    }
    m_expressionTypes.pop();
    int index = m_inFlightExpressionIndexes.pop();
    combineCase(index, ctx);
  }

  @Override
  public void exitLodGroupBy(LodGroupByContext ctx) {
    // The cast requires every group-by to be a field reference. It is attached to the outermost
    // FIXED node on the stack and dropped if none exists.
    CompiledIdentifierExpression groupByStatement = (CompiledIdentifierExpression) m_expressionStack.pop();
    FixedType rootExpression = findExpression(FixedType.class);
    if (rootExpression != null) {
      rootExpression.getFixedGroupBys().getLogicalExp().add(groupByStatement);
      rootExpression.getFieldDependencies().addAll(groupByStatement.getFieldDependencies());
    }
  }

  @Override
  public void enterLodStatement(LodStatementContext ctx) {

    FixedType expression = new CompiledFixedExpression();
    expression.setFixedGroupBys(new FixedGroupBysType());
    m_expressionStack.push(expression);
    // The Agg kind makes the function in the FIXED body match only overloads flagged isAggregate.
    m_expressionTypes.push(ExpressionType.Agg);
  }

  @Override
  public void enterLodStatementMissingLeftBracket(LodStatementMissingLeftBracketContext ctx) {
    m_errors.add(new LodStatementMissingLeftBracket(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterLodStatementMissingRightBracket(LodStatementMissingRightBracketContext ctx) {
    m_errors.add(new LodStatementMissingRightBracket(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterLodStatementMissingBrackets(LodStatementMissingBracketsContext ctx) {
    m_errors.add(new LodStatementMissingBrackets(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterLodStatementMissingFixed(LodStatementMissingFixedContext ctx) {
    m_errors.add(new LodStatementMissingFixed(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterLodStatementMissingColon(LodStatementMissingColonContext ctx) {
    m_errors.add(new LodStatementMissingColon(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterLodStatementUnsupported(LodStatementUnsupportedContext ctx) {
    IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(ctx);
    // The unsupported LOD keyword is reported as an unknown function, wrapped with this rule's
    // position.
    m_errors.add(ExpressionPropertyWrapper.wrap(sourceInfo, new UnknownFunction(ctx.lodFunction.getText())));
  }

  @Override
  public void enterLodStatementNotTopLevel(LodStatementNotTopLevelContext ctx) {
    m_errors.add(new LodStatementMustBeTopLevel(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void enterLodStatementNestedExpressions(LodStatementNestedExpressionsContext ctx) {
    m_errors.add(new LodStatementNestedExpressionsNotSupported(new ExpressionSourceInfoImpl(ctx)));
  }

  @Override
  public void exitLodStatement(LodStatementContext ctx) {
    // Pops the Agg kind pushed at enter, keeping the kind stack balanced.
    ExpressionType poppedValue = m_expressionTypes.pop();
    assert poppedValue == ExpressionType.Agg;

    // Relies on the group-bys having been popped by exitLodGroupBy, leaving the aggregate call on
    // top and the FIXED node beneath it, which stays as the result and takes the call's type
    // provider and collation.
    CompiledFuncallExpression aggregateFunction = (CompiledFuncallExpression) m_expressionStack.pop();
    FixedType rootExpression = (FixedType) m_expressionStack.peek();
    rootExpression.setFuncallExp(aggregateFunction);
    rootExpression.getFieldDependencies().addAll(aggregateFunction.getFieldDependencies());
    rootExpression.setTypeProvider(aggregateFunction.getTypeProvider());
    rootExpression.setCollation(aggregateFunction.getCollation());
  }

  /**
   * Drops the first and last characters (the delimiters) and tries each formatter in order,
   * returning on the first success. Any exception counts as no match, including the one substring
   * throws for text shorter than two characters, so such text returns false.
   */
  private static boolean isValidDateString(String str,
      List<DateTimeFormatter> formattersToTry) {
    for (DateTimeFormatter formatter : formattersToTry) {
      try {
        formatter.parse(str.substring(1, str.length() - 1)); // strip off the front/back quotes
        return true;
      } catch (Exception e) {
        // Investigate more cleanly handling this
      }
    }
    return false;
  }

  /**
   * Date-time formats win over the date-only one. For example, 2021-03-04 becomes a Date literal,
   * while 2021-03-04 10:00:00 and 10:00:00 become Datetime literals. The stored value is the
   * original text with its delimiters.
   */
  private CompiledLiteralExpression createDateLiteral(String str, ParserRuleContext context) {
    TypeUnion type = null;
    TypeRestrictions dateRestriction = null;

    if (isValidDateString(str, ALLOWED_DATE_TIME_FORMATS)) {
      type = new TypeUnion(BasicType.Datetime);
      dateRestriction = createTypeRestrictions(type, context);
    }

    boolean isDate = false;

    if (type == null && isValidDateString(str, ALLOWED_DATE_FORMATS)) {
      type = new TypeUnion(BasicType.Date);
      dateRestriction = createTypeRestrictions(type, context);
      isDate = true;
    }

    // No format matched: an error is recorded and a null literal returned, so the caller still
    // pushes one operand.
    if (type == null) {
      m_errors.add(new DateLiteralFormatNotSupported(new ExpressionSourceInfoImpl(context)));
      return createNullLiteral();
    }

    CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(dateRestriction),
        isDate ? DataTypeEncodingsEnum.DATE : DataTypeEncodingsEnum.DATETIME, str);
    return literal;
  }

  /**
   * Removes the delimiters, turns the doubled delimiter back into one, doubles backslashes, escapes
   * double quotes, and wraps the result in double quotes. For example, 'it''s' becomes "it's", and a\b becomes
   * "a\\b".
   */
  private CompiledLiteralExpression createStringLiteral(String str, ParserRuleContext context) {
    TypeRestrictions stringRestriction = createTypeRestrictions(TypeUnion.STRING_UNION, context);

    // Only the opening character is checked to pick which doubled quote to collapse; the closing
    // one is assumed to match.
    String content = str.substring(1, str.length() - 1);
    if (str.charAt(0) == '\'') {
      content = content.replace("''", "'");
    } else {
      content = content.replace("\"\"", "\"");
    }

    // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added for a
    // quote would be doubled too: a"b would become a\\"b instead of a\"b.
    content = content.replace("\\", "\\\\");
    content = content.replace("\"", "\\\"");

    String value = "\"" + content + "\"";

    CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(stringRestriction),
        DataTypeEncodingsEnum.STRING, value);

    return literal;
  }

  private CompiledLiteralExpression createIntLiteral(String str, ParserRuleContext context) {
    TypeRestrictions intRestriction = createTypeRestrictions(TypeUnion.INT_REAL_UNION, context);
    CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(intRestriction),
        DataTypeEncodingsEnum.INTEGER, str);
    return literal;
  }

  private CompiledLiteralExpression createRealLiteral(String str, ParserRuleContext context) {
    TypeRestrictions realRestriction = createTypeRestrictions(TypeUnion.REAL_UNION, context);
    CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(realRestriction),
        DataTypeEncodingsEnum.REAL, str);
    return literal;
  }

  private CompiledLiteralExpression createBoolLiteral(String str, ParserRuleContext context) {
    TypeRestrictions boolRestriction = createTypeRestrictions(TypeUnion.BOOL_UNION, context);
    // The value is stored exactly as given; the true and false helpers always pass lowercase text,
    // whatever case the source used.
    CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(boolRestriction),
        DataTypeEncodingsEnum.BOOLEAN, str);
    return literal;
  }

  private CompiledLiteralExpression createTrueLiteral(ParserRuleContext context) {
    return createBoolLiteral("true", context);
  }

  private CompiledLiteralExpression createFalseLiteral(ParserRuleContext context) {
    return createBoolLiteral("false", context);
  }

  private CompiledLiteralExpression createNullLiteral() {
    // Has no source info and no type restriction; the collation is set explicitly to a fixed
    // value.
    CompiledLiteralExpression literal = new CompiledLiteralExpression(new NoOpTypeProvider(),
        DataTypeEncodingsEnum.UNKNOWN, "%null%");
    literal.setCollation("LROOT");
    return literal;
  }

  private CompiledLiteralExpression createNoElseLiteral() {
    return createNullLiteral();
  }

  /**
   * Pops in reverse so args[0] is the deepest entry, which keeps source order: [F, a, b] with num
   * 2 gives [a, b] and leaves F. Zero yields an empty array; a negative count throws
   * IllegalArgumentException.
   */
  private CompiledExpression[] extractFromStack(final int num) {
    Preconditions.checkArgument(num >= 0);
    CompiledExpression[] args = new CompiledExpression[num];
    for (int i = num - 1; i >= 0; i--) {
      args[i] = m_expressionStack.pop();
    }
    return args;
  }

  private List<ExpressionFunction> filterOutWrongExpressionType(List<ExpressionFunction> possibleFunctions,
      ExpressionType type) {
    // Any keeps every overload. Agg, Table and Analytic keep only the overloads with the matching
    // flag, and every other kind, Scalar included, keeps only overloads with none of the three
    // flags. For Any the input list itself is returned.
    switch (type) {
      case Any:
        break;
      case Agg:
        possibleFunctions = possibleFunctions.stream()
        .filter(func -> func.isAggregate)
        .collect(Collectors.toList());
        break;
      case Table:
        possibleFunctions = possibleFunctions.stream()
        .filter(func -> func.isTableCalc)
        .collect(Collectors.toList());
        break;
      case Analytic:
        possibleFunctions = possibleFunctions.stream()
        .filter(func -> func.isAnalytic)
        .collect(Collectors.toList());
        break;
      default:
        possibleFunctions = possibleFunctions.stream()
        .filter(func -> !func.isAggregate && !func.isTableCalc && !func.isAnalytic)
        .collect(Collectors.toList());
        break;
    }
    return possibleFunctions;
  }

  /**
   * Expects the placeholder at size - numParams - 1 with its arguments above it. Too few entries
   * records ExpressionStackMissingParams and pops nothing.
   */
  private void combineFunction(int numParams, IExpressionSourceInfo sourceInfo,
      TypeRestrictions returnType) {
    if (numParams >= m_expressionStack.size()) {
      m_errors.add(new ExpressionStackMissingParams(sourceInfo));
      return;
    }
    int index = m_expressionStack.size() - numParams - 1;
    CompiledExpression expression = m_expressionStack.get(index);
    // If that slot holds no call, for example because an earlier error left an extra operand,
    // nothing is popped and the operands stay on the stack.
    if (!(expression instanceof CompiledFuncallExpression)) {
      return;
    }

    CompiledFuncallExpression functionStatement = (CompiledFuncallExpression) expression;
    ArrayList<IExpressionTypeProvider> parameters = new ArrayList<IExpressionTypeProvider>(
        numParams);
    for (int i = index + 1; i < m_expressionStack.size(); i++) {
      IExpressionTypeProvider typeProvider = m_expressionStack.get(i).getTypeProvider();
      // A missing provider after an error has already been recorded leaves the call unresolved and
      // its arguments unpopped; with no prior errors, the null is added like any other provider.
      if (typeProvider == null && m_errors.size() > 0) {
        // There is possibly a 'bubble all the way up' error
        return;
      }

      parameters.add(m_expressionStack.get(i).getTypeProvider());
    }

    // ListMultimap.get returns an empty list for an unknown name, so overload selection receives
    // no candidates rather than null.
    List<ExpressionFunction> possibleFunctions =
        m_functions.get(functionStatement.getFunction().toUpperCase());
    possibleFunctions = filterOutWrongExpressionType(possibleFunctions, m_expressionTypes.peek());
    try {
      Created<FunctionTypeProvider> created = FunctionTypeProvider.create(
          functionStatement.getFunction(), possibleFunctions, sourceInfo, returnType, parameters);
      m_wasEnvironmentChanged |= created.refineHadSideEffects;
      functionStatement.setTypeProvider(created.typeProvider);
      functionStatement.setShape(ShapeTypeEnum.fromValue(created.typeProvider.getShape()));
    } catch (ConflictingExpressionType | ConflictingParameterTypes | ConflictingReturnType
        | AggregationFunctionNotSupported | UnknownFunction expressionError) {
      // On any of these failures the call still gets a provider and its children below, so the
      // stack shrinks exactly as it would on success.
      m_errors.add(ExpressionPropertyWrapper.wrap(sourceInfo, expressionError));
      functionStatement.setTypeProvider(new NoOpTypeProvider());
    }
    // Arguments are popped only after type resolution, because the loop above reads them in place.
    functionStatement.addChildExpressions(extractFromStack(numParams));
    functionStatement.evaluateCollation();
  }

  /**
   * Entries above the case node alternate by offset from index: +1 is the subject, even offsets
   * are WHEN values, odd offsets are bodies, and the last entry (even) is the else. For IF c1 THEN
   * a ELSEIF c2 THEN b END the stack is [case, true, c1, a, c2, b, null]: offsets 2 and 4 are
   * WHEN, 3 and 5 bodies, 6 the else.
   */
  private void combineCase(int index, ParserRuleContext context) {
    CompiledCaseExpression caseStatement = (CompiledCaseExpression) m_expressionStack.get(index);
    IExpressionTypeProvider caseType = m_expressionStack.get(index + 1).getTypeProvider();

    List<IExpressionTypeProvider> whenTypes = new ArrayList<IExpressionTypeProvider>();
    List<IExpressionTypeProvider> bodyTypes = new ArrayList<IExpressionTypeProvider>();
    String resolvedCollation = "UNKNOWN";
    for (int i = index + 2; i < m_expressionStack.size(); i++) {
      CompiledExpression expression = m_expressionStack.get(i);
      IExpressionTypeProvider typeProvider = expression.getTypeProvider();
      if (typeProvider == null && m_errors.size() > 0) {
        // There is possibly a 'bubble all the way up' error
        return;
      }

      if ((i - index) % 2 != 0) {
        bodyTypes.add(typeProvider);
        // Collation is resolved over the result bodies only, starting from "UNKNOWN"; conditions
        // affect neither the collation nor the field outputs.
        resolvedCollation = CollationUtils.resolveCollation(resolvedCollation, expression.getCollation());
        caseStatement.getFieldOutputs().addAll(expression.getFieldDependencies());
      } else if (i == m_expressionStack.size() - 1) {
        bodyTypes.add(typeProvider); // else clause
        resolvedCollation = CollationUtils.resolveCollation(resolvedCollation, expression.getCollation());
        caseStatement.getFieldOutputs().addAll(expression.getFieldDependencies());
      } else {
        whenTypes.add(typeProvider);
      }
    }

    try {
      Created<CaseTypeProvider> providerCreated =
          CaseTypeProvider.create(caseType, whenTypes, bodyTypes);
      m_wasEnvironmentChanged |= providerCreated.refineHadSideEffects;
      caseStatement.setTypeProvider(providerCreated.typeProvider);
    } catch (ConflictingExpressionType | ConflictingParameterTypes | ConflictingReturnType typeError) {
      // A type conflict leaves a no-op provider but still attaches the children, keeping the stack
      // shape the same as on success.
      caseStatement.setTypeProvider(new NoOpTypeProvider());
      IExpressionSourceInfo sourceInfo = new ExpressionSourceInfoImpl(context);
      m_errors.add(ExpressionPropertyWrapper.wrap(sourceInfo, typeError));
    }

    caseStatement.setCollation(resolvedCollation);
    // Pops the subject, WHEN values, bodies and else as children; the case node itself stays on
    // the stack as the result.
    caseStatement.addChildExpressions(extractFromStack(m_expressionStack.size() - index - 1));
  }

  private TypeRestrictions createTypeRestrictions(TypeUnion typeUnion, ParserRuleContext context) {
    ISourceInfo sourceInfo = new ExpressionSourceInfoImpl(context);
    return new TypeRestrictions(new TypeRestriction(typeUnion, sourceInfo));
  }

  /**
   * A Stack iterates from the bottom, so this returns the outermost match, not the most recently
   * pushed one; null when none matches.
   */
  private <T> T findExpression(Class<T> clazz) {
    for (CompiledExpression expression : m_expressionStack) {
      if (clazz.isAssignableFrom(expression.getClass())) {
        return (T) expression;
      }
    }
    return null;
  }

  private OrderByDirectionEnum getOrderDirection(OrderbyColumnContext ctx) {
    // There isn't an explicit direction to use - this is not as much "default desc" as it is
    // there isn't *any* information for caller.
    if (ctx.children.size() < 2) {
      // Fewer than two children means no direction token follows the column.
      return OrderByDirectionEnum.DESC;
    }

    // The second child is assumed to be the direction rule; only an explicit ASC token gives
    // ascending order.
    OrderbyDirectionContext typeContext = (OrderbyDirectionContext) ctx.children.get(1);
    return typeContext.ASC() == null ? OrderByDirectionEnum.DESC : OrderByDirectionEnum.ASC;
  }
}
