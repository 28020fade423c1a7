package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IrSound {

    /**
     * MediaPlayer plays from a file descriptor here, so the bytes are first written to a temp file
     * in the app cache. prepare() is synchronous and blocks the calling thread.
     */
    public static void playMp3(byte[] mp3SoundByteArray,Context mContext) {
        try {
            // create temp file that will hold byte array

            File tempMp3 = File.createTempFile("irsound", "mp3", mContext.getCacheDir());
            // Removed only when the process exits normally, so each call adds a file until then.
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

        MediaPlayer  mControlMediaPlayer = new MediaPlayer();



            // play from the temp file through its file descriptor
            FileInputStream fis = new FileInputStream(tempMp3);
            mControlMediaPlayer.setDataSource(fis.getFD());
            // The player keeps its own copy of the descriptor.
            fis.close();
            // The player is released once the sound has played or has failed.
            mControlMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mControlMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    return true;
                }
            });

            mControlMediaPlayer.prepare();
            mControlMediaPlayer.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}
