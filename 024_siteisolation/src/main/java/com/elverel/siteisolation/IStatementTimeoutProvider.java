package com.elverel.siteisolation;

import java.time.Duration;
import java.util.Optional;

/**
 * The result is an Optional, so callers must handle the case where no remaining timeout is given.
 */
public interface IStatementTimeoutProvider {

  /**
   * Returns the remaining time available for statement execution.
   */
  Optional<Duration> getRemainingStatementTimeout();
}
