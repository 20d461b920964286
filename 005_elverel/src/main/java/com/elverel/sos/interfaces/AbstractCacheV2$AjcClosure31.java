/*
 * Runs deleteSite_aroundBody30 of AbstractCacheV2 for around advice, using three stored slots: the
 * cache, the site context and the join point.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure31 extends AroundClosure {

    public AbstractCacheV2$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Only the stored state supplies arguments; the args given to run are ignored and the
        // result is returned unchanged.
        return AbstractCacheV2.deleteSite_aroundBody30((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (JoinPoint) state[2]);
    }
}
