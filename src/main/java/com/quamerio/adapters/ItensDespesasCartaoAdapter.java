/*
 * Renders each Contas entry of a card as a row showing the value, due date, category, an optional
 * note and an optional installment counter. It has no paid or unpaid indicator. Values are
 * formatted through Utils with the stored context, and backgrounds alternate by position parity.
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

public class ItensDespesasCartaoAdapter extends ArrayAdapter<Contas> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Contas> valores;
	private Context context;
	
	public List<Contas> getValores() {
		return valores;
	}

	public ItensDespesasCartaoAdapter(Context context, int resource, List<Contas> objects) {
		super(context, resource, objects);
		
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Double valorTotal = 0.0;
		final Contas contas = getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
        TextView valor =	(TextView)view.findViewById(R.id.textValorConteudo);
        TextView dataVencimento =	(TextView)view.findViewById(R.id.textDataVencimentoConteudo);
        TextView categoria =	(TextView)view.findViewById(R.id.textCategoriaConteudo);
        TextView textObservacao =	(TextView)view.findViewById(R.id.textObservacaoConteudo);
        TextView textParcelaConteudo =	(TextView)view.findViewById(R.id.textParcelaConteudo);
        
			// The row's value is exactly getValor, passed to Utils.formataValorMoedaLabels below.
			valorTotal = contas.getValor();
		
        valor.setText(Utils.formataValorMoedaLabels(valorTotal,context));
        // The due date is turned into text by Utils.trasformaDataToString with the same context.
        dataVencimento.setText(Utils.trasformaDataToString(contas.getDataVencimento(),context));
        
        // A null or empty historico leaves the note field as the layout sets it.
        if (contas.getHistorico() != null && !contas.getHistorico().equals(""))
        	textObservacao.setText(contas.getHistorico());
        
		// The category must be present; its description is read without a null check.
		categoria.setText(contas.getCategoria().getDescricao());
	
		// Both installment numbers must be non-null for the counter to show, for example 3/12.
		if (contas.getNumeroParcela() != null && contas.getTotalParcela() != null)
		{
			textParcelaConteudo.setText(contas.getNumeroParcela().toString()+"/"+contas.getTotalParcela().toString());
		}
		
		// Position 0 gets selector_listviewcolor2 and position 1 gets selector_listviewcolor1, and
		// the pattern repeats.
		if (position % 2 == 0)
		{
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor2));
		}
		else
		{
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor1));
		}
			
		return view;	
	}

	@Override
	public Contas getItem(int position) {
		return valores.get(position);
	}
}
