/*
 * Lets around advice proceed into Access.operateOnFile_aroundBody44 with the target, String,
 * Consumer and JoinPoint captured in state.
 */
package com.elverel.sos;

import java.util.function.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure45 extends AroundClosure { 

	public Access$AjcClosure45(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The boolean result is boxed, since run's return type is Object.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.operateOnFile_aroundBody44((Access)state[0], (String)state[1], (Consumer)state[2], (JoinPoint)state[3]));
	}
}
