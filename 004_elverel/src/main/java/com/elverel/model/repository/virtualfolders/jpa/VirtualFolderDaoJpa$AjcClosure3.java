/*
 * Lets transaction advice run deleteBySiteIdAndSosTypeAndSosId's body, rebuilding the int and two
 * strings from state slots 1 to 3.
 */
package com.elverel.model.repository.virtualfolders.jpa;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VirtualFolderDaoJpa$AjcClosure3 extends AroundClosure {
    public VirtualFolderDaoJpa$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object ajc$this = args[0];
        // run must return an Object, so the int row count is boxed here and unboxed again by the
        // caller.
        return Conversions.intObject(VirtualFolderDaoJpa.deleteBySiteIdAndSosTypeAndSosId_aroundBody2((VirtualFolderDaoJpa) ajc$this, Conversions.intValue(this.state[1]), (String) this.state[2], (String) this.state[3]));
    }
}
