/*
 * Feeds Caixa objects to a spinner-style widget. The closed view shows only the description, while
 * dropdown rows can also show the formatted value. mostrarValor, set once in the constructor,
 * switches that extra text on or off. Both views read items through getItem from the list given to
 * the constructor.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Caixa;
import com.quamerio.utils.Utils;

import java.util.List;

public class ComboCaixaAdapter extends ArrayAdapter<Caixa> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Caixa> valores;
	/**
	 * The initializer is always replaced by the constructor argument. It only affects
	 * getDropDownView.
	 */
	private boolean mostrarValor = true;
	private Context context;
	
	public List<Caixa> getValores() {
		return valores;
	}

	public ComboCaixaAdapter(Context context, int resource, List<Caixa> objects,boolean mostrarValor) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;	
		this.mostrarValor = mostrarValor;
		this.context = context;
	}
	
	/**
	 * The selected item shows only the description, whatever mostrarValor is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    final Caixa caixa = getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeCaixa =	(TextView)view.findViewById(R.id.textGeneric);    
        
		nomeCaixa.setText(caixa.getDescricao());
		
		return view;	
	}
    
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {

	    final Caixa caixa = getItem(position);

		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeCaixa =	(TextView)view.findViewById(R.id.textGeneric);  
        
        String textoCaixa = caixa.getDescricao();
        // The value is appended only when mostrarValor is true and the Caixa has a non-null value.
        // It follows a run of spaces and is formatted by Utils.formataValorMoedaLabels with the
        // stored context; otherwise the row shows the description alone.
        if (mostrarValor && caixa.getValor() != null)
        	textoCaixa = textoCaixa +"       "+Utils.formataValorMoedaLabels(caixa.getValor(), context);
        	
		nomeCaixa.setText(textoCaixa);
		
		return view;	
	}

	@Override
	public Caixa getItem(int position) {
		return valores.get(position);
	}
}
