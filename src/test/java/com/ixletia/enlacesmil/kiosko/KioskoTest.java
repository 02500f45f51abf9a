package com.ixletia.enlacesmil.kiosko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KioskoTest {

	@Test
	public void startsFromTheManifestAndLoadsTheDefaultLinksOnAceptar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity kiosko = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		hint.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView links = kiosko.findViewById(R.id.listado);
		assertEquals(View.VISIBLE, kiosko.findViewById(R.id.inicial).getVisibility());
		assertEquals(37, links.getAdapter().getCount());
		View first = links.getAdapter().getView(0, null, links);
		assertEquals("20minutos", ((TextView) first.findViewById(R.id.descripcion)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.titular)).getDrawable());
	}
}
