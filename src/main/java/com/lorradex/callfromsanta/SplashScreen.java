/*
 * Entry screen that prepares ads and a cross-platform promotion Controller before the user moves
 * on. It initializes the shared interstitial, loads a banner and shows a progress dialog. It
 * starts the Controller once both storage permissions are held, either at once or from the
 * permission callback; on denial it only dismisses the dialog. The instructions screen is started
 * for a result so that a cancelled return can show an interstitial. Back opens an exit dialog
 * whose icon area collapses when there is nothing to show, and confirming the exit closes the
 * task's activities.
 */
package com.lorradex.callfromsanta;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lorradex.callfromsanta.ads.BannerAdBuilder;
import com.lorradex.callfromsanta.ads.InterstitialAdBuilder;
import com.lorradex.crossplatformadsystem.Controller;
import com.lorradex.crossplatformadsystem.CrossplatformAdsDataObject;

public class SplashScreen extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    private BannerAdBuilder bannerAdBuilder;
    ProgressDialog progressDialog;
    private RelativeLayout iconsArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Runs before any later screen calls showAd on the shared instance.
        InterstitialAdBuilder.getInstance(this).initializeInterstitials();
        //Banner ADS
        bannerAdBuilder = new BannerAdBuilder(this);
        bannerAdBuilder.initializeBanner(findViewById(R.id.splash_screen_ad_area));
        //Cross Platform ADS
        Controller controller = Controller.getInstance();
        // Handed to Controller.init; if the permissions are denied, onRequestPermissionsResult
        // dismisses it instead.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading app");
        progressDialog.setMessage("Please, be patient");
        progressDialog.show();
        iconsArea = findViewById(R.id.splash_screen_icons);

        // When the permissions must be requested first, init is deferred to
        // onRequestPermissionsResult.
        if(isStoragePermissionGranted()){
            controller.init(SplashScreen.this, progressDialog, iconsArea);
        }

        // Initializes the Facebook SDK and records an app activation for app events.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

    }

    public void toNextScreen(View view) {
        Intent toNextScreen = new Intent(SplashScreen.this, InstructionScreen.class);
        // Started for a result so that onActivityResult can react when the instructions screen
        // closes.
        startActivityForResult(toNextScreen,REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQUEST_CODE:
                // RESULT_CANCELED is the result when InstructionScreen finishes without setting
                // one, such as on back.
                if (resultCode == RESULT_CANCELED) {
                    InterstitialAdBuilder.getInstance(this).showAd();
                }
        }
    }


    //INTERCEPTING BACK PRESSED:
    @Override
    public void onBackPressed() {
        Log.d("DNV", "onBackPressed Called");
        // Back never finishes this screen directly; the exit dialog makes that choice.
        showDialog(null);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] decides, which is the read-storage result because it is listed
        // first in the request. An empty array, from an interrupted request, counts as denied.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Controller.getInstance().init(SplashScreen.this, progressDialog, iconsArea);
        } else {
            progressDialog.dismiss();
        }
    }

    public boolean isStoragePermissionGranted() {
        // From API 23 both runtime permissions must be held. Otherwise they are requested and
        // false is returned, so the caller waits for the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void showDialog(View view) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog);

        // collapse the icon area when exit icons are disabled
        // also collapse it while no promotion has been downloaded
        CrossplatformAdsDataObject dataObject = Controller.getInstance().getDataObject();
        // A null data object means no promotion data has arrived yet. The pixel heights are
        // written into the existing LayoutParams before dialog.show(), so the first layout uses
        // them: 300 px for the container and 0 for the icon area.
        if (dataObject == null || !dataObject.ismExitIconsOn()) {
            LinearLayout container = dialog.findViewById(R.id.custom_dialog_container);
            RelativeLayout iconArea = dialog.findViewById(R.id.dialog_icon_area);
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            LinearLayout.LayoutParams iconAreaParams = (LinearLayout.LayoutParams) iconArea.getLayoutParams();

            containerParams.height = 300;
            iconAreaParams.height = 0;
        }
        dialog.setTitle("You are leaving awesome app");

        Button dialogButtonNo = dialog.findViewById(R.id.no);
        Button dialogButtonYes = dialog.findViewById(R.id.yes);

        // Icons are requested for the icon area even when it was collapsed above.
        Controller.getInstance().requestIconsForDialog(dialog.findViewById(R.id.dialog_icon_area));
        // if button is clicked, close the custom dialog
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity; the interstitial singleton is then destroyed.
                finishAffinity();
                InterstitialAdBuilder.destroyInstance();
            }
        });
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial and banner resources before the activity itself is torn down.
        InterstitialAdBuilder.getInstance(this).destroy();
        bannerAdBuilder.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DNV","Resumed splash");
        // Paired with deactivateApp in onPause, so app events see each foreground period.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
}
