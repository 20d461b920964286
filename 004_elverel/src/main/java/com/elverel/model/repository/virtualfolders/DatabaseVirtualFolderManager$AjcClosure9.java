/*
 * Lets around advice run listVirtualFolderIds' body later: run takes the target from args[0] and
 * the single string argument from state slot 1.
 */
package com.elverel.model.repository.virtualfolders;

import org.aspectj.runtime.internal.AroundClosure;

public class DatabaseVirtualFolderManager$AjcClosure9 extends AroundClosure {
    public DatabaseVirtualFolderManager$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object ajc$this = args[0];
        return DatabaseVirtualFolderManager.listVirtualFolderIds_aroundBody8((DatabaseVirtualFolderManager) ajc$this, (String) this.state[1]);
    }
}
