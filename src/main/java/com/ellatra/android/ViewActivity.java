/*
 * Hosts the web app in a WebView: it sets up cookies, settings and a Chrome-style user agent,
 * attaches the MLBrowser client and the MLApp JavaScript bridge, then loads either an accepted
 * launch_url or HOME_URL. Page script reaches showInterstitialAd and showRewardedAd through
 * AppInterface. Each ad type cycles through one field: a load stores the ad and attaches its
 * full-screen callback, a show uses it when present, and the callback clears the field and starts
 * the next load on dismissal. The options menu and back button act on the same WebView.
 */
package com.ellatra.android;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import es.dmoral.toasty.Toasty;

public class ViewActivity extends AppCompatActivity {

    /**
     * Public because AppInterface reaches it to post ad calls onto the view's thread.
     */
    public WebView mWebView;
    public ProgressDialog pd;
    public AdView mAdView;

    /**
     * Used only as log tags, one per ad type.
     */
    public String REWARDED = "REWARDED";
    public String INTERSTITIAL = "INTERSTITIAL";
    /**
     * Null until a load succeeds and again once the ad is shown, dismissed or fails to load; the
     * show methods rely on this null check.
     */
    public InterstitialAd mInterstitialAd;
    public RewardedAd mRewardedAd;

    /**
     * Serves as the default page, the cookie target and the reference that isHomeHostUrl compares
     * a launch_url against.
     */
    public String HOME_URL = "https://www.webapp-host.example";
    public String LOGIN_URL = "https://www.webapp-host.example/auth/login/";
    public String TUTORIAL_URL = "https://www.webapp-host.example/tutorial.html";
    public CookieManager cookieManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Call The Layout
        setContentView(R.layout.activity_view);

