/*
 * A NodePropertyError pinned to the incremental settings property of an input node.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * The incremental refresh settings of an input node cannot be used (param: the kind of settings).
 */
public class InvalidIncrementalConfiguration extends NodePropertyError {
    public InvalidIncrementalConfiguration(@Nonnull TableauErrorCode errorCode, String configuration) {
        // The property path is fixed, the flag is false, and the settings kind is the only message
        // parameter.
        super(errorCode, false, "/incrementalConfiguration", configuration);
    }
}
