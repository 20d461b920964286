/*
 * Runs an upload inside the transaction aspect: run takes the provider from args[0] and context,
 * type, id and src from state slots 1 to 4, then calls uploadBody.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;

public class UploadClosure extends AroundClosure
{
    public UploadClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        return RepositoryDataProvider.uploadBody((RepositoryDataProvider) args[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3], (File) state[4]);
    }
}
