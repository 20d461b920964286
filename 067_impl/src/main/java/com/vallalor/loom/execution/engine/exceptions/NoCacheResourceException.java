/*
 * A user-facing LoomUserException whose message is looked up in the language resource bundle, with
 * params passed on unchanged.
 */
package com.vallalor.loom.execution.engine.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * No result is cached under the requested hash, so it cannot be analysed; the step must run again.
 */
public class NoCacheResourceException extends LoomUserException {
    public NoCacheResourceException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }
}
