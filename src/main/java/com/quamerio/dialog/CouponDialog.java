/*
 * Shows an input dialog that, when the typed text matches a fixed code ignoring case, saves the
 * CUPOM configuration with value "1", sends an analytics event and finishes the calling screen.
 * Any other text, or any exception while doing so, shows an error toast instead. The constructor
 * does all the work: it sets up the shared tracker, loads the configuration, builds the text field
 * and shows the dialog, and the OK handler then decides.
 */
package com.quamerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.ActRemoveAds;
import com.quamerio.R;
import com.quamerio.beans.Conf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.ConfDAO;

public class CouponDialog {

	/**
	 * Static, so each new dialog replaces the tracker that the handlers of earlier dialogs also
	 * use.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	public CouponDialog(final Context context) {
		analytics = GoogleAnalytics.getInstance(context);
		// Hits are batched locally and dispatched every 1800 seconds, which is 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		
		final Conf confCoupon = new ConfDAO(context).listaTodosPorNome("CUPOM");
		// Only the in-memory bean changes here; it is written to storage only in the matching
		// branch below.
		confCoupon.setValor("1");
		final EditText input = new EditText(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);

		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.dialog_cupom_txtTitulo))
				.setMessage(context.getResources().getString(R.string.dialog_cupom_txtMensagem))
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The check ignores case, so the code typed in capitals passes, but any
						// surrounding spaces make it fail.
						if (input.getText().toString().equalsIgnoreCase("teteututors")) {
							// Any exception from the update, toast, tracking or the cast of
							// context to ActRemoveAds lands in the catch and shows the error toast
							// instead of closing the screen.
							try {
								BancoDAO.updateBean(confCoupon, context);
								Toast.makeText(context,context.getResources().getString(R.string.dialog_msg_sucesso),Toast.LENGTH_LONG).show();
								tracker.setScreenName("promocode");
								tracker.send(new HitBuilders.EventBuilder().setCategory("ads").setAction("click").setLabel("teteu").build());
								((ActRemoveAds) context).finish();
							} catch (Exception e) {
								Toast.makeText(context,context.getResources().getString(R.string.dialog_msg_erro),Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context,context.getResources().getString(R.string.dialog_msg_erro),Toast.LENGTH_LONG).show();
						}

					}
				}).setIcon(android.R.drawable.ic_dialog_alert).setView(input).show();

	}

}
