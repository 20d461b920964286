/*
 * A NodePropertyError on a publish output whose message shows the server the output names.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A publish output names a server other than the one the user is signed in to (param: the
 * output's server).
 */
public class PublishNodeServerNotMatched extends NodePropertyError {
    public PublishNodeServerNotMatched(@Nonnull TableauErrorCode errorCode, String property, String serverUrl) {
        // The property path comes first; the output's server URL is the only message parameter.
        super(errorCode, false, property, serverUrl);
    }
}
