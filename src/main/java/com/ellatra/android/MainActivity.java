/*
 * Launch screen that forwards notification extras to ViewActivity or an external viewer, shows a
 * bottom banner ad and opens ViewActivity when the start button is pressed. Notification handling
 * runs in onCreate before the ad and button setup, so a notification carrying launch_url starts
 * ViewActivity while this screen is still being built. Nothing here finishes this activity
 * afterwards, so it stays beneath whichever activity it starts.
 */
package com.ellatra.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import es.dmoral.toasty.Toasty;

public class MainActivity extends AppCompatActivity {

    private AdView mAdView;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Handle Notification Click
        handleNotificationClick(getIntent());

        // Banner The Ad
        MobileAds.initialize(this);
        // The banner is requested right after MobileAds.initialize, with a default AdRequest and
        // no extra targeting.
        mAdView = findViewById(R.id.mainBottomAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp();
            }
        });

    }

    /**
     * Runs only from the start button; it passes no extras, so ViewActivity falls back to loading
     * HOME_URL.
     */
    private void startApp() {
        // Start The App
        Intent go = new Intent(MainActivity.this, ViewActivity.class);
        // CLEAR_TOP removes activities above an existing ViewActivity in this task instead of
        // stacking a second copy on top of them.
        go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(go);
    }

    /**
     * Without extras nothing happens. launch_url wins over external_url when both are present.
     * launch_url opens inside ViewActivity, which loads it only if its scheme and host match
     * HOME_URL. external_url goes to whatever app handles VIEW for it,
     * or shows a toast when none does.
     */
    private void handleNotificationClick(Intent handleNotificationIntent) {
        // getExtras() returns null for an intent with no extras, such as a plain launcher start,
        // so this guard keeps the getString calls below from throwing.
        if (handleNotificationIntent.getExtras() != null) {
            if (handleNotificationIntent.getExtras().getString("launch_url") != null) {
                Intent notificationClick = new Intent(MainActivity.this, ViewActivity.class);
                // Only the URL string is copied across, under the same key that ViewActivity reads
                // back with getStringExtra.
                notificationClick.putExtra("launch_url", handleNotificationIntent.getExtras().getString("launch_url"));
                notificationClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notificationClick);
            } else if (handleNotificationIntent.getExtras().getString("external_url") != null) {
                try {
                    // Uri.parse does not validate its input, so a malformed string still reaches
                    // startActivity and fails there only as ActivityNotFoundException when no app
                    // matches it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(handleNotificationIntent.getExtras().getString("external_url"))));
                }
                catch (ActivityNotFoundException ex) {
                    Toasty.error(getApplicationContext(), "Can't Open The Link.", Toast.LENGTH_SHORT, true).show();
                }
            }
        }
    }

}
