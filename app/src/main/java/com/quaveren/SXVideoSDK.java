/*
 * Java front for a native video SDK library. Loading the class loads the library, and init hands a
 * license path to native code and returns the one shared instance. Every query method forwards to
 * a native counterpart. The template and module enums become the integers that checkFeature passes
 * to native code, so their values must match what the library expects.
 */
package com.quaveren;

public class SXVideoSDK {

    /**
     * Each template type owns a distinct bit, so no two values overlap; for example, kImage is 1
     * << 4 = 16.
     */
    public enum SXTemplateType {

        kNormalTemplate(1),
        kDynamicTemplate(1 << 1),
        kFilterTemplate(1 << 2),
        kCustomTemplate(1 << 3),
        kImage(1 << 4),
        kVideoClip(1 << 5),
        kSourceCut(1 << 6),
        kStickerTemplate(1 << 7),
        kCameraTemplate(1 << 8),
        kPowerText(1 << 9),
        kModule(1 << 10),
        kFaceBeauty(1 << 11),
        kPortraitMatting(1 << 12);

        private int type;
        SXTemplateType(int type) {
            this.type = type;
        }

        public int getTemplateType() { return type; }

    }

    /**
     * Module codes are plain numbers in groups, not bit flags, so OR-ing them gives another code:
     * 0x1 | 0x2 gives 0x3, which is kVideoEffect.
     */
    public  enum SXModuleType {
        kInvalid(0x0),
        kTransition(0x1),
        kFilter(0x2),
        kVideoEffect(0x3),
        kVideoAnimation(0x4),
        kTrackAnimation(0x5),
        kTextBubble(0x6),
        kTextStyle(0x7),
        kTextAnimation(0x8),
        kGenericEffect(0x9),
        kComposite(0xA),
        kKeyFrame(0xB),
        kColorAdjustment(0x19),
        kChromaKey(0x1A),
        kGaussianBlur(0x1B),
        kFaceBeauty(0x1C),
        kMultipleColorKey(0x1D),
        kTrackMatte(0x1E),
        kFastBlur(0x1F),
        kMainTrack(0x40),
        kMediaTrack(0x41),
        kStickerTrack(0x42),
        kTextTrack(0x43),
        kAudioTrack(0x44),
        kTemplateTrack(0x45),
        k3D(0xC8),
        kTimeRemap(0xC9),
        kShapeLayer(0xCA),
        kCustomProvider(0xCB);

        private int type;
        SXModuleType(int type) {
            this.type = type;
        }

        public int getModuleType() { return type; }
    }

    //get the instance of SXVideoSDK.
    private static SXVideoSDK INSTANCE = new SXVideoSDK();

    static {
        // Runs when the class initializes, after INSTANCE is built. The private constructor needs
        // nothing from the library, so that order does not matter. A missing library surfaces here
        // as UnsatisfiedLinkError.
        System.loadLibrary("SXVideoSDK");
    }

    //initial the SDK, must validate the license firstly.
    public static SXVideoSDK init(String licPath) {
        // The same instance comes back whatever the license step did; call isLicenseValid to learn
        // the result.
        _initLicense(licPath);
        return INSTANCE;
    }

    private SXVideoSDK() {}
    /**
     * Returns the instance without running _initLicense.
     */
    public static SXVideoSDK getInstance() {
        return INSTANCE;
    }

    // return profile info.
    private String getProfile(){return  _getProfile();}

    static native void _initLicense(String licPath);

    //return is license valid.
    public boolean isLicenseValid(){return _isLicenseValid();}

    // return license bundle info.
    public String getBundle(){return _getBundle();}

    //return platform info
    public int getPlatform() {return _getPlatform();}

    // return platform string info.
    public String getPlatformString(){return _getPlatformString();}

    //return type info
    public int getType(){return _getType();}

    // return type string info.
    public String getTypeString(){return _getTypeString();}

    //return license expire time info.
    public String getExpire(){return _getExpire();}

    //return license version info.
    public String getVersion(){return  _getVersion();}

    //return product info.
    public String getProduct(){return _getProduct();}

    //check feature for tt and mt
    public boolean checkFeature(SXTemplateType tt, SXModuleType mt) {
        // A null tt or mt throws NullPointerException before any native call.
        return _checkFeature(tt.getTemplateType(),mt.getModuleType());
    };

    native String _getProfile();

    native boolean _isLicenseValid();

    native String _getBundle();

    native String _getUserBundle();

    native int _getPlatform();

    native String _getPlatformString();

    native int _getType();

    native String _getTypeString();

    native String _getExpire();

    native String _getVersion();

    native String _getProduct();

    //check feature for tt and mt
    native boolean _checkFeature(int tt, int mt);

    native String _getToken(String key);

    native boolean _isLicenseChargeTimes(int count);

}
