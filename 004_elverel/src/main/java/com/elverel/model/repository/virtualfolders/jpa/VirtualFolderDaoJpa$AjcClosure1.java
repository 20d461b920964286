/*
 * Lets transaction advice run findBySiteIdAndSosTypeAndSosId's body: run unboxes the site id in
 * slot 1, casts the strings in slots 2 and 3, and passes the target from args[0].
 */
package com.elverel.model.repository.virtualfolders.jpa;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VirtualFolderDaoJpa$AjcClosure1 extends AroundClosure {
    public VirtualFolderDaoJpa$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object ajc$this = args[0];
        return VirtualFolderDaoJpa.findBySiteIdAndSosTypeAndSosId_aroundBody0((VirtualFolderDaoJpa) ajc$this, Conversions.intValue(this.state[1]), (String) this.state[2], (String) this.state[3]);
    }
}
