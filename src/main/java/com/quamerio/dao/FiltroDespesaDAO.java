/*
 * Reads saved expense and income filters from FILTRO_DESPESA and turns each row into a
 * FiltroDespesa. Each public query selects the same eleven columns in the same order, so
 * montaLista can read them by position. It then resolves the category, group and cash-box ids
 * through the three helper DAOs, with one extra lookup per id per row. When nothing matches, the
 * result is null rather than an empty list.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Grupo;
import com.quamerio.filters.FiltroDespesa;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FiltroDespesaDAO {

	private SQLiteDatabase db;
	/**
	 * These helpers let montaLista turn stored ids into full objects; the constructor builds them
	 * from the same context.
	 */
	CategoriaDAO categoriaDao;
	GrupoDAO grupoDao;
	CaixaDAO caixaDao;

	public FiltroDespesaDAO(Context context) {
		db = BancoHelper.getInstance(context).getDatabase();
		categoriaDao = new CategoriaDAO(context);
		grupoDao = new GrupoDAO(context);
		caixaDao = new CaixaDAO(context);
	}

	public List<FiltroDespesa> listaTodos(boolean eDespesa) {

		// The flag picks the TIPO literal spliced into the SQL, so true gives WHERE TIPO =
		// 'DESPESA' ORDER BY ID and false gives 'RECEITA'.
		Cursor cursor = db
				.rawQuery(
						"SELECT ID, NOME_FILTRO, ID_CATEGORIA, ID_GRUPO, " +
						"DATA_DE, DATA_ATE, HISTORICO, VALOR_DE, VALOR_ATE, TIPO, ID_CAIXA FROM FILTRO_DESPESA WHERE "
								+ "TIPO = '" + (eDespesa ? "DESPESA'" : "RECEITA'") + " ORDER BY ID ",
						null);

		return montaLista(cursor);
	}

	public List<FiltroDespesa> listaPorCategoria(Categoria categoria) {

		// categoria must be non-null because its id is read straight into the WHERE clause; the
		// card and cash-box variants below follow the same rule.
		Cursor cursor = db.rawQuery(
				"SELECT ID, NOME_FILTRO, ID_CATEGORIA, ID_GRUPO, "
						+ "DATA_DE, DATA_ATE, HISTORICO, VALOR_DE, VALOR_ATE, TIPO, ID_CAIXA FROM FILTRO_DESPESA WHERE "
						+ "ID_CATEGORIA = " + categoria.getId() + " ORDER BY ID ",
				null);

		return montaLista(cursor);
	}

	public List<FiltroDespesa> listaPorCartao(Grupo cartao) {

		Cursor cursor = db.rawQuery(
				"SELECT ID, NOME_FILTRO, ID_CATEGORIA, ID_GRUPO, "
						+ "DATA_DE, DATA_ATE, HISTORICO, VALOR_DE, VALOR_ATE, TIPO, ID_CAIXA FROM FILTRO_DESPESA WHERE "
						+ "ID_GRUPO = " + cartao.getId() + " ORDER BY ID ",
				null);

		return montaLista(cursor);
	}

	public List<FiltroDespesa> listaPorCaixa(Caixa caixa) {

		Cursor cursor = db.rawQuery(
				"SELECT ID, NOME_FILTRO, ID_CATEGORIA, ID_GRUPO, "
						+ "DATA_DE, DATA_ATE, HISTORICO, VALOR_DE, VALOR_ATE, TIPO, ID_CAIXA FROM FILTRO_DESPESA WHERE "
						+ "ID_CAIXA = " + caixa.getId() + " ORDER BY ID ",
				null);

		return montaLista(cursor);
	}

	/**
	 * Returns the highest stored ID, or 0 when no row can be read; the finally block closes the
	 * cursor on either return path.
	 */
	public int retornaUltimoId() {
		Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM FILTRO_DESPESA ", null);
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

	/**
	 * Consumes and closes the cursor and relies on the SELECT's column order: 0 ID, 1 name, 2
	 * category, 3 group, 4-5 dates, 7-8 values, 9 type, 10 cash box.
	 */
	private List<FiltroDespesa> montaLista(Cursor cursor) {
		List<FiltroDespesa> listFiltroDespesa = new ArrayList<FiltroDespesa>();

		if (cursor.moveToFirst()) {
			do {

				FiltroDespesa f = new FiltroDespesa();
				f.setId(cursor.getInt(0));
				f.setFiltroSelecionado(cursor.getString(1));

				// Each optional column is tested as text first, so a NULL or empty value leaves
				// the field unset instead of being converted to 0.
				if (cursor.getString(2) != null && !cursor.getString(2).equals("")) {
					Categoria c = categoriaDao.retornaCategoriaPorId(cursor.getInt(2));
					f.setCategoria(c);
				}
				if (cursor.getString(3) != null && !cursor.getString(3).equals("")) {
					Grupo g = grupoDao.retornaGrupoPorId(cursor.getInt(3));
					f.setGrupo(g);
				}
				if (cursor.getString(4) != null && !cursor.getString(4).equals("")) {
					// Dates are stored as epoch milliseconds and rebuilt with Date(long).
					f.setDataDe(new Date(cursor.getLong(4)));
				}
				if (cursor.getString(5) != null && !cursor.getString(5).equals("")) {
					f.setDataAte(new Date(cursor.getLong(5)));
				}
				if (cursor.getString(7) != null && !cursor.getString(7).equals("")) {
					f.setValorDe(cursor.getDouble(7));
				}
				if (cursor.getString(8) != null && !cursor.getString(8).equals("")) {
					f.setValorAte(cursor.getDouble(8));
				}

				f.setTipo(cursor.getString(9));

				if (cursor.getString(10) != null && !cursor.getString(10).equals("")) {
					Caixa c = caixaDao.retornaCaixaPorId(cursor.getInt(10));
					f.setCaixa(c);
				}

				listFiltroDespesa.add(f);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Callers must check for null, which stands for an empty result.
		if (listFiltroDespesa.isEmpty()) {
			listFiltroDespesa = null;
		}
		return listFiltroDespesa;
	}

}
