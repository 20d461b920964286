package com.elverel.db.datasource.db;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.selector.IServiceLeaderConsumer;
import com.elverel.db.datasource.db.selector.IServiceLeaderSelector;
import com.elverel.db.datasource.util.AssignMasterRetryForeverStrategy;
import com.elverel.db.datasource.util.IAssignMasterRetryStrategy;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * A data source whose actual implementation is determined dynamically by invoking
 * {@link #setTarget(ServiceInstanceInfo)}. It can also keep track of connection wait time(ms).
 *
 * <ul><li>A single data source is provided mapping to one target</li>
 * <li>Each time {@link #getConnection()} is called, it waits for the master data source to be
 * available</li>
 * <li>To make a data source, the provided callback is called</li>
 * <li>The data source's connections are wrapped with monitoring decorators</li>
 * <li>All connections are tagged with client info (application name and host name)</li></ul>
 */
public class RoutingDataSource extends AbstractDataSource implements IServiceLeaderConsumer {

  /**
   * Implementations must return a non-null data source from createDataSource; null is treated as a
   * failure. Exceptions from destroyDataSource are logged and swallowed, so they never stop a
   * master switch.
   */
  public interface ICallback {

    /**
     * Creates a new data source for the given target service instance.
     *
     * @param target the target
     * @param options the options for the data source
     * @return the new data source
     * @throws Exception failed to create
     */
    CloseableDataSource createDataSource(ServiceInstanceInfo target,
                                                 DataSourceOptions options) throws Exception;

    /**
     * Destroys an existing data source for the given target service instance.
     *
     * @param target     the target
     * @param dataSource the data source
     * @throws Exception the exception
     */
    void destroyDataSource(ServiceInstanceInfo target,
                           CloseableDataSource dataSource) throws Exception;
  }

  /**
   * The {@link DataSource} plus the {@link ServiceInstanceInfo}
   *
   */
  private static class Holder {

    /**
     * Instance and data source are swapped together as one reference, so a reader never sees a
     * data source paired with the wrong instance.
     */
    private final ServiceInstanceInfo m_instance;
    private final CloseableDataSource m_dataSource;

    Holder(ServiceInstanceInfo instance, CloseableDataSource dataSource) {
      m_instance = instance;
      m_dataSource = dataSource;
    }
  }

  private final Logger LOGGER = LoggerFactory.getLogger(getClass());

  /**
   * Used both as the retry delay for setTarget and as the default wait for a master, 5000 ms.
   */
  private static final int SET_TARGET_RETRY_DELAY_MS = 5000;

  /**
   * the current instance/datasource, protected by m_masterLock
   */
  private final AtomicReference<Holder> m_master = new AtomicReference<>();

  /**
   * the options for creating data sources
   */
  private final DataSourceOptions m_dataSourceOptions;

  /**
   * the leader selector that determines the master instance
   */
  private final IServiceLeaderSelector m_leaderSelector;

  /**
   * the custom class for datasources creation and destruction.
   */
  private final ICallback m_callback;

  /**
   * Connection ClientInfo properties.
   */
  private final Properties m_clientInfoProperties;

  /**
   * Create monitored connection with query execution/pg_statement monitoring.
   */
  private final MonitoredConnectionFactory m_monitoredConnectionFactory;

  /**
   * the max wait time for an master instance
   */
  private int m_waitForMasterMax;

  /**
   * A connection wait time tracker to maintain wait time stats and send of NR, ODP, Logging.
   */
  private ConnectionWaitTimeTracker m_connTracker;

  /**
   * A function accepts success status and duration(ms) to do wait time tracking.
   * Default setup is no tracking.
   */
  private BiConsumer<Boolean, Duration> m_connectionWaitTimeRecorderFn =
      (success, duration) -> {
      };

  /**
   * the lock required to change the master holder
   */
  private final ReentrantLock m_masterLock = new ReentrantLock();

  /**
   * signalled after a master holder is set
   */
  private final Condition m_masterAvailableCondition = m_masterLock.newCondition();

  /**
   * Strategy used to assign the master, retrying on failure.
   */
  private IAssignMasterRetryStrategy m_assignMasterStrategy;

  /**
   * Called with the max wait time (ms) before waiting for the master to be set.
   */
  @VisibleForTesting
  Consumer<Long> m_waitingOnMasterCallback = waitMs ->
      LOGGER.info("Waiting for up to {} ms for master repository instance to be set", waitMs);

  /**
   * Create a RoutingDataSource encapsulating a target data source selected using the provided
   * ServiceLeaderSelector. The leader selector is expected to invoke
   * {@link #setTarget(ServiceInstanceInfo)} once a master is known.
   *
   * @param serviceLeaderSelector The DBS_repository selector that controls the master datasource
   * @param callback the custom callback for datasources creation and destruction.
   * @param dsOptions the options for data source creation
   * @param repositoryConfigUtils utils to get repository configuration
   */
  public RoutingDataSource(IServiceLeaderSelector serviceLeaderSelector, ICallback callback,
                           IAppConfig appConfig, DataSourceOptions dsOptions,
                           IRepositoryConfigurationUtils repositoryConfigUtils) {
    // Only the callback is checked here; a null dsOptions fails on the next dereference instead.
    Preconditions.checkArgument(callback != null, "factory is null");
    m_leaderSelector = serviceLeaderSelector;
    m_callback = callback;
    m_waitForMasterMax = SET_TARGET_RETRY_DELAY_MS;
    m_clientInfoProperties = new Properties();
    m_dataSourceOptions = dsOptions;
    // Properties rejects null values, so a null application name fails construction.
    m_clientInfoProperties.put("ApplicationName", m_dataSourceOptions.getApplicationName());
    m_clientInfoProperties.put("ClientHostName", getLocalHostName());
    m_monitoredConnectionFactory = new MonitoredConnectionFactory(appConfig,
                                                                  repositoryConfigUtils);

    // If any feature is enabled, we will instantiate the conn wait time tracker.
    Boolean connWaitTimeLoggingEnabled = appConfig
        .getProperty("jdbc.connections.conn_wait_time_logging.enabled", Boolean.class)
        .orElse(false);
    Boolean connWaitTimeSendToNR = appConfig
        .getProperty("jdbc.connections.conn_wait_time_send_to_newrelic.enabled", Boolean.class)
        .orElse(false);
    Boolean connWaitTimeSendToODP = appConfig
        .getProperty("jdbc.connections.conn_wait_time_send_to_odp.enabled", Boolean.class)
        .orElse(false);
    Boolean connWaitTimeStatsEnabled = appConfig
        .getProperty("jdbc.connections.conn_wait_time_stats_logging.enabled", Boolean.class)
        .orElse(false);
    // The tracker exists only if at least one flag is on; otherwise m_connTracker stays null and
    // wait times are never recorded.
    if (connWaitTimeLoggingEnabled
        || connWaitTimeSendToNR
        || connWaitTimeSendToODP
        || connWaitTimeStatsEnabled) {
      Double warnThreshold = appConfig
          .getDouble("jdbc.connections.conn_wait_time_logging.threshold_ms");
      m_connTracker =
          new ConnectionWaitTimeTracker(warnThreshold, connWaitTimeLoggingEnabled, connWaitTimeSendToNR,
                                        connWaitTimeSendToODP, connWaitTimeStatsEnabled,
                                        m_dataSourceOptions.getApplicationName(),
                                        getLocalHostName());
    }

    // Retries forever every 5000 ms, so a target whose data source cannot be built keeps being
    // retried until a new target or close.
    setAssignMasterRetryStrategy(new AssignMasterRetryForeverStrategy()
        .withDelayMillis(SET_TARGET_RETRY_DELAY_MS)
        .withFailedAttemptListener((instance, error) ->
            LOGGER.warn("failed to set master target {}; will retry", instance, error))
        .withOnRetryListener((instance, error) ->
            LOGGER.warn("retrying setTarget {}", instance))
        .withSuccessListener(instance ->
            LOGGER.info("setTarget succeeded for instance {}", instance)));
  }

  @VisibleForTesting
  void setAssignMasterRetryStrategy(IAssignMasterRetryStrategy strategy) {
    m_assignMasterStrategy = strategy;
  }

  @Override
  public Connection getConnection() throws SQLException {
    // The recorded time includes waiting for the master.
    Instant recordingStartTime = Instant.now();
    // A timeout here is thrown before the try, so it is not passed to the recorder.
    DataSource ds = waitForMaster();
    Connection connection;
    try {
      connection = ds.getConnection();
      // success
      m_connectionWaitTimeRecorderFn.accept(true, Duration.between(recordingStartTime, Instant.now()));
    } catch (Exception ex) {
      // failed
      m_connectionWaitTimeRecorderFn.accept(false, Duration.between(recordingStartTime, Instant.now()));
      throw ex;
    }
    // Client info is set on the raw connection, before wrapping, so every returned connection
    // carries ApplicationName and ClientHostName.
    connection.setClientInfo(m_clientInfoProperties);
    return m_monitoredConnectionFactory.build(connection);
  }

  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    // The recorded time includes waiting for the master.
    Instant recordingStartTime = Instant.now();
    DataSource ds = waitForMaster();
    Connection connection;
    try {
      connection = ds.getConnection(username, password);
      // success
      m_connectionWaitTimeRecorderFn.accept(true, Duration.between(recordingStartTime, Instant.now()));
    } catch (Exception ex) {
      // failed
      m_connectionWaitTimeRecorderFn.accept(false, Duration.between(recordingStartTime, Instant.now()));
      throw ex;
    }
    connection.setClientInfo(m_clientInfoProperties);
    return m_monitoredConnectionFactory.build(connection);
  }

  /**
   * Starts selecting the targets, with the factory invoked when needed.
   */
  @PostConstruct
  public void init() {
    // The master is cleared before the selector starts, so callers block in waitForMaster until
    // the first setTarget succeeds. The consumer must be registered before start so the first
    // election reaches this object.
    setMasterHolder(null);
    m_leaderSelector.setConsumer(this);
    m_leaderSelector.start();
  }

  /**
   * Closes the one data source. No additional data sources will be created.
   */
  @PreDestroy
  public void close() {
    // Stop the selector first so no setTarget can create a new data source after the holder is
    // cleared.
    m_leaderSelector.stop();
    // Clear before destroying so waiters never receive a data source that is being closed.
    Holder entry = setMasterHolder(null);
    if (entry != null) {
      destroy(entry);
    }
  }

  /**
   * Sets the instance and data source, atomically.
   * If the new holder is not null, triggers the condition that waitForMaster() is awaiting.
   *
   * @param masterHolder the new instance and data source
   * @return the previous holder
   */
  Holder setMasterHolder(Holder masterHolder) {
    m_masterLock.lock();
    try {
      Holder oldValue = m_master.getAndSet(masterHolder);
      // Clearing does not signal; waiters keep blocking until a new holder arrives or their
      // deadline passes.
      if (masterHolder != null) {
        triggerAvailableCondition();
      }
      return oldValue;
    } finally {
      m_masterLock.unlock();
    }
  }

  /**
   * Triggers the condition.
   */
  @VisibleForTesting
  void triggerAvailableCondition() {
    // Since this method will be used in test case, we will allow lock logic
    // if the lock is acquired by the same thread.
    m_masterLock.lock();
    try {
      m_masterAvailableCondition.signalAll();
    } finally {
      m_masterLock.unlock();
    }
  }

  /**
   * Wait for the master/original repository to be active.
   *
   * @return the active master/original repository
   * @throws SQLTimeoutException: if there's no master active yet, within timeout period.
   */
  DataSource waitForMaster() throws SQLTimeoutException {
    Holder holder;
    m_masterLock.lock();
    try {
      holder = m_master.get();
      if (holder == null) {
        // Called only when no master is set yet, before blocking.
        m_waitingOnMasterCallback.accept((long) m_waitForMasterMax);
        // The deadline is fixed once, so spurious or early wakeups do not extend the total wait,
        // e.g. 5000 ms by default.
        final Date deadLine = new Date(System.currentTimeMillis() + m_waitForMasterMax);
        boolean stillWaiting = true;
        // Re-read after every wakeup: the holder may have been cleared again after the signal, and
        // awaitUntil returns false once the deadline has passed.
        while ((holder = m_master.get()) == null && stillWaiting) {
          stillWaiting = m_masterAvailableCondition.awaitUntil(deadLine);
          LOGGER.debug("Woke up while waiting for master repository; timed out {}", !stillWaiting);
        }
      }
    } catch (InterruptedException e) {
      // getConnection may only throw SQLException, so the interrupt is wrapped unchecked.
      throw new RuntimeException(e);
    } finally {
      m_masterLock.unlock();
    }

    // Reached with null only when the deadline passed; with a wait of 0 this happens immediately
    // when no master is set.
    if (holder == null) {
      throw new SQLTimeoutException("master db instance not determined in time");
    }
    return holder.m_dataSource;
  }

  private void setupWaitTimeTracker() {
    if (m_connTracker != null) {
      // The tracker's function replaces the no-op recorder each time a new master data source is
      // installed.
      m_connectionWaitTimeRecorderFn = m_connTracker.getConnectionWaitTimeTrackerFn();
    } else {
      m_connectionWaitTimeRecorderFn =
          (success, duration) -> {
          };
    }
  }

  @Override
  public Future<ServiceInstanceInfo> setTarget(final ServiceInstanceInfo newMaster) {
    m_masterLock.lock();
    try {
      // The lock is reentrant, so setTargetImplementation can take it again when the strategy runs
      // it on this thread.
      return m_assignMasterStrategy.assignMaster(newMaster, this::setTargetImplementation);
    } finally {
      m_masterLock.unlock();
    }
  }

  /**
   * Sets the target from leader election.
   *
   * @param newMaster the new master
   * @return the new master
   * @throws Exception throws exceptions when it fails to setup.
   */
  @VisibleForTesting
  ServiceInstanceInfo setTargetImplementation(final ServiceInstanceInfo newMaster) throws Exception {
    // only unlock if the lock was actually acquired here
    boolean locked = false;
    try {
      // Interruptible so a retry can be cancelled while it waits for the lock; the flag ensures
      // unlock runs only if the lock was taken.
      m_masterLock.lockInterruptibly();
      locked = true;
      final Holder oldMasterHolder = m_master.get();
      final ServiceInstanceInfo oldMaster = oldMasterHolder == null ? null : oldMasterHolder.m_instance;
      // Same target, including null to null, is a no-op that keeps the existing data source.
      if (Objects.equals(oldMaster, newMaster)) {
        return newMaster;
      }
      LOGGER.info("master changed from {} to {}", oldMaster, newMaster);
      if (oldMasterHolder != null) {
        // Cleared before destroy so concurrent getConnection calls wait for the new master rather
        // than get the closing one.
        setMasterHolder(null);
        destroy(oldMasterHolder);
      }
      if (newMaster != null) {
        // Throws if creation fails; the master stays null and the exception goes back to the retry
        // strategy.
        CloseableDataSource dataSource = create(newMaster);
        if (dataSource != null) {
          //Reset the ConnectionWaitTimeTrackerFn for new master datasource.
          setupWaitTimeTracker();
          // Setting the holder wakes every thread blocked in waitForMaster.
          setMasterHolder(new Holder(newMaster, dataSource));
        }
      }
    } catch (InterruptedException e) {
      LOGGER.warn("retryableSetTarget() was interrupted trying to get the lock to set up {}",
          newMaster, e);
      throw e;
    } finally {
      if (locked) {
        m_masterLock.unlock();
      }
    }
    // With a null newMaster the old source is destroyed and none replaces it, so callers time out
    // until a new target is set.
    return newMaster;
  }

  /**
   * Creates a data source for the target service instance.
   *
   * @param instance the target service instance
   * @return the new data source
   * @throws Exception the exception
   */
  private CloseableDataSource create(final ServiceInstanceInfo instance) throws Exception {
    LOGGER.info("create datasource for {}", instance);
    try {
      final CloseableDataSource dataSource = m_callback.createDataSource(instance, m_dataSourceOptions);
      if (dataSource != null) {
        return dataSource;
      } else {
        // A null from the callback is turned into an exception so the retry strategy treats it
        // like any other failure.
        throw new IllegalStateException("factory did not return a datasource");
      }
    } catch (Exception e) {
      LOGGER.warn("failed to create {}", instance, e);
      throw e;
    }
  }

  /**
   * Destroy the given data source corresponding with the given service instance.
   *
   * @param entry the data source
   */
  private void destroy(Holder entry) {
    LOGGER.info("destroy datasource for {}", entry.m_instance);
    try {
      // Errors are only logged so close and master switches always continue.
      m_callback.destroyDataSource(entry.m_instance, entry.m_dataSource);
    } catch (Exception e) {
      LOGGER.warn("failed to destroy {}", entry.m_instance, e);
    }
  }

  /**
   * Sets the max wait time for an master repository. Default wait is SET_TARGET_RETRY_DELAY_MS
   *
   * @param waitForMasterMax max wait time for an master repository in ms.
   */
  public void setWaitForMasterMax(int waitForMasterMax) {
    // Zero is allowed and makes waitForMaster fail at once when no master is set.
    Preconditions.checkArgument(waitForMasterMax >= 0, "waitForMasterMax < 0");
    this.m_waitForMasterMax = waitForMasterMax;
  }

  /**
   * get local hostname; if exception is thrown, return "localhost" as hostname.
   */
  private String getLocalHostName() {
    try {
      // Falls back to "localhost" so construction never fails on host lookup.
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException ex) {
      LOGGER.error("Failed to get localhostname, use default \"localhost\"");
      return "localhost";
    }
  }

}
