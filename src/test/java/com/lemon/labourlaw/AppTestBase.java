package com.lemon.labourlaw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.google.firebase.provider.FirebaseInitProvider;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Utils.AppConstant;
import com.lemon.labourlaw.Utils.TinyDB;
import com.lemon.labourlaw.stubs.StubServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts Firebase as the platform would and the stand-in server on a free port, and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lemon.labourlaw.firebaseinitprovider");
        use(StubServer.start(0));
    }

    /** Points the app at this stand-in. */
    protected void use(StubServer server) {
        stub = server;
        String host = "http://localhost:" + stub.port();
        AppConstant.BASE_URL = host + "/api/";
        AppConstant.WEB_URL = host + "/";
        AppConstant.NEWS_HOST = host;
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Idles the main looper until the condition holds; AsyncTasks work on real threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static TinyDB prefs() {
        return new TinyDB(RuntimeEnvironment.getApplication());
    }

    protected static MainActivity signedInMain() throws InterruptedException {
        prefs().putString("isLogin", "true");
        prefs().putString("username", "0123456789");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Restarts the stand-in with no articles, entries, news or users. */
    protected void useEmptyStub() throws Exception {
        stub.stop();
        use(StubServer.start(0, Paths.get("src/test/resources/empty.json")));
    }

    protected static void open(int drawerItem) {
        MainActivity.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the Snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Waits for the Snackbar with this text, then lets it go. */
    protected static void expectSnackbar(Activity activity, String text) throws InterruptedException {
        waitFor(() -> text.equals(snackbar(activity)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The message of the latest dialog that is showing, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
