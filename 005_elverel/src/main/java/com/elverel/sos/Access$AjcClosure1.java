/*
 * Lets AspectJ around advice proceed into Access.getFile_aroundBody0, reading state as the Access
 * target, the String argument and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure1 extends AroundClosure {

	public Access$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Access.getFile_aroundBody0((Access)state[0],(String)state[1],(JoinPoint)state[2]);
	}
}
