package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure41 extends AroundClosure { 

	public Access$AjcClosure41(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The receiver is in slot zero, the String in slot one and the join point in slot two.
		return Access.getFileOrFolder_aroundBody40((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
