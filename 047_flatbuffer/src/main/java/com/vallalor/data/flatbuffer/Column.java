package com.vallalor.data.flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One column of a ColumnSet (table Column { type: byte (DataType); nulls: [bool]; integers: [long];
 * reals: [double]; strings: [string]; }): one null flag per row, the values in the vector of the
 * column's type (booleans, dates and timestamps in integers). Read side only.
 */
@SuppressWarnings("unused")
public final class Column extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Column __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public byte type() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public boolean nulls(int j) { int o = __offset(6); return o != 0 ? 0 != bb.get(__vector(o) + j * 1) : false; }
  public int nullsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public long integers(int j) { int o = __offset(8); return o != 0 ? bb.getLong(__vector(o) + j * 8) : 0; }
  public double reals(int j) { int o = __offset(10); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public String strings(int j) { int o = __offset(12); return o != 0 ? __string(__vector(o) + j * 4) : null; }
}
