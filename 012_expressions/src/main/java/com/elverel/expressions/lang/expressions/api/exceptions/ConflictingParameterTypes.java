/*
 * Property error naming a function and the list of its parameter type restrictions that clash,
 * kept as public fields for callers.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

import java.util.List;

/**
 * This property error indicates that two or more parameters require incompatible types.
 * Example: If (decimal & date)
 *
 */
public class ConflictingParameterTypes extends ExpressionPropertyError {

  public final String functionName;
  public final List<TypeRestrictions> parameterTypes;

  public ConflictingParameterTypes(IExpressionSourceInfo expressionSourceInfo,
                                   String functionName, List<TypeRestrictions> parameterTypes) {
    // The mapped array becomes a single varargs element. With two parameters, params holds two
    // entries: the function name and a nested array of two basic-type i18n strings in list order.
    super(
      expressionSourceInfo,
      functionName,
      parameterTypes.stream().map(parameterType -> parameterType.coerceToBasicType().i18nString).toArray());

    this.functionName = functionName;
    // Stores the caller's list reference as it was passed in.
    this.parameterTypes = parameterTypes;
  }
}
