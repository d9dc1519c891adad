/*
 * Base for tests that drive the whole program. Before each test, startServer starts an SdkServer
 * and resets the statics of Dy, Dysdk, CookieHttpClient, LoginCallbacks and SdkHolder, Unity's
 * messages and GameSDK's private init flag; stopServer stops the server afterwards. The helpers
 * find SDK dialogs by fragment tag in the activity's fragment manager, so launch() or
 * launchAndInit() must run before view, click or fragment. Server answers arrive on a worker
 * thread, so await polls while idling the main looper, and advance moves the looper's clock to
 * fire timers and count-downs.
 */
package testsupport;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.Dysdk;
import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;
import com.zenrivo.unity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;
import unnamed.CookieHttpClient;
import unnamed.LoginCallbacks;
import unnamed.SdkHolder;

/**
 * Starts the stand-in SDK server, resets the SDK's statics (they outlive a test in one sandbox)
 * and launches the program as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The tag of the captcha dialog, spelled as the SDK registers it.
     */
    protected static final String CAPTCHA = "dysdk_verigication_code_fragment";
    protected SdkServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so no server state carries over.
        server = new SdkServer().start();
        Dy.initialized = false;
        Dy.status = 0;
        Dy.infoBean = null;
        Dy.accounts = new ArrayList<>();
        Dy.accountNames.clear();
        Dy.floatingMenu = null;
        Dy.adUrl = "";
        Dy.oaid = "";
        Dy.cid = Dy.tcid = Dy.aid = 0;
        Dy.imeiAllowed = Dy.useLocalAccounts = true;
        Dy.hasShareReward = Dy.adEnabled = false;
        // Rebuilt from the external storage path of this test's environment.
        Dy.storageDir = Environment.getExternalStorageDirectory() + File.separator + "Dygame" + File.separator;
        Dysdk.instance = null;
        CookieHttpClient.instance = null;
        LoginCallbacks.listener = null;
        SdkHolder.helper = null;
        UnityPlayer.messages.clear();
        // The flag is private and static, so it is reached by reflection and set on a null target.
        Field initDone = GameSDK.class.getDeclaredField("m_isFNSDKInitDone");
        initDone.setAccessible(true);
        initDone.setBoolean(null, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void grantInitPermissions() {
        // Granted before launch, so init finds both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches the program with the init permissions granted and waits for Unity's init result. */
    protected String launchAndInit() {
        grantInitPermissions();
        launch();
        advance(1000); // the OAID lookup's one-second fallback
        // Returns the text of the latest OnSDKInit message.
        return awaitUnity("OnSDKInit");
    }

    /** As if the game had run on this device before: init is not a first launch. */
    protected void notFirstLaunch() {
        // The "isFrist" key is spelled as the SDK reads it. commit writes synchronously, so the
        // value is stored before launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("dysdk_prefs", 0).edit()
                .putBoolean("isFrist", false).commit();
    }

    /** Starts the game again on the same device (prefs, files and the server's state stay). */
    protected String relaunch() {
        // Only the init flag, the HTTP client and the messages are reset; accounts, prefs, files
        // and server state stay.
        Dy.initialized = false;
        CookieHttpClient.instance = null;
        UnityPlayer.messages.clear();
        return launchAndInit();
    }

    /** Launches on a device that has run the game before, and logs the account in through the form. */
    protected String loginAs(String user, String pwd) {
        notFirstLaunch();
        launchAndInit();
        GameSDK.Login();
        idle();
        type("dysdk_login_fragment", com.galdario.dysdk.R.id.dysdk_login_userName, user);
        type("dysdk_login_fragment", com.galdario.dysdk.R.id.dysdk_login_password, pwd);
        click("dysdk_login_fragment", com.galdario.dysdk.R.id.dysdk_login_btn);
        // The login form closing means the answer was handled. The SDK's latest toast is returned.
        await(() -> fragment("dysdk_login_fragment") == null);
        return toast();
    }

    protected String text(String tag, int id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    /** A view of the SDK dialog shown under the tag. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String tag, int id) {
        // The cast fails if the tag names a fragment that is not a DialogFragment.
        DialogFragment f = (DialogFragment) fragment(tag);
        if (f == null) {
            // fail throws, so a missing dialog never reaches getDialog.
            fail("no dialog " + tag);
        }
        return (T) f.getDialog().findViewById(id);
    }

    /** Taps the view as a player can: only when it is shown and enabled. */
    protected void click(String tag, int id) {
        View v = view(tag, id);
        // performClick would also fire on a hidden or disabled view, so this assert keeps taps to
        // what a player could do.
        assertTrue("cannot tap " + v, v.isShown() && v.isEnabled());
        v.performClick();
        // Runs the work the click posted to the main looper.
        idle();
    }

    protected void type(String tag, int id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on: timers and count-downs fire. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (answers arrive from a worker thread). */
    protected void await(BooleanSupplier condition) {
        // Waits at most ten seconds of wall-clock time. Sleeping 5 ms between polls gives the
        // worker thread time to deliver.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The last message Unity got whose method starts with the prefix, waiting for it. */
    protected String awaitUnity(String methodPrefix) {
        String[] found = new String[1];
        await(() -> {
            // Locks the list while scanning it, because messages may be appended from another
            // thread.
            synchronized (UnityPlayer.messages) {
                // Scans from the end, so the latest matching message wins.
                for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                    if (UnityPlayer.messages.get(i).startsWith(MainActivity.UNITY_OBJECT + "." + methodPrefix)) {
                        found[0] = UnityPlayer.messages.get(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits for the code button's count-down to show, then lets it run out. */
    protected void waitOutCountdown(String tag) {
        // The code button's text ends in "s" while it counts down. 61 seconds of looper time let a
        // one-minute count-down finish.
        await(() -> text(tag, com.galdario.dysdk.R.id.dysdk_ttf_get_phone_code).endsWith("s"));
        advance(61000);
    }

    /**
     * Lets the count-down run out and asks again, which opens the captcha, then closes it with its
     * close view: the code button works again and asks anew.
     */
    protected void askAgainAndCloseTheCaptcha(String tag) {
        waitOutCountdown(tag);
        click(tag, com.galdario.dysdk.R.id.dysdk_ttf_get_phone_code);
        await(() -> fragment(CAPTCHA) != null);
        View close = view(CAPTCHA, com.galdario.dysdk.R.id.dysdk_ttf_close);
        // The close view gets a raw ACTION_UP touch at (5, 5), not performClick.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(fragment(CAPTCHA));
        click(tag, com.galdario.dysdk.R.id.dysdk_ttf_get_phone_code);
        await(() -> fragment(CAPTCHA) != null);
    }

    /** A code that is not the one the server sent the phone. */
    protected String wrongCode(String phone) {
        // Picks whichever of two codes differs from the one the server stored.
        return "000000".equals(server.smsCode(phone)) ? "111111" : "000000";
    }

    /** Waits until the answers to every post made so far are handled: one worker, answers in order. */
    protected void awaitAnswers() {
        final boolean[] done = new boolean[1];
        // The "get" post is a marker, and its callback sets done.
        CookieHttpClient.getInstance().post("get", "", bean -> done[0] = true);
        await(() -> done[0]);
    }

    /** Taps the code button and closes the dialog before the answer comes, then lets a minute pass. */
    protected void askForACodeAndClose(String tag, int codeButton) {
        // Calls performClick directly, without click's checks or idle, so the dialog is dismissed
        // before the answer is handled.
        view(tag, codeButton).performClick();
        ((DialogFragment) fragment(tag)).dismiss();
        awaitAnswers();
        // Lets any count-down started by the late answer run out. The dialog must stay closed
        // through it.
        advance(61000);
        assertNull(fragment(tag));
    }

    protected Fragment fragment(String tag) {
        // Idles first, so pending fragment transactions are committed before the lookup.
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }
}
