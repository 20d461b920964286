/*
 * Lets AspectJ around advice proceed into Access.getFolder_aroundBody16, reading state as the
 * Access target, the String argument and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure17 extends AroundClosure {

	public Access$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Access.getFolder_aroundBody16((Access)state[0],(String)state[1],(JoinPoint)state[2]);
	}
}
