/*
 * Runs get_aroundBody2 of AbstractCacheV2 for around advice, passing the cache, site context, two
 * strings and join point kept in the stored array.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure3 extends AroundClosure {

    public AbstractCacheV2$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Each slot is cast to its parameter type in order 0 to 4; the fetched result is returned
        // as is.
        return AbstractCacheV2.get_aroundBody2((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
