package com.vallalor.loom.rest.spring;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.floweditor.mock.FileBasedVizPortalAdaptor;
import com.vallalor.loom.rest.vizportal.MultiTenantVizportalAdaptorFactory;
import com.vallalor.loom.rest.vizportal.SingleTenantVizportalAdaptorFactory;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration class for vizportal
 */
@Configuration
public class VizportalConfig {

    /**
     * This factory is registered only when maestro.authentication.multi_tenancy equals "off".
     */
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.authentication.multi_tenancy", expected = "off")
    public VizportalAdaptorFactory getSingleTenantAdaptor() {
        return new SingleTenantVizportalAdaptorFactory();
    }

    /** With multi_tenancy "on" each request gets an adaptor of its own session. */
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.authentication.multi_tenancy", expected = "on")
    public VizportalAdaptorFactory getMultiTenantAdaptor(PrepAppContext appContext, ServerContext serverContext,
            @Value("${maestro.register_token_manager_component:false}") boolean isTokenManagerEnabled) {
        return new MultiTenantVizportalAdaptorFactory(appContext, serverContext, isTokenManagerEnabled);
    }

    /** With multi_tenancy "mock" flows are published as files under the mock's flow folder. */
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.authentication.multi_tenancy", expected = "mock")
    public VizportalAdaptorFactory getFileBasedAdaptor(@Value("${maestro.server.mock.loomDocsPath:}") String path) {
        FileBasedVizPortalAdaptor adaptor = new FileBasedVizPortalAdaptor(path);
        return () -> adaptor;
    }
}
