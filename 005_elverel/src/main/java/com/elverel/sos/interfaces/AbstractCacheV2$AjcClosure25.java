/*
 * Runs deleteVirtualFolder_aroundBody24 of AbstractCacheV2 when around advice proceeds, taking
 * cache, site context, two strings and join point from the stored array.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure25 extends AroundClosure {

    public AbstractCacheV2$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // The args given to run are unused; the five stored slots supply every argument, and the
        // body's result passes through.
        return AbstractCacheV2.deleteVirtualFolder_aroundBody24((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
