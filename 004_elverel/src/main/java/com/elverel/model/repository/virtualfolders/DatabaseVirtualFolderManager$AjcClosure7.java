/*
 * Lets around advice run getVirtualFolder's body later: run takes the target from args[0], then
 * the two strings and the unboxed int from state slots 1 to 3.
 */
package com.elverel.model.repository.virtualfolders;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatabaseVirtualFolderManager$AjcClosure7 extends AroundClosure {
    public DatabaseVirtualFolderManager$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object ajc$this = args[0];
        return DatabaseVirtualFolderManager.getVirtualFolder_aroundBody6((DatabaseVirtualFolderManager) ajc$this, (String) this.state[1], (String) this.state[2], Conversions.intValue(this.state[3]));
    }
}
