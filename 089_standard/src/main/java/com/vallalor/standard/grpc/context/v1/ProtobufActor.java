/*
 * Adapts a protobuf Actor message to the IActor interface, with each getter reading straight from
 * the wrapped message. Instances come either from an existing Actor, such as one parsed from
 * request headers by ActorV1Context, or from the nested Builder, which collects fields in a
 * protobuf Actor.Builder and turns them into a message on build(). Auth attributes are stored on
 * the wire as string keys mapped to StringList messages and are converted to and from plain string
 * lists at both ends.
 */
package com.vallalor.standard.grpc.context.v1;

import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.microservices.common.v1.StringList;
import com.vallalor.standard.microservices.context.v1.IActor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper around the proto actor object
 */
public class ProtobufActor implements IActor {
    /**
     * Assigned once in either constructor, so every getter reads the same message.
     */
    private final Actor m_actor;

    public ProtobufActor(Actor actor) {
        m_actor = actor;
    }

    /**
     * Reached only through Builder.build(), which turns the builder's current fields into an Actor
     * at that moment.
     */
    private ProtobufActor(Builder builder) {
        m_actor = builder.buildActor();
    }

    @Override
    public int getUserId() {
        return m_actor.getUserId();
    }

    @Override
    public String getUserLuid() {
        return m_actor.getUserLuid();
    }

    @Override
    public int getSiteId() {
        return m_actor.getSiteId();
    }

    @Override
    public String getSiteLuid() {
        return m_actor.getSiteLuid();
    }

    @Override
    public String getSessionId() {
        return m_actor.getSessionId();
    }

    @Override
    public String getUsername() {
        return m_actor.getUsername();
    }

    @Override
    public Map<String, List<String>> getUserAuthAttributes() {
        // Each StringList is unwrapped to its values, e.g. {"groups": StringList["a","b"]} becomes
        // {"groups": ["a","b"]}; Map.copyOf makes the result unmodifiable.
        Map<String, StringList> authAttributesMap = m_actor.getUserAuthAttributesMap();
        Map<String, List<String>> result = new HashMap<>();
        authAttributesMap.forEach((key, value) -> {result.put(key, value.getValuesList());});
        return Map.copyOf(result);
    }

    /**
     * Returns the wrapped message itself, which ActorV1Context.with stores in the context
     * alongside its serialized bytes.
     */
    public Actor getWireFormat() {
        return m_actor;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        /**
         * Every setter and getter of this builder delegates here; no other state is kept.
         */
        private final Actor.Builder m_builder = Actor.newBuilder();

        /**
         * Private, so builders are obtained only via newBuilder().
         */
        private Builder() {}

        /**
         * Build ProtobufActor object.
         */
        public ProtobufActor build() { return new ProtobufActor(this); }

        public Actor buildActor() { return m_builder.build(); }

        // region Actor field setters/getters
        public Builder setUserId(int value) { m_builder.setUserId(value); return this; }
        public int getUserId() { return m_builder.getUserId(); }

        public Builder setUserLuid(String value) { m_builder.setUserLuid(value); return this; }
        public String getUserLuid() { return m_builder.getUserLuid(); }

        public Builder setSiteId(int value) { m_builder.setSiteId(value); return this; }
        public int getSiteId() { return m_builder.getSiteId(); }

        public Builder setSiteLuid(String value) { m_builder.setSiteLuid(value); return this; }
        public String getSiteLuid() { return m_builder.getSiteLuid(); }

        public Builder setSessionId(String value) { m_builder.setSessionId(value); return this; }
        public String getSessionId() { return m_builder.getSessionId(); }

        public Builder setUsername(String value) { m_builder.setUsername(value); return this; }
        public String getUsername() { return m_builder.getUsername(); }

        public Builder setUserAuthAttributes(Map<String, List<String>> value) {
            // Clearing first makes this replace the whole map rather than merge: setting {"x":
            // ["1"]} after {"y": ["2"]} leaves only "x", and an empty map leaves none.
            m_builder.clearUserAuthAttributes();
            value.forEach((key,list) ->
                    { m_builder.putUserAuthAttributes(key, StringList.newBuilder().addAllValues(list).build());
                    });
            return this;
        }
        /**
         * Same conversion as the outer getter, but over the builder's current, unbuilt state.
         */
        public Map<String, List<String>> getUserAuthAttributes() {
            Map<String, StringList> authAttributesMap = m_builder.getUserAuthAttributesMap();
            Map<String, List<String>> result = new HashMap<>();
            authAttributesMap.forEach((key, stringList) -> {result.put(key, stringList.getValuesList());});
            return Map.copyOf(result);
        }
        // endregion
    }
}
