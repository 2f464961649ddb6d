// Stand-in for okhttputils (com.zhy.http.okhttp), not served by any registry: callback that
// saves the response body to destDir/destName (directories created) and hands the File to
// onResponse. Progress (0..1 of the Content-Length) is posted to the main thread through both
// inProgress overloads; both do nothing unless overridden. A failed write deletes the partial
// file.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {
    private final String destDir;
    private final String destName;

    public FileCallBack(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    public void inProgress(float progress, long total, int id) {
    }

    public void inProgress(double progress, long total, int id) {
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("can not create directory " + dir);
        }
        File file = new File(dir, destName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        InputStream in = body.byteStream();
        boolean done = false;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long sum = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sum += n;
                    // Progress goes out only when the whole percent changes, so a 1,000,000-byte
                    // body read in 8192-byte chunks gives about 101 posts instead of 123. An
                    // unknown length gives one final 1.0 post. okhttputils posts progress after
                    // every chunk read.
                    if (total > 0) {
                        int percent = (int) (sum * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress((double) sum / total, total, id);
                        }
                    }
                }
                out.flush();
                if (total <= 0) {
                    postProgress(1.0, sum, id);
                }
                done = true;
            } finally {
                out.close();
            }
        } finally {
            in.close();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }

    private void postProgress(final double progress, final long total, final int id) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                inProgress((float) progress, total, id);
                inProgress(progress, total, id);
            }
        });
    }
}
