/*
 * Holds a file store node's host name, port, state and last update time, and turns the whole
 * object into bytes and back with Java serialization from commons-lang3. fromByteArray reverses
 * toByteArray, and getFileStoreNodeInfo passes on only the host and port as a FileStoreNodeInfo.
 */
package com.elverel.tdfs.common;

import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;

/** FileStore host information that can be serialized to and from a byte array. */
public class FileStoreHostInfo implements Serializable {
  /**
   * Keep this value fixed, or byte arrays written earlier fail to deserialize and fromByteArray
   * returns null for them.
   */
  private static final long serialVersionUID = 3897344867755051505L;

  private String m_hostName;
  private Integer m_port;
  private NodeState m_nodeState;
  private long m_updatedTimestamp;

  public FileStoreHostInfo() {
    super();
  }

  /**
   * Returns null for a null blob and for any failure, including bytes holding another class (the
   * cast error is caught), so callers cannot tell these cases apart.
   */
  public static FileStoreHostInfo fromByteArray(byte[] serializedBlob) {
    if (serializedBlob != null) {
      try {
        return (FileStoreHostInfo) SerializationUtils.deserialize(serializedBlob);
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public byte[] toByteArray() {
    return SerializationUtils.serialize(this);
  }

  public FileStoreNodeInfo getFileStoreNodeInfo() {
    // Node state and timestamp are dropped here.
    return new FileStoreNodeInfo(m_hostName, m_port);
  }

  public String getHostName() {
    return m_hostName;
  }

  public void setHostName(String hostName) {
    this.m_hostName = hostName;
  }

  public Integer getPort() {
    return m_port;
  }

  public void setPort(Integer port) {
    this.m_port = port;
  }

  public NodeState getNodeState() {
    return m_nodeState;
  }

  public void setNodeState(NodeState nodeState) {
    this.m_nodeState = nodeState;
  }

  public long getUpdatedTimestamp() {
    return m_updatedTimestamp;
  }

  public void setUpdatedTimestamp(long timestampMilliseconds) {
    this.m_updatedTimestamp = timestampMilliseconds;
  }

  @Override
  public String toString() {
    // The node state is printed through getValue(), or as null when unset.
    return new StringBuilder().append("hostName:" + m_hostName).append(" port:" + m_port)
      .append(" nodeState:" + (m_nodeState == null ? null : m_nodeState.getValue()))
      .append(" updatedTimestamp:" + m_updatedTimestamp)
      .toString();
  }
}
