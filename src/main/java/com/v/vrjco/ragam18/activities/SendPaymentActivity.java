/*
 * Opens a payment page given by the caller in an in-app WebView with JavaScript enabled. A
 * progress bar stays visible until the page reports full progress. The address comes from
 * EXTRA_PAYMENT_URL, with a fallback when that key is absent. If the intent has no extras at all,
 * the activity finishes at once. myWebClient keeps every navigation inside the same WebView, and
 * the back button closes the screen with a slide animation.
 */
package com.v.vrjco.ragam18.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.v.vrjco.ragam18.R;

import java.util.HashMap;
import java.util.Map;

public class SendPaymentActivity extends AppCompatActivity {

    public static final String EXTRA_PAYMENT_URL = "payment_url";
    private static final String TAG = SendPaymentActivity.class.getSimpleName();

    private String url = "";
    private WebView paymentView;
    private ProgressBar progressBar;
    private ImageButton bBack;

    private void init() {
        paymentView = findViewById(R.id.payment_web_view);
        bBack = findViewById(R.id.payment_back_button);
        progressBar = findViewById(R.id.payment_progress);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_payment_layout);
        init();
        Bundle bundle = getIntent().getExtras();
        // When the intent has no extras, the return stops onCreate before any WebView setup or
        // loading.
        if (bundle == null) {
            finish();
            return;
        }
        // The default address is used only when the extras exist but lack this key.
        url = bundle.getString(EXTRA_PAYMENT_URL, "http://www.festival.example");

        paymentView.setWebViewClient(new myWebClient());
        try {
            paymentView.getSettings().setJavaScriptEnabled(true);
            paymentView.getSettings().setLoadWithOverviewMode(true);
            paymentView.getSettings().setUseWideViewPort(false);
            paymentView.getSettings().setLoadsImagesAutomatically(true);
            paymentView.getSettings().setSupportZoom(false);
            paymentView.getSettings().setBuiltInZoomControls(false);
            paymentView.getSettings().setDisplayZoomControls(false);
            paymentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar is made visible before loading so it shows before the first progress callback
        // arrives.
        progressBar.setVisibility(View.VISIBLE);

        paymentView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress runs from 0 to 100. At 60 the bar stays visible and shows 60; at 100 it
                // is hidden. If a later navigation reports a lower value, the bar becomes visible
                // again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
        // This header is sent only with this first load; later navigations go through
        // myWebClient's loadUrl without extra headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "https://secure.payu.in/");
        paymentView.loadUrl(url, headers);

        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
    }

    /**
     * Every link is loaded into the same WebView and true is returned, so navigation never leaves
     * the app for an external browser.
     */
    private class myWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

}
