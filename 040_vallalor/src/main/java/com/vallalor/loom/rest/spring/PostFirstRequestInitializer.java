package com.vallalor.loom.rest.spring;

import com.vallalor.loom.common.FlowEditSession;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Runs once per process, when the first flow edit session is ready (after the first request that
 * opened one); later sessions pass through.
 */
@Component
public class PostFirstRequestInitializer {
  private static final Logger LOGGER = LoggerFactory.getLogger(PostFirstRequestInitializer.class);

  private final AtomicBoolean initialized = new AtomicBoolean(false);

  public void initializeIfNeeded(FlowEditSession flowEditSession) {
    if (flowEditSession == null || !initialized.compareAndSet(false, true)) {
      return;
    }
    LOGGER.info("First flow edit session {} is ready", flowEditSession.getSessionId());
  }
}
