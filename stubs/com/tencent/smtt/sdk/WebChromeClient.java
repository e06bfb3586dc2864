/*
 * Stand-in for the Tencent X5 WebChromeClient (no registry serves it): setting one on
 * com.tencent.smtt.sdk.WebView gives the system WebView a default android.webkit.WebChromeClient.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
