/*
 * Lets around advice resume Access.delete_aroundBody70 with the captured Access target, String and
 * JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure71 extends AroundClosure { 

	public Access$AjcClosure71(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		 Access.delete_aroundBody70((Access)state[0], (String)state[1], (JoinPoint)state[2]);
		 // The call yields no value, so null is returned to satisfy the Object return type.
		 return null;
	}
}
