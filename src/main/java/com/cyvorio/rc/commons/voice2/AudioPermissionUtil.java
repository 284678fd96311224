/*
 * Checks whether the microphone can record by briefly starting an AudioRecord with the static
 * settings. It also shows a dialog that sends the user to the app's settings screen. The settings
 * are public and mutable, so changing them alters the next check. bufferSize is rewritten on each
 * call.
 */
package com.cyvorio.rc.commons.voice2;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.DialogHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class AudioPermissionUtil {
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Zero until the first check, then holds the last getMinBufferSize result.
     */
    public static int bufferSize = 0;

    //当返回true时, 说明麦克风可以使用
    public static boolean isMicrophoneAvailable() {
        bufferSize = 0;
        // For a parameter set the device does not support, this returns a negative error code,
        // which the AudioRecord constructor then rejects with IllegalArgumentException.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        // startRecording throws IllegalStateException when the record is not initialized. Catching
        // it lets the state check below return false instead of crashing.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Covers both a thrown failure and a silent one where recording never started. In either
        // case the record is released before returning.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        // Stopping and releasing on success frees the microphone for the caller's real recording.
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    public static void showPermissionDialog(final Context context, String cancel, String content) {
        // The two button labels are 设置 (settings) and 取消 (cancel). The dialog can be closed
        // neither by a touch outside nor by the back key, so only the buttons close it.
        CommonDialog commonDialog = DialogHelper.showMessageDialog(context, cancel, "设置", "取消", content, new DialogHelper.DialogCallback() {

            @Override
            public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                // Index 1 only dismisses. Every other index, for example 0, opens settings.
                if (buttonIndex != 1) {
                    // 跳转到应用设置界面
                    Intent localIntent = null;
                    try {
                        localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK is needed when context is not an Activity.
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(localIntent);
                        dialog.dismiss();
                    } catch (Exception e) {
                        // If the app details screen cannot be opened, this falls back to the
                        // general settings screen. On this path the dialog stays open.
                        localIntent = new Intent(Settings.ACTION_SETTINGS);
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(localIntent);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setEnableCancelOnBackPressed(false);
        commonDialog.show(null);
    }
}
