/*
 * Lets around advice proceed into Access.copyVirtualFolder_aroundBody92 with the Access target,
 * String, File and JoinPoint from state.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure93 extends AroundClosure { 

	public Access$AjcClosure93(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The boolean result is boxed before it is returned.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.copyVirtualFolder_aroundBody92((Access)state[0], (String)state[1], (File)state[2], (JoinPoint)state[3]));
	}
}
