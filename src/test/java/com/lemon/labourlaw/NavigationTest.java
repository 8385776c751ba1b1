/*
 * Covers app-wide behaviour of a signed-in MainActivity. Each drawer item must set its title and
 * checked menu position, and About must use two bundled fonts. Important Links must hold five
 * clickable links with set targets, and every network screen must report a missing connection with
 * the same dialog text. The application's uncaught-exception handler must toast, log and pass the
 * error on to the handler installed before it. NO_NETWORK is also used by NewsTest.
 */
package com.lemon.labourlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.lemon.labourlaw.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTestBase {
    static final String NO_NETWORK = "Please check your internet connection and try again.";

    static String font(TextView view) {
        // Robolectric's legacy Typeface shadow reports the asset path a typeface was created from
        // as its family name, which is what the font assertions compare.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void drawerOpensEveryScreenWithItsTitleAndItem() throws Exception {
        MainActivity main = signedInMain();
        int[] items = {R.id.nav_news, R.id.nav_knowledge_sharing, R.id.nav_important_links, R.id.nav_feedback_query,
                R.id.nav_change_password, R.id.nav_about_us};
        String[] titles = {"News Updates", "Articles and Knowledge sharing", "Important Links", "Feedback / Query",
                "Change Password", "About Labour law"};
        // Items are visited last to first, so the news screen opened at sign-in is reached last
        // and every step leaves the screen already shown; index i is also the item's position in
        // the drawer menu.
        for (int i = items.length - 1; i >= 0; i--) {
            int index = i;
            open(items[i]);
            waitFor(() -> titles[index].equals(main.getSupportActionBar().getTitle().toString())
                    && MainActivity.navigationView.getMenu().getItem(index).isChecked());
        }
        // About is opened again because the loop ended on the news screen.
        open(R.id.nav_about_us);
        waitFor(() -> main.findViewById(R.id.tv1) != null);
        TextView about = main.findViewById(R.id.tv1);
        assertTrue(about.getText().toString().startsWith("Labour Law Support is a complete support system"));
        assertEquals("fonts/TitilliumWeb-Bold.ttf", font(about));
        assertEquals("fonts/TitilliumWeb-Regular.ttf", font(main.findViewById(R.id.tv2)));
    }

    @Test
    public void importantLinksPointAtTheirAddresses() throws Exception {
        MainActivity main = signedInMain();
        open(R.id.nav_important_links);
        waitFor(() -> main.findViewById(R.id.link5) != null);
        int[] links = {R.id.link1, R.id.link2, R.id.link3, R.id.link4, R.id.link5};
        String[] addresses = {"http://www.esic.nic.in", "http://www.pib.nic.in/", "http://www.prsindia.org",
                "http://www.egazette.nic.in/", "https://www.epfindia.com"};
        for (int i = 0; i < links.length; i++) {
            TextView link = main.findViewById(links[i]);
            // Each link's text starts with its 1-based number, so link i reads (i + 1) followed by
            // a dot and a space.
            assertTrue(link.getText().toString().startsWith((i + 1) + ". "));
            // The first URLSpan over the whole text carries the address; text with no span fails
            // here with an index error.
            assertEquals(addresses[i], ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        }
        assertEquals("2. Press Information Bureau.", ((TextView) main.findViewById(R.id.link2)).getText().toString());
    }

    @Test
    public void withoutNetworkEveryScreenSaysSo() throws Exception {
        // A null active network makes the app see no connection for the rest of this test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountTest.signIn("admin", "Admin@123");
        waitFor(() -> NO_NETWORK.equals(dialogMessage()));
        // The refused sign-in must leave isLogin as the empty string.
        assertEquals("", prefs().getString("isLogin"));
        MainActivity main = signedInMain();
        // No wait is needed here, because the dialog is already showing when setup returns, raised
        // by the news screen opened at start-up.
        assertEquals(NO_NETWORK, dialogMessage());
        int[] items = {R.id.nav_knowledge_sharing, R.id.nav_important_links, R.id.nav_feedback_query, R.id.nav_about_us};
        for (int item : items) {
            // Each dialog is dismissed first, so that dialogMessage, which only reads a showing
            // dialog, can only match the next one.
            ShadowDialog.getLatestDialog().dismiss();
            open(item);
            waitFor(() -> NO_NETWORK.equals(dialogMessage()));
        }
        ShadowDialog.getLatestDialog().dismiss();
        open(R.id.nav_change_password);
        waitFor(() -> main.findViewById(R.id.btnChngPassword) != null);
        type(main, R.id.etPasswordCurrent, "Admin@123");
        type(main, R.id.etPasswordNew, "Fresh#42");
        type(main, R.id.etPasswordReNew, "Fresh#42");
        click(main, R.id.btnChngPassword);
        // click idles the looper, so the network check on the password change must have shown its
        // dialog by the time this assertion runs.
        assertEquals(NO_NETWORK, dialogMessage());
    }

    @Test
    public void anUncaughtExceptionIsLoggedToastedAndHandedOnToThePlatform() throws Exception {
        // A one-slot array lets the lambda record the exception handed to the previously installed
        // default handler.
        Throwable[] platform = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> platform[0] = e);
        // onCreate runs again so that the application installs its handler on top of the recording
        // one.
        RuntimeEnvironment.getApplication().onCreate();
        IllegalStateException broken = new IllegalStateException("broken");
        // Calling the handler directly on the test thread runs it synchronously, so the toast and
        // the log can be asserted right away.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), broken);
        assertEquals("There is some Problem", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("Error") && "broken".equals(log.msg)));
        assertSame(broken, platform[0]);
        IllegalStateException inWorker = new IllegalStateException("worker");
        // An exception that ends a thread also reaches the default handler; join waits for the
        // thread to end before the check.
        Thread worker = new Thread(() -> { throw inWorker; });
        worker.start();
        worker.join();
        assertSame(inWorker, platform[0]);
    }
}
