/*
 * Lets around advice resume Access.copyVirtualFolder_aroundBody82 with five captured values: the
 * Access target, a String, a File, a Date and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure83 extends AroundClosure { 

	public Access$AjcClosure83(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.copyVirtualFolder_aroundBody82((Access)state[0], (String)state[1], (File)state[2], (Date)state[3], (JoinPoint)state[4]);
	}
}
