/*
 * Keeps an Access target, a byte array and the JoinPoint so around advice can resume
 * putBytes_aroundBody54 with them.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure55 extends AroundClosure { 

	public Access$AjcClosure55(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putBytes_aroundBody54((Access)state[0], (byte[])state[1], (JoinPoint)state[2]);
	}
}
