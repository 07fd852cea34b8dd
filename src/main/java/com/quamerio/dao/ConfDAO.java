/*
 * Reads rows of the CONFIG table into Conf objects, either all rows ordered by ID or the one row
 * with a given name. Both queries select ID, NOME, VALOR, ATIVO and pass the cursor to a mapper.
 * The mapper reads the columns by that position and closes the cursor before returning.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Conf;

import java.util.ArrayList;
import java.util.List;

public class ConfDAO {

	private SQLiteDatabase db;
	
	 public ConfDAO(Context context){
	        BancoHelper helper = BancoHelper.getInstance(context);
	        db = helper.getDatabase();
	}
	 
	 
	 
	 
	 public List<Conf> listaTodos(){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, NOME, VALOR, ATIVO " +
	                "FROM CONFIG " +
	                "ORDER BY ID ", null);
	        return montaLista(cursor);
	    }
	 
	 /**
	  * Despite the name, returns a single Conf built from the first row with that name, or null
	  * when there is none. A null name is bound as the text "null".
	  */
	 public Conf listaTodosPorNome( String nome){
	        Cursor cursor = db.rawQuery("" +
	                "SELECT ID, NOME, VALOR, ATIVO " +
	                "FROM CONFIG " +
	                "WHERE NOME = ? ", new String[]{String.valueOf(nome)});
	        return montaConf(cursor);
	    }
	 
	 
	 private Conf montaConf(Cursor cursor) {
		  	Conf c = null;
		  	if (cursor.moveToFirst()) {
		  		c = new Conf();
		  		c.setId(cursor.getInt(0));
		  		c.setNome(cursor.getString(1));
		  		c.setValor(cursor.getString(2));
		  		c.setAtivo(cursor.getInt(3));
		  		
	        }
	        if (cursor != null && ! cursor.isClosed()) {
	            cursor.close();
	        }
	        return c;
		}
	
	/**
	 * Builds one Conf per row in cursor order. An empty table yields null instead of an empty
	 * list, so callers of listaTodos must null-check.
	 */
	private List<Conf> montaLista(Cursor cursor) {
		 	List<Conf> listConf = new ArrayList<Conf>();
	        if (cursor.moveToFirst()) {
	            do {
	            	Conf c = new Conf();
	            	c.setId(cursor.getInt(0));
	            	c.setNome(cursor.getString(1));
	            	c.setValor(cursor.getString(2));
	            	c.setAtivo(cursor.getInt(3));
	                
	                listConf.add(c);
	            } while (cursor.moveToNext());
	        }
	        if (cursor != null && ! cursor.isClosed()) {
	            cursor.close();
	        }
	        
	        if(listConf.isEmpty()) {
	        	listConf =null;
	        }
	        
	        return listConf;
	}
	    

}
