/*
 * Runs a record-and-report cycle inside a dialog: the record button toggles between starting a
 * MediaRecorder into a fresh cache file and stopping it, and a non-empty result goes to the
 * listener before the dialog dismisses itself. The recorder field doubles as the recording flag,
 * so every path that ends a recording goes through releaseRecorder to null it. The play button
 * streams the voice URL given to newInstance through a single MediaPlayer, which is replaced on
 * each tap. onDestroyView releases both, so neither outlives the view.
 */
package com.sh.mk.friend.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.lib.util.ToastUtils;
import com.sh.mk.friend.R;

import java.io.File;

/**
 * Records a voice introduction: the record button starts and stops the recorder (AAC in the app's cache);
 * a finished recording's path goes to the OnRecordListener and the dialog closes. The voice stored
 * before can be played.
 */
public class RecordAudioDialogFragment extends DialogFragment {
    private static final String KEY_VOICE = "RecordAudioDialogFragment:voice";
    private OnRecordListener listener;
    /**
     * Non-null from start until released; toggleRecording checks it to choose stop over start.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File output;
    private TextView recordButton;

    /** Gets the path of a finished recording. */
    public interface OnRecordListener {
        void onRecord(String path);
    }

    public static RecordAudioDialogFragment newInstance(String currentVoiceUrl) {
        RecordAudioDialogFragment fragment = new RecordAudioDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VOICE, currentVoiceUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friend_dialog_record_audio, container, false);
        recordButton = view.findViewById(R.id.btn_record);
        recordButton.setOnClickListener(v -> toggleRecording());
        String voice = getArguments() == null ? null : getArguments().getString(KEY_VOICE);
        View play = view.findViewById(R.id.btn_play);
        play.setVisibility(TextUtils.isEmpty(voice) ? View.GONE : View.VISIBLE);
        play.setOnClickListener(v -> play(voice));
        return view;
    }

    private void toggleRecording() {
        if (recorder != null) {
            stopRecording();
            return;
        }
        // Without the permission, this tap only requests it and returns, so recording starts on a
        // later tap.
        if (requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        output = new File(requireContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order of source, format, encoder, file, prepare and start,
            // or it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getPath());
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.record_stop);
        } catch (Exception e) {
            // Releasing nulls recorder, so the next tap tries a fresh start instead of a stop.
            releaseRecorder();
            ToastUtils.show(requireContext(), R.string.record_fail);
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException ignore) {
            // stopped right after start: no usable audio, checked below
        }
        releaseRecorder();
        recordButton.setText(R.string.record_start);
        // A zero-length file, as after an immediate stop, keeps the dialog open and skips the
        // listener.
        if (output.length() == 0) {
            ToastUtils.show(requireContext(), R.string.record_fail);
            return;
        }
        if (listener != null) {
            listener.onRecord(output.getPath());
        }
        // Dismissing with state loss avoids an IllegalStateException when the state was already
        // saved.
        dismissAllowingStateLoss();
    }

    private void play(String url) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // start runs once asynchronous preparation finishes; the catch sees only errors thrown
            // here, not later playback errors.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            ToastUtils.show(requireContext(), R.string.record_play_fail);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroyView() {
        // A recording still running is released without stop, and its file is never reported.
        releaseRecorder();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
