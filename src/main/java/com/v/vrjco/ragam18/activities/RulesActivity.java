/*
 * Shows an event's rules as a full-screen, zoomable image. The activity is opened with the event
 * id in the EVENT_ID extra. DatabaseHelper.getDrawableFromName maps the id to a drawable resource,
 * and Picasso loads that resource into a PhotoView, showing a placeholder until it is ready. The
 * close button and back both finish the activity with a slide animation.
 */
package com.v.vrjco.ragam18.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

public class RulesActivity extends AppCompatActivity {

    public static final String EVENT_ID = "event_id";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.rules_laouyt);

        ImageButton close = findViewById(R.id.rules_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        PhotoView photoView = findViewById(R.id.rules_view);

        // The caller must start this activity with extras. If the EVENT_ID key is absent, the id
        // falls back to an empty string.
        String event_id = getIntent().getExtras().getString(EVENT_ID, "");

        int drawable = DatabaseHelper.getDrawableFromName(this, event_id);

        // Picasso loads the resource asynchronously and shows the card placeholder in the
        // meantime.
        Picasso.with(this)
                .load(drawable)
                .placeholder(R.drawable.card_placeholder)
                .into(photoView);
    }

}
