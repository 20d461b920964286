/*
 * Resumes generateFileLocation_aroundBody90 for around advice, casting stored arguments back by
 * position.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure91 extends AroundClosure {
    /**
     * The array is kept as state; run ignores its own argument and reads only state.
     */
    public AbstractProviderV2$AjcClosure91(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      return AbstractProviderV2.generateFileLocation_aroundBody90((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
