/*
 * Returns, through one GET endpoint, the expression functions available to flows. It reads the
 * compiler's cached federation functions and, when the cache returns null, falls back to loading
 * them with the current flow edit session.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.google.common.collect.ImmutableListMultimap;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.lang.LoomCompiler;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.vallalor.loom.rest.api.functions.FunctionResponse;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "functions", description = "Functions API")
@RequestMapping("/api/functions")
@RestController
@Conditional({EnableRestApiCondition.class})
public class FunctionResource {
    private final PrepAppContext prepAppContext;

    // Spring fills the only constructor with the application context holder, which getFunctions
    // needs only when the cache is empty.
    public FunctionResource(PrepAppContext prepAppContext) {
        this.prepAppContext = prepAppContext;
    }

    @Timed
    @Operation(summary = "getFunctions", operationId = "getFunctions")
    @RequestMapping(method = RequestMethod.GET)
    @Instrumented("getFunctions")
    public FunctionResponse getFunctions() {
      // Use the cached federation functions; load them here if the cache isn't populated yet.
      ImmutableListMultimap<String, ExpressionFunction> functionMap =
              LoomCompiler.getFederationFunctions();
      // A null map means the cache has not been filled yet; in that case the freshly loaded map
      // serves this request.
      if (functionMap == null) {
        functionMap = FederatedFunctionLoader.loadFederationFunctions(
            prepAppContext.getFlowEditSession()
        );
      }
      return new FunctionResponse().setResults(functionMap);
    }
}
