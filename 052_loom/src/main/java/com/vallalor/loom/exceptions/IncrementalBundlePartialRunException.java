/*
 * A LangUserException thrown when one output that shares an incrementally refreshed input runs
 * while its fellow outputs are left out.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * An output that shares an incrementally refreshed input with other outputs is run without them (params: the output, the input, the outputs left out).
 */
public class IncrementalBundlePartialRunException extends LangUserException {
    /**
     * The status is built here from the given error code, with source Content and status
     * INVALID_ARGUMENT. The parameters must keep the order output, input, left-out outputs.
     */
    public IncrementalBundlePartialRunException(@Nonnull TableauErrorCode errorCode, Object... params) {
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), params);
    }
}
