/*
 * Lets around advice resume Access.copyFile_aroundBody6 with the Access target, a String and the
 * JoinPoint kept in state.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure7 extends AroundClosure { 

	public Access$AjcClosure7(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.copyFile_aroundBody6((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
