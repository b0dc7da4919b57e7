/*
 * Request body shaped for JSON serialization with fastjson, where each @JSONField name sets the
 * key used instead of the Java field name. The top level carries an id, a list of impressions,
 * device and app descriptions, an optional currency list and an extension object, and the nested
 * static classes model each of those sub-objects. Fields marked @Nullable may be left unset, while
 * primitive int fields always hold a value, 0 when never assigned.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BidRequest {

    @JSONField(name = "id") public String requestId;
    @JSONField(name = "imp") public List<Impression> impressions;
    @JSONField(name = "device") public Device device;
    @JSONField(name = "app") public App app;
    /**
     * Optional list of currency codes that may stay null.
     */
    @Nullable @JSONField(name = "cur") public List<String> currencies;
    @JSONField(name = "ext") public ExtInfo ext;

    public static class ExtInfo {
        /**
         * Boxed Booleans let each capability flag stay null, unlike a primitive, which would
         * always read false.
         */
        @Nullable @JSONField(name = "support_h265") public Boolean supportH265;
        @Nullable @JSONField(name = "support_splash_zoomout") public Boolean supportSplashZoomout;
        @Nullable @JSONField(name = "wx_installed") public Boolean wxInstalled;
        @JSONField(name = "buyer_id") public String buyerId;
        @Nullable @JSONField(name = "opensdk_ver") public String openSdkVersion;
    }



    public static class App {
        @Nullable @JSONField(name = "name") public String name;
        @JSONField(name = "id") public String id;
        @JSONField(name = "bundle") public String bundle;
    }

    public static class Impression {
        @JSONField(name = "id") public String id;
        @JSONField(name = "tagid") public String tagId;
        @JSONField(name = "bidfloorcur") public String bidFloorCurrency;
        @Nullable @JSONField(name = "video") public Video video;

        public static class Video {
            @Nullable @JSONField(name = "minduration") public Integer minDuration;
            @Nullable @JSONField(name = "maxduration") public Integer maxDuration;
            /**
             * Primitive dimensions default to 0 if never set, while the boxed durations above can
             * be null.
             */
            @JSONField(name = "h") public int height;
            @JSONField(name = "w") public int width;
        }
    }

    public static class Device {
        @JSONField(name = "osv") @Nullable public String osVersion;
        @JSONField(name = "ext") public DeviceExt ext;
        @JSONField(name = "language") @Nullable public String language;
        @JSONField(name = "h") public int height;
        @JSONField(name = "ip") public String ip;
        /**
         * Every new instance starts with "Android", so callers only set os to override it.
         */
        @JSONField(name = "os") @Nullable public String os = "Android";
        @JSONField(name = "ifa") public String advertisingId;
        @JSONField(name = "make") @Nullable public String make;
        @JSONField(name = "geo") @Nullable public Geo geo;
        @JSONField(name = "connectiontype") public int connectionType;
        @JSONField(name = "model") @Nullable public String model;
        @JSONField(name = "ipv6") public String ipv6;
        @JSONField(name = "devicetype") @Nullable public String deviceType;
        @JSONField(name = "w") public int width;
        @JSONField(name = "ua") public String userAgent;

        public static class Geo {
            @JSONField(name = "country") public String country;
            /**
             * Coordinates are held as strings, so their formatting is left to whoever fills them.
             */
            @JSONField(name = "lat") public String latitude;
            @JSONField(name = "long") public String longitude;
        }

        public static class DeviceExt {
            @JSONField(name = "oaid") public String oaid;
            @Nullable @JSONField(name = "time_zone") public String timeZone;
            @JSONField(name = "android_id") public String androidId;
        }
    }
}
