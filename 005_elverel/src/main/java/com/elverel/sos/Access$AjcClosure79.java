/*
 * Keeps the Access target, a String and the JoinPoint so around advice can later call
 * getVirtualFolder_aroundBody78 with them.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure79 extends AroundClosure { 

	public Access$AjcClosure79(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.getVirtualFolder_aroundBody78((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
