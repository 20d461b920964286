/*
 * Spring configuration that binds CopilotProperties from configuration and registers components
 * found in six copilot subpackages; packages outside that list, such as adapter and api, are not
 * scanned.
 */
package com.vallalor.loom.einsteingpt.copilot;

import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@EnableConfigurationProperties(CopilotProperties.class)
@ComponentScan(
    basePackages = {
      "com.vallalor.loom.einsteingpt.copilot.common",
      "com.vallalor.loom.einsteingpt.copilot.intent",
      "com.vallalor.loom.einsteingpt.copilot.pipeline",
      "com.vallalor.loom.einsteingpt.copilot.service",
      "com.vallalor.loom.einsteingpt.copilot.status",
      "com.vallalor.loom.einsteingpt.copilot.telemetry"
    })
@Lazy
public class CopilotConfig {}
