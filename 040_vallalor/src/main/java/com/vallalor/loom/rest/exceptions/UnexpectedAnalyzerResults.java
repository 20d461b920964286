/*
 * Takes only the server status and passes it to LoomException with the loomRestResourceBundle
 * name; neither the failed run nor the unreadable results are attached as a cause.
 */
package com.vallalor.loom.rest.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** An analyzer run on cached results failed at run time or gave results that cannot be read. */
public class UnexpectedAnalyzerResults extends LoomException {
    public static final String RESOURCE_BUNDLE = "loomRestResourceBundle";

    public UnexpectedAnalyzerResults(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo, RESOURCE_BUNDLE);
    }
}
