/*
 * Resumes Access.injectFile_aroundBody62 for around advice; state carries only two values, the
 * Access target and then the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure63 extends AroundClosure { 

	public Access$AjcClosure63(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.injectFile_aroundBody62((Access)state[0], (JoinPoint)state[1]);
	}
}
