/*
 * Runs deleteSite_aroundBody28 of AbstractCacheV2 when around advice proceeds, using only three
 * stored slots: the cache, the site context and the join point.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure29 extends AroundClosure {

    public AbstractCacheV2$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // The body's return value is handed back unchanged; the args passed to run play no part.
        return AbstractCacheV2.deleteSite_aroundBody28((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (JoinPoint) state[2]);
    }
}
