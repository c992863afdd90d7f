package com.lanrito.apps.songs;

import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in its host, Robolectric: shows the launcher's list, taps the row given as
 * -Dposition (0 when unset) and shows that song's screen. Not a test; the README's start command
 * runs it: mvn -q test -Dtest=Start -Dposition=2
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// Main's player needs the registered audio, so register it before any song screen is
		// built.
		MainTest.registerAudio();
		SongList list = MainTest.launcher();
		ListView rows = list.getListView();
		System.out.println("== " + list.getTitle());
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(i + "  " + rows.getItemAtPosition(i));
		}
		// Integer.getInteger gives 0 when -Dposition is unset or not a number.
		Main main = Robolectric.buildActivity(Main.class, MainTest.tapRow(list, Integer.getInteger("position", 0))).setup().get();
		System.out.println("== " + text(main, R.id.txtTitleApp) + ": " + text(main, R.id.title));
		System.out.println(text(main, R.id.lev1));
		// Reads the private field by name, as MainTest does.
		MediaPlayer player = ReflectionHelpers.getField(main, "mediaPlayer");
		System.out.println("== audio playing: " + player.isPlaying() + ", looping: " + player.isLooping());
	}

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
