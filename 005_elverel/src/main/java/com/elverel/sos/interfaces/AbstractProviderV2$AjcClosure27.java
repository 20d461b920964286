/*
 * Packages a call to AbstractProviderV2.list_aroundBody26 as an AspectJ AroundClosure that replays
 * the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure27 extends AroundClosure {
	public AbstractProviderV2$AjcClosure27(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The body's return value passes through unchanged as run's result.
		return
			// Original method
			AbstractProviderV2.list_aroundBody26((AbstractProviderV2)state[0],(java.lang.String)state[1],(JoinPoint)state[2]);
	}
}
