/*
 * Runs the body of AbstractCacheV2.get when around advice proceeds, taking the cache, site
 * context, two strings and join point from the array given at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure1 extends AroundClosure {

    public AbstractCacheV2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // The args passed to run are unused; stored slots 0 to 4 must follow the order the array
        // was filled in.
        return AbstractCacheV2.get_aroundBody0((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
