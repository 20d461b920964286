/*
 * Runs constructVirtualFolder_aroundBody18 of AbstractCacheV2 when around advice proceeds,
 * unpacking cache, site context, two strings, a map and the join point from six stored slots.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure19 extends AroundClosure {

    public AbstractCacheV2$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // The cast order fixes the slot layout; a caller packing the array differently gets a
        // ClassCastException here.
        return AbstractCacheV2.constructVirtualFolder_aroundBody18((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (Map) state[4], (JoinPoint) state[5]);
    }
}
