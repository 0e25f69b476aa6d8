/*
 * Singleton that drives the promotion flow on screen. init stores the context, progress dialog and
 * splash icon area, creates a CrossPlatformADProcessor and starts it; the processor later calls
 * back onDownloadReady or onDownloadFailed. On ready it dismisses the dialog, takes the parsed
 * data object, fills the splash area with three icon buttons when splash icons are on, and opens
 * SplashAdActivity when the splash interstitial is on and a splash bitmap is set. The icon bitmaps
 * live here and are read back through getInstance. init must run before any other method, because
 * they all use the stored context, dialog or data object.
 */
package com.lorradex.crossplatformadsystem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class Controller {

    /**
     * Created lazily on the first getInstance call and then reused, so the processor's callbacks
     * reach the same object that init configured.
     */
    private static Controller mInstance;
    private Context mContext;
    private ProgressDialog mDialog;

    private CrossPlatformADProcessor mProcessor;

    private CrossplatformAdsDataObject mDataObject;

    /**
     * Bitmaps are only read in this class and are filled through the public setters.
     * onDownloadReady needs splash to be non-null before it starts the interstitial.
     */
    private Bitmap splash;
    private Bitmap icon1;
    private Bitmap icon2;
    private Bitmap icon3;
    private RelativeLayout mSplashIconArea;
    private String TAG = "Controller";
    private String prefix = "com.lorradex.crossplatformadsystem.Controller: ";

    public Bitmap getSplash() {
        return splash;
    }

    public void setSplash(Bitmap splash) {
        this.splash = splash;
    }


    public Bitmap getIcon1() {
        return icon1;
    }

    public void setIcon1(Bitmap icon1) {
        this.icon1 = icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }

    public void setIcon2(Bitmap icon2) {
        this.icon2 = icon2;
    }

    public Bitmap getIcon3() {
        return icon3;
    }

    public void setIcon3(Bitmap icon3) {
        this.icon3 = icon3;
    }

    /**
     * Set by onDownloadFailed and cleared by each init; while it is true, addIconsToLayout adds
     * nothing to the given layout.
     */
    private boolean downloadFailed;

    public CrossPlatformADProcessor getProcessor() {
        return mProcessor;
    }

    public static Controller getInstance() {
        if (mInstance == null) mInstance = new Controller();
        return mInstance;
    }

    public CrossplatformAdsDataObject getDataObject() {
        return mDataObject;
    }

    /**
     * Fields are assigned before process() is called so that any callback from the processor finds
     * the context and dialog already in place.
     */
    public void init(Context context, ProgressDialog dialog, RelativeLayout splashIconArea) {
        mContext = context;
        mDialog = dialog;
        this.mSplashIconArea = splashIconArea;
        mProcessor = new CrossPlatformADProcessor(mContext);
        downloadFailed = false;
        mProcessor.process();
    }

    public void onDownloadReady() {
        Log.i(TAG, prefix + "Download is ready");
        mDialog.dismiss();
        // Read from the processor here rather than in init, because the processor replaces its
        // data object when the text file has been parsed.
        mDataObject = mProcessor.getmCrossplatformDataObject();

        // Create splash icons on the splash area if enabled
        if (mDataObject.ismSplashIconsOn()) {
            // Raising the flag makes addIconsToLayout show the buttons even when exit icons are
            // off. It is lowered afterwards so that later dialog requests follow the exit icon
            // setting alone.
            workingWithSplash = true;
            addIconsToLayout(mSplashIconArea);
            workingWithSplash = false;
        }

        // Create splashInterstitial if enabled
        if (mDataObject.ismSplashInterstitialOn()) {
            if (getInstance().getSplash() != null) {
                Log.i(TAG, prefix + "Starting interstitial");
                mContext.startActivity(new Intent(mContext, SplashAdActivity.class));
            }
        }

    }

    /**
     * True only during the splash-area call in onDownloadReady; it selects buttons over the text
     * area in addIconsToLayout.
     */
    private boolean workingWithSplash;

    public void addIconsToLayout(ViewGroup view) {

        // Inflated on every call, but it is attached to the layout only when the download did not
        // fail and buttons are chosen.
        View buttonView = View.inflate(mContext, R.layout.icons_area, null);

        if (!downloadFailed) {

            Button b1, b2, b3;
            b1 = buttonView.findViewById(R.id.b1);
            b2 = buttonView.findViewById(R.id.b2);
            b3 = buttonView.findViewById(R.id.b3);

            b1.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), Controller.getInstance().getIcon1()));
            b2.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), Controller.getInstance().getIcon2()));
            b3.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), Controller.getInstance().getIcon3()));
            b1.setOnClickListener(createButtonOnClickListener(mDataObject.getmReferredApp_one()));
            b2.setOnClickListener(createButtonOnClickListener(mDataObject.getmReferredApp_two()));
            b3.setOnClickListener(createButtonOnClickListener(mDataObject.getmReferredApp_three()));

            // Icons are added only if exit icons are enabled or when working with the splash layout;
            // otherwise the text area is shown
            if (!mDataObject.ismExitIconsOn() && !workingWithSplash) {
                View textView = View.inflate(mContext, R.layout.text_area, null);
                view.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                view.addView(buttonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void requestIconsForDialog(ViewGroup view) {
        // Nothing to show until a promotion has been downloaded
        if (mDataObject != null) addIconsToLayout(view);
    }


    private View.OnClickListener createButtonOnClickListener(final String packageName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                mContext.startActivity(intent);
            }
        };
    }


    public void onDownloadFailed() {
        Log.i(TAG, prefix + "Download failed");
        // The dialog is dismissed on the failure path as well as the ready path, so it does not
        // stay on screen.
        mDialog.dismiss();
        downloadFailed = true;
    }

}
