/*
 * Base for the transaction configurations, giving subclasses lazily resolved collaborators. An
 * IAppConfig bean is used when one is injected, and otherwise an adapter over the Spring
 * environment is created once and kept. The optional list of actor-context providers becomes an
 * empty list when none are injected, and each call to getTransactionActorDataTracker builds a new
 * aggregator over that same list.
 */
package com.elverel.db.config;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.datasource.util.AppConfigSpringEnvironmentAdapter;
import com.elverel.db.resourcegovernance.ITransactionActorContextProviderService;
import com.elverel.db.resourcegovernance.tx.ITransactionActorContextAggregator;
import com.elverel.db.resourcegovernance.tx.impl.TransactionActorContextAggregator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Class to hold shared code/info about transaction management
 */
public class AbstractTransactionSupportConfiguration {
	private final Logger s_logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ConfigurableApplicationContext m_appContext;

	/**
	 * Optional injection leaves these null when no bean exists; subclasses should read them
	 * through the getters below, which replace null on first use.
	 */
	@Autowired(required = false) private IAppConfig m_app;
	@Autowired(required = false) protected List<ITransactionActorContextProviderService> providers;

	/**
	 * IAppConfig resolver method.  If a bean exists, use it, otherwise create a new one.
	 */
	protected IAppConfig localAppConfig() {
		if (m_app == null) {
			s_logger.info("Creating AppConfigSpringEnvironmentAdapter for our IAppConfig");
			m_app = new AppConfigSpringEnvironmentAdapter(m_appContext.getEnvironment());
		}
		return m_app;
	}
	protected List<ITransactionActorContextProviderService> getTransactionActorContextProviderServiceList(){
		if (providers == null) {
			  providers = new ArrayList<>();
		}
		return providers;
	}
	protected ITransactionActorContextAggregator getTransactionActorDataTracker() {
		return new TransactionActorContextAggregator(getTransactionActorContextProviderServiceList());
	}
}
