/*
 * Checks DeviceListActivity end to end. A bonded device is listed at creation and the result is a
 * cancel; the scan button starts discovery; a found-device broadcast adds a second entry; and
 * tapping that entry stops discovery and returns its address with RESULT_OK.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.welmeza.tictactoi.R;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	@Test
	public void listsPairedAndFoundDevicesAndReturnsThePick() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:01");
		shadowOf(paired).setName("Paired");
		shadowOf(adapter).setBondedDevices(Set.of(paired));

		DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
		ShadowActivity shadow = shadowOf(list);
		ListView devices = list.findViewById(R.id.devices);
		// An entry is the name, a new line, then the address, which is the form the activity cuts
		// the address from.
		assertEquals("Paired\n00:11:22:33:44:01", devices.getItemAtPosition(0));
		// No pick yet, so the default result holds.
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

		list.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:02");
		shadowOf(found).setName("Found");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		// One 16 ms frame lets the main looper deliver the broadcast to the receiver before the
		// count.
		Host.frames(list, 16);
		assertEquals(2, devices.getCount());

		// Position 1 is the found device, because bonded devices are added first.
		shadowOf(devices).performItemClick(1);
		assertFalse(adapter.isDiscovering());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("00:11:22:33:44:02",
				shadow.getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertTrue(list.isFinishing());
	}
}
