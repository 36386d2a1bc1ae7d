/*
 * Plays SinglePlayer against the computer at each level by tapping cells and reading the drawn
 * marks: the player's round, the computer's cross, and stars on a finished line. Each tap runs
 * 1100 ms of frames so the mark grows, the computer answers and any round end plays out. Helpers
 * find lines from the shown marks in order to pick moves. The tests cover the computer's choices
 * per level, refused taps, scoring, the result dialog and its two buttons.
 */
package com.example.tictactoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.welmeza.tictactoi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	/**
	 * Drawable ids of the marks; the cells of a finished line are redrawn with STAR.
	 */
	private static final int ROUND = R.drawable.round_green, CROSS = R.drawable.cross_green,
			STAR = R.drawable.star;
	private static final int[][] LINES = { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 1, 4, 7 },
			{ 2, 5, 8 }, { 3, 6, 9 }, { 1, 5, 9 }, { 3, 5, 7 } };
	private SinglePlayer game;
	/** Whether a floating "+1" was seen over the board. */
	private boolean token;

	@Before
	public void setUp() {
		Host.setUp();
	}

	/** Starts the game the way Level does, from one of its buttons. */
	private void start(int levelButton) {
		// Starting through Level gives the game the same intent, level extra included, that a real
		// tap sends.
		Level level = Robolectric.setupActivity(Level.class);
		level.findViewById(levelButton).performClick();
		game = Robolectric.buildActivity(SinglePlayer.class, shadowOf(level).getNextStartedActivity())
				.setup().get();
	}

	/** Taps a cell and lets the marks, and any round end, play out frame by frame. */
	private void tap(int cell) {
		game.findViewById(Host.CELLS[cell - 1]).performClick();
		// 1100 ms covers the round's growth and the computer's answer; at 400 ms there is still no
		// cross, as the first test shows.
		settle(1100);
	}

	private void settle(int millis) {
		token |= Host.frames(game, millis);
	}

	private int count(int mark) {
		int n = 0;
		for (int cell = 1; cell <= 9; cell++) {
			// A value of 0 is an empty cell, so count(0) is the number of free cells.
			n += Host.mark(game, cell) == mark ? 1 : 0;
		}
		return n;
	}

	private int crossAt(int... cells) {
		for (int cell : cells) {
			if (Host.mark(game, cell) == CROSS) {
				return cell;
			}
		}
		return 0;
	}

	/** The free third cell of a line where `mark` holds two, or 0. */
	private int openLine(int mark) {
		for (int[] line : LINES) {
			int held = 0, free = 0;
			for (int cell : line) {
				int shown = Host.mark(game, cell);
				held += shown == mark ? 1 : 0;
				// Keeps the last empty cell seen; with two held and one free, it is the only free
				// cell. For rounds in 1 and 2 with 3 empty, it gives 3.
				free = shown == 0 ? cell : free;
			}
			if (held == 2 && free != 0) {
				return free;
			}
		}
		return 0;
	}

	private boolean over() {
		// The round is over when the board is full or any line shows stars.
		return count(0) == 0 || count(STAR) > 0;
	}

	/** How many lines a round in the free `cell` would complete. */
	private int completes(int cell) {
		int lines = 0;
		for (int[] line : LINES) {
			int held = 0;
			for (int c : line) {
				// The cell counts as held as though already played, so a line reaches 3 when its
				// other two cells are rounds.
				held += c == cell || Host.mark(game, c) == ROUND ? 1 : 0;
			}
			lines += held == 3 ? 1 : 0;
		}
		return lines;
	}

	private int firstFree(int... order) {
		for (int cell : order) {
			if (Host.mark(game, cell) == 0) {
				return cell;
			}
		}
		return 0;
	}

	/** Plays the first free cell of `order` each turn until the round ends. */
	private void play(int... order) {
		while (!over()) {
			// order must list every cell the round may leave free; otherwise firstFree returns 0
			// and tap indexes CELLS at -1.
			tap(firstFree(order));
		}
	}

	@Test
	public void tapPlacesRoundThenComputerAnswersWithCross() {
		start(R.id.btn_easy);
		game.findViewById(R.id.img5).performClick();
		assertEquals(ROUND, Host.mark(game, 5));
		game.findViewById(R.id.img1).performClick(); // while the round still grows: ignored
		// After 400 ms the computer hasn't answered, and by 600 ms it has; the ignored tap left no
		// second round.
		settle(400);
		assertEquals(0, count(CROSS));
		settle(200);
		assertEquals(1, count(ROUND));
		assertEquals(1, count(CROSS));
	}

	@Test
	public void roundEndScoresShowsDialogAndPlaysAgainOrLeaves() {
		start(R.id.btn_hard);
		play(1, 2, 3, 4, 5, 6, 7, 8, 9); // hard always wins against this
		// 3000 ms lets the stars, the floating token and the dialog appear.
		settle(3000);
		assertEquals(3, count(STAR));
		assertTrue(token);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Computer Win\nAre you want Play again??", Host.message(dialog));
		assertEquals("1", Host.text(game, R.id.txtLossScore));
		// A lost round asks for one interstitial.
		assertEquals(1, Host.adLogs("interstitial"));

		dialog.findViewById(R.id.yesBtn).performClick();
		assertFalse(dialog.isShowing());
		// Yes clears the board, leaving all nine cells empty.
		assertEquals(9, count(0));
		play(2, 4, 1, 3, 5, 7, 6, 8, 9); // and loses against this
		settle(3000);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("You Win\nAre you want Play again??", Host.message(dialog));
		// textView2 holds the player's wins, while txtLossScore, the computer's, stays at 1.
		assertEquals("1", Host.text(game, R.id.textView2));
		assertEquals("1", Host.text(game, R.id.txtLossScore));
		assertEquals("0", Host.text(game, R.id.txtDrawScore));

		dialog.findViewById(R.id.noBtn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void moveCompletingTwoLinesScoresOnce() {
		// Easy blocks one open line a turn and else plays at random: about one round in four,
		// the corners leave a cell that completes two lines at once.
		int cell = 0;
		do {
			start(R.id.btn_easy);
			// The loop stops before the move that would complete two lines, so cell holds that
			// move whenever the round is still open at the end.
			while (!over() && completes(cell = firstFree(7, 1, 9, 3, 5, 2, 4, 6, 8)) < 2) {
				tap(cell);
			}
			settle(300); // a computer line shows its stars 1250 ms after our tap
		} while (over());
		int shown = ShadowDialog.getShownDialogs().size();
		tap(cell);
		settle(3000);
		assertEquals("1", Host.text(game, R.id.textView2));
		// A move that finishes two lines gives exactly one point and one dialog.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void easyBlocksTheLineThePlayerOpens() {
		start(R.id.btn_easy);
		tap(5);
		for (int cell = 1; cell <= 4; cell++) {
			// Looks for an opposite pair around the centre where neither cell is a cross, such as
			// 1 and 9 or 4 and 6. Taking one end, with the round already in 5, leaves the other
			// end for the computer to block.
			if (crossAt(cell, 10 - cell) == 0) {
				tap(cell);
				assertEquals(CROSS, Host.mark(game, 10 - cell));
				return;
			}
		}
	}

	@Test
	public void mediumCompletesItsOwnLineBeforeBlocking() {
		// Hard falls back to medium once the centre and first corner are settled.
		start(R.id.btn_hard);
		tap(1);
		tap(9);
		int edge = crossAt(2, 4, 6, 8);
		// For edge 2, tapping 3 opens 3-6-9 for us while the computer needs only 8 (10 - 2) for
		// 2-5-8. The computer takes 8 and wins rather than blocking 6.
		int threat = edge == 2 || edge == 6 ? 3 : 7;
		tap(threat); // opens a line of our own while the computer has two in 5 and edge
		assertEquals(CROSS, Host.mark(game, 10 - edge));
		settle(1000);
		// A second later the winning line is redrawn with stars.
		assertEquals(STAR, Host.mark(game, 10 - edge));
	}

	@Test
	public void hardTakesCentreElseACornerThenEdges() {
		start(R.id.btn_hard);
		tap(1);
		// With corner 1 taken, the computer takes the centre.
		assertEquals(CROSS, Host.mark(game, 5));
		tap(9);
		assertTrue(crossAt(2, 4, 6, 8) != 0);

		start(R.id.btn_hard);
		tap(5);
		// With the centre taken, it answers in a corner.
		assertTrue(crossAt(1, 3, 7, 9) != 0);
	}

	@Test
	public void takenCellIsRefused() {
		start(R.id.btn_easy);
		tap(5);
		int cross = crossAt(1, 2, 3, 4, 6, 7, 8, 9);
		tap(cross);
		tap(5);
		// Taps on the computer's cross and on our own round are both refused, so the counts stay
		// at one each.
		assertEquals(CROSS, Host.mark(game, cross));
		assertEquals(1, count(ROUND));
		assertEquals(1, count(CROSS));
		tap(cross == 1 ? 2 : 1);
		assertEquals(2, count(ROUND));
		assertEquals(2, count(CROSS));
	}

	@Test
	public void fullBoardWithoutALineIsADraw() {
		start(R.id.btn_hard);
		// Block the computer's open line, else take the first free cell that does not win.
		while (!over()) {
			int cell = openLine(CROSS);
			// Free cells are tried from 1 upward, skipping any that would complete a line of
			// rounds; the search stops at the first that fits.
			for (int c = 1; cell == 0; c++) {
				cell = Host.mark(game, c) == 0 && completes(c) == 0 ? c : 0;
			}
			tap(cell);
		}
		// No stars, because no line was completed.
		assertEquals(0, count(STAR));
		settle(1500);
		assertEquals("Game Draw\nAre you want Play again??", Host.message(ShadowDialog.getLatestDialog()));
		assertEquals("1", Host.text(game, R.id.txtDrawScore));
		// The player's win count stays at 0.
		assertEquals("0", Host.text(game, R.id.textView2));
	}
}
