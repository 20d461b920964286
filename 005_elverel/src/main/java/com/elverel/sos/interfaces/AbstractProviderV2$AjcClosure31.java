/*
 * Packages a call to AbstractProviderV2.listFilesInFolder_aroundBody30 as an AspectJ AroundClosure
 * that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import com.elverel.sos.ListResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure31 extends AroundClosure {
	public AbstractProviderV2$AjcClosure31(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// Slot 4 is cast to com.elverel.sos.ListResult, not ListResultV2, so the stored object
		// must be of that type.
		return
			// Original method
			AbstractProviderV2.listFilesInFolder_aroundBody30((AbstractProviderV2)state[0],(ISosSiteContext)state[1],(java.lang.String)state[2],(java.lang.String)state[3],(ListResult)state[4],(JoinPoint)state[5]);
	}
}
