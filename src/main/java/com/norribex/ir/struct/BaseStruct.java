package com.norribex.ir.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

/**
 * Common base of the IR file and user-data structs: a javolution Struct in little-endian order
 * that hands out its bytes and fills itself from a byte array.
 */
public class BaseStruct extends Struct {

	@Override
	public ByteOrder byteOrder() {
		return ByteOrder.LITTLE_ENDIAN;
	}

	/**
	 * Returns the struct's own buffer at position 0; its limit is size(), so reading it to the
	 * end gives exactly the struct's bytes.
	 */
	public ByteBuffer ANStruct() {
		ByteBuffer bf = getByteBuffer();
		bf.position(0);
		return bf;
	}

	/**
	 * Fills the struct from the first size() bytes of data.
	 */
	public void UnStruct(byte[] data) {
		UnStruct(data, 0);
	}

	/**
	 * Fills the struct from size() bytes of data starting at offset. Too few bytes throw
	 * IndexOutOfBoundsException and leave the struct unchanged.
	 */
	public void UnStruct(byte[] data, int offset) {
		ByteBuffer bf = getByteBuffer();
		bf.position(0);
		bf.put(data, offset, size());
		bf.position(0);
	}
}
