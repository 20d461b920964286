/*
 * Runs the void delete_aroundBody10 of AbstractCacheV2 when around advice proceeds, reading cache,
 * site context, two strings and join point from the stored array.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure11 extends AroundClosure {

    public AbstractCacheV2$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        AbstractCacheV2.delete_aroundBody10((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        // The body returns nothing, so run yields null to meet the Object return type of the
        // closure.
        return null;
    }
}
