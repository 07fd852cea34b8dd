/*
 * Records payment of one or more payable accounts, or receipt of receivable ones, depending on the
 * boolean extra "eDespesa". onCreate gathers the accounts from the intent into listContas, and
 * eventos binds the views, fills the spinners and proposes the accounts' total as the amount.
 * salvar validates the amount and the chosen cash box. It then hands a short payment on a single
 * ungrouped account to PagamentoParcialDialog, or asks for confirmation and re-enters itself to
 * split the amount across the accounts and update cash boxes, group limits and each account. A
 * context menu on grouped expenses lets the user move their due date, which takes them off this
 * screen's list.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerio.adapters.ComboCaixaAdapter;
import com.quamerio.adapters.ComboGrupoAdapter;
import com.quamerio.adapters.ItensPagamentoDespesasAdapter;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.BancoHelper;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.dialog.PagamentoParcialDialog;
import com.quamerio.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ActCadPagamento extends Activity{
	
	ImageButton btnSalvar;
	EditText editValor;
	Button btnPagamento;
	Button btnEfetuarPagamento;
	/**
	 * Set by the "despesa" extra; may be null when only "lstDespesa" is passed.
	 */
	Contas despesa;
	/**
	 * Account whose due date is being changed; while it is null, a date chosen in mDateSetListener
	 * goes to the payment-date button instead.
	 */
	Contas despesaAlterarVenc;
	DespesaDAO despesaDao;
	CaixaDAO caixaDao;
	GrupoDAO grupoDao;
	ListView listViewPagamentos;
	List<Contas> listContas;	
	Spinner spinnerCaixa;
	Spinner spinnerCartao;
	Caixa caixaSelecionado;
	Grupo cartaoSelecionado;	
	List<Caixa> lstCaixa;
	List<Grupo> lstGrupo;
	LinearLayout llCartao;
	LinearLayout llCaixa;
	LinearLayout llValorDataPagamentoLabel;
	LinearLayout llValorDataPagamento;
	TextView textTotalContas;
	TextView textValorTotal;
	TextView textCabec;
	TextView textPagamento;
	TextView textValorPago;
	TextView textTituloAPagar;
	TextView textTotalContasLabel;
	boolean eDespesa;
	/**
	 * Sum of listContas values, refreshed by calculaTotais; salvar uses it as the base for each
	 * account's proportional share.
	 */
	Double valorTotalPagar;
	/**
	 * When true, salvar only asks for confirmation; the dialog's positive button sets it false and
	 * calls salvar again to do the actual save.
	 */
	boolean executaDialog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagamento);	
		
		despesaDao = new DespesaDAO (this);
		caixaDao = new CaixaDAO (this);
		grupoDao = new GrupoDAO(this);
		despesa = (Contas) getIntent().getSerializableExtra("despesa");
		// The extra must be present, because unboxing a null Boolean here throws.
		eDespesa = (Boolean) getIntent().getSerializableExtra("eDespesa");		
		List<Contas> lstDespesas = (List<Contas>) getIntent().getSerializableExtra("lstDespesa"); 
		listContas = new ArrayList<Contas>();
		
		// Both extras are optional and are appended in order, so the single account, if given,
		// comes first.
		if (despesa != null){
			listContas.add(despesa);
		}
		
		if (lstDespesas != null){
			listContas.addAll(lstDespesas);			
		}


		// eventos has to run before the next lines, because it is what assigns listViewPagamentos
		// and editValor.
		eventos(despesa);
		registerForContextMenu(listViewPagamentos);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(editValor.getWindowToken(), 0);
		 // Hides the soft keyboard on entry even though editValor is pre-filled.
		 getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
		 showBarColor();
	}
	
	@TargetApi(21)
	private void showBarColor() {
		// Only API 21 and later can colour the status bar; any failure is ignored and the default
		// bar stays.
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Adds up the account values and shows the sum and the count; called again after an account is
	 * removed by alteraVencimento.
	 */
	private void calculaTotais() {
		Double valor = 0.0;
		int numDespesas = 0;
		
		for (Contas despesa : listContas){
			valor += despesa.getValor();
			numDespesas++;
		}

		valorTotalPagar = valor;
		textValorTotal.setText(Utils.formataValorMoedaLabels(valor, this));
		textTotalContas.setText(String.valueOf(numDespesas));
	}

	public void eventos(Contas despesa){
		editValor = (EditText) findViewById(R.id.editValor);
		spinnerCaixa = (Spinner) findViewById(R.id.spinnerCaixa);
		spinnerCartao = (Spinner) findViewById(R.id.spinnerCartao);
		btnPagamento = (Button) findViewById(R.id.btnPagamento);
		listViewPagamentos = (ListView) findViewById(R.id.listViewPagamentos);
		llCartao = (LinearLayout) findViewById(R.id.llCartao); 
		llCaixa = (LinearLayout) findViewById(R.id.llCaixa); 
		llValorDataPagamentoLabel = (LinearLayout) findViewById(R.id.llValorDataPagamentoLabel); 
		llValorDataPagamento = (LinearLayout) findViewById(R.id.llValorDataPagamento); 
		btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
		textTotalContas = (TextView) findViewById(R.id.textTotalContas);
		textValorTotal = (TextView) findViewById(R.id.textValorTotal);
		textCabec = (TextView) findViewById(R.id.textCabec);
		textPagamento = (TextView) findViewById(R.id.textPagamento);
		textValorPago = (TextView) findViewById(R.id.textValorPago);
		textTituloAPagar = (TextView) findViewById(R.id.textTituloAPagar);	
		textTotalContasLabel = (TextView) findViewById(R.id.textTotalContasLabel);
				
		
		// The same layout serves payments and receipts; only the label texts change.
		if (eDespesa){
			textCabec.setText(getResources().getString(R.string.pagamento_textTitulo));
			textPagamento.setText(getResources().getString(R.string.pagamento_textPagamento));	
			textValorPago.setText(getResources().getString(R.string.pagamento_textValorPagto));	
			textTituloAPagar.setText(getResources().getString(R.string.pagamento_textTituloAPagar));	
			textTotalContasLabel.setText(getResources().getString(R.string.pagamento_textTotalContas));
		}else{
			textCabec.setText(getResources().getString(R.string.recebimento_textTitulo));
			textPagamento.setText(getResources().getString(R.string.recebimento_textPagamento));
			textValorPago.setText(getResources().getString(R.string.recebimento_textValorPagto));	
			textTituloAPagar.setText(getResources().getString(R.string.recebimento_textTituloAPagar));	
			textTotalContasLabel.setText(getResources().getString(R.string.recebimento_textTotalContas));
		}		
		
		lstCaixa = caixaDao.listaTodosAtivos ();
		lstGrupo = grupoDao.listaTodosAtivos();
		
		// Must come before editValor is filled below, since that uses valorTotalPagar.
		calculaTotais();
		
		// The payment date starts as the value of Utils.newDate and is kept as text on the button,
		// which salvar parses back.
		Date data = Utils.newDate(this);
		try{
			btnPagamento.setText(Utils.trasformaDataToString(data, this));
		}catch (Exception e) {
			btnPagamento.setText("");
		}
		
		editValor.setText(Utils.retornaValorToEditText(valorTotalPagar, this));

		btnPagamento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing this makes the picked date update the payment date rather than a due
				// date.
				despesaAlterarVenc = null;
				showDialog(0);
			}
		});
		
		// The spinners must be built before selecionaCaixaPadrao, because the placeholder inserted
		// at index 0 shifts every position by one.
		montaSpinnerCaixa();
		montaSpinnerGrupo();
		carregaListaDespesa();
		selecionaCaixaPadrao();
		// Only the cash-box row is shown; the card spinner is built but stays hidden.
		llCaixa.setVisibility(View.VISIBLE);
		llCartao.setVisibility(View.GONE);
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salvar ();
			}
		});
		
		spinnerCaixa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner positions match lstCaixa indices, placeholder included, so position 0
				// selects the placeholder box.
				caixaSelecionado = lstCaixa.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				caixaSelecionado = null;
			}
		});
		
		spinnerCartao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				cartaoSelecionado = lstGrupo.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				cartaoSelecionado = null;
			}
		});
		
		listViewPagamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int posicao, long id) {
				// A plain tap opens the same menu as a long press.
				openContextMenu(v);
			}
		});
				
		Utils.setOnChangeMoneyFields(editValor, this);
	}

	private void salvar (){
		Double valor = 0.0;
		
		// Three checks, each ending with a message and no save: empty text, a value that is zero
		// or negative, and text that cannot be parsed.
		if(editValor.getText().toString().equals("")){
			new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadpagamento_info_valor));
			return;
		}else{
			try{
				valor = Double.valueOf(Utils.formataValorMoedaToSave(editValor.getText().toString()));
				
				if (valor <= 0){
					new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadpagamento_validacao_valor));
					return;
				}
			}catch (Exception e) {
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadpagamento_invalido_valor));
				return;
			}
		}
		
		Date dataPagamento = Utils.trasformaStringToDate(btnPagamento.getText().toString(), this);
		
		// The placeholder from montaSpinnerCaixa (id 0 with the default label) counts as no cash
		// box chosen.
		if (caixaSelecionado == null || (caixaSelecionado.getDescricao().equals(getResources().getString(R.string.msg_combo_default)) && caixaSelecionado.getId().equals(0))){
			new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadpagamento_info_conta));
		}else if (listContas.size() == 1 && listContas.get(0).getGrupo() == null && valor < listContas.get(0).getValor()){
			PagamentoParcialDialog pagamentoParcialDialog = new PagamentoParcialDialog(this, eDespesa, listContas.get(0), valor, caixaSelecionado, dataPagamento);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	        lp.copyFrom(pagamentoParcialDialog.getWindow().getAttributes());
	        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	        // The copied attributes with full width are applied after show(), once the dialog
	        // window exists.
	        pagamentoParcialDialog.show();
	        pagamentoParcialDialog.getWindow().setAttributes(lp);
		}else {
			if (executaDialog){
				// The message reads as a payment or a receipt, followed by the formatted amount.
				String mensagemConfirmacao = getResources().getString(R.string.msg_confirmar)+" "+(eDespesa ? getResources().getString(R.string.msg_cadpagamento_label_pagamento) : getResources().getString(R.string.msg_cadpagamento_label_recebimento))+" "+getResources().getString(R.string.msg_cadpagamento_label_no_valor_de)+" "+Utils.formataValorMoedaLabels(valor, this)+"?";
				
				AlertDialog dialog = new AlertDialog.Builder(ActCadPagamento.this).create();  
		        dialog.setTitle(getResources().getString(R.string.msg_confirmacao));  
		        dialog.setMessage(mensagemConfirmacao);  
		        dialog.setIcon(android.R.drawable.ic_dialog_alert);
		        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),  
		        		new DialogInterface.OnClickListener() {  

		            public void onClick(DialogInterface dialog, int which) {  
		            	// The second call repeats every validation above with the same inputs
		            	// before it reaches the save branch.
		            	executaDialog = false;
		            	salvar();
		            }  
		        });  
		        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),  
		        		new DialogInterface.OnClickListener() {  

		            public void onClick(DialogInterface dialog, int which) { 
		            }  
		        });  
		        // Left true here, so closing or declining the dialog leaves the next save asking
		        // again.
		        executaDialog = true;
		        dialog.show();	        
			}else{
				Contas despesaParc;
				Double valorparc;
				// One transaction covers the whole loop: an exception undoes the accounts already
				// processed, shows the error and keeps the screen open.
				SQLiteDatabase bancoDados = BancoHelper.getInstance(this).getDatabase();
				bancoDados.beginTransaction();
				try {
					for (Iterator<Contas> iterator = listContas.iterator(); iterator.hasNext();) {
						despesaParc = iterator.next();
						// Every account is charged to the same chosen cash box.
						despesaParc.setCaixa(caixaSelecionado);					
						// Each account receives its share of the amount typed; for a total of 200,
						// a payment of 150 and an account of 80, the share is 75% of 80, which is
						// 60.
						valorparc = calculaProporcaoValorPago (valorTotalPagar, valor, despesaParc.getValor());
						
						if (eDespesa){
							caixaDao.diminuiValor(despesaParc.getCaixa(), valorparc);
							
							// For expenses in a group that uses a limit, the limit is released by
							// the account's full value, not by the proportional share paid.
							if (despesaParc.getGrupo() != null && despesaParc.getGrupo().getUsaLimite().equals(1)){
								grupoDao.liberaLimite(despesaParc.getGrupo(), despesaParc.getValor());
							}
						}else{
							caixaDao.aumentaValor(despesaParc.getCaixa(), valorparc);
						}

						// The date parsed from the button and the proportional amount are stored
						// on the account before updateBean writes it.
						despesaParc.setDataPagto(dataPagamento.getTime());
						despesaParc.setValorPago(valorparc);
						BancoDAO.updateBean(despesaParc, ActCadPagamento.this);
					}
					bancoDados.setTransactionSuccessful();
				}catch (Exception e) {					
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					executaDialog = true;
					return;
				}finally {
					bancoDados.endTransaction();
				}
								
				if(eDespesa){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_cadpagamento_conf_pagamento), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_cadpagamento_conf_recebimento), Toast.LENGTH_LONG).show();
				}
				// Reset before finish so the flag is back in its initial state.
				executaDialog = true;
				finish();
			}
		}
	}
	
	/**
	 * Scales valorDespesa by the ratio valorTotalPago / valorTotal through a percentage; with
	 * Double arithmetic, a valorTotal of zero gives Infinity or NaN rather than an exception.
	 */
	private Double calculaProporcaoValorPago (Double valorTotal, Double valorTotalPago, Double valorDespesa){
		Double porcentagemValorTotal = (valorTotalPago*100)/valorTotal;    	
		return (porcentagemValorTotal*valorDespesa)/100;
	}
 
	/**
	 * Puts a placeholder box with id 0 in front of the active boxes loaded in eventos, creating
	 * the list if the DAO returned null.
	 */
	private void montaSpinnerCaixa(){
		Caixa caixa = new Caixa();
		caixa.setId(0);
		caixa.setDescricao(getResources().getString(R.string.msg_combo_default));
		
		if (lstCaixa == null){
			lstCaixa = new ArrayList<Caixa>();
		}
		
		lstCaixa.add(0,caixa);

		ComboCaixaAdapter spAdapterCaixa = new ComboCaixaAdapter (getApplicationContext(), 
				R.layout.itemarraystringadapter,
				lstCaixa,true);

		if (spinnerCaixa != null){
			spinnerCaixa.setAdapter(spAdapterCaixa);
		}
	}
	
	/**
	 * Rebuilds the adapter from listContas, so it is called again whenever the list changes.
	 */
	private void carregaListaDespesa (){
		ArrayAdapter<Contas> adapter = new ItensPagamentoDespesasAdapter(this,
	            R.layout.despesas_pagamento_itens, listContas);

	    listViewPagamentos.setAdapter(adapter);
	    listViewPagamentos.setTextFilterEnabled(true);
	}
	
	/**
	 * Same placeholder scheme as montaSpinnerCaixa, for the card spinner.
	 */
	private void montaSpinnerGrupo(){
		Grupo grupo = new Grupo();
		grupo.setId(0);
		grupo.setDescricao(getResources().getString(R.string.msg_combo_default));
		
		if (lstGrupo == null){
			lstGrupo = new ArrayList<Grupo>();
		}
		
		lstGrupo.add(0,grupo);

		ComboGrupoAdapter spAdapterGrupo = new ComboGrupoAdapter (getApplicationContext(), 
				R.layout.itemarraystringadapter,
				lstGrupo);

		if (spinnerCartao != null){
			spinnerCartao.setAdapter(spAdapterGrupo);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Any menu item calls the save path, and every item is reported as handled.
		case R.id.icon:
			salvar ();
			break;
		default:
		}
		return true;
	}
	
	/**
	 * Shared by the payment-date dialog and the due-date dialogs; despesaAlterarVenc decides where
	 * the picked date goes.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	Calendar cal = Calendar.getInstance();
    		cal.set(year, monthOfYear, dayOfMonth);

    		String data = Utils.trasformaDataToString(cal.getTime(), ActCadPagamento.this);
    		if (despesaAlterarVenc == null){
    			btnPagamento.setText(data);
    		}else{
    			alteraVencimento(data);
    		}
        }
    };
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	DatePickerDialog dialog = null;
        
        Calendar calendario = Calendar.getInstance();
        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);
 
        // Only id 0 is known; any other id returns null. The dialog opens on the current date.
        if ( id == 0 ) {
            dialog = new DatePickerDialog(this,mDateSetListener,ano,mes,dia);
            dialog.setTitle(getResources().getString(R.string.msg_selecione_data));
        }        
        return dialog;
    }

	/**
	 * Fetches the default cash box and selects each spinner position whose entry equals it; with
	 * several matches the last one wins.
	 */
	private void selecionaCaixaPadrao(){
		caixaSelecionado = caixaDao.retornaCaixaPadrao();
		
		for (int i = 0; i < lstCaixa.size(); i++) {
			Caixa caixa = lstCaixa.get(i);
			
			if (caixa.equals(caixaSelecionado)){
				spinnerCaixa.setSelection(i);
			}
		}
	}
	
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			Contas conta = listContas.get(info.position);
			
			menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));
			
			// Changing the due date is offered only for expenses that belong to a group; other
			// accounts get a menu with only a header.
			if (eDespesa && conta.getGrupo() != null){
				menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_vencimento));
			}
			
			ConfDAO confDao = new ConfDAO(this);
			// The menu vibrates for 80 ms only when the VIBRAR_MENUS setting exists and its active
			// flag is 1.
			Conf conf = confDao.listaTodosPorNome("VIBRAR_MENUS");

			if (conf != null && conf.getAtivo().equals(1)) {
				Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(80);
			}	

		}
		
		/**
		 * Opens a date picker on the account's current due date with the day column hidden, so in
		 * effect only the month and year are chosen.
		 */
		protected void criaDialogAlterarVenc(Date dataIn){

			// From Lollipop on, the day column is found through the framework id "android:id/day";
			// if it is missing the full picker is shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Calendar calendario = Calendar.getInstance();
				calendario.setTime(dataIn);
				int ano = calendario.get(Calendar.YEAR);
				int mes = calendario.get(Calendar.MONTH);
				int dia = calendario.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, mDateSetListener, ano, mes, dia) {
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);

						// hides the day column so only month and year can be picked
						int dayId = getContext().getResources().getIdentifier("android:id/day", null, null);
						if (dayId != 0) {
							View dayPicker = findViewById(dayId);
							if (dayPicker != null) {
								dayPicker.setVisibility(View.GONE);
							}
						}
					}
				};

				dpd.setTitle(getResources().getString(R.string.msg_selecione_data));
				dpd.show();
			} else {
				Calendar calendario = Calendar.getInstance();
				calendario.setTime(dataIn);
				int ano = calendario.get(Calendar.YEAR);
				int mes = calendario.get(Calendar.MONTH);
				int dia = calendario.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);

				// Before Lollipop, reflection finds the picker's inner day view by field name and
				// hides it; any failure is swallowed and the day stays visible.
				try {
					Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
					for (Field datePickerDialogField : datePickerDialogFields) {
						if (datePickerDialogField.getName().equals("mDatePicker")) {
							datePickerDialogField.setAccessible(true);
							DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
							Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
							for (Field datePickerField : datePickerFields) {
								if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
									datePickerField.setAccessible(true);
									Object dayPicker = new Object();
									dayPicker = datePickerField.get(datePicker);
									((View) dayPicker).setVisibility(View.GONE);
								}
							}
						}
					}
				}
				catch (Exception ex) {
				}

				dpd.setTitle(getResources().getString(R.string.msg_selecione_data));
				dpd.show();
			}
		}
		
		
		/**
		 * The day of the picked date is replaced by the group's due day, so only the month and
		 * year chosen matter; Date.setDate is lenient, so a day past the month's end rolls into
		 * the next month.
		 */
		private void alteraVencimento(String data) {
			Date dataVencimento;
			int diaVenc;
			
			if (despesaAlterarVenc != null){
				dataVencimento = Utils.trasformaStringToDate(data, this);			
				diaVenc = despesaAlterarVenc.getGrupo().getDiaVencimento();
				
				// A date whose timestamp equals the current due date changes nothing.
				if (dataVencimento.getTime() != despesaAlterarVenc.getDataVencimento()){
					dataVencimento.setDate(diaVenc);
					despesaAlterarVenc.setDataVencimento(dataVencimento.getTime());
					
					try {
						BancoDAO.updateBean(despesaAlterarVenc, this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_cadpagamento_conf_vencimento), Toast.LENGTH_LONG).show();
						// The list is only shortened when the update succeeds; a failure is
						// printed and the account stays listed.
						listContas.remove(despesaAlterarVenc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// When no account remains, the screen closes.
					if(listContas.isEmpty()){
						finish();
					}
	
					despesaAlterarVenc = null;
					carregaListaDespesa ();
					calculaTotais();
				}
			}
		}
		
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The menu position selects the account from listContas, the list the adapter shows.
			Contas conta = listContas.get(info.position);
			
			// The item is recognised by its title, as onCreateContextMenu does not give it a
			// distinct id.
			if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_vencimento))) {
				Date dataVenc = Utils.newDate(this);
				dataVenc.setTime(conta.getDataVencimento());
				despesaAlterarVenc = conta;
				criaDialogAlterarVenc(dataVenc);
			}

			return true;
		}
}
