/*
 * The first screen of MainActivity, whose button opens LeaderBoardActivity with a slide animation.
 */
package com.v.vrjco.ragam18.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.activities.LeaderBoardActivity;

/**
 * The screen MainActivity opens on; its button opens the leaderboard.
 */
public class OpeningFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opening_fragment, container, false);
        view.findViewById(R.id.opening_leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LeaderBoardActivity.class));
                // Called right after startActivity, so the slide animations replace the default
                // transition for this launch.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        return view;
    }
}
