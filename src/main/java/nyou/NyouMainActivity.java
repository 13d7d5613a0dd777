/*
 * Unity player activity that forwards its lifecycle to NyouApi, whose create hook also stores this
 * activity and starts SDK init. It lets the game library handle key presses before Unity sees
 * them.
 */
package nyou;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

import gamelib.GameApi;

public class NyouMainActivity extends UnityPlayerActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NyouApi.onActivityCreate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the library returns true, the key never reaches the Unity player.
        if (GameApi.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
        NyouApi.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        NyouApi.onPause(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        NyouApi.onDestroy(this);
    }


}
