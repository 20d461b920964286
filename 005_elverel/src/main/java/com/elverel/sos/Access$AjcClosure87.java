/*
 * Lets around advice proceed into Access.copyVirtualFolder_aroundBody86 with the captured target,
 * an int, a String, a File and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure87 extends AroundClosure { 

	public Access$AjcClosure87(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// state[1] holds a boxed int that Conversions.intValue unwraps, and the boolean result is
		// boxed back with booleanObject.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.copyVirtualFolder_aroundBody86((Access)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (String)state[2], (File)state[3], (JoinPoint)state[4]));
	}
}
