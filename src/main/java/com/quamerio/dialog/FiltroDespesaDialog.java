/*
 * Lets the user pick one filter from a list and supply its parameter, then hands a FiltroDespesa
 * to the hosting ActDespesas. The constructor looks up the views, sets the date buttons, hides
 * every parameter panel, fills the three spinners and the filter list, then wires the listeners in
 * eventos. Tapping a filter shrinks the list to that entry and shows the panel it needs. Filters
 * with no parameter close the dialog at once; the rest wait for OK, which checks the inputs first.
 * The spinner listeners, the date picker callback and OK all share the selection fields, and dtDe
 * tells the shared date callback which end of the range to update.
 */
package com.quamerio.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.quamerio.ActDespesas;
import com.quamerio.R;
import com.quamerio.adapters.ArrayStringAdapter;
import com.quamerio.adapters.ComboCaixaAdapter;
import com.quamerio.adapters.ComboCategoriaAdapter;
import com.quamerio.adapters.ComboGrupoAdapter;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.CategoriaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements View.OnClickListener, but the buttons shown here use their own anonymous listeners
 * instead.
 */
public class FiltroDespesaDialog extends Dialog implements View.OnClickListener
{
	Context context;
	/**
	 * Holds the localized labels shown in listFiltros. A tap removes every other label, so after
	 * the first choice the list offers only that one entry.
	 */
	List<String> lstItensFiltro = new ArrayList<String>();
	ListView listFiltros;
	Button btnDataDe;
	Button btnDataAte;
	Button btnOk;
	LinearLayout llEntreDatas;
	LinearLayout llCategoria;
	LinearLayout llCartao;
	LinearLayout llCaixa;
	LinearLayout llBotao;
	LinearLayout llEntreValor;
	Spinner spinnerCategoria;
	Spinner spinnerCartao;
	Spinner spinnerCaixa;
	EditText edtValorDe;
	EditText edtValorAte;
	/**
	 * Seeds for the date picker: criaDialog opens on dataDe or dataAte, and mDateSetListener
	 * overwrites whichever one dtDe selects.
	 */
	Date dataDe;
	Date dataAte;
	/**
	 * Set by the two date buttons just before criaDialog runs; true means the start-date button
	 * was pressed.
	 */
	boolean dtDe;

	Grupo grupoSelecionado;
	List<Grupo> lstGrupo;
	
	Caixa caixaSelecionado;
	List<Caixa> lstCaixa;
	
	Categoria categoriaSelecionada;
	List<Categoria> lstCategoria;
	
	/**
	 * First holds the tapped label, then the fixed key returned by retornaTipoFiltro. OK stays
	 * hidden until a tap, so its handler never sees the empty initial value.
	 */
	String itemSelecionado = "";
	/**
	 * Chooses whether montaSpinnerCategoria loads expense or income categories.
	 */
	boolean eDespesa;

