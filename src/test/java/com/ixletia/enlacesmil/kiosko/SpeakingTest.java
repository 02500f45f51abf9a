/*
 * Exercises the two phrase screens, SpeakingAndroid and SpeakingEAndroid, with Robolectric's
 * text-to-speech shadow. Each screen first launches the engine's voice-data check; start answers
 * it and, on success, reports the engine initialised. Tests then pick a category in Historico and
 * a phrase in misopciones, and check the text placed in texto and what reproducir speaks. Choosing
 * a language through the idioma menu stores ES or US in IdiomaInfo and restarts the screen, which
 * then shows English phrases and speaks with Locale.US. Without voice data, the screen asks for an
 * install and reproducir shows an apology toast.
 */
package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakingTest {

	@Before
	public void runEngineCheckTaskInPlace() {
		// Work handed to AsyncTask runs at once on the calling thread, so the engine check is done
		// before setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the screen; the engine check answers with checkResult, and a passed engine reports ready. */
	private static <T extends Activity> T start(Class<T> screen, Intent intent, int checkResult) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// The screen must have started the voice-data check for a result; otherwise there is no
		// intent to read and the test fails here.
		Intent check = shadow.getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// Feeding the result back reaches the screen's onActivityResult with checkResult.
		shadow.receiveResult(check, checkResult, new Intent());
		if (checkResult == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
			// Only a passed check is followed by onInit, so the failing-check test sees an engine
			// that never reported ready.
			shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
		return activity;
	}

	private static String row(ListView list, int position) {
		// Builds a fresh row with no recycled view and reads its titulo text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.titulo)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		// Clicks the position, passing a freshly built row as the clicked view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static String text(Activity a) {
		return ((EditText) a.findViewById(R.id.texto)).getText().toString();
	}

	private static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void phraseFillsSpeaksClearsAndIdiomaSwitchesToEnglish() {
		SpeakingAndroid hablar = start(SpeakingAndroid.class, null, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		ListView categorias = hablar.findViewById(R.id.Historico);
		ListView frases = hablar.findViewById(R.id.misopciones);
		// There are 17 categories; index 12 is Problemas, with 13 phrases.
		assertEquals(17, categorias.getAdapter().getCount());
		assertEquals("Problemas", row(categorias, 12));
		tap(categorias, 12);
		assertEquals(View.VISIBLE, frases.getVisibility());
		assertEquals(13, frases.getAdapter().getCount());
		// Phrase 1 of that category fills texto.
		tap(frases, 1);
		assertEquals("No me toques", text(hablar));
		hablar.findViewById(R.id.reproducir).performClick();
		assertEquals("No me toques", spoken());
		hablar.findViewById(R.id.borratexto).performClick();
		assertEquals("", text(hablar));

		shadowOf(hablar).clickMenuItem(R.id.idioma);
		// Item 1 of the language dialog picks English: it stores US and restarts this screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("US", hablar.getSharedPreferences("IdiomaInfo", Context.MODE_PRIVATE).getString("idioma", ""));
		Intent again = shadowOf(hablar).getNextStartedActivity();
		assertEquals(SpeakingAndroid.class.getName(), again.getComponent().getClassName());

		// The restarted screen reads US and sets the engine to Locale.US, and the same positions
		// now give the English phrase.
		SpeakingAndroid english = start(SpeakingAndroid.class, again, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		assertEquals(Locale.US, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
		ListView cats = english.findViewById(R.id.Historico);
		tap(cats, 12);
		tap((ListView) english.findViewById(R.id.misopciones), 1);
		assertEquals("Do not touch me", text(english));
		english.findViewById(R.id.reproducir).performClick();
		assertEquals("Do not touch me", spoken());
		// menuprincipal returns to the category list and clears the text.
		english.findViewById(R.id.menuprincipal).performClick();
		assertEquals(View.VISIBLE, cats.getVisibility());
		assertEquals("", text(english));
		english.findViewById(R.id.cambiar).performClick();
		assertEquals(SpeakingEAndroid.class.getName(), shadowOf(english).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void englishScreenGivesTheSpanishOfEachPhraseAndSwitchesBack() {
		// Spanish is made available in the shadow engine so the screen can switch to it, as the
		// spa assertion checks.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
		SpeakingEAndroid speaking = start(SpeakingEAndroid.class, null, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		assertEquals("spa", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getISO3Language());
		ListView categories = speaking.findViewById(R.id.Historico);
		ListView phrases = speaking.findViewById(R.id.misopciones);
		// This screen lists English phrases but puts their Spanish into texto; for example, Leave
		// me alone gives Déjame en paz.
		assertEquals("Problems", row(categories, 12));
		tap(categories, 12);
		assertEquals(13, phrases.getAdapter().getCount());
		assertEquals("Leave me alone", row(phrases, 0));
		tap(phrases, 0);
		assertEquals("Déjame en paz", text(speaking));
		assertEquals("Can I use your phone", row(phrases, 12));
		tap(phrases, 12);
		assertEquals("Puedo usar su teléfono", text(speaking));
		speaking.findViewById(R.id.reproducir).performClick();
		assertEquals("Puedo usar su teléfono", spoken());
		speaking.findViewById(R.id.cambiar).performClick();
		assertEquals(SpeakingAndroid.class.getName(), shadowOf(speaking).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyCategoryOfBothScreensFillsTheTextFromItsLastPhraseInBothLanguages() {
		for (String idioma : new String[] {"ES", "US"}) {
			// The language is committed before each screen starts, so every screen reads it during
			// creation.
			RuntimeEnvironment.getApplication().getSharedPreferences("IdiomaInfo", Context.MODE_PRIVATE)
					.edit().putString("idioma", idioma).commit();
			for (Class<? extends Activity> screen : new Class[] {SpeakingAndroid.class, SpeakingEAndroid.class}) {
				Activity activity = start(screen, null, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
				ListView categories = activity.findViewById(R.id.Historico);
				ListView phrases = activity.findViewById(R.id.misopciones);
				for (int c = 0; c < 17; c++) {
					tap(categories, c);
					// Taps the last phrase of each category; the assertion message names the
					// screen, language and category, e.g. SpeakingEAndroid US 16.
					tap(phrases, phrases.getAdapter().getCount() - 1);
					assertFalse(screen.getSimpleName() + " " + idioma + " " + c, text(activity).isEmpty());
				}
			}
		}
	}

	@Test
	public void withoutVoiceDataItAsksToInstallItAndReproducirOnlyApologises() {
		// A failed check starts the install action, and no onInit follows.
		SpeakingAndroid hablar = start(SpeakingAndroid.class, null, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(hablar).getNextStartedActivity().getAction());
		tap((ListView) hablar.findViewById(R.id.Historico), 14);
		tap((ListView) hablar.findViewById(R.id.misopciones), 2);
		assertEquals("Hola", text(hablar));
		hablar.findViewById(R.id.reproducir).performClick();
		// The toast is posted, so the main looper runs before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("No se ha podido reproducir, perdone las molestias."));
	}
}
