/*
 * Lets AspectJ around advice proceed into Access.copyFile_aroundBody10, reading state as the
 * Access target, a String, a File and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure11 extends AroundClosure {

	public Access$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The boolean result is boxed because run must return an Object.
		return Conversions.booleanObject(Access.copyFile_aroundBody10((Access)state[0],(String)state[1],(File)state[2],(JoinPoint)state[3]));
	}
}
