/*
 * Records a voice note and collects attached files for a feedback report. While recording is set,
 * RecordingTask reads microphone blocks into pcmPath as little-endian 16-bit samples and posts
 * each block's peak to the level view. stopRecording clears the flag, releases the recorder, wraps
 * the raw file in a WAV header and sets wavPath. Attachments arrive through onActivityResult. The
 * upload answer comes back through the ResponseCallback methods, which turn off loading and then
 * either mark the report saved or show a toast.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.api.ApiError;
import app.api.ResponseCallback;
import app.checkin.ImagePicker;
import app.databinding.BugReportBinding;
import app.session.BaseActivity;
import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.AttachClickHandler;
import app.ui.handlers.FeedbackClickHandler;
import app.ui.handlers.SubmitClickHandler;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;
import viewmodels.FlagViewModel;

/**
 * Beta feedback: a recorded voice note (16-bit mono PCM at 11025 Hz, sent as WAV) and any
 * attached files, uploaded with the newest log.
 */
public class FeedbackActivity extends BaseActivity implements ResponseCallback {
    public static final int SAMPLE_RATE = 11025;
    /**
     * Static so other code can tell whether this screen is in front; it is true between onResume
     * and onPause.
     */
    public static boolean isVisible;
    /**
     * Never below 2048 bytes. If the minimum-size query returns a negative error code, 2048 is
     * used.
     */
    public static final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, 16, 2), 2048);

    public BugReportBinding layoutBinding;
    public FlagViewModel feedbackViewModel;
    public boolean isRecording;
    public AudioRecord audioRecord;
    /**
     * Shared by the UI thread and the recording thread; clearing it ends the read loop after the
     * current block.
     */
    public final AtomicBoolean recording = new AtomicBoolean(false);
    /** The raw samples while recording, and the WAV made from them when it stops. */
    public String pcmPath;
    public String wavPath;
    public final ArrayList<File> attachedFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = DataBindingUtil.setContentView(this, R.layout.activity_feedback);
        feedbackViewModel = new ViewModelProvider(this).get(FlagViewModel.class);
        layoutBinding.setViewModel(feedbackViewModel);
        layoutBinding.setLifecycleOwner(this);
        layoutBinding.backText.setOnClickListener(new ActionClickHandler(this, 0));
        layoutBinding.recordImage.setOnClickListener(new AttachClickHandler(this, 0));
        layoutBinding.attachButton.setOnClickListener(new FeedbackClickHandler(this, 0));
        layoutBinding.submitButton.setOnClickListener(new SubmitClickHandler(this, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /** Reads the microphone into pcmPath while recording is set, showing each block's level. */
    public final class RecordingTask implements Runnable {
        @Override
        public void run() {
            // Holds half as many shorts as the buffer has bytes, so one block fills the byte array
            // exactly; for example, 2048 bytes give 1024 samples.
            short[] samples = new short[bufferSize / 2];
            byte[] bytes = new byte[samples.length * 2];
            try (OutputStream out = new FileOutputStream(pcmPath)) {
                while (recording.get()) {
                    // Waits for samples and expects audioRecord and pcmPath to be set before the
                    // task runs. A negative count is treated as zero samples below, so nothing is
                    // written for that block.
                    int n = audioRecord.read(samples, 0, samples.length);
                    int peak = 0;
                    for (int i = 0; i < Math.max(n, 0); i++) {
                        // The peak is kept as an int, so -32768 becomes 32768 without overflowing.
                        peak = Math.max(peak, Math.abs(samples[i]));
                        // Writes the low byte first, then the high byte, because WAV samples are
                        // little-endian; for example, 0x1234 is written as 0x34, 0x12.
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    }
                    out.write(bytes, 0, Math.max(n, 0) * 2);
                    int level = peak;
                    // Copied into a final local because the lambda runs later on the UI thread.
                    runOnUiThread(() -> layoutBinding.audioRecordView.update(level));
                }
            } catch (IOException e) {
                // A write failure ends the loop, with only a log entry to show it; whatever was
                // already written stays in the file.
                ToolBox.logger.logError("FeedbackActivity.record", e.getMessage());
            }
        }
    }

    public void stopRecording() {
        // Cleared before the recorder is stopped and released, so the loop stops reading.
        recording.set(false);
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            // Set to null so a second call skips stop and release.
            audioRecord = null;
        }
        layoutBinding.audioRecordView.recreate();
        File pcm = new File(pcmPath);
        File wav = new File(getFilesDir(), "voice_feedback.wav");
        try (InputStream in = new FileInputStream(pcm);
             DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            // WAV header values are little-endian and DataOutputStream writes big-endian, hence
            // every reverseBytes. For one second of audio the data is 22050 bytes and the RIFF
            // size is 36 + 22050 = 22086.
            int dataLength = (int) pcm.length();
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataLength));
            out.writeBytes("WAVEfmt ");
            // A 16-byte fmt chunk: format 1 (PCM), 1 channel, the sample rate, a byte rate of
            // 11025 * 2 = 22050, a block align of 2 and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataLength));
            byte[] buffer = new byte[8192];
            // Copies the raw samples unchanged after the 44-byte header.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Set only after the whole file has been written; on failure wavPath keeps its earlier
            // value.
            wavPath = wav.getAbsolutePath();
        } catch (IOException e) {
            ToolBox.logger.logError("FeedbackActivity.stopRecording", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled; each picked file's name is added on its own
        // line.
        if (requestCode == 1010) {
            File file = new ImagePicker(this).resolveResultFile(requestCode, resultCode, data);
            if (file != null) {
                attachedFiles.add(file);
                layoutBinding.attachmentsText.append(file.getName() + "\n");
            }
        }
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        feedbackViewModel.setLoading(false);
        feedbackViewModel.saved.setValue(true);
        // The attached files are cleared after a successful upload, so the next report starts
        // empty.
        attachedFiles.clear();
    }

    @Override
    public void onApiError(Call call, ApiError error, int requestCode) {
        feedbackViewModel.setLoading(false);
        // The toast shows the server's status code.
        ToolBox.showToast("Feedback failed to send error code : " + error.status);
    }

    @Override
    public void onFailure(Call call, Throwable error, int requestCode) {
        feedbackViewModel.setLoading(false);
        ToolBox.showToast("Failed to send feedback!");
    }
}
