/*
 * Queries a connection for the column metadata of an incremental strategy's output field, so the
 * caller can read the field's max value, and caches each answer. resolve picks out the max-output
 * strategy, builds a key from connection, table and field, and calls getColumnMetadata only on a
 * cache miss. getColumnMetadata turns the many ways the lookup can fail into either an empty
 * Optional (a logged internal failure) or a specific LoomException. Because resolve is
 * synchronized, cache reads and lookups from several threads are serialized on one instance.
 */
package com.vallalor.loom.runtime.executionContext;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.connection.PublishedExtractConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.DataSourceDoesNotExistException;
import com.vallalor.loom.exceptions.IncrementalConfigurationOutputFieldException;
import com.vallalor.loom.exceptions.IncrementalConfigurationOutputFieldTypeException;
import com.vallalor.loom.exceptions.MismatchedColumnTypes;
import com.vallalor.loom.exceptions.MissingColumnInDatasource;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterForOutputException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalConfig;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalMaxOutputStrategy;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.nativeapi.enums.ConnectionErrorCode;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The IncrementalMaxOutputResolver resolves the maximum output value for Incremental output-based incremental strategy
 * derived from an output field.
 *
 * The output field from the IncrementalOutputStrategy object is queried for min/max values. Max value is encapsulated
 * in the ColumnMetadata returned.
 */
public class IncrementalMaxOutputResolver {
  private static Logger logger = LoggerFactory.getLogger(IncrementalMaxOutputResolver.class);

  /**
   * Results are never evicted. Empty Optionals are cached too, so an internal failure is not
   * retried for the same key, while thrown exceptions are not cached and repeat the query next
   * time.
   */
  private final Map<CacheKey, Optional<ColumnMetadata>> cachedResponses = new HashMap<>();
  private static final String TDE_DOES_NOT_EXIST = "ABORTED: Missing file name";
  /**
   * Set only by the test constructor; when null, a new provider is built from the strategy on
   * every lookup.
   */
  private SimpleConnectionMetadataProvider metadataProvider;

  public IncrementalMaxOutputResolver() {}

  @VisibleForTesting
  public IncrementalMaxOutputResolver(SimpleConnectionMetadataProvider metadataProvider) {
    this.metadataProvider = metadataProvider;
  }

  /**
   * Unlike the listener, this does not check whether incremental is enabled; any max-output
   * strategy is queried.
   */
  public synchronized Optional<ColumnMetadata> resolve(Entity entity, FlowEditSession flowEditSession)
      throws LoomException {
    IncrementalMaxOutputStrategy maxOutputStrategy = getIncrementalStrategyIfResolvable(entity);
    // When the entity is not a physical entity with a max-output strategy, the result is present
    // but has null min and max, not empty.
    if (maxOutputStrategy == null) {
      return Optional.of(new ColumnMetadata(null, null));
    }
    // Two strategies with the same connection id, output table and field name share one cached
    // result, even if their other attributes differ.
    CacheKey cacheKey = new CacheKey(
        maxOutputStrategy.getConnectionId(),
        maxOutputStrategy.getOutputTableName(),
        maxOutputStrategy.getOutputField().name);
    if (!cachedResponses.containsKey(cacheKey)) {
      Optional<ColumnMetadata> result = getColumnMetadata(maxOutputStrategy, flowEditSession);
      cachedResponses.put(cacheKey, result);
    }
    return cachedResponses.get(cacheKey);
  }

  protected IncrementalMaxOutputStrategy getIncrementalStrategyIfResolvable(Entity entity) {
    if (!(entity instanceof PhysicalEntity)) {
      return null;
    }
    PhysicalEntity physicalEntity = (PhysicalEntity) entity;
    if (physicalEntity.getIncrementalConfig() == null) {
      return null;
    }
    IncrementalConfig config = physicalEntity.getIncrementalConfig();
    if (!(config instanceof IncrementalMaxOutputStrategy)) {
      return null;
    }
    return (IncrementalMaxOutputStrategy) config;
  }

