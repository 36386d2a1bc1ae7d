/*
 * Home screen that sends one player to the difficulty screen (Level) and two players straight to
 * TwoPlayer, toggles a persisted sound setting, and shares a fixed text link. A single click
 * MediaPlayer, created in onCreate and released in onDestroy, is played by each button only while
 * the "sound" preference is 0. That key lives in the private "mypref" file that Level also reads,
 * so the toggle here governs clicks on both screens.
 */
package com.example.tictactoi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.welmeza.tictactoi.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

	private ImageView btnOnePlayer, btnTwoPlayer, imgFacebook, imgSound;
	private MediaPlayer mPlayer = null;
	private ImageView btnSetting;
	private AdView adView;
	/**
	 * Only a scratch copy; each toggle tap reloads it from preferences before deciding.
	 */
	private int sound_flag = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor edt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because the title bar cannot be removed after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		sp = getSharedPreferences("mypref", MODE_PRIVATE);

		mPlayer = MediaPlayer.create(MainActivity.this, R.raw.button_click);
		mPlayer.setVolume(100, 100);
		btnOnePlayer = findViewById(R.id.imgSingle);
		btnTwoPlayer = findViewById(R.id.imgTwoplayer);
		imgFacebook = findViewById(R.id.imgFacebook);
		imgSound = findViewById(R.id.imgsound);
		adView = findViewById(R.id.adView);
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"5554").build();
		adView.loadAd(adRequest);
		btnOnePlayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getInt("sound", 0) == 0) {
					mPlayer.start();
				}
				// No extra is passed: difficulty is chosen on Level, which then starts
				// SinglePlayer.
				Intent it = new Intent(MainActivity.this, Level.class);
				startActivity(it);
				overridePendingTransition(R.anim.center_to_left,
						R.anim.right_to_center);
			}
		});
		btnTwoPlayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getInt("sound", 0) == 0) {
					mPlayer.start();
				}
				Intent it = new Intent(MainActivity.this, TwoPlayer.class);
				startActivity(it);
				overridePendingTransition(R.anim.center_to_left,
						R.anim.right_to_center);
			}
		});
		imgSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggle the stored sound setting and its icon
				sound_flag = sp.getInt("sound", 0);
				edt = sp.edit();
				if (sound_flag == 0) {

					// Played before muting, so turning sound off gives one last click while
					// turning it on is silent.
					mPlayer.start();
					imgSound.setImageResource(R.drawable.cancel);
					edt.putInt("sound", 1);
					// commit writes synchronously, so any later click reads the new value.
					edt.commit();
				} else {
					imgSound.setImageResource(R.drawable.sound);
					edt.putInt("sound", 0);
					edt.commit();
				}
			}
		});
		imgFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sp.getInt("sound", 0) == 0) {
					mPlayer.start();
				}
				shareIntent();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	/**
	 * An implicit plain-text ACTION_SEND, letting the system offer whichever apps accept shared
	 * text.
	 */
	private void shareIntent() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id=com.welmeza.tictactoi");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}
}
