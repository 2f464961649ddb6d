package com.td.ispirit2019.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppJavaUtil {

    /**
     * Whether the app with this package has a live task (an activity started and not
     * finished); a process without activities counts as not running. A null context gives
     * false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isRun(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo info : tasks) {
                if ((info.topActivity != null && packageName.equals(info.topActivity.getPackageName()))
                        || (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName()))) {
                    return info.numActivities > 0;
                }
            }
        }
        return false;
    }

    /**
     * Writes the body of a download reply to dir/name (the directory is created). A reply that
     * is not successful or has no body throws IOException and writes nothing; a partly written
     * file is deleted when the transfer breaks off.
     */
    public static void saveFile(Response response, String dir, String name) throws IOException {
        if (response == null) {
            throw new IOException("no response");
        }
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs() && !folder.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(folder, name);
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } catch (IOException e) {
                out.close();
                //noinspection ResultOfMethodCallIgnored
                target.delete();
                throw e;
            } finally {
                out.close();
                in.close();
            }
        } finally {
            response.close();
        }
    }
}