  /**
   * Exceptions thrown from inside a catch block here are not caught by the later catch clauses, so
   * a DataSourceDoesNotExistException built in one handler leaves the method as is rather than
   * being wrapped by the final Exception handler.
   */
  protected Optional<ColumnMetadata> getColumnMetadata(
      IncrementalMaxOutputStrategy strategy, FlowEditSession flowEditSession) throws LoomException {
    // The injected provider is used for every strategy, whatever connection id the strategy holds.
    ConnectionMetadataProvider connectionMetadataProvider = (metadataProvider != null
        ? metadataProvider
        : new SimpleConnectionMetadataProvider(strategy.getConnectionId(), strategy.getConnectionAttributes()));
    FieldType outputField = strategy.getOutputField();
    try {
      // Runs inside the try, so a missing-database error from this check is handled by the
      // ConnectionErrorException clause like any other connection error.
      checkConnectionAttributes(strategy.getConnectionAttributes());
      ColumnMetadata columnMetadata = connectionMetadataProvider.getColumnMetadata(
          strategy.getConnectionId(),
          strategy.getOutputTableName(),
          outputField,
          flowEditSession,
          ParameterScope.EMPTY);
      return Optional.of(columnMetadata);
    } catch (MinervaRuntimeException minervaException) {
      logger.error("getColumnMetadata Minerva call failed with error: " + minervaException.getMessage(),
              minervaException);
      // These failures are only logged, and the empty result is cached by resolve.
      return Optional.empty();
    } catch (ConnectionErrorException connectionException) {
      logger.info(ExceptionUtils.getStackTrace(connectionException));
      // For class "hyper", the provider's stored connect result for this connection is checked; a
      // missing entry falls back to a new result model.
      if ("hyper".equals(strategy.getConnectionAttributes().getOrDefault("class", null))) {
        ConnectToServerResultPresModel connectResult = connectionMetadataProvider
            .getConnectResults()
            .getOrDefault(strategy.getConnectionId(), new ConnectToServerResultPresModel());
        if (connectResult.error != null && connectResult.error.errorCode == ConnectionErrorCode.general) {
          // General error code denotes that file does not exist
          throw new DataSourceDoesNotExistException(
              new ServerStatusInfo(
                  new TableauErrorCode(218267130),
                  TableauErrorSource.DataSource,
                  TableauStatusCode.NOT_FOUND),
              strategy.getOutputTableName(),
              null,
              connectionException.getMessage(),
              strategy.getConnectionAttributes());
        }
      }
      // Any other connection error is rethrown unchanged.
      throw connectionException;
    } catch (RuntimeException runtimeException) {
      logger.info(ExceptionUtils.getStackTrace(runtimeException));
      // For class "dataengine", a message containing TDE_DOES_NOT_EXIST is turned into a not-found
      // data source error; a null message skips this check.
      if ("dataengine".equals(strategy.getConnectionAttributes().getOrDefault("class", null))
          && runtimeException.getMessage() != null
          && runtimeException.getMessage().contains(TDE_DOES_NOT_EXIST)) {
        throw new DataSourceDoesNotExistException(
            new ServerStatusInfo(
                new TableauErrorCode(937903038),
                TableauErrorSource.DataSource,
                TableauStatusCode.NOT_FOUND),
            strategy.getOutputTableName(),
            null,
            runtimeException.getMessage(),
            strategy.getConnectionAttributes());
      }
      // Other runtime failures become a generic system error that keeps the original exception as
      // its cause.
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
          new TableauErrorCode(-1425375412),
          TableauErrorSource.System,
          TableauStatusCode.UNKNOWN);
      logger.info(serverStatusInfo.toString());
      throw new IncrementalFilterForOutputException(
          serverStatusInfo, runtimeException, strategy.getOutputNodeName(), strategy.getInputNodeName());
    } catch (MissingColumnInDatasource e) {
      // A missing output column becomes a field configuration error, keeping the source and status
      // code but dropping the table and column details.
      throw new IncrementalConfigurationOutputFieldException(
          new ServerStatusInfo(
              new TableauErrorCode(-653442959),
              e.getServerStatusInfo().getTableauErrorSource(),
              e.getServerStatusInfo().getTableauStatusCode()));
    } catch (MismatchedColumnTypes e) {
      // A type mismatch carries the field name and both the flow and database types, so the
      // message can show what differs.
      throw new IncrementalConfigurationOutputFieldTypeException(new ServerStatusInfo(
          new TableauErrorCode(-1388239855),
          e.getServerStatusInfo().getTableauErrorSource(),
          e.getServerStatusInfo().getTableauStatusCode()),
          e.getMismatchedFieldName(), e.getFlowFieldType(), e.getDatabaseFieldType());
    } catch (Exception e) {
      // Last resort for checked exceptions not handled above; wrapped like runtime failures but
      // with a different error code.
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
          new TableauErrorCode(354696158),
          TableauErrorSource.System,
          TableauStatusCode.UNKNOWN);
      logger.info("({}) {}", serverStatusInfo, ExceptionUtils.getStackTrace(e));
      throw new IncrementalFilterForOutputException(
          serverStatusInfo, e, strategy.getOutputNodeName(), strategy.getInputNodeName());
    }
  }

  private static void checkConnectionAttributes(Map<String, String> connectionAttributes)
      throws ConnectionErrorException {
    PublishedExtractConnection.errorIfNoDatabase(connectionAttributes);
  }

  /**
   * Value key for the response cache; equality and hash use all three fields and allow nulls
   * through Objects.equals and Objects.hash.
   */
  private static class CacheKey {
    private final String connectionId;
    private final String tableName;
    private final String fieldName;

    CacheKey(String connectionId, String tableName, String fieldName) {
      this.connectionId = connectionId;
      this.tableName = tableName;
      this.fieldName = fieldName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Exact class comparison, so a subclass instance never equals a CacheKey.
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      CacheKey cacheKey = (CacheKey) o;
      return Objects.equals(connectionId, cacheKey.connectionId)
          && Objects.equals(tableName, cacheKey.tableName)
          && Objects.equals(fieldName, cacheKey.fieldName);
    }

    @Override
    public int hashCode() {
      return Objects.hash(connectionId, tableName, fieldName);
    }
  }
}
