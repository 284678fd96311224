/*
 * Records 16 kHz mono 16-bit PCM from the microphone for evaluation and saves it to a file as MP3
 * or WAV, chosen by AIConfig. start() builds an AudioRecord and an output thread through
 * initRecorder, with retries. It then launches a RecordRunnable on a new thread and yields until
 * that thread has set running and the AudioRecord reports recording. stop() sets isInterrupted,
 * clears running, joins the thread and may wait on a latch. reset() must clear isInterrupted
 * before another start() can succeed.
 */
package com.lanvatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Message;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.Logger2;
import com.lanvatia.lame.LameEncodeThread;
import com.lanvatia.lame.LameProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 评测使用到的录音类
 */
public final class AIRecorder implements IRecorder {

	
	private static final String TAG = "AIRecorder";
	private final int audioSource = AudioSource.DEFAULT;
	/**
	 * Used as the capture rate and, in MP3 mode, as both the LAME input and output rate.
	 */
	private final int sampleRateInHz = 16000;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private final int lameQuality = 5;
	private final int lameChannel = 1;
	private final int lameOutBitrate = 32;
	
	/**
	 * 录音线程
	 */
	private Thread thread;
	/**
	 * 音频录制相关
	 */
	volatile boolean running;
	/**
	 * 录音状态监听器
	 */
	private OnRecordStateListener onRecordStateListener;
	/**
	 * 停止时是否等待录音线程处理完当前数据
	 */
	private boolean synchronizedStop;
	/**
	 * 每次读取的缓冲时长（毫秒）
	 */
	private int interval = 50;

	/**
	 * MP3编码线程
	 */
	LameEncodeThread lameThread;
	
	/**
	 * WAV写文件线程
	 */
	AudioWriterThread audioThread;
	/**
	 * 使用系统录音类
	 */
	AudioRecord recorder;
	
	/**
	 * 缓存
	 */
	short[] buffer;

	
	/**
	 * Created by stop() only when synchronized stop is on, and counted down by RecordRunnable once
	 * its read loop exits; otherwise it stays null, which the runnable checks before counting
	 * down.
	 */
	CountDownLatch countDownLatch;

	/**
	 * Set by stop() and cleared only by reset(). While it is true, start() releases any
	 * AudioRecord and returns -1, and a RecordRunnable that has not begun its work deletes the
	 * record file and exits.
	 */
	boolean isInterrupted;

	/**
	 * Index into the current thread's stack trace; every log line here and in RecordRunnable takes
	 * the class, method, file and line of that frame.
	 */
	int medStackIndex = 2;

	
	@Override
	public boolean isSynchronizedStop() {
		return synchronizedStop;
	}

	@Override
	public void setSynchronizedStop(boolean synchronizedStop) {
		this.synchronizedStop = synchronizedStop;
	}

