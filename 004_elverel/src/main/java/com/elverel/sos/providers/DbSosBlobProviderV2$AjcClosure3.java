/*
 * Lets around advice proceed into onGetSize_aroundBody2, using args[0] as the provider and state
 * slots 1 to 3 as its arguments.
 */
package com.elverel.sos.providers;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DbSosBlobProviderV2$AjcClosure3 extends AroundClosure {

	public DbSosBlobProviderV2$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The primitive long result is boxed because run must return Object.
		return Conversions.longObject(DbSosBlobProviderV2.onGetSize_aroundBody2((DbSosBlobProviderV2)args[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3]));
	}
}
