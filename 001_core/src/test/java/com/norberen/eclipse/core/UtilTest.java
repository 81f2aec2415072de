package com.norberen.eclipse.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The byte helpers the debugger shows variable values and reads process and thread handles with.
 */
class UtilTest {

	@Test
	void valuesShowAsHexAndBytes() {
		byte[] data = { 0x0A, (byte) 0xFF, 0x30, 0x00 };
		// The length 3 limits the output to the first three bytes: 0x0A, 0xFF, 0x30.
		assertEquals("0x0AFF30", Util.getHexString(data, false, 3));
		// Bytes are signed, so 0xFF shows as -1.
		assertEquals(" 10, -1, 48, 0", Util.getByteString(data));
	}

	@Test
	void wordsAreBigEndian() {
		byte[] data = new byte[8];
		// Offset 4 is the low word of the big-endian 8-byte value.
		Util.set4ws(data, 4, 0x80000102);
		assertEquals(0x80000102L, Util.get8ws(data, 0));
		// A high word of -1 makes the whole 8-byte value negative.
		Util.set4ws(data, 0, -1);
		assertEquals(0xFFFFFFFF80000102L, Util.get8ws(data, 0));
	}
}
