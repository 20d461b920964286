/*
 * Lets around advice proceed into onGetCreatedAt_aroundBody0, the body behind onGetCreatedAt.
 */
package com.elverel.sos.providers;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.runtime.internal.AroundClosure;

public class DbSosBlobProviderV2$AjcClosure1 extends AroundClosure {

	public DbSosBlobProviderV2$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target provider comes from args[0], while the site context and both strings come
		// from state slots 1 to 3.
		return DbSosBlobProviderV2.onGetCreatedAt_aroundBody0((DbSosBlobProviderV2)args[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3]);
	}
}
