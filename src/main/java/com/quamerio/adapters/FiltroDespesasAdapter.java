/*
 * Lists the active expense filters, one row per FiltroDespesa. Each row shows a label from
 * retornaLabelFiltro and a second line whose content depends on the selected filter name. The row
 * also has a remove button that hands the filter back to the hosting ActDespesas. The context
 * passed in is shared by the label formatting and by that callback.
 */
package com.quamerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quamerio.ActDespesas;
import com.quamerio.R;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.utils.Utils;

import java.util.List;

public class FiltroDespesasAdapter extends ArrayAdapter<FiltroDespesa> {

	private final LayoutInflater inflater;
	private final int resourceId;
	private List<FiltroDespesa> valores;
	private Context context;
	
	public List<FiltroDespesa> getValores() {
		return valores;
	}

	public FiltroDespesasAdapter(Context context, int resource, List<FiltroDespesa> objects) {
		super(context, resource, objects);
		
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.valores = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(resourceId, parent, false);
		TextView txtDescricao =	(TextView)view.findViewById(R.id.txtDescricao);
		TextView txtDescricaoDois =	(TextView)view.findViewById(R.id.txtDescricaoDois);
		// The layout must supply txtDescricao, txtDescricaoDois and btnRemover, since all three
		// are used without null checks.
		ImageButton btnRemover =	(ImageButton)view.findViewById(R.id.btnRemover);  
        
		final FiltroDespesa filtroDespesa = getItem(position);
		
			// The label is built from the filter's own selected name and the context.
			txtDescricao.setText(filtroDespesa.retornaLabelFiltro(context, filtroDespesa.getFiltroSelecionado()));
	      
	        // The five date filters share one format: the msg_de string, the start date, the
	        // msg_ate string and the end date, each converted by Utils.trasformaDataToString.
	        // getFiltroSelecionado must be non-null because equals is called on it.
	        if (filtroDespesa.getFiltroSelecionado().equals("DATA DE PAGAMENTO")  ||
	        	filtroDespesa.getFiltroSelecionado().equals("DATA DE VENCIMENTO") ||
	        	filtroDespesa.getFiltroSelecionado().equals("DATA DE RECEBIMENTO") ||
	        	filtroDespesa.getFiltroSelecionado().equals("DATA DA DESPESA") ||
	        	filtroDespesa.getFiltroSelecionado().equals("DATA DA RECEITA"))
	        	txtDescricaoDois.setText(context.getResources().getString(R.string.msg_de)+" "+Utils.trasformaDataToString(filtroDespesa.getDataDe(),this.context)+" "+context.getResources().getString(R.string.msg_ate)+" "+Utils.trasformaDataToString(filtroDespesa.getDataAte(),this.context));
	        
	        // These checks are separate ifs, not else-if, but each compares the same name with a
	        // different literal, so at most one branch sets the second line. A name matching none
	        // leaves txtDescricaoDois as the layout defines it.
	        if (filtroDespesa.getFiltroSelecionado().equals("CATEGORIA"))
	        	txtDescricaoDois.setText(filtroDespesa.getCategoria().getDescricao());
	        
	        // This filter shows the description of its Grupo and expects getGrupo to be non-null.
	        if (filtroDespesa.getFiltroSelecionado().equals("SOMENTE DO CARTAO"))
	        	txtDescricaoDois.setText(filtroDespesa.getGrupo().getDescricao());
	        
	        if (filtroDespesa.getFiltroSelecionado().equals("SOMENTE DO CAIXA")) 
        		txtDescricaoDois.setText(filtroDespesa.getCaixa().getDescricao());
        	
	        // The value range is shown like the date range, with both bounds formatted by
	        // Utils.formataValorMoedaLabels.
	        if (filtroDespesa.getFiltroSelecionado().equals("ENTRE VALOR"))
	        	txtDescricaoDois.setText(context.getResources().getString(R.string.msg_de)+" "+Utils.formataValorMoedaLabels(filtroDespesa.getValorDe(),this.context)+" "+context.getResources().getString(R.string.msg_ate)+" "+Utils.formataValorMoedaLabels(filtroDespesa.getValorAte(),this.context));
	        
	        // The click casts the adapter's context to ActDespesas, so the adapter must be built
	        // with that activity. Any other context throws ClassCastException on the first click.
	        // The filter captured for this row is passed to removeFiltro.
	        btnRemover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ActDespesas)context).removeFiltro(filtroDespesa);
				}
			});
		return view;	
	}

	@Override
	public FiltroDespesa getItem(int position) {
		return valores.get(position);
	}
}
