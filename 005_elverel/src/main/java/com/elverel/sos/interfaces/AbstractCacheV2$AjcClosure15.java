/*
 * Runs deleteList_aroundBody14 of AbstractCacheV2 for around advice, passing the cache, a string,
 * a list and the join point kept in the stored array.
 */
package com.elverel.sos.interfaces;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure15 extends AroundClosure {

    public AbstractCacheV2$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Returns whatever the body returns; the args given to run are ignored in favour of the
        // four stored slots.
        return AbstractCacheV2.deleteList_aroundBody14((AbstractCacheV2) state[0], (String) state[1], (List) state[2], (JoinPoint) state[3]);
    }
}
