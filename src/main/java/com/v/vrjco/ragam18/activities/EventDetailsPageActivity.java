/*
 * Shows one event, game or workshop passed in through the launching Intent. Tabs swap the body
 * text between description, contacts and prize or details, and a register button talks to the
 * festival server through Volley. onCreate reads the type extra to pick which model to unpack. It
 * then fires a registration check whose reply sets the shared registered flag and the button
 * label. Later taps on the register button read that flag to choose between sign-up and withdrawal
 * for events and games, or to start the paid sign-up flow for workshops. Every request runs on the
 * queue created in onCreate and blocks the screen with the one shared progress dialog until its
 * reply or error arrives.
 */
package com.v.vrjco.ragam18.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;
import com.v.vrjco.ragam18.modals.Event;
import com.v.vrjco.ragam18.modals.Workshop;

import java.util.HashMap;
import java.util.Map;

public class EventDetailsPageActivity extends AppCompatActivity
{

    /**
     * Extra keys and type values callers put into the Intent; onCreate switches on the type value
     * and closes the screen for any other string, including a missing type.
     */
    public static final String EXTRA_INTENT_DATA = "data";
    public static final String EXTRA_INTENT_TYPE = "type";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_WORKSHOP = "workshop";
    public static final String TYPE_EVENT = "event";
    public static final int color_not_selected = Color.BLACK;
    private static final String TAG = EventDetailsPageActivity.class.getSimpleName();
    /**
     * Accent color for the active tab, loaded from resources in each onCreate; being static, it is
     * shared by every instance and is 0 before the first load.
     */
    public static int color_selected = 0;

    /**
     * Only one of these is set: event for the event and game types, workshop for the workshop
     * type; the other stays null.
     */
    private Event event;
    private Workshop workshop;
    /**
     * Text for the three tabs, parsed from HTML once in onCreate; for workshops prizes holds the
     * workshop details, shown under the button relabelled Details.
     */
    private Spanned details;
    private Spanned contacts;
    private Spanned prizes;
    private TextView tvContent;
    private TextView tvTitle;
    private ImageView imBg;
    private Button bContacts;
    private ImageButton bBack;
    private Button bPrize;
    private Button bDetails;
    private Button bRegister;
    private Button bRules;

    /**
     * Whether the session user is signed up, as last reported by the server; set by the check and
     * register replies and read by the register click handler to pick the next request.
     */
    private Boolean registered = false;
    /**
     * Both are created in onCreate only after the extras check passes, so they stay null when the
     * screen closes early.
     */
    private ProgressDialog progressDialog;
    private RequestQueue queue;
    private String type;

