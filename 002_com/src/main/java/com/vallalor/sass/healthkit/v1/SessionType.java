/*
 * Protobuf enum with two known numbers plus UNRECOGNIZED; forNumber and internalGetValueMap map
 * wire numbers to constants, and the descriptor methods tie each constant to
 * HealthKitServiceProto's enum descriptor by position.
 */
package com.vallalor.sass.healthkit.v1;

/**
 * Kinds of session a transaction ran in. Protobuf enum {@code com.vallalor.sass.healthkit.v1.SessionType}; numbers a newer peer
 * sends that this side does not know read as UNRECOGNIZED.
 */
public enum SessionType implements com.google.protobuf.ProtocolMessageEnum {
  SESSION_TYPE_UNKNOWN(0),
  SESSION_TYPE_TRUSTED(1),
  UNRECOGNIZED(-1);

  private final int value;

  SessionType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED stands for any number not listed here, so its -1 is never handed out.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /** @return the value with the given number, or null when there is none */
  public static SessionType forNumber(int value) {
    switch (value) {
      case 0: return SESSION_TYPE_UNKNOWN;
      case 1: return SESSION_TYPE_TRUSTED;
      // Unknown numbers give null here; this method never returns UNRECOGNIZED.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<SessionType> internalGetValueMap() {
    return SessionType::forNumber;
  }

  @Override
  public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
    if (this == UNRECOGNIZED) {
      throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
    // Uses the ordinal as the descriptor value index, e.g. SESSION_TYPE_TRUSTED has ordinal 1 and
    // takes value 1, so the constants must keep the descriptor's order with UNRECOGNIZED last.
    return getDescriptor().getValues().get(ordinal());
  }

  @Override
  public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }

  public static com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
    // Index 1 is this enum's position among the file's top-level enums; TransactionStatus uses 0
    // and UserType 2.
    return HealthKitServiceProto.getDescriptor().getEnumTypes().get(1);
  }

  public static SessionType valueOf(com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    // The reverse of getValueDescriptor: the descriptor index is used as an ordinal into values().
    return desc.getIndex() == -1 ? UNRECOGNIZED : values()[desc.getIndex()];
  }
}
