/*
 * Replays Access.injectFolder_aroundBody68 for around advice from a two-element state of Access
 * target followed by JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure69 extends AroundClosure { 

	public Access$AjcClosure69(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.injectFolder_aroundBody68((Access)state[0], (JoinPoint)state[1]);
	}
}
