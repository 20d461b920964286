/*
 * Lets AspectJ around advice proceed into Access.updateVirtualFolder_aroundBody102, reading state
 * as the Access target, then an int, String, List and Map, then the JoinPoint.
 */
package com.elverel.sos;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure103 extends AroundClosure {

	public Access$AjcClosure103(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// state[1] arrives boxed and is unboxed to int, and the boolean result is boxed again
		// because run deals only in Objects.
		return Conversions.booleanObject(Access.updateVirtualFolder_aroundBody102((Access)state[0],Conversions.intValue(state[1]),(String)state[2],(List)state[3],(Map)state[4],(JoinPoint)state[5]));
	}
}
