/*
 * Spring configuration that takes the licensing context, telemetry service, app context and Loom
 * compiler by constructor injection and passes all four to a single ActivateLicenseObserver,
 * exposed as an IObserver bean. Because the bean method is lazy, the observer is only created when
 * something first asks for it.
 */
package com.vallalor.loom.rest.observers;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.rest.impl.LicensingContext;
import com.vallalor.loom.rest.services.TelemetryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;

@Configuration
public class ObserverConfig {

  private final LicensingContext licensingContext;
  private final TelemetryService telemetryService;
  private final PrepAppContext appContext;
  private final LoomCompiler loomCompiler;

  @Autowired
  public ObserverConfig(
      LicensingContext licensingContext,
      TelemetryService telemetryService,
      PrepAppContext appContext,
      @Lazy LoomCompiler loomCompiler) {
    this.licensingContext = licensingContext;
    this.telemetryService = telemetryService;
    this.appContext = appContext;
    this.loomCompiler = loomCompiler;
  }

  @Bean
  @Lazy
  @Scope("singleton")
  public IObserver getActivateLicenseObserver() {
    // The compiler passed on is the lazy proxy, so the observer also gets it unresolved.
    return new ActivateLicenseObserver(licensingContext, telemetryService, appContext, loomCompiler);
  }
}
