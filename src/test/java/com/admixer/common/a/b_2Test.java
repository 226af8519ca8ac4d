package com.admixer.common.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-port-mdpi")
public class b_2Test {

	@Test
	public void heightWithMinIsTheShorterSideInPortrait() {
		assertEquals(320, b_2.b(RuntimeEnvironment.getApplication(), true));
		assertEquals(470, b_2.b(RuntimeEnvironment.getApplication(), false));
	}
}
