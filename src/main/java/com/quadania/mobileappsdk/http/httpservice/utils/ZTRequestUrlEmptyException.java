/*
 * Thrown when a request is executed with an empty URL; as an IOException it fits execute's throws
 * clause.
 */
package com.quadania.mobileappsdk.http.httpservice.utils;

import java.io.IOException;

public class ZTRequestUrlEmptyException extends IOException {

    public ZTRequestUrlEmptyException(String message) {
        super(message);
    }
}
