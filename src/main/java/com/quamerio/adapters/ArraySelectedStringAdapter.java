/*
 * Renders a list of strings as rows and highlights the row whose text equals nomeOrdem. Each row
 * is inflated from resourceId, and getItem reads from the same list that was given to the
 * constructor.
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

public class ArraySelectedStringAdapter extends ArrayAdapter<String>{

	private final LayoutInflater inflater;
	private final int resourceId;
	/**
	 * The list passed to the constructor; getItem indexes it directly, so positions must lie
	 * within its size.
	 */
	private List<String> valores;
	private Context context;
	/**
	 * The text that marks the highlighted row; it is compared with each item using case-sensitive
	 * equals.
	 */
	private String nomeOrdem;
	
	
	public ArraySelectedStringAdapter(Context context, int resource, List<String> objects,String nomeOrdem) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;	
		this.context = context;
		this.nomeOrdem = nomeOrdem;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String texto = getItem(position);
		
		// A new row is inflated on every call. The layout must contain a TextView with id
		// textGeneric, or setText below fails.
		View view = inflater.inflate(resourceId, parent, false);
		TextView nome =	(TextView)view.findViewById(R.id.textGeneric);
		nome.setText(texto);
		
		// Only a matching row gets fundo_listview; others keep the layout's background. For
		// example, with items A and B and nomeOrdem B, only position 1 is highlighted.
		if(texto.equals(nomeOrdem))
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fundo_listview));

		return view;	
	}

	@Override
	public String getItem(int position) {
		return valores.get(position);
	}
}
