/*
 * Shuts down the process-wide TempFileProvider instance when the Spring context destroys this
 * component. Its @PreDestroy callback is the only code here.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.common.TempFileProvider;

import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TempFileProviderLifecycleManager {

    private static final Logger logger = LoggerFactory.getLogger(TempFileProviderLifecycleManager.class);

    @PreDestroy
    public void shutdown() {
        // Use Spring's @PreDestroy to explicitly manage the TempFileProvider lifecycle.
        logger.info("Shutting down TempFileProvider via Spring @PreDestroy");
        TempFileProvider instance = TempFileProvider.getInstance();
        // A missing instance is only logged as a warning, so this callback does not throw when no
        // provider was ever created.
        if (instance != null) {
            instance.shutdown();
        } else {
            logger.warn("TempFileProvider instance was null during shutdown");
        }
    }
}
