/*
 * Resumes constructVirtualFolder_aroundBody70 for around advice, passing the stored provider,
 * context, two strings, map and join point in that order.
 */
package com.elverel.sos.interfaces;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractProviderV2$AjcClosure71 extends AroundClosure {
    public AbstractProviderV2$AjcClosure71(Object[] ajc$args) {
      super(ajc$args);
    }

    public Object run(Object[] ajc$args) {
      Object[] state = this.state;
      // The result goes back unchanged; the Map cast checks no element types.
      return AbstractProviderV2.constructVirtualFolder_aroundBody70((AbstractProviderV2)state[0], (ISosSiteContext)state[1], (String)state[2], (String)state[3], (Map)state[4], (JoinPoint)state[5]);
   }
}
