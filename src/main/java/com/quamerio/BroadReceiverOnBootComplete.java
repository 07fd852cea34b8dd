/*
 * Starts an AbreNotificacao task with the receiving context on every broadcast delivered, without
 * checking the intent's action.
 */
package com.quamerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamerio.utils.AbreNotificacao;

public class BroadReceiverOnBootComplete extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 new AbreNotificacao().execute(context);
	}
	
	
}
