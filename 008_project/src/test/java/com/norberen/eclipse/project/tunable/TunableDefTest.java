/*
 * Checks that the default value of three tunables, as a string, passes their own validity check,
 * which returns null for a valid value.
 */
package com.norberen.eclipse.project.tunable;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The definitions that the run-time tunables are edited and checked by.
 */
class TunableDefTest {

	@Test
	void theDefaultIsAValidValue() {
		int[] ids = { TunableDef.TUNABLE_ID_MEMORY_STRATEGY, TunableDef.TUNABLE_ID_PIPE_BUFFER_SIZE,
				TunableDef.TUNABLE_ID_FILENAME_ESCAPE_CHAR };
		for (int id : ids) {
			ITunableDef def = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[id]);
			assertNull(def.isValid(def.getDefaultValueAsString()), def.getName());
		}
	}
}
