/*
 * Converts the caller's actor into a ProtobufActor by copying its user id, user LUID, site id,
 * site LUID and session id; the context overload first reads the actor from the app context's
 * authentication info.
 */
package com.vallalor.loom.common.helpers;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

public class ActorUtils {

  public static ProtobufActor getActor(PrepAppContext appContext) {
    return getActor(appContext.getAuthenticationInfo().getActor());
  }

  public static ProtobufActor getActor(Actor tableauGrpcActor) {
    return ProtobufActor.newBuilder()
        .setUserId(tableauGrpcActor.getUserId())
        .setUserLuid(tableauGrpcActor.getUserLuid())
        .setSiteId(tableauGrpcActor.getSiteId())
        .setSiteLuid(tableauGrpcActor.getSiteLuid())
        .setSessionId(tableauGrpcActor.getSessionId())
        .build();
  }
}
