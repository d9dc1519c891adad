/*
 * Lazy singleton holding at most one recorder and one player. Starting either one stops the
 * previous one first, and finishing or cancelling releases the recorder and nulls it, so later
 * calls see it as idle. Recordings are AMR narrowband from the microphone, capped at a given
 * length.
 */
package com.zenrivo.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the player's voice to a file and plays such files back. Each path that Unity hands in
 * gets the fix string (set by SetFixStr) appended.
 */
public class BaiduVoiceManager {
    private static BaiduVoiceManager instance;
    private String fixStr = "";
    private MediaRecorder recorder;
    private String recordPath;
    private MediaPlayer player;

    public static BaiduVoiceManager GetInstance() {
        if (instance == null) instance = new BaiduVoiceManager();
        return instance;
    }

    public void SetFixStr(String fix) {
        // null is stored as empty so that appending it never adds the text "null".
        fixStr = fix == null ? "" : fix;
    }

    public void StartRecordVoice(String path, int maxSeconds) {
        // Cancelling first stops any recording in progress and deletes its file before the path is
        // replaced.
        CancelRecordVoice();
        recordPath = path + fixStr;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordPath);
        // Seconds to milliseconds: 30 becomes 30000.
        recorder.setMaxDuration(maxSeconds * 1000);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException from prepare or start, the recorder is released and nulled,
            // leaving the manager idle.
            recorder.release();
            recorder = null;
        }
    }

    public void FinishRecordVoice() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: nothing usable was written
            new File(recordPath).delete();
        }
        recorder.release();
        recorder = null;
    }

    public void CancelRecordVoice() {
        if (recorder == null) return;
        // Finish stops and releases the recorder first; the file is deleted afterwards whether or
        // not stop succeeded.
        FinishRecordVoice();
        new File(recordPath).delete();
    }

    public void StartPlayVoice(String path) {
        StopPlayVoice();
        player = new MediaPlayer();
        try {
            player.setDataSource(path + fixStr);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Tears the half-built player down so that player is null again after a failed setup.
            StopPlayVoice();
        }
    }

    public void StopPlayVoice() {
        if (player == null) return;
        if (player.isPlaying()) player.stop();
        player.release();
        player = null;
    }
}
