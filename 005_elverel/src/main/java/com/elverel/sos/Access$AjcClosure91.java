/*
 * Resumes Access.copyVirtualFolder_aroundBody90 for around advice using the captured target, a
 * String, a File and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure91 extends AroundClosure { 

	public Access$AjcClosure91(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		// The boolean outcome is wrapped by Conversions.booleanObject to fit run's Object return
		// type.
		return org.aspectj.runtime.internal.Conversions.booleanObject(Access.copyVirtualFolder_aroundBody90((Access)state[0], (String)state[1], (File)state[2], (JoinPoint)state[3]));
	}
}
