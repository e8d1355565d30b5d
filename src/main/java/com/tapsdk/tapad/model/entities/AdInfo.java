/*
 * Copies one ad from the response into public final fields. The button interaction and app info
 * are converted into local types, and the material info is kept only when present.
 */
package com.tapsdk.tapad.model.entities;

import java.util.List;

/**
 * 广告信息
 */
public class AdInfo {
    public final InteractionInfo btnInteractionInfo;
    public final TrackBackData trackBackData;
    public final AppInfo appInfo;
    // 无素材时为 null
    public final TapAdResp.MaterialInfo materialInfo;
    public final List<String> installStartMonitorUrls;
    public final List<String> installedMonitorUrls;

    public AdInfo(TapAdResp.Ad ad, TrackBackData trackBackData) {
        this.btnInteractionInfo = new InteractionInfo(ad.getBtnInteractionInfo());
        // May be null, as when an ad is built without tracking data.
        this.trackBackData = trackBackData;
        this.appInfo = new AppInfo(ad.getAppInfo());
        this.materialInfo = ad.hasMaterialInfo() ? ad.getMaterialInfo() : null;
        // Both monitor lists are taken directly from the ad's getters.
        this.installStartMonitorUrls = ad.getInstallStartMonitorUrlsList();
        this.installedMonitorUrls = ad.getInstalledMonitorUrlsList();
    }

    /**
     * Keeps only the package name from the response's app info.
     */
    public static class AppInfo {
        public final String packageName;

        AppInfo(TapAdResp.AppInfo appInfo) {
            this.packageName = appInfo.getPackageName();
        }
    }
}
