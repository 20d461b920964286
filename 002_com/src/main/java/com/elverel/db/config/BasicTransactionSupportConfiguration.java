/*
 * Supplies the primary transaction manager when basic transaction support is selected. A JDBC
 * DataSourceTransactionManager over the workgroup data source is built first and handed to a
 * TransactionManagerWrapper, together with a new actor-context aggregator, the repository
 * settings, the data source options and the batch queue.
 */
package com.elverel.db.config;

import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.db.resourcegovernance.tx.TransactionManagerWrapper;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

public class BasicTransactionSupportConfiguration extends  AbstractTransactionSupportConfiguration {
	private static final Logger S_LOGGER = LoggerFactory.getLogger(BasicTransactionSupportConfiguration.class);

	public BasicTransactionSupportConfiguration() {
		S_LOGGER.info("Creating BasicTransactionSupportConfiguration");
	}

	/**
	 * Marked primary and named transactionManager, so it wins where several
	 * PlatformTransactionManager beans exist; DependsOn makes Spring create the
	 * txManagementInitialized bean before this one.
	 */
	@Primary
	@Bean(name = "transactionManager")
	@DependsOn("txManagementInitialized")
	public PlatformTransactionManager transactionManager(@Qualifier("workgroupDataSource") DataSource datasource, IRepositoryConfigurationUtils  repoConfigUtils, DataSourceOptions dataSourceOptions, HealthKitBatchQueue healthKitBatchQueue) {
		DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(datasource);
		return new TransactionManagerWrapper(transactionManager,getTransactionActorDataTracker(),repoConfigUtils,dataSourceOptions,healthKitBatchQueue);
	}
}
