/*
 * Replays a file as if it were recorded. On its own thread, it reads the file into reader.buffer
 * chunk by chunk and hands each chunk to the record listener until end of file or until running is
 * cleared. onStart fires after the first read that is not end of file, and onStop after the loop.
 * On every exit, onRecordFileEnd is called and the reader is reset.
 */
package com.lanvatia.media;

import android.util.Log;

import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class FileReadRunnable implements Runnable{
	final FileRecorder reader;
	FileReadRunnable(final FileRecorder reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		boolean record = true;
		try{
			reader.running = true;
			reader.recorder = new RandomAccessFile(reader.mRecordFile, "r");
			while(reader.running){
				int bufferReadSize = reader.recorder.read(reader.buffer);
				if(-1 == bufferReadSize){
					break;
				} else if(record){
					if (reader.onRecordStateListener != null) {
						reader.onRecordStateListener.onStart();
					}
					record = false;
				}
				if(reader.getConfig().isAndroidDebug()){
					Log.d("FileRecorder","FileRecorder working "+bufferReadSize);
				}
				reader.mOnRecordListener.callback(reader.buffer,0, bufferReadSize);
			}
			if (reader.onRecordStateListener != null) {
				reader.onRecordStateListener.onStop();
			}
		}catch(Exception e){
			// A missing file reports 924010 and other I/O failures 924011.
			if(e instanceof FileNotFoundException ){
				reader.mOnRecordListener.onError(924010, ErrorCode.getErrorMsg(924010, 2));
			}else if(e instanceof IOException ){
				reader.mOnRecordListener.onError(924011, ErrorCode.getErrorMsg(924011, 2));
			}
			if(reader.getConfig().isAndroidDebug()){
				Log.e("FileRecorder", "FileRecorder start failed!",e);
			}
		} finally {
			if (reader.mOnRecordListener != null) {
				reader.mOnRecordListener.onRecordFileEnd();
			}
			reader.reset();
		}
	
	}

}
