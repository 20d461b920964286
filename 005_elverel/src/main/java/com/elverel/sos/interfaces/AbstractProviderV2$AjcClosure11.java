/*
 * Packages a call to AbstractProviderV2.delete_aroundBody10 as an AspectJ AroundClosure that runs
 * it with the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure11 extends AroundClosure {
	public AbstractProviderV2$AjcClosure11(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The long result is boxed with Conversions.longObject because run's return type is
		// Object.
		return
			// Original method
			Conversions.longObject(AbstractProviderV2.delete_aroundBody10((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(JoinPoint)state[4]));
	}
}
