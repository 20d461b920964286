/*
 * Replays Access.delete_aroundBody72 for around advice using the Access target, String and
 * JoinPoint held in state.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure73 extends AroundClosure { 

	public Access$AjcClosure73(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		 Access.delete_aroundBody72((Access)state[0], (String)state[1], (JoinPoint)state[2]);
		 // Null stands in for the missing result.
		 return null;
	}
}
