package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure35 extends AroundClosure { 

	public Access$AjcClosure35(Object[] args) { 
		super(args); 
	}

	/**
	 * The args parameter is never read, so only the constructor's array decides what is passed on.
	 */
	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.getBytes_aroundBody34((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