	@Override
	public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener) {
		this.onRecordStateListener = onRecordStateListener;
	}
	
	@Override
	public boolean isRunning() {
		return this.running;
	}
	
	/**
	 * 初始化AudioRecord和MP3/WAV输出线程
	 * @param rFile - 保存录音的文件
	 */
	@SuppressWarnings("deprecation")
	private void initRecorder(File rFile){
		Log.i(TAG, "initRecorder");
		// The frame's details are captured once and reused as the prefix of each Logger2 message
		// in this call.
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String clsName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		
		StringBuilder sb = new StringBuilder();
		Logger2.i(null, 
				sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" " + methodName + " invokes.").toString());
		
		try {
			//录音线程是否运行
			running = false;
			//bytesPerBuffer 每个buffer的字节大小
			int bytesPerBuffer = 256000 * interval / 1000 / 8;
			int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			int _minBufferSize = minBufferSize;
			// The AudioRecord's own buffer is made 30 times the platform minimum, while
			// _minBufferSize keeps the original as the floor for the read size.
			minBufferSize *= 30;
			
			// With interval 50, the read size starts at 256000*50/1000/8 = 1600 bytes; a larger
			// platform minimum replaces it.
			bytesPerBuffer = bytesPerBuffer < _minBufferSize ? _minBufferSize : bytesPerBuffer;
			Log.d("sdk2_record", "minBufferSize=" + _minBufferSize);
			//根据interval计算每次读取的数据量（单位：short），按160对齐
			int bufferSize = bytesPerBuffer / 2;
			
			// Rounds the sample count up to a multiple of 160 and recomputes the bytes: 1600 bytes
			// gives 800 samples, already aligned, while a 1800-byte minimum gives 900 samples,
			// rounded up to 960 samples or 1920 bytes.
			if(bufferSize % 160 != 0){
				bufferSize += (160-bufferSize % 160);
				//bufferSize(in bytes) is modified  
				bytesPerBuffer = bufferSize << 1;
			}
			
			recorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, minBufferSize);
			// A failed AudioRecord is released and nulled before any output thread is made, so the
			// retry loop in start() sees null and tries again.
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				recorder.release();
				recorder = null;
				return;
			}
			
			//建立缓存
			buffer = new short[bytesPerBuffer];
			Log.d("sdk2_record", "recorder="+recorder+" bufferSize="+bytesPerBuffer);
			  
			//判断录音输出使用MP3还是WAVE
			if(AIConfig.getInstance().isAudioFormatMp3()){
				lameThread = new LameEncodeThread(rFile, bytesPerBuffer);
				lameThread.start();
				// The output thread listens on its own handler; a period of 160 frames is one
				// callback every 10 ms at 16 kHz.
				recorder.setRecordPositionUpdateListener(lameThread, lameThread.getHandler());
				recorder.setPositionNotificationPeriod(160);
				
				try {
					// If the native library is missing, the error is only printed, and the
					// recorder and encoder thread stay in place.
					LameProxy.init(sampleRateInHz, lameChannel, sampleRateInHz, lameOutBitrate, lameQuality);					
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
				}
			} else {
				// Its constructor throws FileNotFoundException when the parent folder cannot be
				// made or the file cannot be opened, which lands in the catch below.
				audioThread = new AudioWriterThread(rFile, 1, 16, 16000);
				audioThread.start();
				// Each periodic notification makes AudioWriterThread write one queued chunk;
				// chunks still queued are written when it handles MSG_FINISH.
				recorder.setRecordPositionUpdateListener(audioThread, audioThread.getHandler());
				recorder.setPositionNotificationPeriod(160);
			}
			
		} catch (FileNotFoundException e) {
			// Releasing here leaves recorder null, so start() makes another attempt.
			if (recorder != null) {
				recorder.release();recorder = null;
			}
			e.printStackTrace();
			StringBuilder sb1 = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			Logger2.e(e, sb1.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" ").append(methodName).append(" record file not exist,please check!").toString());
        } 
	}
	
	@Override
	public void reset(){
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String clsName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		
		StringBuilder sb = new StringBuilder();
		Logger2.i(null, 
				sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" " + methodName + " invokes.").toString());
		// Clearing this flag is all reset does; without it, every start() after stop() returns -1.
		isInterrupted = false;
	}
	
	/**
	 * 开始录音：初始化recorder（最多重试3次），开启录音线程并等待recorder进入录音状态。
	 * 
	 * @return 0 成功，-1 失败
	 */
	@Override
	public int start(final File rFile, final OnRecordListener onRecordListener) {
		Log.d(TAG, "recorder start");
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String clsName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		
		StringBuilder sb = new StringBuilder();
		Logger2.i(null, 
				sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" " + methodName + " invokes.").toString());
		// A stop() since the last reset() makes start() fail: the listener is detached, an MP3
		// encoder thread is sent MSG_FINISH and the AudioRecord is released.
		if (isInterrupted) {
			// 录音已被中断：释放recorder并通知编码线程结束
			if (recorder != null) {
				
				recorder.setRecordPositionUpdateListener(null, null);
				if (lameThread != null) {
					Message.obtain(lameThread.getHandler(), AudioWriterThread.MSG_FINISH).sendToTarget();
				}
				recorder.release();// 如果当前已处于初始化状态的AudioRecord，释放AudioRecord的资源
				recorder = null;
			
			}
			Log.d(TAG, "recorder start isInterrupted "+isInterrupted);
			sb  = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			Logger2.w(null, 
					sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" record start, but interripted, maybe an error arrived!").toString());
			return -1;
		}
		
		// 正在录音
		if (running) { 
			// A second start() while recording returns success without touching the recorder, file
			// or listener.
			return 0;
		}
		//录音状态开始时回调
		if (onRecordStateListener != null) {
			// onStart fires before initialization, so it is called even when start() later fails.
			onRecordStateListener.onStart();
		}
		
		//判断录音是否正常，如果不正常，进行一定次数的重试
	    int retry = 3;
	    // Up to three initRecorder attempts; an attempt whose AudioRecord fails to initialize
	    // releases it and starts no writer thread.
	    do {
		    // An initialized recorder breaks out early; the result of the last attempt is judged
		    // by the check after the loop.
		    if(recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
		    	initRecorder(rFile);
		    } else {
		      break;
		    }
	    } while(--retry != 0);
	    Log.d("sdk2_record", "recorder inited "+recorder);
	    /*recorder初始成功*/
		if(recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED){
			
			thread = new Thread(new RecordRunnable(this, clsName, methodName, fileName, rFile, onRecordListener));
		    thread.start();
		    
			/*等待thread开启且recorder成功进入recording状态*/
			int wait = Short.MAX_VALUE;
			// Yields until the record thread has set running and the AudioRecord is recording, or
			// the runnable has nulled it. It stops after at most Short.MAX_VALUE (32767) yields,
			// or sooner once stop() sets isInterrupted.
			while(!running || recorder != null && recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				Log.d("sdk2_record", "recorder thread yield!!! yield-"+wait);
				if (isInterrupted || wait == 0) {
					break;
				}
				Thread.yield();
				wait--;
		    }
		    
		    int resultCode;
		  
		    if(recorder!=null) { //recorder可能已被录音线程置为null
		    	// Success means the AudioRecord is recording at this moment; a timeout or a failed
		    	// startRecording gives -1.
		    	resultCode = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? 0 : -1;
			    Log.d(TAG, "recorder start return "+resultCode);
			    
			    return resultCode;
		    } else {
		  
		    	return -1;
		    }
			
		    
		} else {
			sb = new StringBuilder();
			line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			Logger2.w(null, 
					sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" recorder state not initialized, record cannot continue.").toString());
			// onRecordListener is used without a null check here, so callers must pass one.
			onRecordListener.onError(923010, ErrorCode.getErrorMsg(923010, 2));
			return -1;
		}
	}

	/**
	 * 停止录音，等待录音线程结束
	 */
	@Override
	public int stop() {
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String clsName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		
		StringBuilder sb = new StringBuilder();
		Logger2.i(null, 
				sb.append(clsName + "." + methodName).append("(" + fileName + ":" + line + ")").append(" " + methodName + " invokes.").toString());
		// 录音状态结束时回调
		if (onRecordStateListener != null) {
			// onStop fires before the record thread is told to stop, whether or not it is running.
			onRecordStateListener.onStop();
		}
		// Set first, so that a record thread that has not reached its checks yet, and any later
		// start(), bails out.
		isInterrupted = true;
		int status = 0;
		if (isRunning()) {
			try {
				if (isSynchronizedStop()) {
					// The latch exists before running is cleared, so the record thread finds it
					// when its loop exits.
					countDownLatch = new CountDownLatch(1);
				}
				running = false;
				// join returns only after the record thread's finally block has released the
				// AudioRecord; the latch wait after it is capped at 1000 ms.
				thread.join();
				// 等待录音线程处理完当前数据，超时为 1000毫秒
				if (synchronizedStop) {
					countDownLatch.await(1000, TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				// Any exception while joining or waiting, such as an interrupt, gives -1.
				status = -1;
			}
		}
		return status;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Always throws, so no copy can share this instance's AudioRecord and thread fields.
		throw new CloneNotSupportedException();
	}

}
