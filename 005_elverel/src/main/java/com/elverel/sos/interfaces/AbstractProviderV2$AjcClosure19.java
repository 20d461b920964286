/*
 * Packages a call to AbstractProviderV2.deleteListInParallel_aroundBody18 as an AspectJ
 * AroundClosure that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure19 extends AroundClosure {
	public AbstractProviderV2$AjcClosure19(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The int argument sits boxed in slot 3 and is unboxed by Conversions.intValue; the other
		// slots are plain casts.
		return
			// Original method
			AbstractProviderV2.deleteListInParallel_aroundBody18((AbstractProviderV2)state[0],(java.lang.String)state[1],(List)state[2],Conversions.intValue(state[3]),(JoinPoint)state[4]);
	}
}
