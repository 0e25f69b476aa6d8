package com.lorradex.crossplatformadsystem;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class CrossPlatformADProcessor {

    private boolean isReady;
    private Context mContext;
    private RemoteReader mRemoteReader;
    private CrossplatformAdsDataObject mCrossplatformDataObject;
    private String localImageSplashPath;
    private String localImageIconPath_one;
    private String localImageIconPath_two;
    private String localImageIconPath_three;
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
        mCrossplatformDataObject = fillObjectFromSplittedFile(splittedFile);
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

        // if all needed files are downloaded, call on download ready to paint the icons
        if (isImageSplashEnabled() && !localImageSplashPath.isEmpty() &&
                (!localImageIconPath_one.isEmpty() && !localImageIconPath_two.isEmpty() && !localImageIconPath_three.isEmpty()) ) {
            Controller.getInstance().onDownloadReady();
        }

        if (!isImageSplashEnabled() && !isExitIconEnable() && !isSplashIconEnabled() && !localImageSplashPath.isEmpty() &&
                (!localImageIconPath_one.isEmpty() && !localImageIconPath_two.isEmpty() && !localImageIconPath_three.isEmpty()) ) {
            Controller.getInstance().onDownloadReady();
        }

        if (!isImageSplashEnabled() && (isSplashIconEnabled() || isExitIconEnable()) && (!localImageIconPath_one.isEmpty() && !localImageIconPath_two.isEmpty() && !localImageIconPath_three.isEmpty()) ) {
            Controller.getInstance().onDownloadReady();
        }
    }

    // Method for filling data
    private CrossplatformAdsDataObject fillObjectFromSplittedFile(List<String> splittedFile) {

        CrossplatformAdsDataObject crossplatformAdsDataObject = null;

        // Get general info
        crossplatformAdsDataObject = getCrossplatformAdsDataObjectWithGeneralInfo(splittedFile, crossplatformAdsDataObject);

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

    private CrossplatformAdsDataObject getCrossplatformAdsDataObjectWithGeneralInfo(List<String> splittedFile, CrossplatformAdsDataObject crossplatformAdsDataObject) {
        if (splittedFile.size() >= 3) {
            if (crossplatformAdsDataObject == null) {
                crossplatformAdsDataObject = new CrossplatformAdsDataObject();

            }

            String[] generalConfigFirstLine = splittedFile.get(0).split("-");
            if (generalConfigFirstLine.length == 3) {
                String generalConfig_firstLine_one = generalConfigFirstLine[0];
                String generalConfig_firstLine_two = generalConfigFirstLine[1];
                String generalConfig_firstLine_three = generalConfigFirstLine[2];
                // Each part is of the form name_value
                String[] firstLine_one = generalConfig_firstLine_one.split("_");
                String[] firstLine_two = generalConfig_firstLine_two.split("_");
                String[] firstLine_three = generalConfig_firstLine_three.split("_");

                if (firstLine_one.length == 2) crossplatformAdsDataObject.setmSplashInterstitialOn(Boolean.valueOf(firstLine_one[1]));
                if (firstLine_two.length == 2) crossplatformAdsDataObject.setmSplashIconsOn(Boolean.valueOf(firstLine_two[1]));
                if (firstLine_three.length == 2) crossplatformAdsDataObject.setmExitIconsOn(Boolean.valueOf(firstLine_three[1]));
            } else {
                Log.d("DNV", "Error parsing general first line");
                crossplatformAdsDataObject.setmSplashInterstitialOn(false);
                crossplatformAdsDataObject.setmSplashIconsOn(false);
                crossplatformAdsDataObject.setmExitIconsOn(false);
            }
            //--------------------------------------------------
            String[] generalConfigSecondLine = splittedFile.get(1).split("-");
            if (generalConfigSecondLine.length == 3) {
                String generalConfig_secondLine_one = generalConfigSecondLine[0];
                String generalConfig_secondLine_two = generalConfigSecondLine[1];
                String generalConfig_secondLine_three = generalConfigSecondLine[2];

                crossplatformAdsDataObject.setmReferredApp_one(generalConfig_secondLine_one);
                crossplatformAdsDataObject.setmReferredApp_two(generalConfig_secondLine_two);
                crossplatformAdsDataObject.setmReferredApp_three(generalConfig_secondLine_three);
            } else {
                Log.d("DNV", "Error parsing general second line");
                crossplatformAdsDataObject.setmReferredApp_one("");
                crossplatformAdsDataObject.setmReferredApp_two("");
                crossplatformAdsDataObject.setmReferredApp_three("");
            }

            // Extract image names: interstitial, icon one, two and three
            String generalConfigThirdLine = splittedFile.get(2);
            String[] splittedThirdLine = generalConfigThirdLine.split("-");

            if (splittedThirdLine.length == 4) {
                String generalConfig_thirdLine_one = splittedThirdLine[0];
                String generalConfig_thirdLine_two = splittedThirdLine[1];
                String generalConfig_thirdLine_three = splittedThirdLine[2];
                String generalConfig_thirdLine_four = splittedThirdLine[3];

                crossplatformAdsDataObject.setmReferredAppInterstitialIcon(generalConfig_thirdLine_one);
                crossplatformAdsDataObject.setmReferredAppIcon_one(generalConfig_thirdLine_two);
                crossplatformAdsDataObject.setmReferredAppIcon_two(generalConfig_thirdLine_three);
                crossplatformAdsDataObject.setmReferredAppIcon_three(generalConfig_thirdLine_four);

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
