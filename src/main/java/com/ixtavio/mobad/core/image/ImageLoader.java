/*
 * Downloads a batch of image URLs, one after another, in a single task on a shared thread pool
 * into a "mobad_images" cache folder. Each URL's absolute path is recorded in a map that
 * getFilePath reads. Each image is written to a ".tmp" sibling and renamed into place once
 * complete, so a partial file never gets a recorded path. The listener gets one success or error
 * per request in list order, then onComplete, all on the worker thread.
 */
package com.ixtavio.mobad.core.image;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.threadpool.ThreadPoolTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片下载: 把每个请求的 URL 下载到应用缓存目录, 之后用 {@link #getFilePath} 取本地路径.
 * 每张图片的结果和全部结束都通知 {@link ImageLoadListener}(在工作线程).
 */
public class ImageLoader {
    private static final int TIMEOUT_MS = 10000;
    private final File cacheDir;
    /**
     * Keyed by URL: two requests for the same URL with different keys leave the path of whichever
     * finished last.
     */
    private final Map<String, String> filePaths = new ConcurrentHashMap<>();

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "mobad_images");
    }

    public static class ImageRequest {
        public final String url;
        public final String key;

        /**
         * @param key 缓存文件名; 为空时按 URL 生成
         */
        public ImageRequest(String url, String key) {
            this.url = url;
            this.key = key;
        }
    }

    public interface ImageLoadListener {
        /** 全部请求处理完(不论成败) */
        void onComplete();

        void onSingleLoaded(String url);

        void onError(String url, int index);
    }

    public void load(List<ImageRequest> requests, final ImageLoadListener listener) {
        // The list is copied, so changes the caller makes after load returns don't affect the
        // batch.
        final List<ImageRequest> copy = new ArrayList<>(requests);
        ThreadPoolTool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < copy.size(); i++) {
                    ImageRequest request = copy.get(i);
                    if (download(request)) {
                        listener.onSingleLoaded(request.url);
                    } else {
                        // The index is the request's position in the list, so a failing third
                        // request gives onError(url, 2).
                        listener.onError(request.url, i);
                    }
                }
                // download catches its own exceptions, so one failed image doesn't stop the rest.
                listener.onComplete();
            }
        });
    }

    /**
     * 已下载图片的本地路径, 未下载或下载失败为 null.
     */
    public String getFilePath(ImageRequest request) {
        // Only downloads made by this instance are found; files left from earlier runs have no
        // entry.
        return request == null || request.url == null ? null : filePaths.get(request.url);
    }

    private boolean download(ImageRequest request) {
        if (TextUtils.isEmpty(request.url)) {
            return false;
        }
        // A non-empty key is used as the file name as given; otherwise the name is the URL's MD5
        // hex.
        File target = new File(cacheDir, TextUtils.isEmpty(request.key) ? md5(request.url) : request.key);
        File temp = new File(cacheDir, target.getName() + ".tmp");
        try {
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                return false;
            }
            URLConnection connection = new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!temp.renameTo(target)) {
                return false;
            }
            filePaths.put(request.url, target.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Logger.warn("ImageLoader", "download fail ", request.url, e);
            // The partial temp file is removed on any failure, including a connect or read
            // timeout.
            temp.delete();
            return false;
        }
    }

    private static String md5(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits (0x0a becomes "0a"), giving a
            // 32-character name. If hashing fails, the fallback is the decimal hashCode, which may
            // be negative.
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(value.hashCode());
        }
    }
}
