package com.quamerio.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quamerio.NotificacaoService;

/**
 * Verifica os vencimentos e cria as notificações fora da thread da tela.
 */
public class AbreNotificacao extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... params) {
		try {
			// A verificação acontece na criação do serviço.
			new NotificacaoService(params[0]);
		} catch (Exception e) {
			// Sem notificação o aplicativo segue normalmente.
			Log.e("AbreNotificacao", "Falha ao verificar os vencimentos", e);
		}
		return null;
	}
}
