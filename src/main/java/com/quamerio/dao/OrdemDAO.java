/*
 * Loads the sort order saved for expenses or for incomes from the ORDEM table and maps it to an
 * Ordem.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.filters.Ordem;

import java.util.ArrayList;
import java.util.List;

public class OrdemDAO {

	private SQLiteDatabase db;

	public OrdemDAO(Context context) {
		db = BancoHelper.getInstance(context).getDatabase();
	}

	/**
	 * The flag picks the TIPO literal, with true giving 'DESPESA' and false 'RECEITA'. Only the
	 * lowest-ID matching row is used, and the result is null when none exists.
	 */
	public Ordem listaOrdem(boolean eDespesa) {

		Cursor cursor = db.rawQuery(
				"SELECT ID, NOME_ORDEM, CRESCENTE, TIPO FROM ORDEM WHERE TIPO = " + (eDespesa ? "'DESPESA'" : "'RECEITA'")  + " ORDER BY ID ",
				null);

		return montaOrdem(cursor);
	}

	private List<Ordem> montaLista(Cursor cursor) {
		List<Ordem> listOrdem = new ArrayList<Ordem>();

		if (cursor.moveToFirst()) {
			do {

				Ordem f = new Ordem();
				f.setId(cursor.getInt(0));
				f.setOrdemSelecionada(cursor.getString(1));
				f.setCrescente(cursor.getInt(2) == 1 ? true : false);
				f.setTipo(cursor.getString(3));
				listOrdem.add(f);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (listOrdem.isEmpty()) {
			listOrdem = null;
		}
		return listOrdem;
	}
	
	/**
	 * CRESCENTE is stored as an integer: 1 sets crescente to true and any other value to false.
	 * The cursor is closed before the method returns.
	 */
	private Ordem montaOrdem(Cursor cursor) {
		Ordem ordem = null;
		if (cursor.moveToFirst()) {
				ordem = new Ordem();
				ordem.setId(cursor.getInt(0));
				ordem.setOrdemSelecionada(cursor.getString(1));
				ordem.setCrescente(cursor.getInt(2) == 1 ? true : false);
				ordem.setTipo(cursor.getString(3));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ordem;
	}

}
