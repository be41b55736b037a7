/*
 * Maps a file name to an OkHttp MediaType using the JDK's file name table.
 */
package com.quadania.mobileappsdk.http.httpservice.utils;

import java.net.URLConnection;

import okhttp3.MediaType;

public class ZTMime {

    /**
     * 按文件名猜测 MIME 类型，猜不出时为 application/octet-stream
     */
    public static MediaType guessMimeType(String path) {
        // Looks only at the name's extension; the file itself is never opened.
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        if (type == null) {
            type = "application/octet-stream";
        }
        return MediaType.parse(type);
    }
}
