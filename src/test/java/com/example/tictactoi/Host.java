/*
 * Helpers the tests share. setUp gives every sound a fixed length and pauses the Choreographer, so
 * frames advance only with the looper clock. frames and await move that clock forward 16 ms at a
 * time, and the other methods read board cells, texts, dialog messages and ad log lines from a
 * running activity.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmeza.tictactoi.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests share: the host's sound decoder, its clock and a look at the board. */
final class Host {
	/**
	 * Cell n, from 1 to 9, is CELLS[n - 1].
	 */
	static final int[] CELLS = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5,
			R.id.img6, R.id.img7, R.id.img8, R.id.img9 };

	private Host() {
	}

	/**
	 * Robolectric has no decoder: tell it the app's raw tones are short sounds. Frames follow the
	 * clock, so animations take their time as on a phone.
	 */
	static void setUp() {
		// Every data source gets a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowChoreographer.setPaused(true);
	}

	/** Lets `millis` of frames play out; true if a floating "+1" was over the board meanwhile. */
	static boolean frames(Activity activity, int millis) {
		ViewGroup relative = activity == null ? null : activity.findViewById(R.id.relative);
		boolean token = false;
		// Only whole 16 ms frames run: 1100 ms gives 68 frames, 1088 ms, and anything under 16 ms
		// runs none.
		for (int frame = 0; frame < millis / 16; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// More than one child means something was added over the board; a sighting in any
			// frame counts.
			token |= relative != null && relative.getChildCount() > 1;
		}
		return token;
	}

	/**
	 * Runs frames until the condition holds, for messages a background thread posts. A frame, not
	 * just idle(): a pending layout pass holds back the Handler's messages until the next frame.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Tries at most 500 times, each a 10 ms sleep plus one frame, which is about eight seconds
		// of clock time at most; after that the assert fails if the condition still doesn't hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			frames(null, 16);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The drawable resource shown in cell 1..9, or 0 for an empty cell. */
	static int mark(Activity activity, int cell) {
		return image(activity, CELLS[cell - 1]);
	}

	static int image(Activity activity, int viewId) {
		Drawable drawable = ((ImageView) activity.findViewById(viewId)).getDrawable();
		// A BitmapDrawable with no bitmap counts as an empty cell, as does no drawable at all.
		boolean cleared = drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null;
		return drawable == null || cleared ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a result dialog (layout win_dialog). */
	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	static int adLogs(String kind) {
		// Counts the lines logged under tag Ads whose message starts with the kind, such as banner
		// or interstitial.
		return (int) ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith(kind)).count();
	}
}
