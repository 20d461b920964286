/*
 * Holds the target, a String and the JoinPoint so around advice can call putString_aroundBody60
 * with exactly those values later.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure61 extends AroundClosure { 

	public Access$AjcClosure61(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putString_aroundBody60((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
