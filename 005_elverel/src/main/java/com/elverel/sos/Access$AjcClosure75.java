/*
 * Resumes Access.listFilesInFolder_aroundBody74 for around advice, casting state back to the
 * Access target, a String and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure75 extends AroundClosure { 

	public Access$AjcClosure75(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.listFilesInFolder_aroundBody74((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
