/*
 * Lets AspectJ around advice proceed into Access.resolveFolderLocation_aroundBody134, reading
 * state as the Access target, the String argument and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure135 extends AroundClosure {

	public Access$AjcClosure135(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The args parameter is ignored, and the call uses the captured state instead.
		return Access.resolveFolderLocation_aroundBody134((Access)state[0],(String)state[1],(JoinPoint)state[2]);
	}
}
