/*
 * Rewrites or redacts connect-to-server results in place before they are returned, either one
 * result at a time or as a map keyed by document connection id. Both public entry points leave
 * results untouched unless two suppliers, the sanitize feature flag and the flow-editor mode, both
 * report true; they then hand each result to sanitizePwaResult. That method decides whether a
 * result is file-based, rewrites its paths through DocumentRelativePathRewriter with a resolver
 * built for the session, and cleans its error strings through ErrorSanitizer. Runtime failures
 * during sanitizing fall back to redaction instead of propagating to the caller.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.spring.AppConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sanitizes connect-result payloads before they are returned.
 */
@Component
public class ConnectResultResponseSanitizer {

  private static final Logger logger = LoggerFactory.getLogger(ConnectResultResponseSanitizer.class);

  @Nonnull private final RelativePathResolverFactory relativePathResolverFactory;
  @Nonnull private final ErrorSanitizer errorSanitizer;
  /**
   * Both suppliers are read on every call, so a change to the flag or the editor mode takes effect
   * without rebuilding the component.
   */
  @Nonnull private final BooleanSupplier sanitizerEnabled;
  @Nonnull private final BooleanSupplier flowEditorEnabled;

  /**
   * The Spring constructor binds the "prepSanitizePwaConnectResults" flag lookup and
   * AppConfig::isFlowEditor as the two suppliers.
   */
  @Autowired
  public ConnectResultResponseSanitizer(
      @Nonnull RelativePathResolverFactory relativePathResolverFactory,
      @Nonnull ErrorSanitizer errorSanitizer,
      @Nonnull AppConfig appConfig) {
    this(
        relativePathResolverFactory,
        errorSanitizer,
        () -> FeatureFlags.isFeatureFlagEnabled("prepSanitizePwaConnectResults"),
        appConfig::isFlowEditor);
  }

  /**
   * Accepts arbitrary suppliers, so the gating can be fixed to constant values instead of reading
   * global flags.
   */
  public ConnectResultResponseSanitizer(
      @Nonnull RelativePathResolverFactory relativePathResolverFactory,
      @Nonnull ErrorSanitizer errorSanitizer,
      @Nonnull BooleanSupplier sanitizerEnabled,
      @Nonnull BooleanSupplier flowEditorEnabled) {
    this.relativePathResolverFactory = relativePathResolverFactory;
    this.errorSanitizer = errorSanitizer;
    this.sanitizerEnabled = sanitizerEnabled;
    this.flowEditorEnabled = flowEditorEnabled;
  }

  public Optional<ConnectToServerResultPresModel> sanitizeSingleResult(
      String documentConnectionId,
      ConnectToServerResultPresModel result,
      FlowEditSession flowEditSession,
      Locale locale) {
    // A null result yields an empty Optional whether or not sanitizing is enabled.
    if (result == null) {
      return Optional.empty();
    }

    // When either supplier is false, the same instance is returned unchanged.
    if (!sanitizerEnabled.getAsBoolean() || !flowEditorEnabled.getAsBoolean()) {
      return Optional.of(result);
    }

    return sanitizePwaResult(documentConnectionId, result, flowEditSession, locale);
  }

  public void sanitizeResults(
      Map<String, ConnectToServerResultPresModel> results,
      FlowEditSession flowEditSession,
      Locale locale) {
    if (results == null || !sanitizerEnabled.getAsBoolean() || !flowEditorEnabled.getAsBoolean()) {
      return;
    }

    // The returned Optional is discarded; this works only because sanitizePwaResult mutates each
    // map value in place.
    for (final var entry : results.entrySet()) {
      sanitizePwaResult(entry.getKey(), entry.getValue(), flowEditSession, locale);
    }
  }

  /**
   * Creation failures are logged with the exception class name only, and the caller then passes a
   * null resolver to the rewriter instead of failing.
   */
  private Optional<RelativePathResolver> createRelativePathResolver(
      FlowEditSession flowEditSession) {
    try {
      return Optional.of(relativePathResolverFactory.create(flowEditSession));
    } catch (RuntimeException ex) {
      logger.warn(
          "Failed to create relative path resolver; redacting affected file connect result ({})",
          ex.getClass().getSimpleName());
      return Optional.empty();
    }
  }

