/*
 * Checks that each Level button opens SinglePlayer with its level number as the "level" extra and
 * with the slide-in animation, and that the game then shows that level's label. It also counts
 * banner requests in the Ads log.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welmeza.tictactoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	@Test
	public void eachButtonOpensSinglePlayerAtItsLevel() {
		Host.setUp();
		ActivityController<Level> controller = Robolectric.buildActivity(Level.class).setup();
		Level level = controller.get();
		int[] buttons = { R.id.btn_easy, R.id.btn_medium, R.id.btn_hard };
		String[] labels = { "Easy", "Medium", "Hard" };
		for (int i = 0; i < 3; i++) {
			level.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(level).getNextStartedActivity();
			assertEquals(SinglePlayer.class.getName(), sent.getComponent().getClassName());
			// The buttons are easy, medium and hard in that order, so button i sends level i + 1.
			assertEquals(i + 1, sent.getIntExtra("level", 0));
			assertEquals(R.anim.center_to_left, shadowOf(level).getPendingTransitionEnterAnimationResourceId());
			SinglePlayer game = Robolectric.buildActivity(SinglePlayer.class, sent).setup().get();
			assertEquals(labels[i], ((TextView) game.findViewById(R.id.gameType)).getText().toString());
		}
		// One banner for Level plus one for each of the three games started.
		assertEquals(1 + 3, Host.adLogs("banner"));
		controller.pause().resume();
		// Pausing and resuming Level asks for one more.
		assertEquals(1 + 3 + 1, Host.adLogs("banner"));
	}
}
