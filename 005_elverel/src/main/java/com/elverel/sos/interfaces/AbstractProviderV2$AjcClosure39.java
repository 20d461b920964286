/*
 * Packages a call to AbstractProviderV2.getContent_aroundBody38 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.io.File;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure39 extends AroundClosure {
	public AbstractProviderV2$AjcClosure39(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Seven slots are read: the provider, the site context, two Strings, a List, a File and
		// the JoinPoint.
		return
			// Original method
			AbstractProviderV2.getContent_aroundBody38((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(List)state[4],(File)state[5],(JoinPoint)state[6]);
	}
}
