/*
 * Starts and stops a gRPC client and one background thread that drains the batch queue, following
 * a feature flag. init acts only for a hosted deployment with pgsql.resourcegovernance.enabled
 * set: it gives the queue a supplier that reads the current stub, subscribes to flag changes and
 * applies the repository's initial setting. Every enable or disable passes through onChanged under
 * a single lock, which either builds the channel, stub and scheduler or tears them down and clears
 * the queue. cleanup disables everything when the bean is destroyed.
 */
package com.elverel.db.config;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.sass.healthkit.v1.HealthKitServiceGrpc;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.TableauGrpcClientOptions;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertyResolver;

/**
 * Manages the lifecycle of the SHK gRPC client channel and thread pool.
 * These should only exist when resource governance is enabled for this DC and the feature is enabled
 * for the service.
 */
public final class HealthKitClientLifecycleManager {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(HealthKitClientLifecycleManager.class);

    private final HealthKitBatchQueue m_healthKitBatchQueue;
    private final IAppConfig m_appConfig;
    private final IFeatureFlagService m_featureFlagService;
    private final IRepositoryConfigurationUtils m_repoConfigUtils;
    private final DataSourceOptions m_dataSourceOptions;
    private final Environment m_env;

    /**
     * Guards m_isEnabled, m_channel and m_scheduler, which are changed only by onChanged and the
     * methods it calls while holding this lock.
     */
    private final Object m_lock;
    private boolean m_isEnabled;

    private ManagedChannel m_channel;
    private ScheduledExecutorService m_scheduler;
    /**
     * Volatile because the queue's supplier reads it from the scheduler thread without taking the
     * lock; it is null while disabled.
     */
    private volatile HealthKitServiceGrpc.HealthKitServiceBlockingStub m_stub;

    public HealthKitClientLifecycleManager(HealthKitBatchQueue healthKitBatchQueue,
                                    IAppConfig appConfig,
                                    IFeatureFlagService featureFlagService,
                                    IRepositoryConfigurationUtils repoConfigUtils,
                                    DataSourceOptions dataSourceOptions,
                                    Environment env) {
        m_healthKitBatchQueue = healthKitBatchQueue;
        m_appConfig = appConfig;
        m_featureFlagService = featureFlagService;
        m_repoConfigUtils = repoConfigUtils;
        m_dataSourceOptions = dataSourceOptions;
        m_env = env;
        m_lock = new Object();
    }

    @PostConstruct
    public void init() {
        if (m_repoConfigUtils.isHosted() && m_appConfig.getProperty("pgsql.resourcegovernance.enabled", Boolean.class).orElse(false)) {
            SecretsConfigProvider.install(((PropertyResolver) m_env)::getProperty);

            // set up a stubSupplier for batches to dynamically use the newest instance
            m_healthKitBatchQueue.setStubSupplier(() -> m_stub);

            // set up listener for feature flag changes when pgsql.resourcegovernance.enabled is true
            m_featureFlagService.addListenerForServer(
                    "features.PgsqlResourceGovernance",
                    ImmutableMap.of("serviceIdentifier", m_dataSourceOptions.getApplicationName()),
                    (key, value) -> {
                        // the feature flag value is used as an override
                        if (value.isJsonNull()) {
                            // A null flag value is only logged, so the current enabled state is
                            // left as it is.
                            S_LOGGER.warn("Value for {} changed to null!", key);
                        } else {
                            // The flag value is applied directly, so whichever of the flag or the
                            // initial repository setting reaches onChanged last decides the state.
                            onChanged(value.getAsBoolean());
                        }
                    });

            // m_isEnabled starts false, so an initial false here returns at once without building
            // anything.
            onChanged(m_repoConfigUtils.isResourceGovernanceEnabled(m_dataSourceOptions.getApplicationName()));
        }
    }

    @PreDestroy
    public void cleanup() {
        // If the client was never enabled, onChanged sees false equal to m_isEnabled and returns
        // without touching the queue.
        onChanged(false);
    }

