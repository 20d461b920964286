/*
 * A NodePropertyError with no message parameters, on a property path the caller supplies.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A publish output names no project to publish into.
 */
public class PublishNodeNoProjectName extends NodePropertyError {
    public PublishNodeNoProjectName(@Nonnull TableauErrorCode errorCode, String property) {
        // Only the code, a false flag and the path go to the superclass.
        super(errorCode, false, property);
    }
}
