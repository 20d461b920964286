/*
 * Replays Access.copyVirtualFolder_aroundBody96 for around advice, reading the target, String and
 * JoinPoint from state rather than from run's argument.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure97 extends AroundClosure { 

	public Access$AjcClosure97(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.copyVirtualFolder_aroundBody96((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
