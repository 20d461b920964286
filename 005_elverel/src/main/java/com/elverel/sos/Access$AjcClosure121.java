/*
 * Lets AspectJ around advice proceed into Access.exportItem_aroundBody120, reading state as the
 * Access target, an int, a String, an IAccess.ItemType and the JoinPoint.
 */
package com.elverel.sos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Access$AjcClosure121 extends AroundClosure {

	public Access$AjcClosure121(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The int in state[1] arrives boxed and is unboxed by Conversions.intValue.
		return Access.exportItem_aroundBody120((Access)state[0],Conversions.intValue(state[1]),(String)state[2],(IAccess.ItemType)state[3],(JoinPoint)state[4]);
	}
}
