// Stand-in for Unity's player, which is not served here: it only holds the activity that Unity
// runs in, which the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
