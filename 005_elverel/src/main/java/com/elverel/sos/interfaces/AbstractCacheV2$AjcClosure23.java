/*
 * Runs constructVirtualFolder_aroundBody22 of AbstractCacheV2 for around advice, unpacking seven
 * stored slots: cache, site context, two strings, a map, a boolean flag and the join point.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractCacheV2$AjcClosure23 extends AroundClosure {

    public AbstractCacheV2$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Slot 5 holds the flag as an object; Conversions.booleanValue unboxes it so the primitive
        // parameter of the body can take it.
        return AbstractCacheV2.constructVirtualFolder_aroundBody22((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (Map) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
