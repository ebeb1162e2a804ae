/*
 * Holds an app release description as public fields: version number and code, a minimum code, show
 * and force-update flags, titles and messages in three language variants, and APK, image and web
 * URLs. Each field's annotation names a key spelled exactly like the field itself.
 */
package com.prirelin.chronomaps.Model;

import unnamed.oa0;

public class CMAppVersion {
    /**
     * Fields that are never assigned keep Java defaults: null for strings, 0 for the codes, false
     * for the flags.
     */
    @oa0(name = "version")
    public String version;

    @oa0(name = "versionCode")
    public int versionCode;

    @oa0(name = "showApp")
    public boolean showApp;

    @oa0(name = "applicationId")
    public String applicationId;

    @oa0(name = "minVersionCode")
    public int minVersionCode;

    @oa0(name = "forceUpdate")
    public boolean forceUpdate;

    @oa0(name = "title")
    public String title;

    @oa0(name = "titleKr")
    public String titleKr;

    @oa0(name = "titleJp")
    public String titleJp;

    @oa0(name = "apkUrl")
    public String apkUrl;

    @oa0(name = "imageUrl")
    public String imageUrl;

    @oa0(name = "webUrl")
    public String webUrl;

    @oa0(name = "messageEnglish")
    public String messageEnglish;

    @oa0(name = "messageKorean")
    public String messageKorean;

    @oa0(name = "messageJapanese")
    public String messageJapanese;
}
