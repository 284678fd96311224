package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 音频保存在指定文件的线程
 */
public final class AudioWriterThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {

	public static final int MSG_FINISH = 1;
	private List<AudioChunk> chunks;

	private WriterHandler handler;
	/**
	 * Released in run once the handler exists; getHandler blocks on it.
	 */
	private CountDownLatch handlerReady = new CountDownLatch(1);
	
	/**
	 * 输出文件
	 */
	private RandomAccessFile outputFile;

	public AudioWriterThread(File audioFile, int nChannels, int sampleBits,
			int sampleRate) throws FileNotFoundException {
		this.chunks = Collections.synchronizedList(new ArrayList<AudioChunk>());
		if (audioFile != null) {
			File folder = audioFile.getParentFile();
			// getParentFile returns null for a bare file name, which would throw here.
			if (!folder.exists() && !folder.mkdirs()) {
				throw new FileNotFoundException();
			}
			try {
				outputFile = createOutputFile(audioFile, nChannels, sampleBits,
						sampleRate);
			} catch (IOException e) {
				e.printStackTrace();
				FileNotFoundException ex = new FileNotFoundException(e.getMessage());
				ex.initCause(e);
				throw ex;
			}
		}
	}
	
	/**
	 * 根据音频格式配置信息创建录音输出文件和文件头
	 * @param audioFile - 录音输出文件
	 * @param nChannels - 声道数
	 * @param sampleBits - 音频比特数
	 * @param sampleRate - 采样率(Hz)
	 * @return - RandomAccessFile 可读写操作的文件
	 * @throws IOException
	 */
	private RandomAccessFile createOutputFile(File audioFile, int nChannels,
			int sampleBits, int sampleRate) throws IOException {

		RandomAccessFile file = new RandomAccessFile(audioFile, "rw");
		
		if(AIConfig.getInstance().isAudioFormatWav()){
			
			// ChunkSize 先写0，录音结束后根据文件长度回填
			String chunkId = "RIFF";
			file.writeBytes(chunkId);
			// Both size fields start at 0 and are filled in by writeWavHeader when the file is
			// closed.
			int chunkSize = 0;
			file.writeInt(chunkSize);
	
			String format = "WAVE";
			file.writeBytes(format);
			
			String subChunkId = "fmt ";
			file.writeBytes(subChunkId);
			
			// Subchunk1Size is 16 for PCM. This is the size of the rest of the Subchunk which follows this number.
			int subChunkSize = 16;
			// RandomAccessFile writes big-endian, so each value is byte-reversed for the
			// little-endian WAV fields; the four-character tags are written as they are.
			file.writeInt(Integer.reverseBytes(subChunkSize));
			
			// AudioFormat == 1 means Linear quantization Other values means form of compression.
			int audioFormat = 1;
			file.writeShort(Short.reverseBytes((short) audioFormat));
			
			//NumberChannels Mono=1 Sterio=2
			file.writeShort(Short.reverseBytes((short) nChannels));
			
			//sample_rate denotes the sampling rate.
			file.writeInt(Integer.reverseBytes(sampleRate));
			
			//ByteRate == SampleRate * NumChannels * BitsPerSample/8
			int byteRate = nChannels * sampleRate * sampleBits / 8;
			file.writeInt(Integer.reverseBytes(byteRate));
			
			//BlockAlign 每个采样帧的字节数
			short blockAlign = (short) (nChannels * sampleBits / 8);
			file.writeShort(Short.reverseBytes(blockAlign));
			
			//BitsPerSample 每个采样点比特数
			short bitsPerSample = (short) sampleBits;
			file.writeShort(Short.reverseBytes(bitsPerSample));
			
			//Subchunk2ID == "data"
			String subChunk2Id = "data";
			file.writeBytes(subChunk2Id);
			
			//SubChunk2Size 是实际音频数据的长度，即文件长度减去44
			int subChunk2Size = 0;
			file.writeInt(subChunk2Size);
		} 
		
		return file;
	}

