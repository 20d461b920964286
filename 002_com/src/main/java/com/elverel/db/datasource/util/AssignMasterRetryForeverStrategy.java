package com.elverel.db.datasource.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.FailsafeFuture;
import net.jodah.failsafe.RetryPolicy;
import net.jodah.failsafe.function.CheckedBiConsumer;
import net.jodah.failsafe.function.CheckedConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strategy for setting a particular instance as the master on the object on which the strategy is attached. We will
 * retry indefinitely if the assignment fails.
 * <p/>
 *
 * For safety, the serial executor should execute tasks serially. That is, we won't allow the
 * following:
 * <ul>
 * <li>Give task 1 for instance 1</li>
 * <li>Give task 2 for instance 2</li>
 * <li>Task 2 fails during assignment</li>
 * <li>This causes the executor to retry the Task 2 endlessly</li>
 * </ul>
 * <p/>
 *
 * If the master tries to set the same instance, we will give them the future associated with that instance, but the
 * new failure handling methods are ignored.
 * <p/>
 *
 * If the master attempts to change the instance being set prior to success, we will cancel the current future
 * and schedule the new future.
 * <p/>
 */
public class AssignMasterRetryForeverStrategy implements IAssignMasterRetryStrategy {
  private final Logger LOGGER = LoggerFactory.getLogger(AssignMasterRetryForeverStrategy.class);

  private int m_retryDelayMillis = 5000;
  private int m_maxRetryDelayMillies = 300_000;

  private final ThreadFactory m_threadFactory = new ThreadFactoryBuilder().setNameFormat(
      "pgsql-assign-master-thread-%d").build();
  /**
   * One thread runs every attempt and retry in submission order, which is the serial execution the
   * class description depends on.
   */
  private final ScheduledExecutorService m_executorForSetTarget = Executors.newSingleThreadScheduledExecutor(
      m_threadFactory);

  private CheckedBiConsumer<ServiceInstanceInfo, Throwable> m_failedAttemptListener = (i, t) -> LOGGER.warn(
      "failed to set master target {}, will retry",
      i, t);
  private CheckedBiConsumer<ServiceInstanceInfo, Throwable> m_onRetryListener = (i, t) -> LOGGER.warn(
      "setTarget retrying for target {}", i);
  private CheckedConsumer<ServiceInstanceInfo> m_onSuccessListener = i -> LOGGER.info("setTarget succeeded for instance {}", i);

  private MasterAssignmentAttemptData m_masterAssignmentAttemptData;
  private Future<ServiceInstanceInfo> m_clearTargetFuture;

  /**
   * Assigns the given instance as the new master of the worker instance and handles retries.
   *
   * @param newMaster ServiceInstanceInfo to set as Master instance
   * @return future of the assigned service instance info to be returned once async completes.
   */
  @Override
  public Future<ServiceInstanceInfo> assignMaster(ServiceInstanceInfo newMaster,
                                                  ThrowingFunction<ServiceInstanceInfo, ServiceInstanceInfo, Exception> assignmentFunction) {
    if (m_clearTargetFuture != null) {
      // A pending clear of the target is superseded by any later assignment.
      m_clearTargetFuture.cancel(false);
    }
    // Only a pending attempt is reused or cancelled. Once the previous future is done, by success
    // or cancellation, even the same instance starts a new attempt.
    if (m_masterAssignmentAttemptData != null &&
        !m_masterAssignmentAttemptData.isDone()) {
      // The existing future is returned, and this call's assignmentFunction is not used.
      if (m_masterAssignmentAttemptData.sameService(newMaster)) {
        return m_masterAssignmentAttemptData.m_future;
      } else {
        // cancel(false) does not interrupt an attempt already running; it only stops further
        // retries.
        m_masterAssignmentAttemptData.cancel();
      }
    }

    // The policy is built per call, so delay setters only affect later assignments. Delays start
    // at 5000 ms and grow by 1.1x: 5000, 5500, 6050, and so on. They hit the 300000 ms cap at
    // about the 43rd retry. Jitter of .25 spreads each delay by up to 25% either way, so the first
    // is 3750 to 6250 ms. A max of -1 means unlimited retries.
    RetryPolicy retryPolicy = new RetryPolicy()
        .withBackoff(m_retryDelayMillis, m_maxRetryDelayMillies, TimeUnit.MILLISECONDS, 1.1)
        .withJitter(.25)
        .withMaxRetries(-1);

    FailsafeFuture<ServiceInstanceInfo> future =
        Failsafe.with(retryPolicy)
                .with(m_executorForSetTarget)
                //Specify the operations that are done between actual attempts:
                .onFailedAttempt((v, t) -> m_failedAttemptListener.accept(newMaster, t))
                .onRetry((v, t) -> m_onRetryListener.accept(newMaster, t))
                //On success:
                .onSuccess(m_onSuccessListener)
                //The assignment itself.
                .get(() -> assignmentFunction.apply(newMaster));

    // A null newMaster (clearing the target) is assigned like any other, but is not kept as a
    // pending attempt to reuse; its future is kept only so that a later assignment cancels it.
    m_masterAssignmentAttemptData = newMaster == null ? null : new MasterAssignmentAttemptData(newMaster, future);
    m_clearTargetFuture = newMaster == null ? future : null;

    return future;
  }

