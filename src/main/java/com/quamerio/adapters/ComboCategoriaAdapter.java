/*
 * Supplies Categoria objects to a spinner-style widget, showing each item's description in both
 * the closed view and the dropdown list. Items are read by position from the list given to the
 * constructor, which getValores returns to callers.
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

public class ComboCategoriaAdapter extends ArrayAdapter<Categoria> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Categoria> valores;
	
	public List<Categoria> getValores() {
		return valores;
	}

	public ComboCategoriaAdapter(Context context, int resource, List<Categoria> objects) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    final Categoria categoria = getItem(position);
		
		View view = inflater.inflate(resourceId, parent, false);
        // The resource layout must hold a TextView with id textGeneric in both views, since the
        // same resourceId is used for both.
        TextView nomeCategoria =	(TextView)view.findViewById(R.id.textGeneric);        
		nomeCategoria.setText(categoria.getDescricao());
		
		return view;	
	}
    
	/**
	 * The dropdown rows use the same layout and text as getView, so they look identical.
	 */
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {

	    final Categoria categoria = getItem(position);

		View view = inflater.inflate(resourceId, parent, false);
        TextView nomeCategoria =	(TextView)view.findViewById(R.id.textGeneric);        
		nomeCategoria.setText(categoria.getDescricao());
		
		return view;	
	}

	/**
	 * Returns the element at the position in the constructor's list; the position must be in
	 * range.
	 */
	@Override
	public Categoria getItem(int position) {
		return valores.get(position);
	}
}
