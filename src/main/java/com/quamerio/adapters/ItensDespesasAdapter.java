/*
 * Renders each Contas entry as a list row. A row shows the value, due date, category, an optional
 * note, an optional installment counter and a paid or unpaid indicator. Formatting goes through
 * Utils with the context stored at construction, and rows alternate two background selectors by
 * position.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Contas;
import com.quamerio.utils.Utils;

import java.util.List;

public class ItensDespesasAdapter extends ArrayAdapter<Contas> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<Contas> valores;
	private Context context;
	
	public List<Contas> getValores() {
		return valores;
	}

	public ItensDespesasAdapter(Context context, int resource, List<Contas> objects) {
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
        ImageView imagePaga =	(ImageView)view.findViewById(R.id.imagePaga);
        TextView textPaga =	(TextView)view.findViewById(R.id.textPaga);
        TextView textNaoPaga =	(TextView)view.findViewById(R.id.textNaoPaga);
        TextView textParcelaConteudo =	(TextView)view.findViewById(R.id.textParcelaConteudo);
        
			// The displayed value is taken straight from getValor, with no adjustment.
			valorTotal = contas.getValor();
		
        valor.setText(Utils.formataValorMoedaLabels(valorTotal,context));
        dataVencimento.setText(Utils.trasformaDataToString(contas.getDataVencimento(),context));
		
        // The note is written only when the historico text is non-null and non-empty; otherwise
        // the field keeps its layout text.
        if (contas.getHistorico() != null && !contas.getHistorico().equals(""))
        	textObservacao.setText(contas.getHistorico());
        
		// getCategoria must be non-null because its description is read directly.
		categoria.setText(contas.getCategoria().getDescricao());
		
		// A payment counts only when valorPago is non-null and above zero. For example, null or
		// 0.0 shows the red unpaid label, while 12.5 shows the paid image and text. GONE removes
		// the hidden views from the layout, not just from sight.
		if (contas.getValorPago() != null && contas.getValorPago() > 0)
		{
			imagePaga.setVisibility(View.VISIBLE);
			textPaga.setVisibility(View.VISIBLE);
			textNaoPaga.setVisibility(View.GONE);
		}
		else
		{
			imagePaga.setVisibility(View.GONE);
			textPaga.setVisibility(View.GONE);
			textNaoPaga.setVisibility(View.VISIBLE);
			textNaoPaga.setTextColor(context.getResources().getColor(R.color.corVermelha));
		}
        
		// The installment counter appears only when both numbers are present and reads
		// number/total, for example 2/5. When either is missing the field keeps its layout text.
		if (contas.getNumeroParcela() != null && contas.getTotalParcela() != null)
		{
			textParcelaConteudo.setText(contas.getNumeroParcela().toString()+"/"+contas.getTotalParcela().toString());
		}
		
		// Even positions use selector_listviewcolor2 and odd positions selector_listviewcolor1,
		// giving striped rows.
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
