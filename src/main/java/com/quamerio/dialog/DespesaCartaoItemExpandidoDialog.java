/*
 * Shows a title-less dialog that summarizes one card's expenses: the total amount, the count, the
 * card name and a list of the items. The constructor inflates despesa_cartao, stores the data and
 * looks up the views. It then calls carregaDespesas, which fills the labels and hands the list to
 * carregaContas. The OK button only dismisses the dialog.
 */
package com.quamerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.adapters.ItensDespesasCartaoAdapter;
import com.quamerio.beans.Contas;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DespesaCartaoItemExpandidoDialog extends Dialog implements OnClickListener{

	Context context;
	List<Contas> lstDespesas;
	/**
	 * Unboxed through Double.valueOf in carregaDespesas, so a null count throws there.
	 */
	Integer totalDespesas;
	Double valorTotal;

	Button btnOk;

	TextView textTotalDespesas;
	TextView textValorTotalConteudo;
	TextView textTotalDespesasConteudo;
	TextView txtNomeCartao;
	
	ListView listContas;

	public DespesaCartaoItemExpandidoDialog(Context context, List<Contas> pLstDespesas, Double pValorTotal, Integer pTotalDespesas) {
		super(context);

		/** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** Design the dialog in the despesa_cartao layout */
		setContentView(R.layout.despesa_cartao);

		this.context = context;
		this.lstDespesas = pLstDespesas;
		this.totalDespesas = pTotalDespesas;
		this.valorTotal = pValorTotal;
		
		textTotalDespesas = (TextView) findViewById(R.id.textTotalDespesas);
		textValorTotalConteudo = (TextView) findViewById(R.id.textValorTotalConteudo);
		textTotalDespesasConteudo = (TextView) findViewById(R.id.textTotalDespesasConteudo);
		txtNomeCartao = (TextView) findViewById(R.id.txtNomeCartao);
		listContas = (ListView) findViewById(R.id.listContas);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		// This must come after the findViewById calls above, since it writes into those views.
		carregaDespesas();
	}

	private void carregaDespesas(){
		textValorTotalConteudo.setText(Utils.formataValorMoedaLabels(valorTotal, context));
		textTotalDespesasConteudo.setText(Utils.formataValorNoDecimalLabels(Double.valueOf(totalDespesas), context));
		
		if (lstDespesas != null && !lstDespesas.isEmpty()){
			// The name comes only from the first item's group; for a null or empty list the label
			// keeps its layout text.
			txtNomeCartao.setText(lstDespesas.get(0).getGrupo().getDescricao());
		}
		
		carregaContas(lstDespesas);
	}

	private void carregaContas(List<Contas> lstDespesas){
		ArrayAdapter<Contas> adapter = null;
		// A null or empty list still gets an adapter, built over a new empty list, so the list
		// view always has one set.
		if (lstDespesas != null && !lstDespesas.isEmpty()){
			adapter = new ItensDespesasCartaoAdapter(context, R.layout.despesas_itens_cartao, lstDespesas);
			listContas.setAdapter(adapter);
			listContas.setTextFilterEnabled(true);
		} else {
			adapter = new ItensDespesasCartaoAdapter(context, R.layout.despesas_itens_cartao, new ArrayList<Contas>());
			listContas.setAdapter(adapter);
			listContas.setTextFilterEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Only btnOk uses this listener, so every click closes the dialog.
		dismiss();
	}
	
}
