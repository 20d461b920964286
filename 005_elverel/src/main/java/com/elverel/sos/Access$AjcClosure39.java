package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure39 extends AroundClosure { 

	public Access$AjcClosure39(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The state order is receiver, String, join point; a mismatch throws ClassCastException
		// here.
		return Access.getString_aroundBody38((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
