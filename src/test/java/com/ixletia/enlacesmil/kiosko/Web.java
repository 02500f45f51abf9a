package com.ixletia.enlacesmil.kiosko;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data served through the web stand-in (stubs/standin): copies the named files of
 * src/test/resources/web (laid out as host/path) into a fresh folder, starts the stand-in on it on a
 * free port of 127.0.0.1 and points the JVM's http and https proxy at it. In the data, "@dN@" is
 * the date N days from today as yyyy-MM-dd, and "@-N HH:mm@" that time N days ago as an RSS date.
 * Background tasks run at once on the caller's thread.
 */
final class Web implements AutoCloseable {

	private static final Pattern DAY = Pattern.compile("@d(\\d+)@");
	private static final Pattern RSS = Pattern.compile("@-(\\d+) (\\d\\d):(\\d\\d)@");

	private final WebStandIn standIn;

	Web(String... files) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Path folder = Files.createTempDirectory("web");
		for (String file : files) {
			String text = new String(Files.readAllBytes(Paths.get("src/test/resources/web", file)), StandardCharsets.UTF_8);
			Path to = folder.resolve(file);
			Files.createDirectories(to.getParent());
			Files.write(to, dates(text).getBytes(StandardCharsets.UTF_8));
		}
		standIn = new WebStandIn(folder, 0, Paths.get(System.getProperty("javax.net.ssl.trustStore")),
				System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", Integer.toString(standIn.getPort()));
		}
	}

	private static String dates(String text) {
		StringBuffer out = new StringBuffer();
		Matcher m = DAY.matcher(text);
		while (m.find()) {
			m.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd").format(day(Integer.parseInt(m.group(1)), 12, 0).getTime()));
		}
		m.appendTail(out);
		text = out.toString();
		out = new StringBuffer();
		m = RSS.matcher(text);
		while (m.find()) {
			Calendar time = day(-Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
			m.appendReplacement(out, new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(time.getTime()));
		}
		m.appendTail(out);
		return out.toString();
	}

	static Calendar day(int days, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		return time;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void close() throws Exception {
		for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
			System.clearProperty(key);
		}
		standIn.close();
	}
}
