/*
 * A NodePropertyError on a publish output whose message names the output.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A publish output names no data source to publish to (param: the output's name).
 */
public class PublishNodeNoDatasourceName extends NodePropertyError {
    public PublishNodeNoDatasourceName(@Nonnull TableauErrorCode errorCode, String property, String nodeName) {
        // The property path is given first; the node's name is the only message parameter.
        super(errorCode, false, property, nodeName);
    }
}
