/*
 * Lets the user pick the sort field and direction for the expense or income list. The constructor
 * loads the saved Ordem for that list type and builds the option labels. It then fills the list
 * through carregaListaOrdens. Tapping an item stores its label and rebuilds the adapter so the
 * highlight follows. Ok writes the direction and the chosen field back into the same Ordem, saves
 * it, closes, and passes it to the ActDespesas that must be the context.
 */
package com.quamerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quamerio.ActDespesas;
import com.quamerio.R;
import com.quamerio.adapters.ArraySelectedStringAdapter;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.OrdemDAO;
import com.quamerio.filters.Ordem;

import java.util.ArrayList;
import java.util.List;

public class OrdemDespesaDialog extends Dialog implements android.view.View.OnClickListener {
	OrdemDAO ordemDao;
	ListView listOrdem;
	RadioButton radioCrescente;
	RadioButton radioDecrescente;
	Button btnOk;
	/**
	 * This Ordem is loaded once, changed in place and saved on Ok. ordemSelecionada keeps the
	 * chosen option's label, not its type.
	 */
	Ordem ordem;
	String ordemSelecionada;
	List<String> lstItensOrdem = new ArrayList<String>();
	Context context;
	boolean eDespesa;
	
	public OrdemDespesaDialog(Context context, boolean eDespesa) {
		super(context);
		this.context = context;
		this.eDespesa = eDespesa;
		ordemDao = new OrdemDAO(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordem_despesa);
		listOrdem = (ListView) findViewById(R.id.listOrdens);
		radioCrescente = (RadioButton) findViewById(R.id.radioCrescente);
		radioDecrescente = (RadioButton) findViewById(R.id.radioDecrescente);
		btnOk = (Button) findViewById(R.id.btnOk);
		
		ordem = ordemDao.listaOrdem(eDespesa);
		// The saved field is turned into its display label, so it can be matched against the
		// labels in lstItensOrdem.
		ordemSelecionada = ordem.retornaLabelOrdem(context, ordem.getOrdemSelecionada());
		// Both radios are set from the one saved flag, so exactly one starts checked.
		radioCrescente.setChecked(ordem.isCrescente());
		radioDecrescente.setChecked(!ordem.isCrescente());
		
		// Os rótulos das opções vêm de uma ordem nova, sem a seleção salva
		Ordem ordemPadrao = new Ordem();
		lstItensOrdem = new ArrayList<String>();
		// Four options in a fixed order: due date, entry date, payment date and value. Only the
		// second one differs between expenses and incomes.
		lstItensOrdem.add(ordemPadrao.retornaLabelOrdem(context, "DATA DE VENCIMENTO"));
		
		if (eDespesa) {
			lstItensOrdem.add(ordemPadrao.retornaLabelOrdem(context, "DATA DA DESPESA"));
		} else {
			lstItensOrdem.add(ordemPadrao.retornaLabelOrdem(context, "DATA DA RECEITA"));
		}
		
		lstItensOrdem.add(ordemPadrao.retornaLabelOrdem(context, "DATA DE PAGAMENTO"));
		lstItensOrdem.add(ordemPadrao.retornaLabelOrdem(context, "VALOR"));
		
		listOrdem.setSelector(R.drawable.selected_listview);
		
		// The adapter is set before eventos attaches the item listener, which reads it back
		// through parent.getAdapter.
		carregaListaOrdens();
		eventos();
	}
	
	private void eventos() {
		listOrdem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArraySelectedStringAdapter adapter = (ArraySelectedStringAdapter) parent.getAdapter();
				View itemView = adapter.getView(position, view, parent);
				// The tapped row is coloured at once for feedback. carregaListaOrdens then
				// replaces the adapter, built around the new selection.
				itemView.setBackgroundColor(context.getResources().getColor(R.color.corAzul));
				ordemSelecionada = adapter.getItem(position);
				carregaListaOrdens();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ordem.setCrescente((radioCrescente.isChecked())?true:false);
				// retornaTipoOrdem turns the stored label back into the type that
				// retornaLabelOrdem started from.
				ordem.setOrdemSelecionada(ordem.retornaTipoOrdem(context, ordemSelecionada));
				
				try {
					// A failed save is only printed. The dialog still closes, and the activity
					// still gets the changed in-memory Ordem.
					BancoDAO.updateBean(ordem, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismiss();
				((ActDespesas)context).onCloseDialogOrdem(ordem);
			}
		});
	}
	
	/**
	 * Builds a new adapter on each call, so the current ordemSelecionada is what gets highlighted.
	 */
	public void carregaListaOrdens() {
        if (lstItensOrdem != null) {
        	ArrayAdapter<String> adapter = new ArraySelectedStringAdapter(context, R.layout.itemarraystringadapter, lstItensOrdem, ordemSelecionada);
        	listOrdem.setAdapter(adapter);
        	listOrdem.setTextFilterEnabled(true);
        }
    }
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
