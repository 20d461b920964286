/*
 * Starts and stops the native Minerva client as a Spring bean. After construction, init runs
 * initMinervaClient. That method records a start timing, points the repository at the configured
 * directory, picks the transient database mode and checks the encryption files. It then connects
 * the shared client with retries and installs a MinervaClientApi as the native API before
 * recording a ready timing. At shutdown the client is stopped, the native environment is reset and
 * the local database path is deleted with retries, followed by an optional session header store
 * cleanup.
 */
package com.vallalor.loom.rest.spring.minerva;

import com.google.common.base.Strings;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.connection.HyperConnection;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.LoomNativeEnvironment;
import com.vallalor.loom.rest.spring.StartupTimings;
import com.vallalor.loom.rest.spring.StartupTimingsCollection;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component
@DependsOn("tempFileProviderLifecycleManager")
public final class MinervaLifecycle {
    private static final Logger log = LoggerFactory.getLogger(MinervaLifecycle.class);
    private static final String FLOWEDITOR_PROCESS_TYPE_STR = "floweditor";
    /**
     * Ten attempts with 30 s between them: a persistent failure waits nine times, 270000 ms in
     * all, before the last error is thrown.
     */
    private static final int MAX_RETRIES = 10;
    private static final long RETRY_DELAY_MS = 30000;
    private final PrepAppContext appContext;
    private final MinervaConfig minervaConfig;
    private final MinervaStartupParams minervaStartupParams;

    public MinervaLifecycle(
            final PrepAppContext appContext,
            final MinervaConfig minervaConfig,
            final MinervaStartupParams minervaStartupParams) {
        this.appContext = appContext;
        this.minervaConfig = minervaConfig;
        this.minervaStartupParams = minervaStartupParams;
    }

    @PostConstruct
    public void init() {
        // Any failure, checked or not, is rethrown unchecked so Spring aborts context startup
        // instead of running without a native client.
        try {
            initMinervaClient(this.appContext);
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize Minerva", e);
        }
    }

    /**
     * Calls init on the shared client instance until it succeeds, and the returned client is that
     * same singleton. Waiting goes through sleepForRetry, so an InterruptedException from the
     * sleep leaves the loop at once.
     */
    protected MinervaClient connectMinervaClient() throws InterruptedException, ExecutionException {
        final MinervaClient minervaClient = MinervaClient.getInstance();
        int attempts = 0;
        while (attempts < MAX_RETRIES) {
            try {
                minervaClient.init(this.minervaStartupParams);
                log.info("Created a connection for minerva api");
                return minervaClient;
            } catch (Exception e) {
                attempts++;
                log.error("Failed to initialize Minerva client. Attempt " + attempts + " of 10", e);
                // On the tenth failure the last cause is wrapped in ExecutionException instead of
                // sleeping again.
                if (attempts >= MAX_RETRIES) {
                     throw new ExecutionException("Failed to initialize Minerva client after 10 attempts", e);
                }
                log.info("Next Attempt in 30000 milliseconds.");
                sleepForRetry(RETRY_DELAY_MS);
            }
        }
        // Reached only if the loop body never runs, which needs MAX_RETRIES of zero or less.
        log.info("Created a connection for minerva api");
        return minervaClient;
    }

    private MinervaClient initMinervaClient(final PrepAppContext appContext) throws InterruptedException, ExecutionException {
        StartupTimingsCollection.getInstance().addTiming(StartupTimings.nativeApiStarting);

        MaestroRepository.setLocation(this.minervaConfig.getRepositoryDir());
        // Transient mode is chosen only for a SaaS deployment whose process type is floweditor,
        // and every other combination uses the persistent mode.
        final boolean useTransient = this.minervaConfig.isSaas() && isFlowEditor();
        HyperConnection.useTransient(useTransient);
        log.info("Using hyper database {}. IsTransient {}", LoomNativeEnvironment.getLocalDatabasePath(), useTransient);

       // With encryption on, an empty or unset certificate or keystore setting leaves key
       // generation to the native side. When both are given, both files must exist (the keystore
       // is checked first), and a missing one fails startup before any connection attempt.
       if (!minervaConfig.isTabMinervaDisableEncryption()) {
            if (Strings.isNullOrEmpty(minervaConfig.getNativeRootCertificate())
                    || Strings.isNullOrEmpty(minervaConfig.getNativeKeyStore())) {
                log.info("Expecting tabminerva to generate keystore.");
            } else {
                final java.nio.file.Path trustStoreFilePath = Paths.get(minervaConfig.getNativeKeyStore());
                if (!Files.exists(trustStoreFilePath)) {
                    throw new RuntimeException("Trust store " + minervaConfig.getNativeKeyStore() + " could not be found.");
                }

                final java.nio.file.Path serverCertificate = Paths.get(minervaConfig.getNativeRootCertificate());
                if (!Files.exists(serverCertificate)) {
                    throw new RuntimeException("Root certificate " + minervaConfig.getNativeRootCertificate() + " could not be found.");
                }
            }
        } else {
            log.info("Encryption between JVM and tabminerva is disabled.");
        }

        final MinervaClient minervaClient = this.connectMinervaClient();
        log.debug("Minerva client is initialized.");
        // The native API singleton is set only after the client connects, so a failed connection
        // never reaches this call.
        NativeApiSingleton.setInstance(new MinervaClientApi());

        StartupTimingsCollection.getInstance().addTiming(StartupTimings.nativeApiReady);
        return minervaClient;
    }

