/*
 * Runs a tic-tac-toe game between two devices over a Bluetooth link: each side taps cells, and the
 * cell numbers 1 to 9 are sent as text through a BluetoothChatService. The activity asks for
 * Bluetooth to be turned on when it is off, builds the board in init() and the service in
 * setupChat(), and connects to a device picked in DeviceListActivity. Moves are applied only in
 * mHandler: the MESSAGE_WRITE case handles this side's sent cell and MESSAGE_READ the peer's. Each
 * case draws the mark, records it in nineBynine and flagOfValue, flips the turn flags, and checks
 * the eight lines for a win or a full-board draw. A result plays an animation and then a
 * play-again dialog, whose "ready" exchange, counted in ready_for_another, restarts both boards
 * together.
 */
package com.example.tictactoi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeza.tictactoi.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Implements OnClickListener so all nine cell views share one onClick.
 */
@SuppressLint("NewApi")
public class TwoPlayer extends Activity implements View.OnClickListener {

	/**
	 * Counts "ready" messages after a finished game. A value of 1 means one side has asked to play
	 * again; 2 means both have, and it drops back to 0. Moves are ignored while it is not 0.
	 */
	private int ready_for_another = 0;
	private ImageView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
	/**
	 * Cell number, "1" to "9", of the last tapped cell; it is sent as the move text.
	 */
	private String value;
	/**
	 * Cell numbers already played this game, as strings in move order. contains() both rejects
	 * repeat moves and feeds the win check, and a size of 9 means the board is full.
	 */
	private ArrayList<String> nineBynine = new ArrayList<String>();
	/**
	 * Indexed by cell number 1 to 9: "0" marks a round and "1" a cross. init() fills every slot
	 * with strings other than "0" and "1", so an unplayed cell never matches a line. Slot 0 has no
	 * cell.
	 */
	private String[] flagOfValue;
	/**
	 * flag picks the mark for the next own move and flag2 the mark for the next peer move. Both
	 * start at 0, and every move by either side toggles both, so they stay equal and the mark
	 * follows the move count: moves 1, 3 and 5 are rounds, 2 and 4 crosses, on both devices.
	 * oneClick_player1 is 1 after an own move until the peer moves, and oneClick_player2 is 1
	 * after a peer move until an own move. Together they keep turns alternating while letting
	 * either side open.
	 */
	private int flag = 0, flag2 = 0, oneClick_player1 = 0, oneClick_player2 = 0;
	/**
	 * The scores carry across games because init() does not reset them. gameOverStatus becomes 1
	 * on a win and makes onClick ignore taps until init() runs again.
	 */
	private int player1_score = 0, player2_score = 0, draw_score = 0,
			gameOverStatus = 0;
	private Typeface tf;
	private TextView player1Score, player2Score, player1Name, player2Name,
			drawScore, txtDraw, turn, player2Turn;
	private RelativeLayout relative;
	/**
	 * The eight winning lines by cell number: three rows, three columns and two diagonals of a
	 * grid numbered 1 to 9 row by row.
	 */
	private String[][] posibleOfWin = { { "1", "2", "3" }, { "4", "5", "6" },
			{ "7", "8", "9" }, { "1", "4", "7" }, { "2", "5", "8" },
			{ "3", "6", "9" }, { "1", "5", "9" }, { "3", "5", "7" } };
	/**
	 * Preferences read by playMusic: a "sound" value of 0, which is also the default when unset,
	 * turns move sounds on.
	 */
	private SharedPreferences sp;
	/**
	 * Sound for the latest move; it is released and replaced on each move, and released in
	 * onDestroy.
	 */
	private MediaPlayer mPlayer = null;

	/**
	 * Display size in pixels from getDisplaySize(), used to place the "+1" score animation.
	 */
	private int screenX;
	private int screenY;

	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editPref;
	private ImageView facebook_share;

