/*
 * Wraps the adaptor and a join point in an AspectJ AroundClosure, so that proceeding from around
 * advice runs the underlying getServerAuthInfo body.
 */
package com.vallalor.loom.vizportal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizportalAdaptor$AjcClosure19
extends AroundClosure {
    public VizportalAdaptor$AjcClosure19(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        // The array passed to run is ignored, and the call uses only the state captured at
        // construction.
        Object[] closureState = this.state;
        VizportalAdaptor vizportalAdaptor = (VizportalAdaptor)closureState[0];
        JoinPoint joinPoint = (JoinPoint)closureState[1];
        return VizportalAdaptor.getServerAuthInfo_aroundBody18(vizportalAdaptor, joinPoint);
    }
}
