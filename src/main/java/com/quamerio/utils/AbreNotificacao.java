package com.quamerio.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quamerio.NotificacaoService;

/**
 * Verifica os vencimentos e cria as notificacoes fora da thread da tela.
 */
public class AbreNotificacao extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... params) {
		try {
			// A verificacao acontece na criacao do servico.
			new NotificacaoService(params[0]);
		} catch (Exception e) {
			// Sem notificacao o aplicativo segue normalmente.
			Log.e("AbreNotificacao", "Falha ao verificar os vencimentos", e);
		}
		return null;
	}
}
