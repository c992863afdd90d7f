/*
 * Robolectric tests drive the launcher list and the song screen as a user would. Each test first
 * registers fake audio for every playlist resource, then builds SongList, taps a row and builds
 * Main from the intent that tap started. Helpers read Main's private player through reflection,
 * find views by id and identify the play button's icon by its drawable resource. Time passes only
 * when idle advances the main looper, so scheduled UI updates run at those points alone.
 */
package com.lanrito.apps.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** 3 min 35 s, the example in Main's comments. */
	static final int DURATION = 215000;

	/** The host's audio: each raw song as a track of DURATION ms. */
	static void registerAudio() {
		// Each playlist entry gets info, so any song the tests open can be set as a data source on
		// the shadow player.
		for (int id : Main.playlist) {
			// The second argument is the preparation delay; zero lets preparation complete at
			// once, so playback starts without any idling.
			ShadowMediaPlayer.addMediaInfo(dataSource(id), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		}
	}

	static DataSource dataSource(int resId) {
		// The resource id is appended in decimal; this string must equal the URI Main sets on its
		// player, or the data source lookup and the assertion on it fail.
		return DataSource.toDataSource("android.resource://com.lanrito.apps.songs/" + resId);
	}

	static SongList launcher() {
		return Robolectric.buildActivity(SongList.class).setup().get();
	}

	/** Taps row position of the launcher's list and returns the intent it started. */
	static Intent tapRow(SongList list, int position) {
		ListView rows = list.getListView();
		// A null view is enough to reach onListItemClick; the shadow records the started intent,
		// and getNextStartedActivity returns it and removes it from the queue.
		rows.performItemClick(null, position, rows.getItemIdAtPosition(position));
		return shadowOf(list).getNextStartedActivity();
	}

	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void setUp() {
		registerAudio();
	}

	private void open(int position) {
		// Building Main from the tapped row's real intent makes it read the same position extra a
		// device launch would.
		controller = Robolectric.buildActivity(Main.class, tapRow(launcher(), position)).setup();
		main = controller.get();
	}

	private MediaPlayer player() {
		// The field name is looked up at run time, so renaming the field in Main breaks these
		// tests without a compile error.
		return ReflectionHelpers.getField(main, "mediaPlayer");
	}

	private <T> T view(int id) {
		return (T) main.findViewById(id);
	}

	private String text(int id) {
		return this.<TextView>view(id).getText().toString();
	}

	private int icon() {
		// The resource id the drawable was created from tells the pause icon (playing) from the
		// play icon (paused).
		return shadowOf(this.<ImageView>view(R.id.imgAbout).getDrawable()).getCreatedFromResId();
	}

	private void tapPlay() {
		this.<ImageView>view(R.id.imgAbout).performClick();
	}

	private static void idle(long millis) {
		// Advancing the looper clock runs every task that falls due inside the window, including
		// repeated position updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void launcherListsTheTitlesAndOpensTheTappedRow() {
		SongList list = launcher();
		ListView rows = list.getListView();
		// Thirty rows, one for each entry in Main.heading, in the same order.
		assertEquals(30, rows.getAdapter().getCount());
		assertEquals("Look What You Made Me Do", rows.getAdapter().getItem(0));
		assertEquals("I Dont Wanna Live Forever", rows.getAdapter().getItem(29));

		Intent intent = tapRow(list, 7);
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("position", -1));
	}

	@Test
	public void songScreenShowsThatSongAndPlaysItOnALoop() {
		open(4);
		assertEquals("Songs", text(R.id.txtTitleApp));
		assertEquals("22", text(R.id.title));
		String lyrics = text(R.id.lev1);
		assertTrue(lyrics.startsWith("\nIt feels like a perfect night to dress up like hipsters\nnd make fun"));
		assertFalse(lyrics.contains("<br"));

		TextView title = view(R.id.title);
		TextView song = view(R.id.lev1);
		TextView appName = view(R.id.txtTitleApp);
		assertNotNull(title.getTypeface());
		assertNotEquals(title.getTypeface(), song.getTypeface());
		assertNotEquals(song.getTypeface(), appName.getTypeface());

		MediaPlayer player = player();
		assertEquals(dataSource(Main.playlist[4]), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(R.drawable.pause_btn, icon());

		// The times and the bar follow the audio from the start, before any tap.
		idle(3500);
		SeekBar bar = view(R.id.seekBar1);
		assertEquals(DURATION, bar.getMax());
		// 215000 ms is 3 minutes 35 seconds, shown as "03.35".
		assertEquals("03.35", text(R.id.endtimer));
		// The 100 ms tolerance covers one update interval between the player's position and the
		// bar's last refresh.
		assertEquals(player.getCurrentPosition(), bar.getProgress(), 100);
		assertEquals("00.3", text(R.id.starttimer));
	}

	@Test
	public void playButtonPausesThenResumes() {
		open(0);
		// The screen opens already playing, so the first tap pauses.
		tapPlay();
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.play_btn, icon());
		assertEquals("03.35", text(R.id.endtimer));
		assertEquals(DURATION, this.<SeekBar>view(R.id.seekBar1).getMax());
		// While paused, the start timer blinks with an animation that repeats without end;
		// resuming clears it.
		Animation blink = this.<TextView>view(R.id.starttimer).getAnimation();
		assertEquals(Animation.INFINITE, blink.getRepeatCount());

		tapPlay();
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.pause_btn, icon());
		assertNull(this.<TextView>view(R.id.starttimer).getAnimation());
	}

	@Test
	public void progressFollowsThePlayerOnlyWhilePlaying() {
		open(0);
		// Two taps pause and then resume, leaving the song playing after a tap-driven restart.
		tapPlay();
		tapPlay();
		idle(125000);
		SeekBar bar = view(R.id.seekBar1);
		int progress = bar.getProgress();
		assertEquals(player().getCurrentPosition(), progress, 100);
		assertTrue(progress >= 125000);
		assertEquals("02.5", text(R.id.starttimer));

		tapPlay();
		idle(72000);
		// Paused, the bar keeps its exact value even after 72 s, so updates stop rather than
		// merely slow.
		assertEquals(progress, bar.getProgress());
		assertEquals("02.5", text(R.id.starttimer));
	}

	@Test
	public void touchingTheSeekBarSeeksOnlyWhilePlaying() {
		open(0);
		tapPlay();
		tapPlay();
		SeekBar bar = view(R.id.seekBar1);
		bar.setProgress(50000);
		// The touch should seek the player to the bar's 50000 ms progress.
		touch(bar);
		assertEquals(50000, player().getCurrentPosition(), 100);

		tapPlay();
		int paused = player().getCurrentPosition();
		bar.setProgress(90000);
		touch(bar);
		// While paused, a touch must leave the player where it stopped.
		assertEquals(paused, player().getCurrentPosition());
	}

	private static void touch(SeekBar bar) {
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Idling for zero time runs work the touch posted without moving the clock.
		idle(0);
	}

	@Test
	public void shareVibratesAndOffersTheLyricsAsText() {
		open(2);
		this.<ImageView>view(R.id.rateme).performClick();

		Context context = RuntimeEnvironment.getApplication();
		// The share tap vibrates for 100 ms.
		assertEquals(100, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the song title, a newline, then the lyrics shown on screen.
		assertEquals("Shake It Off\n" + text(R.id.lev1), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leavingTheScreenReleasesThePlayerAndStopsUpdates() {
		open(0);
		tapPlay();
		tapPlay();
		idle(300);
		// Paused and resumed within one 100 ms update.
		tapPlay();
		tapPlay();
		ShadowMediaPlayer player = shadowOf(player());
		controller.pause().stop().destroy();
		// END means the player was released.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		// Idling after destroy lets any still-queued update come due; the test passes only if none
		// of them fails against the released player.
		idle(1000);
	}
}
