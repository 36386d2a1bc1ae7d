/*
 * Runs a one-player tic-tac-toe game on a grid of nine image cells against the computer, at a
 * level read from the launching intent. A tap marks the player's cell and starts a 500 ms pop-in
 * animation. When that animation ends, the move is recorded and checked for a win, and the
 * computer answers unless the game is over. The computer's move runs through a chain of
 * strategies: take the centre or a corner, complete its own line, block the player's line, then
 * pick a random free cell. The board state, move counter, win flag and a turn lock are shared
 * fields that the click, animation and strategy code read and write. A result shows a floating
 * "+1" label, loads an interstitial ad and then opens a dialog that either resets the board
 * through init or closes the activity.
 */
package com.example.tictactoi;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmeza.tictactoi.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SinglePlayer extends Activity implements OnClickListener {

	/**
	 * Cells in reading order: btnN shows cell N, which is index N-1 in filled_position and the
	 * string "N" in the move lists.
	 */
	private ImageView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
	private Button newgame;
	private RelativeLayout relative;
	/**
	 * Index 0–8 of the cell the player last tapped; it is -1 before a tap is matched.
	 */
	private int flag = -1;
	private TextView playerScore, txtDraw, txtLoss, playerName, computerScore,
			drawScore, gameType;
	/**
	 * The eight winning lines (three rows, three columns, two diagonals), using the same 1-based
	 * strings that nineBynine and computer store.
	 */
	private String[][] posibleOfWin = { { "1", "2", "3" }, { "4", "5", "6" },
			{ "7", "8", "9" }, { "1", "4", "7" }, { "2", "5", "8" },
			{ "3", "6", "9" }, { "1", "5", "9" }, { "3", "5", "7" } };
	/**
	 * nineBynine holds the player's cells and computer holds the computer's, each as "1".."9";
	 * init replaces both with empty lists for every new round.
	 */
	private ArrayList<String> nineBynine, computer;
	private String userName = "";
	/**
	 * winStatus is 0 while the game runs and 1 once any line is complete, which blocks further
	 * taps; counter counts the moves made by both sides in this round.
	 */
	private int winStatus = 0, counter;
	/**
	 * The scores are never touched by init, so they add up across replays for as long as the
	 * activity lives.
	 */
	private int player_win_counter = 0, computer_win_counter = 0,
			draw_counter = 0;
	/**
	 * Turn lock: 1 from a player's tap until the computer's mark finishes animating, and taps are
	 * ignored while it is set.
	 */
	private int computerTurn = 0;
	private MediaPlayer mPlayer = null;
	/**
	 * 0 marks a free cell and 1 a taken one, for both sides.
	 */
	private int filled_position[];
	private SharedPreferences sp;
	private Typeface tf;
	private int game_type;
	private int counterads = 0;

	/** The view to show the ad. */
	AdView adView;
	private InterstitialAd interstitial;

	/* Your ad unit id. Replace with your actual ad unit id. */
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/** An AdRequest object to request a new ad. */
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_player);
		sp = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		// The launching intent must carry extras. If the "level" key is missing, getInt returns 0,
		// which selects the random-move level and leaves the level label empty.
		game_type = getIntent().getExtras().getInt("level");

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AD_UNIT_ID);

		adView = findViewById(R.id.adView);

		adRequest = new AdRequest.Builder().addTestDevice("5554").build();
		adView.loadAd(adRequest);
		init();

		if (game_type == 1) {
			gameType.setText("Easy");
		} else if (game_type == 2) {
			gameType.setText("Medium");
		} else if (game_type == 3) {
			gameType.setText("Hard");
		}
	}

	/**
	 * Used on first launch and again by the dialog's replay button: it clears the board images and
	 * lists, re-registers the cell listeners and resets counter, winStatus and the turn lock, but
	 * keeps the scores.
	 */
	private void init() {
		nineBynine = new ArrayList<String>();
		computer = new ArrayList<String>();
		filled_position = new int[9];
		for (int i = 0; i < 9; i++) {
			filled_position[i] = 0;
		}

		getDisplaySize();
		relative = findViewById(R.id.relative);

		btn1 = findViewById(R.id.img1);
		btn2 = findViewById(R.id.img2);
		btn3 = findViewById(R.id.img3);
		btn4 = findViewById(R.id.img4);
		btn5 = findViewById(R.id.img5);
		btn6 = findViewById(R.id.img6);
		btn7 = findViewById(R.id.img7);
		btn8 = findViewById(R.id.img8);
		btn9 = findViewById(R.id.img9);

		btn1.setImageBitmap(null);
		btn2.setImageBitmap(null);
		btn3.setImageBitmap(null);
		btn4.setImageBitmap(null);
		btn5.setImageBitmap(null);
		btn6.setImageBitmap(null);
		btn7.setImageBitmap(null);
		btn8.setImageBitmap(null);
		btn9.setImageBitmap(null);

		btn1.setBackgroundColor(Color.TRANSPARENT);
		btn2.setBackgroundColor(Color.TRANSPARENT);
		btn3.setBackgroundColor(Color.TRANSPARENT);
		btn4.setBackgroundColor(Color.TRANSPARENT);
		btn5.setBackgroundColor(Color.TRANSPARENT);
		btn6.setBackgroundColor(Color.TRANSPARENT);
		btn7.setBackgroundColor(Color.TRANSPARENT);
		btn8.setBackgroundColor(Color.TRANSPARENT);
		btn9.setBackgroundColor(Color.TRANSPARENT);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);

		tf = Typeface.createFromAsset(getAssets(), "myfont.ttf");

		playerScore = findViewById(R.id.textView2);

		playerName = findViewById(R.id.playername);
		gameType = findViewById(R.id.gameType);

		computerScore = findViewById(R.id.txtLossScore);

		drawScore = findViewById(R.id.txtDrawScore);

		txtDraw = findViewById(R.id.txtDraw);
		txtLoss = findViewById(R.id.txtLoss);

		playerScore.setTypeface(tf);

		playerName.setTypeface(tf);
		computerScore.setTypeface(tf);

		drawScore.setTypeface(tf);
		txtDraw.setTypeface(tf);
		txtLoss.setTypeface(tf);
		gameType.setTypeface(tf);

		computerTurn = 0;
		counter = 0;

		winStatus = 0;
	}

	/**
	 * Sound is on when the "sound" preference is 0, which includes the case where it was never
	 * stored. Only one player is kept, so each tap releases the previous sound before making a new
	 * one.
	 */
	private void playMusic() {
		if (sp.getInt("sound", 0) == 0) {
			// Release the last tap's player before making the next one.
			if (mPlayer != null)
				mPlayer.release();
			mPlayer = MediaPlayer.create(this, R.raw.two_tone_nav);
			mPlayer.setVolume(100, 100);
			mPlayer.start();
		}
	}

	/**
	 * Handles every cell tap. It takes the turn lock and finds the cell index from the view id.
	 * Only a free cell is marked and animated; the move is committed when the animation ends.
	 */
	@Override
	public void onClick(View v) {
		if (computerTurn == 0 && winStatus == 0) {
			flag = -1;
			computerTurn = 1;
			playMusic();
			if (v.getId() == R.id.img1) {
				flag = 0;
				if (filled_position[flag] == 0)
					btn1.setImageResource(R.drawable.round_green);

				btn1.setClickable(false);
			} else if (v.getId() == R.id.img2) {
				flag = 1;
				if (filled_position[flag] == 0)
					btn2.setImageResource(R.drawable.round_green);

				btn2.setClickable(false);
			} else if (v.getId() == R.id.img3) {
				flag = 2;
				if (filled_position[flag] == 0)
					btn3.setImageResource(R.drawable.round_green);

				btn3.setClickable(false);
			} else if (v.getId() == R.id.img4) {
				flag = 3;
				if (filled_position[flag] == 0)
					btn4.setImageResource(R.drawable.round_green);

				btn4.setClickable(false);
			} else if (v.getId() == R.id.img5) {
				flag = 4;
				if (filled_position[flag] == 0)
					btn5.setImageResource(R.drawable.round_green);

				btn5.setClickable(false);
			} else if (v.getId() == R.id.img6) {
				flag = 5;
				if (filled_position[flag] == 0)
					btn6.setImageResource(R.drawable.round_green);

				btn6.setClickable(false);
			} else if (v.getId() == R.id.img7) {
				flag = 6;
				if (filled_position[flag] == 0)
					btn7.setImageResource(R.drawable.round_green);

				btn7.setClickable(false);
			} else if (v.getId() == R.id.img8) {
				flag = 7;
				if (filled_position[flag] == 0)
					btn8.setImageResource(R.drawable.round_green);

				btn8.setClickable(false);
			} else if (v.getId() == R.id.img9) {
				flag = 8;
				if (filled_position[flag] == 0)
					btn9.setImageResource(R.drawable.round_green);

				btn9.setClickable(false);
			}
			// A tap on a taken cell skips the animation and goes to the else branch, which
			// releases the lock so the player can choose again.
			if (filled_position[flag] == 0) {
				ObjectAnimator scaleDownX1 = ObjectAnimator.ofFloat(v,
						"scaleX", 0f);
				ObjectAnimator scaleDownY1 = ObjectAnimator
						.ofFloat(v, "scaleY", 0f);

				AnimatorSet scaleDown1 = new AnimatorSet();
				scaleDown1.play(scaleDownX1).with(scaleDownY1);

				// Zero duration snaps the cell to scale 0 at once, so the next animator grows it
				// from nothing to full size.
				scaleDown1.setDuration(0);
				scaleDown1.start();

				ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v,
						"scaleX", 1f);
				ObjectAnimator scaleDownY = ObjectAnimator
						.ofFloat(v, "scaleY", 1f);

				AnimatorSet scaleDown = new AnimatorSet();
				scaleDown.play(scaleDownX).with(scaleDownY);

				scaleDown.setDuration(500);
				scaleDown.start();

				scaleDown.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// The listener reads the field flag when it runs, 500 ms after the tap;
						// this holds because the computerTurn lock blocks every other tap until
						// then, and a blocked tap leaves flag alone.
						filled_position[flag] = 1;
						// Each player move adds 1 to counter and each computer move adds 1 more,
						// so a player move that lands on counter 9 has filled the board.
						counter++;
						nineBynine.add("" + (flag + 1));
						checkForWin(1);

						// The computer moves only if cells remain and the player has not just won.
						// Its counter++ comes after computerTurn(), so the strategies see counter
						// as the number of moves made before theirs.
						if (counter < 9 && winStatus == 0) {
							computerTurn();
							counter++;
							checkForWin(0);
						} else if (winStatus == 0) {
							showResult(3);
							draw_counter++;
							drawScore.setText("" + draw_counter);
						}

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});

			} else {
				// The tapped cell was already taken, so the player's turn continues.
				computerTurn = 0;
			}
		}
	}

	/**
	 * Pops the computer's mark in over 500 ms. Only when it ends is the turn lock released, so the
	 * player cannot tap until the computer's mark has finished appearing.
	 */
	private void animationOnBoard(View v) {
		ObjectAnimator scaleDownX1 = ObjectAnimator.ofFloat(v, "scaleX", 0f);
		ObjectAnimator scaleDownY1 = ObjectAnimator.ofFloat(v, "scaleY", 0f);

		AnimatorSet scaleDown1 = new AnimatorSet();
		scaleDown1.play(scaleDownX1).with(scaleDownY1);

		scaleDown1.setDuration(0);
		scaleDown1.start();

		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1f);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownX).with(scaleDownY);

		scaleDown.setDuration(500);
		scaleDown.start();

		scaleDown.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				computerTurn = 0;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * Level 3 is hard, 2 medium, 1 easy and 0 very easy. Exactly one branch runs for each of these
	 * values.
	 */
	private void computerTurn() {
		if (game_type == 3) {
			levelHard();
		}
		if (game_type == 2) {
			levelMedium();
		}
		if (game_type == 1) {
			levelEasy();
		} else if (game_type == 0) {
			levelVeryEasy();
		}
	}

	/**
	 * The computer takes the centre whenever it is free. If the player opened on the centre
	 * (counter 1), it takes a random corner. Any other case falls through to the medium strategy.
	 */
	private void levelHard() {
		if (filled_position[4] == 0) {
			fillAndSetPosition(4);
		} else if (counter == 1) {
			// Center is taken: answer with a random corner
			int pos;
			do {
				pos = getRandomInteger(9, 0);
			} while (pos != 0 && pos != 2 && pos != 6 && pos != 8);
			fillAndSetPosition(pos);
		} else {
			levelMedium();
		}
	}

	/**
	 * Looks for a line where the computer already holds two cells and takes the third if the
	 * player does not hold it, which wins the game. If no line qualifies, it falls back to
	 * blocking.
	 */
	private void levelMedium() {
		int pos = 0;
		boolean comp_flag = false;
		for (int i = 0; i <= 7; i++) {
			int count = 0;
			for (int j = 0; j < 3; j++) {
				if (computer.contains(posibleOfWin[i][j])) {
					count++;
				} else {
					// pos ends as the last cell in the line that the computer lacks. With count 2
					// there is exactly one such cell; for example, computer {"1","2"} on line
					// {1,2,3} gives pos 2, which is cell "3".
					pos = Integer.parseInt(posibleOfWin[i][j]) - 1;
				}
			}
			if (count == 2) {
				if (!nineBynine.contains("" + (pos + 1))) {
					fillAndSetPosition(pos);
					comp_flag = true;
					break;
				}
			}
		}
		if (comp_flag == false) {
			levelEasy();
		}

	}

	/**
	 * Mirrors levelMedium with the two lists swapped: if the player holds two cells of a line and
	 * the computer lacks the third, the computer takes it to block. If no line qualifies, it picks
	 * a random cell.
	 */
	private void levelEasy() {

		int pos = 0;
		boolean comp_flag = false;
		for (int i = 0; i <= 7; i++) {
			int count = 0;
			for (int j = 0; j < 3; j++) {
				if (nineBynine.contains(posibleOfWin[i][j])) {
					count++;
				} else {
					pos = Integer.parseInt(posibleOfWin[i][j]) - 1;
				}
			}
			if (count == 2) {
				if (!computer.contains("" + (pos + 1))) {
					fillAndSetPosition(pos);
					comp_flag = true;
					break;
				}
			}
		}
		if (comp_flag == false) {
			levelVeryEasy();
		}

	}

	/**
	 * Tries random indices until one is free. It is only reached while counter is below 9, so a
	 * free cell exists.
	 */
	private void levelVeryEasy() {

		while (true) {
			int random = getRandomInteger(9, 0);
			if (filled_position[random] == 0) {
				// On hard, an edge cell (index 1, 3, 5 or 7) is always accepted. A corner or the
				// centre is accepted only after more than three moves; at three moves or fewer, an
				// edge is still free.
				if (game_type == 3) {
					if (random == 1 || random == 3 || random == 5 || random == 7) {
						fillAndSetPosition(random);
						break;
					} else if (counter > 3) {
						fillAndSetPosition(random);
						break;
					}
				} else {
					fillAndSetPosition(random);
					break;
				}

			}
		}
	}

	/**
	 * Returns a value from minimum up to maximum - 1, because Math.random() is below 1; for
	 * example, (9, 0) gives 0..8.
	 */
	public static int getRandomInteger(int maximum, int minimum) {
		return ((int) (Math.random() * (maximum - minimum))) + minimum;
	}

	/**
	 * Records a computer move at index random (0–8): it marks the cell taken, draws the cross,
	 * pops it in and stores "random+1" in the computer list.
	 */
	private void fillAndSetPosition(int random) {
		filled_position[random] = 1;
		if (random == 0) {
			btn1.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn1);
		}
		if (random == 1) {
			btn2.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn2);
		}
		if (random == 2) {
			btn3.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn3);
		}
		if (random == 3) {
			btn4.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn4);
		}
		if (random == 4) {
			btn5.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn5);
		}
		if (random == 5) {
			btn6.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn6);
		}
		if (random == 6) {
			btn7.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn7);
		}
		if (random == 7) {
			btn8.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn8);
		}
		if (random == 8) {
			btn9.setImageResource(R.drawable.cross_green);
			animationOnBoard(btn9);
		}
		computer.add("" + (random + 1));

	}

	/**
	 * flagForWin 1 checks the player's cells and 0 the computer's. Each line is scanned cell by
	 * cell, and the inner loop breaks at the first missing cell, so count reaches 3 only for a
	 * complete line. That line's three cells are then animated with k = 0, 1, 2.
	 */
	private void checkForWin(int flagForWin) {
		// Stops at the first whole line, so a move that completes two lines scores once.
		for (int i = 0; i <= 7 && winStatus == 0; i++) {
			int count = 0;
			for (int j = 0; j < 3; j++) {
				boolean condition = false;
				if (flagForWin == 1) {
					condition = (nineBynine.contains(posibleOfWin[i][j]));
				} else {
					condition = (computer.contains(posibleOfWin[i][j]));
				}

				if (condition) {
					count++;
					if (count == 3) {
						winStatus = 1;
						for (int k = 0; k < 3; k++) {
							if (posibleOfWin[i][k].equals("1")) {
								animationWin(btn1, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("2")) {
								animationWin(btn2, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("3")) {
								animationWin(btn3, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("4")) {
								animationWin(btn4, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("5")) {
								animationWin(btn5, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("6")) {
								animationWin(btn6, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("7")) {
								animationWin(btn7, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("8")) {
								animationWin(btn8, flagForWin, k);
							} else if (posibleOfWin[i][k].equals("9")) {
								animationWin(btn9, flagForWin, k);
							}
						}
					}
				} else {
					break;
				}
			}
		}
	}

	private void alertDialog1(String status) {
	}

	/**
	 * Flips a winning cell about its horizontal axis over 1500 ms. Each of the three cells in the
	 * line runs this, but only the call with k == 2 settles the score, so a win counts once.
	 */
	private void animationWin(ImageView v, int flagForWin, final int k) {

		ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(v,
				"rotationX", 0, 180);

		imageViewObjectAnimator.setDuration(1500);
		imageViewObjectAnimator.start();

		imageViewObjectAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Only the last cell of the winning line updates the score
				if (k == 2) {
					if (flagForWin == 1) {
						player_win_counter++;
						showResult(1);
						playerScore.setText("" + player_win_counter);

					} else {
						showResult(2);

						computer_win_counter++;
						computerScore.setText("" + computer_win_counter);

					}

					// Sets counter beyond the nine-move range after a win; init sets it back to 0
					// for the next round.
					counter = 10;
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		// Swaps the cell image to a star after 750 ms, half of the 1500 ms flip. The default ease
		// is symmetric, so the cell is at 90 degrees then and seen edge-on.
		CountDownTimer countDownTimer = new CountDownTimer(750, 750) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				v.setImageResource(R.drawable.star);
			}
		};
		countDownTimer.start();

	}

	private int screenX;
	private int screenY;

	/**
	 * Stores the display size in pixels; showResult uses it to place the "+1" label.
	 */
	@SuppressLint("NewApi")
	private void getDisplaySize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenX = display.getWidth();
		screenY = display.getHeight();
	}

	/**
	 * outcome 1 is a player win, 2 a computer win and any other value a draw. The label starts at
	 * the screen centre and, over 1500 ms, moves toward the matching score area, spinning for a
	 * win but not for a draw. When it finishes, it is removed and the dialog opens.
	 */
	private void showResult(int outcome) {
		loadInterstitial();

		final TextView txtAnimation = new TextView(this);
		txtAnimation.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		txtAnimation.setX(screenX / 2);
		txtAnimation.setY(screenY / 2);
		txtAnimation.setText("+1");
		txtAnimation.setTextColor(Color.BLACK);
		txtAnimation.setTypeface(tf);
		txtAnimation.setTextSize(30);
		relative.addView(txtAnimation);

		ObjectAnimator moveX;
		ObjectAnimator rotate;
		// The X targets are translation values. For a screen 1080 px wide, a computer win moves to
		// 965 and a draw to 502 (1080 / 2 - 38).
		if (outcome == 1) {
			moveX = ObjectAnimator.ofFloat(txtAnimation, "translationX",
					60f);
			rotate = ObjectAnimator.ofFloat(txtAnimation, "rotation", 0, 360);
		} else if (outcome == 2) {
			moveX = ObjectAnimator.ofFloat(txtAnimation, "translationX",
					screenX - 115);
			rotate = ObjectAnimator.ofFloat(txtAnimation, "rotation", 0, 360);
		} else {
			moveX = ObjectAnimator.ofFloat(txtAnimation, "translationX",
					screenX / 2 - 38);
			rotate = ObjectAnimator.ofFloat(txtAnimation, "rotation", 0, 0);
		}
		// The Y target is derived from the screen width, not the height: 1080 / 16 gives 67.5.
		ObjectAnimator moveY = ObjectAnimator.ofFloat(txtAnimation,
				"translationY", screenX / 16);

		AnimatorSet animSet = new AnimatorSet();

		animSet.playTogether(moveX, moveY, rotate);

		animSet.setDuration(1500);
		animSet.start();

		animSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				relative.removeView(txtAnimation);

				if (outcome == 1) {
					alertDialog("You Win");
				} else if (outcome == 2) {
					alertDialog("Computer Win");
				} else {
					alertDialog("Game Draw");
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * The dialog cannot be dismissed by the back button or an outside tap, so the player must
	 * choose replay or exit.
	 */
	private void alertDialog(String text) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.win_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setCancelable(false);
		Button yesBtn = dialog.findViewById(R.id.yesBtn);
		Button noBtn = dialog.findViewById(R.id.noBtn);
		TextView txt = dialog.findViewById(R.id.message);
		txt.setText(text + "\nAre you want Play again??");
		txt.setTypeface(tf);
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// init restores the board and unlocks taps before the dialog closes.
				init();

				dialog.dismiss();
			}
		});
		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Requests a new interstitial with the shared request at each result and shows it as soon as
	 * the ad listener reports that it loaded.
	 */
	private void loadInterstitial() {

		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
