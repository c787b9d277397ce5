/*
 * Entry screen: onCreate loads two saved preferences into static fields that the causes screen
 * reads, then a click on the causes view opens that screen.
 */
package com.example.deepak.direhea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {
    /** Saved state that causesofdireeha reads: ads shown, pro features locked, rated (3) or not. */
    public static boolean check, lock = true;
    public static int rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing StopAd entry reads as true, so ads stay on until false is saved; a missing
        // rating reads as 0.
        check = getSharedPreferences("StopAd", MODE_PRIVATE).getBoolean("check", true);
        rate = getSharedPreferences("MyPref", MODE_PRIVATE).getInt("key", 0);

        findViewById(R.id.causes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, causesofdireeha.class));
            }
        });
    }
}
