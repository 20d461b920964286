/*
 * User exception holding the two type restrictions that could not be reconciled. Its message
 * parameters are the basic-type i18n strings of the initial and then the conflicting restriction.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

/**
 * This property error indicates that this expression actually requires multiple incompatible types.
 * Example: [Sales] + [States]
 *
 */
public class ConflictingExpressionType extends ExpressionUserException {

  public final TypeRestrictions initialRestrictions;
  public final TypeRestrictions conflictingRestrictions;

  public ConflictingExpressionType(TypeRestrictions initialRestrictions,
      TypeRestrictions conflictingRestrictions) {
    // Both arguments are dereferenced before the fields are assigned, so a null for either throws
    // NullPointerException.
    super(
      initialRestrictions.coerceToBasicType().i18nString,
      conflictingRestrictions.coerceToBasicType().i18nString);

    this.initialRestrictions = initialRestrictions;
    this.conflictingRestrictions = conflictingRestrictions;
  }
}
