/*
 * Checks, without a device, how JsonUtil.parseGameJson fills a DataManager from list JSON and how
 * DataManager finds a game by package name. A DataManager built with null suffices for both.
 */
package com.drarorix.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drarorix.moregame.util.JsonUtil;

import org.junit.Test;

/** The list's rules: JsonUtil's parse and DataManager's look-up. */
public class RulesTest {

	@Test
	public void badJsonFailsAndJsonWithoutRecommendKeepsTheList() {
		DataManager manager = new DataManager(null);
		assertTrue(JsonUtil.parseGameJson("{\"recommend\":[{\"index\":0,\"link\":\"a\"}]}", manager));
		assertFalse(JsonUtil.parseGameJson("not json", manager));
		assertFalse(JsonUtil.parseGameJson("{\"recommend\":{}}", manager));
		// JSON without a recommend key still returns true and leaves the earlier list as it was.
		// Text that is not JSON, or a recommend that is not an array, returns false.
		assertTrue(JsonUtil.parseGameJson("{\"other\":[]}", manager));
		assertEquals(1, manager.getDataList().size());
		assertEquals("a", manager.getDataList().get(0).getLink());
	}

	@Test
	public void entriesThatAreNotObjectsAreSkippedAndTheRestSortedByIndex() {
		DataManager manager = new DataManager(null);
		// Numbers, strings and null in the array are skipped. Objects of index 3, 1 and 2 come out
		// as a, b, c.
		assertTrue(JsonUtil.parseGameJson("{\"recommend\":[{\"index\":3,\"link\":\"c\"},7,\"x\",null,"
				+ "{\"index\":1,\"link\":\"a\",\"name\":\"A\"},{\"index\":2,\"link\":\"b\"}]}", manager));
		assertEquals(3, manager.getDataList().size());
		for (int i = 0; i < 3; i++) {
			assertEquals("abc".substring(i, i + 1), manager.getDataList().get(i).getLink());
		}
		assertEquals("A", manager.getDataList().get(0).getName());
	}

	@Test
	public void gameIsFoundByLinkIgnoringCase() {
		DataManager manager = new DataManager(null);
		JsonUtil.parseGameJson("{\"recommend\":[{\"index\":0,\"link\":\"com.example.Tank\"}]}", manager);
		// The lookup ignores case and returns the same instance; an unknown link gives null.
		assertSame(manager.getDataList().get(0), manager.getGameDataByName("COM.EXAMPLE.tank"));
		assertNull(manager.getGameDataByName("com.example.snake"));
	}
}
