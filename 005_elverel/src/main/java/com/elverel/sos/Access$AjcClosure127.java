/*
 * Lets AspectJ around advice proceed into Access.importItem_aroundBody126, reading state as the
 * Access target, an int, a File, an IAccess.ItemType and the JoinPoint.
 */
package com.elverel.sos;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure127 extends AroundClosure {

	public Access$AjcClosure127(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The int in state[1] arrives boxed and is unboxed by Conversions.intValue before the
		// call.
		return Access.importItem_aroundBody126((Access)state[0],Conversions.intValue(state[1]),(File)state[2],(IAccess.ItemType)state[3],(JoinPoint)state[4]);
	}
}
