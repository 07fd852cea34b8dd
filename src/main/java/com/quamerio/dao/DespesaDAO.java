/*
 * Reads and updates rows of the CONTAS table, where ENTRADA_SAIDA tells expenses ('DESPESA') from
 * incomes ('RECEITA'). Each list method selects the same thirteen columns in the same order and
 * passes its cursor to montaLista. montaLista turns the rows into Contas objects and resolves the
 * category, group and caixa ids through the helper DAOs built in the constructor. Sort clauses
 * come from montaOrdem, and the filter methods build WHERE clauses from lists of filter objects.
 * The two undo methods adjust caixa balances, and for payments a group limit, before clearing the
 * payment fields and saving through BancoDAO.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.filters.FiltroResumo;
import com.quamerio.filters.Ordem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DespesaDAO {

	/**
	 * Database handle taken from the BancoHelper instance for the given context; all queries in
	 * this class run on it.
	 */
	private SQLiteDatabase db;
	/**
	 * Kept so the undo methods can pass it to BancoDAO.updateBean.
	 */
	private Context context;
	
	/**
	 * These three helper DAOs are used by montaLista to turn stored ids into full objects, and by
	 * the undo methods to change caixa balances and group limits.
	 */
	CategoriaDAO categoriaDao;
	CaixaDAO caixaDao;
	GrupoDAO grupoDao;
	
	public DespesaDAO (Context context) {
		 db = BancoHelper.getInstance(context).getDatabase();		 
		 this.context = context;
		 
		 categoriaDao = new CategoriaDAO(context);
		 caixaDao = new CaixaDAO(context);
		 grupoDao = new GrupoDAO(context);
	}
	/**
	 * Expenses only, sorted by the column and direction that montaOrdem derives from ordem.
	 */
	public List<Contas> listaTodas(Ordem ordem){
		String sqlOrder = montaOrdem(ordem);
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = 'DESPESA' " + sqlOrder,  null);
	    
	    return montaLista(cursor);
	}
	
	/**
	 * Same as listaTodas but for rows marked 'RECEITA'.
	 */
	public List<Contas> listaTodasReceitas(Ordem ordem){
		String sqlOrder = montaOrdem(ordem);
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = 'RECEITA' " + sqlOrder,  null);
	    
	    return montaLista(cursor);
	}

	/**
	 * Matches both expenses and incomes linked to the caixa, newest due date first.
	 */
	public List<Contas> listaTodasPorCaixa(Caixa caixa){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ID_CAIXA = " + caixa.getId() 
				+ " ORDER BY VENCIMENTO DESC ",  null);
	    
	    return montaLista(cursor);
	}
	
	/**
	 * Unlike the caixa and category listings, this one is limited to expenses.
	 */
	public List<Contas> listaTodasPorCartao(Grupo grupo){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = 'DESPESA' AND ID_GRUPO = " + grupo.getId() 
				+ " ORDER BY VENCIMENTO DESC ",  null);
	    
	    return montaLista(cursor);
	}
	
	public List<Contas> listaTodasPorCategoria(Categoria categoria){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ID_CATEGORIA = " + categoria.getId() 
				+ " ORDER BY VENCIMENTO DESC ",  null);
	    
	    return montaLista(cursor);
	}
	
	/**
	 * The text is bound as a parameter and wrapped in % on both sides, so it matches anywhere in
	 * HISTORICO; for example "luz" matches "Conta de luz março".
	 */
	public List<Contas> listaTodasPorHistorico(String historico){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE HISTORICO LIKE ? "
						+ " ORDER BY VENCIMENTO DESC ",  new String[] { "%" + historico + "%" });
	    
	    return montaLista(cursor);
	}
	
	/**
	 * Unpaid means DATA_PAGTO is NULL; only expenses of the given group id are returned.
	 */
	public List<Contas> listaTodasPorCartaoNaoPagas(int idGrupo){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = 'DESPESA' AND DATA_PAGTO IS NULL " +
				" AND ID_GRUPO = " + idGrupo +" ORDER BY VENCIMENTO DESC ",  null);
	    
	    return montaLista(cursor);
	}
	
	/**
	 * ID_GRUPO IS NULL leaves out every row tied to a group. Sorting is ascending, so the earliest
	 * due dates come first.
	 */
	public List<Contas> listaTodasNaoPagasExcetoCartao(boolean eDespesa){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = '" + (eDespesa?"DESPESA":"RECEITA")  + "' "
						+ "AND DATA_PAGTO IS NULL  AND ID_GRUPO IS NULL  ORDER BY VENCIMENTO " ,  null);
	    
	    return montaLista(cursor);
	}
	
	/**
	 * Same query with LIMIT max, so only the max earliest-due unpaid rows are returned.
	 */
	public List<Contas> listaTodasNaoPagasExcetoCartao(boolean eDespesa, int max){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = '" + (eDespesa?"DESPESA":"RECEITA")  + "' "
						+ "AND DATA_PAGTO IS NULL  AND ID_GRUPO IS NULL  ORDER BY VENCIMENTO LIMIT " + max,  null);
	    
	    return montaLista(cursor);
	}
	
	
	/**
	 * Dates are compared as epoch milliseconds from Date.getTime(), and both ends are inclusive.
	 * dataDe and dataAte must be non-null.
	 */
	public List<Contas> listaTodasPorVencimento(boolean eDespesa, Date dataDe, Date dataAte){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = '" 
				+ (eDespesa?"DESPESA":"RECEITA") + "'" + "AND  VENCIMENTO >= " + dataDe.getTime() + " AND VENCIMENTO <= " + dataAte.getTime() 
				+ " ORDER BY VENCIMENTO ",  null);
	    
	    return montaLista(cursor);
	}
	

	
	/**
	 * Same inclusive due-date window as listaTodasPorVencimento, further limited to one category
	 * id.
	 */
	public List<Contas> listaTodasPorVencimentoCategoria(boolean eDespesa, Date dataDe, Date dataAte, Categoria categoria){
		
		Cursor cursor = db.rawQuery("SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = '" 
				+ (eDespesa?"DESPESA":"RECEITA") + "'" + "AND  VENCIMENTO >= " + dataDe.getTime() + " AND VENCIMENTO <= " + dataAte.getTime()
				+ " AND ID_CATEGORIA = " + categoria.getId()
				+ " ORDER BY VENCIMENTO ",  null);
	    
	    return montaLista(cursor);
	}
	

	/**
	 * Puts the paid amount back into the linked caixa and consumes again the card limit that the
	 * payment freed, then clears the payment fields and saves.
	 * The amount and caixa must be read before they are cleared. Returns null if the caixa update
	 * or the save throws.
	 */
	public Contas desfazerPagamento(Contas despesa){
	
		 try{
			if(despesa.getValorPago() != null){
				if(despesa.getCaixa() != null){
					caixaDao.aumentaValor(despesa.getCaixa(), despesa.getValorPago());
				}
				if(despesa.getGrupo() != null && despesa.getGrupo().getUsaLimite().equals(1)){
					grupoDao.consomeLimite(despesa.getGrupo(), despesa.getValor());
				}
			}
			despesa.setDataPagto(null);	
			despesa.setValorPago(null);
			despesa.setCaixa(null);
			
	        BancoDAO.updateBean(despesa, context);
	        
	    }catch(Exception e){
	        e.printStackTrace();
	        despesa = null;
	    }
	     return despesa;
	     
	}
	
	/**
	 * Reverses a receipt by taking the received amount back out of the linked caixa, the opposite
	 * of desfazerPagamento; no group limit is touched. The fields are cleared on the caller's
	 * object before the save, so they are already null when the method returns null after a
	 * failure.
	 */
	public Contas desfazerRecebimento(Contas despesa){
		
		 try{
			if(despesa.getValorPago() != null){
				if(despesa.getCaixa() != null){
					caixaDao.diminuiValor(despesa.getCaixa(), despesa.getValorPago());
				}
			}
			despesa.setDataPagto(null);	
			despesa.setValorPago(null);
			despesa.setCaixa(null);
			
	        BancoDAO.updateBean(despesa, context);
	        
	    }catch(Exception e){
	        e.printStackTrace();
	        despesa = null;
	    }
	     return despesa;
	     
	}
	
	/**
	 * WHERE 1=1 lets each optional group be appended with a leading AND.
	 */
	public List<Contas> listaPorFiltroResumo(List<FiltroResumo> lstFiltroResumo){
		
		String sqlQuery = "SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE 1=1 ";
		String sqlWhere = "";
		String sqlWhereCategoria ="";
		String sqlWhereCartao = "";
		String sqlWhereVencimento = "";
		String sqlWherePagamento = "";

		
		// Each 'DATA DE VENCIMENTO' entry adds an inclusive millisecond range, and several ranges
		// are joined with OR. For example, two entries give " VENCIMENTO >= a AND VENCIMENTO <= b
		// OR VENCIMENTO >= c AND VENCIMENTO <= d ", which is then wrapped in one pair of
		// parentheses.
		for (FiltroResumo fd : lstFiltroResumo) {
			if(fd.getFiltroSelecionado().equals("DATA DE VENCIMENTO")){
				if(!sqlWhereVencimento.equals("")){
					sqlWhereVencimento += " OR";
				}
				sqlWhereVencimento += " VENCIMENTO >= " + fd.getDataDe().getTime() + " AND VENCIMENTO <= "
						+ (fd.getDataAte()).getTime()
						+ " ";
			}
					
		}
		
		if(!sqlWhereCartao.equals("")){
			sqlWhere += " AND (" + sqlWhereCartao + ")";
		}
		if(!sqlWhereVencimento.equals("")){
			sqlWhere += " AND (" + sqlWhereVencimento + ")";
		}
		
		if(!sqlWherePagamento.equals("")){
			sqlWhere += " AND (" + sqlWherePagamento + ")";
		}
		
		if(!sqlWhereCategoria.equals("")){
			sqlWhere += " AND (" + sqlWhereCategoria + ")";
		}
		String sqlOrder = " ORDER BY VENCIMENTO DESC ";
		Cursor cursor = db.rawQuery(sqlQuery + sqlWhere + sqlOrder,  null);
		
		return montaLista(cursor);
	}
	
	/**
	 * Entries of the same kind are joined with OR inside one parenthesised group, and the groups
	 * are joined with AND. For example, CATEGORIA filters for ids 3 and 5 plus one 'ENTRE VALOR'
	 * filter for 10 to 50 produce AND ( ID_CATEGORIA = 3  OR ID_CATEGORIA = 5 ) AND ( VALOR >=
	 * 10.0 AND VALOR <= 50.0 ), with the doubles printed by string concatenation.
	 */
	public List<Contas> listaPorFiltro(List<FiltroDespesa> lstFiltroDespesa, Ordem ordem, boolean eDespesa){
		
		// The trailing space after the closing quote is needed because the paid and unpaid flags
		// below are appended as "AND ..." with no leading space.
		String sqlQuery = "SELECT ID, DATA_HORA_CADASTRO, HISTORICO, ID_CATEGORIA, " +
				"ID_GRUPO, ENTRADA_SAIDA, ID_CAIXA, VALOR, VALOR_PAGO, VENCIMENTO, DATA_PAGTO, " +
				"NUMERO_PARCELA, TOTAL_PARCELA " + " FROM CONTAS WHERE ENTRADA_SAIDA = '" 
				+ (eDespesa?"DESPESA":"RECEITA")+ "' ";

		String sqlWhere = "";
		String sqlWhereCategoria ="";
		String sqlWhereCartao = "";
		String sqlWhereCaixa = "";
		String sqlWhereVencimento = "";
		String sqlWherePagamento = "";
		String sqlWhereDespesa = "";
		String sqlWhereValor = "";

		
		for (FiltroDespesa fd : lstFiltroDespesa) {
			if(fd.getFiltroSelecionado().equals("DATA DE VENCIMENTO")){
				if(!sqlWhereVencimento.equals("")){
					sqlWhereVencimento += " OR";
				}
				sqlWhereVencimento += " VENCIMENTO >= " + fd.getDataDe().getTime() + " AND VENCIMENTO <= "
						+ (fd.getDataAte()).getTime()
						+ " ";
			}
			
			// Payment and receipt dates share the DATA_PAGTO column, so either label adds to the
			// same group.
			if(fd.getFiltroSelecionado().equals("DATA DE PAGAMENTO") ||
					fd.getFiltroSelecionado().equals("DATA DE RECEBIMENTO")){
				if(!sqlWherePagamento.equals("")){
					sqlWherePagamento += " OR";
				}
				sqlWherePagamento += " DATA_PAGTO >= " + fd.getDataDe().getTime() + " AND DATA_PAGTO <= "
						+ (fd.getDataAte()).getTime()
						+ " ";
			}
			
			// The 'DATA DA' labels filter on the registration timestamp, not on the due date.
			if(fd.getFiltroSelecionado().equals("DATA DA DESPESA") ||
					fd.getFiltroSelecionado().equals("DATA DA RECEITA")){
				if(!sqlWhereDespesa.equals("")){
					sqlWhereDespesa += " OR";
				}
				sqlWhereDespesa += " DATA_HORA_CADASTRO >= " + fd.getDataDe().getTime() + " AND DATA_HORA_CADASTRO <= "
						+ (fd.getDataAte()).getTime()
						+ " ";
			}
			
			if(fd.getFiltroSelecionado().equals("ENTRE VALOR")){
				if(!sqlWhereValor.equals("")){
					sqlWhereValor += " OR";
				}
				
				sqlWhereValor += " VALOR >= " + fd.getValorDe() + " AND VALOR <= "
						+ (fd.getValorAte())
						+ " ";
			}
			
			if(fd.getFiltroSelecionado().equals("CATEGORIA")){
				if(!sqlWhereCategoria.equals("")){
					sqlWhereCategoria += " OR";
				}
				sqlWhereCategoria += " ID_CATEGORIA = " + fd.getCategoria().getId() 
						+ " ";
			}
			
			if(fd.getFiltroSelecionado().equals("SOMENTE DO CARTAO")){
				if(!sqlWhereCartao.equals("")){
					sqlWhereCartao += " OR";
				}
				sqlWhereCartao += " ID_GRUPO = " + fd.getGrupo().getId() 
						+ " ";
			}
			
			if(fd.getFiltroSelecionado().equals("SOMENTE DO CAIXA")){
				if(!sqlWhereCaixa.equals("")){
					sqlWhereCaixa += " OR";
				}
				sqlWhereCaixa += " ID_CAIXA = " + fd.getCaixa().getId() 
						+ " ";
			}
			
			// These flags go straight into sqlWhere during the loop, so they come before the OR
			// groups added after it. Repeating a flag only repeats the same condition.
			if(fd.getFiltroSelecionado().equals("SOMENTE PAGAS")
					|| fd.getFiltroSelecionado().equals("SOMENTE RECEBIDAS")){
				sqlWhere += "AND DATA_PAGTO IS NOT NULL ";
				
			}
			
			if(fd.getFiltroSelecionado().equals("SOMENTE N\u00c3O PAGAS")
					|| fd.getFiltroSelecionado().equals("SOMENTE N\u00c3O RECEBIDAS")){
				sqlWhere += "AND DATA_PAGTO IS NULL ";
				
			}
			
			

		}
		
		// The order in which groups are appended does not change the result, because every group
		// is combined with AND.
		if(!sqlWhereCartao.equals("")){
			sqlWhere += " AND (" + sqlWhereCartao + ")";
		}
		if(!sqlWhereCategoria.equals("")){
			sqlWhere += " AND (" + sqlWhereCategoria + ")";
		}
		
		if(!sqlWhereCaixa.equals("")){
			sqlWhere += " AND (" + sqlWhereCaixa + ")";
		}
		
		if(!sqlWhereVencimento.equals("")){
			sqlWhere += " AND (" + sqlWhereVencimento + ")";
		}
		
		if(!sqlWherePagamento.equals("")){
			sqlWhere += " AND (" + sqlWherePagamento + ")";
		}
		
		if(!sqlWhereDespesa.equals("")){
			sqlWhere += " AND (" + sqlWhereDespesa + ")";
		}
		
		if(!sqlWhereValor.equals("")){
			sqlWhere += " AND (" + sqlWhereValor + ")";
		}
		
		String sqlOrder = montaOrdem(ordem);
		Cursor cursor = db.rawQuery(sqlQuery + sqlWhere + sqlOrder,  null);
		
		return montaLista(cursor);
	}
	
	private Grupo retornaGrupo(Integer idGrupo){
    	return grupoDao.retornaGrupoPorId(idGrupo);
    }
    
    private Caixa retornaCaixa(Integer idCaixa){
    	return caixaDao.retornaCaixaPorId(idCaixa);
    }
	
	
	/**
	 * The cursor is closed in the finally block even when the value is returned from inside try.
	 * If the cursor has no row, 0 is returned.
	 */
	public int retornaUltimoId(){
		Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM CONTAS ",  null);
		    
		    try{
		        if(cursor.moveToFirst()){
		            // "Pega o valor retornado";
		            return cursor.getInt(0);
		        }
		    }finally{
		        // fecha cursor
		        if(cursor != null && !cursor.isClosed()){
		            cursor.close();
		        }
		    }        
		    return 0;
	}
	
	/**
	 * Returns null, not an empty list, when the query yields no rows, so callers must check for
	 * null. The cursor is closed before returning.
	 */
	private List<Contas> montaLista(Cursor cursor){
		List<Contas> lstContas = null;
		
		if(cursor.moveToFirst()){
	    	
	    	lstContas = new ArrayList<Contas>();
	    	do{
	    		Contas c = new Contas();
	    		
	    		// Indices 0 to 12 follow the SELECT column order used by every query in this
	    		// class; adding or reordering a column in a query requires changing these indices
	    		// too.
	    		c.setId(cursor.getInt(0));
	    		c.setDataHoraDespesa(cursor.getLong(1));
	    		c.setHistorico(cursor.getString(2));
	    		
	    		// The foreign-key columns are read as strings so that NULL or empty values can be
	    		// skipped. Each non-empty id costs one extra lookup per row through the helper
	    		// DAOs.
	    		if(cursor.getString(3) != null && !(cursor.getString(3).equals(""))){
	    			c.setCategoria(categoriaDao.retornaCategoriaPorId(Integer.valueOf(cursor.getString(3))));
	    		}
	    		
	    		if(cursor.getString(4) != null && !(cursor.getString(4).equals(""))){
	    			c.setGrupo(retornaGrupo(Integer.valueOf(cursor.getString(4))));
		    	}
		    	
	    		c.setEntradaSaida(cursor.getString(5));
	    		
	    		if(cursor.getString(6) != null && !(cursor.getString(6).equals(""))){
	    			c.setCaixa(retornaCaixa(Integer.valueOf(cursor.getString(6))));
	    		}
	    		
	    		
	    		c.setValor(cursor.getDouble(7));
	    		c.setValorPago(cursor.getDouble(8));
	    		c.setDataVencimento(cursor.getLong(9));
	    		
	    		// DATA_PAGTO is set only when present, so unpaid rows keep whatever the Contas
	    		// default is instead of a zero timestamp.
	    		if(cursor.getString(10) != null)
	    			c.setDataPagto(cursor.getLong(10));
	    		
	    		c.setNumeroParcela(cursor.getInt(11));
	    		
	    		c.setTotalParcela(cursor.getInt(12));
	    		
	    		lstContas.add(c);
	    	}while(cursor.moveToNext());
	    }
	    
	    if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
		
		return lstContas;
	}
	
	/**
	 * Builds " ORDER BY " plus the column chosen by label, then appends DESC when the order is not
	 * ascending. For example, "VALOR" with isCrescente() false yields " ORDER BY  VALOR  DESC ".
	 * Both the income and the expense labels for the same date map to the same column.
	 */
	private String montaOrdem(Ordem ordem){
		String sqlOrder = " ORDER BY ";
		
		if(ordem.getOrdemSelecionada().equals("DATA DE VENCIMENTO")){
			sqlOrder += " VENCIMENTO ";
		}
		
		if(ordem.getOrdemSelecionada().equals("DATA DA RECEITA")  
				|| ordem.getOrdemSelecionada().equals("DATA DA DESPESA")){
			sqlOrder += " DATA_HORA_CADASTRO ";
		}
		
		if(ordem.getOrdemSelecionada().equals("DATA DE RECEBIMENTO")
				|| ordem.getOrdemSelecionada().equals("DATA DE PAGAMENTO")){
			sqlOrder += " DATA_PAGTO ";
		}
		
		if(ordem.getOrdemSelecionada().equals("VALOR")){
			sqlOrder += " VALOR ";
		}
			
		if(!ordem.isCrescente()){
			sqlOrder += " DESC ";
		}
		
		return sqlOrder;
	}
	
}
