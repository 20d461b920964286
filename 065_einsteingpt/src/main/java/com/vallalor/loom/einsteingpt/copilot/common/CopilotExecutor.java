package com.vallalor.loom.einsteingpt.copilot.common;

import com.vallalor.loom.common.security.SecurityContextThreadPoolExecutor;
import com.vallalor.loom.common.telemetry.LtStringConverter;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.elverel.endeavour.client.ExecutorServiceWithContext;

import jakarta.annotation.PreDestroy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/** A component for the Copilot services to spawn threads to complete long operations. */
@Component
@Lazy
public class CopilotExecutor {
  private static final Logger LOGGER = LoggerFactory.getLogger(CopilotExecutor.class);

  // A threadpool executor with captured security context. This allows the threads started by this
  // service
  // to maintain the same access control context.
  private final ExecutorServiceWithContext pipelineThreadPoolExecutor;

  @Autowired
  public CopilotExecutor(CopilotProperties copilotProperties) {
    // Core size, max size and queue capacity come from CopilotProperties. Threads above the core
    // size are kept for one minute when idle. The pool name is the simple class name converted to
    // snake case.
    pipelineThreadPoolExecutor =
        new ExecutorServiceWithContext(
            new SecurityContextThreadPoolExecutor(
                copilotProperties.getThreadPoolSize(),
                copilotProperties.getMaxPoolSize(),
                1L,
                TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(copilotProperties.getMaxQueueSize())),
            LtStringConverter.CamelCaseToSnakeCase(CopilotExecutor.class.getSimpleName()));
  }

  /**
   * Supplies a completable future to run in the Copilot thread pool.
   *
   * @param supplier a supplier for the completable future
   */
  public <T> CompletableFuture<T> supplyAsync(Supplier<T> supplier) {
    // An exception thrown by the supplier completes the returned future exceptionally instead of
    // propagating to the caller.
    return CompletableFuture.supplyAsync(supplier, pipelineThreadPoolExecutor);
  }

  public CompletableFuture<Void> runAsync(Runnable runnable) {
    return CompletableFuture.runAsync(runnable, pipelineThreadPoolExecutor);
  }

  @PreDestroy
  public void shutdown() {
    LOGGER.info("Shutting down CopilotExecutor");
    pipelineThreadPoolExecutor.shutdown();
    LOGGER.info("Successfully shut down CopilotExecutor");
  }
}
