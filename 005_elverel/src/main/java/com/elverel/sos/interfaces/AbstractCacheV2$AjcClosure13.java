/*
 * Runs deleteList_aroundBody12 of AbstractCacheV2 for around advice, with the cache, a string, a
 * list and the join point held in the stored array.
 */
package com.elverel.sos.interfaces;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure13 extends AroundClosure {

    public AbstractCacheV2$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Slot 1 is cast to String and slot 2 to a raw List; a mismatched slot throws
        // ClassCastException here.
        return AbstractCacheV2.deleteList_aroundBody12((AbstractCacheV2) state[0], (String) state[1], (List) state[2], (JoinPoint) state[3]);
    }
}
