/*
 * A File whose delete() never removes anything: it returns false, or throws when asked to, so a
 * forbidden delete fails loudly.
 */
package com.elverel.sos;

import java.io.File;

class ReadOnlyFile extends File
{
    public ReadOnlyFile(File file, boolean throwOnDelete)
    {
        // Rebuilding from the URI gives an absolute path.
        super(file.toURI());
        m_throwsOnDelete = throwOnDelete;
    }

    @Override
    public boolean delete()
    {
        if (m_throwsOnDelete)
        {
            throw new RuntimeException("The file " + getName() + " cannot be deleted in this code path, failing delete().");
        }
        return false;
    }

    private final boolean m_throwsOnDelete;
}
