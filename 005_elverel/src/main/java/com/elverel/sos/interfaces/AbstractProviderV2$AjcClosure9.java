/*
 * Resumes the delete body of AbstractProviderV2 for around advice, casting each stored argument
 * back by position.
 */
package com.elverel.sos.interfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure9 extends AroundClosure {
    public AbstractProviderV2$AjcClosure9(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // delete_aroundBody8 yields a primitive long, which Conversions.longObject boxes so run can
      // return it as an Object.
      return Conversions.longObject(AbstractProviderV2.delete_aroundBody8((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]));
   }
}
