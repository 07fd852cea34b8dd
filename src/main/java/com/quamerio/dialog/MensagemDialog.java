package com.quamerio.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Mensagem simples com título, texto e o botão OK, exibida assim que é criada.
 */
public class MensagemDialog {

	public MensagemDialog(Context context, String titulo, String mensagem) {
		mensagemDialogCustom(context, titulo, mensagem);
	}

	/**
	 * Exibe a mensagem e devolve o dialog, para quem precisa saber quando ele fecha.
	 */
	public static AlertDialog mensagemDialogCustom(Context context, String titulo, String mensagem) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.show();
		return dialog;
	}
}
