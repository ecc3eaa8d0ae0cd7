/*
 * Shows the ticket screen: three combo cards whose contents are built from HTML, a main-event
 * card, a hospitality card, and an offline card that stays hidden unless the server reports sales
 * closed. onCreate wires the views first, then sends two POST checks through one Volley queue, and
 * their replies decide which cards stay visible. Every buy card, when tapped, checks the stored
 * session and either posts a payment request, whose reply URL goes to SendPaymentActivity, or
 * sends the user to ProfileActivity. The queue and one ProgressDialog are the state all requests
 * share, and onDestroy cancels and closes both.
 */
package com.v.vrjco.ragam18.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.helpers.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class TicketsActivity extends AppCompatActivity {
	private static final String TAG = TicketsActivity.class.getSimpleName();
	//TextViews
	private TextView tvComboData1, tvComboData2, tvComboData3;
	//Cards
	private CardView main_reg_card, hospitality_card, comboCard_1, comboCard_2, comboCard_3, offlineCard;
	//Utils
	private RequestQueue queue;
	/**
	 * One dialog is reused by every request; each call resets its message, and each reply or error
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Rendered through Html.fromHtml into the matching combo TextView; &#9; is the numeric entity
	 * for a tab, placed before each list item.
	 */
	private static final String comboData1 = "<h4>Includes</h4><ul>" + "&#9;<li>Main Event Registration</li>" + "&#9;<li>Hospitality Registration</li>" + "&#9;<li>Ragam T-Shirt</li></ul>";

	private static final String comboData2 = "<h4>Includes</h4><ul>" + "&#9;<li>Proshow Day 1 Ticket</li>" + "&#9;<li>Proshow Day 2 Ticket</li>" + "&#9;<li>Proshow Day 3 Ticket</li></ul>";

	private static final String comboData3 = "<h4>Includes</h4><ul>" + "&#9;<li>Main Event Registration</li>" + "&#9;<li>Hospitality Registration</li>" + "&#9;<li>Ragam T-Shirt</li>" + "&#9;<li>Proshow Day 1 Ticket</li>" + "&#9;<li>Proshow Day 2 Ticket</li>" + "&#9;<li>Proshow Day 3 Ticket</li></ul>";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// super.onBackPressed already finishes the activity; what this override adds is the slide
		// animation on exit.
		overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone must not reach it or its dialog.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
		// Dismissing here keeps a dialog that is still showing from leaking the destroyed
		// activity's window.
		progressDialog.dismiss();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ticket_layout);
		// Must run before anything below touches the view fields, which are null until then.
		initializeViews();
		progressDialog = new ProgressDialog(this);
		// Both the queue and the dialog must exist before checkMainReg, which uses them at once.
		queue = Volley.newRequestQueue(this);
		tvComboData1.setText(Html.fromHtml(comboData1));
		tvComboData2.setText(Html.fromHtml(comboData2));
		tvComboData3.setText(Html.fromHtml(comboData3));
		// Hidden until a check replies ALL_CLOSED and hideAllItems shows it.
		offlineCard.setVisibility(View.GONE);
		checkMainReg();
		main_reg_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DatabaseHelper.getSessionUp(TicketsActivity.this)) {
					launchPayment(DatabaseHelper.getSessionRagamId(TicketsActivity.this), "Main Event Registration");
				} else {
					openFailLoginDialog();
				}
			}
		});
		// Sent right after the main check without waiting for it. The two replies can arrive in
		// either order, and each one touches only its own card unless it is ALL_CLOSED.
		checkHospitalityReg();
		hospitality_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DatabaseHelper.getSessionUp(TicketsActivity.this)) {
					launchPayment(DatabaseHelper.getSessionRagamId(TicketsActivity.this), "Hospitality Registration");
				} else {
					openFailLoginDialog();
				}
			}
		});
		setComboClickListeners();
	}

	/**
	 * Posts the session's ragam_id and sets hospitality_card's visibility from the plain-text
	 * reply.
	 */
	private void checkHospitalityReg() {
		final String url = "https://fest.example/Android/checkHospitalityRegistration.php";
		progressDialog.setMessage("Checking Hospitality Registration...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				// Only exact, case-sensitive matches act: SUCCESS hides the card, FAILURE shows
				// it, and ALL_CLOSED hides every card. Any other body leaves visibility as the
				// layout set it.
				switch(response) {
					case "SUCCESS" : hospitality_card.setVisibility(View.GONE); break;
					case "FAILURE" : hospitality_card.setVisibility(View.VISIBLE); break;
					case "ALL_CLOSED" : hideAllItems(); break;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				// On a network or server error the card is shown, so buying stays possible when
				// the check can't be made.
				hospitality_card.setVisibility(View.VISIBLE);
				Log.d(TAG, "Error: " + error.getMessage());
			}
		}){
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<>();
				params.put("ragam_id", DatabaseHelper.getSessionRagamId(TicketsActivity.this));
				return params;
			}
		};
		queue.add(strReq);
	}

	/**
	 * Same flow as checkHospitalityReg, applied to main_reg_card with its own endpoint and
	 * message.
	 */
	private void checkMainReg() {
		final String url = "https://fest.example/Android/checkMainRegistration.php";
		progressDialog.setMessage("Checking Main Registration...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				switch(response) {
					case "SUCCESS" : main_reg_card.setVisibility(View.GONE); break;
					case "FAILURE" : main_reg_card.setVisibility(View.VISIBLE); break;
					case "ALL_CLOSED" : hideAllItems(); break;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				main_reg_card.setVisibility(View.VISIBLE);
				Log.d(TAG, "Error: " + error.getMessage());
			}
		}){
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<>();
				params.put("ragam_id", DatabaseHelper.getSessionRagamId(TicketsActivity.this));
				return params;
			}
		};
		queue.add(strReq);
	}

	/**
	 * Switches the screen to the offline state. After this the combo cards never become visible
	 * again; the main and hospitality cards can, if their own check later replies FAILURE or
	 * fails.
	 */
	private void hideAllItems() {
		main_reg_card.setVisibility(View.GONE);
		hospitality_card.setVisibility(View.GONE);
		comboCard_1.setVisibility(View.GONE);
		comboCard_2.setVisibility(View.GONE);
		comboCard_3.setVisibility(View.GONE);
		offlineCard.setVisibility(View.VISIBLE);
	}

	private void initializeViews() {
		tvComboData1 = findViewById(R.id.combo_1_data);
		tvComboData2 = findViewById(R.id.combo_2_data);
		tvComboData3 = findViewById(R.id.combo_3_data);
		main_reg_card = findViewById(R.id.main_event_card);
		hospitality_card = findViewById(R.id.hospitality_reg_card);
		comboCard_1 = findViewById(R.id.combo_1_card);
		comboCard_2 = findViewById(R.id.combo_2_card);
		comboCard_3 = findViewById(R.id.combo_3_card);
		offlineCard = findViewById(R.id.offline_reg);
	}

	/**
	 * Posts ragamId and programName. A reply other than the exact string Failure is taken as the
	 * payment URL and passed as the payment_url extra; for example, tapping the second combo posts
	 * ProgramName "Nites Combo".
	 */
	private void launchPayment(final String ragamId, final String programName) {
		final String url = "https://fest.example/Android/sendPayment.php";
		progressDialog.setMessage("Processing...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				if(response != null) {
					if(!response.equals("Failure")) {
						Intent intent = new Intent(TicketsActivity.this, SendPaymentActivity.class);
						intent.putExtra("payment_url", response);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
					} else {
						openFailureDialog();
					}
				} else {
					Toast.makeText(TicketsActivity.this, "Server Error, Please try after some time", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Log.d(TAG, "Error: " + error.getMessage());
				Toast.makeText(TicketsActivity.this, "Server Error, Please try after some time", Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String,String> getParams(){
				HashMap<String,String> params = new HashMap<>();
				params.put("ragam_id", ragamId);
				params.put("ProgramName", programName);
				return params;
			}
		};
		// Turns off Volley's response cache for this request, so each tap gets a fresh reply from
		// the server.
		strReq.setShouldCache(false);
		queue.add(strReq);
	}

	/**
	 * Despite the name, this shows a toast rather than a dialog, opens ProfileActivity, and
	 * finishes this screen so that going back from the profile does not return here.
	 */
	private void openFailLoginDialog() {
		Toast.makeText(this, "Please login to buy tickets", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, ProfileActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
	}

	/**
	 * A cancelable dialog. Ok opens the dialer with the number filled in through ACTION_DIAL,
	 * which needs no call permission and places no call itself.
	 */
	private void openFailureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage("Please contact +910000000000 to resolve the issue.");
		builder.setTitle("Registration Error");
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+910000000000"));
				startActivity(callIntent);
			}
		});
		builder.show();
	}

	/**
	 * Each combo card repeats the session check; the string passed as programName is what the
	 * server receives as ProgramName.
	 */
	private void setComboClickListeners() {
		comboCard_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DatabaseHelper.getSessionUp(TicketsActivity.this)) {
					launchPayment(DatabaseHelper.getSessionRagamId(TicketsActivity.this), "Vest and Nest Combo");
				} else {
					openFailLoginDialog();
				}
			}
		});
		comboCard_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DatabaseHelper.getSessionUp(TicketsActivity.this)) {
					launchPayment(DatabaseHelper.getSessionRagamId(TicketsActivity.this), "Nites Combo");
				} else {
					openFailLoginDialog();
				}
			}
		});
		comboCard_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DatabaseHelper.getSessionUp(TicketsActivity.this)) {
					launchPayment(DatabaseHelper.getSessionRagamId(TicketsActivity.this), "Compete.Sleep.Rave.Repeat Combo");
				} else {
					openFailLoginDialog();
				}
			}
		});
	}
}
