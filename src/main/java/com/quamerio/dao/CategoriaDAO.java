/*
 * Reads rows of the CATEGORIA table into Categoria objects. Each public query runs a raw select of
 * the same four columns and hands the cursor to montaLista or montaCategoria. Those two map the
 * columns by position, close the cursor and return the result. The database handle is fetched once
 * in the constructor and reused by every query.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriaDAO {

	/**
	 * Taken from the helper at construction; every query below runs on it, and this class has no
	 * open or close step of its own.
	 */
	private SQLiteDatabase db;
	
	 public CategoriaDAO(Context context){
	        BancoHelper helper = BancoHelper.getInstance(context);
	        db = helper.getDatabase();
	}
	 
	 
	 
	 /**
	  * Wraps the argument in percent signs, so "ali" becomes "%ali%" and matches any description
	  * containing it. A null argument becomes "%null%" through string concatenation.
	  */
	 public List<Categoria> listaTodasLikeDescricao( String descricao){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA " +
	                "WHERE DESCRICAO LIKE ? " +
	                "ORDER BY DESCRICAO ", new String[]{"%" + descricao + "%"});
	        return montaLista(cursor);
	    }
	 
	 
	 /**
	  * Exact match; String.valueOf turns a null argument into the text "null", which matches only
	  * a row whose description is literally that.
	  */
	 public List<Categoria> listaTodasPorDescricao( String descricao){
		 Cursor cursor = db.rawQuery("" +
				 "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
				 "FROM CATEGORIA " +
				 "WHERE DESCRICAO = ? " +
				 "ORDER BY DESCRICAO ", new String[]{String.valueOf(descricao)});
		 return montaLista(cursor);
	 }
	 
	 public List<Categoria> listaTodas(){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA " +
	                "ORDER BY DESCRICAO ", null);
	        return montaLista(cursor);
	    }
	 
	 
	 /**
	  * TIPO is compared against fixed text, so a row holding any other value appears in neither
	  * this list nor listaTodasReceitas.
	  */
	 public List<Categoria> listaTodasDespesa(){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA " +
	                "WHERE TIPO = 'DESPESA' " +
	                "ORDER BY DESCRICAO ", null);
	        return montaLista(cursor);
	    }
	 
	 public List<Categoria> listaTodasReceitas(){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA " +
	                "WHERE TIPO = 'RECEITA' " +
	                "ORDER BY DESCRICAO ", null);
	        return montaLista(cursor);
	    }
	 
	 
	 /**
	  * Only rows with ATIVO exactly 1 are kept; any other value is left out.
	  */
	 public List<Categoria> listaTodasDespesaAtivas(){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA " +
	                "WHERE TIPO = 'DESPESA' AND ATIVO = 1 " +
	                "ORDER BY DESCRICAO ", null);
	        return montaLista(cursor);
	    }
	 
	 public List<Categoria> listaTodasReceitasAtivas(){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA " +
	                "WHERE TIPO = 'RECEITA' AND ATIVO = 1 " +
	                "ORDER BY DESCRICAO ", null);
	        return montaLista(cursor);
	    }



	    /**
	     * Returns the first matching row, or null when no row has that id.
	     */
	    public Categoria retornaCategoriaPorId(Integer idCategoria) {
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, DESCRICAO, TIPO ,ATIVO " +
	                "FROM CATEGORIA WHERE ID = " + idCategoria, null);
	        return montaCategoria(cursor);
	    }
	 
	 
	 
	 /**
	  * Reads only the first row, and any further rows are ignored. Indexes 0 to 3 follow the
	  * select order ID, DESCRICAO, TIPO, ATIVO, so every query fed here must list its columns in
	  * that order.
	  */
	 private Categoria montaCategoria(Cursor cursor) {
		  	Categoria c = null;
		  	if (cursor.moveToFirst()) {
		  		c = new Categoria();
		  		c.setId(cursor.getInt(0));
		  		c.setDescricao(cursor.getString(1));
		  		c.setTipo(cursor.getString(2));
		  		c.setAtivo(cursor.getInt(3));
		  		
	        }
	        // The cursor is closed here, so callers must not use it after this returns.
	        if (cursor != null && ! cursor.isClosed()) {
	            cursor.close();
	        }
	        return c;
		}
	
	/**
	 * Builds one Categoria per row in cursor order, so the ORDER BY of the calling query is kept.
	 */
	private List<Categoria> montaLista(Cursor cursor) {
		 	List<Categoria> listCategoria = new ArrayList<Categoria>();
	        if (cursor.moveToFirst()) {
	            do {
	            	Categoria c = new Categoria();
	            	c.setId(cursor.getInt(0));
	            	c.setDescricao(cursor.getString(1));
	            	c.setTipo(cursor.getString(2));
	            	c.setAtivo(cursor.getInt(3));
	                
	                listCategoria.add(c);
	            } while (cursor.moveToNext());
	        }
	        if (cursor != null && ! cursor.isClosed()) {
	            cursor.close();
	        }
	        
	        // An empty result comes back as null rather than an empty list, so every list method
	        // above returns null when nothing matches, and callers must null-check before
	        // iterating.
	        if(listCategoria.isEmpty()) {
	        	listCategoria =null;
	        }
	        
	        return listCategoria;
	}
	    

}
