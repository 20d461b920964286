/*
 * Adapts any ExpressionUserException into an ExpressionPropertyError that carries source info.
 * wrap passes an existing property error straight through. Otherwise it builds a wrapper whose
 * message, message id, unresolved message and additional information all come from the wrapped
 * exception.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.exceptions.ErrorMessage;
import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

import jakarta.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

/**
 * This wraps a {@link com.elverel.expressions.lang.expressions.api.exceptions.ExpressionUserException} as an
 * {@link ExpressionPropertyError}. Use {@link ExpressionPropertyWrapper#wrap(IExpressionSourceInfo,
 * ExpressionUserException)} to create these.
 */
public class ExpressionPropertyWrapper extends ExpressionPropertyError {

  public final ExpressionUserException langUserException;

  public static ExpressionPropertyError wrap(
    IExpressionSourceInfo sourceInfo,
    ExpressionUserException langUserException) {
    // An exception that is already a property error is returned as is, keeping its own source info
    // and ignoring sourceInfo.
    if (langUserException instanceof ExpressionPropertyError) {
      return (ExpressionPropertyError) langUserException;
    }
    return new ExpressionPropertyWrapper(sourceInfo, langUserException);
  }

  protected ExpressionPropertyWrapper(
    IExpressionSourceInfo sourceInfo,
    ExpressionUserException langUserException) {
    // The parent constructor chains the wrapped exception. The field set below keeps a typed
    // reference for the overrides to use.
    super(sourceInfo, langUserException);
    this.langUserException = langUserException;
  }

  @Override
  public String getMessageId() {
    // Each override delegates, so the wrapper reports exactly what the wrapped exception would, in
    // any locale.
    return langUserException.getMessageId();
  }

  @Override
  public String getMessage() {
    return langUserException.getMessage();
  }

  @Override
  public String getMessage(Locale locale) {
    return langUserException.getMessage(locale);
  }

  @Override
  public ErrorMessage getUnresolvedErrorMessage() {
    return langUserException.getUnresolvedErrorMessage();
  }

  @Nullable
  @Override
  public Map<String, String> additionalInformation() {
    return langUserException.additionalInformation();
  }
}
