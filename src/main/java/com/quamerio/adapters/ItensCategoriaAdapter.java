/*
 * Shows each Categoria as a row with its description and its tipo text, alternating two background
 * selectors by position. Items are read from the constructor's list, and the stored context
 * supplies the drawables.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Categoria;

import java.util.List;

public class ItensCategoriaAdapter extends ArrayAdapter<Categoria> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Categoria> valores;
	private Context context;
	
	public List<Categoria> getValores() {
		return valores;
	}

	public ItensCategoriaAdapter(Context context, int resource, List<Categoria> objects) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Categoria categoria = getItem(position);
		
		// A new row is inflated per position; the layout must contain textNomeConteudo and
		// textTipoConteudo.
		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeItem =	(TextView)view.findViewById(R.id.textNomeConteudo);
        TextView tipoItem =	(TextView)view.findViewById(R.id.textTipoConteudo);        
      
        nomeItem.setText(categoria.getDescricao());
        // getTipo is shown as-is, so it must already be text fit for display.
        tipoItem.setText(categoria.getTipo());
    
		// Parity sets the stripe: position 2 is even and uses selector_listviewcolor2, position 5
		// is odd and uses selector_listviewcolor1.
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
	public Categoria getItem(int position) {
		return valores.get(position);
	}
}
