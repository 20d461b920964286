/*
 * Resumes constructVirtualFolder_aroundBody76 for around advice with seven state slots, the
 * boolean sitting between the map and the join point.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure77 extends AroundClosure {
    public AbstractProviderV2$AjcClosure77(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // Conversions.booleanValue turns the boxed flag in slot 5 back into a primitive before the
      // call.
      return AbstractProviderV2.constructVirtualFolder_aroundBody76((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (Map)state[4], Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
   }
}
