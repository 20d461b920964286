package com.vallalor.loom.analyzers.spring.config;

import org.springframework.context.annotation.Configuration;

/**
 * The configuration of the flow language and its analyzers that the program's configuration
 * imports; the analyzers themselves are created per analysis from their registers.
 */
@Configuration
public class LoomLangAppConfig {
}
