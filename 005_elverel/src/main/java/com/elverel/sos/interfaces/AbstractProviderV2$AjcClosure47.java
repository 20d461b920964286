/*
 * Packages a call to AbstractProviderV2.cloneContent_aroundBody46 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure47 extends AroundClosure {
	public AbstractProviderV2$AjcClosure47(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Slots 2, 3 and 5 are all Strings, so their order is not checked by the casts and must
		// match the body's parameters.
		return
			// Original method
			AbstractProviderV2.cloneContent_aroundBody46((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(List)state[4],(java.lang.String)state[5],(JoinPoint)state[6]);
	}
}