    /**
     * Asks the server whether the session user is registered for the given event and labels the
     * button to match; the button stays disabled until a reply or error arrives, so a tap cannot
     * act on a flag that has not been set yet.
     */
    private void checkEventReg(final String event_id)
    {
        bRegister.setEnabled(false);
        progressDialog.setMessage("Checking event registration...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Request a string response from the provided URL
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://festival.example/Android/checkEventRegistration.php",
                new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        bRegister.setEnabled(true);
                        // Only an exact SUCCESS or FAILURE changes the flag and label; any other
                        // reply re-enables the button but leaves the flag and text as they were.
                        if(response.equals("SUCCESS"))
                        {
                            registered = true;
                            bRegister.setEnabled(true);
                            bRegister.setText("Un-Register");
                        }
                        else if(response.equals("FAILURE"))
                        {
                            registered = false;
                            bRegister.setEnabled(true);
                            bRegister.setText("Register");
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Log.d(TAG, "Error: " + error.getMessage());
                        bRegister.setEnabled(true);
                        // On a network or server error the user is treated as not registered, so
                        // the next tap sends a registration request.
                        registered = false;
                    }
                })
        {
            // Volley calls this when it builds the POST body, so the ragam_id is read from the
            // stored session at send time.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("event_id", event_id);
                params.put("ragam_id", DatabaseHelper.getSessionRagamId(EventDetailsPageActivity.this));

                return params;
            }
        };

        queue.add(stringRequest);

    }

    /**
     * Same check as for events but against the workshop endpoint, which names the id WorkshopID; a
     * registered user gets the button hidden rather than relabelled, so workshops offer no
     * withdrawal here.
     */
    private void checkWorkshopReg(final String event_id)
    {
        bRegister.setEnabled(false);
        progressDialog.setMessage("Checking workshop registration...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Request a string response from the provided URL
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://festival.example/Android/checkWorkshopRegistration.php",
                new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        bRegister.setEnabled(true);
                        if(response.equals("SUCCESS"))
                        {
                            registered = true;
                            // Hiding the button leaves nothing to tap, and the workshop click
                            // handler only acts when registered is false anyway.
                            bRegister.setVisibility(View.GONE);
                        }
                        else if(response.equals("FAILURE"))
                        {
                            registered = false;
                            bRegister.setVisibility(View.VISIBLE);
                            bRegister.setEnabled(true);
                            bRegister.setText("Register");
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Log.d(TAG, "Error: " + error.getMessage());
                        bRegister.setEnabled(true);
                        registered = false;
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("WorkshopID", event_id);
                params.put("ragam_id", DatabaseHelper.getSessionRagamId(EventDetailsPageActivity.this));

                return params;
            }
        };

        queue.add(stringRequest);

    }

    /**
     * Signs the session user up for the event and, on an exact SUCCESS, flips registered to true
     * and relabels the button so the next tap withdraws; any other reply, including a null body,
     * keeps the flag and shows a failure toast.
     */
    private void initRegRequest(final String event_id)
    {

        progressDialog.setMessage("Registering...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://festival.example/Android/addEventRegistration.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        progressDialog.dismiss();

                        if(response!=null)
                        {
                            if(response.equals("SUCCESS"))
                            {
                                registered = true;
                                bRegister.setText("Un-Register");
                                Toast.makeText(EventDetailsPageActivity.this, "Registration Successful", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(EventDetailsPageActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(EventDetailsPageActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Log.d(TAG, "Error: " + error.getMessage());
                        Toast.makeText(EventDetailsPageActivity.this, "Server Error, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Posting params to the server
                Map<String, String> params = new HashMap<>();
                params.put("EventID", event_id);
                params.put("ragam_id", DatabaseHelper.getSessionRagamId(EventDetailsPageActivity.this));
                return params;
            }
        };

        // Keeps the reply out of Volley's response cache so each tap reaches the server instead of
        // replaying an earlier answer.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Reverse of initRegRequest: posts the same EventID and ragam_id pair to the delete endpoint
     * and, on an exact SUCCESS, sets registered back to false and the label back to Register.
     */
    private void initUnRegRequest(final String event_id)
    {

        progressDialog.setMessage("Unregister...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://festival.example/Android/deleteEventRegistration.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        progressDialog.dismiss();

                        if(response!=null)
                        {
                            if(response.equals("SUCCESS"))
                            {
                                registered = false;
                                bRegister.setText("Register");
                                Toast.makeText(EventDetailsPageActivity.this, "UnRegistration Successful", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(EventDetailsPageActivity.this, "UnRegistration Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(EventDetailsPageActivity.this, "UnRegistration Failed", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Log.d(TAG, "Error: " + error.getMessage());
                        Toast.makeText(EventDetailsPageActivity.this, "Server Error, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Posting params to the server
                Map<String, String> params = new HashMap<>();
                params.put("EventID", event_id);
                params.put("ragam_id", DatabaseHelper.getSessionRagamId(EventDetailsPageActivity.this));
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Starts the paid workshop sign-up by posting the workshop name, not its id, with ragam_id.
     * The reply body is the payment address: any text other than exactly Failure is handed to
     * SendPaymentActivity as the payment_url extra. The registered flag is not updated from this
     * reply.
     */
    private void initWorkshopRegRequest(final String program_name)
    {

        progressDialog.setMessage("Registering...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Request a string response from the provided URL
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://festival.example/Android/sendPayment.php",
                new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        if(response!=null)
                        {
                            if(!response.equals("Failure"))
                            {
                                Intent intent = new Intent(EventDetailsPageActivity.this, SendPaymentActivity.class);
                                intent.putExtra("payment_url", response);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            }
                            else
                            {
                                Toast.makeText(EventDetailsPageActivity.this, "Server Error, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(EventDetailsPageActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Log.d(TAG, "Error: " + error.getMessage());
                        Toast.makeText(EventDetailsPageActivity.this, "Server Error, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("ProgramName", program_name);
                params.put("ragam_id", DatabaseHelper.getSessionRagamId(EventDetailsPageActivity.this));
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }

    /**
     * Binds every view field; it must run after setContentView, since findViewById searches the
     * layout set there.
     */
    private void initializeViews()
    {
        tvContent = findViewById(R.id.event_details_content);
        tvTitle = findViewById(R.id.event_details_title);
        imBg = findViewById(R.id.event_details_bg);
        bContacts = findViewById(R.id.event_details_contacts_button);
        bDetails = findViewById(R.id.event_details_details_button);
        bRegister = findViewById(R.id.event_details_register_button);
        bRules = findViewById(R.id.event_details_rules_button);
        bPrize = findViewById(R.id.event_details_prize_button);
        bBack = findViewById(R.id.event_details_back_button);

    }

    /**
     * Finishes and applies the same slide animation pair used by every other exit from this
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A reply that comes after the screen is gone must not reach it or its dialog.
        if(queue != null)
        {
            // A filter that returns true matches every pending request, so all of them are dropped
            // before the queue's threads are stopped.
            queue.cancelAll(new RequestQueue.RequestFilter()
            {
                @Override
                public boolean apply(Request<?> request)
                {
                    return true;
                }
            });
            queue.stop();
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window title and fullscreen settings must come before setContentView, as Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.event_details_page_layout);
        initializeViews();

        Bundle extras = getIntent().getExtras();
        // Without extras there is no model to show, so the screen closes before the queue and
        // dialog exist.
        if(extras==null)
        {
            finish();
            return;
        }

        color_selected = getResources().getColor(R.color.colorAccent);
        // A missing type becomes an empty string, which falls to the default branch and closes the
        // screen.
        type = extras.getString(EXTRA_INTENT_TYPE, "");

        queue = Volley.newRequestQueue(EventDetailsPageActivity.this);
        progressDialog = new ProgressDialog(EventDetailsPageActivity.this);

        switch (type)
        {
            case TYPE_EVENT:
                // The model travels as a Serializable extra under the data key; the cast relies on
                // the caller having put an Event here for this type.
                event = (Event)extras.getSerializable(EXTRA_INTENT_DATA);
                assert event != null;
                tvTitle.setText(event.getName());
                // Each text is parsed from HTML once here; the tab click handlers below only swap
                // these prepared spans into the content view.
                details = Html.fromHtml(event.getDescription());
                contacts = Html.fromHtml(event.getContact());
                prizes = Html.fromHtml(event.getPrize());

                // The background is a drawable looked up by the event's name, with the placeholder
                // shown until it loads.
                Picasso.with(EventDetailsPageActivity.this)
                        .load(DatabaseHelper.getDrawableFromName(this, event.getName()))
                        .placeholder(R.drawable.card_placeholder)
                        .into(imBg);

                // The check runs before any tap can, since it disables the button until its reply
                // sets registered.
                checkEventReg(event.getId());

                bRegister.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Signed-in users toggle: an unregistered tap registers, a registered tap
                        // withdraws; others are sent to the profile screen and this screen closes.
                        if(DatabaseHelper.getSessionUp(EventDetailsPageActivity.this))
                        {
                            if (!registered)
                            {
                                initRegRequest(event.getId());
                            } else
                            {
                                initUnRegRequest(event.getId());
                            }
                        }
                        else
                        {
                            Toast.makeText(EventDetailsPageActivity.this,
                                    "Please login to register.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(EventDetailsPageActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        }
                    }
                });

                break;

            case TYPE_WORKSHOP:
                workshop = (Workshop)extras.getSerializable(EXTRA_INTENT_DATA);
                assert workshop != null;
                tvTitle.setText(workshop.getName());
                details = Html.fromHtml(workshop.getDescription());
                contacts = Html.fromHtml(workshop.getContact());
                // Workshops carry no prize, so the third tab shows their details, and the buttons
                // below are relabelled to match.
                prizes = Html.fromHtml(workshop.getDetails());

                Picasso.with(EventDetailsPageActivity.this)
                        .load(DatabaseHelper.getDrawableFromName(this, workshop.getName()))
                        .placeholder(R.drawable.card_placeholder)
                        .into(imBg);

                checkWorkshopReg(workshop.getId());
                // Rules is hidden for workshops because its click handler reads event, which is
                // null for this type.
                bRules.setVisibility(View.GONE);
                bPrize.setText("Details");
                bDetails.setText("Description");

                bRegister.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(DatabaseHelper.getSessionUp(EventDetailsPageActivity.this))
                        {
                            if (!registered)
                            {
                                // Only an unregistered user sends a request; a tap while
                                // registered does nothing.
                                initWorkshopRegRequest(workshop.getName());
                            }
                        }
                        else
                        {
                            Toast.makeText(EventDetailsPageActivity.this,
                                    "Please login to register.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(EventDetailsPageActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        }
                    }
                });

                break;

            // Games use the Event model and the same check, register and withdraw flow as events,
            // differing only in hiding the Rules button.
            case TYPE_GAME:
                event = (Event)extras.getSerializable(EXTRA_INTENT_DATA);
                assert event != null;
                tvTitle.setText(event.getName());
                details = Html.fromHtml(event.getDescription());
                contacts = Html.fromHtml(event.getContact());
                prizes = Html.fromHtml(event.getPrize());

                Picasso.with(EventDetailsPageActivity.this)
                        .load(DatabaseHelper.getDrawableFromName(this, event.getName()))
                        .placeholder(R.drawable.card_placeholder)
                        .into(imBg);

                bRules.setVisibility(View.GONE);
                checkEventReg(event.getId());
                bRegister.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(DatabaseHelper.getSessionUp(EventDetailsPageActivity.this))
                        {
                            if (!registered)
                            {
                                initRegRequest(event.getId());
                            } else
                            {
                                initUnRegRequest(event.getId());
                            }
                        }
                        else
                        {
                            Toast.makeText(EventDetailsPageActivity.this,
                                    "Please login to register.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(EventDetailsPageActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        }
                    }
                });

                break;

            default:
                // finish does not return from onCreate, so the listeners below are still attached
                // for an unknown type.
                finish();
                break;


        }

        // Each tab handler shows its prepared text and marks its own button with the accent color
        // while the other two go black; the Rules button is not part of this group.
        bDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tvContent.setText(details);
                bContacts.setTextColor(color_not_selected);
                bPrize.setTextColor(color_not_selected);
                bDetails.setTextColor(color_selected);
            }
        });

        bContacts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tvContent.setText(contacts);
                bDetails.setTextColor(color_not_selected);
                bPrize.setTextColor(color_not_selected);
                bContacts.setTextColor(color_selected);
            }
        });

        bPrize.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tvContent.setText(prizes);
                bDetails.setTextColor(color_not_selected);
                bContacts.setTextColor(color_not_selected);
                bPrize.setTextColor(color_selected);
            }
        });

        bBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        bRules.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(EventDetailsPageActivity.this, RulesActivity.class);
                // This button is only shown for the event type, so event is set whenever it can be
                // tapped; the id is passed in lower case.
                intent.putExtra("event_id", event.getId().toLowerCase());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        // The Details tab starts selected; for an unknown type details is still null and the
        // content view is left empty.
        tvContent.setText(details);
        bDetails.setTextColor(color_selected);

    }

}
