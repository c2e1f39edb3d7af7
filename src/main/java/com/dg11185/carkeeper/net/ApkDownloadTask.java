/*
 * Runs a download on a background thread, writes it into files/download in the app's private
 * storage, and reports progress in kilobytes to the dialog on the main thread. The same three
 * strings build both the URL and the file name: params[0] is the URL prefix, and params[1] plus
 * params[2] form the file name. On success the file is shared through a FileProvider and an
 * install view is started. An IOException shows a toast. After a cancel, onCancelled runs instead
 * of onPostExecute and removes the file.
 */
package com.dg11185.carkeeper.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads folder + name + type into the app's download folder, showing kilobytes on the
 * progress dialog, then hands the file to the package installer. Cancelling the task stops the
 * download and deletes the partial file.
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, File> {

    private final ProgressDialog progressDialog;
    private final Context context;
    /**
     * Set in doInBackground and read by onCancelled to delete the partial file.
     */
    private File target;

    public ApkDownloadTask(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.context = progressDialog.getContext();
    }

    @Override
    protected File doInBackground(String... params) {
        File folder = new File(context.getFilesDir(), "download");
        target = new File(folder, params[1] + params[2]);
        try {
            folder.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0] + params[1] + params[2]).openConnection();
            // getContentLength gives -1 when the length is unknown, which divides to 0. A
            // 5,242,880-byte file gives 5120.
            int totalKb = connection.getContentLength() / 1024;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            // Cancellation is checked before each read, so a cancelled task stops within one 8 KB
            // buffer and returns null.
            for (int n; !isCancelled() && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                publishProgress(totalKb, (int) (done / 1024));
            }
            out.close();
            in.close();
            connection.disconnect();
            return isCancelled() ? null : target;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setMax(values[0]);
        progressDialog.setProgress(values[1]);
    }

    @Override
    protected void onPostExecute(File file) {
        progressDialog.dismiss();
        if (file == null) {
            AppUtils.showToast("下载失败，请稍后重试");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .fileprovider, so the manifest's provider must
        // declare that authority and cover the files/download folder.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting it
        // from a context that is not an Activity.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    @Override
    protected void onCancelled(File file) {
        if (target != null) {
            target.delete();
        }
    }
}
