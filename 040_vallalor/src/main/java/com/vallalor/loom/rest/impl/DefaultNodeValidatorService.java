/*
 * Checks one node of a flow document by compiling the document's front end and returning either a
 * per-node result or a single error, never throwing. validateNode rewrites the document's relative
 * paths with helpers built from the edit session, compiles, converts the node's own errors, and
 * then stops early on the first document-wide error or a missing result for the node. Otherwise it
 * gathers the node's expression, implied attributes and input field symbols into the result. The
 * two convert overloads turn the compiler's type namespace into lists of field symbols, one list
 * per type environment.
 */
package com.vallalor.loom.rest.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetriever;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.rest.api.Error;
import com.vallalor.loom.rest.api.ErrorInfoCreator;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.NodeError;
import com.vallalor.loom.rest.api.nodeValidation.FieldSymbol;
import com.vallalor.loom.rest.api.nodeValidation.NodeValidationResponse;
import com.vallalor.loom.rest.api.nodeValidation.NodeValidationResult;
import com.vallalor.loom.rest.authentication.AuthenticationUtils;
import com.vallalor.loom.rest.services.NodeValidatorService;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DefaultNodeValidatorService implements NodeValidatorService {
  private final LoomCompiler loomCompiler;
  private final VizportalAdaptorFactory adaptorFactory;
  private final ErrorSanitizer errorSanitizer;
  @Nonnull private final RelativePathResolverFactory relativePathResolverFactory;
  @Nonnull private final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory;

  @Autowired
  public DefaultNodeValidatorService(
      @Lazy LoomCompiler loomCompiler,
      VizportalAdaptorFactory adaptorFactory,
      ErrorSanitizer errorSanitizer,
      @Nonnull RelativePathResolverFactory relativePathResolverFactory,
      @Nonnull EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory) {
    this.loomCompiler = loomCompiler;
    this.adaptorFactory = adaptorFactory;
    this.errorSanitizer = errorSanitizer;
    this.relativePathResolverFactory = relativePathResolverFactory;
    this.encryptionKeyRetrieverFactory = encryptionKeyRetrieverFactory;
  }

  /**
   * Keeps only the name of each type in the environment, in the order getTypes().values() yields
   * them; the map keys are dropped.
   */
  private List<FieldSymbol> convert(final TypeEnvironment typeEnvironment) {
    return typeEnvironment.getTypes().values().stream()
        .map(fieldType -> new FieldSymbol(fieldType.name))
        .collect(Collectors.toList());
  }

  /**
   * A null namespace gives an empty immutable map, so callers get a map either way.
   * Maps.transformValues returns a live view, so convert runs again each time a value is read and
   * later changes to typeEnvironments show through.
   */
  private Map<String, List<FieldSymbol>> convert(final TypeNamespace typeNamespace) {
    if (typeNamespace == null) {
      return ImmutableMap.of();
    }
    return Maps.transformValues(typeNamespace.typeEnvironments, typeEnvironment -> convert(typeEnvironment));
  }

  @Override
  public NodeValidationResponse validateNode(
      NodePath nodePath, LoomDoc loomDoc, Path docPath, Locale locale, FlowEditSession flowEditSession) {

    // Filled inside the try, but these node errors reach the caller only on the success path;
    // every early return below drops them.
    final NodeError[] convertedNodeErrors;

    try {
      // Both helpers are built per call from the session and are used to rewrite the document's
      // relative paths before compiling, so the compile sees paths resolved for this session.
      final RelativePathResolver relativePathResolver = this.relativePathResolverFactory.create(flowEditSession);
      final EncryptionKeyRetriever encryptionKeyRetriever = this.encryptionKeyRetrieverFactory.create(flowEditSession);
      DocumentRelativePathRewriter.rewrite(loomDoc, relativePathResolver, encryptionKeyRetriever);

      // A fresh DisplayProps is passed on every call; the fourth compile argument is deliberately
      // null.
      final DisplayProps displayProps = new DisplayProps();
      final FrontendContext frontendContext = loomCompiler.compileFrontend(
          loomDoc, docPath, displayProps, null, AuthenticationUtils.getAuthenticationFromAuthInfo(adaptorFactory), flowEditSession
      );

      final List<LangUserException> nodeErrors = frontendContext.nodeErrors(nodePath);
      convertedNodeErrors = ErrorInfoCreator.nodeErrorsFromNodeExceptions(nodePath, nodeErrors, locale, errorSanitizer);

      // Document-wide errors win over node results. If there are several, only the one at index 0
      // is converted with this node's path and returned, and the result is left null.
      if (frontendContext.getErrors().size() > 0) {
        // Report only the first frontend error
        return new NodeValidationResponse(
            null,
            ErrorInfoCreator.nodeErrorFromException(
                nodePath, frontendContext.getErrors().get(0), locale, errorSanitizer));
      }

      // A null lookup means the compile produced nothing for this node; the error carries the
      // fixed code "NO_FRONTEND_RESULTS" and no extra details.
      final FrontendResults results = frontendContext.lookupResultsForNode(nodePath);
      if (results == null) {
        return new NodeValidationResponse(
            null,
            new Error(
                "NO_FRONTEND_RESULTS",
                "No frontend results for node being validated!!!",
                ImmutableMap.of()));
      }

      String expression = loomCompiler.getExpressionForNode(frontendContext, nodePath);

      Map<String, String> impliedAttributes =
          loomCompiler.getImpliedAttributesForNode(frontendContext, nodePath);

      // Null input types become an empty map through the null check in convert.
      Map<String, List<FieldSymbol>> symbols = convert(results.inputTypes);

      final NodeValidationResult result =
          new NodeValidationResult(
              Arrays.asList(convertedNodeErrors), symbols, expression, impliedAttributes);

      return new NodeValidationResponse(result, null);
    } catch (FrontendCompileAborted frontendCompileAborted) {
      final Error error =
          ErrorInfoCreator.nodeErrorFromException(
              nodePath, frontendCompileAborted.criticalError, locale, errorSanitizer);
      return new NodeValidationResponse(null, error);
    } catch (Exception e) {
      // Some other exception occurred
      final Error error =
          new Error(e.getLocalizedMessage(), "RuntimeErrorMsg", ImmutableMap.of());
      return new NodeValidationResponse(null, error);
    }
  }
}
