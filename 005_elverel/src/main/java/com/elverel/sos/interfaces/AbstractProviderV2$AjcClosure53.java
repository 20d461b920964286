/*
 * Packages a call to AbstractProviderV2.inject_aroundBody52 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure53 extends AroundClosure {
	public AbstractProviderV2$AjcClosure53(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The boolean flag in slot 4 is stored boxed and turned back into a primitive by
		// Conversions.booleanValue.
		return
			// Original method
			AbstractProviderV2.inject_aroundBody52((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],Conversions.booleanValue(state[4]),(JoinPoint)state[5]);
	}
}
