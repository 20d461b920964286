package com.vallalor.crypto.exception;

import com.vallalor.crypto.api.ValidationResult;
import com.vallalor.crypto.util.Preconditions;

/**
 * An exception for when an instance of a {@link ValidationResult} is expected and provides additional information to
 * a {@link CryptoRuntimeException}. This exception also implements the value object pattern by offering the {@link
 * ValidationResult} instance.
 *
 * @see ValidationResult
 * @see CryptoRuntimeException
 */
public class CryptoValidationException extends CryptoRuntimeException {
  private static final long serialVersionUID = 0L;
  private final ValidationResult m_result;

  public CryptoValidationException(String message, ValidationResult result) {
    super(message);
    // A null result is rejected here, so getResult is expected to hand back a non-null value.
    Preconditions.checkArgument(result != null, "Result argument is required");

    m_result = result;
  }

  /** Returns the {@link ValidationResult} instance */
  public ValidationResult getResult() {
    return m_result;
  }
}
