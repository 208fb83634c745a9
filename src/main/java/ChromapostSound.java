import arb.soundcipher.SoundCipher;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.Table;
import processing.data.TableRow;

public class ChromapostSound extends PApplet {

	// Initializes the SoundCipher music library.
	SoundCipher sc = new SoundCipher(this);

	// Separate variables for the red, green, and blue portions of the sampled color.
	float r, g, b;

	// Separate variables for up to 3 different "voices" in pitch (MIDI note values)
	float pitch1, pitch2, pitch3; 

	// The same pitches rounded to whole MIDI notes, kept in float format
	float pitch1a, pitch2a, pitch3a; 

	// Weighted luminance of the sampled color
	float rgb;

	// Lowest and highest MIDI pitches the colors are mapped to
	float low = 21;
	float high = 108;

	// Variable for the brightness of the selected day's color
	float brig;

	// Number of days (rows) read from the source table
	int numcol = 2600;

	// The Table this is drawn from
	Table table;

	// Integer for the position in the Table of the current row being parsed
	int n = -1;

	// An array of colors, one for each day
	int[] c = new int[numcol];

	// Arrays for Strings of the day, month, year, etc. for each day
	String[] days = new String[numcol];
	String[] months = new String[numcol];
	String[] monthsu = new String[numcol];
	String[] years = new String[numcol];
	String done, donel, doner, done1, done2;

	// Different fonts for the various Strings
	PFont font, font2;

	// "cm" is the color on screen at the mouse location
	// "cp" is the color on screen at the mouse's previous location
	int cm, cp;

	// Index of the color column under the mouse in the main color field
	int col;

	// Each navigation piece (numbers, starting message) a PImage.
	PImage numbers, start, footer;

	int change = 100; // The number of days shown at once in the main color field
	int s; // An int for which group of days is visible
	int shift; // How much the positioning is shifted down the array based on the number clicked

	int[] c1 = new int[change]; // Unused color array, one entry per visible day
	float h1 = 300;  // Height, in pixels, of the top area showing the group's range/date
	float h2 = 300; // Height, in pixels, of the main vertical area of color
	float k = 10; // Pixel width of each color stripe in the main color field
	int seg = 26; // # of clickable segments possible (2600 days / 100 = 26)
	float mar = 45; // The horizontal margins for the numbers field
	float cell = 35; // Pixel width of each cell in the (clickable) numbers field
	float x1; // Unused horizontal position variable
	int num; // Unused integer variable
	String numm; // Unused string variable
	float ins = 80; // Vertical gap from the bottom of the color field to the numbers field

	public void setup() {

		background(255);

		numbers = loadImage("numbers1.png");
		start = loadImage("headerCPsound.png");
		footer = loadImage("footer.png");

		font = loadFont("GothamRounded-Light-24.vlw");
		font2 = loadFont("GothamRounded-Book-12.vlw");

		background(255);
		
		// Load the whole table and fill every array with the appropriate value from it.
		table = loadTable("2600days.csv", "header");

		// Cycle through each row in the table, assigning the calculated color, day, month, year, etc. 
		// to corresponding items in the arrays
		for (TableRow row : table.rows()) {

			String hex = row.getString("color");
			// n starts at -1 and is incremented before use, so the first row lands at index 0; the
			// table must not hold more than numcol rows.
			n++;
			// Prefixing "ff" gives the ARGB int a fully opaque alpha; without it unhex of six hex
			// digits, e.g. "336699", leaves alpha 0 and the stripe draws transparent.
			c[n] = unhex("ff" + hex);

			days[n] = row.getString("day");
			months[n] = row.getString("month");
			monthsu[n] = months[n].toUpperCase();
			years[n] = row.getString("year");
		}

		noStroke();

		s = 0;

		// Show the date range of the first group (days 0-99) above the colors
		fill(0);
		textFont(font);
		textSize(24);
		textAlign(CENTER);
		// Assumes the table has at least 100 rows, since index 99 is read directly.
		done2 = days[0] + " " + monthsu[0] + " " + years[0] + " " + "-" + " " + days[99] + " " + monthsu[99] + " " + years[99];
		// Drawn once here; draw only redraws the top area after a click.
		text(done2, width/2, h1/2);
	}


