/*
 * Checks the Articles and Knowledge sharing screen of a signed-in MainActivity. With the default
 * data, the screen lists three articles, asks for write storage permission and handles both denial
 * branches. Tapping a row's PDF icon, or the icon in an article's detail view, starts PDFwebview
 * with the file's URL under the WEB_URL files path, and PDFwebview loads that URL in its WebView.
 * Back returns from the detail view to the list. With empty data, only the no-record view shows.
 */
package com.lemon.labourlaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Activity.PDFwebview;
import com.lemon.labourlaw.Utils.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KnowledgeSharingTest extends AppTestBase {

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started-activity intent, checks that it targets PDFwebview and returns its
     * url extra, so each call pairs with exactly one PDF tap.
     */
    static String pdfUrl(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFwebview.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void articlesListDetailAndReferenceFile() throws Exception {
        MainActivity main = signedInMain();
        open(R.id.nav_knowledge_sharing);
        // The line view belongs to the list layout and is absent from the detail layout; the test
        // polls for it together with a row count of three, and later uses it to tell the two
        // layouts apart.
        waitFor(() -> main.findViewById(R.id.line) != null && ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() == 3);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals("Articles and Knowledge sharing", main.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tvNoRecord).getVisibility());
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(write, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Request code 1 with a denial and no rationale to show must produce the settings hint as
        // a toast.
        main.onRequestPermissionsResult(1, write, denied);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        // Once the platform reports that a rationale should be shown, the same denial must raise
        // an explanatory dialog instead.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        main.onRequestPermissionsResult(1, write, denied);
        assertEquals("External Storage Services Permission required for this app", dialogMessage());
        // The last permission request is kept so that, after the positive button is pressed,
        // assertNotSame can prove a fresh request was made.
        Object asked = shadowOf(main).getLastRequestedPermission();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        // File addresses are built relative to WEB_URL, which the base class points at the local
        // server.
        String files = AppConstant.WEB_URL + "files/";
        // Row 1's PDF icon opens its file directly from the list, without going through the detail
        // view.
        list.getChildAt(1).findViewById(R.id.imagePDF).performClick();
        assertEquals(files + "gratuity.pdf", pdfUrl(main));

        list.getChildAt(0).findViewById(R.id.rel).performClick();
        waitFor(() -> main.findViewById(R.id.line) == null);
        assertEquals("Code on Wages: an overview", text(main, R.id.tvTitle));
        assertEquals("The Code on Wages brings four wage laws under one code.", text(main, R.id.tvDescription).trim());
        main.findViewById(R.id.imagePDF).performClick();
        String url = pdfUrl(main);
        assertEquals(files + "code-on-wages.pdf", url);
        PDFwebview viewer = Robolectric.buildActivity(PDFwebview.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());

        // Back from the detail view must bring back the list layout and its line view.
        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> main.findViewById(R.id.line) != null);
    }

    @Test
    public void noArticlesShowsNoRecord() throws Exception {
        useEmptyStub();
        MainActivity main = signedInMain();
        open(R.id.nav_knowledge_sharing);
        waitFor(() -> main.findViewById(R.id.tvNoRecord) != null && main.findViewById(R.id.tvNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view).getVisibility());
    }
}
