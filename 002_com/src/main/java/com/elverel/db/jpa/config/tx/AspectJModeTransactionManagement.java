package com.elverel.db.jpa.config.tx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Bean;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Makes our Transactional annotations take effect by using AspectJ byte code
 * instrumentation instead of proxies.
 */

@EnableTransactionManagement(mode=AdviceMode.ASPECTJ)
public class AspectJModeTransactionManagement {

    /**
     * Logged at info, while the proxy-mode variant logs its construction at debug.
     */
    final static Logger S_LOGGER = LoggerFactory.getLogger(AspectJModeTransactionManagement.class);

    public AspectJModeTransactionManagement() {
        S_LOGGER.info("Constructing AspectJModeTransactionManagement");
    }

    /** JUST FOR TESTING.  DO NOT LOOKUP EXPLICITLY IN PRODUCTION CODE */
    @Bean(name="txManagementInitialized")
    public String tranactionManagementModeMarker() {
        // Both advice-mode classes register a bean named txManagementInitialized, so this string
        // shows which mode a context was built with.
        return "AspectJModeTransactionManagement";
    }

}
