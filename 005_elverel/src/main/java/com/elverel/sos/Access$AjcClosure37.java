package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure37 extends AroundClosure { 

	public Access$AjcClosure37(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// If state has the wrong types at any index, the casts throw ClassCastException.
		return Access.getString_aroundBody36((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
