/*
 * Replays Access.getVirtualFolder_aroundBody80 for around advice from state holding the target, a
 * String and the JoinPoint, in order.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure81 extends AroundClosure { 

	public Access$AjcClosure81(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.getVirtualFolder_aroundBody80((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
