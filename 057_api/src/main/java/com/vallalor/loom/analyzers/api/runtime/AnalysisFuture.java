package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.analyzers.api.Analyzer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An result of a single analysis type. Can block to indicate completion.
 * The result has both the total number of records seen in the query
 * and the {@link Analyzer} updated by the dependent analysis tasks.
 */
public class AnalysisFuture implements Future<AnalysisFutureResult> {
  /**
   * A {@link Future} representing the remote async computation of the query
   */
  private Future<Long> queryFuture;

  /**
   * A set of {@link AnalysisTask} which represent the local async computation of a query
   */
  private final ConcurrentLinkedQueue<Future<Analyzer>> dependentTasks;

  /**
   * Represents whether a submission has been cancelled or not.
   */
  private final AtomicBoolean canceled = new AtomicBoolean(false);

  /**
   * Generates tasks of the given type for a specific analyzer
   */
  private final AnalyzerTaskCreator analyzerTaskCreator;

  public AnalysisFuture(AnalyzerTaskCreator analyzerTaskCreator) {
    this.analyzerTaskCreator = analyzerTaskCreator;
    this.dependentTasks = new ConcurrentLinkedQueue<>();
  }

  /**
   * Must be called at most once, and the assert checks this only when assertions are enabled.
   * Returns this for chaining.
   */
  public AnalysisFuture setQueryFuture(Future<Long> queryFuture) {
    assert this.queryFuture == null;
    this.queryFuture = queryFuture;
    return this;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // Only the first call wins the flag and forwards cancellation. Later calls return false and do
    // nothing.
    boolean isCancelling = canceled.compareAndSet(false, true);
    if (isCancelling && queryFuture != null) {
      queryFuture.cancel(mayInterruptIfRunning);
      for (Future dependentTask : dependentTasks) {
        dependentTask.cancel(mayInterruptIfRunning);
      }
    }
    return isCancelling;
  }

  @Override
  public boolean isCancelled() {
    return canceled.get();
  }

  @Override
  public boolean isDone() {
    // Done only when a query future is set and both it and every dependent task are done.
    boolean done = queryFuture != null ? queryFuture.isDone() : false;
    for (Future dependentTask : dependentTasks) {
      if (!done) {
        break;
      }
      done = dependentTask.isDone();
    }
    return done;
  }

  @Override
  public AnalysisFutureResult get() throws InterruptedException, ExecutionException {
    try {
      // Waits effectively without limit, so a timeout here is treated as an unchecked error.
      return get(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    } catch (TimeoutException e) {
      throw new RuntimeException("Get without a timeout should NEVER timeout");
    }
  }

  /**
   * Keep track of the total number of records, and the updated analyzer of all the analysis tasks depending on this future
   * @return the number of records and the updated analyzer, or times out
   * @throws InterruptedException
   * @throws ExecutionException
   * @throws TimeoutException
   */
  @Override
  public AnalysisFutureResult get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    long startTime = System.currentTimeMillis();
    long millisToWait = unit.toMillis(timeout);
    // The whole budget goes to the query first. With no query future, the count is 0 and nothing
    // waits.
    Long numResults = queryFuture != null ?
        queryFuture.get(millisToWait, TimeUnit.MILLISECONDS).longValue() : 0L;
    Analyzer analyzer = analyzerTaskCreator.getAnalyzer();

    // Update the local state
    boolean didRun = false;
    for (Future<Analyzer> dependentTask : dependentTasks) {
      // Elapsed time includes the query wait. With 1000 ms and a 300 ms query, the first task gets
      // at most 700 ms.
      long timeWaited = System.currentTimeMillis() - startTime;
      if (timeWaited >= millisToWait) {
        throw new TimeoutException("Timed out waiting for Analysis Future");
      }

      // The result keeps the analyzer from the last task in queue order. With no tasks, it is the
      // creator's analyzer.
      analyzer = dependentTask.get(millisToWait - timeWaited, TimeUnit.MILLISECONDS);
      didRun = true;
    }

    return new AnalysisFutureResult(numResults, analyzer, didRun);
  }

  public void addTask(Future<Analyzer> task) {
    dependentTasks.add(task);
  }

}
