/*
 * A NodePropertyError with no message parameters, placed on the property path the caller gives.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A publish output needs a server sign-in and the user is not signed in to one.
 */
public class PublishNodeNotSignedIn extends NodePropertyError {
    public PublishNodeNotSignedIn(@Nonnull TableauErrorCode errorCode, String property) {
        // The flag is false, and the code and path are all it passes.
        super(errorCode, false, property);
    }
}