    private void onChanged(boolean enabled) {
        synchronized (m_lock) {
            // Repeated values are ignored, so a flag that reports true twice builds only one
            // channel and one scheduler.
            if (enabled == m_isEnabled) {
                return;
            }
            if (enabled) {
                S_LOGGER.info("initializing grpc channel and task scheduler");
                try {
                    initGrpcClient();
                    startScheduler();
                } catch (Exception e) {
                    // After a failed start, whatever was partly built is torn down and m_isEnabled
                    // stays false, so a later true value retries the whole setup.
                    S_LOGGER.error("failed to initialize scheduler/channel. forcing shutdown.", e);
                    shutdown();
                    return;
                }
            } else {
                S_LOGGER.info("shutting down grpc channel, task scheduler, and clearing queue");
                shutdown();

            }
            m_isEnabled = enabled;
        }
    }

    private void initGrpcClient() {
        TableauGrpcClientOptions.Builder clientOptionsBuilder = TableauGrpcClientOptions.builder();
        if (!m_repoConfigUtils.isSHKClientGrpcInterceptorEnabled()) {
            clientOptionsBuilder.disableTracing();
        }
        m_channel = TableauGrpc.newChannelBuilder(
                m_repoConfigUtils.getSHKClientGrpcEndpoint(),
                InsecureChannelCredentials.create(),
                clientOptionsBuilder.build())
                .build();
        // The stub is created only after its channel exists, so the supplier never hands out a
        // stub without a channel.
        m_stub = HealthKitServiceGrpc.newBlockingStub(m_channel);
    }

    private void startScheduler() {
        // A single daemon thread named shk-client runs the task, so batches are processed one at a
        // time and the thread does not keep the JVM alive.
        m_scheduler = Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryBuilder()
                        .setNameFormat("shk-client")
                        .setDaemon(true)
                        .build());
        // The first run starts at once, and each later run starts the configured delay after the
        // previous one ends. Exceptions are caught inside the task because one escaping would
        // cancel every later run.
        m_scheduler.scheduleWithFixedDelay(
                () -> {
                    try {
                        m_healthKitBatchQueue.process();
                    } catch (Exception e) {
                        S_LOGGER.warn("Error processing SHK batch queue", e);
                    }
                },
                0,
                m_repoConfigUtils.getSHKClientDelayMs(),
                TimeUnit.MILLISECONDS
        );
    }

    private void shutdown() {
        // The stub is cleared before anything closes, so the queue's supplier stops returning it
        // first.
        m_stub = null;
        if (m_scheduler != null) {
            try {
                m_scheduler.shutdown();
                // Each resource gets a graceful shutdown and then a forced one, each waiting up to
                // the configured timeout; with 500 ms, a stuck scheduler can hold the lock for up
                // to 1000 ms, and the channel for up to another 1000 ms.
                if (!m_scheduler.awaitTermination(m_repoConfigUtils.getSHKClientShutdownTimeout(), TimeUnit.MILLISECONDS)) {
                    m_scheduler.shutdownNow();
                    if (!m_scheduler.awaitTermination(m_repoConfigUtils.getSHKClientShutdownTimeout(), TimeUnit.MILLISECONDS)) {
                        S_LOGGER.warn("shk scheduler did not terminate");
                    }
                }
            } catch (InterruptedException e) {
                S_LOGGER.warn("Interrupted while waiting for scheduler termination", e);
            } finally {
                // The reference is dropped even after an interrupt, so the next enable creates a
                // new scheduler rather than reusing this one.
                m_scheduler = null;
            }
        }
        if (m_channel != null) {
            try {
                m_channel.shutdown();
                if (!m_channel.awaitTermination(m_repoConfigUtils.getSHKClientShutdownTimeout(), TimeUnit.MILLISECONDS)) {
                    m_channel.shutdownNow();
                    if (!m_channel.awaitTermination(m_repoConfigUtils.getSHKClientShutdownTimeout(), TimeUnit.MILLISECONDS)) {
                        S_LOGGER.warn("shk gRPC channel did not terminate");
                    }
                }
            } catch (InterruptedException e) {
                S_LOGGER.warn("Interrupted while waiting for gRPC channel termination", e);
            } finally {
                m_channel = null;
            }
        }
        // The queue is cleared on every shutdown, including the failed-start path.
        m_healthKitBatchQueue.clear();
    }
}
