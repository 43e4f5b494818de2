/*
 * Runs as an AsyncTask: onPreExecute and onPostExecute run on the main thread around
 * doInBackground, which copies the stream of urls[0] in 8 KB chunks and returns the rename's
 * success as the task's result. Only the first URL passed to execute is read.
 */
package com.dranevan.android.alquran;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one URL to folder/fileName. The bytes go to a temporary file first, so a broken
 * download never leaves a file that FGService would play. The dialog shows only when not in the
 * background.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    ProgressDialog dialog;
    Context context;
    String folder;
    String fileName;
    String message;
    boolean background;

    public FileDownloadTask(ProgressDialog dialog, Context context, String folder, String fileName, String message, boolean background) {
        this.dialog = dialog;
        this.context = context;
        this.folder = folder;
        this.fileName = fileName;
        this.message = message;
        this.background = background;
    }

    @Override
    protected void onPreExecute() {
        if (!background) {
            dialog.setMessage(message);
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        // The temporary name sits beside the final one, in the same folder, so the rename below
        // stays within one directory.
        File temp = new File(folder, fileName + ".tmp");
        try {
            InputStream in = new URL(urls[0]).openStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int len;
            // The copy ends when read returns -1 at the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // The result is the rename's own flag, so a complete copy can still report false.
            return temp.renameTo(new File(folder, fileName));
        } catch (IOException e) {
            // On any I/O error the partial temporary file is deleted and the result is false.
            temp.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (!background) {
            dialog.dismiss();
            // A failure shows the retry error only when the dialog was used; background runs fail
            // silently.
            if (!done) AppUtils.showRetryError(context);
        }
    }
}