	/**
	 * Switches the debug logging in the handler and in onActivityResult.
	 */
	private static final boolean D = true;
	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	/**
	 * Bundle keys under which MESSAGE_DEVICE_NAME and MESSAGE_TOAST carry their text.
	 */
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request codes that let onActivityResult tell the device picker's result from the
	 * enable-Bluetooth prompt's.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	// Layout Views
	private TextView mTitle;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Array adapter for the conversation thread
	private ArrayAdapter<String> mConversationArrayAdapter;
	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	private static final String TAG = "BluetoothChat";

	String userName = "";

	// ad codes
	AdView adView;
	AdRequest adRequest;

	/**
	 * Full-screen ad shown after every second result; see showResult.
	 */
	private InterstitialAd interstitial;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.towplayer);

		sp = getSharedPreferences("mypref", Activity.MODE_PRIVATE);

		sharedPreference = getSharedPreferences("preferenceFile",
				Activity.MODE_PRIVATE);

		editPref = sharedPreference.edit();

		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			// Calling finish() in onCreate takes the activity straight to onDestroy, so onStart,
			// which calls isEnabled() on the adapter, never runs with a null adapter.
			finish();
		} else {
			// start ad work
			adView = findViewById(R.id.adView);
			interstitial = new InterstitialAd(TwoPlayer.this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adRequest = new AdRequest.Builder()
			.addTestDevice("5554")
			.build();

			// Start loading ad in background
			adView.loadAd(adRequest);

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the chat session
		} else {
			// mChatService is non-null after the first setupChat, so returning to the activity
			// does not rebuild the board or the service.
			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mChatService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	/**
	 * Returns the adapter's name, or its hardware address when the name is null; the result labels
	 * the local player.
	 */
	public String getLocalBluetoothName() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		String name = mBluetoothAdapter.getName();
		if (name == null) {
			name = mBluetoothAdapter.getAddress();
		}
		return name;
	}

	/**
	 * Resets a game. It clears both turn flags, the one-move locks, gameOverStatus, the move list
	 * and the mark table, then finds the board and label views again, applies the asset font,
	 * blanks the nine cells and registers this activity as their click listener. The scores and
	 * ready_for_another are left unchanged. It runs once from setupChat, which needs the name
	 * views found here, and again from the play-again button.
	 */
	private void init() {
		pDialog = new ProgressDialog(getApplicationContext());
		// user status
		flag = 0;
		flag2 = 0;
		oneClick_player1 = 0;
		oneClick_player2 = 0;
		gameOverStatus = 0;

		flagOfValue = new String[10];
		nineBynine = new ArrayList<String>();

		// None of these strings is "0" or "1", so the win check treats these cells as unmarked.
		flagOfValue[0] = "9";
		flagOfValue[1] = "2";
		flagOfValue[2] = "3";
		flagOfValue[3] = "4";
		flagOfValue[4] = "5";
		flagOfValue[5] = "6";
		flagOfValue[6] = "7";
		flagOfValue[7] = "8";
		flagOfValue[8] = "11";
		flagOfValue[9] = "12";

		getDisplaySize();

		btn1 = findViewById(R.id.img1);
		btn2 = findViewById(R.id.img2);
		btn3 = findViewById(R.id.img3);
		btn4 = findViewById(R.id.img4);
		btn5 = findViewById(R.id.img5);
		btn6 = findViewById(R.id.img6);
		btn7 = findViewById(R.id.img7);
		btn8 = findViewById(R.id.img8);
		btn9 = findViewById(R.id.img9);

		tf = Typeface.createFromAsset(getAssets(), "myfont.ttf");

		player1Score = findViewById(R.id.textView2);
		player1Name = findViewById(R.id.playername);
		player2Score = findViewById(R.id.textView4);
		player2Name = findViewById(R.id.textView3);
		drawScore = findViewById(R.id.txtDrawScore);
		txtDraw = findViewById(R.id.txtDraw);
		turn = findViewById(R.id.txtTurn);
		player2Turn = findViewById(R.id.txtTurn2);

		player1Name.setTypeface(tf);
		player2Score.setTypeface(tf);
		player1Score.setTypeface(tf);
		player2Name.setTypeface(tf);
		drawScore.setTypeface(tf);
		txtDraw.setTypeface(tf);
		turn.setTypeface(tf);
		player2Turn.setTypeface(tf);

		relative = findViewById(R.id.relative);

		// Clearing the images removes the marks and stars left by the last game.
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
	}

	/**
	 * Plays the move sound for each accepted own move while the "sound" preference is 0.
	 */
	private void playMusic() {
		if (sp.getInt("sound", 0) == 0) {
			// Release the last move's player before making the next one.
			if (mPlayer != null)
				mPlayer.release();
			mPlayer = MediaPlayer.create(this, R.raw.two_tone_nav);
			mPlayer.setVolume(100, 100);
			mPlayer.start();
		}
	}

	/**
	 * Builds the board through init() before anything else, because the name labels set next are
	 * found there. It then creates the service, handing it mHandler for connection events and
	 * moves.
	 */
	private void setupChat() {
		mConversationArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.message);

		init();

		// Show at most the first 6 characters of the local name
		String localName = getLocalBluetoothName();
		// For example, a name of "Kitchen" shows as "Kitche", while a name shorter than 6
		// characters is shown whole.
		player1Name.setText(localName.substring(0, Math.min(6, localName.length())));
		turn.setText(localName.substring(0, Math.min(6, localName.length())));

		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Tears down in this order: the sound, the service, the bond to the last chosen device, and
	 * finally the Bluetooth adapter, which is turned off if it is on. unpairDevice swallows the
	 * exception when no device was ever chosen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null)
			mPlayer.release();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
		unpairDevice(device);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.disable();
		}
	}

	/**
	 * Asks the system to make this device discoverable for 300 seconds unless it is already
	 * connectable and discoverable; it is reached from the menu so the other player can find this
	 * device.
	 */
	private void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);

		}

	}

	/**
	 * The Handler is bound to the thread that builds the activity, the main thread, so it can
	 * update views directly. It receives the service's events: connection state, own moves
	 * (MESSAGE_WRITE), peer moves (MESSAGE_READ), the peer's name and service notices.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D) {
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				}
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					// A new connection clears the message adapter; the game board is not reset
					// here.
					mConversationArrayAdapter.clear();
					break;
				}
				break;
			case MESSAGE_WRITE:

				// msg.obj is taken as the bytes of a message this side sent, so the whole array is
				// decoded.
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				// A sent "ready" is this side's play-again vote. On the first vote (count 1) a
				// wait dialog opens until the peer's vote arrives in MESSAGE_READ. If the peer
				// voted first, the count reaches 2 here and resets to 0 with no dialog, which
				// unlocks moves again.
				if (writeMessage.equals("ready")) {
					ready_for_another++;
					if (ready_for_another == 1) {
						pDialog = new ProgressDialog(TwoPlayer.this);
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setMessage("please wait for other player.....");
						pDialog.setIndeterminate(false);
						pDialog.setCancelable(true);
						pDialog.show();
					}
					if (ready_for_another == 2) {
						ready_for_another = 0;
					}
					break;
				}
				// An own move counts only when no play-again vote is pending, the cell is free and
				// it is this side's turn; otherwise the sent text changes nothing here.
				if (ready_for_another == 0 && !nineBynine.contains(writeMessage)
						&& oneClick_player1 == 0) {
					playMusic();
					// Marks follow the move count through flag: a round, recorded as "0", when
					// flag is 0, otherwise a cross, recorded as "1".
					if (flag == 0) {
						if (writeMessage.equals("1")) {
							btn1.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("2")) {
							btn2.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("3")) {
							btn3.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("4")) {
							btn4.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("5")) {
							btn5.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("6")) {
							btn6.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("7")) {
							btn7.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("8")) {
							btn8.setImageResource(R.drawable.round_green);
						} else if (writeMessage.equals("9")) {
							btn9.setImageResource(R.drawable.round_green);
						}
						flag = 1;
						flagOfValue[Integer.parseInt(writeMessage)] = "0";
					} else {
						if (writeMessage.equals("1")) {
							btn1.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("2")) {
							btn2.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("3")) {
							btn3.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("4")) {
							btn4.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("5")) {
							btn5.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("6")) {
							btn6.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("7")) {
							btn7.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("8")) {
							btn8.setImageResource(R.drawable.cross_green);
						} else if (writeMessage.equals("9")) {
							btn9.setImageResource(R.drawable.cross_green);
						}
						flag = 0;
						flagOfValue[Integer.parseInt(writeMessage)] = "1";
					}

					// flag2 is toggled as well, so the peer's next move draws the other mark.
					if (flag2 == 0)
						flag2 = 1;
					else
						flag2 = 0;
					// Locks further own moves until a peer move arrives, and frees the peer to
					// move.
					oneClick_player1 = 1;
					oneClick_player2 = 0;

					nineBynine.add(writeMessage);
					// The turn labels swap colours to show whose turn it is: after an own move the
					// peer's label turns red.
					player2Turn.setTextColor(Color.RED);
					turn.setTextColor(Color.BLACK);

					boolean winFound = false;
					// at here decide player 1 score. The first whole line ends the search, so a
					// move that completes two lines scores once.
					for (int i = 0; i <= 7 && !winFound; i++) {
						int count1 = 0;

						int lenOfParam = 3;
						// A line needs all three of its cells played. The first missing cell ends
						// this loop by pushing j past its limit, and count1 reaching 3 leads to
						// the mark test.
						for (int j = 0; j < lenOfParam; j++) {
							if (nineBynine.contains(posibleOfWin[i][j])) {
								count1++;
								if (count1 == 3) {
									// Requires all three cells to carry the same mark, all "1" or
									// all "0"; && binds tighter than ||, so the condition reads as
									// two complete triples. For example, cells 1, 5 and 9 all "0"
									// win on line {1,5,9}, while "0", "1", "0" does not.
									if (flagOfValue[Integer
											.parseInt(posibleOfWin[i][0])]
											.equals("1")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][1])]
													.equals("1")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][2])]
													.equals("1")
											|| flagOfValue[Integer
													.parseInt(posibleOfWin[i][0])]
													.equals("0")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][1])]
													.equals("0")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][2])]
													.equals("0")) {

										// A line completed by an own move scores for the local
										// player and stops further taps.
										player1_score++;
										player1Score.setText("" + player1_score);
										gameOverStatus = 1;
										winFound = true;
										// Each cell of the winning line flips. k is passed so that
										// only the third cell (k == 2) calls showResult, once its
										// flip ends.
										for (int k = 0; k < lenOfParam; k++) {
											if (posibleOfWin[i][k].equals("1")) {
												animationWin(btn1, k);
											} else if (posibleOfWin[i][k]
													.equals("2")) {
												animationWin(btn2, k);
											} else if (posibleOfWin[i][k]
													.equals("3")) {
												animationWin(btn3, k);
											} else if (posibleOfWin[i][k]
													.equals("4")) {
												animationWin(btn4, k);
											} else if (posibleOfWin[i][k]
													.equals("5")) {
												animationWin(btn5, k);
											} else if (posibleOfWin[i][k]
													.equals("6")) {
												animationWin(btn6, k);
											} else if (posibleOfWin[i][k]
													.equals("7")) {
												animationWin(btn7, k);
											} else if (posibleOfWin[i][k]
													.equals("8")) {
												animationWin(btn8, k);
											} else if (posibleOfWin[i][k]
													.equals("9")) {
												animationWin(btn9, k);
											}
										}
									}
								}
							} else {
								j = lenOfParam + 1;
							}
						}
					}

					// A draw is counted only when all 9 cells are filled and none of them completes
					// a line.
					if (nineBynine.size() == 9 && winFound == false) {
						showResult(3);
						draw_score++;
						drawScore.setText("" + draw_score);
					}
				}

				break;
			case MESSAGE_READ:

				// msg.arg1 is the number of valid bytes in readBuf, so only that prefix is
				// decoded.
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				// The peer's play-again vote. Reaching 2 means this side voted first and is
				// waiting, so the wait dialog is closed. A count of 1 means the peer voted first,
				// and this side's own vote later completes the pair in MESSAGE_WRITE.
				if (readMessage.equals("ready")) {
					ready_for_another++;
					if (ready_for_another == 2) {
						ready_for_another = 0;
						pDialog.dismiss();
					}
					break;
				}
				// Only a single cell digit is a move, so an empty read, or two messages merged into
				// one read, is skipped. oneClick_player2 blocks a second peer move until we have moved.
				if (ready_for_another == 0 && readMessage.matches("[1-9]")
						&& !nineBynine.contains(readMessage)
						&& oneClick_player2 == 0) {
					// flag2 picks the peer's mark the same way flag does for own moves, so both
					// devices draw the same mark for the same move number.
					if (flag2 == 0) {

						if (readMessage.equals("1")) {
							btn1.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("2")) {
							btn2.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("3")) {
							btn3.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("4")) {
							btn4.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("5")) {
							btn5.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("6")) {
							btn6.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("7")) {
							btn7.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("8")) {
							btn8.setImageResource(R.drawable.round_green);
						} else if (readMessage.equals("9")) {
							btn9.setImageResource(R.drawable.round_green);
						}
						flagOfValue[Integer.parseInt(readMessage)] = "0";
						flag2 = 1;
					} else {
						if (readMessage.equals("1")) {
							btn1.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("2")) {
							btn2.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("3")) {
							btn3.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("4")) {
							btn4.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("5")) {
							btn5.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("6")) {
							btn6.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("7")) {
							btn7.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("8")) {
							btn8.setImageResource(R.drawable.cross_green);
						} else if (readMessage.equals("9")) {
							btn9.setImageResource(R.drawable.cross_green);
						}
						flagOfValue[Integer.parseInt(readMessage)] = "1";
						flag2 = 0;
					}

					// Toggling flag as well keeps it equal to flag2, which gives the next own move
					// the other mark.
					if (flag == 0)
						flag = 1;
					else
						flag = 0;
					// Frees this side to move, and blocks another peer move until it does.
					oneClick_player1 = 0;
					oneClick_player2 = 1;

					nineBynine.add(readMessage);
					turn.setTextColor(Color.RED);
					player2Turn.setTextColor(Color.BLACK);

					boolean winFound = false;
					// Same line search as for own moves. A win found here is the peer's: it is
					// scored as player 2, and its flips end in showResult(2).
					for (int i = 0; i <= 7 && !winFound; i++) {
						int count1 = 0;

						int lenOfParam = 3;
						for (int j = 0; j < lenOfParam; j++) {
							if (nineBynine.contains(posibleOfWin[i][j])) {
								count1++;
								if (count1 == 3) {
									if (flagOfValue[Integer
											.parseInt(posibleOfWin[i][0])]
											.equals("1")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][1])]
													.equals("1")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][2])]
													.equals("1")
											|| flagOfValue[Integer
													.parseInt(posibleOfWin[i][0])]
													.equals("0")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][1])]
													.equals("0")
											&& flagOfValue[Integer
													.parseInt(posibleOfWin[i][2])]
													.equals("0")) {

										gameOverStatus = 1;
										player2_score++;
										player2Score.setText("" + player2_score);
										winFound = true;
										for (int k = 0; k < lenOfParam; k++) {
											if (posibleOfWin[i][k].equals("1")) {
												animationWinLoss(btn1, k);
											} else if (posibleOfWin[i][k]
													.equals("2")) {
												animationWinLoss(btn2, k);
											} else if (posibleOfWin[i][k]
													.equals("3")) {
												animationWinLoss(btn3, k);
											} else if (posibleOfWin[i][k]
													.equals("4")) {
												animationWinLoss(btn4, k);
											} else if (posibleOfWin[i][k]
													.equals("5")) {
												animationWinLoss(btn5, k);
											} else if (posibleOfWin[i][k]
													.equals("6")) {
												animationWinLoss(btn6, k);
											} else if (posibleOfWin[i][k]
													.equals("7")) {
												animationWinLoss(btn7, k);
											} else if (posibleOfWin[i][k]
													.equals("8")) {
												animationWinLoss(btn8, k);
											} else if (posibleOfWin[i][k]
													.equals("9")) {
												animationWinLoss(btn9, k);
											}
										}
									}
								}
							} else {
								j = lenOfParam + 1;
							}
						}
					}

					if (nineBynine.size() == 9 && winFound == false) {
						showResult(3);
						draw_score++;
						drawScore.setText("" + draw_score);
					}
				}
				break;
			// The peer's device name, cut to 6 characters, labels the second player and that
			// player's turn indicator.
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connection Successfully..", Toast.LENGTH_SHORT).show();
				player2Name.setText(mConnectedDeviceName.substring(0,
						Math.min(6, mConnectedDeviceName.length())));
				player2Turn.setText(mConnectedDeviceName.substring(0,
						Math.min(6, mConnectedDeviceName.length())));
				break;
			// Any notice from the service ends the game: the activity finishes, the bond to the
			// chosen device is removed and Bluetooth is switched off.
			case MESSAGE_TOAST:
				String string = msg.getData().getString(TOAST);
				if (string.equals("Device connection was lost")) {
				}
				finish();
				unpairDevice(device);
				if (mBluetoothAdapter.isEnabled())
					mBluetoothAdapter.disable();

				break;
			}
		}
	};

	/**
	 * Sends the text of an editor view when the input method reports IME_NULL with a key-up event.
	 * It returns true for every editor action.
	 */
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			// If the action is a key-up event on the return key, send the
			// message
			if (actionId == EditorInfo.IME_NULL
					&& event.getAction() == KeyEvent.ACTION_UP) {
				String message = view.getText().toString();
				sendMessage(message);
			}

			return true;

		}
	};

	/**
	 * Asks for confirmation before leaving. Yes removes the bond to the chosen device and
	 * finishes; No only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("Are you want to exit?");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				unpairDevice(device);
				finish();

			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Writes text to the peer only while connected, and otherwise shows a toast pointing to the
	 * menu. An empty string is not sent. Every move and every "ready" vote leaves through here.
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(
					this,
					"You are not connected to a device\nplease click on menu for connect other devices.",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothChatService to write
			byte[] send = message.getBytes();
			mChatService.write(send);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D) {
			Log.d(TAG, "onActivityResult " + resultCode);
		}
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BLuetoothDevice object
				device = mBluetoothAdapter.getRemoteDevice(address);
				// Any existing bond to the picked device is removed before connecting.
				unpairDevice(device);
				mChatService.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occured
				Log.d(TAG, "BT not enabled");
				// The game cannot run without Bluetooth, so the activity closes.
				finish();
			}
		}
	}

	/**
	 * Device last picked from the device list; it is null until one is chosen, and every
	 * unpairDevice call passes it.
	 */
	BluetoothDevice device;

	/**
	 * Calls a public no-argument method named removeBond on the device through reflection. Every
	 * exception is caught and ignored, including the NullPointerException from a null device, so
	 * callers never see a failure.
	 */
	private void unpairDevice(BluetoothDevice device) {
		try {
			Method m = device.getClass().getMethod("removeBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Discoverable makes this device visible to the other player. Scan opens DeviceListActivity,
	 * whose result reaches onActivityResult under REQUEST_CONNECT_DEVICE.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent = null;
		switch (item.getItemId()) {

		case R.id.discoverable:
			// Ensure this device is discoverable by others
			ensureDiscoverable();
			return true;
		case R.id.scan:
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			return true;

		}
		return false;
	}

	/**
	 * Wait dialog shown while only this side has voted to play again; it is recreated on each
	 * first vote.
	 */
	ProgressDialog pDialog;

	/**
	 * Maps the tapped cell to its number and sends it. The board changes only when the handler
	 * accepts the move, and taps do nothing once gameOverStatus is set.
	 */
	@Override
	public void onClick(View v) {
		if (gameOverStatus == 0) {
			if (v.getId() == R.id.img1) {
				value = "1";
			} else if (v.getId() == R.id.img2) {
				value = "2";
			} else if (v.getId() == R.id.img3) {
				value = "3";
			} else if (v.getId() == R.id.img4) {
				value = "4";
			} else if (v.getId() == R.id.img5) {
				value = "5";
			} else if (v.getId() == R.id.img6) {
				value = "6";
			} else if (v.getId() == R.id.img7) {
				value = "7";
			} else if (v.getId() == R.id.img8) {
				value = "8";
			} else if (v.getId() == R.id.img9) {
				value = "9";
			}
			sendMessage(value);
		}
	}

	/**
	 * Shows the result and a play-again question in a dialog that cannot be cancelled. Yes resets
	 * this board with init() and sends the "ready" vote; No closes the activity.
	 */
	private void alertDialog(String text) {
		// custom dialog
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

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				init();
				sendMessage("ready");
				dialog.dismiss();
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();

	}

	/**
	 * Keeps up to five rows under uid 4 in the highscore table. With fewer than five rows it
	 * inserts the current names and scores. With five or more it scans the first five, finds the
	 * lowest win count (column 3) and that row's id (column 6), and overwrites that row when
	 * player1_score is at least that low. For example, wins of 3, 1, 4, 2 and 5 pick the row with
	 * 1, which a score of 1 or more replaces.
	 */
	private void setHighScore() {
		SQLiteDatabase db;
		db = openOrCreateDatabase("mydb.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.execSQL("Create Table IF NOT EXISTS highscore(uid number,"
				+ "player1 text," + "player2 text," + "win number,"
				+ "loss number," + "draw number,"
				+ "id integer PRIMARY KEY AUTOINCREMENT" + ")");

		Cursor cursor = db.rawQuery("SELECT * FROM highscore where uid=" + 4,
				null);

		if (cursor.getCount() >= 5) {
			int arr[] = new int[5];
			cursor.moveToFirst();
			int min = cursor.getInt(3);
			int min_id = cursor.getInt(6);
			for (int i = 0; i <= 4; i++) {

				arr[i] = cursor.getInt(3);
				// The strict < keeps the first row when several rows share the lowest win count.
				if (arr[i] < min) {
					min = arr[i];
					min_id = cursor.getInt(6);
				}
				cursor.moveToNext();
			}

			if (player1_score >= min) {

				String[] wh = new String[1];
				wh[0] = "" + min_id;
				ContentValues val = new ContentValues();
				val.put("uid", 4);
				val.put("player1", player1Name.getText().toString());
				val.put("player2", player2Name.getText().toString());
				val.put("win", player1_score);
				val.put("loss", player2_score);
				val.put("draw", draw_score);
				db.update("highscore", val, "id=?", wh);
			}
		} else {
			ContentValues val = new ContentValues();
			val.put("uid", 4);
			val.put("player1", player1Name.getText().toString());
			val.put("player2", player2Name.getText().toString());
			val.put("win", player1_score);
			val.put("loss", player2_score);
			val.put("draw", draw_score);
			db.insert("highscore", null, val);
			db.close();
		}
		return;
	}

	/**
	 * Flips a winning cell about the X axis for 1500 ms and, 750 ms in, halfway through the flip,
	 * swaps its image for a star. Only the cell with index 2, the last of the line, calls
	 * showResult(1) when its flip ends, so the result shows once per win.
	 */
	private void animationWin(final ImageView image, final int index) {
		ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(image,
				"rotationX", 0.0f, 180.0f);
		imageViewObjectAnimator.setDuration(1500); // miliseconds
		imageViewObjectAnimator.start();

		// The listener is added after start() and still catches the end, because the animation
		// ends on a later frame.
		imageViewObjectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (index == 2)
					showResult(1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		new CountDownTimer(750, 750) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				image.setImageResource(R.drawable.star);
			}
		}.start();

	}

	/**
	 * Same flip and star swap as animationWin, used for the peer's winning line, and ending in
	 * showResult(2).
	 */
	private void animationWinLoss(final ImageView image, final int index) {
		ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(image,
				"rotationX", 0.0f, 180.0f);
		imageViewObjectAnimator.setDuration(1500); // miliseconds
		imageViewObjectAnimator.start();

		imageViewObjectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (index == 2)
					showResult(2);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		new CountDownTimer(750, 750) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				image.setImageResource(R.drawable.star);
			}
		}.start();

	}

	/**
	 * Reads the default display's width and height in pixels through the deprecated getters.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void getDisplaySize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenX = display.getWidth();
		screenY = display.getHeight();
	}

	private int counterads = 0;

	/**
	 * Shows a "+1" label that starts at the screen centre and slides toward a score: left for
	 * token 1, right for token 2, or the middle for a draw (3), spinning once only for wins. When
	 * the 1500 ms animation ends it removes the label and opens the play-again dialog.
	 */
	private void showResult(final int token) {

		// Every second result loads an interstitial: the count goes 1, then 2, which loads the ad
		// and restarts the count at 0.
		counterads++;
		if (counterads == 2) {
			counterads = 0;
			loadInterstitial();
		}

		final TextView txtAnimation = new TextView(this);

		txtAnimation.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		// The single-value animators below start from the current translation, so the label
		// travels from this centre point.
		txtAnimation.setX(screenX / 2);
		txtAnimation.setY(screenY / 2);
		txtAnimation.setText("+1");
		txtAnimation.setTextColor(Color.BLACK);
		txtAnimation.setTypeface(tf);
		txtAnimation.setTextSize(30);

		relative.addView(txtAnimation);

		ObjectAnimator moveY;
		ObjectAnimator moveX;
		ObjectAnimator rotate;
		if (token == 1) {// player 1 win
			moveX = ObjectAnimator.ofFloat(txtAnimation, "translationX",
					60);
			rotate = ObjectAnimator.ofFloat(txtAnimation, "rotation", 0.0f,
					360.0f);
		} else if (token == 2) {// player2 win

			moveX = ObjectAnimator.ofFloat(txtAnimation, "translationX",
					screenX - 115);
			rotate = ObjectAnimator.ofFloat(txtAnimation, "rotation", 0.0f,
					360.0f);
		} else {// draw
			moveX = ObjectAnimator.ofFloat(txtAnimation, "translationX",
					(screenX / 2) - 38);
			rotate = ObjectAnimator.ofFloat(txtAnimation, "rotation", 0.0f,
					0.0f);
		}
		// With screenX 1080, token 2 moves to translationX 965 and a draw to 502, and every case
		// moves to translationY 62; the vertical target is taken from the width.
		moveY = ObjectAnimator.ofFloat(txtAnimation, "translationY",
				(screenX / 16) - 5);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(moveX, moveY, rotate);
		animSet.setDuration(1500);
		animSet.start();

		animSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				relative.removeView(txtAnimation);
				if (token == 1) {
					alertDialog("You Win");
				} else if (token == 2) {
					alertDialog("You Loss");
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
	 * Starts loading the interstitial and shows it as soon as onAdLoaded fires.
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

	/**
	 * Shows the interstitial only if it has finished loading; otherwise it does nothing.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
}
