package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

/**
 * This property error indicates the return type of the current function/expression does not meet the expected type of its enclosing function/expression.
 * Example: If([State]) within the Charts' axes
 *
 */
public class ConflictingReturnType extends ExpressionPropertyError {

  public final String functionName;
  public final TypeRestrictions actualReturnType;
  public final TypeRestrictions expectedReturnType;

  public ConflictingReturnType(IExpressionSourceInfo expressionSourceInfo,
                               String functionName, TypeRestrictions actualReturnType, TypeRestrictions expectedReturnType) {
    // Unlike the other conflict errors, these message parameters use toString() of the
    // restrictions, not their basic-type names. The order is function name, actual, expected; null
    // restrictions throw here.
    super(
      expressionSourceInfo,
      functionName,
      actualReturnType.toString(),
      expectedReturnType.toString());

    this.functionName = functionName;
    this.actualReturnType = actualReturnType;
    this.expectedReturnType = expectedReturnType;
  }
}
