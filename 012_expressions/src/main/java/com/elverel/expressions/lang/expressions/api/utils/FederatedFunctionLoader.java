/*
 * Loads ExpressionFunction definitions into immutable multimaps keyed by function name, from a
 * JSON stream, from a named resource or file, or from the data engine of an edit session. The
 * string loader finds a stream and hands it to the stream loader, which deserializes it and copies
 * the result into an immutable multimap. In both loaders an IOException is logged and rethrown as
 * ExpressionIOException carrying only a message resource id. Engine functions go through
 * eliminateLocals so that their local Int, Real and Str types become the plain ones.
 */
package com.elverel.expressions.lang.expressions.api.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;
import com.elverel.expressions.common.ExpressionJsonSerialization;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionIOException;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.NativeApiSingleton;

import jakarta.annotation.Nonnull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**   
 * Class to load ExpressionFunctions from prepared input stream or resource
 */
public class FederatedFunctionLoader {
  private static final Logger LOGGER = LoggerFactory.getLogger(FederatedFunctionLoader.class);

  private static final String EXPRESSION_IO_EXCEPTION_MSG_RESOURCE_ID = "ExpressionIOExceptionMsg";

  /**
   * A copy, so any configuration applied to this mapper stays separate from the shared
   * serialization mapper.
   */
  private final static ObjectMapper OBJECT_MAPPER = ExpressionJsonSerialization.OBJECT_MAPPER.copy();

  public static ImmutableListMultimap<String, ExpressionFunction> loadFunctions(InputStream is) throws ExpressionIOException {
    try {
      // The anonymous TypeReference takes its generic type from the assignment target, so Jackson
      // is told to build a Multimap of String to ExpressionFunction.
      Multimap<String, ExpressionFunction> functionMultimap = OBJECT_MAPPER.readValue(is, new TypeReference<>() {});
      return ImmutableListMultimap.copyOf(functionMultimap);
    } catch (IOException ioe) {
      LOGGER.error("IO error when loading functions: " + ioe);
      // The IOException detail reaches only the log; callers get just the message resource id.
      throw new ExpressionIOException(EXPRESSION_IO_EXCEPTION_MSG_RESOURCE_ID);
    }
  }

  /**
   * Loads a JSON with expression functions from a resource in functionSets folder, falling back to a
   * resource or file at the given path.
   *
   * @param resourceId identifier of the resources with the expression functions in JSON
   * @return an immutable multimap mapping string name from a resolved list of statically described functions
   */
  @Nonnull
  public static ImmutableListMultimap<String, ExpressionFunction> loadFunctions(String resourceId) throws ExpressionIOException {
    try {
      // Lookup order for resourceId "core": classpath "/functionSets/core.json", then "core" as a
      // resource relative to this class's package, then a file "core" relative to the working
      // directory.
      String resourcePath = "/functionSets/" + resourceId + ".json";
      InputStream is = FederatedFunctionLoader.class.getResourceAsStream(resourcePath);
      if (is == null) {
        is = FederatedFunctionLoader.class.getResourceAsStream(resourceId);
        if (is == null) {
          File functionFile = new File(resourceId);
          if (functionFile.exists()) {
            is = new FileInputStream(functionFile);
          }
        }
      }

      if (is == null) {
        // An unchecked exception, so callers that catch only ExpressionIOException will not handle
        // a missing resource.
        throw new RuntimeException("Unable to load expression functions: " + resourceId);
      }
      return loadFunctions(is);
    } catch (IOException ioe) {
      LOGGER.error("IO error when loading functions: " + ioe);
      throw new ExpressionIOException(EXPRESSION_IO_EXCEPTION_MSG_RESOURCE_ID);
    }
  }

  /**
   * Loads the functions the data engine offers to the session, keyed by upper-case name as the
   * function files are, with local types made plain. An unlicensed engine throws LicenseException.
   */
  @Nonnull
  public static ImmutableListMultimap<String, ExpressionFunction> loadFederationFunctions(FlowEditSession flowEditSession) {
    List<ExpressionFunction> functions = NativeApiSingleton.getInstance().listFedEngineFunctions(flowEditSession, null);
    ImmutableListMultimap.Builder<String, ExpressionFunction> builder = ImmutableListMultimap.builder();
    // A null list from the engine yields an empty multimap instead of failing.
    if (functions != null) {
      for (ExpressionFunction function : functions) {
        // Locale.ROOT keeps the upper-casing the same under any default locale, so keys match
        // those in the function files.
        builder.put(function.name.toUpperCase(Locale.ROOT), eliminateLocals(function));
      }
    }
    return builder.build();
  }

  static BasicType convertLocal(BasicType basicType) {
    // Only the three local types are mapped; every other type passes through unchanged.
    if (basicType == BasicType.Localint) {
      return BasicType.Int;
    } else if (basicType == BasicType.Localreal) {
      return BasicType.Real;
    } else if (basicType == BasicType.Localstr) {
      return BasicType.Str;
    }
    return basicType;
  }

  static ExpressionFunction eliminateLocals(final ExpressionFunction expressionFunction) {
    // When neither the return type nor any parameter is local, the same instance is returned and
    // nothing is copied.
    if (!expressionFunction.returnType.isLocal() &&
        Collections2.filter(expressionFunction.paramTypes, BasicType::isLocal).isEmpty()) {
        return expressionFunction;
    }

    final var retType = convertLocal(expressionFunction.returnType);
    final var paramTypes = ImmutableList.copyOf(
        Collections2.transform(
            expressionFunction.paramTypes,
            FederatedFunctionLoader::convertLocal
        )
    );

    // All other fields are carried over as they are; only the return and parameter types change.
    return new ExpressionFunction(
        expressionFunction.name,
        expressionFunction.group,
        retType,
        paramTypes,
        expressionFunction.isAggregate,
        expressionFunction.isTableCalc,
        expressionFunction.isAnalytic,
        expressionFunction.isVarArgs
    );
  }
}
