/*
 * Runs on the thread that AIRecorder.start() creates and drives one recording session through the
 * AIRecorder's package-level fields. It starts the shared AudioRecord with retries, then reads
 * samples while running is true. Each read goes to the MP3 encoder or the WAV writer queue, and
 * its bytes and a volume figure go to the OnRecordListener. When stop() clears running, it counts
 * down the stop latch, stops the AudioRecord and sends MSG_FINISH to the output thread. Finally,
 * it releases the AudioRecord and nulls the field.
 */
package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Message;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.ByteConverter;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.Logger2;

import java.io.File;

class RecordRunnable implements Runnable{
	final AIRecorder recorder;
	final String clsName;
	final String methodName;
	final String fileName;
	final File rFile;
	final OnRecordListener  onRecordListener;
	
	RecordRunnable(final AIRecorder recorder, final String clsName, final String methodName, 
			final String fileName ,final File rFile, final OnRecordListener onRecordListener) {
		this.recorder = recorder;
		this.clsName = clsName;
		this.methodName = methodName;
		this.fileName = fileName;
		this.rFile = rFile;
		this.onRecordListener = onRecordListener;
	}

	@Override
	public void run() {
		int line;
		StringBuilder sb = new StringBuilder();
		line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
		Logger2.d(null, 
				sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" record thread works.").
				toString());
		