        // Banner The Ad
        mAdView = findViewById(R.id.viewBottomAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Set Up The Website View
        mWebView = findViewById(R.id.webView);
        pd = new ProgressDialog(this);

        // CookieManager is a process-wide singleton, so clearing it at logout also affects any
        // other WebView in the app.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView,true);
        // Sends a version cookie to the home site; the logout handler sets it again after clearing
        // cookies.
        cookieManager.setCookie(HOME_URL, "version=2.2");

        // Hook the ads
        loadInterstitialAd();
        // Both ads start loading before the page does, so one may already be ready when page
        // script first calls MLApp.
        loadRewardedAd();

        // Configure Webview
        mWebView.requestFocus();
        // JavaScript must be on for the page to call the MLApp bridge at all.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // Custom Functionality
        mWebView.setSoundEffectsEnabled(true);
        mWebView.setBackgroundColor(Color.WHITE);
        // The string is built once per activity creation from the installed package version; see
        // generateChromeUA.
        mWebView.getSettings().setUserAgentString(generateChromeUA());

        // Web Client
        mWebView.setWebViewClient(new MLBrowser(this));
        // JavaScript Interface
        mWebView.addJavascriptInterface(new AppInterface(this), "MLApp");

        // Loading dialog
        pd.setMessage("Loading...");
        // The dialog is made non-dismissable so the user cannot close it by tapping or pressing
        // back.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        if(getIntent().getStringExtra("launch_url") != null && isHomeHostUrl(getIntent().getStringExtra("launch_url"))){
            Log.i("WEBVIEWLOADER", "Loading From Intent");
            mWebView.loadUrl(getIntent().getStringExtra("launch_url"));
        } else {
            Log.i("WEBVIEWLOADER", "Loading From Config");
            mWebView.loadUrl(HOME_URL);
        }

    }

    /**
     * Compares only scheme and host, ignoring case, port, path and query. A relative string yields
     * a null scheme, and equalsIgnoreCase(null) returns false, so it is rejected; HOME_URL is
     * absolute, so its own parts are never null here.
     */
    private boolean isHomeHostUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri home = Uri.parse(HOME_URL);
        return home.getScheme().equalsIgnoreCase(uri.getScheme())
                && home.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the presses on the action bar items
        switch (item.getItemId()) {
            // Builds an email intent addressed to the support address with a fixed subject line.
            case R.id.contact:
                Intent contactUs = new Intent(Intent.ACTION_SEND);
                // Set Type Of The Email
                contactUs.setType("text/plain");
                // Add Support Email
                contactUs.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@webapp-host.example" });
                // Add Subject Line
                contactUs.putExtra(Intent.EXTRA_SUBJECT, "Contact - Machine Liker App");
                // Set The Mail Type
                contactUs.setType("message/rfc822");
                // The chooser lists apps that accept message/rfc822; the second setType call above
                // replaced text/plain.
                try {
                    // Show Chooser
                    startActivity(Intent.createChooser(contactUs, "Send E-Mail Using"));
                }
                catch (ActivityNotFoundException ex) {
                    Toasty.error(getApplicationContext(), "Can't Send E-Mail.", Toast.LENGTH_SHORT, true).show();
                }
                // Returning true marks each handled item as consumed; unknown ids fall through to
                // false.
                return true;
            case R.id.goHome:
                mWebView.loadUrl(HOME_URL);
                return true;
            case R.id.logout:
                // Clearing is asynchronous and also removes the version cookie, so the callback
                // sets that cookie again and only then loads the home page.
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        // The callback receives the result of the asynchronous clear; both
                        // branches still restore the cookie and reload the home page.
                        if (value) {
                            Toasty.info(getApplicationContext(), "Successfully Logged Out!", Toast.LENGTH_SHORT, true).show();
                            Log.i("LOGOUT", "All the cookies were cleared.");
                        } else {
                            Toasty.error(getApplicationContext(), "Error While Logging Out. Please Try Again.", Toast.LENGTH_SHORT, true).show();
                            Log.i("LOGOUT", "Error in clearing cookies.");
                        }
                        cookieManager.setCookie(HOME_URL, "version=2.2");
                        mWebView.loadUrl(HOME_URL);
                    }
                });
                return true;
            case R.id.reload:
                mWebView.reload();
                return true;
            case R.id.tutorial:
                mWebView.loadUrl(TUTORIAL_URL);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when no earlier
        // page remains.
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public String generateChromeUA() {
        // With release 13, model X and build Y this yields "Linux; Android 13; X Build/Y", placed
        // in a Chrome mobile string along with the version from getChromeVersion.
        String device = "Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID;
        String chromeVersion = getChromeVersion();
        return "Mozilla/5.0 (" + device + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + chromeVersion + " Mobile Safari/537.36";
    }

    /**
     * Tries the Chrome package first, then the system WebView package, and falls back to a fixed
     * version string when neither is installed.
     */
    public String getChromeVersion() {
        PackageManager pm = getPackageManager();
        String chromeVersion;
        try {
            chromeVersion = pm.getPackageInfo("com.android.chrome", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                // Fall back to the WebView package version
                chromeVersion = pm.getPackageInfo("com.google.android.webview", 0).versionName;
            }
            catch (PackageManager.NameNotFoundException ex) {
                // Default version
                chromeVersion = "68.0.3440.91";
            }
        }

        return chromeVersion;
    }

    /**
     * The ad unit id comes from string resources; the load is asynchronous and reports through the
     * callback below.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.i(INTERSTITIAL, "Ad loaded.");
                        mInterstitialAd = interstitialAd;
                        // Must run after the field is set, because setInterstitialFullScreen reads
                        // the field rather than a parameter.
                        setInterstitialFullScreen();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Nothing here retries a failed load, so the field stays null and
                        // showInterstitialAd only logs until onCreate or a dismissal loads again.
                        Log.i(INTERSTITIAL, "Ad failed to load.");
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // The mRewardedAd reference will be null until
                // an ad is loaded.
                Log.i(REWARDED, "Ad loaded.");
                mRewardedAd = rewardedAd;
                // Same ordering as the interstitial: the field is set before the callback is
                // attached to it.
                setRewardedFullScreen();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mRewardedAd = null;
                Log.i(REWARDED, "Ad failed to load.");
            }
        });
    }

    /**
     * The null check skips attaching a callback when called with no ad loaded.
     */
    public void setInterstitialFullScreen() {
        if(mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    Log.i(INTERSTITIAL, "Ad shown in full screen.");
                    // Clearing on show means a second bridge call made while the ad is on screen
                    // only logs "not ready".
                    mInterstitialAd = null;
                }

                // The field is not cleared here, so the same ad object can be tried again by the
                // next show call.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.i(INTERSTITIAL, "The ad failed to show.");
                }

                // Dismissal is the only path that starts a new load after an ad has been shown.
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    mInterstitialAd = null;
                    // Reload The Ad
                    loadInterstitialAd();
                    Log.i(INTERSTITIAL, "Ad was dismissed.");
                }
            });
        }
    }

    /**
     * Mirrors setInterstitialFullScreen for the rewarded ad, with the same clear-on-show and
     * reload-on-dismiss steps.
     */
    public void setRewardedFullScreen() {
        if(mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    Log.i(REWARDED, "Ad shown in full screen.");
                    mRewardedAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.i(REWARDED, "The ad failed to show.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    mRewardedAd = null;
                    // Reload The Ad
                    loadRewardedAd();
                    Log.i(REWARDED, "Ad was dismissed.");
                }

            });
        }
    }

    /**
     * Reached from the page via AppInterface, which has already moved the call onto the UI thread.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.i(INTERSTITIAL, "Ad was not ready.");
        }
    }

    public void showRewardedAd() {
        if (mRewardedAd != null) {
            // The reward is only logged; nothing is sent back to the page.
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.i(REWARDED, "The user earned reward.");
                }
            });
        } else {
            Log.i(REWARDED, "Ad was not ready.");
        }
    }

}
