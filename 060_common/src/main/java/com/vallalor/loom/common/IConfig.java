/*
 * Accessors that an implementation fills from its settings: the paths input and output nodes may
 * reach, a deny list, UNC mount points, input temp folders and two local-path switches. toStr
 * prints only the allowed input and output lists and the deny list, so the other settings never
 * show in refusal messages.
 */
package com.vallalor.loom.common;

import java.util.List;

/**
 * The settings that restrict which local paths the flows may read and write.
 */
public interface IConfig {
    List<String> getInputNodeAllowedPaths();

    List<String> getOutputNodeAllowedPaths();

    /** Paths no flow may read, even under an allowed path. */
    List<String> getTableauServerDenyList();

    List<String> getUNCMountpointsList();

    boolean getOutputNodeAllowLocalPath();

    boolean getInputNodeAllowLocalPath();

    /** The temporary directories the program itself writes inputs to; inputs may be read from them. */
    List<String> getInputTempDirPaths();

    /** The settings as text, for messages that say why a path was refused. */
    default String toStr() {
        return "inputAllowedPaths=" + getInputNodeAllowedPaths() + ", outputAllowedPaths=" + getOutputNodeAllowedPaths()
            + ", denyList=" + getTableauServerDenyList();
    }
}
