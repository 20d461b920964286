/*
 * Resumes Access.copyVirtualFolder_aroundBody84 for around advice; state must hold Access, String,
 * File, Date and JoinPoint at indexes 0 through 4.
 */
package com.elverel.sos;

import java.io.File;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure85 extends AroundClosure { 

	public Access$AjcClosure85(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.copyVirtualFolder_aroundBody84((Access)state[0], (String)state[1], (File)state[2], (Date)state[3], (JoinPoint)state[4]);
	}
}
