/*
 * Holds the Access target, a String and the JoinPoint so around advice can later invoke
 * copyFile_aroundBody4 with them.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure5 extends AroundClosure { 

	public Access$AjcClosure5(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.copyFile_aroundBody4((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
