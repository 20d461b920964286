/*
 * Packages a call to AbstractProviderV2.getSize_aroundBody66 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure67 extends AroundClosure {
	public AbstractProviderV2$AjcClosure67(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The long size result is boxed with Conversions.longObject because run's return type is
		// Object.
		return
			// Original method
			Conversions.longObject(AbstractProviderV2.getSize_aroundBody66((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(JoinPoint)state[4]));
	}
}
