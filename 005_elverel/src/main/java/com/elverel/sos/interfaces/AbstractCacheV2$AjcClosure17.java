/*
 * Runs constructVirtualFolder_aroundBody16 of AbstractCacheV2 for around advice, unpacking cache,
 * site context, two strings, a map and the join point from six stored slots.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure17 extends AroundClosure {

    public AbstractCacheV2$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Slots 0 to 5 must match the array passed to the constructor; the body's result is
        // returned unchanged.
        return AbstractCacheV2.constructVirtualFolder_aroundBody16((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (Map) state[4], (JoinPoint) state[5]);
    }
}
