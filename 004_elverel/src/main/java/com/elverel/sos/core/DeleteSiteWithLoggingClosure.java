/*
 * Adapts the structured-logging stage of site deletion to AspectJ's AroundClosure: run forwards
 * the handler, site context and join point stored at construction to
 * SiteHandler.deleteSiteWithLogging.
 */
package com.elverel.sos.core;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteSiteWithLoggingClosure extends AroundClosure {
    public DeleteSiteWithLoggingClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        Object[] self = super.state;
        return SiteHandler.deleteSiteWithLogging(((SiteHandler) self[0]), ((ISosSiteContext) self[1]), ((JoinPoint) self[2]));
    }
}
