/*
 * Creates, seeds and migrates the app's SQLite database, and hands one shared open connection to
 * the DAOs through a singleton. Opening the database in the constructor makes SQLiteOpenHelper run
 * onCreate for a new file or onUpgrade for an older one. onCreate builds every table at the
 * current schema, seeds the settings, then runs all versaodb steps so a fresh install ends in the
 * same state as a migrated one. The versaodb steps share two probes, existeConfig and
 * existeCampoTabela, which let most steps be re-run without adding duplicates.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamerio.filters.FiltroResumo;
import com.quamerio.filters.Ordem;

import java.util.Calendar;
import java.util.Date;

public class BancoHelper extends SQLiteOpenHelper {


	
	private static final String DATABASE_NAME = "financ.db";
	/**
	 * Raising this number makes the helper call onUpgrade with the stored old version, and each
	 * block there is keyed to one of these version numbers.
	 */
	private static final int DATABASE_VERSION = 11;			
	
	/**
	 * Becomes "1" only when onCreate ran for this instance; versaodb9 stores it as PRIMEIRO_USO,
	 * so a migrated database records "0".
	 */
	private String firstUse="0";
	
	
	// Abertura do banco de dados como singleton
	public static synchronized BancoHelper getInstance(Context context) {
		if (bancoHelper == null) {
			// Keeping the application context lets the one instance outlive whatever component
			// asked for it first.
			bancoHelper = new BancoHelper(context.getApplicationContext());
		}
		return bancoHelper;
	}
	private static BancoHelper bancoHelper;
	
	private SQLiteDatabase db;

	
	public BancoHelper(Context context)  {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Opening here runs onCreate or onUpgrade before the constructor returns. Field
		// initializers have already run by then, so firstUse starts at "0" before onCreate can
		// change it.
		db = getWritableDatabase();

	}
	
	public SQLiteDatabase getDatabase(){
		
		return db;
		
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		
		
		
		firstUse="1";
				
		db.execSQL("CREATE TABLE IF NOT EXISTS GRUPO (ID INTEGER PRIMARY KEY AUTOINCREMENT, DESCRICAO VARCHAR(60) collate nocase,DIA_FECHAMENTO INTEGER, DIA_VENCIMENTO INTEGER, PADRAO INTEGER, ATIVO INTEGER )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS CATEGORIA (ID INTEGER PRIMARY KEY AUTOINCREMENT, DESCRICAO VARCHAR(60) collate nocase, TIPO VARCHAR(10), ATIVO INTEGER )");

		db.execSQL("CREATE TABLE IF NOT EXISTS CAIXA (ID INTEGER PRIMARY KEY AUTOINCREMENT, DESCRICAO VARCHAR(60) collate nocase, VALOR DOUBLE ,PADRAO INTEGER, ATIVO INTEGER )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS FILTRO_DESPESA (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOME_FILTRO VARCHAR(60), ID_CATEGORIA INTEGER REFERENCES CATEGORIA (ID), ID_GRUPO INTEGER REFERENCES GRUPO (ID), DATA_DE INTEGER, DATA_ATE INTEGER, HISTORICO VARCHAR(60), VALOR_DE DOUBLE, VALOR_ATE DOUBLE, TIPO VARCHAR(10) )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS FILTRO_RESUMO (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOME_FILTRO VARCHAR(60), DATA_DE INTEGER, DATA_ATE INTEGER )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS CONTAS (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA_HORA_CADASTRO INTEGER, HISTORICO VARCHAR(100), ID_CATEGORIA INTEGER REFERENCES CATEGORIA (ID), ID_GRUPO INTEGER REFERENCES GRUPO (ID), ENTRADA_SAIDA VARCHAR(10), ID_CAIXA INTEGER REFERENCES CAIXA (ID), VALOR DOUBLE, VALOR_PAGO DOUBLE, VENCIMENTO INTEGER, DATA_PAGTO INTEGER, NUMERO_PARCELA INTEGER )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS CONFIG (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOME VARCHAR(100), VALOR VARCHAR(100), ATIVO INTEGER )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS TRANSF (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA INTEGER, ID_CAIXA_DE INTEGER REFERENCES CAIXA (ID), ID_CAIXA_PARA INTEGER REFERENCES CAIXA (ID), VALOR DOUBLE )");

		Cursor cursor = db.rawQuery("SELECT ID FROM CONFIG ", null);
		
		// Insere as configs padrao
		
		try {
			// Settings with fixed IDs 1 to 4 are seeded only into an empty CONFIG, so a second
			// pass over onCreate adds nothing.
			if (!cursor.moveToFirst()) {
				
				db.execSQL("INSERT INTO CONFIG VALUES  (1, 'NOTIFICAR_PAGAMENTOS', 5,1)");
				db.execSQL("INSERT INTO CONFIG VALUES  (2, 'NOTIFICAR_RECEBIMENTOS', 5,1)");
				db.execSQL("INSERT INTO CONFIG VALUES  (3, 'QUANTIDADE_VENCIMENTOS_RESUMO', 10,1)");
				db.execSQL("INSERT INTO CONFIG VALUES  (4, 'VIBRAR_MENUS', NULL,1)");
				
				// versaodb5 takes CONFIG IDs 5 to 8, and versaodb6 adds MOSTRAR_RESUMO, so
				// versaodb7 finds everything already present and skips it. Later max(id)+1 inserts
				// then continue at 9 (IDIOMA), 10 (PRIMEIRO_USO) and 11 and 12.
				versaodb4(db);
				versaodb5(db);
				versaodb6(db);
				versaodb7(db);
				versaodb8(db);
				versaodb9(db);
				versaodb10(db);
				versaodb11(db);
				
				
				
				
				// Cria um filtro resumo (mes atual)
				
				int dtInicial = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);
				// For a 30-day month this gives day 1 and day 30. Both Date objects keep the
				// current time of day and change only the day of the month.
				int dtFinal = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
				Date dataDe = new Date();
				Date dataAte = new Date();
				dataDe.setDate(dtInicial);
				dataAte.setDate(dtFinal);
				
				
				
				FiltroResumo fr = new FiltroResumo();
				// The range is stored as epoch milliseconds in the INTEGER columns, in a filter
				// row with fixed ID 1.
				db.execSQL("INSERT INTO FILTRO_RESUMO VALUES (1, '"+fr.DATA_VENCIMENTO+"', "+dataDe.getTime()+", "+dataAte.getTime()+")");

				
			}
		
		} finally{
			
			if (cursor != null ){
				if (!cursor.isClosed()){
					cursor.close();
				}
			}
			
		}
		
		

	
	}




	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
		
		// Every block above oldVersion runs, so an old database gets each step it lacks. Blocks 8
		// to 11 repeat steps 7 to 10, which check for existing data before adding it.
		if (oldVersion < 2) {
						
			// Upgrades from version 1 drop every saved expense filter.
			db.execSQL("DELETE FROM FILTRO_DESPESA ");

			
			// Entries whose category row no longer exists are deleted. For example, if rows have
			// ID_CATEGORIA 7 and CATEGORIA has no ID 7, every row with category 7 is removed.
			Cursor cursor1 = db.rawQuery("SELECT ID_CATEGORIA FROM CONTAS ", null);	
			Cursor cursorCateg = null;

			try{
				

			
				
			if (cursor1.moveToFirst()) {
				do {
					
					cursorCateg = db.rawQuery("SELECT 1 FROM CATEGORIA WHERE ID = "+cursor1.getInt(0), null);
					
					if (!(cursorCateg.moveToFirst()) ) {
						db.execSQL("DELETE FROM CONTAS WHERE ID_CATEGORIA = "+cursor1.getInt(0));
					}
					// The probe cursor is closed on every pass because a new one is opened for
					// each entry.
					cursorCateg.close();
				} while (cursor1.moveToNext());
			}
			
			} finally{
				
				if (cursor1 != null ){
					if (!cursor1.isClosed()){
						cursor1.close();
					}
				}
				
			}
		}
		
		
		if (oldVersion < 3) {
		
		// onCreate also creates TRANSF, so this block matters only for databases created before
		// version 3.
		db.execSQL("CREATE TABLE IF NOT EXISTS TRANSF (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA INTEGER, ID_CAIXA_DE INTEGER REFERENCES CAIXA (ID), ID_CAIXA_PARA INTEGER REFERENCES CAIXA (ID), VALOR DOUBLE )");

		}
		
		if (oldVersion < 4) {
			versaodb4(db);
		}
		
		if (oldVersion < 5) {
			versaodb5(db);
		}
		
		if (oldVersion < 6) {
			versaodb6(db);
		}
		
		if (oldVersion < 7) {
			versaodb7(db);
		}
		
		if (oldVersion < 8) {
			versaodb7(db);
			versaodb8(db);
		}
		
		if (oldVersion < 9) {
			versaodb7(db);
			versaodb8(db);
			versaodb9(db);
		}
		
		if (oldVersion < 10) {
			versaodb7(db);
			versaodb8(db);
			versaodb9(db);
			versaodb10(db);
			
		}
		
		if (oldVersion < 11) {
			versaodb7(db);
			versaodb8(db);
			versaodb9(db);
			versaodb10(db);
			versaodb11(db);
			
		}
		
		
		} catch (Exception e) {
			// An exception skips all remaining steps and is printed here instead of reaching the
			// helper.
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Seeds two ascending sort rows, ID 1 for DESPESA and ID 2 for RECEITA, only when ORDEM is
	 * empty, so repeated calls leave it unchanged.
	 */
	private void versaodb4 (SQLiteDatabase db){
		
		//Cria tabela de ordens (SORT)
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ORDEM (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOME_ORDEM VARCHAR(60), CRESCENTE INTEGER, TIPO VARCHAR(10) )");
				
		Ordem ordem = new Ordem();
				
		
		Cursor cursorOrdem = db.rawQuery("SELECT ID FROM ORDEM ", null);
		
		try {
		
			if (!cursorOrdem.moveToFirst()) {
				
				db.execSQL("INSERT INTO ORDEM VALUES (1, '"+ordem.DATA_VENCIMENTO+"', 1, '"+"DESPESA"+"')");
				db.execSQL("INSERT INTO ORDEM VALUES (2, '"+ordem.DATA_VENCIMENTO+"', 1, '"+"RECEITA"+"')");

			}
		} finally {
			
			if (cursorOrdem != null ){
				if (!cursorOrdem.isClosed()){
					cursorOrdem.close();
				}
			}
			
		}
		
	}
		
		/**
		 * Uses literal IDs without checking for them, so it can run only while CONFIG holds
		 * nothing above ID 4. onUpgrade calls it only when oldVersion is below 5.
		 */
		private void versaodb5 (SQLiteDatabase db){
						
		
			db.execSQL("INSERT INTO CONFIG VALUES  (5, 'SOLICITAR_SENHA', NULL,0)");
			db.execSQL("INSERT INTO CONFIG VALUES  (6, 'FORMATO_DATA', 'dd/MM/yyyy' ,1)");
			db.execSQL("INSERT INTO CONFIG VALUES  (7, 'EMAIL_REC_SENHA', NULL, 0)");
			db.execSQL("INSERT INTO CONFIG VALUES  (8, 'ADS', '1', 0)");


		
	}
				
		/**
		 * The ALTER is unguarded and fails if the column already exists; versaodb7 makes the same
		 * change behind a check.
		 */
		private void versaodb6 (SQLiteDatabase db){
									
							
				 
			db.execSQL("ALTER TABLE CAIXA ADD MOSTRAR_RESUMO INTEGER ");
			db.execSQL("UPDATE CAIXA SET MOSTRAR_RESUMO = 1 ");
							
				
			
	
	}
		
		/**
		 * Adds each versaodb5 setting only when missing, at max(id)+1, so a CONFIG holding IDs 1
		 * to 4 gets SOLICITAR_SENHA as ID 5.
		 */
		private void versaodb7 (SQLiteDatabase db){
			
			if (!existeConfig("SOLICITAR_SENHA", db)) {
				
					db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'SOLICITAR_SENHA', NULL,0)");
				
			}
			
			if (!existeConfig("FORMATO_DATA", db)) {
				
					db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'FORMATO_DATA', 'dd/MM/yyyy' ,1)");
				
			}
			
			if (!existeConfig("EMAIL_REC_SENHA", db)) {
				
					db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'EMAIL_REC_SENHA', NULL, 0)");
				
			}
			
			if (!existeConfig("ADS", db)) {
				
					db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'ADS', '1', 0)");
				
			}

			if (!existeCampoTabela("MOSTRAR_RESUMO", "CAIXA", db)) {
						
						db.execSQL("ALTER TABLE CAIXA ADD MOSTRAR_RESUMO INTEGER ");
						db.execSQL("UPDATE CAIXA SET MOSTRAR_RESUMO = 1 ");
						
				}
			

			
			
	
		
}
		private void versaodb8 (SQLiteDatabase db){
			
			
			// LIMITE alone is probed, and its presence stands for all three GRUPO limit columns.
			if (!existeCampoTabela("LIMITE", "GRUPO", db)) {
			db.execSQL("ALTER TABLE GRUPO ADD LIMITE DOUBLE ");
			db.execSQL("ALTER TABLE GRUPO ADD LIMITE_USADO DOUBLE ");
			db.execSQL("ALTER TABLE GRUPO ADD USA_LIMITE INTEGER ");
			}
			
			
			
			if (!existeCampoTabela("TOTAL_PARCELA", "CONTAS", db)) {
			db.execSQL("ALTER TABLE CONTAS ADD TOTAL_PARCELA INTEGER ");
			// Existing entries are backfilled as parcel 1 of 1.
			db.execSQL("UPDATE CONTAS SET TOTAL_PARCELA = 1 WHERE TOTAL_PARCELA IS NULL ");
			db.execSQL("UPDATE CONTAS SET NUMERO_PARCELA = 1 WHERE NUMERO_PARCELA IS NULL ");
			
			}
			
			
			if (!existeConfig("IDIOMA", db)) {
				db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'IDIOMA', '0', 0)");
			}
			
		}
		
		
		private void versaodb9 (SQLiteDatabase db){
			
			// Inserts firstUse as it stands when the step runs: "1" from onCreate, "0" from
			// onUpgrade.
			if (!existeConfig("PRIMEIRO_USO", db)) {
			db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'PRIMEIRO_USO', '"+firstUse+"', 1)");
			}
			
			
		}
		
			
	private void versaodb10 (SQLiteDatabase db) {
			
			if (!existeCampoTabela("ID_CAIXA", "FILTRO_DESPESA", db)) {
				
				db.execSQL("ALTER TABLE FILTRO_DESPESA ADD ID_CAIXA INTEGER ");				
				
			}
		

			
		}
	
	/**
	 * ABERTURAS is added only together with CUPOM. Each max(id)+1 is evaluated per statement, so
	 * ABERTURAS takes the ID after CUPOM.
	 */
	private void versaodb11 (SQLiteDatabase db) {
			
			if (!existeConfig("CUPOM", db)) {
				
				db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'CUPOM', '0', 1)");
				db.execSQL("INSERT INTO CONFIG VALUES  ((select max(id)+1 from config), 'ABERTURAS', '0', 1)");
				
			}
		
			
		}
	
			
			
	private boolean existeConfig(String nome, SQLiteDatabase db){		
		
			// The name is placed between quotes in the SQL. It returns true when at least one row
			// matches.
			Cursor cursorConfig = db.rawQuery("SELECT * FROM CONFIG WHERE NOME = '"+nome+"'", null);
			
			
			try {				
				if (cursorConfig.moveToFirst()) {
					return true;
				} else {
					return false;
				}
				
			} finally {
				
				if (cursorConfig != null ){
					if (!cursorConfig.isClosed()){
						cursorConfig.close();
					}
				}
			}

		
	}
	
	private boolean existeCampoTabela(String nomeCampo, String nomeTabela, SQLiteDatabase db){		


		int columnIndex = -1;

		// Column metadata is available even when the table has no rows, so an empty table still
		// reports its columns.
		Cursor cursorCampoTabela = db.rawQuery("SELECT * FROM "+nomeTabela, null);

		try {

			columnIndex = cursorCampoTabela.getColumnIndex(nomeCampo);

			if (columnIndex != -1 ) {
				return true;
			} else {
				return false;    
			}
		} catch (SQLiteException e){

			// An error such as a missing table is reported as the column being absent.
			return false;

		} finally {

			if (cursorCampoTabela != null ){
				if (!cursorCampoTabela.isClosed()){
					cursorCampoTabela.close();
				}
			}

		}

	}
}
