/*
 * Lets AspectJ around advice proceed into Access.copyFolder_aroundBody20, reading state as the
 * Access target, the String argument and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure21 extends AroundClosure {

	public Access$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Access.copyFolder_aroundBody20((Access)state[0],(String)state[1],(JoinPoint)state[2]);
	}
}
