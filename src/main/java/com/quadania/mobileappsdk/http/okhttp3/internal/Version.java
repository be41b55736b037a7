/*
 * Supplies the fixed user-agent string that the bundled HTTP client reports.
 */
package com.quadania.mobileappsdk.http.okhttp3.internal;

public final class Version {
  public static String userAgent() {
    return "okhttp/3.11.0";
  }

  private Version() {
  }
}
