/*
 * Resumes the getSize body of AbstractProviderV2 for around advice, casting each stored argument
 * back by position.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure69 extends AroundClosure {
    public AbstractProviderV2$AjcClosure69(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // The long result is boxed by Conversions.longObject because run must return an Object.
      return Conversions.longObject(AbstractProviderV2.getSize_aroundBody68((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]));
   }
}
