/*
 * Declares one validation call that returns a LoomDocValidationResponse and declares no checked
 * exception.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResponse;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/** Validates a flow document by compiling it in the caller's session. */
public interface LoomDocValidatorService {
    /**
     * Takes the document with its path, locale and display properties, a flag and a list of node
     * ids about outputs, and the caller's AuthenticationInfo and FlowEditSession.
     */
    LoomDocValidationResponse validateLoomDoc(
            LoomDoc loomDoc,
            Path docPath,
            Locale locale,
            DisplayProps displayProps,
            boolean validateOutputOverwriteStatus,
            List<String> outputNodesToValidate,
            AuthenticationInfo authInfo,
            FlowEditSession flowEditSession);
}