  private Optional<ConnectToServerResultPresModel> sanitizePwaResult(
      String documentConnectionId,
      ConnectToServerResultPresModel result,
      FlowEditSession flowEditSession,
      Locale locale) {
    if (result == null) {
      return Optional.empty();
    }
    // These flags record how far the try block got, so the catch block can choose between cleaning
    // only the error strings and redacting the whole result.
    boolean shouldSanitizeFileResult = false;
    boolean classificationSucceeded = false;
    try {
      final var connectionClass =
          result.connectionAttributes == null
              ? null
              : result.connectionAttributes.get("class");
      // A result counts as file-based when its attributes are missing, when its class is a
      // file-based connection (the class may be null), or when a "filename" key is present.
      shouldSanitizeFileResult =
          result.connectionAttributes == null
          // Payloads can omit class while still identifying the input by file name.
              || DocumentRelativePathRewriter.isFileBasedConnection(connectionClass)
              || result.connectionAttributes.containsKey("filename");
      classificationSucceeded = true;
      // With no attributes there is no class to resolve against the session, so the rewriter gets
      // a null resolver.
      if (result.connectionAttributes == null) {
        // A result without class metadata cannot be resolved against the session; sanitize it
        // without a path resolver.
        DocumentRelativePathRewriter.sanitizePackagedFileConnectResult(
            documentConnectionId, result, null);
      } else if (shouldSanitizeFileResult) {
        final var relativePathResolver = createRelativePathResolver(flowEditSession);
        DocumentRelativePathRewriter.sanitizePackagedFileConnectResult(
            documentConnectionId, result, relativePathResolver.orElse(null));
      }
      // Error strings are cleaned for every classification outcome, including results that are not
      // file-based.
      sanitizeConnectionErrorSafely(result.error, locale);
    } catch (RuntimeException ex) {
      logger.warn(
          "Failed to sanitize connect result {}; returning a redacted result ({})",
          documentConnectionId,
          ex.getClass().getSimpleName());
      // Example: attributes {"class": a non-file class} with no "filename" key give
      // shouldSanitizeFileResult false and classificationSucceeded true, so a later failure only
      // cleans the error. If classification itself threw, or the result was file-based, the whole
      // result is redacted.
      if (!shouldSanitizeFileResult
          && classificationSucceeded
          && result.connectionAttributes != null) {
        sanitizeConnectionErrorSafely(result.error, locale);
      } else {
        redactFileResult(result, locale);
      }
    }
    return Optional.of(result);
  }

  /**
   * Keeps the result object but replaces its attributes with a new map and drops connectionInfo.
   */
  private void redactFileResult(ConnectToServerResultPresModel result, Locale locale) {
    // Copy only non-sensitive identity fields from the old map. Connection-specific payloads must
    // not survive a failure to classify or rewrite the result.
    final var redactedAttributes = new HashMap<String, String>();
    try {
      if (result.connectionAttributes != null) {
        copyAttributeIfPresent(
            result.connectionAttributes, redactedAttributes, "class");
        copyAttributeIfPresent(
            result.connectionAttributes,
            redactedAttributes,
            "connectionId");
      }
    } catch (RuntimeException ex) {
      // Keep whatever was copied so far; redaction itself must not fail.
      logger.warn("Failed to retain safe file connection attributes while redacting response");
    }
    // The new map is assigned even if copying failed partway, so the original attribute map never
    // stays on the result.
    result.connectionAttributes = redactedAttributes;
    result.connectionInfo = null;
    sanitizeConnectionErrorSafely(result.error, locale);
  }

  private static void copyAttributeIfPresent(
      Map<String, String> source, Map<String, String> target, String key) {
    // Keys that map to null are skipped, so the redacted map holds at most the class and
    // connectionId entries.
    final var value = source.get(key);
    if (value != null) {
      target.put(key, value);
    }
  }

  /**
   * If sanitizing throws, all three string fields are nulled so that no partly sanitized text
   * remains.
   */
  private void sanitizeConnectionErrorSafely(
      ConnectionErrorPresModel error, Locale locale) {
    if (error == null) {
      return;
    }
    try {
      sanitizeConnectionError(error, locale);
    } catch (RuntimeException ex) {
      logger.warn("Failed to sanitize connection error; redacting error strings");
      error.details = null;
      error.headline = null;
      error.driverErrorMessage = null;
    }
  }

  private void sanitizeConnectionError(ConnectionErrorPresModel error, Locale locale) {
    if (error == null) {
      return;
    }
    // Mutate the existing details array in place.
    if (error.details != null) {
      for (int i = 0; i < error.details.length; i++) {
        // Elements are replaced inside the existing array, so any other holder of the same array
        // reference also sees the sanitized strings.
        error.details[i] = errorSanitizer.sanitize(error.details[i], locale);
      }
    }
    if (error.headline != null) {
      error.headline = errorSanitizer.sanitize(error.headline, locale);
    }
    if (error.driverErrorMessage != null) {
      error.driverErrorMessage = errorSanitizer.sanitize(error.driverErrorMessage, locale);
    }
  }
}
