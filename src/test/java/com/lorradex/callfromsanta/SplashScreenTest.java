/*
 * Robolectric tests for the splash screen and its cross-platform promotion library. promotion.txt
 * and its images are served by a local HTTP server that the JVM reaches through its proxy
 * settings, and the screen downloads them once storage permissions are granted. The tests check
 * the downloaded icons, the splash interstitial activity, the exit dialog shown on back, how
 * promotion.txt lines are parsed, an unreachable server and a direct file download. Loading ends
 * asynchronously, so each launch waits for the progress dialog to close before asserting.
 */
package com.lorradex.callfromsanta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorradex.callfromsanta.ads.InterstitialAdBuilder;
import com.lorradex.crossplatformadsystem.Controller;
import com.lorradex.crossplatformadsystem.CrossplatformAdsDataObject;
import com.lorradex.crossplatformadsystem.GeneralVariables;
import com.lorradex.crossplatformadsystem.RemoteReader;
import com.lorradex.crossplatformadsystem.SplashAdActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import adsserver.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Lines two and three of promotion.txt: three package names, then four image names, all split
     * by hyphens. The image order is interstitial, one, two, three, so icon two is promo_two and
     * app three is elfworkshop.
     */
    static final String APPS = "com.example.snowfight-com.example.reindeerrace-com.example.elfworkshop\n"
            + "promo_inter-promo_one-promo_two-promo_three\n";
    /**
     * The settings line comes first: each flag is a name, an underscore and true or false, joined
     * by hyphens.
     */
    static final String ALL_ON = "splashinterstitial_true-splashicons_true-exiticons_true\n" + APPS;
    private HttpServer server;

    @Before
    public void setUp() {
        // Clears the interstitial singleton so each test's SplashScreen builds it with its own
        // context.
        InterstitialAdBuilder.destroyInstance();
    }

    /**
     * Without this grant the screen only requests the permissions and downloads nothing.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // Tests that never assign server leave it null.
        if (server != null) server.stop(0);
    }

    /** Serves the stand-in's folder, with the given promotion.txt, as the README starts it. */
    static HttpServer serve(String promotion) throws Exception {
        // Every call copies the files into a new temporary folder, so writing promotion.txt there
        // leaves the source folder unchanged.
        File folder = Files.createTempDirectory("ads").toFile();
        for (File file : new File("stubs/adsserver/files").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        Files.write(new File(folder, "promotion.txt").toPath(), promotion.getBytes("UTF-8"));
        // Port 0 lets the system choose a free port, which is read back for the proxy setting.
        HttpServer server = AdsServer.start(folder, 0);
        // Plain HTTP requests from this JVM then go through the local server, which answers by
        // file name alone, whatever host was asked for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 400 rounds of queued main-thread work with a 25 ms sleep between them, about
        // 10 seconds in all, and then fails if the condition still doesn't hold.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private SplashScreen launch(String promotion) throws Exception {
        server = serve(promotion);
        grantStorage();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The progress dialog closing marks the end of the download and of the screen's handling
        // of it.
        waitFor(() -> !splash.progressDialog.isShowing());
        return splash;
    }

    private static Button[] icons(ViewGroup area) {
        // The icon row is the area's first child and holds the three buttons b1 to b3.
        ViewGroup row = (ViewGroup) area.getChildAt(0);
        return new Button[]{row.findViewById(R.id.b1), row.findViewById(R.id.b2), row.findViewById(R.id.b3)};
    }

    @Test
    public void launcherOpensSplashWithBannerAndLoadingDialog() throws Exception {
        server = serve(ALL_ON);
        grantStorage();
        // Only create() runs, so the dialog is checked while loading is still under way.
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        RelativeLayout adArea = splash.findViewById(R.id.splash_screen_ad_area);
        assertEquals("Ad", ((TextView) adArea.getChildAt(0)).getText().toString());
        assertTrue(splash.progressDialog.isShowing());
        assertSame(splash.progressDialog, ShadowDialog.getLatestDialog());
        // Lets the download end here, so that it can't call into a later test.
        waitFor(() -> !splash.progressDialog.isShowing());
    }

    @Test
    public void downloadedIconsAndSplashInterstitialAreShown() throws Exception {
        SplashScreen splash = launch(ALL_ON);
        Button[] icons = icons(splash.findViewById(R.id.splash_screen_icons));
        // The first icon's background must be the very bitmap the Controller holds.
        assertSame(Controller.getInstance().getIcon1(), ((BitmapDrawable) icons[0].getBackground()).getBitmap());
        // The third icon, and the splash image below, must both come back 48 pixels wide.
        assertEquals(48, Controller.getInstance().getIcon3().getWidth());

        // With splashinterstitial on, the screen starts SplashAdActivity, and the test builds that
        // activity from the same intent.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), started.getComponent().getClassName());
        SplashAdActivity ad = Robolectric.buildActivity(SplashAdActivity.class, started).setup().get();
        ImageView image = (ImageView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tappingAnIconOpensItsStorePage() throws Exception {
        SplashScreen splash = launch(ALL_ON);
        // Takes the SplashAdActivity start first, so the next started activity is the store link.
        shadowOf(splash).getNextStartedActivity();
        // The second icon maps to the second package, reindeerrace, in the market URI.
        icons(splash.findViewById(R.id.splash_screen_icons))[1].performClick();
        assertEquals("market://details?id=com.example.reindeerrace",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsExitIconsAndNoClosesTheDialog() throws Exception {
        SplashScreen splash = launch(ALL_ON);
        splash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button[] icons = icons(dialog.findViewById(R.id.dialog_icon_area));
        // The exit dialog holds its own icon row, and its third button must have a bitmap.
        assertNotNull(((BitmapDrawable) icons[2].getBackground()).getBitmap());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // No must close only the dialog and leave the splash running.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backWithExitIconsOffCollapsesTheAreaAndYesFinishes() throws Exception {
        SplashScreen splash = launch("splashinterstitial_false-splashicons_true-exiticons_false\n" + APPS);
        splash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup area = dialog.findViewById(R.id.dialog_icon_area);
        // With exit icons off, the area collapses to zero height and holds a TextView instead of
        // the icon row.
        assertEquals(0, area.getLayoutParams().height);
        assertTrue(area.getChildAt(0) instanceof TextView);
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backBeforeAnyPromotionShowsTheExitDialogWithoutIcons() throws Exception {
        // Clears the Controller's static instance by reflection, so no promotion data is left from
        // an earlier test.
        Field controller = Controller.class.getDeclaredField("mInstance");
        controller.setAccessible(true);
        controller.set(null, null);
        // Storage permissions stay denied, so nothing is downloaded.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup area = dialog.findViewById(R.id.dialog_icon_area);
        // With no data at all, the area collapses and stays empty.
        assertEquals(0, area.getLayoutParams().height);
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void ownPackageBlockOverridesGeneralLinesAndOtherBlocksAreSkipped() throws Exception {
        // General lines come first, then blocks that each open with a package name. The block for
        // com.example.other is skipped, and the block for this app replaces the general values, so
        // splashicons becomes true and exiticons stays false.
        launch("splashinterstitial_false-splashicons_false-exiticons_false\na-b-c\nw-x-y-z\n"
                + "com.example.other\nsplashinterstitial_false-splashicons_false-exiticons_true\nd-e-f\nw-x-y-z\n"
                + "\ncom.lorradex.callfromsanta\nsplashinterstitial_false-splashicons_true-exiticons_false\n" + APPS);
        CrossplatformAdsDataObject data = Controller.getInstance().getDataObject();
        assertTrue(data.ismSplashIconsOn());
        assertFalse(data.ismExitIconsOn());
        assertEquals("com.example.elfworkshop", data.getmReferredApp_three());
        assertEquals("promo_two", data.getmReferredAppIcon_two());
    }

    @Test
    public void linesInTheWrongFormGiveFalseAndEmptyValues() throws Exception {
        // The settings line lacks its third flag, and the package and image lines have too few
        // parts. All three flags must come out false, and the names checked must be empty.
        launch("splashinterstitial_true-splashicons_true\na-b\npromo_inter-promo_one\n");
        CrossplatformAdsDataObject data = Controller.getInstance().getDataObject();
        assertFalse(data.ismSplashInterstitialOn() || data.ismSplashIconsOn() || data.ismExitIconsOn());
        assertEquals("", data.getmReferredApp_one());
        assertEquals("", data.getmReferredAppInterstitialIcon());
    }

    @Test
    public void splashInterstitialAloneClosesTheDialogAndOpensIt() throws Exception {
        SplashScreen splash = launch("splashinterstitial_true-splashicons_false-exiticons_false\n" + APPS);
        // With icons off, the icon area gets no children.
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_screen_icons)).getChildCount());
        assertEquals(SplashAdActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerClosesTheDialogAndAddsNoIcons() throws Exception {
        // The server is started, then stopped, so the proxy settings point at a closed port and
        // requests fail.
        serve(ALL_ON).stop(0);
        grantStorage();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> !splash.progressDialog.isShowing());
        ViewGroup icons = splash.findViewById(R.id.splash_screen_icons);
        // Asking for icons after a failed download must add nothing.
        Controller.getInstance().requestIconsForDialog(icons);
        assertEquals(0, icons.getChildCount());
    }

    @Test
    public void downloadStartsOnceStoragePermissionsAreGranted() throws Exception {
        server = serve(ALL_ON);
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Without granted permissions the screen requests them first, READ_EXTERNAL_STORAGE among
        // them.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Sleeping and then draining the main looper shows that the dialog stays open: nothing
        // loads before the grant.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.progressDialog.isShowing());
        grantStorage();
        // The grant is delivered by hand with request code 1, and that must start the download.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !splash.progressDialog.isShowing());
        // One child: the icon row added once the download ended.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_screen_icons)).getChildCount());
    }

    @Test
    public void downloadRemoteFileStoresItInTheFilesFolder() throws Exception {
        server = serve(ALL_ON);
        // Downloads the served text file directly under the given name. The returned path must lie
        // in the app's files folder, and the content must equal ALL_ON byte for byte.
        String path = new RemoteReader(RuntimeEnvironment.getApplication())
                .downloadRemoteFile(GeneralVariables.getTextFileNameFull(), "copy.txt");
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy.txt").getPath(), path);
        assertEquals(ALL_ON, new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }
}
