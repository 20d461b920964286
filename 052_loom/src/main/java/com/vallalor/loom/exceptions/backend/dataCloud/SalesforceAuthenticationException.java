/*
 * A LoomException raised when no credentials can be had for a data cloud publish. It is tied to
 * the loom language resource bundle, with the server as its one message parameter.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * No Salesforce credentials could be had for the data cloud publish.
 */
public class SalesforceAuthenticationException extends LoomException {
    public SalesforceAuthenticationException(@Nonnull ServerStatusInfo serverStatusInfo, String server) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, (Object) server);
    }
}
