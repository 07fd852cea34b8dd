/*
 * Shows either expenses or incomes, chosen by the Boolean "eDespesa" intent extra, as a list with
 * totals, saved filters, a sort order and a context menu of actions per entry. onCreate builds the
 * DAOs and calls eventos to bind views and load the filter options. onResume and each filter or
 * order change call executaFiltros, whose Task reloads filters and entries on the main thread,
 * rebuilds both adapters and recomputes the totals. The shared state is lstFiltroDespesa,
 * ordemSelecionada and lstItensContas, plus despesaAlterarVenc, which carries the entry from the
 * context menu to the date listener.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.adapters.FiltroDespesasAdapter;
import com.quamerio.adapters.ItensDespesasAdapter;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.FiltroDespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dao.OrdemDAO;
import com.quamerio.dialog.FiltroDespesaDialog;
import com.quamerio.dialog.InfoDespesaDialog;
import com.quamerio.dialog.OrdemDespesaDialog;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.filters.Ordem;
import com.quamerio.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"SimpleDateFormat"})
public class ActDespesas extends Activity {
	// Context-menu positions index straight into this list, so it must be the same list the
	// current adapter shows; it is replaced, not edited, on each reload.
	List<Contas> lstItensContas = new ArrayList<Contas>();
	ListView listContas;
	DespesaDAO despesaDao;
	CaixaDAO caixaDAO;
	private ProgressBar pgBar;
	TextView textValorTotal;
	TextView textValorTotalPago;
	TextView textValorTotalAPagar;
	TextView textTotalDespesas;
	TextView textCabec;

	TextView textValorTotalPagoLabel;
	TextView textValorTotalAPagarLabel;
	TextView textTotalDespesasLabel;

	ImageButton btnFiltros;
	ImageButton btnOrdem;

	ListView listViewFiltros;
	ArrayAdapter<FiltroDespesa> adapter;
	// True for expenses, false for incomes; it selects labels, filter options, menu items, DAO
	// queries and the caixa direction when deleting.
	boolean eDespesa;
	Ordem ordemSelecionada;
	LinearLayout llListaDespesa;
	Button btnCarregar;
	
	public static GoogleAnalytics analytics;
	public static Tracker tracker;	

	// A LinkedHashSet keeps insertion order and ignores repeated adds, so calling
	// carregaListaFiltros again does not duplicate options; options it removed are added back at
	// the end.
	Set<String> lstStrFiltrosDisponiveis = new LinkedHashSet<String>();
	List<FiltroDespesa> lstFiltroDespesa = new ArrayList<FiltroDespesa>();
	FiltroDespesaDAO filtroDespesaDAO;
	FiltroDespesa filtroDespesaSel;
	OrdemDAO ordemDAO;
	GrupoDAO grupoDAO;
	// Set when "alterar vencimento" is chosen and read, then cleared, by alteraVencimento once a
	// date is picked.
	Contas despesaAlterarVenc;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.despesa);
		despesaDao = new DespesaDAO(this);
		caixaDAO = new CaixaDAO(this);
		filtroDespesaDAO = new FiltroDespesaDAO(this);
		grupoDAO= new GrupoDAO(this);
		ordemDAO = new OrdemDAO(this);
		// Must run before eventos, which picks labels and filter options from this flag; the cast
		// unboxes the extra, so callers must supply it.
		eDespesa = (Boolean) getIntent().getSerializableExtra("eDespesa");
		eventos();
		
		// Comes after eventos because listContas is only assigned there.
		registerForContextMenu(listContas);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Utils.mostraInterstitial();
		showBarColor();
		
        // Obtain the shared Tracker instance.		
		try {
			analytics = GoogleAnalytics.getInstance(this);
			// Analytics hits are batched locally and dispatched every 1800 seconds; any failure in
			// this block is ignored so the screen still opens.
			analytics.setLocalDispatchPeriod(1800);

			tracker = analytics.newTracker("UA-XXXXXXXX-X");
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableAutoActivityTracking(true);
		} catch (Exception e) {
		}

	}
	
	// Tints the status bar on API 21 and above only; errors are ignored so older or unusual
	// devices keep the default bar.
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showBarColor(){
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  Window window = this.getWindow();
			  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  window.setStatusBarColor(this.getResources().getColor(R.color.corBarraStatus));
			}
		} catch (Exception e) {
		}
	}
	
	// Also called directly after edits, deletes and date changes to refresh the screen; the Task
	// started by executaFiltros reloads the entries again before showing them.
	@Override
	protected void onResume() {
		super.onResume();
		carregaListaContas();
		executaFiltros();
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// info.position is assumed to match lstItensContas, which holds while the adapter shows
		// that same list.
		Contas conta = lstItensContas.get(info.position);

		menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));

		// All items share v.getId(), so onContextItemSelected tells them apart only by title. The
		// third option depends on state: paid entries offer undo; unpaid ones without a grupo
		// offer payment; unpaid expenses with a grupo offer a new due date, while unpaid incomes
		// with a grupo get no third option.
		if (eDespesa) {
			menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_despesa));
			menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_despesa));
			if (conta.getDataPagto() != null) {
				menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_desfazer_pagamento));
			} else if(conta.getGrupo() == null) {
				menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_pagamento));
			}else{
				menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_vencimento));
			}
		} else {
			menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_receita));
			menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_receita));
			if (conta.getDataPagto() != null) {
				menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_desfazer_recebimento));
			} else if(conta.getGrupo() == null) {
				menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_recebimento));
			}
		}
		menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_exibir_detalhes));

		// Vibrates for 80 ms only when the VIBRAR_MENUS setting exists and its ativo value equals
		// 1.
		Conf conf = new ConfDAO(this).listaTodosPorNome("VIBRAR_MENUS");
		if (conf != null && conf.getAtivo().equals(1)) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(80);
		}

	}

	/**
	 * Cria o Dialog de Alterar Vencimento.
	 * @param dataIn
	 */
	protected void criaDialogAlterarVenc(Date dataIn) {
        // Splits the current due date into year, month and day so the picker opens on it; the
        // chosen result goes to mDateSetListener.
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(dataIn);
        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        // On API 21 and above the Holo dialog is used and its day field is looked up by platform
        // id; getIdentifier returns 0 when the id is not found, and the field is then left
        // visible.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
			DatePickerDialog dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
					mDateSetListener, ano, mes, dia){
			    @Override
			    protected void onCreate(Bundle savedInstanceState) {
			        super.onCreate(savedInstanceState);
			        // Hiding the platform's day field leaves only month and year, because
			        // alteraVencimento replaces the day with the grupo's dia de vencimento.
			        int dayId = getContext().getResources().getIdentifier("android:id/day", null, null);
	                if(dayId != 0){
			            View dayPicker = findViewById(dayId);
			                if(dayPicker != null) dayPicker.setVisibility(View.GONE);
			        }
			    }				
			};
			dpd.setTitle(getResources().getString(R.string.msg_selecione_data));
			dpd.show();
		} else {
			// Below API 21 the day spinner is reached by reflection on the dialog's mDatePicker
			// field and the picker's mDayPicker or mDaySpinner field; any reflection error is
			// ignored and the dialog still shows with the day visible.
			DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
			try {
				Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
				for (Field datePickerDialogField : datePickerDialogFields) {
					if (datePickerDialogField.getName().equals("mDatePicker")) {
						datePickerDialogField.setAccessible(true);
						DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
						Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
						for (Field datePickerField : datePickerFields) {
							if ("mDayPicker".equals(datePickerField.getName())
									|| "mDaySpinner".equals(datePickerField.getName())) {
								datePickerField.setAccessible(true);
								@SuppressWarnings("unused")
								Object dayPicker = new Object();
								dayPicker = datePickerField.get(datePicker);
								((View) dayPicker).setVisibility(View.GONE);
							}
						}
					}

				}
			} catch (Exception ex) {
			}
			dpd.setTitle(getResources().getString(R.string.msg_selecione_data));
			dpd.show();
		}
	}

	/**
	 * Método que realiza a alteração de data para a despesa ou receita que está sendo editada.
	 * @param data String contendo a data.
	 */
	private void alteraVencimento(String data) {
		// Does nothing unless a due-date change was started from the context menu.
		if (despesaAlterarVenc != null) {
			Date dataVencimento = Utils.trasformaStringToDate(data, this);
			// getGrupo is not null here because the menu only offers this action for entries with
			// a grupo. The day is replaced by the grupo's day: picking 15 March with diaVencimento
			// 10 stores 10 March. java.util.Date is lenient, so day 31 in April becomes 1 May.
			int diaVenc = despesaAlterarVenc.getGrupo().getDiaVencimento();
			dataVencimento.setDate(diaVenc);
			despesaAlterarVenc.setDataVencimento(dataVencimento.getTime());
			try {
				BancoDAO.updateBean(despesaAlterarVenc, this);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_despesas_conf_vencimento), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared whether or not the update succeeded, so a later picker callback cannot
			// change this entry again.
			despesaAlterarVenc = null;
			onResume();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// final so the dialog listeners below can use the chosen entry after this method returns.
		final Contas conta = lstItensContas.get(info.position);
		// Each block below is checked independently against the localized titles; only one can
		// match because the titles differ.
		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_despesa))
				|| item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_receita))) {
			Intent intent = new Intent().setClass(this, ActCadDespesas.class);
			intent.putExtra("eDespesa", eDespesa);
			intent.putExtra("despesa", conta);
			startActivity(intent);
		}
		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_despesa))
				|| item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_receita))) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getResources().getString(R.string.msg_confirmacao));
			dialog.setMessage(getResources().getString(R.string.msg_confirma_exclusao));
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// deleta adjusts the caixa and limit only after the row is deleted, and
					// reloads the list whether or not the delete succeeds.
					deleta(conta);
					onResume();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_exibir_detalhes))) {
			InfoDespesaDialog infoDespesa = new InfoDespesaDialog(this, conta, eDespesa);
			infoDespesa.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			infoDespesa.show();
		}
		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_pagamento))
				|| item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_recebimento))) {
			Intent intent = new Intent().setClass(this, ActCadPagamento.class);
			intent.putExtra("despesa", conta);
			intent.putExtra("eDespesa", eDespesa);
			startActivity(intent);
		}
		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_desfazer_pagamento))
				|| item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_desfazer_recebimento))) {
			// Undo asks for confirmation first; the DAO chosen depends on whether this is an
			// expense or an income.
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getResources().getString(R.string.msg_confirmacao));
			if (eDespesa) {
				dialog.setMessage(getResources().getString(R.string.msg_despesas_conf_despesa_nao_paga));
			} else {
				dialog.setMessage(getResources().getString(R.string.msg_despesas_conf_receita_nao_recebida));
			}
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (eDespesa) {
						despesaDao.desfazerPagamento(conta);
						carregaListaContas();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_despesas_conf_despesa_alterada),
								Toast.LENGTH_LONG).show();
					} else {
						despesaDao.desfazerRecebimento(conta);
						carregaListaContas();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_despesas_conf_receita_alterada),
								Toast.LENGTH_LONG).show();
					}
					// onResume repeats the reload and also starts the Task, which rebuilds the
					// adapter so the change becomes visible.
					onResume();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_vencimento))) {
			// Copies the stored millisecond due date into a Date for the picker and remembers the
			// entry for alteraVencimento.
			Date dataVenc = Utils.newDate(this);
			dataVenc.setTime(conta.getDataVencimento());
			despesaAlterarVenc = conta;
			// Cria o DialogPicker para seleção de data.
			criaDialogAlterarVenc(dataVenc);
		}
		// Returning true marks every item as handled, matched or not.
		return true;
	}

	// Binds all views, sets the labels for the chosen mode and wires the list and buttons; it
	// reads eDespesa, so it must run after that flag is set.
	public void eventos() {
		listContas = (ListView) findViewById(R.id.listContas);

		btnFiltros = (ImageButton) findViewById(R.id.btnFiltros);
		btnOrdem = (ImageButton) findViewById(R.id.btnOrdem);
		pgBar = (ProgressBar) findViewById(R.id.progressBar);
		textValorTotal = (TextView) findViewById(R.id.textValorTotalConteudo);
		textValorTotalPago = (TextView) findViewById(R.id.textValorTotalPagoConteudo);
		textTotalDespesas = (TextView) findViewById(R.id.textTotalDespesasConteudo);
		textValorTotalAPagar = (TextView) findViewById(R.id.textValorTotalAPagarConteudo);
		textCabec = (TextView) findViewById(R.id.textCabec);
		listViewFiltros = (ListView) findViewById(R.id.listViewFiltros);

		textValorTotalPagoLabel = (TextView) findViewById(R.id.textValorTotalPago);
		textValorTotalAPagarLabel = (TextView) findViewById(R.id.textValorTotalAPagar);
		textTotalDespesasLabel = (TextView) findViewById(R.id.textTotalDespesas);
		if (eDespesa) {
			textValorTotalPagoLabel.setText(getResources().getString(R.string.despesa_textValorTotalPago));
			textValorTotalAPagarLabel.setText(getResources().getString(R.string.despesa_textValorTotalAPagar));
			textTotalDespesasLabel.setText(getResources().getString(R.string.despesa_textTotalDespesas));
			textCabec.setText(getResources().getString(R.string.despesa_textPesquisa));
		} else {
			textValorTotalPagoLabel.setText(getResources().getString(R.string.receita_textValorTotalPago));
			textValorTotalAPagarLabel.setText(getResources().getString(R.string.receita_textValorTotalAPagar));
			textTotalDespesasLabel.setText(getResources().getString(R.string.receita_textTotalDespesas));
			textCabec.setText(getResources().getString(R.string.receita_textPesquisa));
		}

		llListaDespesa = (LinearLayout) findViewById(R.id.llListaDespesa);

		btnCarregar = (Button) findViewById(R.id.btnCarregar);
		pgBar = (ProgressBar) findViewById(R.id.progressBar);
		pgBar.setVisibility(View.GONE);
		listContas.setSelector(R.drawable.selected_listview);
		// The list and btnCarregar start hidden; the Task shows the list once data is loaded.
		listContas.setVisibility(View.GONE);
		btnCarregar.setVisibility(View.GONE);
		// Loads the saved filters and order before the first Task runs, so the first query already
		// uses them.
		carregaListaFiltros();
		// A plain tap opens the same context menu as a long press.
		listContas.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				openContextMenu(view);
			}
		});

		btnFiltros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the current set of options, which carregaListaFiltros trims
				// by the filters already saved.
				FiltroDespesaDialog filtroDespesaDialog = new FiltroDespesaDialog(ActDespesas.this, lstStrFiltrosDisponiveis, eDespesa);
				filtroDespesaDialog.show();
			}
		});

		btnOrdem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrdemDespesaDialog ordemDespesaDialog = new OrdemDespesaDialog(ActDespesas.this, eDespesa);
				ordemDespesaDialog.show();
			}
		});

	}

	/**
	 * Inicializa a lista de filtros.
	 */
	private void carregaListaFiltros() {
		// Reloads saved filters and the saved order for this mode from the database; a null list
		// becomes empty so later adds and loops work.
		lstFiltroDespesa = filtroDespesaDAO.listaTodos(eDespesa);
		ordemSelecionada = ordemDAO.listaOrdem(eDespesa);

		if (lstFiltroDespesa == null) {
			lstFiltroDespesa = new ArrayList<FiltroDespesa>();
		}

		// Options are re-added on every call; the set keeps them unique and in this order.
		lstStrFiltrosDisponiveis.add("DATA DE VENCIMENTO");
		if (eDespesa) {
			lstStrFiltrosDisponiveis.add("DATA DE PAGAMENTO");
			lstStrFiltrosDisponiveis.add("DATA DA DESPESA");
		} else {
			lstStrFiltrosDisponiveis.add("DATA DE RECEBIMENTO");
			lstStrFiltrosDisponiveis.add("DATA DA RECEITA");
		}
		lstStrFiltrosDisponiveis.add("CATEGORIA");
		lstStrFiltrosDisponiveis.add("ENTRE VALOR");
		lstStrFiltrosDisponiveis.add("SOMENTE DO CAIXA");
		if (eDespesa) {
			lstStrFiltrosDisponiveis.add("SOMENTE DO CARTAO");
		}

		if (eDespesa) {
			lstStrFiltrosDisponiveis.add("SOMENTE PAGAS");
			lstStrFiltrosDisponiveis.add("SOMENTE N\u00c3O PAGAS");
		} else {
			lstStrFiltrosDisponiveis.add("SOMENTE RECEBIDAS");
			lstStrFiltrosDisponiveis.add("SOMENTE N\u00c3O RECEBIDAS");
		}

		// The paid and unpaid options rule each other out: once either is saved, both leave the
		// options. For example, a saved "SOMENTE PAGAS" on expenses removes "SOMENTE PAGAS" and
		// "SOMENTE NÃO PAGAS".
		for (FiltroDespesa fd : lstFiltroDespesa) {
			if(fd.getFiltroSelecionado().equals("SOMENTE N\u00c3O PAGAS") ||
			   fd.getFiltroSelecionado().equals("SOMENTE N\u00c3O RECEBIDAS")){
				if(eDespesa){
					lstStrFiltrosDisponiveis.remove("SOMENTE N\u00c3O PAGAS");
					lstStrFiltrosDisponiveis.remove("SOMENTE PAGAS");
				}else{
					lstStrFiltrosDisponiveis.remove("SOMENTE N\u00c3O RECEBIDAS");
					lstStrFiltrosDisponiveis.remove("SOMENTE RECEBIDAS");}
			}

			if(fd.getFiltroSelecionado().equals("SOMENTE PAGAS") ||
			   fd.getFiltroSelecionado().equals("SOMENTE RECEBIDAS")){
				if(eDespesa){
					lstStrFiltrosDisponiveis.remove("SOMENTE PAGAS");
					lstStrFiltrosDisponiveis.remove("SOMENTE N\u00c3O PAGAS");
				}else{
					lstStrFiltrosDisponiveis.remove("SOMENTE RECEBIDAS");
					lstStrFiltrosDisponiveis.remove("SOMENTE N\u00c3O RECEBIDAS");}
			}

		}
	}

	// A null argument means no filter was chosen, and nothing changes.
	public void onCloseDialog(FiltroDespesa filtroDespesaSel) {
		if (filtroDespesaSel != null) {
			lstFiltroDespesa.add(filtroDespesaSel);
			try {
				if (eDespesa) {
					// The tipo tags the filter with the mode, the same flag listaTodos is queried
					// with.
					filtroDespesaSel.setTipo("DESPESA");
				} else {
					filtroDespesaSel.setTipo("RECEITA");
				}

				BancoDAO.saveBean(filtroDespesaSel,	this);
				// Reads back the last inserted id so the in-memory filter can later be matched for
				// deleteBean. If saving fails, the filter still sits in the list until the Task's
				// carregaListaFiltros reloads from the database and drops it.
				filtroDespesaSel.setId(filtroDespesaDAO.retornaUltimoId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			executaFiltros();
		}
	}

	public void onCloseDialogOrdem(Ordem ordem) {
		// The list is reloaded and redrawn in the new order.
		ordemSelecionada = ordem;
		// Order is kept only in memory here; the next carregaListaFiltros reloads it from
		// OrdemDAO.
		executaFiltros();
	}

	/**
	 * Removendo um filtro de despesa.
	 *
	 * @param filtroDespesaDel
	 */
	public void removeFiltro(FiltroDespesa filtroDespesaDel) {
		if (filtroDespesaDel != null) {
			// Removes by equals on FiltroDespesa, then deletes the row; the Task reload makes the
			// screen match the database.
			lstFiltroDespesa.remove(filtroDespesaDel);
			try {
				BancoDAO.deleteBean(filtroDespesaDel, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			executaFiltros();
		}
	}

	/**
	 * Executar os filtros das contas.
	 */
	private void executaFiltros() {
		// execute returns at once, so notifyDataSetChanged works on the old adapter; onPostExecute
		// then replaces both adapters.
		new Task().execute();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void deleta(Contas conta) {
		try {
			// The row is deleted first; if that throws, the caixa and grupo limit are left
			// unchanged and the error message is shown.
			BancoDAO.deleteBean(conta, ActDespesas.this);

			// Devolve o caixa
			if (conta.getCaixa() != null) {
				// Deleting an expense returns its paid amount to the caixa; deleting an income
				// takes its received amount back out.
				if (eDespesa) {
					caixaDAO.aumentaValor(conta.getCaixa(), conta.getValorPago());
				} else {
					caixaDAO.diminuiValor(conta.getCaixa(), conta.getValorPago());
				}
			}

			// Releases the full valor, not the paid amount, and only for grupos whose usaLimite
			// equals 1.
			if(conta.getGrupo() != null && conta.getGrupo().getUsaLimite().equals(1)){
				grupoDAO.liberaLimite(conta.getGrupo(), conta.getValor());
			}
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_excluido_sucesso), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			// Runs after success or failure, but only refreshes lstItensContas, not the adapter on
			// screen.
			carregaListaContas();
		}
	}

	/**
	 * Lista todas as despesas ou receitas.
	 */
	public void carregaListaContas() {
		// With at least one saved filter the filtered query is used; otherwise every expense or
		// income in the selected order. The adapter is not updated here.
		if (lstFiltroDespesa != null && !lstFiltroDespesa.isEmpty()) {
			lstItensContas = despesaDao.listaPorFiltro(lstFiltroDespesa, ordemSelecionada, eDespesa);
		} else {
			if (eDespesa) {
				lstItensContas = despesaDao.listaTodas(ordemSelecionada);
			} else {
				lstItensContas = despesaDao.listaTodasReceitas(ordemSelecionada);
			}
		}
	}

	/**
	 * Calcula e carrega todos os totais da tela
	 */
	private void carregaTotais() {
		// Counts and sums every listed entry. For example, an entry of 100 paid in full plus an
		// unpaid entry of 50 give 2 entries, total 150, paid 100 and 50 due. An entry without
		// dataPagto adds its full valor to the amount due whatever its valorPago.
		Double totalContas = 0d;
		Double totalContasPagas = 0d;
		Double totalContasAPagar = 0d;
		Integer totalDespesas = 0;
		if (lstItensContas != null) {
			for (Contas c : lstItensContas) {
				totalContasPagas = totalContasPagas + c.getValorPago();
				totalContas = totalContas + c.getValor();
				totalDespesas = totalDespesas + 1;
				if (c.getDataPagto() == null) {
					totalContasAPagar = totalContasAPagar + c.getValor();
				}
			}
		}
		textTotalDespesas.setText(totalDespesas.toString());
		textValorTotalPago.setText(Utils.formataValorMoedaLabels(totalContasPagas, this));
		textValorTotalAPagar.setText(Utils.formataValorMoedaLabels(totalContasAPagar, this));
		textValorTotal.setText(Utils.formataValorMoedaLabels(totalContas, this));
	}

	/**
	 * Classe que realiza as tarefas de execução de filtro depois das tarefas
	 * anteriores, carregando na thread principal primeiro os lançamentos e
	 * depois a lista propriamente dita.
	 */
	class Task extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Shows the progress bar and hides the list while loading.
		 */
		@Override
		protected void onPreExecute() {
			pgBar.setVisibility(View.VISIBLE);
			listContas.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The lists and the filter set are read on the main thread, so they are reloaded here.
			executaFiltrosAsync();
			pgBar.setVisibility(View.GONE);
			listContas.setVisibility(View.VISIBLE);
			carregaTotais();

			// Both adapters are rebuilt from the freshly loaded lists, so the filter chips and
			// entries always match the last reload.
			adapter = new FiltroDespesasAdapter(ActDespesas.this, R.layout.filtro_tela_despesa, lstFiltroDespesa);
			listViewFiltros.setAdapter(adapter);
			listViewFiltros.setTextFilterEnabled(true);
			ArrayAdapter<Contas> adapterContas;
			if (lstItensContas != null) {
				adapterContas = new ItensDespesasAdapter(ActDespesas.this, R.layout.despesas_itens, lstItensContas);
			} else {
				// An empty list keeps the adapter from being built on null when a query returns
				// none.
				adapterContas = new ItensDespesasAdapter(ActDespesas.this, R.layout.despesas_itens, new ArrayList<Contas>());
			}
			listContas.setAdapter(adapterContas);
			listContas.setTextFilterEnabled(true);
			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// No background work is done; all loading happens in onPostExecute on the main thread.
			return null;
		}

		/**
		 * Filters must load before entries, since carregaListaContas queries with lstFiltroDespesa
		 * and ordemSelecionada.
		 */
		private void executaFiltrosAsync() {
			carregaListaFiltros();
			carregaListaContas();
		}
	}

	/**
	 * Listener para tratar o dialog de seleçào de data.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Builds a date from the picker's fields, formats it with Utils and hands the string
			// to alteraVencimento, which parses it back and replaces the day.
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			String data = Utils.trasformaDataToString(cal.getTime(), ActDespesas.this);
			alteraVencimento(data);
		}
	};

}
