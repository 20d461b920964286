/*
 * Packages a call to AbstractProviderV2.download_aroundBody2 as an AspectJ AroundClosure, so
 * around advice can run the call later with the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure3 extends AroundClosure {
	public AbstractProviderV2$AjcClosure3(Object[] args) {
		// The array given here becomes state, which run reads back by index.
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Conversions.booleanObject boxes the boolean result for run's Object return type.
		return
			// Original method
			Conversions.booleanObject(AbstractProviderV2.download_aroundBody2((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(File)state[4],(JoinPoint)state[5]));
	}
}
