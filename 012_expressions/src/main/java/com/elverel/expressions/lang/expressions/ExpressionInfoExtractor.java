/*
 * Compiles an expression string and walks the compiled tree to summarise it as an ExpressionInfo:
 * the functions it calls, the fields it reads and writes, and the types it may return. A public
 * build compiles, either without context or against a caller's type provider, and then doBuild
 * runs this visitor over the tree and asks the tree and the provider for field and return types.
 * Only function-call nodes add data; case, fixed and over nodes just pass the walk on to their
 * children. All collected state lives in a context object made fresh for each doBuild call, so the
 * extractor keeps no per-expression fields.
 */
package com.elverel.expressions.lang.expressions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionIOException;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.elverel.expressions.lang.expressions.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.utils.ClosedOperationTypeProvider;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.elverel.expressions.lang.expressions.entities.ExpressionInfo;
import com.elverel.expressions.lang.expressions.entities.FieldInfo;
import com.elverel.expressions.lang.expressions.entities.FunctionInfo;
import com.elverel.expressions.lang.expressions.visitor.ExpressionVisitorBase;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each visit returns the node it was given, unchanged; callers here ignore that value and rely
 * only on what the visit adds to the context.
 */
public class ExpressionInfoExtractor extends ExpressionVisitorBase<CompiledExpression,
    ExpressionInfoExtractor.ExpressionInfoExtractorContext> {
  private final static Logger LOGGER = LoggerFactory.getLogger(ExpressionInfoExtractor.class);


  public static class ExpressionInfoExtractorContext {
    /**
     * Function calls in the order they were visited; duplicates are kept, so a function called
     * twice appears twice.
     */
    private final List<FunctionInfo> m_functions = new ArrayList<>();
  }


  /**
   * Uses the function set loaded under the name default-functions; a load failure is logged and
   * rethrown before any compilation starts.
   */
  public ExpressionInfo build(final String expressionStr, final ExpressionType expressionType,
      final IEnvironmentTypeProvider typeProvider) throws ExpressionError, ExpressionIOException {
    final ImmutableListMultimap<String, ExpressionFunction> defaultFunctions =
        getDefaultFunctions();
    return build(expressionStr, expressionType, typeProvider, defaultFunctions);
  }


  /**
   * Build the ExpressionInfo object by the given expressionStr and expressionType.
   *
   * @param expressionStr  the expression string
   * @param expressionType the ExpressionType
   * @param typeProvider   the type environment, or null to compile without context
   * @param functionSet    the function set used to parse expression
   * @return the ExpressionInfo object
   * @throws ExpressionError when the expression can't be compiled
   */
  public ExpressionInfo build(final String expressionStr, final ExpressionType expressionType,
      final IEnvironmentTypeProvider typeProvider,
      final ImmutableListMultimap<String, ExpressionFunction> functionSet) throws ExpressionError {
    // A new compiler per call, bound to the given function set.
    final ExpressionCompiler compiler = new ExpressionCompiler(functionSet);
    final List<ExpressionPropertyError> outErrors = new ArrayList<>();

    // With no provider, the expression is compiled without field context, and field types are
    // later read from a fresh ClosedOperationTypeProvider over a new TypeEnvironment, not from any
    // caller data.
    if (typeProvider == null) {
      final CompiledExpression compiledExpression =
          compiler.contextlessCompile(expressionStr, expressionType, outErrors);
      return doBuild(compiledExpression,
          new ClosedOperationTypeProvider(new TypeEnvironment(true)));
    } else {
      // The same provider given to the compiler is passed to doBuild, which reads field types from
      // it after compilation.
      final CompiledExpression compiledExpression =
          compiler.compileWithTypeEnvironment(expressionStr, expressionType, outErrors,
              typeProvider);
      return doBuild(compiledExpression, typeProvider);
    }
  }


  private ExpressionInfo doBuild(final CompiledExpression compiledExpression,
      final IEnvironmentTypeProvider typeProvider) {
    final ExpressionInfoExtractorContext context = new ExpressionInfoExtractorContext();
    // The walk must finish before context.m_functions is copied below.
    compiledExpression.accept(this, context);

    // Each field the expression reads becomes a FieldInfo holding the basic types of its type
    // union in the provider; get is nullable and its result is dereferenced directly, so every
    // dependency name is expected to be known to the provider.
    final List<FieldInfo> inputFields = compiledExpression.getFieldDependencies().stream()
        .map(name ->
            new FieldInfo(name, ImmutableList.copyOf(typeProvider.get(name).typeUnion()
                .basicTypes()))
        )
        .collect(Collectors.toList());

    // Fields the expression writes are typed the same way.
    final List<FieldInfo> outputFields = compiledExpression.getFieldOutputs().stream()
        .map(name ->
            new FieldInfo(name, ImmutableList.copyOf(typeProvider.get(name).typeUnion()
                .basicTypes()))
        )
        .collect(Collectors.toList());

    // Return types come from the compiled node's current allowed types, not from the provider.
    final ImmutableList<BasicType> returnTypes = ImmutableList.copyOf(compiledExpression
        .getType()
            .getCurrentAllowedTypes()
            .basicTypes());

    // Every list is copied into an immutable list, so the result shares nothing with the working
    // lists.
    return new ExpressionInfo.Builder()
        .withFunctionInfos(ImmutableList.copyOf(context.m_functions))
        .withInputFields(ImmutableList.copyOf(inputFields))
        .withOutputFields(ImmutableList.copyOf(outputFields))
        .withReturnDataTypes(returnTypes)
        .build();
  }


  private ImmutableListMultimap<String, ExpressionFunction> getDefaultFunctions()
      throws ExpressionIOException {
    // Logs the failure with its stack trace and rethrows the same exception, so callers still see
    // it.
    try {
      return FederatedFunctionLoader.loadFunctions("default-functions");
    } catch (ExpressionIOException ex) {
      LOGGER.error("Loading default function set has an error. Exception stack:", ex);
      throw ex;
    }
  }


  @Override
  public CompiledExpression visit(final CompiledCaseExpression caseExpression,
      final ExpressionInfoExtractorContext context) {
    // Case nodes record nothing themselves; only their children are walked.
    visitChildren(caseExpression.getChildren(), context);
    return caseExpression;
  }


  @Override
  public CompiledExpression visit(final CompiledFixedExpression fixedExpression,
      final ExpressionInfoExtractorContext context) {
    // Fixed nodes record nothing themselves; only their children are walked.
    visitChildren(fixedExpression.getChildren(), context);
    return fixedExpression;
  }


  @Override
  public CompiledExpression visit(final CompiledFuncallExpression funcallExpression,
      final ExpressionInfoExtractorContext context) {
    // Children are visited first, so nested calls are recorded before the call that contains them:
    // for f(g(x)) the list holds g, then f.
    visitChildren(funcallExpression.getChildren(), context);
    String functionName = funcallExpression.getFunction();
    // Names that are values in ExpressionUtils' binary map are recorded under their operator
    // spelling: a call named POWER is stored as ^, and == as =. The check is case-sensitive.
    if (ExpressionUtils.isBinaryFunction(functionName)) {
      functionName = ExpressionUtils.lookupBinaryFunctionName(functionName);
    }

    // The recorded types are this call's current allowed basic types.
    context.m_functions
        .add(new FunctionInfo(functionName,
            ImmutableList
                .copyOf(funcallExpression.getType().getCurrentAllowedTypes().basicTypes())));

    return funcallExpression;
  }


  @Override
  public CompiledExpression visit(final CompiledOverExpression overExpression,
      final ExpressionInfoExtractorContext context) {
    // Over nodes record nothing themselves; only their children are walked.
    visitChildren(overExpression.getChildren(), context);
    return overExpression;
  }


  private void visitChildren(final List<CompiledExpression> expressions,
      final ExpressionInfoExtractorContext context) {
    // A leaf may have null or no children; both end the walk here.
    if (expressions == null || expressions.isEmpty()) {
      return;
    }

    for (final CompiledExpression expression : expressions) {
      expression.accept(this, context);
    }
  }
}
