/*
 * Shows the activity_gift layout; no state is read and no input is handled.
 */
package com.example.deepak.direhea;

import android.app.Activity;
import android.os.Bundle;

public class GiftActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
    }
}
