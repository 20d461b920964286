/*
 * Runs deleteVirtualFolder_aroundBody26 of AbstractCacheV2 for around advice, with cache, site
 * context, two strings and join point read from the stored array.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure27 extends AroundClosure {

    public AbstractCacheV2$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Slot order 0 to 4 must match how the array was built, or the casts here throw
        // ClassCastException.
        return AbstractCacheV2.deleteVirtualFolder_aroundBody26((AbstractCacheV2) state[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
