/*
 * Keeps one RFCOMM link to a peer and reports every change to a Handler. start opens a server
 * socket whose accept thread waits for the peer, and connect runs a ConnectThread that calls the
 * peer. Whichever succeeds first hands its socket to connected, which cancels the other paths and
 * starts a ConnectedThread that reads until the link drops. All fields are guarded by the
 * service's monitor, and background threads check under it that they are still the current thread,
 * so a thread cancelled meanwhile closes its socket instead of taking over. A failed call or a
 * lost link goes back to start, so the service ends up listening again.
 */
package com.example.tictactoi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Keeps TwoPlayer's single RFCOMM link to a second phone running this app. It listens for the
 * peer (start) or calls it (connect), then reads what the peer sends and writes our moves, each on
 * a thread of its own. Every change goes to TwoPlayer's Handler with TwoPlayer's message codes.
 */
public class BluetoothChatService {

	private static final String TAG = "BluetoothChatService";
	// Both ends are this app, so they meet on the same service name and UUID.
	private static final String NAME = "TicTacToi";
	private static final UUID MY_UUID = UUID
			.fromString("10a8d309-6062-46e0-b95f-58cf40e5aef7");

	// The states TwoPlayer compares getState() with.
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	/**
	 * Written only in setState; it is read under the same lock by getState and write.
	 */
	private int mState = STATE_NONE;
	/**
	 * Kept so cancelAccept can close it: that close is what makes the accept thread's accept()
	 * throw and end its loop.
	 */
	private BluetoothServerSocket mServerSocket;
	private Thread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Every change is also posted with the new state in arg1 and -1 in arg2, so the Handler sees
	 * the same sequence; for example, listening and then linking arrives as 1 then 3.
	 */
	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(TwoPlayer.MESSAGE_STATE_CHANGE, state, -1)
				.sendToTarget();
	}

	/**
	 * Drops any call or link in progress and waits for a peer to connect to us.
	 */
	public synchronized void start() {
		cancelConnect();
		cancelConnected();
		// An accept thread that is still running is reused, so calling start while already
		// listening opens no second server socket.
		if (mAcceptThread == null) {
			try {
				mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME,
						MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen failed", e);
				// If the server socket can't be opened, the state drops to NONE and no thread is
				// started.
				setState(STATE_NONE);
				return;
			}
			// The thread keeps its own reference, because cancelAccept nulls the field while the
			// thread may still be blocked in accept.
			final BluetoothServerSocket server = mServerSocket;
			mAcceptThread = new Thread("AcceptThread") {
				@Override
				public void run() {
					while (true) {
						BluetoothSocket socket;
						try {
							socket = server.accept();
						} catch (IOException e) {
							// The server socket was closed: we are linked, or stopped.
							return;
						}
						synchronized (BluetoothChatService.this) {
							// Only the current accept thread may link, and only while no link
							// exists; a late or stale connection is closed. connected then cancels
							// this very thread, so its next accept() fails and the loop returns.
							if (mAcceptThread == this && mState != STATE_CONNECTED) {
								connected(socket, socket.getRemoteDevice());
							} else {
								close(socket);
							}
						}
					}
				}
			};
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/**
	 * Calls the chosen device; the listener stays up until one side has linked.
	 */
	public synchronized void connect(BluetoothDevice device) {
		// The listener is left running, so an incoming connection can still win; connected would
		// then cancel this call by closing its socket.
		cancelConnect();
		cancelConnected();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device) {
		// All three paths are cancelled, including the thread that is calling, whose later check
		// against its field then fails.
		cancelConnect();
		cancelConnected();
		cancelAccept();
		try {
			mConnectedThread = new ConnectedThread(socket);
		} catch (IOException e) {
			// Without streams the link is given up, and listening starts over.
			close(socket);
			toast("Unable to connect device");
			start();
			return;
		}
		mConnectedThread.start();

		// The name is posted before STATE_CONNECTED, so the Handler already has it when it sees
		// the new state.
		tell(TwoPlayer.MESSAGE_DEVICE_NAME, TwoPlayer.DEVICE_NAME, device.getName());
		setState(STATE_CONNECTED);
	}

	/**
	 * Ends every thread and closes every socket.
	 */
	public synchronized void stop() {
		cancelConnect();
		cancelConnected();
		cancelAccept();
		setState(STATE_NONE);
	}

	/**
	 * Sends the bytes to the peer, if linked. They come back to the Handler as MESSAGE_WRITE once
	 * written.
	 */
	public void write(byte[] out) {
		ConnectedThread thread;
		// The thread is taken under the lock but written to outside it, so a slow write doesn't
		// hold up state changes or the reading thread's clean-up. Bytes written while not
		// connected are dropped without notice.
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			thread = mConnectedThread;
		}
		thread.write(out);
	}

	/**
	 * These cancel helpers are called only from synchronized methods, whose lock guards the fields
	 * they clear.
	 */
	private void cancelAccept() {
		if (mAcceptThread != null) {
			close(mServerSocket);
			// A blocked accept() may not see the close: wake it too.
			mAcceptThread.interrupt();
			mAcceptThread = null;
			mServerSocket = null;
		}
	}

	private void cancelConnect() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	private void cancelConnected() {
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/** Sends the Handler a message that carries one string in its Bundle. */
	private void tell(int what, String key, String value) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void toast(String text) {
		tell(TwoPlayer.MESSAGE_TOAST, TwoPlayer.TOAST, text);
	}

	/**
	 * Failures are logged rather than thrown, so the cancel paths can close sockets that are
	 * already closed or null.
	 */
	private static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "close failed", e);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device) {
			super("ConnectThread");
			mDevice = device;
		}

		@Override
		public void run() {
			// Discovery slows a connection down.
			mAdapter.cancelDiscovery();
			// Stays null if creating the socket throws, and close ignores null.
			BluetoothSocket socket = null;
			try {
				socket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
				// Published under the lock so that cancel, which runs under the same lock, can
				// close it and break a blocking connect().
				synchronized (BluetoothChatService.this) {
					mSocket = socket;
				}
				socket.connect();
			} catch (IOException e) {
				close(socket);
				synchronized (BluetoothChatService.this) {
					// Only the current call reports its failure and restarts listening. A call
					// cancelled by a newer connect, or by an incoming link, ends without a
					// message.
					if (mConnectThread == this) {
						mConnectThread = null;
						toast("Unable to connect device");
						BluetoothChatService.this.start();
					}
				}
				return;
			}
			synchronized (BluetoothChatService.this) {
				// A call that succeeds after being cancelled still holds an open socket, which is
				// closed here.
				if (mConnectThread == this) {
					mConnectThread = null;
					connected(socket, mDevice);
				} else {
					close(socket);
				}
			}
		}

		void cancel() {
			close(mSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mIn;
		private final OutputStream mOut;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			super("ConnectedThread");
			mSocket = socket;
			mIn = socket.getInputStream();
			mOut = socket.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				int count;
				try {
					// read blocks until data arrives. A result of -1 means the peer closed the
					// stream, and an exception, such as the one cancel causes by closing the
					// socket, is handled the same way.
					count = mIn.read(buffer);
				} catch (IOException e) {
					count = -1;
				}
				if (count < 0) {
					synchronized (BluetoothChatService.this) {
						// Only the current thread reports the loss; a thread cancelled by stop or
						// by a new link just exits.
						if (mConnectedThread == this) {
							mConnectedThread = null;
							close(mSocket);
							toast("Device connection was lost");
							BluetoothChatService.this.start();
						}
					}
					return;
				}
				// A copy, as the next read refills the buffer before the Handler runs.
				mHandler.obtainMessage(TwoPlayer.MESSAGE_READ, count, -1,
						Arrays.copyOf(buffer, count)).sendToTarget();
			}
		}

		void write(byte[] bytes) {
			try {
				mOut.write(bytes);
				mOut.flush();
				// The Handler gets the caller's own array, not a copy.
				mHandler.obtainMessage(TwoPlayer.MESSAGE_WRITE, -1, -1, bytes)
						.sendToTarget();
			} catch (IOException e) {
				// The reading thread sees the broken link and reports it.
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			close(mSocket);
			interrupt();
		}
	}
}