  /**
   * Used to shut down the thread executor.
   */
  @VisibleForTesting
  void shutdown() {
    m_executorForSetTarget.shutdown();
  }

  @VisibleForTesting
  MasterAssignmentAttemptData getTargetExecutionData() {
    return m_masterAssignmentAttemptData;
  }

  /**
   * @param val is delay specified in milliseconds
   * @return current instance
   */
  public AssignMasterRetryForeverStrategy withDelayMillis(int val) {
    m_retryDelayMillis = val;
    return this;
  }

  /**
   * @param val is max delayIn milliseconds
   * @return current instance
   */
  public AssignMasterRetryForeverStrategy withMaxDelayMillis(int val) {
    m_maxRetryDelayMillies = val;
    return this;
  }

  /**
   * Wires a failed attempt listener for logging
   *
   * @param listener is the listener to attach
   * @return current instance
   */
  public AssignMasterRetryForeverStrategy withFailedAttemptListener(CheckedBiConsumer<ServiceInstanceInfo, Throwable> listener) {
    m_failedAttemptListener = listener;
    return this;
  }

  /**
   * Wires a retry listener for logging purposes.
   *
   * @param listener is the listener to attach
   * @return current instance
   */
  public AssignMasterRetryForeverStrategy withOnRetryListener(CheckedBiConsumer<ServiceInstanceInfo, Throwable> listener) {
    m_onRetryListener = listener;
    return this;
  }

  /**
   * Wires a success listener for logging purposes.
   *
   * @param listener is the listener to attach
   * @return current instance
   */
  public AssignMasterRetryForeverStrategy withSuccessListener(CheckedConsumer<ServiceInstanceInfo> listener) {
    m_onSuccessListener = listener;
    return this;
  }

  /**
   * Wrapper class for the inputs of a master assignment attempt: the target instance and its future.
   */
  static class MasterAssignmentAttemptData {
    private final ServiceInstanceInfo m_serviceInstanceInfo;
    private final Future<ServiceInstanceInfo> m_future;

    public MasterAssignmentAttemptData(ServiceInstanceInfo serviceInstanceInfo,
                                Future<ServiceInstanceInfo> future) {
      Preconditions.checkNotNull(serviceInstanceInfo, "ServiceInstanceInfo must not be null;");
      Preconditions.checkNotNull(future, "Future must not be null");
      m_serviceInstanceInfo = serviceInstanceInfo;
      m_future = future;
    }

    public boolean sameService(ServiceInstanceInfo other) {
      return Objects.equals(m_serviceInstanceInfo, other);
    }

    public boolean cancel() {
      return m_future != null && m_future.cancel(false);
    }

    public boolean isDone() {
      return m_future != null && m_future.isDone();
    }
  }
}
