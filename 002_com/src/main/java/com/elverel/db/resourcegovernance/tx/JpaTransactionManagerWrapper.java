/*
 * Adds BeanFactoryAware to TransactionManagerWrapper by forwarding the bean factory to the wrapped
 * manager. All transaction handling, ID assignment and health kit queueing are inherited unchanged
 * from the superclass.
 */
package com.elverel.db.resourcegovernance.tx;

import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.transaction.PlatformTransactionManager;

public class JpaTransactionManagerWrapper extends TransactionManagerWrapper
        implements BeanFactoryAware {

    public JpaTransactionManagerWrapper(
            PlatformTransactionManager wrapped,
            ITransactionActorContextAggregator contextAggregator,
            IRepositoryConfigurationUtils repositoryConfigUtils, DataSourceOptions dataSourceOptions,
            HealthKitBatchQueue healthKitBatchQueue) {
        super(wrapped, contextAggregator, repositoryConfigUtils, dataSourceOptions, healthKitBatchQueue);
    }

    /**
     * Spring calls this before afterPropertiesSet, so the wrapped manager has its factory before
     * the inherited afterPropertiesSet forwards initialization to it. If the wrapped manager is
     * not BeanFactoryAware, the cast throws ClassCastException.
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Delegates the 'setBeanFactory' call to the wrapped transaction manager, which is
        // expected to be BeanFactoryAware.
        ((BeanFactoryAware)this.getWrappedTxManager()).setBeanFactory(beanFactory);
    }
}
