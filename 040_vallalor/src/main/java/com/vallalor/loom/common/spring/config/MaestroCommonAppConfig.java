package com.vallalor.loom.common.spring.config;

import org.springframework.context.annotation.Configuration;

/**
 * The configuration shared by every role that the program's configuration imports; the common
 * beans themselves are registered by the configurations of com.vallalor.loom.common.config.
 */
@Configuration
public class MaestroCommonAppConfig {
}
