package com.prirelin.chronomaps.Activities;

import static org.junit.Assert.assertTrue;

import com.prirelin.chronomaps.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMSplashTest {

    @Before
    public void setUp() {
        Host.registerMedia();
    }

    /** Job 1: the launcher opens the splash, which opens the title screen after its delay. */
    @Test
    public void launchOpensTitleScreenAfterDelay() throws Exception {
        assertTrue(Host.launchToNext() instanceof CMTitleScreen);
    }
}
