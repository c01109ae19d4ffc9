/*
 * Robolectric test of a cold start: the launcher intent opens the splash screen, which after a
 * fixed delay starts UnzipService and then the login screen. Virtual time on the main looper is
 * advanced in two steps to bound that delay.
 */
package com.garlerel;

import android.content.Intent;
import android.os.Looper;

import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.yxsmarteducationlibrary.launch.splash.view.ActSplash;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.UnzipService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginAfterItsDelay() throws Exception {
        assertTrue(AppRun.app() instanceof com.garlerel.yxsmarteducation.application.YxApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(ActSplash.class, launch).setup();

        // At 2900 ms nothing has started yet; 200 ms more, 3100 ms in total, must start the
        // service and login, so the delay lies between 2900 and 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent service = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals(UnzipService.class.getName(), service.getComponent().getClassName());
        LoginActivity login = AppRun.follow(LoginActivity.class);
        assertNotNull(login);
        assertTrue(login.findViewById(R.id.login).isShown());
    }
}
