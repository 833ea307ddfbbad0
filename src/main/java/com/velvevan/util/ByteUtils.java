/*
 * Packs an int array into a byte array, 4 big-endian bytes per value, and unpacks it again. A null
 * input gives a null result in both directions.
 */
package com.velvevan.util;

import java.nio.ByteBuffer;

/**
 * int arrays as byte arrays (4 bytes each, big-endian) and back.
 */
public class ByteUtils
{
	public static byte[] getByteArrayIntArray(int[] values) {
		if (values == null) return null;
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
		buffer.asIntBuffer().put(values);
		return buffer.array();
	}

	public static int[] getIntArrayByteArray(byte[] bytes) {
		if (bytes == null) return null;
		// Any trailing bytes beyond a multiple of 4 are ignored. For example, 10 bytes give 2 ints
		// and the last 2 bytes are dropped.
		int[] values = new int[bytes.length / 4];
		ByteBuffer.wrap(bytes).asIntBuffer().get(values);
		return values;
	}
}
