/*
 * Packages a call to AbstractProviderV2.deleteList_aroundBody14 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure15 extends AroundClosure {
	public AbstractProviderV2$AjcClosure15(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		// The body's result is handed back as is, with no Conversions step, so it is already an
		// object reference.
		Object[] state = this.state;
		return
			// Original method
			AbstractProviderV2.deleteList_aroundBody14((AbstractProviderV2)state[0],(java.lang.String)state[1],(List)state[2],(JoinPoint)state[3]);
	}
}
