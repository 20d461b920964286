/*
 * Lets around advice proceed into onList_aroundBody10. The provider is taken from run's args[0],
 * and the string and ListResultV2 come from state slots 1 and 2.
 */
package com.elverel.sos.providers;

import com.elverel.sos.interfaces.ListResultV2;

import org.aspectj.runtime.internal.AroundClosure;

public class DbSosBlobProviderV2$AjcClosure11 extends AroundClosure {

	public DbSosBlobProviderV2$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		return DbSosBlobProviderV2.onList_aroundBody10((DbSosBlobProviderV2)args[0], (String)state[1], (ListResultV2)state[2]);
	}
}
