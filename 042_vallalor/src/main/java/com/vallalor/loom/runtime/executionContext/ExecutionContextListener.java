/*
 * Resolves the runtime max value for physical entities whose incremental configuration is an
 * IncrementalMaxOutputStrategy, and returns rebuilt copies that carry that value. Each entity goes
 * through onPhysicalEntity, which asks the shared ExecutionContext for the output field's column
 * metadata and, if a usable max comes back, copies the entity with the resolved strategy and
 * possibly a patched connection. Failures are not thrown. They are turned into LoomExceptions and
 * added to a list kept across calls, and the entity is returned unchanged, so callers must read
 * getExceptions after the traversal.
 */
package com.vallalor.loom.runtime.executionContext;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.exceptions.DataSourceDoesNotExistException;
import com.vallalor.loom.exceptions.IncrementalConfigurationOutputFieldException;
import com.vallalor.loom.exceptions.IncrementalConfigurationOutputFieldTypeException;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterForOutputException;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterIsNullForOutputException;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterOutputDoesNotExistException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalMaxOutputStrategy;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.utils.EntityListenerBase;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ExecutionContextListener extends EntityListenerBase {

  /**
   * A max value equal to this text is handled the same as a null max and reported as an error.
   */
  private static final String NULL_VALUE = "%null%";
  private final ExecutionContext executionContext;
  /**
   * Collects errors from every entity this listener visits; it is never cleared, so one instance
   * gathers the errors for a whole pass.
   */
  private List<LoomException> exceptions;
  private final FlowEditSession flowEditSession;

  public ExecutionContextListener(ExecutionContext executionContext, FlowEditSession flowEditSession) {
    this.executionContext = executionContext;
    exceptions = new ArrayList<>();
    this.flowEditSession = flowEditSession;
  }

  /**
   * The entity is returned as is unless its config is non-null, is marked to apply incremental,
   * and is a max-output strategy. When the resolver returns an empty result, a null max, a missing
   * data source or an error, that error is recorded and the unchanged entity is returned.
   */
  @Override
  public Entity onPhysicalEntity(PhysicalEntity physicalEntity) {
    if (physicalEntity.getIncrementalConfig() == null
        || !physicalEntity.getIncrementalConfig().getShouldApplyIncremental()
        || !(physicalEntity.getIncrementalConfig() instanceof IncrementalMaxOutputStrategy)) {
      return physicalEntity;
    }
    IncrementalMaxOutputStrategy maxOutputStrategy =
        (IncrementalMaxOutputStrategy) physicalEntity.getIncrementalConfig();
    try {
      Optional<ColumnMetadata> optionalRes =
          executionContext.resolveIncrementalMaxOutput(physicalEntity, this.flowEditSession);
      // An empty Optional means the resolver logged an internal failure and gave up, so this is
      // reported as a generic system error.
      if (!optionalRes.isPresent()) {
        exceptions.add(new IncrementalFilterForOutputException(
            new ServerStatusInfo(
                new TableauErrorCode(-324826548), TableauErrorSource.System, TableauStatusCode.UNKNOWN),
            maxOutputStrategy.getOutputNodeName(),
            maxOutputStrategy.getInputNodeName()));
        return physicalEntity;
      }
      ColumnMetadata columnMetadata = optionalRes.get();
      // A present result whose max is null or "%null%" means the output has no usable max, which
      // is reported as a content/invalid-argument error.
      if (columnMetadata.getMaxValue() == null || columnMetadata.getMaxValue().equals(NULL_VALUE)) {
        exceptions.add(new IncrementalFilterIsNullForOutputException(
            new ServerStatusInfo(
                new TableauErrorCode(-1670406705),
                TableauErrorSource.Content,
                TableauStatusCode.INVALID_ARGUMENT),
            maxOutputStrategy.getOutputNodeName(),
            maxOutputStrategy.getInputNodeName()));
        return physicalEntity;
      }
      return copyPhysicalEntityWithMaxValue(physicalEntity, maxOutputStrategy, columnMetadata.getMaxValue());
    } catch (DataSourceDoesNotExistException exception) {
      // A missing output data source is reported as not-found, with the output and input node
      // names.
      exceptions.add(new IncrementalFilterOutputDoesNotExistException(
          new ServerStatusInfo(
              new TableauErrorCode(1242209023),
              TableauErrorSource.DataSource,
              TableauStatusCode.NOT_FOUND),
          maxOutputStrategy.getOutputNodeName(),
          maxOutputStrategy.getInputNodeName()));
      return physicalEntity;
    } catch (IncrementalConfigurationOutputFieldException | IncrementalConfigurationOutputFieldTypeException exception) {
      // Field and field-type configuration errors are already user-facing, so they are recorded as
      // thrown, without wrapping.
      exceptions.add(exception);
      return physicalEntity;
    } catch (LoomException exception) {
      // Any other LoomException is wrapped, keeping the original's error source and status code
      // but giving it a new error code.
      exceptions.add(new IncrementalFilterForOutputException(
          new ServerStatusInfo(
              new TableauErrorCode(1494179551),
              exception.getServerStatusInfo().getTableauErrorSource(),
              exception.getServerStatusInfo().getTableauStatusCode()),
          exception,
          maxOutputStrategy.getOutputNodeName(),
          maxOutputStrategy.getInputNodeName()));
      return physicalEntity;
    }
  }

  /**
   * The strategy stored on the copy is the resolved one, while the connection patch works from the
   * original strategy and the raw max value.
   */
  private PhysicalEntity copyPhysicalEntityWithMaxValue(
      PhysicalEntity originalEntity, IncrementalMaxOutputStrategy maxOutputStrategy, String maxValue) {
    IncrementalMaxOutputStrategy resolved = maxOutputStrategy.copyWithResolvedValue(maxValue);
    PhysicalEntityBuilder builder = originalEntity.toBuilder();
    // Returns null when no wildcard patch applies, and the builder then keeps the entity's
    // existing physical model.
    PhysicalModel newPhysicalModel =
        tryAddWildcardUnionIncrementalValuesToConnection(originalEntity, maxOutputStrategy, maxValue);
    if (newPhysicalModel != null) {
      builder.setPhysicalModel(newPhysicalModel);
    }
    return builder.setIncrementalConfig(resolved).build();
  }

  @SuppressWarnings("unused")
  private PhysicalEntity copyPhysicalEntityTurnIncrementalOff(
      PhysicalEntity originalEntity, IncrementalMaxOutputStrategy maxOutputStrategy) {
    IncrementalMaxOutputStrategy turnedOff = maxOutputStrategy.copyAndDeactivate();
    return originalEntity.toBuilder().setIncrementalConfig(turnedOff).build();
  }

  /**
   * Returns the live list rather than a copy, so errors recorded later show up in a list fetched
   * earlier.
   */
  public List<LoomException> getExceptions() {
    return exceptions;
  }

  /*
   * If the named connection has wildcard incremental attributes, fill in the
   * names with max value if possible.
   */
  private PhysicalModel tryAddWildcardUnionIncrementalValuesToConnection(
      PhysicalEntity physicalEntity, IncrementalMaxOutputStrategy strategy, String maxVal) {
    // The guard checks the strategy's connection id and attributes, but the attributes that get
    // copied come from the entity's own physical model connection.
    if (strategy.getConnectionId() == null || strategy.getConnectionAttributes() == null) {
      return null;
    }
    ImmutableSet<String> wildcardUnionIncrementalFields = strategy.getWildcardUnionIncrementalFields();
    // No wildcard fields, null or empty, means no patch.
    if (wildcardUnionIncrementalFields == null || wildcardUnionIncrementalFields.size() <= 0) {
      return null;
    }
    // Exactly one wildcard field is allowed; more throws IllegalArgumentException, which is not a
    // LoomException and so escapes onPhysicalEntity.
    Preconditions.checkArgument(wildcardUnionIncrementalFields.size() == 1);
    Connection oldConnection = physicalEntity.getPhysicalModel().getConnection();
    Map<String, String> oldConnectionAttrs = oldConnection.getConnectionAttributes();
    // The original attribute map is not modified; a patched copy is built instead.
    Map<String, String> newConnectionAttrs = new HashMap<>(oldConnectionAttrs);
    String attFileTime = wildcardUnionIncrementalFields.iterator().next();
    // Removes every '#' from the value, so "#42#" is stored as "42".
    maxVal = maxVal.replace("#", "");
    newConnectionAttrs.put(attFileTime, maxVal);
    // The new connection is given only the old name, the old caption and the patched attributes.
    Connection newConnection = Connection.builder()
        .setName(oldConnection.getName())
        .setCaption(oldConnection.getCaption())
        .setConnectionAttributes(newConnectionAttrs)
        .build();
    // The relation is carried over unchanged from the entity's physical model.
    return PhysicalModel.builder()
        .setConnection(newConnection)
        .setRelation(physicalEntity.getPhysicalModel().getRelation())
        .build();
  }
}
