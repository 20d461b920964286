/*
 * Lets around advice resume Access.operateOnFile_aroundBody42, whose state holds the Access
 * target, a String, a Consumer and the JoinPoint.
 */
package com.elverel.sos;

import java.util.function.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure43 extends AroundClosure { 

	public Access$AjcClosure43(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The primitive boolean result is boxed with Conversions.booleanObject because run must
		// return Object.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.operateOnFile_aroundBody42((Access)state[0], (String)state[1], (Consumer)state[2], (JoinPoint)state[3]));
	}
}