	private void writeWavHeader(RandomAccessFile file) throws IOException {
		try {
			// ChunkSize 是文件总长度，包括文件头长度在内的字节。文件长度减去8
			file.seek(4);
			// The size fields are at offsets 4 and 40 of the 44-byte header; a 44,044-byte file
			// gets 44036 and 44000.
			file.writeInt(Integer.reverseBytes((int) (file.length() - 8)));
			//SubChunkSize2是实际音频数据的长度，即文件长度减去44
			file.seek(40);
			file.writeInt(Integer.reverseBytes((int) (file.length() - 44)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			file.close();
		}
	}

	public Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new WriterHandler(this);
		handlerReady.countDown();
		Looper.loop();
	}

	public void addChunk(byte[] audioChunk, int length) {
		chunks.add(new AudioChunk(audioChunk, length));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.AudioRecord.OnRecordPositionUpdateListener#onMarkerReached
	 * (android.media.AudioRecord)
	 */
	@Override
	public void onMarkerReached(AudioRecord recorder) {
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.AudioRecord.OnRecordPositionUpdateListener#onPeriodicNotification
	 * (android.media.AudioRecord)
	 */
	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		// Each AudioRecord notification, every 160 frames, writes at most one queued chunk; the
		// remaining chunks are drained on MSG_FINISH.
		save();
	}

	/**
	 * 将一块录音数据写入输出文件
	 * @return 剩余未写入的块数
	 */
	private int save() {
		if (chunks.size() > 0) {	
			AudioChunk chunk = chunks.remove(0);

			final byte[] buf = chunk.getData();
			final int len = chunk.getSize();
			try {
				outputFile.write(buf, 0, len);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return chunks.size();
		}
		return 0;
	}

	/**
	 * 关闭当前的输出文件
	 */
	private void closeFile() {
		if(AIConfig.getInstance().isAudioFormatWav()){
			//录音输出是wave文件时，需要再次写文件头的length
			try {
				// writeWavHeader closes the file itself, so the close below runs a second time on
				// an already closed file.
				writeWavHeader(outputFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			outputFile.close();
			outputFile = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputFile != null) {
				try {
					outputFile.close();
					outputFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 录音输出的句柄
	 * @ClassName AudioWriterThread.WriterHandler
	 * 
	 */
	static class WriterHandler extends Handler {
		SoftReference<AudioWriterThread> writerRef;

		/**
		 * 构造函数
		 * 
		 * @param writevr - 音频写线程
		 */
		public WriterHandler(final AudioWriterThread writevr) {
			writerRef = new SoftReference<AudioWriterThread>(writevr);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH:
				int unsaved = 0;
				AudioWriterThread thread = writerRef.get();
				// Writes until the queue is empty before closing, so chunks added after the last
				// notification are still kept.
				do {
					unsaved = thread.save();
				} while (unsaved > 0);
				removeCallbacksAndMessages(null);
				thread.closeFile();
				// Quitting the Looper ends run, and with it the writer thread.
				getLooper().quit();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Not to create a lot of buffers inside a loop,
	 * we store all of the buffers in a list.
	 * This class wraps a buffer and its actual validate data size 
	 */
	private class AudioChunk {

		private byte[] buffer;
		private int size;

		/**
		 * 音频数据
		 * @param buffer - 音频数据缓存
		 * @param size - 音频数据缓存的长度
		 */
		public AudioChunk(byte[] buffer, int size) {
			// The chunk takes a copy, so callers may reuse their array after addChunk.
			this.buffer = buffer.clone();
			this.size = size;
		}

		/**
		 * 获取chunk的数据
		 * @return chunk的数据
		 */
		public byte[] getData() {
			return buffer;
		}

		/**
		 * 获取chunk的数据长度
		 * @return chunk的数据长度
		 */
		public int getSize() {
			return size;
		}
	}
}
