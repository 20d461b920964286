/*
 * Lets around advice proceed into Access.injectFile_aroundBody64, whose state has just the Access
 * target at index 0 and the JoinPoint at 1.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure65 extends AroundClosure { 

	public Access$AjcClosure65(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.injectFile_aroundBody64((Access)state[0], (JoinPoint)state[1]);
	}
}
