/*
 * Flow-publish exception that carries the server's TsResponse, stored at construction and handed
 * back unchanged by getResponse, so callers can read the publish response.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.vallalor.maestro.vizportal.restApi.v33.TsResponse;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalPublishFlowUserException extends VizportalApiPublishFlowException {
    /**
     * Set only in the constructor; null is accepted.
     */
    private TsResponse response;

    public VizportalPublishFlowUserException(@Nonnull ServerStatusInfo statusInfo, TsResponse response) {
        super(statusInfo, "loomTableauServerResourceBundle");
        this.response = response;
    }

    /**
     * return the publish flow response associated with this exception
     * @return publish flow response
     */
    public TsResponse getResponse() {
        return response;
    }
}
