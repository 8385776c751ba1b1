/*
 * Decides at start whether to show the forms at all. When the stored isLogin flag is "true" it
 * opens MainActivity and finishes at once. Otherwise it builds two tabs whose selection swaps
 * LoginFragment or RegisterFragment into the container, and those fragments do the signing in or
 * registering.
 */
package com.lemon.labourlaw.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.lemon.labourlaw.Fragment.LoginFragment;
import com.lemon.labourlaw.Fragment.RegisterFragment;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.TinyDB;

/**
 * The launcher: the Login and Register forms in two tabs; a signed-in user goes straight on to
 * MainActivity.
 */
public class LoginRegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TinyDB returns "" for an unset key, so a first launch compares "" and shows the forms;
        // VerifyOTPActivity is one place that writes "true".
        if (new TinyDB(this).getString("isLogin").equals("true")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login_register);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Login"));
        tabLayout.addTab(tabLayout.newTab().setText("Register"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showForm(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After a recreation the FragmentManager restores the form that was showing, so only a
        // fresh start adds the Login form.
        if (savedInstanceState == null) {
            showForm(0);
        }
    }

    /*---- 0 the Login form, 1 the Register form ----*/
    private void showForm(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, position == 0 ? new LoginFragment() : new RegisterFragment())
                .commit();
    }
}
