/*
 * A LangUserException for outputs that share an incrementally refreshed input but are asked to run
 * in mixed refresh modes; the caller supplies an error code, and the input and outputs as
 * parameters.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * Outputs that share an incrementally refreshed input are run in different refresh modes, some incrementally and some fully (params: the input, the outputs).
 */
public class IncrementalBundleMixRefreshTypeException extends LangUserException {
    /**
     * Fixes the source to Content and the status to INVALID_ARGUMENT, so only the error code
     * varies between throw sites; parameters go through in the order given.
     */
    public IncrementalBundleMixRefreshTypeException(@Nonnull TableauErrorCode errorCode, Object... params) {
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), params);
    }
}
