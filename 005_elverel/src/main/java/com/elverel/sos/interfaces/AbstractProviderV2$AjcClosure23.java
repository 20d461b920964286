/*
 * Packages a call to AbstractProviderV2.list_aroundBody22 as an AspectJ AroundClosure that replays
 * the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure23 extends AroundClosure {
	public AbstractProviderV2$AjcClosure23(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The state order must be the provider, a String, a ListResultV2 and the JoinPoint, or a
		// cast fails.
		return
			// Original method
			AbstractProviderV2.list_aroundBody22((AbstractProviderV2)state[0],(java.lang.String)state[1],(ListResultV2)state[2],(JoinPoint)state[3]);
	}
}
