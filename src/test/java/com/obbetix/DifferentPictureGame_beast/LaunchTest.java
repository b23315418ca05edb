package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends GameTestBase {

	@Test
	public void launcherCopiesTheDatabaseAndReachesTheMainMenu() {
		assertFalse(main.isFinishing());
		assertEquals("1200", sql("select count() from CorrectAnswer"));
		assertEquals("5", sql("select Life from Record where idx = 1"));
		long a = System.currentTimeMillis();
		idle(5000);
		System.out.println("CLOCK " + (System.currentTimeMillis() - a));
	}
}
