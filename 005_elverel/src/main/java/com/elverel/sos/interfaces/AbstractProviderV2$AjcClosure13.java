/*
 * Packages a call to AbstractProviderV2.deleteList_aroundBody12 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure13 extends AroundClosure {
	public AbstractProviderV2$AjcClosure13(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		// The state array must hold the provider, a String, a List and the JoinPoint in that order
		// to match the casts.
		Object[] state = this.state;
		return
			// Original method
			AbstractProviderV2.deleteList_aroundBody12((AbstractProviderV2)state[0],(java.lang.String)state[1],(List)state[2],(JoinPoint)state[3]);
	}
}
