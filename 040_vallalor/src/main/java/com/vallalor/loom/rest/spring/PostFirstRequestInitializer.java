/*
 * Double-checked initialization. A lock-free flag read skips the work once it is done, and a
 * synchronized block lets only one thread at a time try LoomCompiler's function setup through a
 * session. The flag is set from the compiler's own state after each attempt, so a failed or empty
 * attempt leaves room for another.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.LoomCompiler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Runs once per process, when the first flow edit session is ready (after the first request that
 * opened one): initializes the shared expression compiler with the data engine's functions through
 * that session. An attempt that leaves the compiler without functions (an unlicensed engine, an
 * error) lets the next session try again; once it has them, later sessions pass through.
 */
@Component
public class PostFirstRequestInitializer {
  private static final Logger LOGGER = LoggerFactory.getLogger(PostFirstRequestInitializer.class);

  /**
   * Becomes true only after LoomCompiler reports itself initialized. It stays false after a failed
   * attempt, so a later session retries.
   */
  private final AtomicBoolean initialized = new AtomicBoolean(false);

  public void initializeIfNeeded(FlowEditSession flowEditSession) {
    // A null session cannot drive the setup, so it is ignored and the flag is not touched.
    if (flowEditSession == null || initialized.get()) {
      return;
    }
    // Locking on this makes attempts run one at a time. The second check below stops a thread that
    // waited while another thread succeeded.
    synchronized (this) {
      if (initialized.get()) {
        return;
      }
      try {
        // Skips the call when the compiler was already initialized elsewhere, so the flag catches
        // up without the work being done again.
        if (!LoomCompiler.isInitialized()) {
          LoomCompiler.initializeExpressionCompilerWithHyperFunctions(flowEditSession);
        }
      } catch (RuntimeException e) {
        // Only RuntimeException is caught and logged with the session id. The flag update below
        // still runs after it.
        LOGGER.warn("Loom Compiler initialization with session {} failed; the next session tries again",
            flowEditSession.getSessionId(), e);
      }
      // Reads the compiler's state instead of assuming success. A call that returned normally but
      // left the compiler uninitialized still allows a retry.
      initialized.set(LoomCompiler.isInitialized());
    }
  }
}
