/*
 * Holds one offer of the in-house ad server. fromJson fills it from one entry of the response's
 * ads array, createFromPackage makes a bare package offer, and the getters return the values. A
 * few setters rewrite where a click leads after parsing: setClickUrl and setPkgUrl write the same
 * field, as do setDeepLink and setLink.
 */
package model;

import org.json.JSONObject;

/**
 * One offer of the in-house ad server: how it is shown (showType 1 native, 2 banner, 3 video),
 * its content and where a click leads (mtType 1 market, 2 browser, 4 deep link, else a web page).
 */
public class AdOffer {

    private String adId;
    private String posId;
    /**
     * Position of the offer in the server's ads array, starting at 0.
     */
    private int index;
    private int showType;
    private int format;
    private int width;
    private int height;
    private String html;
    private String title;
    private String desc;
    private String iconUrl;
    private String picUrl;
    private String buttonText;
    private String appName;
    private String packageName;
    private String clickUrl;
    private String trackingUrl;
    private String impressionUrl;
    private String deepLink;
    private String downloadUrl;
    private String extension;
    private int mtType;
    private double price;
    private int source;
    /**
     * Server flag, true when absent; isNeedPrepareView also requires autoPreload.
     */
    private boolean needPrepareView;
    private boolean videoOnlyWifi;
    /**
     * Starts true, so only an explicit setAutoPreload(false) suppresses view preparation.
     */
    private boolean autoPreload = true;

    /** An offer for an app package alone, as a deep link names it. */
    public static AdOffer createFromPackage(String pkg) {
        AdOffer offer = new AdOffer();
        offer.packageName = pkg;
        // Only the package name and the deep-link type are set. Every other string stays null,
        // unlike a parsed offer, where missing keys become empty strings.
        offer.mtType = 4;
        return offer;
    }

    /** An offer from the server's JSON; index is its place in the response. */
    public static AdOffer fromJson(String posId, int index, JSONObject jo) {
        AdOffer offer = new AdOffer();
        offer.posId = posId;
        offer.index = index;
        // optString gives an empty string and optInt 0 for a missing key, so parsed strings are
        // never null, and an absent mt_type counts as 0.
        offer.adId = jo.optString("id");
        offer.showType = jo.optInt("show_type");
        offer.format = jo.optInt("format");
        offer.width = jo.optInt("width");
        offer.height = jo.optInt("height");
        offer.html = jo.optString("html");
        offer.title = jo.optString("title");
        offer.desc = jo.optString("desc");
        offer.iconUrl = jo.optString("icon_url");
        offer.picUrl = jo.optString("pic_url");
        offer.buttonText = jo.optString("button_txt");
        offer.appName = jo.optString("app_name");
        offer.packageName = jo.optString("pkg");
        offer.clickUrl = jo.optString("click_url");
        offer.trackingUrl = jo.optString("click_tracking_url");
        offer.impressionUrl = jo.optString("impression_url");
        offer.deepLink = jo.optString("deep_link");
        offer.downloadUrl = jo.optString("download_url");
        offer.extension = jo.optString("extension");
        offer.mtType = jo.optInt("mt_type");
        // Price falls back to 0 when it is missing or not numeric.
        offer.price = jo.optDouble("price", 0);
        // need_prepare_view defaults to true when absent, video_only_wifi to false.
        offer.needPrepareView = jo.optBoolean("need_prepare_view", true);
        offer.videoOnlyWifi = jo.optBoolean("video_only_wifi");
        return offer;
    }

    public String getAdId() {
        return adId;
    }

    public String getPosId() {
        return posId;
    }

    public int getIndex() {
        return index;
    }

    public int getShowType() {
        return showType;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getHtml() {
        return html;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdName() {
        // Falls back to the ad id when the title is null or empty: title "" and id "a1" give "a1".
        return title != null && !title.isEmpty() ? title : adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getExtension() {
        return extension;
    }

    public int getMtType() {
        return mtType;
    }

    public void setMtType(int mtType) {
        this.mtType = mtType;
    }

    /** The offer's price (ECPM) as the server bid it. */
    public double getPrice() {
        return price;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** The package's store or landing url. */
    public void setPkgUrl(String pkgUrl) {
        // Same field as setClickUrl, so whichever setter runs last decides the click url.
        this.clickUrl = pkgUrl;
    }

    /** The deep link that opens the package. */
    public void setLink(String link) {
        // Same field as setDeepLink; the last write wins.
        this.deepLink = link;
    }

    public boolean isNeedPrepareView() {
        // True only when the server asked for preparation and autoPreload was not switched off:
        // server true with setAutoPreload(false) gives false.
        return needPrepareView && autoPreload;
    }

    public boolean isVideoOnlyWifi() {
        return videoOnlyWifi;
    }

    public void setAutoPreload(boolean autoPreload) {
        this.autoPreload = autoPreload;
    }
}
