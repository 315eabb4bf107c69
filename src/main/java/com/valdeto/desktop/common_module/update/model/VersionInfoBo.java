package com.valdeto.desktop.common_module.update.model;

/**
 * A new app version: its number, the download address of its APK and its change log.
 */
public class VersionInfoBo extends Entity {
    private String version;
    private String url;
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
