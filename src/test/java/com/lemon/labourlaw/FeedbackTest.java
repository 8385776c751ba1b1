/*
 * Drives the Feedback / Query screen of a signed-in MainActivity against the stub server, whose
 * default data these tests expect to list as two entries. The helpers chain together: postForm
 * signs in, opens the list through feedbackList and listed, taps the fab and waits for the post
 * form; post then types the three fields and clicks btnPost. The tests cover a row and its detail
 * with answers, a posted entry appended as a third row, and the form's validation messages in
 * order. They also cover the no-record view after the server restarts with empty data.
 */
package com.lemon.labourlaw;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lemon.labourlaw.Activity.MainActivity;

import org.junit.Test;

public class FeedbackTest extends AppTestBase {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static RecyclerView feedbackList(MainActivity main, int entries) throws InterruptedException {
        open(R.id.nav_feedback_query);
        return listed(main, entries);
    }

    /**
     * Polls until the fab is visible and the recycler view has exactly the given number of child
     * rows, then checks the toolbar title; a count that never matches fails through waitFor's
     * timeout after its 500 tries.
     */
    static RecyclerView listed(MainActivity main, int entries) throws InterruptedException {
        waitFor(() -> main.findViewById(R.id.fab) != null && main.findViewById(R.id.fab).getVisibility() == View.VISIBLE
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() == entries);
        assertEquals("Feedback / Query", main.getSupportActionBar().getTitle().toString());
        return main.findViewById(R.id.recycler_view);
    }

    static MainActivity postForm() throws InterruptedException {
        MainActivity main = signedInMain();
        // The default data holds two entries, so the list must show 2 rows before the form is
        // opened.
        feedbackList(main, 2);
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> main.findViewById(R.id.btnPost) != null);
        return main;
    }

    static void post(MainActivity main, String name, String email, String description) {
        type(main, R.id.edtName, name);
        type(main, R.id.edtEmailID, email);
        type(main, R.id.edtDescription, description);
        // click idles the main looper after the tap, so a validation Snackbar is already queued
        // when the caller starts waiting for it.
        click(main, R.id.btnPost);
    }

    @Test
    public void entriesListAndOneShowsItsAnswers() throws Exception {
        MainActivity main = signedInMain();
        RecyclerView list = feedbackList(main, 2);
        View row = list.getChildAt(0);
        assertEquals("Is bonus payable to contract staff?", text(row, R.id.tvTitle));
        assertEquals("Ravi Kumar", text(row, R.id.tvName));
        assertEquals("ravi@mail.example", text(row, R.id.tvEmail));

        row.findViewById(R.id.rel).performClick();
        waitFor(() -> main.findViewById(R.id.listAnswers) != null);
        assertEquals("Is bonus payable to contract staff?", text(main.findViewById(R.id.container), R.id.tvTitle));
        assertEquals("Ravi Kumar", text(main.findViewById(R.id.container), R.id.tvName));
        ListView answers = main.findViewById(R.id.listAnswers);
        // getView with a null convertView inflates the second answer's row straight from the
        // adapter, so the check does not depend on which rows the ListView has laid out.
        assertEquals(2, answers.getAdapter().getCount());
        View answer = answers.getAdapter().getView(1, null, answers);
        assertEquals("Meena", text(answer, R.id.txtName));
        assertEquals("Check the Payment of Bonus Act, section 2.", text(answer, R.id.txtCmnt));
    }

    @Test
    public void postedEntryShowsInTheList() throws Exception {
        MainActivity main = postForm();
        post(main, "Kiran", "kiran@mail.example", "Does gratuity apply to trainees?");
        // A dialog, not a Snackbar, confirms a successful post.
        waitFor(() -> "Thank you, your Query / Feedback has been posted.".equals(dialogMessage()));
        // After posting, the list must reach 3 rows, with the new entry last, at index 2.
        View row = listed(main, 3).getChildAt(2);
        assertEquals("Does gratuity apply to trainees?", text(row, R.id.tvTitle));
        assertEquals("Kiran", text(row, R.id.tvName));
    }

    @Test
    public void formChecksAndAnEmptyList() throws Exception {
        MainActivity main = postForm();
        // Each of the four posts breaks one rule, in the order name, empty email, malformed email,
        // blank description; each message is awaited before the next post is made.
        post(main, "", "kiran@mail.example", "Q");
        expectSnackbar(main, "Please Enter Your Name.");
        post(main, "Kiran", "", "Q");
        expectSnackbar(main, "Please Enter Email ID.");
        post(main, "Kiran", "kiran@", "Q");
        expectSnackbar(main, "Invalid Email Address.");
        // A description made of a single space must count as empty.
        post(main, "Kiran", "kiran@mail.example", " ");
        expectSnackbar(main, "Please Enter Your Query / Feedback.");

        // useEmptyStub stops the server, starts one with empty data on a free port and repoints
        // the URL constants, so reopening the screen fetches from the empty data.
        useEmptyStub();
        open(R.id.nav_feedback_query);
        waitFor(() -> main.findViewById(R.id.tvNoRecord) != null && main.findViewById(R.id.tvNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view).getVisibility());
    }
}