	public FiltroDespesaDialog(Context context, Set<String> lstFiltrosLiberados, boolean eDespesa)
	{
		super(context);
		this.context = context;
		this.eDespesa = eDespesa;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before the findViewById calls below, which would otherwise find no views.
		setContentView(R.layout.filtro_despesa);
		dataDe = Utils.newDate(context);
		dataAte = Utils.newDate(context);
		listFiltros = (ListView)findViewById(R.id.listFiltros);
		btnDataDe = (Button)findViewById(R.id.btnDataDe);
		btnDataAte = (Button)findViewById(R.id.btnDataAte);
		btnOk = (Button)findViewById(R.id.btnOk);
		llEntreDatas = (LinearLayout)findViewById(R.id.llEntreDatas);
		llCategoria = (LinearLayout)findViewById(R.id.llCategoria);
		llCartao = (LinearLayout)findViewById(R.id.llCartao);
		llCaixa = (LinearLayout)findViewById(R.id.llCaixa);
		llBotao = (LinearLayout)findViewById(R.id.llBotao);
		llEntreValor = (LinearLayout)findViewById(R.id.llEntreValor);
		spinnerCategoria = (Spinner)findViewById(R.id.spinnerCategoria);
		spinnerCartao = (Spinner)findViewById(R.id.spinnerCartao);
		spinnerCaixa = (Spinner)findViewById(R.id.spinnerCaixa);
		edtValorDe = (EditText)findViewById(R.id.edtValorDe);
		edtValorAte = (EditText)findViewById(R.id.edtValorAte);
		
		// Moves the range to the bounds of the current month using the day numbers the Utils
		// helpers return. If any step throws, both buttons are left blank.
		try
		{
			int primeiroDiaMes = Utils.retornaPrimeiroDiaMes(dataDe);
			int ultimoDiaMes = Utils.retornaUltimoDiaMes(dataAte);
			dataDe.setDate(primeiroDiaMes);
			dataAte.setDate(ultimoDiaMes);
			btnDataDe.setText(Utils.trasformaDataToString(dataDe, context));	
			btnDataAte.setText(Utils.trasformaDataToString(dataAte, context));
		}
		catch(Exception ex){
			btnDataDe.setText("");
			btnDataAte.setText("");
		}
		
		// Every parameter panel starts hidden; the item-click handler reveals only the one the
		// chosen filter needs.
		llEntreDatas.setVisibility(View.GONE);
		llCategoria.setVisibility(View.GONE);
		llCartao.setVisibility(View.GONE);
		llCaixa.setVisibility(View.GONE);
		llBotao.setVisibility(View.GONE);
		llEntreValor.setVisibility(View.GONE);
		
		lstItensFiltro.clear();
		FiltroDespesa fTemp = new FiltroDespesa();
		// The order of the labels follows the iteration order of the Set passed in.
		for (String f : lstFiltrosLiberados)
		{
			lstItensFiltro.add(fTemp.retornaLabelFiltro(context, f));
		}
		
		listFiltros.setSelector(R.drawable.selected_listview);
		
		// The spinners are filled before eventos attaches listeners, so lstGrupo, lstCategoria and
		// lstCaixa are already set when onItemSelected first fires.
		montaSpinnerCartao();
		montaSpinnerCategoria();
		montaSpinnerCaixa();
		carregaListaFiltros();
		Utils.setOnChangeMoneyFields(edtValorDe, context);
		Utils.setOnChangeMoneyFields(edtValorAte, context);
		
		eventos();

	}

