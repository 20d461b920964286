/*
 * Lets around advice proceed into Access.listFilesInFolder_aroundBody76 using the target, String
 * argument and JoinPoint captured at construction.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure77 extends AroundClosure { 

	public Access$AjcClosure77(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.listFilesInFolder_aroundBody76((Access)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
