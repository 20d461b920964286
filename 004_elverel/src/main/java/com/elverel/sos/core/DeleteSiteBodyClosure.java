/*
 * Adapts the site-deletion body to AspectJ's AroundClosure: run ignores its argument and calls
 * SiteHandler.deleteSiteBody with the handler, site context and join point stored at construction.
 */
package com.elverel.sos.core;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteSiteBodyClosure extends AroundClosure {
    public DeleteSiteBodyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] self = super.state;
        return SiteHandler.deleteSiteBody(
                ((SiteHandler) self[0]),
                ((ISosSiteContext) self[1]),
                ((JoinPoint) self[2]));
    }
}
