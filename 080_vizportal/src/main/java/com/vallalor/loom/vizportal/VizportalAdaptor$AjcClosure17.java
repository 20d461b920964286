/*
 * Wraps the adaptor, a workgroup session id and a join point in an AspectJ AroundClosure so that
 * around advice can proceed into the underlying getVizportalCompatibilityInfo body.
 */
package com.vallalor.loom.vizportal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizportalAdaptor$AjcClosure17
extends AroundClosure {
    public VizportalAdaptor$AjcClosure17(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        Object[] closureState = this.state;
        // The state slots are positional, with 0 the target, 1 the argument and 2 the join point,
        // and the code creating the closure must fill them in that order.
        VizportalAdaptor vizportalAdaptor = (VizportalAdaptor)closureState[0];
        String workgroupSessionId = (String)closureState[1];
        JoinPoint joinPoint = (JoinPoint)closureState[2];
        return VizportalAdaptor.getVizportalCompatibilityInfo_aroundBody16(vizportalAdaptor, workgroupSessionId, joinPoint);
    }
}
