/*
 * Logs a user in by email and registers them first if the server does not know the email.
 * checkProfile posts the email; a FAILURE reply leads to saveProfile, which posts all four fields,
 * and any other reply is taken as the user's id and handed to login. login stores the session and
 * then tells the hosting activity through LoginButtonListener. All requests go through post and
 * one RequestQueue, which lives as long as the view.
 */
package com.v.vrjco.ragam18.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Logs in by email. An email the server does not know is a new user, whose name, phone and
 * college are saved as a new profile first.
 */
public class LoginFragment extends Fragment {

    private EditText etEmail, etName, etPhone, etCollege;
    /**
     * Created in onCreateView and cancelled and stopped in onDestroyView, so each view gets its
     * own queue.
     */
    private RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        etEmail = view.findViewById(R.id.login_email);
        etName = view.findViewById(R.id.login_name);
        etPhone = view.findViewById(R.id.login_phone);
        etCollege = view.findViewById(R.id.login_college);
        queue = Volley.newRequestQueue(getActivity());
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkProfile();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the view is gone finds no activity to log in to.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Returning true matches every request in the queue, so all pending requests are
                // cancelled.
                return true;
            }
        });
        queue.stop();
    }

    private void checkProfile() {
        // Trimmed, so an email of only spaces counts as empty and nothing is sent.
        final String email = etEmail.getText().toString().trim();
        if (email.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter your email", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        post(DatabaseHelper.SERVER_CHECK_PROFILE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // FAILURE means no profile has this email yet.
                if (response.equals("FAILURE")) {
                    saveProfile(email);
                } else {
                    // Any reply other than FAILURE is used as the id.
                    login(response);
                }
            }
        });
    }

    private void saveProfile(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("name", etName.getText().toString().trim());
        params.put("phone", etPhone.getText().toString().trim());
        params.put("college", etCollege.getText().toString().trim());
        // The email is already known to be non-empty, so this catches a blank name, phone or
        // college. For example, a blank phone shows the toast and sends nothing, although the
        // email check has already been sent.
        if (params.containsValue("")) {
            Toast.makeText(getActivity(), "New user? Please fill in name, phone and college", Toast.LENGTH_SHORT).show();
            return;
        }
        post(DatabaseHelper.SERVER_SAVE_PROFILE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("FAILURE")) {
                    Toast.makeText(getActivity(), "Registration Failed", Toast.LENGTH_SHORT).show();
                } else {
                    login(response);
                }
            }
        });
    }

    private void login(String ragamId) {
        // The session is saved before the activity is told, so the activity reads the new session.
        DatabaseHelper.saveUserSession(getActivity(), ragamId);
        ((LoginButtonListener) getActivity()).loginListener();
    }

    /**
     * Every server call goes through here. The params map is sent as the POST form body through
     * getParams, and any Volley error, network or HTTP, shows the same toast.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Server Error, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off, so the check made after a registration asks the server again and does
        // not get a stored FAILURE.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * The hosting activity must implement this; otherwise the cast in login throws
     * ClassCastException.
     */
    public interface LoginButtonListener {
        void loginListener();
    }
}
