/*
 * Tests the Reproductor screen and its ReproductorServicio playback service using shadow media,
 * connectivity, notification, audio and activity managers. The screen reads the station from
 * ReproductorInfo, checks connectivity and starts the service with the station and a timer label.
 * The service plays the stream in a foreground MediaPlayer and posts a notification with a Stop
 * action. It stops itself when its timer runs out, when audio focus is lost or when Stop is sent.
 * Services are driven by hand through ServiceController, with the main looper idled so that posted
 * work runs.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReproductorTest {

	private static final String COPE = "https://flucast-bl05.flumotion.com/cope/net1.mp3";
	private static final String SER = "https://29073.live.streamtheworld.com/CADENASER.mp3";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers both streams with ShadowMediaPlayer, each with a long duration and a 200 ms
	 * preparation delay, so playback starts only once the looper moves past that delay.
	 */
	@Before
	public void streams() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(COPE), new MediaInfo(36_000_000, 200));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SER), new MediaInfo(36_000_000, 200));
	}

	/**
	 * Writes the four ReproductorInfo values before the screen is built, since the screen is
	 * expected to find them when it is created.
	 */
	private Reproductor open(String emisora, String icono, String url, String antiguo) {
		app.getSharedPreferences("ReproductorInfo", 0).edit().putString("emisora", emisora)
				.putString("iconoradio", icono).putString("radio", url).putString("antiguo", antiguo).commit();
		return Robolectric.buildActivity(Reproductor.class).setup().get();
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/**
	 * Creates the service, delivers the intent as start id 1 and idles 300 ms, past the 200 ms
	 * preparation delay, so the player has reached STARTED.
	 */
	private static ServiceController<ReproductorServicio> serve(Intent intent) {
		ServiceController<ReproductorServicio> service =
				Robolectric.buildService(ReproductorServicio.class, intent).create().startCommand(0, 1);
		idle(Duration.ofMillis(300));
		return service;
	}

	@Test
	public void playStartsTheStationsServiceWhichPlaysPostsItsNotificationAndStopsOnStop() {
		Reproductor screen = open("Cadena Cope", "cope", COPE, COPE);
		// The screen opens with a dialog, and its neutral button sets Reproductormensaje "mensaje"
		// to "S".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(Duration.ZERO);
		assertEquals("S", app.getSharedPreferences("Reproductormensaje", 0).getString("mensaje", null));
		assertEquals("Cadena Cope", ((TextView) screen.findViewById(R.id.emisora)).getText().toString());

		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// Without an active network, play starts no service and shows a toast.
		shadowOf(net).setActiveNetworkInfo(null);
		screen.findViewById(R.id.btn_play).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("No se ha detectado conexión a Internet ... ", ShadowToast.getTextOfLatestToast());

		shadowOf(net).setActiveNetworkInfo(online);
		screen.findViewById(R.id.btn_play).performClick();
		// Once the network is back, play starts the service with the station and the default "Sin
		// tiempo" label.
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(ReproductorServicio.class.getName(), play.getComponent().getClassName());
		assertEquals("Cadena Cope", play.getStringExtra("emisora"));
		assertEquals("Sin tiempo", play.getStringExtra("tiempo"));

		ServiceController<ReproductorServicio> service = serve(play);
		MediaPlayer stream = service.get().mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(stream).getState());
		assertEquals(DataSource.toDataSource(COPE), shadowOf(stream).getDataSource());
		// The foreground notification shows the station with a Stop action and is posted with id 2
		// on a channel whose id is "2".
		Notification shown = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Cadena Cope", shadowOf(shown).getContentText());
		assertEquals("Stop", shown.actions[0].title);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(shown, shadowOf(notices).getNotification(2));
		assertEquals("mikiosko", notices.getNotificationChannel("2").getName());

		// A second start command releases the old player (END) and starts a new one.
		service.withIntent(play).startCommand(0, 2);
		idle(Duration.ofMillis(300));
		MediaPlayer again = service.get().mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(again).getState());

		// Delivering the Stop action's saved intent as a command makes the service stop itself,
		// and destroy releases the current player.
		Intent stop = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
		service.withIntent(stop).startCommand(0, 3);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());

		((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
		idle(Duration.ZERO);
		assertEquals(ReproductorServicio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("30 minutos", shadowOf(app).getNextStartedService().getStringExtra("tiempo"));

		// Stop on the screen stops the service.
		screen.findViewById(R.id.btn_stop).performClick();
		assertEquals(ReproductorServicio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * An intent with an empty action and extras for one station plus the given timer label.
	 */
	private static Intent start(String tiempo) {
		return new Intent(RuntimeEnvironment.getApplication(), ReproductorServicio.class).setAction("")
				.putExtra("radio", COPE).putExtra("emisora", "Cadena Cope").putExtra("icono", "cope").putExtra("tiempo", tiempo);
	}

	@Test
	public void eachTimerLabelStopsTheStreamWhenItsTimeRunsOutAndAnUnknownOneNever() {
		// Each label is paired with its stop time in minutes, with "Sin tiempo" at eight hours;
		// every service must still be running two seconds before that time and must have stopped
		// one second after.
		String[] labels = {"15 minutos", "30 minutos", "45 minutos", "60 minutos", "Sin tiempo"};
		long[] minutes = {15, 30, 45, 60, 8 * 60};
		for (int i = 0; i < labels.length; i++) {
			ServiceController<ReproductorServicio> service = serve(start(labels[i]));
			idle(Duration.ofMinutes(minutes[i]).minusSeconds(2));
			assertFalse(labels[i], shadowOf(service.get()).isStoppedBySelf());
			idle(Duration.ofSeconds(3));
			assertTrue(labels[i], shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
		}
		// A second command with a longer label replaces the first timer: at 30 minutes, well past
		// 15, the service is still running.
		ServiceController<ReproductorServicio> replaced = serve(start("15 minutos"));
		replaced.withIntent(start("60 minutos")).startCommand(0, 2);
		idle(Duration.ofMinutes(30));
		assertFalse(shadowOf(replaced.get()).isStoppedBySelf());
		replaced.destroy();
		// An unrecognised label sets no timer: after nine hours, longer than the eight-hour
		// default, playback continues.
		ServiceController<ReproductorServicio> service = serve(start("2 horas"));
		idle(Duration.ofHours(9));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.get().mediaPlayer).getState());
	}

	@Test
	public void losingAudioFocusStopsTheStreamAndTheService() {
		ServiceController<ReproductorServicio> service = serve(start("15 minutos"));
		MediaPlayer stream = service.get().mediaPlayer;
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Sending AUDIOFOCUS_LOSS to the listener the service registered releases the player,
		// leaves the foreground and stops the service.
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void openingAnotherStationStopsTheOneStillPlaying() {
		// Reports the service as running; opening the screen stops it only when the new stream
		// differs from "antiguo", not when the two are equal.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, ReproductorServicio.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(Collections.singletonList(running));

		open("Cadena Cope", "cope", COPE, COPE);
		assertNull(shadowOf(app).getNextStoppedService());
		open("Cadena Ser", "cadenaser", SER, COPE);
		assertEquals(ReproductorServicio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
