/*
 * Declares the FlowEditSession lifecycle: create, refresh and remove.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.SessionInfoUserDetails;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionInitializeException;
import com.vallalor.microservices.common.v1.Actor;

import java.sql.Timestamp;
import java.util.Optional;

public interface IQuerySessionService {
    /**
     * Creation takes the actor, site, caller agent and host, a timestamp and a locale. The default
     * site LUID is an Optional, and setup failure is reported as
     * FlowEditSessionInitializeException.
     */
    FlowEditSession createSession(Actor actor, String siteUuid, String remoteUserAgent, String remoteHost,
                                 Timestamp timestamp, Optional<String> defaultSiteLuid, SessionInfoUserDetails sessionInfoUserDetails,
                                 String locale) throws FlowEditSessionInitializeException;
    /**
     * Refresh returns a FlowEditSession for a client site id and declares the same exception.
     */
    FlowEditSession refreshSession(FlowEditSession flowEditSession, String clientSiteId)
        throws FlowEditSessionInitializeException;
    void removeSession(FlowEditSession flowEditSession);
}
