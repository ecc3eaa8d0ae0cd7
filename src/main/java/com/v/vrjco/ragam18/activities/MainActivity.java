/*
 * Hosts a full-screen main screen that shows one fragment at a time in main_container and switches
 * fragments when a folding tab bar item is selected. Two floating buttons open the tickets and
 * profile screens. changeCurrentFragment performs every swap and records the tag of the shown
 * fragment in fragmentType. onBackPressed reads that tag so back returns to the opening fragment
 * before it can leave the activity. The floating buttons are hidden only while the location
 * fragment is shown.
 */
package com.v.vrjco.ragam18.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import client.yalantis.com.foldingtabbar.FoldingTabBar;

import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.fragments.EventFragment;
import com.v.vrjco.ragam18.fragments.LocationFragment;
import com.v.vrjco.ragam18.fragments.OpeningFragment;
import com.v.vrjco.ragam18.fragments.ProdezzaFragment;
import com.v.vrjco.ragam18.fragments.ProshowFragment;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * These strings serve both as fragment tags and as values of fragmentType. EXTRA is the tag
     * used for the Prodezza tab.
     */
    private static final String FRAGMENT_OPEN = "OPEN";
    private static final String FRAGMENT_LOCATION = "LOCATION";
    private static final String FRAGMENT_EXTRA = "EXTRA";
    private static final String FRAGMENT_EVENT = "EVENT";
    private static final String FRAGMENT_PROSHOW = "PROSHOW";

    private FloatingActionButton FABTickets, FABProfile;
    private FrameLayout mainFL;
    private FoldingTabBar tabBar;
    /**
     * This starts as OPEN to match the fragment that onCreate installs first.
     */
    private String fragmentType = FRAGMENT_OPEN;

    /**
     * Each swap is a plain replace that is not added to the back stack, which is why back handling
     * is done by hand in onBackPressed. The method touches both floating buttons, so
     * initializeViews must have run first.
     */
    private void changeCurrentFragment(Fragment fragment, String fragmentType) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, fragment, fragmentType)
                .commit();
        this.fragmentType = fragmentType;
        // The location tab hides both buttons, and every other tag shows them again, so leaving
        // the location tab restores them.
        if (fragmentType.equals(FRAGMENT_LOCATION)) {
            FABTickets.setVisibility(View.GONE);
            FABProfile.setVisibility(View.GONE);
        } else {
            FABTickets.setVisibility(View.VISIBLE);
            FABProfile.setVisibility(View.VISIBLE);
        }
    }

    private void initializeViews() {
        tabBar = findViewById(R.id.main_tab_bar);
        mainFL = findViewById(R.id.main_container);
        FABTickets = findViewById(R.id.tickets_fab);
        FABProfile = findViewById(R.id.profile_fab);
    }

    @Override
    public void onBackPressed() {
        // On any tab other than the opening one, back returns to the opening fragment. Only from
        // the opening fragment does the default back behaviour run and leave the activity.
        if (!fragmentType.equals(FRAGMENT_OPEN)) {
            changeCurrentFragment(new OpeningFragment(), FRAGMENT_OPEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // The views must be found before the first changeCurrentFragment call, because that call
        // sets the buttons' visibility.
        initializeViews();

        changeCurrentFragment(new OpeningFragment(), FRAGMENT_OPEN);

        tabBar.setOnFoldingItemClickListener(new FoldingTabBar.OnFoldingItemSelectedListener() {
            @Override
            public boolean onFoldingItemSelected(MenuItem menuItem) {
                // Returning true reports the item as handled. An unknown id returns false and
                // leaves the current fragment in place.
                switch (menuItem.getItemId()) {
                    case R.id.locations_tab:
                        changeCurrentFragment(new LocationFragment(), FRAGMENT_LOCATION);
                        return true;
                    case R.id.events_tab :
                        changeCurrentFragment(new EventFragment(), FRAGMENT_EVENT);
                        return true;
                    case R.id.proshows_tab :
                        changeCurrentFragment(new ProshowFragment(), FRAGMENT_PROSHOW);
                        return true;
                    case R.id.prodezza_tab:
                        changeCurrentFragment(new ProdezzaFragment(), FRAGMENT_EXTRA);
                        return true;
                    default:
                        return false;
                }
            }
        });
        FABTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored session flag decides the path: with a session the tickets screen
                // opens; without one a toast asks the user to log in and the profile screen opens
                // instead.
                if (DatabaseHelper.getSessionUp(MainActivity.this)) {
                    Intent i = new Intent(MainActivity.this, TicketsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else {
                    Toast.makeText(MainActivity.this, "Please login to buy tickets", Toast.LENGTH_SHORT)
                            .show();
                    // ProfileActivity picks the login or profile fragment from the session flag
                    // itself, so this path passes no extra.
                    Intent i = new Intent(MainActivity.this, ProfileActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
            }
        });
        FABProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, ProfileActivity.class);
                i.putExtra(ProfileActivity.EXTRA_TYPE_INTENT, ProfileActivity.TYPE_PROFILE);
                startActivity(i);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
    }
}
