/*
 * Exercises the home screen. It is the launcher activity, shows its four buttons and asks for one
 * banner, and each button either starts the right activity or toggles the stored sound setting.
 * Clicks play through the activity's MediaPlayer, read by reflection, so a test can check whether
 * it is playing right after a tap.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.google.android.gms.ads.AdView;
import com.welmeza.tictactoi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity home;
	private ShadowActivity shadow;

	@Before
	public void start() {
		Host.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadow = shadowOf(home);
	}

	private boolean clickSounds() {
		return ((MediaPlayer) ReflectionHelpers.getField(home, "mPlayer")).isPlaying();
	}

	private void tap(int id) {
		home.findViewById(id).performClick();
	}

	@Test
	public void startShowsHomeAndAsksForBanner() {
		Intent launcher = home.getPackageManager().getLaunchIntentForPackage(home.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		for (int id : new int[] { R.id.imgSingle, R.id.imgTwoplayer, R.id.imgFacebook, R.id.imgsound }) {
			assertTrue(home.findViewById(id).isShown());
		}
		assertTrue(home.findViewById(R.id.adView) instanceof AdView);
		assertEquals(1, Host.adLogs("banner"));
	}

	@Test
	public void onePlayerOpensLevelWithSlideAndClick() {
		tap(R.id.imgSingle);
		assertEquals(Level.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.center_to_left, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.right_to_center, shadow.getPendingTransitionExitAnimationResourceId());
		assertTrue(clickSounds());
	}

	@Test
	public void twoPlayersOpensTwoPlayer() {
		tap(R.id.imgTwoplayer);
		assertEquals(TwoPlayer.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void soundToggleStoresSettingAndMutesClicks() {
		SharedPreferences prefs = home.getSharedPreferences("mypref", 0);
		tap(R.id.imgsound);
		// The setting is 1 while muted and 0 with sound on, and the icon shows cancel while muted.
		assertEquals(1, prefs.getInt("sound", 0));
		assertEquals(R.drawable.cancel, Host.image(home, R.id.imgsound));
		// 200 ms outlasts the 100 ms each sound is given, so the toggle's own click has ended
		// before the check.
		Host.frames(home, 200);
		assertFalse(clickSounds());
		tap(R.id.imgSingle);
		// Muted, so this tap plays nothing.
		assertFalse(clickSounds());

		tap(R.id.imgsound);
		assertEquals(0, prefs.getInt("sound", 0));
		assertEquals(R.drawable.sound, Host.image(home, R.id.imgsound));
		tap(R.id.imgFacebook);
		// Unmuted again, so the share button's click plays.
		assertTrue(clickSounds());
	}

	@Test
	public void shareSendsStoreLinkAsText() {
		tap(R.id.imgFacebook);
		Intent sent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The store page of the app is sent as plain text for any app that takes ACTION_SEND.
		assertEquals("text/plain", sent.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.welmeza.tictactoi",
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
