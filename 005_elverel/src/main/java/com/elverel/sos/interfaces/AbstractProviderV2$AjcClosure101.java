/*
 * Packages a call to AbstractProviderV2.deleteEmptyFolders_aroundBody100 as an AspectJ
 * AroundClosure that replays the arguments captured at construction.
 */
package com.elverel.sos.interfaces;

import java.nio.file.attribute.FileTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure101 extends AroundClosure {
	public AbstractProviderV2$AjcClosure101(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		// Expected slots are the provider, a FileTime and the JoinPoint; a different type in any
		// slot makes a cast throw ClassCastException.
		Object[] state = this.state;
		return
			// Original method
			AbstractProviderV2.deleteEmptyFolders_aroundBody100((AbstractProviderV2)state[0],(FileTime)state[1],(JoinPoint)state[2]);
	}
}
