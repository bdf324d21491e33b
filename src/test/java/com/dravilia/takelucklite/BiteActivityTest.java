/*
 * Robolectric check of BiteActivity's biteview on a fixed screen size. In each round a tap is
 * followed 1000 ms later by a second tap. Exactly 500 ms after that the view shows either bite_chu
 * with a kiss sound or bite_bite with a 550 ms vibration. A further tap returns it to
 * bite_common2, which then stays. Rounds repeat until both outcomes have been seen.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BiteActivityTest {
	private View view;
	private ShadowVibrator vibrator;
	/**
	 * Every MediaPlayer created, filled by the create listener; a new entry during a round marks
	 * the kiss sound.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	/** Checks the image the view draws now. */
	private void assertShows(String drawable) {
		String drawn = TestSupport.drawn(view);
		assertTrue(drawn, drawn.contains("drawable/" + drawable + " "));
	}

	/** One tap round; returns true for a kiss, false for a bite. */
	private boolean round() {
		int sounds = players.size();
		TestSupport.tap(view, 100, 100);
		TestSupport.idleFor(1000);
		TestSupport.tap(view, 100, 100);
		// At 499 ms after the second tap nothing has happened yet: still bite_common2, no new
		// sound and no vibration.
		TestSupport.idleFor(499);
		assertShows("bite_common2");
		assertEquals(sounds, players.size());
		assertFalse(vibrator.isVibrating());

		// The one extra millisecond reaches 500 ms, when the outcome appears.
		TestSupport.idleFor(1);
		boolean kiss = players.size() > sounds;
		if (kiss) {
			assertTrue(players.get(sounds).isPlaying());
			assertFalse(vibrator.isVibrating());
			assertShows("bite_chu");
		} else {
			assertTrue(vibrator.isVibrating());
			assertEquals(550, vibrator.getMilliseconds());
			assertShows("bite_bite");
		}
		// After this tap, waits of 700 and then 950 more ms show that the view rests on
		// bite_common2 with no further sound or vibration.
		TestSupport.tap(view, 100, 100);
		TestSupport.idleFor(700);
		assertShows("bite_common2");
		TestSupport.idleFor(950);
		assertShows("bite_common2");
		assertEquals(sounds + (kiss ? 1 : 0), players.size());
		assertFalse(vibrator.isVibrating());
		return kiss;
	}

	@Test
	public void tapGivesKissOrBiteAfterADelayThenRests() {
		// Gives the kiss sound resource a 500 ms duration so that the shadow player can prepare
		// and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.sound_kiss), new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		BiteActivity a = Robolectric.buildActivity(BiteActivity.class).setup().get();
		view = a.findViewById(R.id.biteview);
		vibrator = shadowOf(a.getSystemService(Vibrator.class));
		boolean kissed = false, bitten = false;
		// The outcome is random, so up to 100 rounds are run to see both a kiss and a bite.
		for (int i = 0; i < 100 && !(kissed && bitten); i++) {
			if (round())
				kissed = true;
			else
				bitten = true;
		}
		assertTrue(kissed && bitten);
	}
}
