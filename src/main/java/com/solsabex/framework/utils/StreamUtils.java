package com.solsabex.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The copy here leaves both streams open; copyToFile closes only its own file stream.
 */
public class StreamUtils {
    
    public final static String FILE_SEPARATOR = System.getProperty("file.separator");
    
    /**
     * input 和output不会被关闭 1)call input.close() manually after this method. 2) don't
     * forget to close output.
     * 
     * @param input
     * @param output
     * @throws IOException
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * it will close the file output stream, not the input stream.
     * 
     * @param input
     * @param file
     * @throws IOException
     */
    public static void copyToFile(InputStream input, File file) throws IOException {
        OutputStream outputStream = null;
        try {
            // Creates or overwrites file, but not its parent directories.
            outputStream = new FileOutputStream(file);
            copyStream(input, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Same as copyToFile.
     */
    public static void writeToFile(InputStream input, File file) throws IOException {
        copyToFile(input, file);
    }
}