	private void eventos()
	{
		spinnerCartao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Each spinner's adapter is built from the matching list, so the position maps
				// straight to an entry. Position 0 is the placeholder inserted by
				// montaSpinnerCartao.
				grupoSelecionado = lstGrupo.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				grupoSelecionado = null; 	
			}
		});
		spinnerCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				categoriaSelecionada = lstCategoria.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				categoriaSelecionada = null;
			}
		});
		spinnerCaixa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				caixaSelecionado = lstCaixa.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				caixaSelecionado = null; 	
			}
		});
		btnDataDe.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dtDe = true;
				criaDialog();

			}
		});
		btnDataAte.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dtDe = false;
				criaDialog();
			}
		});
		
		listFiltros.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Keeps only entries equal to the tapped label, removing through the iterator to
				// avoid a concurrent modification error. Duplicate labels would all survive.
				itemSelecionado = lstItensFiltro.get(arg2);
				Iterator<String> it = lstItensFiltro.iterator();
				while (it.hasNext())
				{
					String item = it.next();
					if (!item.equals(itemSelecionado)) it.remove();
				}
				
				// Builds a new adapter so the ListView shows the trimmed list.
				carregaListaFiltros();
				
				FiltroDespesa filtroDespesa = new FiltroDespesa();
				// Converts the localized label back to a fixed key, so every comparison below
				// works in any locale.
				itemSelecionado = filtroDespesa.retornaTipoFiltro(context,itemSelecionado);
				
				//Exibe o intervalo de datas
				if  (itemSelecionado.equals("DATA DE VENCIMENTO") ||
					itemSelecionado.equals("DATA DE PAGAMENTO") ||
					itemSelecionado.equals("DATA DE RECEBIMENTO") ||
					itemSelecionado.equals("DATA DA DESPESA") ||
					itemSelecionado.equals("DATA DA RECEITA")) llEntreDatas.setVisibility(View.VISIBLE);
				
				if  (itemSelecionado.equals("CATEGORIA")){
					llCategoria.setVisibility(View.VISIBLE);
					// Opens the spinner's drop-down at once, so the user does not need a second
					// tap.
					spinnerCategoria.performClick();
				}
				
				if ((itemSelecionado.equals("SOMENTE DO CARTAO"))){
					llCartao.setVisibility(View.VISIBLE);
					spinnerCartao.performClick();
				}
				if ((itemSelecionado.equals("SOMENTE DO CAIXA"))){
					llCaixa.setVisibility(View.VISIBLE);
					spinnerCaixa.performClick();
				}
				if ((itemSelecionado.equals("ENTRE VALOR"))) llEntreValor.setVisibility(View.VISIBLE);
				
					// OK appears for every filter; the parameterless filters below close the
					// dialog before it can be used.
					llBotao.setVisibility(View.VISIBLE);
				//Filtros sem parâmetros fecham o diálogo direto
				if ((itemSelecionado.equals("SOMENTE PAGAS")) || 
					(itemSelecionado.equals("SOMENTE N\u00c3O PAGAS")) ||
					(itemSelecionado.equals("SOMENTE RECEBIDAS")) ||
					(itemSelecionado.equals("SOMENTE N\u00c3O RECEBIDAS"))){
					
					
					// These filters need no input, so the filter is sent with only its key set.
					FiltroDespesa fd = new FiltroDespesa();
					fd.setFiltroSelecionado(itemSelecionado);
						
					// Dismisses first, then calls back; the cast fails unless the dialog was
					// created with an ActDespesas context.
					dismiss();
					((ActDespesas)context).onCloseDialog(fd);	
					
					
				}
				
				
			}
		});
		
		
		
		
		//Ok
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new filter is built on each press. Every validation failure returns early and
				// leaves the dialog open so the user can correct the input.
				FiltroDespesa filtroDespesa = new FiltroDespesa();
				filtroDespesa.setFiltroSelecionado(itemSelecionado);
				
				if  (itemSelecionado.equals("DATA DE VENCIMENTO") ||
					itemSelecionado.equals("DATA DE PAGAMENTO") ||
					itemSelecionado.equals("DATA DE RECEBIMENTO") ||
					itemSelecionado.equals("DATA DA DESPESA") ||
					itemSelecionado.equals("DATA DA RECEITA")){
					
					// Parses the button text rather than the dataDe and dataAte fields, so the
					// filter uses exactly the dates the user sees.
					Date dataDe = Utils.trasformaStringToDate(btnDataDe.getText().toString(), context);
					Date dataAte = Utils.trasformaStringToDate(btnDataAte.getText().toString(), context);
					
					// When the helper reports the start date after the end date, the dates are
					// rejected; otherwise both are stored.
					if (Utils.dataSemHMSInicialMaiorFinal(dataDe, dataAte)){
						
						MensagemDialog d = new MensagemDialog(context, context.getResources().getString(R.string.msg_campo_invalido), context.getResources().getString(R.string.msg_filtrodespesadialog_info_datainicial_menor_datafinal));
						return;
					
					} else {
						
						filtroDespesa.setDataDe(dataDe);
						filtroDespesa.setDataAte(dataAte);	
						
					}
					
				}
				
				if  (itemSelecionado.equals("CATEGORIA"))
				{
					// Rejects a missing choice or the placeholder. The placeholder is recognized
					// by both its default description and id 0, so a real entry with one of those
					// alone still passes.
					if (categoriaSelecionada == null || (categoriaSelecionada.getDescricao().equals(context.getResources().getString(R.string.msg_combo_default)) && categoriaSelecionada.getId().equals(0)))
					{
						MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_vazio), context.getResources().getString(R.string.msg_filtrodespesadialog_info_categoria));
						return;
					}else{
						filtroDespesa.setCategoria(categoriaSelecionada);
						}
					
				}
				
				if ((itemSelecionado.equals("SOMENTE DO CAIXA")))
				{
					// Uses the same placeholder test as the category check.
					if (caixaSelecionado == null || (caixaSelecionado.getDescricao().equals(context.getResources().getString(R.string.msg_combo_default)) && caixaSelecionado.getId().equals(0)))
					{
						MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_vazio), context.getResources().getString(R.string.msg_filtrodespesadialog_info_categoria));
						return;
					}else{
						filtroDespesa.setCaixa(caixaSelecionado);
						}
					
				}
				
				if ((itemSelecionado.equals("SOMENTE DO CARTAO"))){
					
					// Uses the same placeholder test as the other spinners, applied to the card
					// list.
					if (grupoSelecionado == null || (grupoSelecionado.getDescricao().equals(context.getResources().getString(R.string.msg_combo_default)) && grupoSelecionado.getId().equals(0)))
					{
						MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_vazio), context.getResources().getString(R.string.msg_filtrodespesadialog_info_cartao));
						return;
					}else{
						
						filtroDespesa.setGrupo(grupoSelecionado);
						
						}
					
				}
				if ((itemSelecionado.equals("ENTRE VALOR")))
				{
					
					// Both bounds are required before any parsing is tried.
					if (edtValorDe.getText().toString().equals("")){
						MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_vazio), context.getResources().getString(R.string.msg_filtrodespesadialog_info_de));
						return;	
					}
					
					if (edtValorAte.getText().toString().equals("")){
						MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_vazio), context.getResources().getString(R.string.msg_filtrodespesadialog_info_ate));
						return;	
					}
					
					Double valorDe = 0d;
					Double valorAte = 0d;
					
					try{
						
						// Any parse failure of the formatted text, such as a
						// NumberFormatException, reaches the catch below and is reported as
						// invalid.
						valorDe = Double.valueOf(Utils.formataValorMoedaToSave(edtValorDe.getText().toString())); 
						valorAte = Double.valueOf(Utils.formataValorMoedaToSave(edtValorAte.getText().toString()));
						
						// Example: a From value of 50 and a To value of 20 is rejected, while 20
						// and 20 is accepted because only a strictly greater start fails.
						if (valorDe > valorAte){
							MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_invalido), context.getResources().getString(R.string.msg_filtrodespesadialog_val_de_menor_ate));
							return;
						}
					}
					catch(Exception ex)
					{
						MensagemDialog d = new MensagemDialog(context,context.getResources().getString(R.string.msg_campo_invalido), context.getResources().getString(R.string.msg_filtrodespesadialog_invalido_de_ate));
						return;
					}
					
					filtroDespesa.setValorDe(valorDe);
					filtroDespesa.setValorAte(valorAte);

				}
				
				// Reached only when the chosen filter's checks passed, or for a key that none of
				// the checks above matches.
				dismiss();
					((ActDespesas)context).onCloseDialog(filtroDespesa);	

			}
		});
	}

	protected void criaDialog(){
		
		// Starts the picker on the date that dtDe selects, so reopening a button shows its last
		// chosen value.
		Calendar calendario = Calendar.getInstance();
		
		if (dtDe) calendario.setTime(dataDe);
		else calendario.setTime(dataAte);

        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, and DatePickerDialog takes that same zero-based month, so
        // no conversion is needed.
        DatePickerDialog data = new DatePickerDialog(context,
        	    mDateSetListener,
        	    ano, mes, dia);
        
        //título do dialog
        data.setTitle(context.getResources().getString(R.string.msg_selecione_data));
        //exibe
        data.show();
		
    }
	
	/**
	 * A field initializer, so it exists before the constructor body wires the date buttons.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
    	    new DatePickerDialog.OnDateSetListener() {
    	        public void onDateSet(DatePicker view, int year, 
    	                              int monthOfYear, int dayOfMonth) {
    	        	Calendar cal = Calendar.getInstance();
    	        	// Only the date fields are replaced; the time of day stays at the moment of
    	        	// the call. For example, picking day 15 of the third month calls set(year, 2,
    	        	// 15).
    	        	cal.set(year, monthOfYear, dayOfMonth);
    	        	
    	        	String data = Utils.trasformaDataToString(cal.getTime(),context); 
    	
    	        	// Updates both the button text and the stored date, keeping criaDialog's seed
    	        	// in step with what OK will parse.
    	        	if (dtDe){
    	        		 btnDataDe.setText(data);
    	        		 dataDe = cal.getTime();
    	        	} else {
    	        		
    	        		btnDataAte.setText(data);
    	        		dataAte = cal.getTime();	
    	        		
    	        	}
    	        }
    	    };
    	
	/**
	 * Closes the dialog without calling onCloseDialog, so no filter is delivered.
	 */
	@Override
	public void onClick(View v)
	{
		dismiss();
	}

	/**
	 * Builds a new adapter over lstItensFiltro on each call; it is used at construction and after
	 * the list is trimmed.
	 */
	public void carregaListaFiltros()
	{
		if (lstItensFiltro != null)
        {
			ArrayAdapter<String> adapter = new ArrayStringAdapter(context, R.layout.itemarraystringadapter, lstItensFiltro);
            listFiltros.setAdapter(adapter);
            listFiltros.setTextFilterEnabled(true);  
        }
	}
	
	 private void montaSpinnerCategoria()
	  {
			CategoriaDAO categoriaDao = new CategoriaDAO(context);
			// eDespesa selects which active categories the DAO returns.
			if (eDespesa) lstCategoria = categoriaDao.listaTodasDespesaAtivas();
			else lstCategoria = categoriaDao.listaTodasReceitasAtivas();
			
			// A null result from the DAO becomes an empty list, so the placeholder can still be
			// inserted.
			if (lstCategoria == null) lstCategoria = new ArrayList<Categoria>();
			Categoria categoria = new Categoria();
			categoria.setId(0);
			categoria.setDescricao(context.getResources().getString(R.string.msg_combo_default));
			// The placeholder takes index 0, shifting the real entries up by one so that spinner
			// positions still match list indexes.
			lstCategoria.add(0, categoria);
				
			ComboCategoriaAdapter spAdapterCategoria = new ComboCategoriaAdapter(context,R.layout.itemarraystringadapter, lstCategoria);
			
			if (spinnerCategoria != null)
			{
				spinnerCategoria.setAdapter(spAdapterCategoria);
			}
	  }	
	 
	 private void montaSpinnerCaixa()
	 {
		CaixaDAO caixaDao = new CaixaDAO(context);
		// Loads every cash account; a null result is handled the same way as for categories.
		lstCaixa = caixaDao.listaTodos();
		if (lstCaixa == null) lstCaixa = new ArrayList<Caixa>();
		Caixa caixa = new Caixa();
		caixa.setId(0);
		caixa.setDescricao(context.getResources().getString(R.string.msg_combo_default));
		lstCaixa.add(0, caixa);
			
		ComboCaixaAdapter spAdapterCaixa = new ComboCaixaAdapter(context,R.layout.itemarraystringadapter, lstCaixa, false);
		
		if (spinnerCaixa != null)
		{
			spinnerCaixa.setAdapter(spAdapterCaixa);
		}
	 }	
	 
	  private void montaSpinnerCartao()
	  {
			GrupoDAO grupoDao = new GrupoDAO(context);
			// Loads every card group; the placeholder inserted below makes index 0 the entry that
			// OK rejects.
			lstGrupo = grupoDao.listaTodos();
			if (lstGrupo == null) lstGrupo = new ArrayList<Grupo>();
			Grupo grupo = new Grupo();
			grupo.setId(0);
			grupo.setDescricao(context.getResources().getString(R.string.msg_combo_default));
			lstGrupo.add(0, grupo);
				
			ComboGrupoAdapter spAdapterGrupo = new ComboGrupoAdapter(context,R.layout.itemarraystringadapter, lstGrupo);
			
			if (spinnerCartao != null)
			{
				spinnerCartao.setAdapter(spAdapterGrupo);
			}
	  }	
}
