/*
 * A LangSystemException, not a user exception, for backend compile failures; it chains the
 * LoomException that stopped the logical model or plan.
 */
package com.vallalor.loom.exceptions.backend;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Building the logical model and the plan of a flow failed after its frontend compile succeeded.
 */
public class BackendCompileFailed extends LangSystemException {
    /**
     * The cause must be a LoomException, so other throwables have to be wrapped first.
     */
    public BackendCompileFailed(@Nonnull ServerStatusInfo serverStatusInfo, LoomException cause) {
        super(serverStatusInfo, cause);
    }
}
