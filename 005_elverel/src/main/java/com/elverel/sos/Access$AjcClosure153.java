/*
 * Lets AspectJ around advice proceed into Access.getItemSize_aroundBody152, reading state as the
 * Access target, the String argument and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure153 extends AroundClosure {

	public Access$AjcClosure153(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Access.getItemSize_aroundBody152((Access)state[0],(String)state[1],(JoinPoint)state[2]);
	}
}
