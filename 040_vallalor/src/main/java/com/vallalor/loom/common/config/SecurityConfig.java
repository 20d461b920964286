/*
 * Registers the default application context, seeded with the local database path and the operating
 * system user's locale. It also registers a fallback security helper built from the property
 * resolver. The locale service is field-injected and is read only when the context bean is
 * created.
 */
package com.vallalor.loom.common.config;

import com.vallalor.grpc.interceptors.authentication.SecurityHelper;
import com.vallalor.loom.common.security.EmptyAppContext;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.nativeapi.LoomNativeEnvironment;
import com.vallalor.loom.rest.services.ILocaleService;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Fallback;
import org.springframework.core.env.PropertyResolver;

@Configuration("CommonSecurityConfig")
public class SecurityConfig {

  @Autowired private MaestroAppConfigurationProperties appConfigurationProperties;

  @Autowired private ILocaleService localService;

  @Bean
  public PrepAppContext getDefaultAppContext() {
    return EmptyAppContext.setInstance(
    		LoomNativeEnvironment.getLocalDatabasePath(), localService.getOsUserLocale());
  }

  /**
   * As a fallback bean, it yields to any other SecurityHelper bean when both are candidates for
   * injection.
   */
  @Bean
  @Fallback
  SecurityHelper fallbackSecurityHelper(PropertyResolver propertyResolver) {
    return new SecurityHelper(propertyResolver);
  }
}