    @PreDestroy
    public void shutdownMinerva() {
        // Database cleanup runs only when this process was configured to start the native Minerva
        // side; the session-store cleanup below does not depend on it.
        if (this.minervaConfig.isStartTabMinerva()) {

            // The path is read before the client shutdown and reset(), so the delete below targets
            // the value in use while the client ran.
            String hyperDatabaseDir = LoomNativeEnvironment.getLocalDatabasePath();

            // Shutdown failures, Errors included, are only logged so the delete still runs.
            try {
                MinervaClient.getInstance().shutdown();
            } catch (Throwable e) {
                log.warn("Error shutting down Minerva client", e);
            }
            LoomNativeEnvironment.reset();

            // Retry deleting the database file a few times in case it is still locked.

            int retriesRemaining = 20;
            boolean deleted = false;
            IOException persistentException = null;

            // Up to 20 tries, 500 ms apart: a path that stays locked is given about 10 s (20
            // sleeps, one after the last failure) before the loop ends. A null path exits on the
            // first pass with deleted still false.
            while (retriesRemaining > 0) {
                retriesRemaining--;
                try {
                    if (hyperDatabaseDir != null) {
                        Files.deleteIfExists(Paths.get(hyperDatabaseDir));
                        deleted = true;
                    }
                    break;
                } catch (IOException ex) {
                    log.warn(String.format("Error when trying to delete temp database file. Retries Remaining: %d", retriesRemaining), ex);
                    persistentException = ex;
                    try {
                        sleepForRetry(500);
                    } catch (InterruptedException ex1) {
                        // Restore the interrupted state before giving up.
                        Thread.currentThread().interrupt();
                        // Breaking here leaves deleted false, so the error log below still reports
                        // the failure.
                        log.warn("Caught interrupted exception waiting to delete database file.", ex1);
                        break;
                    }
                }
            }

            // Also reached for a null path, which is logged with cause unknown because no
            // exception was recorded.
            if (!deleted) {
                log.error("Failed to delete database file {}: {}", hyperDatabaseDir, (persistentException == null) ? "unknown" : persistentException.toString());
                if (persistentException != null) {
                    log.error("Exception:", persistentException);
                }
            }
        }

        // Both the global feature flag and the config switch must be on. Unlike the other shutdown
        // failures, an error here is rethrown after logging and propagates out of the shutdown
        // hook.
        if (FeatureFlags.isFeatureFlagEnabled("Minerva_UseHeaderBasedSessionAffinity") && minervaConfig.isMinervaUseHeaderBasedSessionAffinity()) {
            try {
                log.info("Cleaning up session header store during shutdown");
                MinervaClient.getInstance().cleanupSessionHeaderStore();
                log.info("Session header store cleaned up successfully");
            } catch (Throwable e) {
                log.error("Error cleaning up session header store during shutdown", e);
                throw e;
            }
        }
    }

    public boolean isFlowEditor() {
        // Comparison ignores case, so FlowEditor or FLOWEDITOR also match.
        return this.minervaConfig.getProcessType().equalsIgnoreCase(FLOWEDITOR_PROCESS_TYPE_STR);
    }

    public boolean isFlowOrchestrator() {
        return this.minervaConfig.isRegisterFlowOrchestrationBeans();
    }

    /**
     * True when either role applies.
     */
    public boolean isServer() {
        return this.isFlowOrchestrator() || this.isFlowEditor();
    }

    /**
     * The single place where both retry loops block; an interruption propagates to the caller.
     */
    protected void sleepForRetry(long milliseconds) throws InterruptedException {
        Thread.sleep(milliseconds);
    }
}
