/*
 * Turns each ModelPagamentoCartao into a ListView row showing card name, due date, invoice status,
 * total value and expense count. The status text is drawn in red or black depending on its
 * content. getView takes its item from getItem, which indexes the list given to the constructor
 * and returned by getValores.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.model.ModelPagamentoCartao;
import com.quamerio.utils.Utils;

import java.util.List;

public class ItensPagamentoDespesasCartaoAdapter extends ArrayAdapter <ModelPagamentoCartao> {
	
    private Context context;
	private final LayoutInflater inflater;
	private final int resourceId;
	private List<ModelPagamentoCartao> valores;

	public List<ModelPagamentoCartao> getValores() {
		return valores;
	}

	public ItensPagamentoDespesasCartaoAdapter(Context context, int resource, List<ModelPagamentoCartao> objects) {
		super(context, resource, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resourceId = resource;
		valores = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelPagamentoCartao pagCartao = this.getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
		
		TextView textCartaoConteudo = (TextView) view.findViewById(R.id.textCartaoConteudo);
		TextView textDataVencimentoConteudo = (TextView) view.findViewById(R.id.textDataVencimentoConteudo);
		TextView textStatusFaturaConteudo = (TextView) view.findViewById(R.id.textStatusFaturaConteudo);
		TextView textValorTotalConteudo = (TextView) view.findViewById(R.id.textValorTotalConteudo);
		TextView textTotalDespesasConteudo = (TextView) view.findViewById(R.id.textTotalDespesasConteudo);
		
		// The card label comes from the nested card's getDescricao, so each item needs a card
		// attached.
		textCartaoConteudo.setText(pagCartao.getCartao().getDescricao());		
		textDataVencimentoConteudo.setText(Utils.trasformaDataToString(pagCartao.getDataVencimento(), context));
		textStatusFaturaConteudo.setText(pagCartao.getStatusFatura().toString());
		textValorTotalConteudo.setText(Utils.formataValorMoedaLabels(pagCartao.getValorTotal(), context));
		// The expense count is shown with plain toString, unlike the total value, which goes
		// through the currency formatting.
		textTotalDespesasConteudo.setText(pagCartao.getTotalDespesas().toString());
		
		// The colour decision compares the text just set, the status's toString, against the
		// localized closed-invoice string. A status shows red only when that text matches the
		// string resource exactly; any other text, including a different case or translation,
		// shows black.
		if(textStatusFaturaConteudo.getText().toString().equals(context.getResources().getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_FECHADA))) {
			textStatusFaturaConteudo.setTextColor(context.getResources().getColor(R.color.corVermelha));
		} else {
			textStatusFaturaConteudo.setTextColor(context.getResources().getColor(R.color.corPreta));
		}
		
		// Even positions get selector_listviewcolor2 and odd ones selector_listviewcolor1, so rows
		// alternate.
		if(position % 2 == 0) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor2));
		} else {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor1));
		}
		
		return view;
	}

	/**
	 * Reads from valores, the same list passed to the ArrayAdapter constructor.
	 */
	@Override
	public ModelPagamentoCartao getItem(int position) {
		return valores.get(position);
	}
}
