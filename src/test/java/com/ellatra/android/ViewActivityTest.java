/*
 * Robolectric tests of ViewActivity, the screen that hosts the web app in a WebView. They cover
 * setup, which launch URLs load and the loading dialog. They also cover the options menu actions,
 * back navigation, the Chrome version in the user agent, and the interstitial and rewarded ads the
 * page triggers through the MLApp JavaScript interface. Each test builds a fresh activity with
 * open and reads WebView state through ShadowWebView. It idles the main looper wherever the ad
 * code posts its load answers.
 */
package com.ellatra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    private static final String PAGE_URL = "https://www.webapp-host.example/page";

    /**
     * Starts the activity through setup() with launch_url as its only extra; null stands for no
     * launch URL.
     */
    private ViewActivity open(String launchUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("launch_url", launchUrl);
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    // Picks an item of the options menu that the activity inflates
    private void select(ViewActivity activity, int itemId) {
        // A fresh RoboMenu, filled by the activity's own onCreateOptionsMenu, lets the real item
        // be found by id; the assertion requires the handler to report the item as consumed.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
    }

    /**
     * Scans every log line of the tag for an exact message match, so a line logged by any earlier
     * step of the same test also counts.
     */
    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a fake installed package with the shadow package manager, so getChromeVersion
     * finds it under that package name.
     */
    private void install(ViewActivity activity, String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void webAppScreenSetsUpWebViewAndLoadsOnlyHomeHostLaunchUrl() {
        ViewActivity activity = open(PAGE_URL);
        WebSettings settings = activity.mWebView.getSettings();

        // After setup this version cookie is the only cookie on the home URL.
        assertEquals("version=2.2", CookieManager.getInstance().getCookie(activity.HOME_URL));
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(shadowOf(activity.mWebView).getJavascriptInterface("MLApp") instanceof AppInterface);
        assertTrue(settings.getUserAgentString().startsWith("Mozilla/5.0 (Linux; Android "));
        assertNotNull(activity.mAdView.getAdRequest());
        assertEquals(PAGE_URL, shadowOf(activity.mWebView).getLastLoadedUrl());

        // Both a foreign host and the home host over plain http fall back to HOME_URL, so of these
        // launch URLs only https on the home host is loaded.
        assertEquals(activity.HOME_URL, shadowOf(open("https://other.example/page").mWebView).getLastLoadedUrl());
        assertEquals(activity.HOME_URL, shadowOf(open("http://www.webapp-host.example/page").mWebView).getLastLoadedUrl());
    }

    @Test
    public void loadingDialogShowsWhileAPageLoads() {
        ViewActivity activity = open(null);
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();

        // Fires the installed client's callbacks by hand to drive pd through one page load.
        client.onPageStarted(activity.mWebView, PAGE_URL, null);
        assertTrue(activity.pd.isShowing());
        assertEquals("Loading...", shadowOf(activity.pd).getMessage());
        client.onPageFinished(activity.mWebView, PAGE_URL);
        assertFalse(activity.pd.isShowing());
    }

    @Test
    public void menuTutorialHomeAndReload() {
        ViewActivity activity = open(PAGE_URL);
        ShadowWebView webView = shadowOf(activity.mWebView);

        select(activity, R.id.tutorial);
        assertEquals(activity.TUTORIAL_URL, webView.getLastLoadedUrl());
        select(activity, R.id.goHome);
        assertEquals(activity.HOME_URL, webView.getLastLoadedUrl());
        select(activity, R.id.reload);
        assertEquals(1, webView.getReloadInvocations());
    }

    @Test
    public void menuContactSendsEmailChooserOrToastsWhenNoAppTakesIt() {
        ViewActivity activity = open(null);
        select(activity, R.id.contact);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] { "contact@webapp-host.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact - Machine Liker App", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Now startActivity throws for unresolved intents, and no e-mail app is installed, so the
        // second Contact must end in the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(activity, R.id.contact);
        assertEquals("Can't Send E-Mail.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuLogoutClearsCookiesAndGoesHome() {
        ViewActivity activity = open(PAGE_URL);
        // Adds a session cookie so logout has something to remove; the expected value afterwards
        // shows that only the version cookie is left once logout clears cookies.
        CookieManager.getInstance().setCookie(activity.HOME_URL, "session=1");
        select(activity, R.id.logout);

        assertEquals("version=2.2", CookieManager.getInstance().getCookie(activity.HOME_URL));
        assertEquals("Successfully Logged Out!", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.HOME_URL, shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void backWalksWebViewHistoryThenCloses() {
        ViewActivity activity = open(null);
        ShadowWebView webView = shadowOf(activity.mWebView);

        // setCanGoBack sets what canGoBack reports. This steers onBackPressed between going back
        // in history and finishing the activity.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userAgentTakesChromeElseWebViewElseDefaultVersion() {
        ViewActivity activity = open(null);
        // No Chrome or WebView package is installed yet, so the user agent carries the default
        // Chrome version.
        assertTrue(activity.mWebView.getSettings().getUserAgentString().endsWith(" Chrome/68.0.3440.91 Mobile Safari/537.36"));

        install(activity, "com.google.android.webview", "100.0");
        assertEquals("100.0", activity.getChromeVersion());
        // Installed after the WebView package, Chrome's version takes over, so Chrome is preferred
        // when both exist.
        install(activity, "com.android.chrome", "120.0");
        assertEquals("120.0", activity.getChromeVersion());
    }

    @Test
    public void pageShowsInterstitialAdAndANewOneLoads() {
        ViewActivity activity = open(null);
        AppInterface mlApp = (AppInterface) shadowOf(activity.mWebView).getJavascriptInterface("MLApp");
        // Keeps the ad loaded during setup, to prove that a different one replaces it after
        // showing.
        InterstitialAd shown = activity.mInterstitialAd;

        mlApp.showInterstitialAd();
        // Runs the posted load answer of the replacement ad, which arrives only through the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("INTERSTITIAL", "Ad shown in full screen."));
        assertNotNull(activity.mInterstitialAd);
        assertNotSame(shown, activity.mInterstitialAd);

        // With no ad loaded, the call must log "Ad was not ready." and not throw.
        activity.mInterstitialAd = null;
        mlApp.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("INTERSTITIAL", "Ad was not ready."));
    }

    @Test
    public void pageShowsRewardedAdRewardsAndANewOneLoads() {
        ViewActivity activity = open(null);
        AppInterface mlApp = (AppInterface) shadowOf(activity.mWebView).getJavascriptInterface("MLApp");
        // Kept to prove a different rewarded ad is loaded after this one is shown.
        RewardedAd shown = activity.mRewardedAd;

        mlApp.showRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("REWARDED", "The user earned reward."));
        assertNotNull(activity.mRewardedAd);
        assertNotSame(shown, activity.mRewardedAd);

        // With no rewarded ad loaded, the call must only log that it was not ready.
        activity.mRewardedAd = null;
        mlApp.showRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("REWARDED", "Ad was not ready."));
    }

}