		// stop() ran before this thread got here, so the session is torn down and the record file
		// already opened for output is deleted.
		if (recorder.isInterrupted) {
			// 录音已被中断：释放recorder，通知编码线程结束并删除录音文件
			if (recorder.recorder != null) {

				recorder.recorder.setRecordPositionUpdateListener(null, null);
				if (recorder.lameThread != null) {
					Message.obtain(recorder.lameThread.getHandler(), AudioWriterThread.MSG_FINISH).sendToTarget();
				}
				recorder.recorder.release();// 如果当前已处于初始化状态的AudioRecord，释放AudioRecord的资源
				recorder.recorder = null;
			}
			if (AIConfig.getInstance().isAndroidDebug()) {
				Log.e("AIRecorder", "recorder run interrupt and delete recordfile");
			}
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
			Logger2.w(null, 
					sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" record thread works, but interruptted, maybe an error arrived!").toString());
			rFile.delete();
			return;
		}
		
		//recorder未初始化
		if (recorder.recorder == null) {
			// A recorder that is already released reports error 923010, and nothing is started.
			onRecordListener.onError(923010, ErrorCode.getErrorMsg(923010, 2));
			return ;
		}
		
		//set the priority of the thread
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		
	  	try {
			// running is set before startRecording so the waiting loop in start() can see it.
			recorder.running = true;
			//开始录音
			//判断recorder是否已经处于recording状态
			int recordingRetry = 3;
			// Up to three startRecording calls while the state stays stopped; an
			// IllegalStateException is logged and the next attempt made.
			do {
				if(recorder.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
					try{
						Log.d("sdk2_record","recorder startRecording-"+recordingRetry+" before start="+recorder.recorder.getRecordingState());
						recorder.recorder.startRecording();
						Log.d("sdk2_record","recorder startRecording-"+recordingRetry+" end start="+recorder.recorder.getRecordingState());
					} catch(IllegalStateException e){
						Log.e("sdk2_record","recorder startRecording-"+recordingRetry+" start excpt",e);
						sb = new StringBuilder();
						line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
						Logger2.e(e, 
								sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder starts failed, recorder's state illegal.").toString());
					}
				    
				} else {
				    
				   break;
				}
			} while(--recordingRetry != 0);
			
			int lineCount = 0;
			
			//录音状态仍是停止状态
			if (recorder.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
				sb = new StringBuilder();
				line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
				Logger2.w(null, 
						sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder's state illegal, record cannot continue.").toString());
				// Still stopped after the retries: error 923011 is reported, and the finally block
				// releases the AudioRecord.
				onRecordListener.onError(923011, ErrorCode.getErrorMsg(923011, 2));
				return ;
			} else {
				sb = new StringBuilder();
				line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
				Logger2.w(null, 
						sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder start.").toString());
			}
			Log.d("sdk2_record", "recorder running "+recorder.running);
			//执行recorder读录音循环
			while (recorder.running) {
				lineCount ++;
				Log.d("sdk2_record", "recorder running ==="+(lineCount));
				
				if (lineCount % 500 == 0) {
					if (AIConfig.getInstance().isAndroidDebug()) {
						Log.i("AIRecorder", "recorder reading pcm...");
					}
				}
				
				// Reads up to buffer.length samples; a result of zero or less skips the buffer.
				int bufferReadSize = recorder.recorder.read(recorder.buffer, 0, recorder.buffer.length);
				Log.d("sdk2_record", "recorder read "+bufferReadSize);
				if (bufferReadSize > 0) {
					//mp3
					if (AIConfig.getInstance().isAudioFormatMp3()) {
						//lame编码输出文件
						recorder.lameThread.encode(recorder.buffer, bufferReadSize);
					}
					
					final short[] workBuf = new short[bufferReadSize];
					// Only the samples actually read are copied, so the bytes passed on hold
					// exactly this read.
					System.arraycopy(recorder.buffer, 0, workBuf, 0, bufferReadSize);
					//short[] 转为 byte[]数组，以字节形式获取音频PCM流
					final byte[] audioBuffer = ByteConverter.toBytes(workBuf);
					//wav
					if (!AIConfig.getInstance().isAudioFormatMp3()) {
						//写音频流到文件中
						recorder.audioThread.addChunk(audioBuffer, audioBuffer.length);
					}
					//回调录音数据
					onRecordListener.callback(audioBuffer, 0, audioBuffer.length);
					// Volume is 10*log10 of the sum of squared byte values: a power of 10000 gives
					// 40.0, and all-zero bytes give log10(0), which is negative infinity.
					int power = 0;
					for(int i = 0; i < audioBuffer.length; i++) {
						power += audioBuffer[i] * audioBuffer[i];
					}
					//根据本次读取数据的功率计算分贝值
					double volume = Math.log10(power) * 10;
					onRecordListener.onRealTimeVolume(volume);
				}
			}
			
			/*
			 * 录音循环已结束，通知等待中的stop()
			 */
			if (recorder.isSynchronizedStop() && recorder.countDownLatch != null) {
				// Lets a waiting stop() return before its 1000 ms limit.
				recorder.countDownLatch.countDown();
			}
			
			//停止录音
			if (recorder.recorder != null && recorder.recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				Log.d("AIRecorder", "recorder stopped");
				// The AudioRecord is stopped only when its state is not already stopped.
				recorder.recorder.stop();
				sb = new StringBuilder();
				line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
				Logger2.w(null, 
						sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder stopped.").toString());
			}
			if (recorder.recorder != null) {
				// Detaching the listener ends periodic notifications to the output thread before
				// it is told to finish.
				recorder.recorder.setRecordPositionUpdateListener(null, null);
			}
			
			if (AIConfig.getInstance().isAudioFormatMp3()) {
				Message.obtain(recorder.lameThread.getHandler(), AudioWriterThread.MSG_FINISH).sendToTarget();
			} else {
				// The WAV writer handles MSG_FINISH by writing every queued chunk, filling in the
				// header sizes, closing the file and quitting its looper.
				Message.obtain(recorder.audioThread.getHandler(), AudioWriterThread.MSG_FINISH).sendToTarget();
			}
			
		} catch (IllegalStateException e) {
			// An IllegalStateException from reading or stopping is logged and printed, and the
			// finally block still runs.
			Log.e("AIRecorder", "error", e);
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
			Logger2.w(null, 
					sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder stop failed, recorder state illegal.").toString());
			e.printStackTrace();
		} finally {
			Log.d("AIRecorder", "recorder release");
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[recorder.medStackIndex].getLineNumber();
			Logger2.w(null, 
					sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder release.").toString());
			// Releasing and nulling the shared field on every exit lets start() and later sessions
			// see that this AudioRecord is gone.
			if (recorder.recorder != null) {
				recorder.recorder.release();// AudioRecord的资源
				recorder.recorder = null;
			}
		}
	}
}
