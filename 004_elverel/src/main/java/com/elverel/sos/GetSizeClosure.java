/*
 * Runs the size lookup inside the transaction aspect: run takes the provider from args[0] and
 * context, type and id from state slots 1 to 3, then boxes getSizeBody's long.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetSizeClosure extends AroundClosure
{
    public GetSizeClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        return Conversions.longObject(RepositoryDataProvider.getSizeBody((RepositoryDataProvider) args[0], (ISosSiteContext) state[1], (String) state[2], (String) state[3]));
    }
}
