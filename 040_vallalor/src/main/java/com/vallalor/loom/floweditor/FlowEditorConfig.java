/*
 * Registers the flow editor's beans only when the FlowEditorMode condition matches, by scanning
 * its config, health, resources, security, services and session packages for components.
 */
package com.vallalor.loom.floweditor;

import com.vallalor.loom.floweditor.config.FlowEditorMode;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

@Configuration
@Conditional(FlowEditorMode.class)
@ComponentScan(basePackages = {
  "com.vallalor.loom.floweditor.config",
  "com.vallalor.loom.floweditor.health",
  "com.vallalor.loom.floweditor.resources",
  "com.vallalor.loom.floweditor.security",
  "com.vallalor.loom.floweditor.services",
  "com.vallalor.loom.floweditor.session"
})
public class FlowEditorConfig {}
