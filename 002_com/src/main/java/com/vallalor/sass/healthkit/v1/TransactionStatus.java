/*
 * Protobuf enum for how a transaction ended, with three known numbers plus UNRECOGNIZED; forNumber
 * and internalGetValueMap map wire numbers to constants, and the descriptor methods match
 * constants to HealthKitServiceProto's enum descriptor by position.
 */
package com.vallalor.sass.healthkit.v1;

/**
 * How a transaction ended. Protobuf enum {@code com.vallalor.sass.healthkit.v1.TransactionStatus}; numbers a newer peer
 * sends that this side does not know read as UNRECOGNIZED.
 */
public enum TransactionStatus implements com.google.protobuf.ProtocolMessageEnum {
  TRANSACTION_STATUS_UNKNOWN(0),
  TRANSACTION_STATUS_COMMITTED(1),
  TRANSACTION_STATUS_ROLLED_BACK(2),
  UNRECOGNIZED(-1);

  private final int value;

  TransactionStatus(int value) {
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
  public static TransactionStatus forNumber(int value) {
    switch (value) {
      case 0: return TRANSACTION_STATUS_UNKNOWN;
      case 1: return TRANSACTION_STATUS_COMMITTED;
      case 2: return TRANSACTION_STATUS_ROLLED_BACK;
      // Example: 2 gives TRANSACTION_STATUS_ROLLED_BACK, while 3 gives null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<TransactionStatus> internalGetValueMap() {
    return TransactionStatus::forNumber;
  }

  @Override
  public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
    if (this == UNRECOGNIZED) {
      throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
    // Uses the ordinal as the descriptor value index, e.g. TRANSACTION_STATUS_COMMITTED has
    // ordinal 1 and takes value 1, so the constants must keep the descriptor's order with
    // UNRECOGNIZED last.
    return getDescriptor().getValues().get(ordinal());
  }

  @Override
  public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }

  public static com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
    // Index 0: the first top-level enum in HealthKitServiceProto's file descriptor, before
    // SessionType at 1 and UserType at 2.
    return HealthKitServiceProto.getDescriptor().getEnumTypes().get(0);
  }

  public static TransactionStatus valueOf(com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    // The reverse of getValueDescriptor: descriptor index 2 maps back to
    // TRANSACTION_STATUS_ROLLED_BACK.
    return desc.getIndex() == -1 ? UNRECOGNIZED : values()[desc.getIndex()];
  }
}
