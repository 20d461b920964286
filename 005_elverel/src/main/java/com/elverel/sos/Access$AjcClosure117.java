/*
 * Lets AspectJ around advice proceed into Access.deleteVirtualFolder_aroundBody116, reading state
 * as the Access target, a String and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure117 extends AroundClosure {

	public Access$AjcClosure117(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The boolean result is boxed because run must return an Object.
		return Conversions.booleanObject(Access.deleteVirtualFolder_aroundBody116((Access)state[0],(String)state[1],(JoinPoint)state[2]));
	}
}
