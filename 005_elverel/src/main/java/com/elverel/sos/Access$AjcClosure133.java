/*
 * Lets AspectJ around advice proceed into Access.importItemWithSiteContext_aroundBody132, reading
 * state as the Access target, an ISosSiteContext, a File, an IAccess.ItemType and the JoinPoint.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Access$AjcClosure133 extends AroundClosure {

	public Access$AjcClosure133(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The casts must match the order in which the state array was filled, or a
		// ClassCastException results.
		return Access.importItemWithSiteContext_aroundBody132((Access)state[0],(ISosSiteContext)state[1],(File)state[2],(IAccess.ItemType)state[3],(JoinPoint)state[4]);
	}
}
