/*
 * Downloads and parses the remote promotion text file and then the four images it names, telling
 * Controller once the images it needs have local paths. process starts the text download with this
 * processor attached to the reader. onTextFileDownloadFinished parses the saved lines, caches the
 * three feature flags, clears the local paths and starts one download each for the splash image
 * and the three icons, tagged splash, icon1, icon2 and icon3. onImageFilesDownloadFinished stores
 * each path under its tag and checks whether the set required by the flags is complete. The file
 * holds three general config lines, then per-package blocks whose lines override them for the
 * running app.
 */
package com.lorradex.crossplatformadsystem;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class CrossPlatformADProcessor {

    private boolean isReady;
    private Context mContext;
    private RemoteReader mRemoteReader;
    private CrossplatformAdsDataObject mCrossplatformDataObject;
    /**
     * Each path is empty from the start of a parse until its image download reports back; the
     * readiness checks rely on that.
     */
    private String localImageSplashPath;
    private String localImageIconPath_one;
    private String localImageIconPath_two;
    private String localImageIconPath_three;
    /**
     * Copies of the data object's flags, taken after parsing, that drive which images
     * onImageFilesDownloadFinished waits for.
     */
    private boolean imageSplashEnabled;
    private boolean splashIconEnabled;
    private boolean exitIconEnable;

    // Getters and Setters
    public CrossplatformAdsDataObject getmCrossplatformDataObject() {
        return mCrossplatformDataObject;
    }

    public void setmCrossplatformDataObject(CrossplatformAdsDataObject mCrossplatformDataObject) {
        this.mCrossplatformDataObject = mCrossplatformDataObject;
    }

    public String getLocalImageSplashPath() {
        return localImageSplashPath;
    }

    public void setLocalImageSplashPath(String localImageSplashPath) {
        this.localImageSplashPath = localImageSplashPath;
    }

    public String getLocalImageIconPath_one() {
        return localImageIconPath_one;
    }

    public void setLocalImageIconPath_one(String localImageIconPath_one) {
        this.localImageIconPath_one = localImageIconPath_one;
    }

    public String getLocalImageIconPath_two() {
        return localImageIconPath_two;
    }

    public void setLocalImageIconPath_two(String localImageIconPath_two) {
        this.localImageIconPath_two = localImageIconPath_two;
    }

    public String getLocalImageIconPath_three() {
        return localImageIconPath_three;
    }

    public void setLocalImageIconPath_three(String localImageIconPath_three) {
        this.localImageIconPath_three = localImageIconPath_three;
    }

    public boolean isImageSplashEnabled() {
        return imageSplashEnabled;
    }

    public void setImageSplashEnabled(boolean imageSplashEnabled) {
        this.imageSplashEnabled = imageSplashEnabled;
    }

    public boolean isSplashIconEnabled() {
        return splashIconEnabled;
    }

    public void setSplashIconEnabled(boolean splashIconEnabled) {
        this.splashIconEnabled = splashIconEnabled;
    }

    public boolean isExitIconEnable() {
        return exitIconEnable;
    }

    public void setExitIconEnable(boolean exitIconEnable) {
        this.exitIconEnable = exitIconEnable;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    // Constructors
    public CrossPlatformADProcessor(Context context) {
        this.mContext = context;
        this.mRemoteReader = new RemoteReader(mContext);
        this.mCrossplatformDataObject = new CrossplatformAdsDataObject();
    }



    // Method to do the process of getting data to the dataObject
    public void process() {

        isReady = false;
        // Get the text file from the server
        mRemoteReader.setmProcessor(this);
        mRemoteReader.execute(GeneralVariables.getTextFileNameFull(), GeneralVariables.LOCAL_TEXTFILE_NAME, "textfile", "");

        isReady = true;
    }

    public void onTextFileDownloadFinished(String filePath) {
        List<String> splittedFile = mRemoteReader.localFileReader(filePath);
        // The result is null only when the file has fewer than three lines; that case goes to the
        // else branch and reports failure.
        mCrossplatformDataObject = fillObjectFromSplittedFile(splittedFile);
        // Paths are reset to empty (not null) before the downloads start, so the isEmpty checks
        // work and paths from an earlier run are not counted.
        localImageIconPath_one = "";
        localImageIconPath_two = "";
        localImageIconPath_three = "";
        localImageSplashPath = "";

        if (mCrossplatformDataObject != null) {
            // set enabled state
            imageSplashEnabled = mCrossplatformDataObject.ismSplashInterstitialOn();
            exitIconEnable = mCrossplatformDataObject.ismExitIconsOn();
            splashIconEnabled = mCrossplatformDataObject.ismSplashIconsOn();

            // Download needed files
            try {
                // All four images are requested whatever the flags say: the interstitial with a
                // .jpg extension and the icons with .png, each saved under its own local name.
                RemoteReader remoteReader1 = new RemoteReader(mContext);
                remoteReader1.setmProcessor(this);
                remoteReader1.execute(GeneralVariables.getRemoteFileFromName(mCrossplatformDataObject.getmReferredAppInterstitialIcon() + ".jpg"),
                        GeneralVariables.LOCAL_SPLASHIMAGE_NAME, "image", "splash");

                RemoteReader remoteReader2 = new RemoteReader(mContext);
                remoteReader2.setmProcessor(this);
                remoteReader2.execute(GeneralVariables.getRemoteFileFromName(mCrossplatformDataObject.getmReferredAppIcon_one() + ".png"),
                        GeneralVariables.LOCAL_ICON_ONE_NAME, "image", "icon1");

                RemoteReader remoteReader3 = new RemoteReader(mContext);
                remoteReader3.setmProcessor(this);
                remoteReader3.execute(GeneralVariables.getRemoteFileFromName(mCrossplatformDataObject.getmReferredAppIcon_two() + ".png"),
                        GeneralVariables.LOCAL_ICON_TWO_NAME, "image", "icon2");

                RemoteReader remoteReader4 = new RemoteReader(mContext);
                remoteReader4.setmProcessor(this);
                remoteReader4.execute(GeneralVariables.getRemoteFileFromName(mCrossplatformDataObject.getmReferredAppIcon_three() + ".png"),
                        GeneralVariables.LOCAL_ICON_THREE_NAME, "image", "icon3");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // text file download failed
            Controller.getInstance().onDownloadFailed();
        }
    }

    /**
     * filepaths[0] is the saved local path and filepaths[1] is matched against the tags given to
     * the image downloads.
     */
    public void onImageFilesDownloadFinished(String... filepaths) {

        if (filepaths[1].equals("splash")) {
            localImageSplashPath = filepaths[0];
        } else if (filepaths[1].equals("icon1")) {
            localImageIconPath_one = filepaths[0];
        } else if (filepaths[1].equals("icon2")) {
            localImageIconPath_two = filepaths[0];
        } else {
            localImageIconPath_three = filepaths[0];
        }

        // if all needed files are downloaded, call on download ready to paint the icons; with the
        // splash interstitial on, or with every feature off, that is all four images
        if ((isImageSplashEnabled() || (!isExitIconEnable() && !isSplashIconEnabled())) && !localImageSplashPath.isEmpty() &&
                (!localImageIconPath_one.isEmpty() && !localImageIconPath_two.isEmpty() && !localImageIconPath_three.isEmpty()) ) {
            Controller.getInstance().onDownloadReady();
        }

        // With the interstitial off and at least one icon feature on, only the three icon paths
        // are needed. For example, flags interstitial false, splash icons true and exit false pass
        // this test once icon1 to icon3 are set, even if the splash image has not arrived.
        if (!isImageSplashEnabled() && (isSplashIconEnabled() || isExitIconEnable()) && (!localImageIconPath_one.isEmpty() && !localImageIconPath_two.isEmpty() && !localImageIconPath_three.isEmpty()) ) {
            Controller.getInstance().onDownloadReady();
        }
    }

    // Method for filling data
    private CrossplatformAdsDataObject fillObjectFromSplittedFile(List<String> splittedFile) {

        // Get general info
        CrossplatformAdsDataObject crossplatformAdsDataObject = getCrossplatformAdsDataObjectWithGeneralInfo(splittedFile, null);

        // Set specific info
        return getCrossplatformAdsDataObjectWithSpecificInfo(splittedFile, crossplatformAdsDataObject);
    }

    private CrossplatformAdsDataObject getCrossplatformAdsDataObjectWithSpecificInfo(List<String> splittedFile, CrossplatformAdsDataObject crossplatformAdsDataObject) {

        int i = 3;
        int MAX_ITERATIONS = splittedFile.size();
        boolean loopOver = (i >= MAX_ITERATIONS);

        // Look for a block starting with this app's package name, followed by its own three config lines
        while (!loopOver) {
            if (splittedFile.get(i).isEmpty()) i++;

            loopOver = (i >= MAX_ITERATIONS);

            if (loopOver) break;

            if (mContext.getPackageName().equals(splittedFile.get(i))) {
                // A matching block needs three lines after the name, or subList throws; its values
                // overwrite the general ones in the same object.
                crossplatformAdsDataObject = getCrossplatformAdsDataObjectWithGeneralInfo(splittedFile.subList(i+1, i+4), crossplatformAdsDataObject);
                break;
            } else {
                // Skip 4
                i+=4;
            }

            loopOver = (i >= MAX_ITERATIONS);
        }

        return crossplatformAdsDataObject;
    }

    /**
     * Parses the first three lines into the given object, or into a new one when it is null. With
     * fewer than three lines it returns the argument untouched, which is null on the first call
     * from fillObjectFromSplittedFile.
     */
    private CrossplatformAdsDataObject getCrossplatformAdsDataObjectWithGeneralInfo(List<String> splittedFile, CrossplatformAdsDataObject crossplatformAdsDataObject) {
        if (splittedFile.size() >= 3) {
            if (crossplatformAdsDataObject == null) {
                crossplatformAdsDataObject = new CrossplatformAdsDataObject();

            }

            // Example: a first line "a_true-b_false-c_true" splits into three parts whose values
            // after "_" give true, false and true. Boolean.valueOf yields true only for "true" in
            // any letter case. A part without exactly one "_" leaves that flag as it was.
            String[] generalConfigFirstLine = splittedFile.get(0).split("-");
            if (generalConfigFirstLine.length == 3) {
                // Each part is of the form name_value
                String[] firstLine_one = generalConfigFirstLine[0].split("_");
                String[] firstLine_two = generalConfigFirstLine[1].split("_");
                String[] firstLine_three = generalConfigFirstLine[2].split("_");

                if (firstLine_one.length == 2) crossplatformAdsDataObject.setmSplashInterstitialOn(Boolean.valueOf(firstLine_one[1]));
                if (firstLine_two.length == 2) crossplatformAdsDataObject.setmSplashIconsOn(Boolean.valueOf(firstLine_two[1]));
                if (firstLine_three.length == 2) crossplatformAdsDataObject.setmExitIconsOn(Boolean.valueOf(firstLine_three[1]));
            } else {
                Log.d("DNV", "Error parsing general first line");
                // A first line without exactly three "-" separated parts turns all three features
                // off.
                crossplatformAdsDataObject.setmSplashInterstitialOn(false);
                crossplatformAdsDataObject.setmSplashIconsOn(false);
                crossplatformAdsDataObject.setmExitIconsOn(false);
            }
            //--------------------------------------------------
            String[] generalConfigSecondLine = splittedFile.get(1).split("-");
            if (generalConfigSecondLine.length == 3) {
                crossplatformAdsDataObject.setmReferredApp_one(generalConfigSecondLine[0]);
                crossplatformAdsDataObject.setmReferredApp_two(generalConfigSecondLine[1]);
                crossplatformAdsDataObject.setmReferredApp_three(generalConfigSecondLine[2]);
            } else {
                Log.d("DNV", "Error parsing general second line");
                crossplatformAdsDataObject.setmReferredApp_one("");
                crossplatformAdsDataObject.setmReferredApp_two("");
                crossplatformAdsDataObject.setmReferredApp_three("");
            }

            // Extract image names: interstitial, icon one, two and three
            String[] splittedThirdLine = splittedFile.get(2).split("-");

            // The third line must split into exactly four names, so no name may contain "-"; the
            // extensions are added when the downloads are built.
            if (splittedThirdLine.length == 4) {
                crossplatformAdsDataObject.setmReferredAppInterstitialIcon(splittedThirdLine[0]);
                crossplatformAdsDataObject.setmReferredAppIcon_one(splittedThirdLine[1]);
                crossplatformAdsDataObject.setmReferredAppIcon_two(splittedThirdLine[2]);
                crossplatformAdsDataObject.setmReferredAppIcon_three(splittedThirdLine[3]);

            } else {
                Log.d("DNV", "Error parsing general third line");
                crossplatformAdsDataObject.setmReferredAppInterstitialIcon("");
                crossplatformAdsDataObject.setmReferredAppIcon_one("");
                crossplatformAdsDataObject.setmReferredAppIcon_two("");
                crossplatformAdsDataObject.setmReferredAppIcon_three("");
            }

        }
        return crossplatformAdsDataObject;
    }
}
