/*
 * Runs the constructVirtualFolder_aroundBody20 variant that takes an extra boolean, unpacking
 * seven stored slots: cache, site context, two strings, a map, a flag and the join point.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractCacheV2$AjcClosure21 extends AroundClosure {

    public AbstractCacheV2$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // The boolean sits boxed in slot 5, so Conversions.booleanValue turns it back into a
        // primitive before the call.
        return AbstractCacheV2.constructVirtualFolder_aroundBody20((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (Map) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
