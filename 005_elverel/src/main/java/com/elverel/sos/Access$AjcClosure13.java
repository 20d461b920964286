/*
 * Lets AspectJ around advice proceed into Access.copyFilesFromFolder_aroundBody12, reading state
 * as the Access target, a String, a List and a File, then the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure13 extends AroundClosure {

	public Access$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The List is cast raw, so its element type is not checked here.
		return Access.copyFilesFromFolder_aroundBody12((Access)state[0],(String)state[1],(List)state[2],(File)state[3],(JoinPoint)state[4]);
	}
}
