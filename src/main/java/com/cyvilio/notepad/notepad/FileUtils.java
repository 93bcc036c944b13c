package com.cyvilio.notepad.notepad;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Copies the full content of src into dst through their file channels, starting at position 0
     * of the source whatever the stream's current position.
     */
    public static void copyFile(FileInputStream src, FileOutputStream dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null ;

        try {
            inChannel = src.getChannel();
            outChannel = dst.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally{
            if (inChannel != null){
                try {
                    inChannel.close();
                } catch (Throwable e) {
                    // still close the output channel before rethrowing
                    if (outChannel != null){
                        outChannel.close();
                    }
                    throw e;
                }
            }
            if (outChannel != null){
                outChannel.close();
            }
        }
    }

}
