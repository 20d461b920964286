/*
 * Lets around advice proceed into listItemsForSite_aroundBody12. The call is rebuilt from the
 * provider in args[0] plus the CustomListResultWithType and site context held in state slots 1 and
 * 2.
 */
package com.elverel.sos.providers;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.runtime.internal.AroundClosure;

public class DbSosBlobProviderV2$AjcClosure13 extends AroundClosure {

	public DbSosBlobProviderV2$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		return DbSosBlobProviderV2.listItemsForSite_aroundBody12((DbSosBlobProviderV2)args[0], (DbSosBlobProviderV2.CustomListResultWithType)state[1], (ISosSiteContext)state[2]);
	}
}
