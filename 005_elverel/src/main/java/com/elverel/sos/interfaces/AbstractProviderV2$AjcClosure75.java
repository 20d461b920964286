/*
 * Resumes constructVirtualFolder_aroundBody74 for around advice; unlike the Map-only variants, it
 * also carries a boolean in slot 5.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractProviderV2$AjcClosure75 extends AroundClosure {
    public AbstractProviderV2$AjcClosure75(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // Conversions.booleanValue unboxes the stored Boolean into the primitive the body expects.
      return AbstractProviderV2.constructVirtualFolder_aroundBody74((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (Map)state[4], Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
   }
}
