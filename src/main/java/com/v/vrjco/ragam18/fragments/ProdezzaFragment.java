/*
 * Lists the prodezza exhibits as cards, built from three fixed parallel arrays. Index i of each
 * array supplies the background, date and title of card i.
 */
package com.v.vrjco.ragam18.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.ProdezzaListAdapter;

/**
 * The prodezza exhibits. The three arrays are parallel, as ProdezzaListAdapter reads them by index.
 */
public class ProdezzaFragment extends Fragment {

    /**
     * Every card uses the same placeholder background.
     */
    private int[] bgList = { R.drawable.card_placeholder, R.drawable.card_placeholder, R.drawable.card_placeholder };
    private String[] dateList = {"Day 1, 10 AM", "Day 2, 10 AM", "Day 3, 10 AM"};
    private String[] titleList = {"Robot Expo", "Art Gallery", "Science Models"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root view is the RecyclerView itself, so this cast fails if the layout gets
        // a wrapping view.
        RecyclerView prodezzaList = (RecyclerView) inflater.inflate(R.layout.prodezza_fragment, container, false);
        prodezzaList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The three arrays must have the same length. With 3 entries each, the list shows 3 cards.
        prodezzaList.setAdapter(new ProdezzaListAdapter(bgList, dateList, titleList));
        return prodezzaList;
    }
}
