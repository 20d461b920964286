/*
 * Keeps an Access target, a String and a JoinPoint so that around advice can later resume
 * getBytes_aroundBody32 with exactly those values.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure33 extends AroundClosure { 

	public Access$AjcClosure33(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.getBytes_aroundBody32((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
