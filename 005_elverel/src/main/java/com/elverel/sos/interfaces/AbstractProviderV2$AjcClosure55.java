/*
 * Packages a call to AbstractProviderV2.finishInjection_aroundBody54 as an AspectJ AroundClosure
 * that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure55 extends AroundClosure {
	public AbstractProviderV2$AjcClosure55(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The primitive boolean the body returns is boxed by Conversions.booleanObject, since run
		// returns Object.
		return
			// Original method
			Conversions.booleanObject(AbstractProviderV2.finishInjection_aroundBody54((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(File)state[4],(JoinPoint)state[5]));
	}
}
