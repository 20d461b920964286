/*
 * Entry point for the Spring web app, whether it runs on its own through main or deployed into an
 * external servlet container through configure. main records a startup timing, puts the process id
 * into the logging MDC, logs platform details, and sets a default for a system property. It then
 * builds and runs a servlet-type SpringApplication. Both entry paths register
 * PropertySourceInitializer, so the same extra property sources are loaded either way. Component
 * scanning covers only the listed packages, and the config classes named in @Import are added
 * explicitly.
 */
package com.vallalor.loom.rest.spring;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.health.CommonHealthConfig;
import com.vallalor.loom.contentservice.client.ContentServiceClientConfig;
import com.vallalor.loom.einsteingpt.client.EinsteinGptConfig;
import com.vallalor.loom.einsteingpt.copilot.CopilotConfig;
import com.vallalor.loom.floweditor.FlowEditorConfig;
import com.vallalor.loom.floworchestration.FlowOrchestrationConfig;
import com.vallalor.loom.rest.PeriodicForceGcRunner;

import java.lang.management.ManagementFactory;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.metrics.buffering.BufferingApplicationStartup;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Import;

@SpringBootApplication(
    scanBasePackages = {
      "com.vallalor.loom.rest.api.getDocumentPath",
      "com.vallalor.loom.rest.api.configuration",
      "com.vallalor.loom.rest.desktop",
      "com.vallalor.loom.rest.impl",
      "com.vallalor.loom.rest.observers",
      "com.vallalor.loom.rest.resources",
      "com.vallalor.loom.rest.services",
      "com.vallalor.loom.rest.spring",
      "com.vallalor.loom.common.config",
      "com.vallalor.loom.common.spring.util",
      "com.vallalor.loom.execution.engine.impl",
      "com.vallalor.loom.common.helpers",
      "com.vallalor.loom.common.resources",
      "com.vallalor.prep.flow"
    })
@Import({
  CommonHealthConfig.class,
  FlowEditorConfig.class,
  FlowOrchestrationConfig.class,
  ContentServiceClientConfig.class,
  EinsteinGptConfig.class,
  CopilotConfig.class
})
public class LoomSpringApp extends SpringBootServletInitializer {
  private static final Logger logger = LoggerFactory.getLogger(LoomSpringApp.class);

  @SuppressWarnings("unchecked")
  public static void main(String[] args) {
    // Recorded first, so that the time spent on everything that follows is measured from this
    // point.
    StartupTimingsCollection.getInstance().addTiming(StartupTimings.springAppStarting);

    // Add the pid to the MDC before logging starts.
    MDC.put("pid", ManagementFactory.getRuntimeMXBean().getName());

    PeriodicForceGcRunner.checkForPeriodicGc();

    // Casting to Object[] passes args as the varargs array itself, so the single placeholder
    // receives only the first argument.
    logger.debug("Loom web app, with Spring, started to run with {}", (Object[]) args);
    logger.info("os.arch={}", System.getProperty("os.arch"));
    logger.info("java.version={}", System.getProperty("java.version"));

    // This runs before the Spring context exists, so the value is in place when beans and
    // conditions read it; a value already set, for example with -D on the command line, is left
    // unchanged.
    setRequiredDesktopProperties(
        ImmutableMap.of("maestro.bootstrap_servlet", "true"));

    SpringApplication springApp = new SpringApplication(LoomSpringApp.class);
    springApp.setMainApplicationClass(LoomSpringApp.class);
    // The standalone path registers the initializer here, and configure registers it for container
    // deployment; both must stay in step.
    springApp.addInitializers(new PropertySourceInitializer());
    // Keeps up to 2048 recorded startup steps in memory; once the buffer is full, further steps
    // are not recorded.
    springApp.setApplicationStartup(new BufferingApplicationStartup(2048));
    // Forces a servlet application instead of relying on classpath detection.
    springApp.setWebApplicationType(WebApplicationType.SERVLET);
    // Keep the Spring banner out of the logs
    springApp.setBannerMode(Banner.Mode.OFF);
    springApp.run(args);
  }

  // Called when the app is deployed as a WAR into an external servlet container, where main is not
  // run; it must add the same source and initializer as main.
  @Override
  protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
    return application
        .sources(LoomSpringApp.class)
        .initializers(new PropertySourceInitializer());
  }

  // Sets each system property that is not already set.
  private static void setRequiredDesktopProperties(Map<String, String> properties) {
    for (String property : properties.keySet()) {
      // Only missing properties are filled in, so an explicit system property always wins over the
      // default in the map.
      if (System.getProperty(property) == null) {
        System.setProperty(property, properties.get(property));
      }
    }
  }
}
