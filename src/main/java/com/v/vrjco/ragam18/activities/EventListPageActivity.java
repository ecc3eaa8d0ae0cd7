/*
 * Lists the events of one category in a horizontal carousel and opens the details screen for a
 * tapped card. onCreate reads the title and icon extras and shows the title with an Events suffix.
 * The upper-cased title is the category passed to DatabaseHelper. loadList must run before
 * loadEventData, because it creates the adapter that the loaded events are added to. Taps look the
 * event up by position in eventsList and send it on with the event type.
 */
package com.v.vrjco.ragam18.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;
import com.v.vrjco.ragam18.helpers.EventListPageAdapter;
import com.v.vrjco.ragam18.helpers.RecyclerViewItemClickListener;
import com.v.vrjco.ragam18.modals.Event;

import java.util.ArrayList;

public class EventListPageActivity extends AppCompatActivity
{

    /**
     * Extra keys for the category title and the icon resource id; without extras the screen closes
     * at once.
     */
    public static final String EXTRA_INTENT_TITLE = "title";
    public static final String EXTRA_INTENT_ICON = "icon";

    private RecyclerView eventListRV;

    private TextView TVtitle;
    private ImageView imIcon;

    /**
     * Starts empty and is replaced by the loaded list; the click handler indexes into it, so it
     * must hold the same items in the same order as the adapter.
     */
    private ArrayList<Event> eventsList = new ArrayList<>();

    private EventListPageAdapter adapter;

    private String type;

    private void initializeViews()
    {
        TVtitle = findViewById(R.id.event_list_page_title);
        eventListRV = findViewById(R.id.event_list_page_rv);
        imIcon = findViewById(R.id.event_list_page_icon);

    }

    private void loadEventData(String categoryString)
    {
        try
        {
            // If loading throws, the error is only printed, eventsList keeps its earlier value and
            // the carousel stays empty.
            eventsList = DatabaseHelper.getEventsList(this, "data", categoryString);
            adapter.addAllItems(eventsList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    private void loadList()
    {

        adapter = new EventListPageAdapter();
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        eventListRV.setLayoutManager(layoutManager);
        eventListRV.addOnScrollListener(new CenterScrollListener());
        eventListRV.setAdapter(adapter);
        eventListRV.addOnItemTouchListener(new RecyclerViewItemClickListener(EventListPageActivity.this,
                new RecyclerViewItemClickListener.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // position is the adapter index of the tapped card and is used directly as
                        // an index into eventsList.
                        Event event = eventsList.get(position);
                        Intent intent = new Intent(EventListPageActivity.this, EventDetailsPageActivity.class);
                        intent.putExtra(EventDetailsPageActivity.EXTRA_INTENT_DATA, event);
                        // Always marked as the event type, so the details screen shows the Rules
                        // button and uses the event register and withdraw flow.
                        intent.putExtra(EventDetailsPageActivity.EXTRA_INTENT_TYPE, EventDetailsPageActivity.TYPE_EVENT);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                })
        );

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.event_list_page_layout);

        initializeViews();

        Bundle extras = getIntent().getExtras();
        if(extras==null)
        {
            finish();
            return;
        }

        type = extras.getString(EXTRA_INTENT_TITLE, "");
        // For a title of Cultural this shows Cultural Events and later asks for the CULTURAL
        // category.
        TVtitle.setText(type + " Events");
        // getInt returns 0 when no icon extra is present.
        imIcon.setImageResource(extras.getInt(EXTRA_INTENT_ICON));

        loadList();
        loadEventData(type.toUpperCase());

    }
}
