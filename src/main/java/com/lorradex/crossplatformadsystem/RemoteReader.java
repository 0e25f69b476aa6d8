/*
 * Downloads a remote text file or image on a background thread, saves it in the app's private
 * files directory, and reports back to a CrossPlatformADProcessor. doInBackground takes four
 * strings: remote URL, local file name, type, and image slot. An image is decoded, passed to the
 * matching Controller setter and saved as PNG, while a text file is copied byte for byte. The
 * result is joined into one delimited string, which onPostExecute splits on the UI thread to pick
 * the processor callback, so setmProcessor must be called before the task finishes.
 */
package com.lorradex.crossplatformadsystem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes String parameters, reports no progress, and yields one String result.
 */
public class RemoteReader extends AsyncTask<String, Void, String> {

    private final String TAG = "RemoteReader";
    private Context mContext;
    /**
     * onPostExecute dereferences this, so it must be set via setmProcessor beforehand.
     */
    private CrossPlatformADProcessor mProcessor;

    public RemoteReader(Context context) {
        this.mContext = context;
    }

    public void setmProcessor(CrossPlatformADProcessor mProcessor) {
        this.mProcessor = mProcessor;
    }

    /**
     * Returns the local path even when the download fails, because exceptions are printed and
     * swallowed, so callers cannot tell success from failure by the return value.
     */
    public String downloadRemoteFile(String remotePath, String localFileName) {
        String localPath = mContext.getFilesDir().getPath() + File.separator + localFileName;

        try {
            URL website = new URL(remotePath);
            try (ReadableByteChannel rbc = Channels.newChannel(website.openStream());
                 FileOutputStream fos = new FileOutputStream(localPath)) {
                // Copies at most 20,000,000 bytes from position 0, so bytes past that limit are
                // not written.
                fos.getChannel().transferFrom(rbc, 0, 20000000L);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return localPath;

    }

    /**
     * Each line is logged as it is read; on any error the lines gathered so far are returned,
     * possibly none.
     */
    public List<String> localFileReader(String localFilepath) {
        BufferedReader br = null;
        List<String> lines = new ArrayList<>();
        String line = "";
        try {
            br = new BufferedReader(new FileReader(localFilepath));
            while ((line = br.readLine()) != null) {
                lines.add(line);
                Log.i(TAG, line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Callers must pass these four strings in this order; fewer than four throws here, before
        // any try block.
        String remotePath = strings[0];
        String localFilePath = mContext.getFilesDir() + "/" + strings[1];
        String type = strings[2];
        String imageType = strings[3];

        try {
            // Any type other than "textfile" takes the image path.
            if (type.equals("textfile")) {
                Log.i(TAG, "Attempting to download " + remotePath);
                downloadRemoteFile(remotePath, strings[1]);
            } else {
                try {
                    URL url = new URL(remotePath);
                    InputStream in = url.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // An imageType outside these four names skips the Controller but still saves
                    // the file below.
                    if (imageType.equals("splash")) {
                        Controller.getInstance().setSplash(bitmap);
                    } else if (imageType.equals("icon1")) {
                        Controller.getInstance().setIcon1(bitmap);
                    } else if (imageType.equals("icon2")) {
                        Controller.getInstance().setIcon2(bitmap);
                    } else if (imageType.equals("icon3")) {
                        Controller.getInstance().setIcon3(bitmap);
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(localFilePath);
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            if (type.equals("image")) {
                String picPath = "";
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(picPath, bmOptions);

                if (imageType.equals("splash")) {
                    Controller.getInstance().setSplash(bitmap);
                } else if (imageType.equals("icon1")) {
                    Controller.getInstance().setIcon1(bitmap);
                } else if (imageType.equals("icon2")) {
                    Controller.getInstance().setIcon2(bitmap);
                } else if (imageType.equals("icon3")) {
                    Controller.getInstance().setIcon3(bitmap);
                }
            }
            e.printStackTrace();
        }

        // Joins the three values with the delimiter, for example localFilePath + "!@@##@@!" +
        // "image" + "!@@##@@!" + "icon1", which onPostExecute splits back into three parts.
        return localFilePath + "!@@##@@!" + type + "!@@##@@!" + imageType;
    }

    @Override
    protected void onPostExecute(String filepath) {
        super.onPostExecute(filepath);
        Log.i(TAG, "Done Downloading:" + filepath);

        // Index 0 is the local path, index 1 the type and index 2 the image slot.
        String[] filepaths = filepath.split("!@@##@@!");

        if (filepaths[1].equals("textfile")) {
            mProcessor.onTextFileDownloadFinished(filepaths[0]);
        } else {
            // Every non-"textfile" type reaches this callback, with the path and the slot name.
            mProcessor.onImageFilesDownloadFinished(filepaths[0], filepaths[2]);
        }
    }
}
