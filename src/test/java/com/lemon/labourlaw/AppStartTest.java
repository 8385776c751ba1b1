/*
 * Checks the app's entry flow under Robolectric. The launcher intent must resolve to
 * LoginRegisterActivity, which shows the login form and, on its second tab, the register form. A
 * second launch with the isLogin preference set must start MainActivity and finish itself.
 * MainActivity, built from that forwarded intent, must open on the news screen with the first
 * drawer item checked and the option icon hidden. Each step depends on the last, because the
 * preference written in the middle changes what the same launcher intent does.
 */
package com.lemon.labourlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import com.google.android.material.tabs.TabLayout;
import com.lemon.labourlaw.Activity.LoginRegisterActivity;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Application.LabourLawSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheFormsAndASignedInUserGoesToNews() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LabourLawSupport);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lemon.labourlaw");
        // getLaunchIntentForPackage returns null when no launcher activity matches the package, so
        // a manifest change fails here with a NullPointerException rather than an assertion.
        assertEquals(LoginRegisterActivity.class.getName(), launcher.getComponent().getClassName());

        LoginRegisterActivity start = Robolectric.buildActivity(LoginRegisterActivity.class, launcher).setup().get();
        // The form fields appear after setup returns, so the test idles the main looper until the
        // field exists instead of asserting at once.
        waitFor(() -> start.findViewById(R.id.edtMobileEmail) != null);
        assertNotNull(start.findViewById(R.id.login));
        TabLayout tabs = start.findViewById(R.id.tabs);
        // Tab index 1 is the second tab; selecting it must swap in the register form, which is
        // polled for the same way.
        tabs.getTabAt(1).select();
        waitFor(() -> start.findViewById(R.id.edtFirstName) != null);
        assertNotNull(start.findViewById(R.id.register));

        // The flag is stored as the string "true", not a boolean, and from now on the same
        // launcher intent must skip the forms.
        prefs().putString("isLogin", "true");
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class, launcher).setup().get();
        // getNextStartedActivity consumes the recorded intent, and that same intent is reused
        // below to build MainActivity.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.getSupportActionBar().getTitle() != null);
        assertEquals("News Updates", main.getSupportActionBar().getTitle().toString());
        // navigationView and ivOptionMenu are static on MainActivity, so they are read from the
        // class rather than from the main instance.
        assertTrue(MainActivity.navigationView.getMenu().getItem(0).isChecked());
        assertEquals(View.GONE, MainActivity.ivOptionMenu.getVisibility());
    }
}
