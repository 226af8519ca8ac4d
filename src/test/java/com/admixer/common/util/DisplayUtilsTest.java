/*
 * Checks getDisplayHeight on a 320 x 470 dp portrait screen: true gives the shorter side and false
 * gives the real height.
 */
package com.admixer.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * mdpi has density 1, so dp and pixels are the same and the expected numbers hold for both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-port-mdpi")
public class DisplayUtilsTest {

	@Test
	public void heightWithMinIsTheShorterSideInPortrait() {
		assertEquals(320, DisplayUtils.getDisplayHeight(RuntimeEnvironment.getApplication(), true));
		assertEquals(470, DisplayUtils.getDisplayHeight(RuntimeEnvironment.getApplication(), false));
	}
}
