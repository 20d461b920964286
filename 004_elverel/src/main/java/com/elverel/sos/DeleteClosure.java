/*
 * Runs a delete inside the transaction aspect: run takes the provider from args[0] and site
 * context, type and id from state slots 1 to 3, then boxes deleteBody's long.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DeleteClosure extends AroundClosure
{
    public DeleteClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        return Conversions.longObject(RepositoryDataProvider.deleteBody((RepositoryDataProvider) args[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3]));
    }
}
