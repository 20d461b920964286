/*
 * Runs the void put_aroundBody6 of AbstractCacheV2 for around advice, unpacking cache, site
 * context, two strings, a File and the join point from six stored slots.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure7 extends AroundClosure {

    public AbstractCacheV2$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        AbstractCacheV2.put_aroundBody6((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (File) state[4], (JoinPoint) state[5]);
        // With no value from the body, run returns null so the advice still receives an Object.
        return null;
    }
}
