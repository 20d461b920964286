/*
 * Packages a call to AbstractProviderV2.getCreatedAt_aroundBody64 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure65 extends AroundClosure {
	public AbstractProviderV2$AjcClosure65(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Whatever the body returns is passed back without conversion.
		return
			// Original method
			AbstractProviderV2.getCreatedAt_aroundBody64((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(JoinPoint)state[4]);
	}
}
