/*
 * Packages a call to AbstractProviderV2.downloadContent_aroundBody42 as an AspectJ AroundClosure
 * that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.io.File;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure43 extends AroundClosure {
	public AbstractProviderV2$AjcClosure43(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// The List sits in slot 4 and the target File in slot 5; swapping them fails the casts.
		return
			// Original method
			AbstractProviderV2.downloadContent_aroundBody42((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(List)state[4],(File)state[5],(JoinPoint)state[6]);
	}
}
