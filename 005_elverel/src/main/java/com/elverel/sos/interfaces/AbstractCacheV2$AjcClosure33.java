/*
 * Runs deleteEmptyFolders_aroundBody32 of AbstractCacheV2 when around advice proceeds, taking the
 * cache, a FileTime and the join point from the stored array.
 */
package com.elverel.sos.interfaces;

import java.nio.file.attribute.FileTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure33 extends AroundClosure {

    public AbstractCacheV2$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // Slot 1 must hold a FileTime; anything else there makes the cast throw ClassCastException
        // before the body runs.
        return AbstractCacheV2.deleteEmptyFolders_aroundBody32((AbstractCacheV2) state[0], (FileTime) state[1], (JoinPoint) state[2]);
    }
}
