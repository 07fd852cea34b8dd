/*
 * Reads and changes rows of the CAIXA table through the single connection held by BancoHelper.
 * Every query selects the same six columns in the same order, and montaCaixa and montaLista map
 * them by position into Caixa objects and close the cursor. Balance changes reload the row by ID,
 * apply the difference and save it with BancoDAO.updateBean, which is why the Context is kept.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Caixa;

import java.util.ArrayList;
import java.util.List;

public class CaixaDAO {
	
	
	private SQLiteDatabase db;
	
	private Context context;
	
	public CaixaDAO (Context context) {
		
		db = BancoHelper.getInstance(context).getDatabase();
		this.context = context;
		
	}
	
	public List<Caixa> listaTodos () {
		
		// Returns null, not an empty list, when the table has no rows.
		Cursor cursor = db.rawQuery("SELECT DESCRICAO, VALOR, PADRAO, ID, ATIVO, MOSTRAR_RESUMO FROM CAIXA ORDER BY DESCRICAO ",null);
		
		return montaLista (cursor);
	
	}
	
	public List<Caixa> listaTodosAtivos () {
		
		Cursor cursor = db.rawQuery("SELECT DESCRICAO, VALOR, PADRAO, ID, ATIVO, MOSTRAR_RESUMO FROM CAIXA WHERE ATIVO = 1 ORDER BY DESCRICAO ",null);
		
		return montaLista (cursor);
	
	}
	
	
	public List<Caixa> listaTodosLikeDescricao (String conteudo) {
		
		// The text is bound as a parameter and wrapped in wildcards, so "ban" matches any
		// description containing it. A null argument becomes "%null%".
		Cursor cursor = db.rawQuery("SELECT DESCRICAO, VALOR, PADRAO, ID, ATIVO, MOSTRAR_RESUMO FROM CAIXA WHERE DESCRICAO LIKE ? ORDER BY DESCRICAO ",new String[]{"%"+conteudo+"%"});
		
		return montaLista (cursor);
	
	}
	
	public Caixa listaTodosPorDescricao (String conteudo) {
		
		// DESCRICAO is declared collate nocase, so this equality ignores case. Only the first
		// match is returned, or null if none matches.
		Cursor cursor = db.rawQuery("SELECT DESCRICAO, VALOR, PADRAO, ID, ATIVO, MOSTRAR_RESUMO FROM CAIXA WHERE DESCRICAO = ? ",new String[]{String.valueOf(conteudo)});

		return montaCaixa(cursor);
	
	}
	
	
	public Caixa retornaCaixaPorId (Integer idCaixa) {
		
		// A null ID is concatenated as "ID = null", which matches no row, so the result is null.
		Cursor cursor = db.rawQuery("SELECT DESCRICAO, VALOR, PADRAO, ID, ATIVO, MOSTRAR_RESUMO FROM CAIXA WHERE ID = "+idCaixa,null);

		return montaCaixa(cursor);
	
	}

	public Caixa retornaCaixaPadrao () {
		
		// When several rows have PADRAO 1, only the first row the query yields is returned.
		Cursor cursor = db.rawQuery("SELECT DESCRICAO, VALOR, PADRAO, ID, ATIVO, MOSTRAR_RESUMO FROM CAIXA WHERE PADRAO = 1",null);
		
		return montaCaixa(cursor);
	
	}
	
	public boolean existeCaixaAtivoOculto () {
		
		// Rows whose MOSTRAR_RESUMO is NULL do not count as hidden.
		Cursor cursor = db.rawQuery("SELECT DESCRICAO FROM CAIXA WHERE ATIVO = 1 AND MOSTRAR_RESUMO =0 ",null);
		
		boolean response = cursor.moveToFirst();

		if (cursor != null ){
			if (!cursor.isClosed()){
				cursor.close();
			}
		}
		
		return response;
	
	}
	
	public boolean existeCaixaPadrao() {
		
		Cursor cursor = db.rawQuery("SELECT 1 FROM CAIXA WHERE PADRAO = 1",null);
		
		try {
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
			
		} finally {
			
			if (cursor != null ){
				if (!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		
	}
	
	/**
	 * The balance is reloaded from the database rather than taken from caixa, which stays
	 * unchanged. An unknown ID causes a NullPointerException before the try block, while update
	 * failures are rethrown to the caller.
	 */
	public void aumentaValor (Caixa caixa, Double valor) throws Exception {
		
		Caixa caixaAlterar = retornaCaixaPorId(caixa.getId());
		caixaAlterar.setValor(caixaAlterar.getValor()+valor);
		try {
			BancoDAO.updateBean(caixaAlterar, context);
		} catch (Exception e) {
			
			throw e;
		}
		
		
	}
		
	/**
	 * Works like aumentaValor but subtracts, with no lower bound. A stored 20 minus 30 saves -10.
	 */
	public void diminuiValor (Caixa caixa, Double valor) throws Exception {
				
		Caixa caixaAlterar = retornaCaixaPorId(caixa.getId());
		caixaAlterar.setValor(caixaAlterar.getValor()-valor);
		try {
			BancoDAO.updateBean(caixaAlterar, context);
		} catch (Exception e) {
			
			throw e;
		}

		
	}
	
	private Caixa montaCaixa (Cursor cursor) {
		
		Caixa c = null;
		 
		// Only the first row is read, and any others are ignored.
		if (cursor.moveToFirst()) {	
			
			c = new Caixa();
			c.setDescricao(cursor.getString(0));
			c.setValor(cursor.getDouble(1));
			c.setPadrao(cursor.getInt(2));
			c.setId(cursor.getInt(3));
			c.setAtivo(cursor.getInt(4));
			c.setMostrarResumo(cursor.getInt(5));
			
		}
		
		if (cursor != null ){
			if (!cursor.isClosed()){
				cursor.close();
			}
		}
		
		
		return c;
	}
	
	
	private List<Caixa> montaLista (Cursor cursor){
		
		List<Caixa> listCaixa = new ArrayList<Caixa>();
		 
		if (cursor.moveToFirst()) {
			
			do {
				
				Caixa c = new Caixa();
				
			
				c.setDescricao(cursor.getString(0));
				c.setValor(cursor.getDouble(1));
				c.setPadrao(cursor.getInt(2));
				c.setId(cursor.getInt(3));
				c.setAtivo(cursor.getInt(4));
				c.setMostrarResumo(cursor.getInt(5));
				listCaixa.add(c);
				
			} while (cursor.moveToNext());
		}
		
		if (cursor != null ){
			if (!cursor.isClosed()){
				cursor.close();
			}
		}
		
		// Callers get null instead of an empty list and must check for it before iterating.
		if (listCaixa.isEmpty()){
			listCaixa = null;
		}
		
		return listCaixa;
		
		
	}
	
	
	

}
