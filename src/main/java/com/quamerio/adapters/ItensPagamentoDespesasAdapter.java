/*
 * Turns each Contas of the list into a ListView row showing value, due date, category, note and
 * installment. getView gets its item through getItem, which reads the same list handed to the
 * constructor and returned by getValores.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Contas;
import com.quamerio.utils.Utils;

import java.util.List;

public class ItensPagamentoDespesasAdapter extends ArrayAdapter <Contas> {
	
    private Context context;
	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Contas> valores;
	
	public List<Contas> getValores() {
		return valores;
	}

	public ItensPagamentoDespesasAdapter(Context context, int resource, List<Contas> objects) {
		super(context, resource, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resourceId = resource;
		valores = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contas c = this.getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
		
		TextView valor = (TextView) view.findViewById(R.id.textValorConteudo);
		TextView dataVencimento = (TextView) view.findViewById(R.id.textDataVencimentoConteudo);
		TextView categoria = (TextView) view.findViewById(R.id.textCategoriaConteudo);
		TextView observacao = (TextView) view.findViewById(R.id.textObservacaoConteudo);
		TextView textParcelaConteudo = (TextView) view.findViewById(R.id.textParcelaConteudo);
		
		valor.setText(Utils.formataValorMoedaLabels(c.getValor(), context));
		dataVencimento.setText(Utils.trasformaDataToString(c.getDataVencimento(), context));		
		categoria.setText(c.getCategoria().getDescricao());
		// A null historico is written as an empty string rather than passed on as null.
		observacao.setText(c.getHistorico() != null ? c.getHistorico() : "");
		// The installment shows as number/total, so 2 and 5 give "2/5". If either part is null,
		// the view keeps the text its layout defines.
		if(c.getNumeroParcela() != null && c.getTotalParcela() != null) {
			textParcelaConteudo.setText(c.getNumeroParcela().toString() + "/" + c.getTotalParcela().toString());
		}
		
		// Backgrounds alternate by position: 0, 2, 4… get selector_listviewcolor2 and 1, 3, 5… get
		// selector_listviewcolor1.
		if(position % 2 == 0) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor2));
		} else {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor1));
		}
		
		return view;
	}

	/**
	 * Indexes valores directly; a position outside 0..size-1 throws IndexOutOfBoundsException from
	 * the list.
	 */
	@Override
	public Contas getItem(int position) {
		return valores.get(position);
	}
}
