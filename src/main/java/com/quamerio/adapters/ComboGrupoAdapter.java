/*
 * Supplies Grupo objects to a spinner-style widget. It inflates the same layout for the closed
 * view and the dropdown rows and sets each to the item's description. The backing list from the
 * constructor is exposed through getValores so callers can map a selected position back to a
 * Grupo.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Grupo;

import java.util.List;

public class ComboGrupoAdapter extends ArrayAdapter<Grupo> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Grupo> valores;
	
	public List<Grupo> getValores() {
		return valores;
	}

	public ComboGrupoAdapter(Context context, int resource, List<Grupo> objects) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    final Grupo grupo = getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeGrupo =	(TextView)view.findViewById(R.id.textGeneric);    
        
		nomeGrupo.setText(grupo.getDescricao());
		
		return view;	
	}
    
	/**
	 * The dropdown rows repeat getView exactly, so each uses the layout given in the constructor
	 * and shows the description only.
	 */
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {

	    final Grupo grupo = getItem(position);

		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeGrupo =	(TextView)view.findViewById(R.id.textGeneric);    
		nomeGrupo.setText(grupo.getDescricao());
		
		return view;	
	}

	/**
	 * Positions index the list given to the constructor; an out-of-range position throws.
	 */
	@Override
	public Grupo getItem(int position) {
		return valores.get(position);
	}
}
