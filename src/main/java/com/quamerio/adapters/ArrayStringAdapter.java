/*
 * Shows each string of a list as the text of one row inflated from a given layout resource,
 * reading items straight from the list passed in.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerio.R;

import java.util.List;

public class ArrayStringAdapter extends ArrayAdapter<String>{

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<String> valores;
	
	public ArrayStringAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String texto = getItem(position);
		
		// A fresh row is inflated per call; the layout needs a TextView with id textGeneric for
		// the text.
		View view = inflater.inflate(resourceId, parent, false);
		TextView nome =	(TextView)view.findViewById(R.id.textGeneric);
		nome.setText(texto);

		return view;	
	}

	@Override
	public String getItem(int position) {
		// List.get throws IndexOutOfBoundsException for a position outside the list.
		return valores.get(position);
	}
}
