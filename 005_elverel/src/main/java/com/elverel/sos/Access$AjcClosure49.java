/*
 * Lets around advice proceed into Access.putFile_aroundBody48 by keeping the target, a File and
 * the JoinPoint in state order.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure49 extends AroundClosure { 

	public Access$AjcClosure49(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putFile_aroundBody48((Access)state[0], (File)state[1], (JoinPoint)state[2]);
	}
}
