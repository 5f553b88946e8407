package jp.tormevo.BalanceG;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player as the activity's content. A plain Activity: the engine's native
 * library, which a NativeActivity would load, is not part of this project.
 */
public class UnityPlayerNativeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the window content, so the player is the content view's only child.
		setContentView(new UnityPlayer(this));
	}
}
