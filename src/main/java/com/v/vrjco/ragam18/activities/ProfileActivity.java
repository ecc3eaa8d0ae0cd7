/*
 * Shows either a login fragment or a profile fragment in profile_container. The stored session
 * flag picks the first fragment at startup. After that, the fragments drive changes through two
 * listener callbacks: a successful login swaps to the profile, and a logout swaps back to login.
 */
package com.v.vrjco.ragam18.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.fragments.LoginFragment;
import com.v.vrjco.ragam18.fragments.ProfileFragment;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

public class ProfileActivity extends AppCompatActivity implements LoginFragment.LoginButtonListener, ProfileFragment.LogoutButtonListener {

    public static final String EXTRA_TYPE_INTENT = "intent_type";
    public static final String TYPE_LOGIN = "LOGIN";
    public static final String TYPE_PROFILE = "PROFILE";

    /**
     * Fragments are replaced without a back stack, so back leaves the activity rather than undoing
     * a login or logout swap.
     */
    private void changeCurrentFragment(Fragment fragment, String fragmentTag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.profile_container, fragment, fragmentTag)
                .commit();
    }

    @Override
    public void loginListener() {
        changeCurrentFragment(new ProfileFragment(), TYPE_PROFILE);
    }

    @Override
    public void logoutSuccess() {
        changeCurrentFragment(new LoginFragment(), TYPE_LOGIN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.profile_layout);

        // The session flag is read once, at creation; later changes arrive only through the two
        // callbacks.
        boolean sessionUp = DatabaseHelper.getSessionUp(ProfileActivity.this);

        if (sessionUp) {
            changeCurrentFragment(new ProfileFragment(), TYPE_PROFILE);
        } else {
            changeCurrentFragment(new LoginFragment(), TYPE_LOGIN);
        }
    }
}
