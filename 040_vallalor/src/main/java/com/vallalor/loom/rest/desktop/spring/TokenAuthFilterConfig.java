package com.vallalor.loom.rest.desktop.spring;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.rest.security.SecureApiTokenFilter;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * Spring configuration that registers {@link SecureApiTokenFilter}
 * when {@link TokenAuthEnabledCondition} matches. The access token is loaded from
 * {@code maestro.access_token_file} (file-based, preferred) with a fallback
 * to the {@code ACCESS_TOKEN} environment variable.
 */
@Configuration
@Conditional(TokenAuthEnabledCondition.class)
public class TokenAuthFilterConfig {

  private static final Logger logger = LoggerFactory.getLogger(TokenAuthFilterConfig.class);

  // Resolve token from file first, fall back to env var. The file path is read from a system
  // property only.
  @Value("#{systemProperties['maestro.access_token_file'] ?: ''}")
  private String accessTokenFilePath;

  /**
   * The environment variable wins over a system property of the same name. When neither is set,
   * the value is an empty string rather than null.
   */
  @Value("#{systemEnvironment['ACCESS_TOKEN'] ?: systemProperties['ACCESS_TOKEN'] ?: ''}")
  private String accessTokenFallback;

  @Bean
  @Order(-97)
  public FilterRegistrationBean tokenAuthRegistration(
      IFeatureFlagService featureFlagService, MaestroAppConfigurationProperties properties) {
    FilterRegistrationBean registration = new FilterRegistrationBean();
    // Counts as enabled unless the local feature-flag map holds an explicit FALSE, so a missing or
    // null entry defaults to true.
    boolean defaultValue =
        !Boolean.FALSE.equals(properties.getFeatureFlags().get("prepAllowNormalizedApiPathRouting"));
    // The supplier can run many times and on several threads; compareAndSet lets only the first
    // evaluation failure log a warning.
    AtomicBoolean flagFailureLogged = new AtomicBoolean();
    // The token is resolved once, when this bean is created. If no token is found, the exception
    // aborts context startup.
    registration.setFilter(
        new SecureApiTokenFilter(
            resolveAccessToken(),
            () -> {
              try {
                return featureFlagService.isEnabled(
                    "prepAllowNormalizedApiPathRouting", null, defaultValue);
              } catch (RuntimeException e) {
                // Any runtime failure from the flag service falls back to the locally configured
                // default instead of propagating to the filter.
                if (flagFailureLogged.compareAndSet(false, true)) {
                  logger.warn(
                      "Unable to evaluate normalized API path compatibility; using local configuration");
                }
                return defaultValue;
              }
            }));
    // Keep this in step with the @Order value above; the registration order is the one the servlet
    // container uses.
    registration.setOrder(-97);
    return registration;
  }

  /**
   * Resolves the access token from the file specified by {@code maestro.access_token_file}.
   * After reading, deletes the file so that the token does not linger on disk.
   * Falls back to the {@code ACCESS_TOKEN} environment variable.
   * Throws {@link IllegalStateException} if no token is available from either source,
   * preventing the server from starting with a blank token.
   */
  private String resolveAccessToken() {
    if (accessTokenFilePath != null && !accessTokenFilePath.isEmpty()) {
      Path tokenFile = Paths.get(accessTokenFilePath);
      String token = null;
      try {
        // Trimming drops a trailing newline. A file holding only whitespace counts as empty and
        // falls through to the environment variable.
        token = Files.readString(tokenFile).trim();
      } catch (IOException e) {
        logger.warn("Failed to read access token from '{}': {}. Falling back to environment variable.",
            accessTokenFilePath, e.getMessage());
      }
      // Only delete the token file if we read a non-empty token.
      if (token != null && !token.isEmpty()) {
        // An unreadable or empty file is left in place; deletion happens only once a usable token
        // has been read.
        try {
          Files.deleteIfExists(tokenFile);
          logger.info("Access token loaded from file and file deleted");
        } catch (IOException e) {
          // Token already read; the file stays on disk.
          logger.warn("Failed to delete token file '{}' after reading: {}. Token was read successfully.",
              accessTokenFilePath, e.getMessage());
        }
        // The token is returned even if deleting the file failed.
        return token;
      }
    }

    // Fall back to ACCESS_TOKEN environment variable
    if (accessTokenFallback != null && !accessTokenFallback.isEmpty()) {
      logger.info("Access token loaded from environment variable (legacy path)");
      return accessTokenFallback;
    }

    // Fail-closed: no token from any source. Prevent startup instead of using an empty token.
    throw new IllegalStateException(
        "No access token available — neither maestro.access_token_file nor ACCESS_TOKEN is set. "
            + "Cannot start with an empty authentication token.");
  }

}
