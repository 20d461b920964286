/*
 * Packages a call to AbstractProviderV2.finishInjection_aroundBody56 as an AspectJ AroundClosure
 * that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure57 extends AroundClosure {
	public AbstractProviderV2$AjcClosure57(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Expected slots are the provider, the site context, two Strings, a File and the
		// JoinPoint; the boolean result is boxed.
		return
			// Original method
			Conversions.booleanObject(AbstractProviderV2.finishInjection_aroundBody56((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(File)state[4],(JoinPoint)state[5]));
	}
}
