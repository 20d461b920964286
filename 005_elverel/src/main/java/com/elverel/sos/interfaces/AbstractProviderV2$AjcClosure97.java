/*
 * Resumes deleteSite_aroundBody96 for around advice; state holds just the provider, the site
 * context and the join point.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure97 extends AroundClosure {
    public AbstractProviderV2$AjcClosure97(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // Slot 2 must be the JoinPoint, or the cast fails.
      return AbstractProviderV2.deleteSite_aroundBody96((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (JoinPoint)state[2]);
   }
}
