/*
 * Runs TwoPlayer against a peer that the test plays through Robolectric's Bluetooth socket
 * shadows. open installs a Callback on the activity's Handler that counts MESSAGE_READ, so peer
 * can wait until each sent move has been handled, and tap returns whatever bytes a move sent out.
 * The tests cover starting with and without Bluetooth, the menu, moves both ways, wins, draws,
 * double lines, bad data, turn order, a lost link and leaving.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.welmeza.tictactoi.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The test plays the other phone through the host's Bluetooth sockets. */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {
	private static final int ROUND = R.drawable.round_green, CROSS = R.drawable.cross_green;
	private BluetoothAdapter adapter;
	private BluetoothDevice peer;
	private ActivityController<TwoPlayer> controller;
	private TwoPlayer game;
	private ShadowActivity shadow;
	private BluetoothSocket socket;
	/** Peer reads that TwoPlayer's Handler has taken. */
	private int reads;

	@Before
	public void setUp() {
		Host.setUp();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Names are cut to six characters on screen: MyPhone99 shows as MyPhon and PeerPhone as
		// PeerPh.
		adapter.setName("MyPhone99");
		peer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("PeerPhone");
	}

	@After
	public void leave() {
		if (controller != null && !game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private void open() {
		shadowOf(adapter).setEnabled(true);
		controller = Robolectric.buildActivity(TwoPlayer.class).setup();
		game = controller.get();
		shadow = shadowOf(game);
		Handler handler = ReflectionHelpers.getField(game, "mHandler");
		// The Callback runs before handleMessage and returns false, so the activity still handles
		// every message after it is counted.
		ReflectionHelpers.setField(handler, "mCallback", (Handler.Callback) msg -> {
			reads += msg.what == TwoPlayer.MESSAGE_READ ? 1 : 0;
			return false;
		});
	}

	/** Picks the peer from the device list, as the scan menu does, and waits for the link. */
	private void connect() throws Exception {
		shadow.clickMenuItem(R.id.scan);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, peer.getAddress()));
		// tap and peer read this socket's shadow streams to see what the app sent and to give it
		// input.
		socket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The opponent's shortened name appearing on screen is the sign that the link is up.
		Host.await(() -> "PeerPh".equals(Host.text(game, R.id.textView3)));
	}

	/** Taps a cell and returns what went out to the peer. */
	private String tap(int cell) throws Exception {
		game.findViewById(Host.CELLS[cell - 1]).performClick();
		Host.frames(game, 16);
		InputStream sent = shadowOf(socket).getOutputStreamSink();
		// Everything available in the sink is what the tap sent; it is empty when the tap was
		// refused.
		byte[] bytes = new byte[sent.available()];
		sent.read(bytes);
		return new String(bytes);
	}

	/** The peer sends bytes; its message is handled on the main thread. */
	private void peer(String bytes) throws Exception {
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		// reads only grows, so once it passes the count taken before the write, this write has
		// been handled.
		int before = reads;
		out.write(bytes.getBytes());
		out.flush();
		Host.await(() -> reads > before);
	}

	private Dialog roundEnd() {
		// 3500 ms lets the stars and the result dialog appear.
		Host.frames(game, 3500);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startNeedsBluetoothOnAndThenListens() {
		// With no adapter, the activity toasts and finishes during create.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<TwoPlayer> none = Robolectric.buildActivity(TwoPlayer.class).create();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(none.get().isFinishing());
		none.destroy();
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);

		adapter = BluetoothAdapter.getDefaultAdapter();
		TwoPlayer refused = Robolectric.buildActivity(TwoPlayer.class).setup().get();
		Intent enable = shadowOf(refused).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// Refusing the enable request finishes the activity as well.
		shadowOf(refused).receiveResult(enable, Activity.RESULT_CANCELED, null);
		assertTrue(refused.isFinishing());

		controller = Robolectric.buildActivity(TwoPlayer.class).setup();
		game = controller.get();
		shadowOf(adapter).setEnabled(true);
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		// After the enable result, pausing and resuming shows our shortened name and leaves the
		// service listening.
		controller.pause().resume();
		assertEquals("MyPhon", Host.text(game, R.id.playername));
		BluetoothChatService link = ReflectionHelpers.getField(game, "mChatService");
		assertEquals(BluetoothChatService.STATE_LISTEN, link.getState());
	}

	@Test
	public void menuMakesDiscoverableAndConnectsTheScannedDevice() throws Exception {
		open();
		shadow.clickMenuItem(R.id.discoverable);
		Intent discoverable = shadow.getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		// Discoverable for 300 seconds.
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		connect();
		assertEquals("Connection Successfully..", ShadowToast.getTextOfLatestToast());
		assertEquals("PeerPh", Host.text(game, R.id.txtTurn2));
	}

	@Test
	public void movesGoBothWaysAndAWinAsksForARematch() throws Exception {
		open();
		// A tap before any link only shows a toast.
		game.findViewById(R.id.img1).performClick();
		assertEquals("You are not connected to a device\nplease click on menu for connect other devices.",
				ShadowToast.getTextOfLatestToast());
		connect();
		// A move goes out as its cell number in text, so cell 1 sends "1".
		assertEquals("1", tap(1));
		assertEquals(ROUND, Host.mark(game, 1));
		peer("5");
		assertEquals(CROSS, Host.mark(game, 5));
		tap(2);
		peer("9");
		tap(3);
		// Rounds in 1, 2 and 3 win, and the score rises at once, before the stars appear.
		assertEquals("1", Host.text(game, R.id.textView2));
		assertTrue(Host.frames(game, 2000));
		assertEquals(R.drawable.star, Host.mark(game, 3));
		Dialog dialog = roundEnd();
		assertEquals("You Win\nAre you want Play again??", Host.message(dialog));

		dialog.findViewById(R.id.yesBtn).performClick();
		// After Yes, our first tap sends "ready" together with the move but draws no mark, and a
		// progress dialog waits for the peer's ready.
		assertEquals("ready4", tap(4));
		assertEquals(0, Host.mark(game, 4));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		peer("ready");
		assertFalse(wait.isShowing());
		peer("5");
		// The first move of a round is drawn as a round whoever makes it, here the peer's 5.
		assertEquals(ROUND, Host.mark(game, 5));
		assertEquals("1", Host.text(game, R.id.textView2));
	}

	@Test
	public void peersLineWinsForThePeerAndMarksAlternate() throws Exception {
		open();
		connect();
		peer("1");
		assertEquals(ROUND, Host.mark(game, 1));
		tap(4);
		assertEquals(CROSS, Host.mark(game, 4));
		peer("2");
		assertEquals(ROUND, Host.mark(game, 2));
		tap(5);
		peer("3");
		assertEquals("1", Host.text(game, R.id.textView4));
		assertEquals("0", Host.text(game, R.id.textView2));
		assertEquals("You Loss\nAre you want Play again??", Host.message(roundEnd()));
	}

	/** Plays `moves` in turn, ours first if `oursFirst`, else the peer's. */
	private void play(boolean oursFirst, int... moves) throws Exception {
		for (int i = 0; i < moves.length; i++) {
			// This parses as (i % 2 == 0) == oursFirst, so the even moves are ours when oursFirst
			// is true and the peer's otherwise.
			if (i % 2 == 0 == oursFirst) {
				tap(moves[i]);
			} else {
				peer("" + moves[i]);
			}
		}
	}

	@Test
	public void fullBoardWithoutALineIsADraw() throws Exception {
		open();
		connect();
		play(true, 1, 2, 3, 5, 8, 7, 4, 6, 9); // no line
		// The draw count rises right after the ninth move.
		assertEquals("1", Host.text(game, R.id.txtDrawScore));
		assertEquals("Game Draw\nAre you want Play again??", Host.message(roundEnd()));
	}

	@Test
	public void lastMoveCompletingTwoLinesScoresOnce() throws Exception {
		open();
		connect();
		play(true, 1, 4, 3, 6, 5, 7, 8, 9, 2); // 2 completes 1-2-3 and 2-5-8
		roundEnd().findViewById(R.id.yesBtn).performClick();
		// So far only one dialog, the result, has been shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The peer's ready starts the next round, and this time the peer moves first.
		peer("ready");
		int shown = ShadowDialog.getShownDialogs().size();
		play(false, 1, 4, 3, 6, 5, 7, 8, 9, 2); // now the peer's 2 does
		roundEnd();
		// One more dialog for the two-line finish, and the peer's score is 1, not 2.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("1", Host.text(game, R.id.textView2));
		assertEquals("1", Host.text(game, R.id.textView4));
	}

	@Test
	public void peerDataThatIsNoCellIsIgnored() throws Exception {
		open();
		connect();
		peer("12");
		peer("0");
		peer("5");
		// "12" and "0" name no cell, so they leave the board empty and 5 is the first mark, drawn
		// as a round.
		assertEquals(ROUND, Host.mark(game, 5));
	}

	@Test
	public void takenCellsAndMovesOutOfTurnAreRefused() throws Exception {
		open();
		connect();
		tap(1);
		// The second tap on the taken cell 1 and the out-of-turn tap on 2 are refused.
		tap(1);
		tap(2);
		assertEquals(0, Host.mark(game, 2));
		peer("1");
		peer("5");
		peer("6");
		assertEquals(ROUND, Host.mark(game, 1));
		assertEquals(CROSS, Host.mark(game, 5));
		// The peer's 1 is refused as taken, its 5 is accepted as a cross, and its 6 comes out of
		// turn and is refused.
		assertEquals(0, Host.mark(game, 6));
	}

	@Test
	public void lostLinkEndsTheGame() throws Exception {
		open();
		connect();
		shadowOf(socket).getInputStreamFeeder().close();
		// A lost link finishes the game and turns Bluetooth off.
		Host.await(game::isFinishing);
		assertFalse(adapter.isEnabled());
	}

	@Test
	public void backAsksAndLeavingStopsLinkUnpairsAndTurnsBluetoothOff() throws Exception {
		open();
		connect();
		shadowOf(peer).setBondState(BluetoothDevice.BOND_BONDED);
		// Bonded first, so that unpairing on exit can be seen.
		shadowOf(peer).setCreatedBond(true);
		game.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you want to exit?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.frames(game, 16);
		// The negative answer keeps the game running.
		assertFalse(game.isFinishing());
		game.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.frames(game, 16);
		assertTrue(game.isFinishing());
		// Leaving removes the bond with the peer.
		assertEquals(BluetoothDevice.BOND_NONE, peer.getBondState());

		BluetoothChatService link = ReflectionHelpers.getField(game, "mChatService");
		controller.pause().stop().destroy();
		// Destroying the activity stops the link service, and Bluetooth stays off.
		assertEquals(BluetoothChatService.STATE_NONE, link.getState());
		assertFalse(adapter.isEnabled());
	}
}
