/*
 * Lets around advice proceed into onDownload_aroundBody4. The provider comes from args[0], and the
 * context, two strings and File come from state slots 1 to 4.
 */
package com.elverel.sos.providers;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;

public class DbSosBlobProviderV2$AjcClosure5 extends AroundClosure {

	public DbSosBlobProviderV2$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		return DbSosBlobProviderV2.onDownload_aroundBody4((DbSosBlobProviderV2)args[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (File)state[4]);
	}
}
