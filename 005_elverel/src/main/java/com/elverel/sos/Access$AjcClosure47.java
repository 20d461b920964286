/*
 * Resumes Access.putFile_aroundBody46 for around advice, using the Access target, the File
 * argument and the JoinPoint stored in state.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure47 extends AroundClosure { 

	public Access$AjcClosure47(Object[] args) { 
		super(args); 
	}

	/**
	 * The run argument is ignored and only the constructor's array is used.
	 */
	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putFile_aroundBody46((Access)state[0], (File)state[1], (JoinPoint)state[2]);
	}
}
