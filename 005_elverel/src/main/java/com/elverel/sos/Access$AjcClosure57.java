/*
 * Replays Access.putBytes_aroundBody56 for around advice from state holding the target, a byte
 * array and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure57 extends AroundClosure { 

	public Access$AjcClosure57(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putBytes_aroundBody56((Access)state[0], (byte[])state[1], (JoinPoint)state[2]);
	}
}
