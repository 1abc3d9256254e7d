/* Stand-in for the Unity engine's activity, which MainActivity extends; the engine is not rebuilt. */
package com.unity3d.player;

import android.app.Activity;
import android.view.KeyEvent;

public class UnityPlayerActivity extends Activity {

    /** The engine takes the key events, so Back alone does not finish the game. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
