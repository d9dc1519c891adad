/*
 * Checks the voice recorder and player that BaiduVoiceManager keeps, and the location events sent
 * to Unity, under Robolectric shadows. start grants the location and audio permissions, launches
 * MainActivity and clears Unity's messages, so each test reads only its own messages. The voice
 * test reaches the manager's private recorder by reflection to inspect its shadow, and catches the
 * player it creates through ShadowMediaPlayer's create listener. The location test feeds fixes
 * through ShadowLocationManager and drains the main looper so they arrive.
 */
package com.zenrivo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;
import com.zenrivo.voice.BaiduVoiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceAndLocationTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    @Test
    public void voiceRecordsAndPlaysThePathWithTheFix() throws Exception {
        // The suffix is added to every path later passed to the voice manager, both when recording
        // and when playing.
        GameSDK.SetVoiceFix(".amr");
        File dir = app.getFilesDir();
        String path = new File(dir, "v1").getPath();
        BaiduVoiceManager voice = BaiduVoiceManager.GetInstance();
        // The limit is given in seconds: 15 becomes the recorder's 15000 ms maximum duration.
        voice.StartRecordVoice(path, 15);
        // The recorder is private, so reflection is the only way to reach its shadow.
        Field field = BaiduVoiceManager.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(voice));
        assertEquals(path + ".amr", recorder.getOutputPath());
        assertEquals(15000, recorder.getMaxDuration());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The shadow writes no file, so the test creates the suffixed output itself. Finishing the
        // recording keeps it.
        new File(path + ".amr").createNewFile(); // what the microphone gave
        voice.FinishRecordVoice();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(new File(path + ".amr").exists());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before StartPlayVoice so the player created inside it is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers 1000 ms of media for the source, so the shadow player can prepare and start
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path + ".amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice.StartPlayVoice(path);
        // Playback is given the bare path and opens the suffixed file.
        assertEquals(DataSource.toDataSource(path + ".amr"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        voice.StopPlayVoice();
        // Stopping releases the player, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        voice.StartRecordVoice(path, 15);
        voice.CancelRecordVoice();
        // Cancelling a recording deletes the suffixed file.
        assertFalse(new File(path + ".amr").exists());
    }

    @Test
    public void locationFixesReachUnityUntilUnregistered() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        GameSDK.RegistLocationEvent("5", "1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        fix.setAccuracy(8f);
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The Unity message holds latitude, longitude and accuracy, joined by "#".
        assertEquals("GameSDK.OnLocation(31.5#121.25#8.0)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));

        GameSDK.UnRegistLocationEvent();
        int before = UnityPlayer.messages.size();
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, UnityPlayer.messages.size());
        // Unregistering drops the GPS request as well as the Unity messages.
        assertTrue(shadow.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
