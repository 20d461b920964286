/*
 * Resumes Access.putFolder_aroundBody50 for around advice with the Access target, File argument
 * and JoinPoint captured at construction.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure51 extends AroundClosure { 

	public Access$AjcClosure51(Object[] args) { 
		super(args); 
	}

	/**
	 * Values come only from state, never from the args passed to run.
	 */
	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putFolder_aroundBody50((Access)state[0], (File)state[1], (JoinPoint)state[2]);
	}
}
