/*
 * Lets AspectJ around advice proceed into Access.exportItemWithSiteContext_aroundBody124, reading
 * state as the Access target, an ISosSiteContext, a String, an IAccess.ItemType and the JoinPoint.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure125 extends AroundClosure {

	public Access$AjcClosure125(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The casts must match the order in which the state array was filled, or a
		// ClassCastException results.
		return Access.exportItemWithSiteContext_aroundBody124((Access)state[0],(ISosSiteContext)state[1],(String)state[2],(IAccess.ItemType)state[3],(JoinPoint)state[4]);
	}
}
