/*
 * Fills three four-column grids (events, workshops and games) from parallel icon and title arrays,
 * and turns taps into navigation. Event taps open EventListPageActivity with the tapped title and
 * icon. Workshop and game taps open EventDetailsPageActivity with the matching entry loaded from
 * DatabaseHelper and a type of workshop or game. After the first layout pass, a colour reveal
 * animation runs once on Lollipop and later.
 */
package com.v.vrjco.ragam18.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.activities.EventDetailsPageActivity;
import com.v.vrjco.ragam18.activities.EventListPageActivity;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;
import com.v.vrjco.ragam18.helpers.GridListItemAdapter;
import com.v.vrjco.ragam18.helpers.RecyclerViewItemClickListener;
import com.v.vrjco.ragam18.helpers.Utils;
import com.v.vrjco.ragam18.modals.Event;
import com.v.vrjco.ragam18.modals.Workshop;

import java.util.ArrayList;

import org.json.JSONException;

public class EventFragment extends Fragment {
	private RecyclerView eventList, workshopList, gameList;
	private GridListItemAdapter eventAdapter, workshopAdapter, gameAdapter;

	/**
	 * Index i of each icon array pairs with index i of its title array. The adapter and click
	 * handlers read both by position, so lengths and order must match.
	 */
	private int[] eventIcon = { R.drawable.event_dance_icon, R.drawable.event_drama_icon, R.drawable.event_art_icon, R.drawable.event_general_icon, R.drawable.event_literacy_icon, R.drawable.event_music_icon, R.drawable.event_quiz_icon, R.drawable.event_kalolsavam_icon };
	private String[] eventTitle = {"DANCE", "DRAMATICS", "FINE ARTS", "GENERAL", "LITERARY", "MUSIC", "QUIZZING", "KALOLSAVAM"};

	private int[] workshopIcon = { R.drawable.workshop_vocabulary_icon, R.drawable.workshop_photography_icon, R.drawable.workshop_hiphop_icon, R.drawable.workshop_entreprenure_icon, R.drawable.workshop_hacking_icon, R.drawable.workshop_iot_icon, R.drawable.workshop_film_icon };
	private String[] workshopTitle = {"Vocabulary", "Photography", "Hip Hop", "Social Entrepreneurship", "Ethical Hacking", "Robotics and IOT", "Film"};

	private int[] gameIcon = { R.drawable.game_cs_icon, R.drawable.game_fifa_icon, R.drawable.game_nfs_icon, R.drawable.game_dota_icon };
	private String[] gameTitle = {"Counter Strike Go", "FIFA", "Need For Speed", "Rainbow 6"};


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_page_fragment, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initializeViews(view);
		loadEventList();
		loadWorkshopList();
		loadGameList();
		// The listener runs once the view has a size, which the reveal needs for its centre. For
		// example, with right 1080 and bottom 1920 the reveal starts at (540, 1920).
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
									   int oldRight, int oldBottom) {
				// Removed at once so later layout changes don't replay the reveal.
				v.removeOnLayoutChangeListener(this);
				// TargetApi only silences lint; this runtime check is what keeps older versions
				// from calling the animation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Utils.animateRevealColorFromCoordinates((ViewGroup) v, right / 2, bottom);
				}
			}
		});
	}

	private void initializeViews(View view) {
		eventList = view.findViewById(R.id.events_list);
		workshopList = view.findViewById(R.id.workshop_list);
		gameList = view.findViewById(R.id.ragnarok_list);
	}

	private void loadEventList() {
		eventAdapter = new GridListItemAdapter(eventIcon, eventTitle);
		eventList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		eventList.setAdapter(eventAdapter);
		eventList.addOnItemTouchListener(new RecyclerViewItemClickListener(getActivity(), new RecyclerViewItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getActivity(), EventListPageActivity.class);
				// position comes from the grid, so it indexes the same arrays the adapter drew
				// from.
				intent.putExtra("title", eventTitle[position]);
				intent.putExtra("icon", eventIcon[position]);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		}));
	}

	private void loadGameList() {
		try {
			// Loaded before the adapter is built. If parsing throws, the catch skips the adapter
			// and the listener, leaving the grid empty.
			final ArrayList<Event> list = DatabaseHelper.getEventsList(getActivity(), "data", "RAGNAROK");
			gameAdapter = new GridListItemAdapter(gameIcon, gameTitle);
			gameList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
			gameList.setAdapter(gameAdapter);
			gameList.addOnItemTouchListener(new RecyclerViewItemClickListener(getActivity(), new RecyclerViewItemClickListener.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(getActivity(), EventDetailsPageActivity.class);
					// The grid's position also indexes list, so list must hold the games in
					// gameTitle order and have at least four entries, or get throws.
					intent.putExtra("data", list.get(position));
					intent.putExtra("type", "game");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
				}
			}));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadWorkshopList() {
		try {
			// Unlike loadGameList, this catches any exception, with the same result: an empty grid
			// that ignores taps.
			final ArrayList<Workshop> list = DatabaseHelper.getWorkshopList(getActivity(), "workshop", "WORKSHOP");
			workshopAdapter = new GridListItemAdapter(workshopIcon, workshopTitle);
			workshopList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
			workshopList.setAdapter(workshopAdapter);
			workshopList.addOnItemTouchListener(new RecyclerViewItemClickListener(getActivity(), new RecyclerViewItemClickListener.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(getActivity(), EventDetailsPageActivity.class);
					// Same pairing rule as the game grid: list order must follow workshopTitle,
					// with at least seven entries.
					intent.putExtra("data", list.get(position));
					intent.putExtra("type", "workshop");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
