/*
 * Lets the player pick a difficulty for a single-player game. Each of the three buttons plays a
 * shared click sound when the "sound" preference reads 0. It then starts SinglePlayer with an
 * integer "level" extra and a slide transition. The click player is created in onCreate and
 * released in onDestroy, and the banner ad is requested again on every resume.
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
import android.widget.Button;

import com.welmeza.tictactoi.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Level extends Activity{
	private Button btnEasy, btnHard, btnMedium;
	private AdView adView;
	private MediaPlayer mPlayer = null;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		// This is the same private "mypref" file that MainActivity writes, so its sound toggle
		// applies here.
		sp = getSharedPreferences("mypref", MODE_PRIVATE);
		
		btnEasy = findViewById(R.id.btn_easy);
		btnMedium = findViewById(R.id.btn_medium);
		btnHard = findViewById(R.id.btn_hard);
		mPlayer = MediaPlayer.create(Level.this, R.raw.button_click);
		mPlayer.setVolume(100, 100);
		btnEasy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing key defaults to 0, so clicks are audible until the user mutes them.
				if(sp.getInt("sound", 0)==0){
					mPlayer.start();
				}
				Intent it = new Intent(Level.this, SinglePlayer.class);
				// Easy sends 1; medium and hard send 2 and 3.
				it.putExtra("level", 1);
				startActivity(it);
				overridePendingTransition(R.anim.center_to_left, R.anim.right_to_center);
			}
		});
		btnMedium.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sp.getInt("sound", 0)==0){
					mPlayer.start();
				}
				Intent it = new Intent(Level.this, SinglePlayer.class);
				it.putExtra("level", 2);
				startActivity(it);
				overridePendingTransition(R.anim.center_to_left, R.anim.right_to_center);
			}
		});
		btnHard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sp.getInt("sound", 0)==0){
					mPlayer.start();
				}
				Intent it = new Intent(Level.this, SinglePlayer.class);
				it.putExtra("level", 3);
				startActivity(it);
				overridePendingTransition(R.anim.center_to_left, R.anim.right_to_center);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen loads a new banner request.
		adView = findViewById(R.id.adView);
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"5554").build();
		adView.loadAd(adRequest);
	}
}
