/*
 * Lets around advice resume Access.putString_aroundBody58 with the Access target, String and
 * JoinPoint captured in state.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure59 extends AroundClosure { 

	public Access$AjcClosure59(Object[] args) { 
		super(args); 
	}

	/**
	 * The args parameter is unused.
	 */
	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putString_aroundBody58((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
