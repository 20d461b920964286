/*
 * Protobuf enum for the kinds of user a transaction ran for, with five known numbers plus
 * UNRECOGNIZED; forNumber and internalGetValueMap map wire numbers to constants, and the
 * descriptor methods match constants to HealthKitServiceProto's enum descriptor by position.
 */
package com.vallalor.sass.healthkit.v1;

/**
 * Kinds of user a transaction ran for. Protobuf enum {@code com.vallalor.sass.healthkit.v1.UserType}; numbers a newer peer
 * sends that this side does not know read as UNRECOGNIZED.
 */
public enum UserType implements com.google.protobuf.ProtocolMessageEnum {
  USER_TYPE_UNKNOWN(0),
  USER_TYPE_SYSTEM_ADMIN(1),
  USER_TYPE_SITE_ADMIN(2),
  USER_TYPE_SERVICE_PROCESS_USER(3),
  USER_TYPE_GUEST(4),
  UNRECOGNIZED(-1);

  private final int value;

  UserType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED stands for any number not listed here, so it has no number to return.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /** @return the value with the given number, or null when there is none */
  public static UserType forNumber(int value) {
    switch (value) {
      case 0: return USER_TYPE_UNKNOWN;
      case 1: return USER_TYPE_SYSTEM_ADMIN;
      case 2: return USER_TYPE_SITE_ADMIN;
      case 3: return USER_TYPE_SERVICE_PROCESS_USER;
      case 4: return USER_TYPE_GUEST;
      // Example: 4 gives USER_TYPE_GUEST, while 5 or -1 give null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<UserType> internalGetValueMap() {
    return UserType::forNumber;
  }

  @Override
  public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
    if (this == UNRECOGNIZED) {
      throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
    // Uses the ordinal as the descriptor value index, e.g. USER_TYPE_SERVICE_PROCESS_USER has
    // ordinal 3 and takes value 3, so a new constant goes just before UNRECOGNIZED to keep the
    // order.
    return getDescriptor().getValues().get(ordinal());
  }

  @Override
  public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }

  public static com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
    // Index 2, after TransactionStatus at 0 and SessionType at 1.
    return HealthKitServiceProto.getDescriptor().getEnumTypes().get(2);
  }

  public static UserType valueOf(com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    // The reverse of getValueDescriptor: descriptor index 4 maps back to USER_TYPE_GUEST.
    return desc.getIndex() == -1 ? UNRECOGNIZED : values()[desc.getIndex()];
  }
}
