/*
 * Lets AspectJ around advice proceed into Access.deleteVirtualFolder_aroundBody110, reading state
 * as the Access target, an int, a String and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure111 extends AroundClosure {

	public Access$AjcClosure111(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// state[1] is unboxed to int for the call, and the boolean result is boxed for return.
		return Conversions.booleanObject(Access.deleteVirtualFolder_aroundBody110((Access)state[0],Conversions.intValue(state[1]),(String)state[2],(JoinPoint)state[3]));
	}
}
