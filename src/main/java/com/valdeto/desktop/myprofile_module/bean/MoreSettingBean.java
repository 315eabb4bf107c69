/*
 * Holds the data for one row of a settings list: an icon given as a Drawable or a resource id, a
 * title given as text or a resource id, an optional subtitle and ad banner, and an enabled flag.
 * Each constructor fills only some fields and leaves the rest at their defaults, so a row built
 * with either two-argument form has a null subtitle and enabled false.
 */
package com.valdeto.desktop.myprofile_module.bean;

import android.graphics.drawable.Drawable;

import com.valdeto.desktop.common_module.setting.banner.AdBannerBean;

public class MoreSettingBean {
    public Drawable icon;
    public String title;
    public AdBannerBean adBanner;
    public String subtitle;
    public boolean enabled;
    /**
     * Integer rather than int, so a row built without a resource id reads back as null instead of
     * zero.
     */
    public Integer iconResId;
    public Integer titleResId;

    public MoreSettingBean() {}

    public AdBannerBean getAdBanner() {
        return adBanner;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Integer getTitleResId() {
        return titleResId;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MoreSettingBean(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public MoreSettingBean(String title, AdBannerBean adBannerBean) {
        this.title = title;
        this.adBanner = adBannerBean;
    }

    public MoreSettingBean(Drawable icon, String title, String subtitle, boolean enabled, Integer iconId, Integer titleId) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.iconResId = iconId;
        this.titleResId = titleId;
    }
}
