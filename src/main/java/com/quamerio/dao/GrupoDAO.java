/*
 * Reads and updates GRUPO rows, each holding a description, due and closing days, default and
 * active flags, and a credit limit with its used amount. Every query selects the same nine columns
 * in the same order. montaLista builds one Grupo per row, while montaGrupo builds one from the
 * first row only. Unlike the filter DAOs, montaLista returns an empty list rather than null;
 * montaGrupo returns null when no row matches.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Grupo;

import java.util.ArrayList;
import java.util.List;

public class GrupoDAO {

	private SQLiteDatabase db;

	public GrupoDAO(Context context) {
		db = BancoHelper.getInstance(context).getDatabase();
	}

	/**
	 * desc is wrapped in % on both sides and bound as a parameter, so "mer" matches any
	 * description containing mer; results are sorted by description.
	 */
	public List<Grupo> listaTodasLikeDescricao(String desc) {

		Cursor cursor = db
				.rawQuery(
						"SELECT ID, DESCRICAO, DIA_VENCIMENTO, DIA_FECHAMENTO, PADRAO, "
								+ "ATIVO, LIMITE, LIMITE_USADO, USA_LIMITE"
								+ " FROM GRUPO WHERE DESCRICAO LIKE ? " + " ORDER BY DESCRICAO ",
						new String[] { "%" + desc + "%" });

		return montaLista(cursor);
	}
	
	/**
	 * Exact match on the description; if several groups share it, only the first row is returned,
	 * and null when none matches.
	 */
	public Grupo listaTodasPorDescricao(String desc) {

		Cursor cursor = db
				.rawQuery(
						"SELECT ID, DESCRICAO, DIA_VENCIMENTO, DIA_FECHAMENTO, PADRAO, "
								+ "ATIVO, LIMITE, LIMITE_USADO, USA_LIMITE"
								+ " FROM GRUPO WHERE DESCRICAO = ?" + " ORDER BY DESCRICAO ",
						new String[] { String.valueOf(desc) });

		return montaGrupo(cursor);
	}

	public List<Grupo> listaTodos() {

		Cursor cursor = db.rawQuery(
				"SELECT ID, DESCRICAO, DIA_VENCIMENTO, DIA_FECHAMENTO, "
						+ "PADRAO, ATIVO, LIMITE, LIMITE_USADO, USA_LIMITE " + "FROM GRUPO ORDER BY DESCRICAO ",
				null);

		return montaLista(cursor);
	}
	
	public List<Grupo> listaTodosAtivos() {

		Cursor cursor = db.rawQuery(
				"SELECT ID, DESCRICAO, DIA_VENCIMENTO, DIA_FECHAMENTO, "
						+ "PADRAO, ATIVO, LIMITE, LIMITE_USADO, USA_LIMITE " + "FROM GRUPO WHERE ATIVO = 1 ORDER BY DESCRICAO ",
				null);

		return montaLista(cursor);
	}
	

	public Grupo retornaGrupoPorId(Integer idGrupo) {

		Cursor cursor = db.rawQuery(
				"SELECT ID, DESCRICAO, DIA_VENCIMENTO, DIA_FECHAMENTO,"
						+ " PADRAO, ATIVO, LIMITE, LIMITE_USADO, USA_LIMITE FROM GRUPO WHERE ID = " + idGrupo, null);

		return montaGrupo(cursor);
	}

	/**
	 * Returns the first group flagged PADRAO = 1, or null when there is none.
	 */
	public Grupo retornaGrupoPadrao() {

		Cursor cursor = db.rawQuery("SELECT ID, DESCRICAO, DIA_VENCIMENTO, DIA_FECHAMENTO,"
				+ " PADRAO, ATIVO, LIMITE, LIMITE_USADO, USA_LIMITE FROM GRUPO WHERE PADRAO = 1", null);

		return montaGrupo(cursor);
	}

	/**
	 * Adds the amount to LIMITE_USADO inside SQL, so 100.0 used plus 25.5 gives 125.5. With a null
	 * grupo no WHERE clause is appended, so every GRUPO row is changed.
	 */
	public void consomeLimite(Grupo grupo, Double valorConsumir) {
		db.execSQL("UPDATE GRUPO SET LIMITE_USADO = (LIMITE_USADO + " + valorConsumir + ")"
				+ (grupo != null ? " WHERE ID = " + grupo.getId() : ""));
	}

	/**
	 * Mirrors consomeLimite by subtracting the amount, and a null grupo likewise affects every
	 * row.
	 */
	public void liberaLimite(Grupo grupo, Double valorLiberar) {
		db.execSQL("UPDATE GRUPO SET LIMITE_USADO = (LIMITE_USADO - " + valorLiberar + ")"
				+ (grupo != null ? " WHERE ID = " + grupo.getId() : ""));

	}

	/**
	 * Only checks that at least one default group exists; the finally block closes the cursor.
	 */
	public boolean existeGrupoPadrao() {

		Cursor cursor = db.rawQuery("SELECT 1 FROM GRUPO WHERE PADRAO = 1", null);

		try {
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	private List<Grupo> montaLista(Cursor cursor) {
		Grupo grupo = null;
		List<Grupo> lstItensGrupo = new ArrayList<Grupo>();
		if (cursor.moveToFirst()) {
			do {
				grupo = new Grupo();
				grupo.setId(cursor.getInt(0));
				grupo.setDescricao(cursor.getString(1));
				grupo.setDiaVencimento(cursor.getInt(2));
				grupo.setDiaFechamento(cursor.getInt(3));
				grupo.setPadrao(cursor.getInt(4));
				grupo.setAtivo(cursor.getInt(5));
				grupo.setLimite(cursor.getDouble(6));
				grupo.setLimiteUsado(cursor.getDouble(7));
				grupo.setUsaLimite(cursor.getInt(8));
				lstItensGrupo.add(grupo);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return lstItensGrupo;
	}

	/**
	 * Reads only the cursor's first row and closes the cursor even when it is empty.
	 */
	private Grupo montaGrupo(Cursor cursor) {
		Grupo grupo = null;
		if (cursor.moveToFirst()) {
			grupo = new Grupo();
			grupo.setId(cursor.getInt(0));
			grupo.setDescricao(cursor.getString(1));
			grupo.setDiaVencimento(cursor.getInt(2));
			grupo.setDiaFechamento(cursor.getInt(3));
			grupo.setPadrao(cursor.getInt(4));
			grupo.setAtivo(cursor.getInt(5));
			grupo.setLimite(cursor.getDouble(6));
			grupo.setLimiteUsado(cursor.getDouble(7));
			grupo.setUsaLimite(cursor.getInt(8));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return grupo;
	}

}
