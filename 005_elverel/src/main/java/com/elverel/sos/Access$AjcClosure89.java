/*
 * Replays Access.copyVirtualFolder_aroundBody88 for around advice from the target, a boxed int, a
 * String, a File and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure89 extends AroundClosure { 

	public Access$AjcClosure89(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The int is unboxed before the call and the boolean boxed after it, since state and run's
		// result are both Objects.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.copyVirtualFolder_aroundBody88((Access)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (String)state[2], (File)state[3], (JoinPoint)state[4]));
	}
}
