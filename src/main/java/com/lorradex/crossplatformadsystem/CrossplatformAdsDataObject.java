/*
 * Plain holder for one parsed promotion config: three feature flags, the three referred app
 * package names and the four image base names. CrossPlatformADProcessor fills it from the text
 * file and Controller reads it to build the buttons and decide which views to show. Boolean fields
 * default to false and string fields to null until they are set.
 */
package com.lorradex.crossplatformadsystem;

public class CrossplatformAdsDataObject {

    private String mPackageName;

    /**
     * Taken from the first config line; they decide whether the interstitial, the splash icons and
     * the exit icons are shown.
     */
    private boolean mSplashInterstitialOn;
    private boolean mSplashIconsOn;
    private boolean mExitIconsOn;

    // Referred app ids
    private String mReferredApp_one, mReferredApp_two, mReferredApp_three;

    // Referred app image names
    private String mReferredAppInterstitialIcon;
    private String mReferredAppIcon_one;
    private String mReferredAppIcon_two;
    private String mReferredAppIcon_three;

    public String getmReferredApp_two() {
        return mReferredApp_two;
    }

    public void setmReferredApp_two(String mReferredApp_two) {
        this.mReferredApp_two = mReferredApp_two;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public boolean ismSplashInterstitialOn() {
        return mSplashInterstitialOn;
    }

    public void setmSplashInterstitialOn(boolean mSplashInterstitialOn) {
        this.mSplashInterstitialOn = mSplashInterstitialOn;
    }

    public boolean ismSplashIconsOn() {
        return mSplashIconsOn;
    }

    public void setmSplashIconsOn(boolean mSplashIconsOn) {
        this.mSplashIconsOn = mSplashIconsOn;
    }

    public boolean ismExitIconsOn() {
        return mExitIconsOn;
    }

    public void setmExitIconsOn(boolean mExitIconsOn) {
        this.mExitIconsOn = mExitIconsOn;
    }

    public String getmReferredApp_one() {
        return mReferredApp_one;
    }

    public void setmReferredApp_one(String mReferredApp_one) {
        this.mReferredApp_one = mReferredApp_one;
    }

    public String getmReferredApp_three() {
        return mReferredApp_three;
    }

    public void setmReferredApp_three(String mReferredApp_three) {
        this.mReferredApp_three = mReferredApp_three;
    }

    public String getmReferredAppInterstitialIcon() {
        return mReferredAppInterstitialIcon;
    }

    public void setmReferredAppInterstitialIcon(String mReferredAppInterstitialIcon) {
        this.mReferredAppInterstitialIcon = mReferredAppInterstitialIcon;
    }

    public String getmReferredAppIcon_one() {
        return mReferredAppIcon_one;
    }

    public void setmReferredAppIcon_one(String mReferredAppIcon_one) {
        this.mReferredAppIcon_one = mReferredAppIcon_one;
    }

    public String getmReferredAppIcon_two() {
        return mReferredAppIcon_two;
    }

    public void setmReferredAppIcon_two(String mReferredAppIcon_two) {
        this.mReferredAppIcon_two = mReferredAppIcon_two;
    }

    public String getmReferredAppIcon_three() {
        return mReferredAppIcon_three;
    }

    public void setmReferredAppIcon_three(String mReferredAppIcon_three) {
        this.mReferredAppIcon_three = mReferredAppIcon_three;
    }
}
