package com.cyvorio.rc.commons.vox.eval;

import com.cyvorio.rc.commons.voice2.VoiceEngine;

/**
 * Speech evaluation service registered as "vox_eval_srv" (English) and "vox_eval_extend_srv"
 * (Chinese).
 */
public interface VoxEvalService extends VoiceEngine {
}
