package com.vallalor.loom.rest.spring;

import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.rest.vizportal.SingleTenantVizportalAdaptorFactory;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration class for vizportal
 */
@Configuration
public class VizportalConfig {

    /**
     * This factory is registered only when maestro.authentication.multi_tenancy equals "off".
     * Otherwise this class provides no VizportalAdaptorFactory.
     */
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.authentication.multi_tenancy", expected = "off")
    public VizportalAdaptorFactory getSingleTenantAdaptor() {
        return new SingleTenantVizportalAdaptorFactory();
    }
}
