/*
 * Stand-in for the Tencent X5 WebSettings (no registry serves it): hands each setting on to the system
 * WebView's android.webkit.WebSettings; the enums map to the system ones by name.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    /**
     * Only NARROW_COLUMNS here, while the X5 enum also has NORMAL and SINGLE_COLUMN.
     */
    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    /**
     * Only HIGH here, while the X5 enum also has NORMAL and LOW.
     */
    public enum RenderPriority {
        HIGH
    }

    public enum ZoomDensity {
        FAR, MEDIUM, CLOSE
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setRenderPriority(RenderPriority priority) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setDefaultZoom(ZoomDensity zoom) {
        settings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name()));
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }
}
