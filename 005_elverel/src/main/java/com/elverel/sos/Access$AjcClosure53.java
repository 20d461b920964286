/*
 * Lets around advice proceed into Access.putFolder_aroundBody52 using a captured Access target,
 * File and JoinPoint, in that order.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure53 extends AroundClosure { 

	public Access$AjcClosure53(Object[] args) { 
		super(args); 
	}

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		return Access.putFolder_aroundBody52((Access)state[0], (File)state[1], (JoinPoint)state[2]);
	}
}
