/*
 * Shows a list of title and entry pairs fetched from a server with a Volley POST, one row per JSON
 * object. onCreate wires the views, builds the adapter and the request queue, and then calls
 * loadListData; the refresh button calls it again. The response listener refills two parallel
 * lists, leaderTitles and leaderData, which the inner adapter reads by position, and then notifies
 * the adapter. onDestroy cancels every queued request and stops the queue so that a late reply
 * does not reach the closed screen.
 */
package com.v.vrjco.ragam18.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.v.vrjco.ragam18.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardActivity extends AppCompatActivity {

    private static final String TAG = LeaderBoardActivity.class.getSimpleName();

    private ImageButton bBack, bRefresh;
    private RecyclerView leaderBoardList;
    private RequestQueue queue;
    private LeaderBoardAdapter adapter;
    /**
     * leaderTitles and leaderData are parallel lists, so entry i of each belongs to the same row
     * and they must be filled together. The adapter takes its row count from leaderTitles alone.
     */
    private ArrayList<String> leaderTitles = new ArrayList<>();
    private ArrayList<String> leaderData = new ArrayList<>();
    private ProgressDialog progressDialog;

    /**
     * Each call shows a new modal dialog and stores it in the field, then queues a POST whose
     * success and error listeners both dismiss it. onDestroy dismisses whichever dialog the most
     * recent call stored.
     */
    private void loadListData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        // With cancelable false, the back key cannot close the dialog; it stays until a listener
        // or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://festival.example/Android/getLeaderBoard.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is dismissed before any parsing, so it is gone on every
                        // branch below, including the JSON failure.
                        progressDialog.dismiss();
                        if (response != null) {
                            try {
                                // The body must be a top-level JSON array of objects, each with
                                // string fields "title" and "data". For example,
                                // [{"title":"A","data":"<b>10</b>"}] gives one row titled A whose
                                // entry renders as a bold 10. A missing key throws JSONException.
                                JSONArray jsonArray = new JSONArray(response);
                                // The lists are cleared only after the array parses, so a refresh
                                // replaces the rows instead of appending to them.
                                leaderTitles.clear();
                                leaderData.clear();
                                for (int i = 0 ; i < jsonArray.length() ; i ++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    leaderTitles.add(object.getString("title"));
                                    leaderData.add(object.getString("data"));
                                }

                                adapter.notifyDataSetChanged();
                                // The layout manager uses reverse layout, so position 0 is drawn
                                // at the bottom and the last position at the top. Scrolling to the
                                // last index therefore brings the top of the list into view.
                                leaderBoardList.scrollToPosition(adapter.getItemCount() - 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply closes the screen. The toast still shows
                                // because it uses the activity as its context.
                                finish();
                                Toast.makeText(LeaderBoardActivity.this,
                                        "Server Error, Please try after some time",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LeaderBoardActivity.this,
                                    "Server Error, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d(TAG, "Error: " + error.getMessage());
                // Any network or HTTP error also closes the screen instead of leaving an empty
                // list.
                finish();
                Toast.makeText(LeaderBoardActivity.this,
                        "Server Error, Please try after some time", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone must not reach it or its dialog.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Returning true matches every request, so all pending requests in this queue are
                // cancelled.
                return true;
            }
        });
        queue.stop();
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_list_layout);

        bBack = findViewById(R.id.leader_board_back);
        bRefresh = findViewById(R.id.leader_board_refresh);
        leaderBoardList = findViewById(R.id.leader_board_list);

        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        adapter = new LeaderBoardAdapter();
        // The third argument enables reverse layout, which is paired with the scroll to the last
        // index after each load.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, true);
        leaderBoardList.setLayoutManager(layoutManager);
        leaderBoardList.setAdapter(adapter);

        // There is one queue per activity instance. It must exist before the first loadListData
        // call just below.
        queue = Volley.newRequestQueue(this);

        bRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListData();
            }
        });

        loadListData();
    }

    /**
     * The adapter keeps no copy of the data; it reads the outer activity's lists directly. Because
     * of this, notifyDataSetChanged after a refill is what redraws the rows.
     */
    protected class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder> {

        @Override
        public int getItemCount() {
            return leaderTitles.size();
        }

        @NonNull
        @Override
        public LeaderBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.leaderboard_list_item_layout,
                            parent,
                            false);
            return new LeaderBoardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LeaderBoardViewHolder holder, int position) {
            // The same position indexes both lists. They stay the same length because rows are
            // always appended in pairs.
            holder.setData(leaderTitles.get(position), leaderData.get(position));
        }

        protected class LeaderBoardViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle, tvData;
            public LeaderBoardViewHolder(View itemView) {
                super(itemView);
                tvData = itemView.findViewById(R.id.leader_board_list_item_data);
                tvTitle = itemView.findViewById(R.id.leader_board_list_item_title);
            }

            public void setData(String title, String data) {
                // Formatting with "%s" yields the title text unchanged.
                tvTitle.setText(String.format(Locale.ENGLISH, "%s", title));
                // The entry text is parsed as HTML, so tags sent by the server render as styled
                // text.
                tvData.setText(Html.fromHtml(data));
            }
        }
    }

}
