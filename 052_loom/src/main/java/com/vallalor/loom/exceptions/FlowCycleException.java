/*
 * A LangUserException for a flow whose nodes depend on each other in a loop; the caller gives only
 * an error code and the node paths.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * The nodes of a flow read from each other in a loop, so no order runs each after its inputs
 * (param: the paths of the nodes on or after the loop).
 */
public class FlowCycleException extends LangUserException {
    /**
     * Builds the status itself with source Content and status INVALID_ARGUMENT, so only the error
     * code varies between throw sites. nodePaths goes in as one String message parameter.
     */
    public FlowCycleException(@Nonnull TableauErrorCode errorCode, String nodePaths) {
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), nodePaths);
    }
}
