/*
 * Declares a voice evaluation engine with a ServiceLifecycle. A caller sets it up with init and a
 * state listener, then evaluates a RefText or a string under an EvalType, and can end a session
 * with stop or cancel. The overloads differ by argument type: RefText with a timeout, String with
 * a timeout, or String with no timeout. setMode, setTimeout and setUserId configure the engine,
 * and isReady and isEnabled report its state.
 */
package com.cyvorio.rc.commons.voice2;

import android.content.Context;

import com.lanvatia.cube.pattern.RefText;
import com.solsabex.framework.service.ServiceLifecycle;

public interface VoiceEngine extends ServiceLifecycle {
    enum EvalType {
        en_word_score, //单词
        en_sent_score, //句子
        cn_word_score, //中文
        cn_sent_score, //中文  //句子
        cn_pho_score,
        cn_sent_raw,
        en_strn_exam,
        en_pred_score,
        en_word_child, //单字测评
        en_sent_child, //短句测评
        alphaScore,
        betaScore,
        gammaScore,
        epsilonScore,
        etaScore,
        thetaScore
    }


    /**
     * 设置模式
     */
    void setMode(int mode);

    void setTimeout(long timeout);

    void init(Context mContext, final VoiceStateListener mListener);

    void evaluate(Context launchActivity, EvalType wordEval, long timeout, RefText word, VoiceCallback voiceCallback);

    void evaluate(Context launchActivity, EvalType sentEval, long timeout, String text, VoiceCallback voiceCallback);

    void evaluate(Context launchActivity, EvalType notication, String someArg, VoiceCallback voiceCallback);

    void setUserId(String id);

    boolean isReady();

    void stop();

    void cancel();

    boolean isEnabled();
}
