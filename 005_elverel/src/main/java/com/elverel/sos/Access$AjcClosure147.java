/*
 * Lets AspectJ around advice proceed into Access.upload_aroundBody146, reading state as the Access
 * target, an Injection and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure147 extends AroundClosure {

	public Access$AjcClosure147(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		Access.upload_aroundBody146((Access)state[0],(Injection)state[1],(JoinPoint)state[2]);
		// The wrapped body returns nothing, so null fills run's Object result.
		return null;
	}
}
