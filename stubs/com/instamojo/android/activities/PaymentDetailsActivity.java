package com.instamojo.android.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Instamojo SDK's payment screen: it takes no payment and returns at once, with
 * no result data (the caller reads that as a cancelled payment).
 */
public class PaymentDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
