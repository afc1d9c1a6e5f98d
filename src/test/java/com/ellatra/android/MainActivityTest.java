/*
 * Robolectric tests of MainActivity. A plain launch shows the Start button and a banner ad request
 * and starts nothing. Start opens ViewActivity with the clear-top and new-task flags, and
 * notification extras decide what opens next. Each test builds the activity with setup(), which
 * takes it through create, start and resume. It then reads the intents the activity started from
 * its shadow.
 */
package com.ellatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds and sets up MainActivity from the given intent and returns its shadow, so a test can
     * read the next activity it started.
     */
    private ShadowActivity open(Intent intent) {
        return shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /**
     * Mimics a notification click; either extra may be null, and the tests below show which one
     * decides the target.
     */
    private Intent notification(String launchUrl, String externalUrl) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("launch_url", launchUrl).putExtra("external_url", externalUrl);
    }

    @Test
    public void launcherOpensStartButtonAndBannerUnderActionBar() {
        // Uses the manifest's launcher intent, so the test also checks that MainActivity is the
        // declared launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ellatra.android");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Start", activity.<android.widget.Button>findViewById(R.id.startButton).getText().toString());
        assertNotNull(activity.<AdView>findViewById(R.id.mainBottomAd).getAdRequest());
        // No notification extras: nothing else is opened
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startButtonOpensViewActivityOnTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.startButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
        // The whole flag set is compared, so adding any other flag to this intent breaks the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void notificationClickForwardsLaunchUrlOrViewsExternalUrl() {
        Intent launch = open(notification("https://www.webapp-host.example/a", null)).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("https://www.webapp-host.example/a", launch.getStringExtra("launch_url"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags());

        Intent external = open(notification(null, "https://other.example/b")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Uri.parse("https://other.example/b"), external.getData());

        // With both extras set, the launch URL wins and goes on to ViewActivity.
        Intent both = open(notification("https://www.webapp-host.example/a", "https://other.example/b")).getNextStartedActivity();
        assertEquals("https://www.webapp-host.example/a", both.getStringExtra("launch_url"));

        // From here startActivity throws ActivityNotFoundException for an intent nothing resolves.
        // The assertions below show MainActivity then starts nothing and shows the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(open(notification(null, "nosuchscheme://b")).getNextStartedActivity());
        assertEquals("Can't Open The Link.", ShadowToast.getTextOfLatestToast());
    }

}
