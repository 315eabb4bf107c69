package com.valdeto.desktop.common_module.update.model;

/**
 * A newer app version offered for upgrade: its version name, what changed and where the APK is.
 * upgradeVersion, description and apkUrl are the same values under the names the upgrade dialog
 * reads.
 */
public class VersionInfoBo extends Entity {
    private String version;
    private String content;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpgradeVersion() {
        return version;
    }

    public String getDescription() {
        return content;
    }

    public String getApkUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "VersionInfoBo{version='" + version + "', content='" + content + "', url='" + url + "'}";
    }
}
