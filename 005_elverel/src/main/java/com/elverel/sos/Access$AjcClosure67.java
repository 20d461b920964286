/*
 * Keeps only the Access target and the JoinPoint so around advice can later run
 * injectFolder_aroundBody66 with them.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure67 extends AroundClosure { 

	public Access$AjcClosure67(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.injectFolder_aroundBody66((Access)state[0], (JoinPoint)state[1]);
	}
}
