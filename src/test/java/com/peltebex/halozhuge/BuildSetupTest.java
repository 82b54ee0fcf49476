package com.peltebex.halozhuge;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build hands Robolectric the app's manifest and the resources that aapt made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSetupTest {
    @Test
    public void appResourcesAreLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals("com.peltebex.halozhuge", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getPackageManager().getApplicationLabel(app.getApplicationInfo()));
    }
}
