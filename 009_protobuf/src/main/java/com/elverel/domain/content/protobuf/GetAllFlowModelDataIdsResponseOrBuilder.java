package com.elverel.domain.content.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by the message and its builder. The message returns an immutable list; the
 * builder freezes its list before returning it.
 */
public interface GetAllFlowModelDataIdsResponseOrBuilder extends MessageOrBuilder {
   /**
   * @return A list containing the flowModelDataIds.
   */
   List<String> getFlowModelDataIdsList();
   /**
   * @return The count of flowModelDataIds.
   */
   int getFlowModelDataIdsCount();
   /**
   * @param index The index of the element to return.
   * @return The flowModelDataIds at the given index.
   */
   String getFlowModelDataIds(int index);
   /**
   * @param index The index of the value to return.
   * @return The bytes of the flowModelDataIds at the given index.
   */
   ByteString getFlowModelDataIdsBytes(int index);
}
