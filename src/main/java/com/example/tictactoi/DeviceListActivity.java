/*
 * Shows a pick list of Bluetooth devices and returns the chosen address as the activity result.
 * The list starts with the bonded devices. The scan button starts discovery, and each ACTION_FOUND
 * broadcast the receiver gets adds one more entry. The result stays RESULT_CANCELED until a tap
 * replaces it with RESULT_OK and the address cut from the end of the entry.
 */
package com.example.tictactoi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welmeza.tictactoi.R;

/**
 * Lists the paired devices and those a scan finds. Picking one returns its address to TwoPlayer
 * as EXTRA_DEVICE_ADDRESS with RESULT_OK; backing out returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	/** Each entry is the device's name, a new line, then its 17-character address. */
	private ArrayAdapter<String> mDevices;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered only for ACTION_FOUND, so every intent it gets carries EXTRA_DEVICE.
			addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set first, so leaving without a pick reports a cancel.
		setResult(Activity.RESULT_CANCELED);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		mDevices = new ArrayAdapter<String>(this, R.layout.message);
		ListView list = findViewById(R.id.devices);
		list.setAdapter(mDevices);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The caller connects next, and discovery is stopped first because it slows a
				// connection down.
				mBtAdapter.cancelDiscovery();
				String entry = mDevices.getItem(position);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS,
						entry.substring(entry.length() - 17));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		findViewById(R.id.button_scan).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTitle("Scanning...");
				// Cancelling first restarts a scan that is already running.
				mBtAdapter.cancelDiscovery();
				mBtAdapter.startDiscovery();
			}
		});

		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			addDevice(device);
		}
	}

	private void addDevice(BluetoothDevice device) {
		String entry = device.getName() + "\n" + device.getAddress();
		// Entries compare as text, so a device found twice, or one that is both bonded and found,
		// is listed once.
		if (mDevices.getPosition(entry) < 0) {
			mDevices.add(entry);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}
}
