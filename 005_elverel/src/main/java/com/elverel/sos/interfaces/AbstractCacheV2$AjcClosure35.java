/*
 * Runs deleteEmptyFolders_aroundBody34 of AbstractCacheV2 for around advice, with the cache, a
 * FileTime and the join point read from three stored slots.
 */
package com.elverel.sos.interfaces;

import java.nio.file.attribute.FileTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractCacheV2$AjcClosure35 extends AroundClosure {

    public AbstractCacheV2$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (Object[]) this.state);
        // The args passed to run are unused; the body's result comes straight back to the advice
        // that proceeded.
        return AbstractCacheV2.deleteEmptyFolders_aroundBody34((AbstractCacheV2) state[0], (FileTime) state[1], (JoinPoint) state[2]);
    }
}
