package com.vallalor.data.flatbuffer;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A chunk of query results in columns (table ColumnSet { columns: [Column]; }), read side only.
 */
@SuppressWarnings("unused")
public final class ColumnSet extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_1_12_0(); }
  public static ColumnSet getRootAsColumnSet(ByteBuffer _bb) { return getRootAsColumnSet(_bb, new ColumnSet()); }
  public static ColumnSet getRootAsColumnSet(ByteBuffer _bb, ColumnSet obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public ColumnSet __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Column columns(int j) { return columns(new Column(), j); }
  public Column columns(Column obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int columnsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
}
