/*
 * Drives BluetoothChatService through Robolectric's Bluetooth shadows, with a main-looper Handler
 * that records every message it gets. One test plays a peer that dials in, then checks that bytes
 * move both ways and that a closed stream sends the service back to listening. The other has a
 * call refused and checks the toast and the return to listening. Background threads post the
 * messages, so each check waits with Host.await.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothChatServiceTest {
	private final List<Message> told = new ArrayList<Message>();
	private BluetoothChatService link;
	private BluetoothDevice peer;

	@Before
	public void setUp() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		peer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("Peer");
		link = new BluetoothChatService(RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// A copy is kept, as the looper recycles the message once handleMessage
						// returns.
						told.add(Message.obtain(msg));
					}
				});
	}

	/**
	 * Scans from the end, so a repeated code gives its latest message, or null if none came.
	 */
	private Message last(int what) {
		for (int i = told.size() - 1; i >= 0; i--) {
			if (told.get(i).what == what) {
				return told.get(i);
			}
		}
		return null;
	}

	/**
	 * The arg1 of every state-change message, in the order they arrived.
	 */
	private List<Integer> states() {
		List<Integer> states = new ArrayList<Integer>();
		for (Message msg : told) {
			if (msg.what == TwoPlayer.MESSAGE_STATE_CHANGE) {
				states.add(msg.arg1);
			}
		}
		return states;
	}

	@Test
	public void listensLinksCarriesBytesAndReportsTheLostLink() throws Exception {
		link.start();
		// Read from the private field, because the shadow's deviceConnected on this socket is what
		// hands the peer to accept().
		BluetoothServerSocket server = ReflectionHelpers.getField(link, "mServerSocket");
		BluetoothSocket socket = shadowOf(server).deviceConnected(peer);
		Host.await(() -> link.getState() == BluetoothChatService.STATE_CONNECTED
				&& last(TwoPlayer.MESSAGE_DEVICE_NAME) != null);
		// Listening, then linked; CONNECTING never appears because the service didn't dial.
		assertEquals(List.of(1, 3), states());
		assertEquals("Peer", last(TwoPlayer.MESSAGE_DEVICE_NAME).getData().getString(TwoPlayer.DEVICE_NAME));

		byte[] move = "7".getBytes();
		link.write(move);
		Host.await(() -> last(TwoPlayer.MESSAGE_WRITE) != null);
		// The same array instance, since write posts the caller's bytes unchanged.
		assertSame(move, last(TwoPlayer.MESSAGE_WRITE).obj);
		byte[] sent = new byte[1];
		assertEquals(1, shadowOf(socket).getOutputStreamSink().read(sent));
		assertArrayEquals(move, sent);

		OutputStream peerOut = shadowOf(socket).getInputStreamFeeder();
		peerOut.write("ready".getBytes());
		peerOut.flush();
		Host.await(() -> last(TwoPlayer.MESSAGE_READ) != null);
		Message read = last(TwoPlayer.MESSAGE_READ);
		assertEquals("ready", new String((byte[]) read.obj, 0, read.arg1));

		// Closing the feeder ends the service's input stream, so read returns -1 and the service
		// toasts and listens again.
		peerOut.close();
		Host.await(() -> last(TwoPlayer.MESSAGE_TOAST) != null
				&& link.getState() == BluetoothChatService.STATE_LISTEN);
		assertEquals("Device connection was lost",
				last(TwoPlayer.MESSAGE_TOAST).getData().getString(TwoPlayer.TOAST));
		link.stop();
		assertEquals(BluetoothChatService.STATE_NONE, link.getState());
	}

	@Test
	public void failedCallIsReportedAndListeningResumes() throws Exception {
		// The host's socket to the peer is closed: the call is refused.
		peer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
		link.connect(peer);
		assertEquals(BluetoothChatService.STATE_CONNECTING, link.getState());
		Host.await(() -> last(TwoPlayer.MESSAGE_TOAST) != null
				&& link.getState() == BluetoothChatService.STATE_LISTEN);
		// CONNECTING, then LISTEN from start once the call fails. No accept thread existed yet, so
		// start opens one.
		assertEquals(List.of(2, 1), states());
		link.stop();
	}
}
