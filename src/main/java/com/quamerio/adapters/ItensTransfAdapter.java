/*
 * Turns each Transf into a ListView row showing date, value, and the source and destination
 * accounts. getView fetches the item through getItem, which reads the list given to the
 * constructor and exposed by getValores.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Transf;
import com.quamerio.utils.Utils;

import java.util.List;

public class ItensTransfAdapter extends ArrayAdapter <Transf> {
	
    private Context context;
	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Transf> valores;
	
	public List<Transf> getValores() {
		return valores;
	}

	public ItensTransfAdapter(Context context, int resource, List<Transf> objects) {
		super(context, resource, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resourceId = resource;
		valores = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Transf t = this.getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
		
		TextView data = (TextView) view.findViewById(R.id.textDataConteudo);
		TextView valor = (TextView) view.findViewById(R.id.textValorConteudo);
		TextView contaDe = (TextView) view.findViewById(R.id.textContaDeConteudo);
		TextView contaPara = (TextView) view.findViewById(R.id.textContaParaConteudo);
		
		data.setText(Utils.trasformaDataToString(t.getData(), context));
		valor.setText(Utils.formataValorMoedaLabels(t.getValor(), context));
		// Both account labels come from the nested objects' getDescricao, so each transfer needs
		// both getCaixaDe and getCaixaPara set.
		contaDe.setText(t.getCaixaDe().getDescricao());		
		contaPara.setText(t.getCaixaPara().getDescricao());
		
		// Even positions use selector_listviewcolor2 and odd ones selector_listviewcolor1.
		if(position % 2 == 0) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor2));
		} else {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_listviewcolor1));
		}
		
		return view;
	}

	/**
	 * Indexes valores directly rather than going through ArrayAdapter's own copy of the reference.
	 */
	@Override
	public Transf getItem(int position) {
		return valores.get(position);
	}
}
