/*
 * Checks that DBID stores a long as eight bytes, lowest byte first, and gives the same long back,
 * negatives included. It also checks that DBIDs built from equal bytes are equal keys of a
 * Hashtable.
 */
package com.norberen.eclipse.debug.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The engine's 8-byte ids: their byte order, and their use as keys of the pending breakpoints. */
public class DBIDTest {

	@Test
	public void longValueIsKeptLowByteFirst() {
		long value = 0x8070605040302010L;
		DBID dbid = new DBID(value);
		assertEquals(0x10, dbid.dbid()[0]);
		assertEquals((byte) 0x80, dbid.dbid()[7]);
		assertEquals(value, dbid.dbidLong());
		assertEquals(-2L, new DBID(-2L).dbidLong());
	}

	@Test
	public void idsFromTheSameBytesFindEachOtherAndDoNotShareThem() {
		// The overwrite of eventBytes[0] below must not reach the stored key. The lookup with a
		// fresh DBID of 0x1234 finds "bp" only if the byte constructor kept its own copy.
		byte[] eventBytes = new DBID(0x1234L).dbid().clone();
		DBID pending = new DBID(eventBytes);
		Hashtable<DBID, String> pendingBreakpoints = new Hashtable<DBID, String>();
		pendingBreakpoints.put(pending, "bp");

		eventBytes[0] = 0; // the engine reuses its buffers
		assertSame("bp", pendingBreakpoints.get(new DBID(0x1234L)));
		// 0x1234 and 0x3412 hold the same two bytes in swapped order, and they must not be equal.
		assertNotEquals(new DBID(0x1234L), new DBID(0x3412L));
	}
}
