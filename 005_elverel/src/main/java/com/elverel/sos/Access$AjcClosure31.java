/*
 * Lets AspectJ around advice proceed into Access.cloneFolder_aroundBody30, reading state as the
 * Access target, a String, a List and the JoinPoint.
 */
package com.elverel.sos;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure31 extends AroundClosure {

	public Access$AjcClosure31(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The List is cast raw, so its element type is not checked here.
		return Access.cloneFolder_aroundBody30((Access)state[0],(String)state[1],(List)state[2],(JoinPoint)state[3]);
	}
}
