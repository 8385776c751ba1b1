/*
 * Hosts the signed-in screens. onCreate wires the toolbar to the drawer toggle and the
 * NavigationView to this listener, and each drawer pick builds a new fragment that changeFragment
 * swaps into the container. Two views sit in static fields so the hosted fragments can reach them,
 * for instance to hide the option icon; they point at the views of the most recently created
 * MainActivity. Fragments also call setActionBarTitle, and permission answers go back to whichever
 * fragment is in the container.
 */
package com.lemon.labourlaw.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lemon.labourlaw.Fragment.AboutUsFragment;
import com.lemon.labourlaw.Fragment.ChangePasswordActivity;
import com.lemon.labourlaw.Fragment.ImportantLinksFragment;
import com.lemon.labourlaw.Fragment.KnowledgeSharingFragment;
import com.lemon.labourlaw.Fragment.NewsUpdatesFragment;
import com.lemon.labourlaw.Fragment.QueryFeedbackFragment;
import com.lemon.labourlaw.R;

/**
 * The signed-in screen: a toolbar as action bar with the option icon, and a navigation drawer
 * whose items open the app's screens in the container. Opens on News Updates.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static NavigationView navigationView;
    public static ImageView ivOptionMenu;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ivOptionMenu = findViewById(R.id.ivOptionMenu);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match whether the drawer is open or closed.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only on a fresh start: after a recreation the FragmentManager restores the fragment that
        // was showing, and adding News Updates again would replace it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new NewsUpdatesFragment()).commit();
        }
    }

    /*---- drawer items by index: 0 News Updates, 1 Articles and Knowledge sharing, 2 Important Links,
           3 Feedback / Query, 4 Change Password, 5 About Us ----*/
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id not listed here changes no screen, but the drawer still closes and returning true
        // marks the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_news:
                changeFragment(new NewsUpdatesFragment());
                break;
            case R.id.nav_knowledge_sharing:
                changeFragment(new KnowledgeSharingFragment());
                break;
            case R.id.nav_important_links:
                changeFragment(new ImportantLinksFragment());
                break;
            case R.id.nav_feedback_query:
                changeFragment(new QueryFeedbackFragment());
                break;
            case R.id.nav_change_password:
                changeFragment(new ChangePasswordActivity());
                break;
            case R.id.nav_about_us:
                changeFragment(new AboutUsFragment());
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /*---- shows the fragment in the container, on the back stack ----*/
    public void changeFragment(Fragment fragment) {
        // Each switch goes on the back stack, so Back returns to the previous screen and a
        // fragment can pop itself, as the query form does after posting.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /*---- hands a permission answer on to the fragment in the container, which asked for it ----*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // When the container is empty, the answer is passed on to no fragment.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Relies on the support action bar set in onCreate; the shown callers run later, from a
     * fragment's onActivityCreated.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
