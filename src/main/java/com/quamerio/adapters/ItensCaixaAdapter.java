/*
 * Shows each Caixa as a list row with its description and formatted value, and a marker that
 * appears only for the entry flagged as default. Rows alternate between two background selectors
 * by position parity. All values come from the list passed to the constructor and the stored
 * context.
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

public class ItensCaixaAdapter extends ArrayAdapter<Caixa> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Caixa> valores;
	private Context context;
	
	public List<Caixa> getValores() {
		return valores;
	}

	public ItensCaixaAdapter(Context context, int resource, List<Caixa> objects) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Caixa caixa = getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeItem =	(TextView)view.findViewById(R.id.textNomeConteudo);
        TextView valorItem =	(TextView)view.findViewById(R.id.textValorConteudo);        
        TextView textPadrao =	(TextView)view.findViewById(R.id.textPadrao);

        nomeItem.setText(caixa.getDescricao());
		// The value is formatted with the stored context by Utils.formataValorMoedaLabels.
		valorItem.setText(Utils.formataValorMoedaLabels(caixa.getValor(),this.context));
    
		// isPadrao returns an object compared with the Integer 1, so only exactly 1 shows the
		// marker. INVISIBLE keeps the marker's space, so the columns stay aligned on every row.
		if (caixa.isPadrao().equals(1)){
			textPadrao.setVisibility(View.VISIBLE);
		} else {
			textPadrao.setVisibility(View.INVISIBLE);
		}
		
		// Even positions get selector_listviewcolor2 and odd ones selector_listviewcolor1. For
		// example, position 0 uses color2, position 3 uses color1.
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
	public Caixa getItem(int position) {
		return valores.get(position);
	}
}
