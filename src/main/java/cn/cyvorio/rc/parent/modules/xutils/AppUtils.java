/*
 * Static helpers for the parent app: a cached distribution channel, the login token,
 * installed-package checks and app launching, a help page, a microphone probe, a greeting subtitle
 * and subject short names. getChannel and getLoginUserId look up app-wide services by custom names
 * through BaseApp.getAppContext().getSystemService, so the application context must exist before
 * they run. The channel cache is the only state kept between calls.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.util.ParentUtil;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.service.ChannelProvider;

import java.util.List;

public class AppUtils {

    private static String channel;

    /**
     * Returns the cached value when present; otherwise asks the ChannelProvider registered under
     * the custom service name and stores its answer, substituting DefaultChannel when that answer
     * is empty, so later calls skip the provider.
     */
    public static String getChannel() {
		if(!TextUtils.isEmpty(channel)){
			return channel;
		}else{
			ChannelProvider provider = (ChannelProvider) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
			channel = provider.getChannel(App.getAppContext());
			if(TextUtils.isEmpty(channel)){
				channel = "DefaultChannel";
			}
		}
        return channel;
    }

    /**
     * Returns the token field of the logged-in user, not a separate id; null when the login
     * service is not registered or nobody is logged in.
     */
    public static String getLoginUserId() {
        LoginService loginService = (LoginService) BaseApp.getAppContext().getSystemService("cn.cyvorio.rc.parent_login");
        if (loginService != null && loginService.isLoggedIn()) {
            return loginService.getUser().token;
        }
        return null;
    }

    /**
     * Scans every installed package and matches applicationInfo.packageName exactly, case
     * included; isAppInstalled instead matches PackageInfo.packageName ignoring case.
     */
    public static boolean hasInstalledPackage(Context c, String packageName) {
        List<PackageInfo> packages = c.getPackageManager().getInstalledPackages(0);

        for (PackageInfo info : packages) {
            if (info.applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void openHelpPage(Context context) {
        Uri uri = Uri.parse("https://help.example/ss/ssmob.html?need=0100");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void launchApp(Context context, String packageName) {
        if(isAppInstalled(context,packageName)){
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        }else{
            ToastUtils.showToast("打开的应用不存在");
        }
    }

    /**
     * Stops at the first package whose name equals packageName ignoring case, so "A.B" matches
     * "a.b".
     */
    public static boolean isAppInstalled(Context context,String packageName){
        boolean isInstalled = false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for(int i = 0;i<packageInfos.size();i++){
            String packageNames = packageInfos.get(i).packageName;
            if(packageNames.equalsIgnoreCase(packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    /**
     * True only when Integer.valueOf accepts the string: an optional sign and decimal digits
     * within int range, so "123" and "-7" pass while "1.5", "", null and "3000000000" fail.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.valueOf(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 检测是否有录音权限,使用AudioRecord
     *
     * @param context
     * @return
     */
    public static boolean canRecordAudio(Context context) {
        // 音频获取源
        int audioSource = MediaRecorder.AudioSource.MIC;
        // 设置采样率
        int sampleRateInHz = 44100;
        // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        // 音频数据格式:PCM 16位每个样本
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // 缓冲区字节大小
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        // Recording counts as possible only if startRecording really moves the recorder into
        // RECORDSTATE_RECORDING; an IllegalStateException from a recorder that failed to
        // initialise is printed and the state check below decides.
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,
            bufferSizeInBytes);

        boolean isCanRecord = false;
        try {
            audioRecord.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        // On success the recorder is stopped and released at once, since nothing is read from it.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            isCanRecord = false;

        } else {
            isCanRecord = true;
            audioRecord.stop();
            audioRecord.release();
        }
        return isCanRecord;

    }

    /**
     * Returns "" for a null user; otherwise the greeting, then ",  ", then name and role name with
     * no separator, e.g. greeting G, name N, role R gives "G,  NR".
     */
    public static String buildSubtitle(UserItem userItem,Context context){
        String subTitle="";
        if(userItem !=null){
            StringBuilder sb = StudyItem.getGreeting();
            String name = ParentUtil.getParentName(context, userItem);
            sb.append(",  ").append(name).append(ParentUtil.getRoleName(userItem.role));
            subTitle=sb.toString();
        }
        return subTitle;
    }

    /**
     * Maps codes 0, 1 and 2 to one-character labels for maths, Chinese and English; any other code
     * gives "".
     */
    public static String getSubjectShortName(int subjectCode) {
        switch (subjectCode) {
            case 0:// 数学
                return "数";
            case 1:// 语文
                return "语";
            case 2:// 英语
                return "英";
        }
        return "";
    }
}
