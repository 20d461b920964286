/*
 * Runs the void put_aroundBody4 of AbstractCacheV2 when around advice proceeds, unpacking cache,
 * site context, two strings, a File and the join point from six stored slots.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure5 extends AroundClosure {

    public AbstractCacheV2$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        AbstractCacheV2.put_aroundBody4((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (File) state[4], (JoinPoint) state[5]);
        // The body returns nothing, so null is returned to fill the Object result of run.
        return null;
    }
}
