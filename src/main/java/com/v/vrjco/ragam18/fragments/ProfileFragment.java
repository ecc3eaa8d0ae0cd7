/*
 * Shows the logged-in user's id and logs the user out on request. Logout clears the stored session
 * flag and then calls the hosting activity through LogoutButtonListener.
 */
package com.v.vrjco.ragam18.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

/**
 * Shows the logged-in user's id. Logout ends the stored session and tells the activity.
 */
public class ProfileFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        TextView tvId = view.findViewById(R.id.profile_id);
        // The id is read once, when the view is created; a later change to the session is not
        // shown until the view is rebuilt.
        tvId.setText("Your ID: " + DatabaseHelper.getSessionRagamId(getActivity()));
        view.findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the session flag is cleared, and it is cleared before the activity is told.
                DatabaseHelper.setSession(getActivity(), false);
                ((LogoutButtonListener) getActivity()).logoutSuccess();
            }
        });
        return view;
    }

    /**
     * The hosting activity must implement this, or the cast in the click handler throws
     * ClassCastException.
     */
    public interface LogoutButtonListener {
        void logoutSuccess();
    }
}
