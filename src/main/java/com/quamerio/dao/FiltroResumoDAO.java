/*
 * Loads saved summary filters from FILTRO_RESUMO in ID order, each with a name and an optional
 * date range, and maps every row to a FiltroResumo through montaLista. It can also report the
 * highest stored id.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.filters.FiltroResumo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FiltroResumoDAO {

	private SQLiteDatabase db;

	public FiltroResumoDAO(Context context) {
		db = BancoHelper.getInstance(context).getDatabase();
	}

	public List<FiltroResumo> listaTodos() {

		Cursor cursor = db.rawQuery(
				"SELECT ID, NOME_FILTRO, DATA_DE, DATA_ATE FROM FILTRO_RESUMO ORDER BY ID ", null);

		return montaLista(cursor);
	}

	/**
	 * Returns 0 when no row can be read; the finally block closes the cursor on either return
	 * path.
	 */
	public int retornaUltimoId() {
		Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM FILTRO_RESUMO", null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	private List<FiltroResumo> montaLista(Cursor cursor) {
		List<FiltroResumo> listFiltroResumo = new ArrayList<FiltroResumo>();

		if (cursor.moveToFirst()) {
			do {

				FiltroResumo f = new FiltroResumo();
				f.setId(cursor.getInt(0));
				f.setFiltroSelecionado(cursor.getString(1));

				// A NULL or empty date column leaves that bound unset; otherwise the long is read
				// as epoch milliseconds.
				if (cursor.getString(2) != null && !cursor.getString(2).equals("")) {
					f.setDataDe(new Date(cursor.getLong(2)));
				}
				if (cursor.getString(3) != null && !cursor.getString(3).equals("")) {
					f.setDataAte(new Date(cursor.getLong(3)));
				}

				listFiltroResumo.add(f);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// An empty result becomes null, so callers must check for it.
		if (listFiltroResumo.isEmpty()) {
			listFiltroResumo = null;
		}
		return listFiltroResumo;
	}
	
}
