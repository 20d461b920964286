/*
 * Packages a call to AbstractProviderV2.upload_aroundBody4 as an AspectJ AroundClosure that
 * replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure5 extends AroundClosure {
	public AbstractProviderV2$AjcClosure5(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		AbstractProviderV2.upload_aroundBody4((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(File)state[4],(JoinPoint)state[5]);
		// run yields null rather than any value from the upload call.
		return null;
	}
}
