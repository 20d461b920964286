/*
 * Runs one list page inside the transaction aspect: run takes the provider from args[0] and type
 * and previous result from state slots 1 and 2.
 */
package com.elverel.sos;

import com.elverel.sos.interfaces.ListResultV2;

import org.aspectj.runtime.internal.AroundClosure;

public class ListClosure extends AroundClosure
{
    public ListClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        return RepositoryDataProvider.listBody((RepositoryDataProvider) args[0], (String) state[1], (ListResultV2) state[2]);
    }
}
