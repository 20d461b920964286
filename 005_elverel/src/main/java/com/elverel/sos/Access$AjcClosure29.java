/*
 * Lets AspectJ around advice proceed into Access.cloneFolder_aroundBody28, reading state as the
 * Access target, a String, a List and the JoinPoint.
 */
package com.elverel.sos;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure29 extends AroundClosure {

	public Access$AjcClosure29(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The List is cast raw, so its element type is not checked here.
		return Access.cloneFolder_aroundBody28((Access)state[0],(String)state[1],(List)state[2],(JoinPoint)state[3]);
	}
}