	public void draw() {

		// The amount of color cells shifted based on the last group clicked (initially 0)
		shift = s*change;

		image(numbers, mar, h1+h2+ins);

		noFill();
		stroke(0);
		for (int x = 0; x < seg; x++) {
			rect((x*cell)+mar, h1+h2+ins, cell, cell);
		}

		for (int x = 0; x < seg; x++) {

			// If a cell of the numbers field is being clicked
			if (mousePressed && mouseY > h1 + h2 + ins && mouseY < h1+h2+ins+cell && mouseX > mar + x*cell && mouseX < mar + cell + x*cell) {

				// Select the clicked group; "shift" is derived from it at the start of each frame

				s = x;

				// Clear the top section of text 
				noStroke();
				fill(255);
				rect(0, 0, width, h1);

				// Set and create new text
				fill(0);
				textFont(font);
				textSize(24);
				textAlign(CENTER);
				// Index 99+shift peaks at 25*100+99 = 2599, the last slot of the arrays, so
				// seg*change must never exceed numcol.
				done1 = days[0+shift] + " " + monthsu[0+shift] + " " + years[0+shift] + " " + "-" + " " + days[99+shift] + " " + monthsu[99+shift] + " " + years[99+shift];
				text(done1, width/2, h1/2);
			}
		}

		// The small highlighting rectangle
		noFill();
		stroke(0);
		// A 5 px inset on each side of a 25 px box fits exactly inside a 35 px cell.
		rect((mar + s*cell) + 5, h1+h2+ins+5, 25, 25);

		// Change the mouse appearance depending on the area it is over
		if (mouseY > h1 + h2 + ins && mouseY < h1+h2+ins+cell && mouseX > mar && mouseX < width - mar) {
			cursor(HAND);
		} else if (mouseY > h1 && mouseY < h1+h2) {
			cursor(CROSS);
		} else {
			cursor(ARROW);
		}

		// Main vertical color field

		// Show the day under the mouse in the top area
		if (mousePressed && mouseY > h1 && mouseY < h1 + h2) {

			// Calculate the current column based on the mouse's horizontal position
			col = floor(mouseX/k);

			// Clear and fill the top area with text/info in the natural color
			fill(c[col+shift]);
			noStroke();
			rect(0, 0, width, h1);

			// Text/info in the top area, but with a semi-transparent color adjusted for brightness
			brig = brightness(c[col+shift]); // brightness of the selected color

			// If we're on the brighter side of the spectrum, we need a dark fill element to darken it
			if (brig > 127) {
				fill(0, 75);
				// Otherwise we need a light color, brightening it.
			} else {
				fill(255, 75);
			}
			textFont(font);
			textSize(24);
			textAlign(CENTER);
			done = days[col+shift] + " " + monthsu[col+shift] + " " + years[col+shift];
			text(done, width/2, h1/2);
		}

		// Clear and fill the footer bar area
		noStroke();
		fill(255);
		// Clears the 30 px bar each frame so the date labels at y = h1+h2+20 do not overdraw each
		// other.
		rect(0, h1+h2, width, 30);

		// Move the text to be centered with/slightly inside the borders of the first/last shades.
		fill(0);
		textFont(font2);
		textSize(12);
		textAlign(LEFT);
		donel = days[0+shift] + " " + monthsu[0+shift] + " " + years[0+shift];
		// k/2 keeps the label inside the first stripe's border, 5 px from the edge.
		text(donel, k/2, h1 + h2 + k + k);

		textAlign(RIGHT);
		doner = days[99+shift] + " " + monthsu[99+shift] + " " + years[99+shift];
		text(doner, width - k/2, h1 + h2 + k + k);

		for (int x = 0; x < change; x++) {

			noStroke();
			fill(c[x+shift]); // The x value is the x-position in the color array c.

			rect(x*k, h1, k, h2);
		}

		//MAIN COLOR RECTANGLE
		
		//Determines where the mouse is to play the correct sound (when fully pressed)
		// if top third of the color field, play one note based on brightness
		//if mouse is held down inside the rectangle, a note begins
		if (mousePressed && mouseY > h1 && mouseY < h1+(h2/3)) {

			// One pitch value, from the weighted luminance of the red, green, and blue channels

			// Current color at the mouse's current position
			cm = get(mouseX, mouseY);

			// Current color at the mouse's previous position
			cp = get(pmouseX, pmouseY);

			r = red(cm);
			g = green(cm);
			b = blue(cm);

			// Rec. 709 luminance weights sum to 1, so rgb stays within 0..255 and the map below
			// stays within low..high.
			rgb = (r*.2126f + g*.7152f + b*.0722f);

			// Spans the 88-key piano range; for example rgb 127.5 maps to 64.5, which rounds to
			// MIDI note 65.
			pitch1 = map(rgb, 0, 255, low, high);

			// Turns pitch1 into a rounded int in float format
			pitch1a = round(pitch1);

			//plays a note based on y position on screen and brightness, only when the color changes
			if (cm != cp) {
				sc.playNote(pitch1a, 200, 10);
			}
		}

		//plays a chord based on y position on screen and rgb values when fully pressed
		if (mousePressed && mouseY > h1 + (h2/3) && mouseY < h1+(h2*2/3)) {

			// Current color at the mouse's current and previous position
			cm = get(mouseX, mouseY);
			cp = get(pmouseX, pmouseY);

			// Separate variables for the red, green, and blue.
			r = red(cm);
			g = green(cm);
			b = blue(cm);

			// Pitches found from converting the mouse's RGB values, and then rounding them
			pitch1 = map(r, 0, 255, low, high);
			pitch2 = map(g, 0, 255, low, high);
			pitch3 = map(b, 0, 255, low, high);

			pitch1a = round(pitch1);
			pitch2a = round(pitch2);
			pitch3a = round(pitch3);

			float[] pitches = { pitch1a, pitch2a, pitch3a };

			if (cm != cp) {
				sc.playChord(pitches, 200, 10);
			}
		}

		// plays a phrase based on drawing with mouse fully pressed
		if (mousePressed && mouseY > h1 + (h2*2/3) && mouseY < h1+h2) {
			// Current color at the mouse's current and previous position
			cm = get(mouseX, mouseY);
			cp = get(pmouseX, pmouseY);

			// Separate variables for the red, green, and blue.
			r = red(cm);
			g = green(cm);
			b = blue(cm);

			// Pitches found from converting the mouse's RGB values, and then rounding them
			pitch1 = map(r, 0, 255, low, high);
			pitch2 = map(g, 0, 255, low, high);
			pitch3 = map(b, 0, 255, low, high);

			pitch1a = round(pitch1);
			pitch2a = round(pitch2);
			pitch3a = round(pitch3);

			float[] pitches = { pitch1a, pitch2a, pitch3a };

			float[] dynamics = { 200, 200, 200 };

			float[] durations = { .2f, .2f, .2f };

			if (cm != cp) {
				sc.playPhrase(pitches, dynamics, durations);
			}
		}

		////END COLOR RECTANGLE INTERACTIVITY

		stroke(255);
		// Marks the three sound zones at y = 400 and y = 500, matching the h2/3 bounds in draw and
		// mousePressed.
		line(0, h1+(h2*1/3), width, h1+(h2*1/3));
		line(0, h1+(h2*2/3), width, h1+(h2*2/3));

		// y = h1+h2+200 = 800 leaves 50 px of the 850 px window for the footer.
		image(footer, 0, h1 + h2 + 200);

	} //end main draw loop

