/*
 * Packages a call to AbstractProviderV2.listForSanityTest_aroundBody28 as an AspectJ AroundClosure
 * that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure29 extends AroundClosure {
	public AbstractProviderV2$AjcClosure29(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Here the ISosSiteContext comes after the ListResultV2 in slot 3, unlike the closures
		// that take it in slot 1.
		return
			// Original method
			AbstractProviderV2.listForSanityTest_aroundBody28((AbstractProviderV2)state[0],(java.lang.String)state[1],(ListResultV2)state[2],(ISosSiteContext)state[3],(JoinPoint)state[4]);
	}
}
