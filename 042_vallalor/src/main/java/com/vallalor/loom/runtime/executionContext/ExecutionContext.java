package com.vallalor.loom.runtime.executionContext;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.elverel.minerva.utils.ColumnMetadata;

import java.util.Optional;

/**
 * Holds one resolver for its whole lifetime, so max values cached by that resolver are shared by
 * every entity resolved through this context.
 */
public class ExecutionContext {
  private final IncrementalMaxOutputResolver incrementalMaxOutputResolver;

  public ExecutionContext() {
    incrementalMaxOutputResolver = new IncrementalMaxOutputResolver();
  }

  @VisibleForTesting
  public ExecutionContext(IncrementalMaxOutputResolver incrementalMaxOutputResolver) {
    this.incrementalMaxOutputResolver = incrementalMaxOutputResolver;
  }

  /**
   * Resolve the max value for an output field for Incremental Refresh (optional return type):
   *   - The optional value returned is encapsulated in a ColumnMetadata interface:
   * - null/empty value - the max value is null/none
   * - column metadata includes fields for both min and max values
   *   - empty optional - there was an unrecoverable internal issue obtaining max value
   *   - exception - the output field is not valid for resolving a max value
   *
   * @return ColumnMetadata
   * @throws LoomException
   */
  public Optional<ColumnMetadata> resolveIncrementalMaxOutput(Entity entity, FlowEditSession flowEditSession)
      throws LoomException {
    // Delegates directly to the resolver; exceptions from the resolver reach the caller unchanged.
    return incrementalMaxOutputResolver.resolve(entity, flowEditSession);
  }
}