	/**
	 * draw only sounds when the sampled color changes between positions, so a click without
	 * movement sounds only through this handler.
	 */
	public void mousePressed () {
		//Determines where the mouse is to play the correct sound

		// if top third of the color field, play one note based on brightness
		if (mouseY > h1 && mouseY < h1+(h2/3)) {

			// One pitch value, from the weighted luminance of the red, green, and blue channels

			// Current color at the mouse's current position
			cm = get(mouseX, mouseY);

			r = red(cm);
			g = green(cm);
			b = blue(cm);

			rgb = (r*.2126f + g*.7152f + b*.0722f);

			pitch1 = map(rgb, 0, 255, low, high);

			// Turns pitch1 into a rounded int in float format
			pitch1a = round(pitch1);

			sc.playNote(pitch1a, 200, 10);
		}

		//plays a chord based on y position on screen and rgb values
		if (mouseY > h1 + (h2/3) && mouseY < h1+(h2*2/3)) {

			// Current color at the mouse's current position
			cm = get(mouseX, mouseY);

			// Separate variables for the red, green, and blue.
			r = red(cm);
			g = green(cm);
			b = blue(cm);

			// Pitches found from converting the mouse's RGB values, and then rounding them
			pitch1 = map(r, 0, 255, low, high);
			pitch2 = map(g, 0, 255, low, high);
			pitch3 = map(b, 0, 255, low, high);

			pitch1a = round(pitch1);
			pitch2a = round(pitch2);
			pitch3a = round(pitch3);

			float[] pitches = { pitch1a, pitch2a, pitch3a };

			sc.playChord(pitches, 200, 10);
		}

		// plays a phrase based on the color under the mouse
		if (mouseY > h1 + (h2*2/3) && mouseY < h1+h2) {

			// Current color at the mouse's current position
			cm = get(mouseX, mouseY);

			// Separate variables for the red, green, and blue.
			r = red(cm);
			g = green(cm);
			b = blue(cm);

			// Pitches found from converting the mouse's RGB values, and then rounding them
			pitch1 = map(r, 0, 255, low, high);
			pitch2 = map(g, 0, 255, low, high);
			pitch3 = map(b, 0, 255, low, high);

			pitch1a = round(pitch1);
			pitch2a = round(pitch2);
			pitch3a = round(pitch3);

			float[] pitches = { pitch1a, pitch2a, pitch3a };

			float[] dynamics = { 200, 200, 200 };

			float[] durations = { .2f, .2f, .2f };

			sc.playPhrase(pitches, dynamics, durations);
		}
	} //end mousePressed


	//Sketch size
	public void settings() { size(1000, 850); }

	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "ChromapostSound" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
