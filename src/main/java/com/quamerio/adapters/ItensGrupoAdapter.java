/*
 * Shows each Grupo as a row with its description, closing and due days, and a ProgressBarCustom
 * for limit usage. The bar is filled only when usaLimite is 1; otherwise it is set to zero and
 * empty text. Rows alternate two backgrounds by position, and formatting uses the context stored
 * at construction.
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
import com.quamerio.utils.ProgressBarCustom;
import com.quamerio.utils.Utils;

import java.util.List;

public class ItensGrupoAdapter extends ArrayAdapter<Grupo> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Grupo> valores;
	private Context context;

	public List<Grupo> getValores() {
		return valores;
	}

	public ItensGrupoAdapter(Context context, int resource, List<Grupo> objects) {
		super(context, resource, objects);

		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Grupo grupo = getItem(position);

		View view = inflater.inflate(resourceId, parent, false);
		TextView nomeItem = (TextView) view
				.findViewById(R.id.textNomeConteudo);
		TextView textFechamentoConteudo = (TextView) view
				.findViewById(R.id.textFechamentoConteudo);
		TextView textVencimentoConteudo = (TextView) view
				.findViewById(R.id.textVencimentoConteudo);
		ProgressBarCustom progressLimite = (ProgressBarCustom) view
				.findViewById(R.id.progressLimite);

		nomeItem.setText(grupo.getDescricao());
		// Both day fields are shown with toString, so getDiaVencimento and getDiaFechamento must
		// be non-null.
		textVencimentoConteudo.setText(grupo.getDiaVencimento().toString());
		textFechamentoConteudo.setText(grupo.getDiaFechamento().toString());
		
		// Only a usaLimite equal to the Integer 1 enables the bar; any other value takes the else
		// branch.
		if (grupo.getUsaLimite().equals(1)) {
			// intValue truncates toward zero, so a limit of 1500.75 with 300.9 used sets max 1500
			// and progress 300. The text shows the full formatted used value, a slash, then the
			// formatted limit.
			progressLimite.setMax(grupo.getLimite().intValue());
			progressLimite.setProgress(grupo.getLimiteUsado().intValue());
			progressLimite.setText(Utils.formataValorMoedaLabels(
					grupo.getLimiteUsado(), context)
					+ " / "
					+ Utils.formataValorMoedaLabels(grupo.getLimite(), context));
		} else {
			// Max and progress are both 0 and the text is empty, so a row without a limit shows no
			// usage.
			progressLimite.setMax(0);
			progressLimite.setProgress(0);
			progressLimite.setText("");
		}

		// Even positions use selector_listviewcolor2 and odd positions selector_listviewcolor1.
		if (position % 2 == 0) {
			view.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.selector_listviewcolor2));
		} else {
			view.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.selector_listviewcolor1));
		}

		return view;
	}

	@Override
	public Grupo getItem(int position) {
		return valores.get(position);
	}
}
