/*
 * Runs a download inside the transaction aspect: run takes the provider from args[0] and context,
 * type, id and dest from state slots 1 to 4, then calls downloadBody.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;

public class DownloadClosure extends AroundClosure
{
    public DownloadClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        return RepositoryDataProvider.downloadBody((RepositoryDataProvider) args[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (File) state[4]);
    }
}
