/*
 * Resumes the upload body of AbstractProviderV2 for around advice, casting each stored argument,
 * including the File in slot 4, back by position.
 */
package com.elverel.sos.interfaces;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure7 extends AroundClosure {
    public AbstractProviderV2$AjcClosure7(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      AbstractProviderV2.upload_aroundBody6((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (File)state[4], (JoinPoint)state[5]);
      // The body yields no value, so run hands back null to the advice.
      return null;
   }
}
