/*
 * Lets around advice resume Access.putVirtualFolder_aroundBody98 with the Access target, a File
 * and the JoinPoint captured at construction.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure99 extends AroundClosure { 

	public Access$AjcClosure99(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// A wrong type at any state index makes the cast throw ClassCastException.
		return Access.putVirtualFolder_aroundBody98((Access)state[0], (File)state[1], (JoinPoint)state[2]);
	}
}
