package com.elverel.db.datasource.db;

import com.vallalor.featureflag.IFeatureFlagService;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * A wrapper for RoutingDataSource, allowing it to be reconfigured if the
 * underlying service changes which DataSource to use
 */
public class ReconfigurableDataSource extends DelegatingDataSource {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(ReconfigurableDataSource.class);
    private boolean m_started;
    private DataSourceOptions m_dataSourceOptions;
    private IRepositoryConfigurationUtils m_repositoryConfigUtils;
    private IFeatureFlagService m_featureFlagService;
    private DataSourceFactory m_dataSourceFactory;

    public ReconfigurableDataSource(DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils, IFeatureFlagService featureFlagService, DataSourceFactory dataSourceFactory) {
        m_dataSourceOptions = dataSourceOptions;
        m_repositoryConfigUtils = repositoryConfigUtils;
        m_featureFlagService = featureFlagService;
        m_dataSourceFactory = dataSourceFactory;
        // Listeners are registered before the first datasource is created. m_started is still
        // false here, so no datasource built in the constructor is initialized until init().
        registerListeners();

        // Create the initial wrapped datasource so a target is set right away
        createWrappedDataSource();
    }

    @PostConstruct
    public synchronized void init() {
        // This is set before the wrapped datasource is initialized. Because
        // createWrappedDataSource shares this lock, any replacement made after this point
        // initializes its new datasource.
        m_started = true;
        RoutingDataSource wrappedDataSource = getWrappedDataSource();
        if (wrappedDataSource != null) {
            wrappedDataSource.init();
        } else {
            S_LOGGER.warn("We held no datasource during init()");
        }
    }

    /**
     * Call after you are done with the datasource
     */
    @PreDestroy
    public void close() {
        // After close, a later flag change still builds a new datasource but leaves it
        // uninitialized.
        m_started = false;

        RoutingDataSource wrappedDataSource = getWrappedDataSource();
        if (wrappedDataSource != null) {
            // Clear the target before closing the wrapped datasource
            super.setTargetDataSource(null);
            wrappedDataSource.close();
        } else {
            S_LOGGER.warn("We held no datasource during close()");
        }
    }


    /**
     * Gets the RoutingDataSource stored inside the ReconfigurableDataSource
     */
    private RoutingDataSource getWrappedDataSource() {
        // The target is only ever set to a RoutingDataSource or null through
        // super.setTargetDataSource, so this cast holds.
        return (RoutingDataSource) getTargetDataSource();
    }

    /**
     * We override this method to make the wrapped RoutingDataSource not settable once constructed. The wrapped datasource may
     * only be replaced through createWrappedDataSource
     */
    @Override
    public void setTargetDataSource(DataSource targetDataSource) {
        // The wrapped datasource can only be replaced through createWrappedDataSource, which
        // closes the old one and inits the new one when started.
        throw new UnsupportedOperationException("The target datasource may not be directly set");
    }

    /**
     * Creates a new wrapped datasource from the current options and closes the previous one.
     */
    private synchronized void createWrappedDataSource() {
        // The flag value is not passed in. Every rebuild uses the same m_dataSourceOptions, so any
        // difference comes from what the factory reads at creation time.
        RoutingDataSource newDatasource = m_dataSourceFactory.createDataSource(m_dataSourceOptions);
        RoutingDataSource oldDataSource = getWrappedDataSource();
        // The new target is installed before the old one is closed, so callers never find a null
        // target during a swap.
        super.setTargetDataSource(newDatasource);
        if (oldDataSource == null) {
            S_LOGGER.info("Initializing first wrapped datasource {}", newDatasource);
        } else {
            S_LOGGER.info("Replacing previous wrapped datasource {} with {}", oldDataSource, newDatasource);
            oldDataSource.close();
        }

        // If we were not initialized we do not want to accidentally start the wrapped datasource
        if (m_started) {
            newDatasource.init();
        }
    }

    /**
     * Responsible for adding any fflag listeners
     */
    private void registerListeners() {
        if (m_dataSourceOptions.isLeastPrivilegeSupported()) {
            S_LOGGER.info("Service enabled least privilege support. Registering listener for least privilege feature flag.");
            registerListenerForPGLeastPrivilege();
        }
    }

    /**
     * Registers a listener to watch for least privilege postgres hot flag changes.
     */
    private void registerListenerForPGLeastPrivilege() {
        // The scope stays null when there is no data-driven repository user or its database user
        // name is blank. serviceIdentifier is only added alongside dbUserName.
        Map<String, Object> scope = null;
        if (m_dataSourceOptions.getDataDrivenRepoUser() != null) {
            String leastPrivilegeUserName = m_repositoryConfigUtils.getDbUserName(m_dataSourceOptions.getDataDrivenRepoUser());
            if (StringUtils.isNotBlank(leastPrivilegeUserName)) {
                scope = new HashMap<>();
                scope.put("dbUserName", leastPrivilegeUserName);
                if (StringUtils.isNotBlank(m_dataSourceOptions.getApplicationName())) {
                    scope.put("serviceIdentifier", m_dataSourceOptions.getApplicationName());
                }
            }
        }
        m_featureFlagService.addListenerForServer("features.PGLeastPrivilegeEnablement",
                scope,
                (key, value) -> {
                    // A JSON null value is only logged, and the current datasource is kept.
                    if (value.isJsonNull()) {
                        S_LOGGER.warn("Value for {} changed to null! ", key);
                    } else {
                        pgLeastPrivilegeFlagChanged(value.getAsBoolean());
                    }
                });
    }

    /**
     * Callback for when the Pg Least Privilege flag is changed.
     */
    private synchronized void pgLeastPrivilegeFlagChanged(boolean newValue) {
        S_LOGGER.info("{} flag changed to {}", "features.PGLeastPrivilegeEnablement", newValue);

        // Recreate the wrapped datasource only for services that support least privilege
        if (!m_dataSourceOptions.isLeastPrivilegeSupported()) {
            S_LOGGER.info("PgLeastPrivilegeEnablement flag toggled but no state change needed as the service did not onboard to least privilege yet");
            return;
        }
        createWrappedDataSource();
    }
}
