/*
 * Pairs a validation result with a fatal error. The constructor stores both and checks neither, so
 * a reader must test each one for null.
 */
package com.vallalor.loom.rest.api.loomDocValidation;

import com.vallalor.loom.rest.api.Error;

/** The result of validating a flow document, or the error that stopped the validation. */
public class LoomDocValidationResponse {
    private final LoomDocValidationResult results;
    private final Error fatalError;

    public LoomDocValidationResponse(LoomDocValidationResult results, Error fatalError) {
        this.results = results;
        this.fatalError = fatalError;
    }

    public LoomDocValidationResult getResults() {
        return results;
    }

    public Error getFatalError() {
        return fatalError;
    }
}
