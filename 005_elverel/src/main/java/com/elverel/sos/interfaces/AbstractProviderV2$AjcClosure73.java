/*
 * Resumes constructVirtualFolder_aroundBody72 for around advice, using the same six state slots as
 * the Map-only variant above.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure73 extends AroundClosure {
    /**
     * Slot order must match the casts in run, or a ClassCastException is thrown.
     */
    public AbstractProviderV2$AjcClosure73(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      return AbstractProviderV2.constructVirtualFolder_aroundBody72((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (Map)state[4], (JoinPoint)state[5]);
   }
}
