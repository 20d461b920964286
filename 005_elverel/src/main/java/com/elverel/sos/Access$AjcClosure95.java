/*
 * Keeps the Access target, a String and the JoinPoint so around advice can later invoke
 * copyVirtualFolder_aroundBody94 with them.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure95 extends AroundClosure { 

	public Access$AjcClosure95(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.copyVirtualFolder_aroundBody94((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
