/*
 * Launches ChromapostSound once for the whole class and checks it from outside, sending mouse
 * events through postEvent and reading back its fields, its pixels and its cursor. Every helper
 * that sends an event then waits for frames, so the sketch has handled the event before any
 * assertion runs. All tests share the one running sketch, and the first is ordered to run before
 * any press. Tests that depend on the selected group press their own cell first. Expected colours
 * come from the sketch's own table, so the checks follow the data file rather than fixed values.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Cursor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** Drives the running sketch with mouse events, as a user does, and reads back what it shows. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChromapostSoundTest {

	static ChromapostSound sketch;

	@BeforeAll
	static void start() throws InterruptedException {
		sketch = new ChromapostSound();
		PApplet.runSketch(new String[] { "ChromapostSound" }, sketch);
		// Five frames give setup and the first draws time to run before any test reads state.
		frames(5);
	}

	// Waits until the sketch has drawn n more frames
	static void frames(int n) throws InterruptedException {
		int end = sketch.frameCount + n;
		while (sketch.frameCount < end) {
			Thread.sleep(5);
		}
	}

	static void post(int action, int x, int y) throws InterruptedException {
		// Sends no modifiers, the left button and a click count of one; the three frames let the
		// sketch's loop take the queued event before the caller checks.
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
		frames(3);
	}

	// Holds the button down for a few frames, as a click does
	static void press(int x, int y) throws InterruptedException {
		post(MouseEvent.PRESS, x, y);
		post(MouseEvent.RELEASE, x, y);
	}

	// Presses number cell n (1 to 26) of the bar
	static void pressCell(int n) throws InterruptedException {
		// Cells are 35 pixels wide from x 45, and adding 17 aims at the middle, so cell 3 is
		// pressed at x 132.
		press(45 + (n - 1) * 35 + 17, 697);
	}

	// A day's colour as the data file gives it, fully opaque
	static int color(int day) {
		// The alpha bits are set because get() returns ARGB pixels, while the file's hex holds
		// only RGB.
		return 0xff000000 | Integer.parseInt(sketch.table.getString(day, "color"), 16);
	}

	static int pitch(float value) {
		// Maps linearly, so 0 gives 21 and 255 gives 108, rounded to a whole note.
		return Math.round(PApplet.map(value, 0, 255, 21, 108));
	}

	@Test
	@Order(1)
	void startShowsTheFirstHundredDays() {
		assertEquals(2600, sketch.table.getRowCount());
		assertEquals("1 JANUARY 2010 - 10 APRIL 2010", sketch.done2);
		assertEquals(color(0), sketch.get(5, 450));
		assertEquals(color(99), sketch.get(995, 450));
	}

	@Test
	void cellSelectsItsGroupAndTheMarginNothing() throws InterruptedException {
		pressCell(3);
		press(20, 697);
		// Cell 3 is group 2, whose first day is 200, and the press in the margin at x 20 leaves
		// that selection unchanged.
		assertEquals(2, sketch.s);
		assertEquals("20 JULY 2010 - 27 OCTOBER 2010", sketch.done1);
		assertEquals("20 JULY 2010", sketch.donel);
		assertEquals(color(200), sketch.get(5, 450));
	}

	@Test
	void cursorFollowsTheArea() throws InterruptedException {
		Component canvas = (Component) sketch.getSurface().getNative();
		post(MouseEvent.MOVE, 500, 697);
		assertEquals(Cursor.HAND_CURSOR, canvas.getCursor().getType());
		post(MouseEvent.MOVE, 500, 450);
		assertEquals(Cursor.CROSSHAIR_CURSOR, canvas.getCursor().getType());
		post(MouseEvent.MOVE, 500, 650);
		assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
	}

	@Test
	void stripeShowsItsDayInItsColour() throws InterruptedException {
		pressCell(3);
		// Stripes are 10 pixels wide, so x 505 in group 2 is stripe 50, day 250.
		press(505, 450);
		assertEquals("8 SEPTEMBER 2010", sketch.done);
		assertEquals(color(250), sketch.get(5, 5));
	}

	@Test
	void dateIsDarkerOnABrightDayAndLighterOnADarkOne() throws InterruptedException {
		pressCell(1);
		for (boolean bright : new boolean[] { true, false }) {
			int day = 0;
			// Finds the first day on the chosen side of brightness 127.
			while (sketch.brightness(color(day)) > 127 != bright) {
				day++;
			}
			press(day * 10 + 5, 450);
			float back = sketch.brightness(color(day));
			int darker = 0, lighter = 0;
			for (int x = 300; x < 700; x++) {
				float text = sketch.brightness(sketch.get(x, 145));
				darker += text < back ? 1 : 0;
				lighter += text > back ? 1 : 0;
			}
			assertTrue(bright ? darker > 0 && lighter == 0 : lighter > 0 && darker == 0, sketch.done);
		}
	}

	@Test
	void eachThirdPlaysThePitchesOfTheColourUnderTheMouse() throws InterruptedException {
		pressCell(1);
		press(305, 350);
		float r = sketch.red(color(30)), g = sketch.green(color(30)), b = sketch.blue(color(30));
		// A press in the top third plays one pitch from luminance, weighting red, green and blue
		// by .2126, .7152 and .0722.
		assertEquals(pitch(r * .2126f + g * .7152f + b * .0722f), sketch.pitch1a);

		press(315, 450);
		r = sketch.red(color(31));
		g = sketch.green(color(31));
		b = sketch.blue(color(31));
		assertEquals(pitch(r), sketch.pitch1a);
		assertEquals(pitch(g), sketch.pitch2a);
		assertEquals(pitch(b), sketch.pitch3a);

		press(325, 550);
		assertEquals(pitch(sketch.red(color(32))), sketch.pitch1a);
		assertEquals(pitch(sketch.green(color(32))), sketch.pitch2a);
		assertEquals(pitch(sketch.blue(color(32))), sketch.pitch3a);
	}
}
