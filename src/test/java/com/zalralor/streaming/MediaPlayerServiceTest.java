package com.zalralor.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalralor.constants.MediaPlayerStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

	@Test
	public void playsTheFirstTrackThenPausesResumesAndMovesOn() throws Exception {
		ServiceController<MediaPlayerService> controller = TestPlayer.start();
		final MediaPlayerService service = controller.get();
		assertSame(service, MediaPlayerService.getInstance());

		service.startStreaming();
		TestPlayer.await(service::isPlaying);
		assertEquals("Tidewater", service.getCurrentPlayingItem().getValue("title"));

		service.pause();
		assertEquals(MediaPlayerStates.PAUSED, service.getPlayerState());
		service.resume();
		assertTrue(service.isPlaying());

		service.playNextItem();
		assertEquals(MediaPlayerStates.LOADING, service.getPlayerState());
		TestPlayer.await(service::isPlaying);
		assertEquals("Harbour Lights", service.getCurrentPlayingItem().getValue("title"));

		controller.destroy();
		assertNull(MediaPlayerService.getInstance());
	}
}
