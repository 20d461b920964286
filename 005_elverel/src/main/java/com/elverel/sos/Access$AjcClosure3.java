/*
 * Lets AspectJ around advice proceed into Access.getFile_aroundBody2, reading state as the Access
 * target, the String argument and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure3 extends AroundClosure {

	public Access$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Access.getFile_aroundBody2((Access)state[0],(String)state[1],(JoinPoint)state[2]);
	}
}
