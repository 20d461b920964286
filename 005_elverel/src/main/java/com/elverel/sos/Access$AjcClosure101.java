/*
 * Lets AspectJ around advice proceed into Access.putVirtualFolder_aroundBody100, reading state as
 * the Access target, the File argument and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure101 extends AroundClosure {

	public Access$AjcClosure101(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Access.putVirtualFolder_aroundBody100((Access)state[0],(File)state[1],(JoinPoint)state[2]);
	}
}
