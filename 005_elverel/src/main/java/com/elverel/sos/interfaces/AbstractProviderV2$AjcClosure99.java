/*
 * Resumes deleteEmptyFolders_aroundBody98 for around advice; unlike the other bodies it takes a
 * FileTime rather than a site context.
 */
package com.elverel.sos.interfaces;

import java.nio.file.attribute.FileTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure99 extends AroundClosure {
    public AbstractProviderV2$AjcClosure99(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // State needs three slots: provider, FileTime, then join point.
      return AbstractProviderV2.deleteEmptyFolders_aroundBody98((AbstractProviderV2)state[0], (FileTime)state[1], (JoinPoint)state[2]);
   }
}
