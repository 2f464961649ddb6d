/*
 * Keeps the cached welcome and login logo images in step with the server. An empty logo path
 * deletes the matching cached jpg. A non-empty path is fetched from ip plus path on OkHttp's async
 * queue. run() only starts the requests; the two callback fields write each reply through save()
 * into the matching file on OkHttp's threads.
 */
package com.td.ispirit2019.thread;

import android.text.TextUtils;

import com.td.ispirit2019.config.FileConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadLogoThread implements Runnable {
    private String welcomeLogo;
    private String loginLogo;
    private String ip;
    private File loginFile;
    private File welcomeFile;

    public DownLoadLogoThread(String ip, String welcomeLogo, String loginLogo) {
        this.welcomeLogo = welcomeLogo;
        this.loginLogo = loginLogo;
        this.ip = ip;
        // Fixed file names under the icon cache, so each successful download overwrites the
        // previous logo.
        loginFile = new File(FileConstant.iconCache + "/login.jpg");
        welcomeFile = new File(FileConstant.iconCache + "/welcome.jpg");
    }

    @Override
    public void run() {
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        if (TextUtils.isEmpty(this.welcomeLogo)) {
            if (welcomeFile.exists()) {
                welcomeFile.delete();
            }
        } else {
            Request request = new Request.Builder().url(this.ip + this.welcomeLogo).build();
            httpClient.newCall(request).enqueue(cbWelcome);
        }
        if (TextUtils.isEmpty(this.loginLogo)) {
            if (loginFile.exists()) {
                loginFile.delete();
            }
        } else {
            Request loginRequest = new Request.Builder().url(this.ip + this.loginLogo).build();
            httpClient.newCall(loginRequest).enqueue(cbLogin);
        }
    }

    /** Writes a successful reply's body into file; an error reply leaves the file as it was. */
    private static void save(Response response, File file) throws IOException {
        try {
            if (!response.isSuccessful()) {
                return;
            }
            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Streams in 2 KB chunks; the inner finally closes the file and the outer one
                // closes the response, releasing the connection even when reading or writing
                // throws.
                byte[] bytes = new byte[2048];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            response.close();
        }
    }

    private Callback cbLogin = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            // A failed request only logs, so a logo cached by an earlier run stays in place.
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            save(response, loginFile);
        }
    };

    private Callback cbWelcome = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            save(response, welcomeFile);
        }
    };


}
