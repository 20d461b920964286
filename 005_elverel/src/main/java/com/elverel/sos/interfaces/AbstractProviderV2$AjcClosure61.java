/*
 * Packages a call to AbstractProviderV2.filterForArchive_aroundBody60 as an AspectJ AroundClosure
 * that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import com.elverel.sos.ArchiverOptions;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure61 extends AroundClosure {
	public AbstractProviderV2$AjcClosure61(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The body's result is returned unchanged, and the ArchiverOptions must be in slot 3.
		return
			// Original method
			AbstractProviderV2.filterForArchive_aroundBody60((AbstractProviderV2)state[0],(java.lang.String)state[1],(List)state[2],(ArchiverOptions)state[3],(JoinPoint)state[4]);
	}
}
