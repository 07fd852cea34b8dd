/*
 * Builds list rows for upcoming bills, each showing the value, due date, category, optional note
 * and days left. The days-left count picks the colour of its text view. Items come from getItem,
 * which indexes the constructor's list, also returned by getValores.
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

import java.util.Date;
import java.util.List;

public class ItensResumoVencAdapter extends ArrayAdapter <Contas> {
	
    private Context context;
	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Contas> valores;

	public List<Contas> getValores() {
		return valores;
	}

	public ItensResumoVencAdapter(Context context, int resource, List<Contas> objects) {
		super(context, resource, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resourceId = resource;
		valores = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contas conta = this.getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
		
		TextView textDiasVencimento = (TextView) view.findViewById(R.id.textDiasVencimento);
		TextView textVencimento = (TextView) view.findViewById(R.id.textVencimento);
		TextView textValor = (TextView) view.findViewById(R.id.textValor);
		TextView textCategoria = (TextView) view.findViewById(R.id.textCategoria);
		TextView textObs = (TextView) view.findViewById(R.id.textObs);
		
		Double valorTotal = conta.getValor();
		textValor.setText(Utils.formataValorMoedaLabels(valorTotal, context));
		
		textVencimento.setText(Utils.trasformaDataToString(conta.getDataVencimento(), context));
		
		textCategoria.setText(conta.getCategoria().getDescricao());
		
		Date dataAtual = Utils.newDate(context);
		// getDataVencimento is a millisecond timestamp, so it is wrapped in a Date to compare with
		// the current date from Utils.newDate.
		Date dataVencimento = new Date(conta.getDataVencimento());
		Integer diffDias = 0;
		// Days are counted only when today is not after the due date. An overdue bill keeps
		// diffDias at 0 and therefore shows "0" followed by msg_dias.
		if(!dataAtual.after(dataVencimento)) {
			diffDias = Utils.diasEntre(dataAtual, dataVencimento);
		}	
		textDiasVencimento.setText(diffDias.toString() + " " + context.getResources().getString(R.string.msg_dias));
		
		// The note view is removed from the layout with GONE when historico is null, so the row
		// takes no space for it.
		if(conta.getHistorico() == null) {
			textObs.setVisibility(View.GONE);
		} else {
			textObs.setVisibility(View.VISIBLE);
			textObs.setText(conta.getHistorico());
		}
		
		// Colour bands by days left: 10 or more is black, 5 to 9 is blue, and 0 to 4 (overdue
		// included) is red. For example, 7 days left shows blue.
		if(diffDias >= 10) {
			textDiasVencimento.setTextColor(context.getResources().getColor(R.color.corPreta));
		} else if(diffDias >= 5) {
			textDiasVencimento.setTextColor(context.getResources().getColor(R.color.corAzul));
		} else {
			textDiasVencimento.setTextColor(context.getResources().getColor(R.color.corVermelha));
		}
		
		// Row backgrounds alternate: even positions use selector_listviewcolor2 and odd ones
		// selector_listviewcolor1.
		if(position % 2 == 0) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor2));
		} else {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor1));
		}
		
		return view;
	}

	@Override
	public Contas getItem(int position) {
		return valores.get(position);
	}
}
