/*
 * Lets around advice resume Access.copyFile_aroundBody8 with the Access target, a String, a File
 * and the JoinPoint held in state.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure9 extends AroundClosure { 

	public Access$AjcClosure9(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The primitive boolean result is boxed so run can return it as Object.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.copyFile_aroundBody8((Access)state[0], (String)state[1], (File)state[2], (JoinPoint)state[3]));
	}
}
