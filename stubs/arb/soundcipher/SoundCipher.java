// Stands in for the SoundCipher music library, which no package registry serves: only what
// ChromapostSound calls, played through the JDK's own MIDI synthesizer. Durations are beats at
// 120 a minute; notes end on a timer thread so that draw() never waits.
package arb.soundcipher;

import java.util.Timer;
import java.util.TimerTask;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;

import processing.core.PApplet;

public class SoundCipher {

	static final long MILLIS_PER_BEAT = 500;

	// The synthesizer's first channel, or null where none could be opened
	MidiChannel channel;

	final Timer timer = new Timer("SoundCipher", true);

	public SoundCipher(PApplet parent) {
		try {
			Synthesizer synth = MidiSystem.getSynthesizer();
			synth.open();
			channel = synth.getChannels()[0];
		} catch (Exception e) {
			System.err.println("SoundCipher stand-in: no synthesizer or audio line, staying silent (" + e + ")");
		}
	}

	public void playNote(double pitch, double dynamic, double duration) {
		play(pitch, dynamic, 0, duration);
	}

	public void playChord(float[] pitches, double dynamic, double duration) {
		for (float pitch : pitches) {
			play(pitch, dynamic, 0, duration);
		}
	}

	public void playPhrase(float[] pitches, float[] dynamics, float[] durations) {
		double start = 0;
		for (int i = 0; i < pitches.length; i++) {
			play(pitches[i], dynamics[i], start, durations[i]);
			start += durations[i];
		}
	}

	// Sounds one MIDI note from start for the given number of beats
	void play(double pitch, double dynamic, double start, double beats) {
		if (channel == null) {
			return;
		}
		int note = (int) Math.round(pitch);
		int velocity = (int) Math.max(0, Math.min(127, dynamic));
		later(start, () -> channel.noteOn(note, velocity));
		later(start + beats, () -> channel.noteOff(note));
	}

	void later(double beats, Runnable action) {
		timer.schedule(new TimerTask() {
			public void run() {
				action.run();
			}
		}, Math.round(beats * MILLIS_PER_BEAT));
	}
}
