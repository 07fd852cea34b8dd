/*
 * Loads transfers between cash boxes from TRANSF, newest date first. Each row becomes a Transf
 * whose source and target ids are resolved into Caixa objects through CaixaDAO. An empty result
 * comes back as null.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Transf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransfDAO {

	private SQLiteDatabase db;
	/**
	 * Resolves the two cash-box ids of every transfer row, which means two extra lookups per row.
	 */
	CaixaDAO caixaDAO;

	public TransfDAO(Context context) {
		caixaDAO = new CaixaDAO(context);
		db = BancoHelper.getInstance(context).getDatabase();
	}

	public List<Transf> listaTodos() {

		Cursor cursor = db.rawQuery(
				"SELECT ID, DATA, ID_CAIXA_DE, ID_CAIXA_PARA, VALOR FROM "
						+ "TRANSF ORDER BY DATA DESC", null);

		return montaLista(cursor);
	}

	/**
	 * Matches transfers where the cash box is either the source or the target, so one listing
	 * shows money both leaving and arriving.
	 */
	public List<Transf> listaTodasPorCaixa(Caixa caixa) {

		Cursor cursor = db.rawQuery(
				"SELECT ID, DATA, ID_CAIXA_DE, ID_CAIXA_PARA, VALOR FROM "
						+ "TRANSF  WHERE ID_CAIXA_DE = " + caixa.getId() + " OR ID_CAIXA_PARA = " 
						+ caixa.getId() + " ORDER BY DATA DESC", null);

		return montaLista(cursor);
	}
	
	private Transf montaTransf(Cursor cursor) {
		Transf transf = null;
		if (cursor.moveToFirst()) {
			transf = new Transf();
			transf.setId(cursor.getInt(0));
			transf.setData(new Date(cursor.getLong(1)));
			Caixa caixaDe = caixaDAO.retornaCaixaPorId(cursor.getInt(2));
			Caixa caixaPara =caixaDAO.retornaCaixaPorId(cursor.getInt(3));
			transf.setCaixaDe(caixaDe);
			transf.setCaixaPara(caixaPara);
			transf.setValor(cursor.getDouble(4));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return transf;
	}

	private List<Transf> montaLista(Cursor cursor) {
		List<Transf> listTransf = new ArrayList<Transf>();

		if (cursor.moveToFirst()) {
			do {

				Transf transf = new Transf();
				transf.setId(cursor.getInt(0));
				// DATA holds epoch milliseconds and is rebuilt as a Date; positions follow the
				// SELECT order ID, DATA, ID_CAIXA_DE, ID_CAIXA_PARA, VALOR.
				transf.setData(new Date(cursor.getLong(1)));
				Caixa caixaDe = caixaDAO.retornaCaixaPorId(cursor.getInt(2));
				Caixa caixaPara =caixaDAO.retornaCaixaPorId(cursor.getInt(3));
				transf.setCaixaDe(caixaDe);
				transf.setCaixaPara(caixaPara);
				transf.setValor(cursor.getDouble(4));
				listTransf.add(transf);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Callers get null instead of an empty list when no transfer matches.
		if (listTransf.isEmpty()) {
			listTransf = null;
		}
		return listTransf;
	}

}
