/*
 * Groups each card's expenses into invoices, one per distinct formatted due date, and returns a
 * map from a cloned card to the expenses in that invoice. Every call to montaFaturas recreates the
 * DAOs and the map. It then loads all cards, fetches either every expense or only the unpaid ones
 * per card, sorts them by due date and splits the sorted run where the date string changes.
 */
package com.quamerio.bus;

import android.content.Context;

import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagamentoCartaoService {
	
	private Context context;
	
	private GrupoDAO cartaoDao;
	private DespesaDAO despesaDao;
	
	private Map<Grupo, List<Contas>> mapContasCartao;
	

	public PagamentoCartaoService(Context context) {
		this.context = context;
	}

	public Map<Grupo, List<Contas>> montaFaturas(boolean mostrarTodas) {
		cartaoDao = new GrupoDAO(context);
		despesaDao = new DespesaDAO(context);
		// A new map is created on each call, so results from an earlier call are not merged into
		// this one.
		mapContasCartao = new HashMap<Grupo, List<Contas>>();
		
		List<Grupo> listCartao = cartaoDao.listaTodos();
		
		if(listCartao != null && !listCartao.isEmpty()) {
			for (Grupo cartao : listCartao) {
			
				List<Contas> listContas = null;
				
				if(mostrarTodas) {
					listContas = despesaDao.listaTodasPorCartao(cartao);
				} else {
					listContas = despesaDao.listaTodasPorCartaoNaoPagas(cartao.getId());
				}
				
				if(listContas != null && !listContas.isEmpty()) {
					Comparator<Contas> dataComparator = new Comparator<Contas>() {
			    		@Override
			    		public int compare(Contas despesa1, Contas despesa2) {
			    			return despesa1.getDataVencimento().compareTo(despesa2.getDataVencimento());
			    		}
			    	};
			    	
			    	// Sorting by the raw timestamp puts equal date strings next to each other,
			    	// which the single-pass split below depends on.
			    	Collections.sort(listContas, dataComparator);
			    	
			    	List<Contas> listContasCartao = new ArrayList<Contas>();
			    	
			    	for(int i = 0; i < listContas.size(); i++) {
			    		Contas despesa = listContas.get(i);
			    		listContasCartao.add(despesa);
			    		Long longDataVenc = despesa.getDataVencimento();
			    		
			    		// fecha a fatura quando a próxima despesa vence em outra data
			    		if(i == listContas.size() - 1 || 
			    				!Utils.trasformaDataToString(longDataVenc, context).equals(
			    						(Utils.trasformaDataToString(listContas.get(i + 1).getDataVencimento(), context)))) {
				    		// The loaded card object is reused for every invoice. Its due date is
				    		// overwritten here, and after the loop it holds the last invoice's
				    		// date.
				    		cartao.setDataVencimento(longDataVenc);
				    		
				    		try {
								// A clone is used as the key so each invoice keeps its own due
								// date instead of sharing the card mutated above. If cloning
								// fails, that group is dropped and the list is still reset below.
								// For due dates d1, d1, d2 this gives two entries: [e0, e1] under
								// d1 and [e2] under d2.
								Grupo c = (Grupo) cartao.clone();
								mapContasCartao.put(c , listContasCartao);
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
				    		
				    		listContasCartao = new ArrayList<Contas>();
			    		}
			    	}
				}
			}
		}
		
		return mapContasCartao;
	}
}
