/*
 * Lets AspectJ around advice proceed into Access.updateVirtualFolder_aroundBody108, reading state
 * as the Access target, a String, a List, a Map and the JoinPoint.
 */
package com.elverel.sos;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure109 extends AroundClosure {

	public Access$AjcClosure109(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The boolean result is boxed with Conversions.booleanObject because run must return an
		// Object.
		return Conversions.booleanObject(Access.updateVirtualFolder_aroundBody108((Access)state[0],(String)state[1],(List)state[2],(Map)state[3],(JoinPoint)state[4]));
	}
}
