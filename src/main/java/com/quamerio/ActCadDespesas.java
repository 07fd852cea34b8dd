/*
 * Records a new expense or income, or edits one passed in the launching intent, as Contas entries
 * saved through the DAOs. onCreate calls eventos, which looks up the views, fills the category,
 * cash and card spinners, sets defaults and attaches the listeners. The radio groups switch
 * between a paid-now layout (cash box) and a future layout (due date, optional card group,
 * replicate or split options). salvar validates the form, derives the due dates (including the
 * card closing rule) and writes one or more entries while adjusting cash balances and card limits.
 * A step-by-step TourGuide tutorial, held in mTutorialHandler and gated by
 * Utils.getMostrarInicioApp, walks through category, value, cash and save.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.adapters.ComboCaixaAdapter;
import com.quamerio.adapters.ComboCategoriaAdapter;
import com.quamerio.adapters.ComboGrupoAdapter;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.CategoriaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Act Cadastro despesas
 */
public class ActCadDespesas extends Activity {

	EditText editValor;
	Spinner spinnerCategoria, spinnerCaixa, spinnerGrupo;
	ImageButton btnSalvar;
	EditText editHistorico, editParcelas, editReplicarCada;
	RadioButton radioVista, radioFutura, radioMeses, radioCartaoSim,
			radioCartaoNao;
	RadioGroup groupRadioTipoDespesa, groupRadioCartao;
	CategoriaDAO categoriaDao;
	Categoria categoriaSelecionada;
	DespesaDAO despesaDao;
	/**
	 * conta is rebuilt on every iteration of the save loop. contaAlteracao is the entry being
	 * edited and is null for a new one; salvar sets it back to null after its update, so any later
	 * write on this screen inserts.
	 */
	Contas conta, contaAlteracao;
	/**
	 * eDespesa comes from the intent and chooses expense or income lists, labels and cash
	 * direction. aVista mirrors the payment-type radio. dtPagamentoSel and dtVencimentoSel tell
	 * the shared date listener which button gets the picked date.
	 */
	boolean eDespesa, aVista, desfazerPagamento, dtPagamentoSel,
			dtVencimentoSel;
	CaixaDAO caixaDao;
	Caixa caixaSelecionado;
	GrupoDAO grupoDao;
	Grupo grupoSelecionado;
	LinearLayout llCaixa, llReplicar, llReplicarDois, llReplicarTres;
	RelativeLayout llAds;
	AdView adView;
	Button btnVencimento, btnPagamento;
	TextView textCabec, textPagamento, textGrupo, textVencimento,
			textDespesaCartao;
	CheckBox checkReplicar, checkParcelar;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * While true, a save that would write several entries first shows a confirmation list. The
	 * dialog's yes button sets this flag to false and calls salvar again, so the second pass
	 * writes without asking.
	 */
	boolean executaDialogDespesaMultipla = true;
	/**
	 * Each list backs one spinner with the same positions, so the item listeners read the chosen
	 * object as list.get(position).
	 */
	List<Categoria> lstCategoria = new ArrayList<Categoria>();
	List<Caixa> lstCaixa = new ArrayList<Caixa>();
	List<Grupo> lstGrupo = new ArrayList<Grupo>();
	/**
	 * Keeps this activity for the tutorial builders, which take it as their context.
	 */
	Activity actCadDespesas;
	// Variavel para tratar o TutorialMensagem
	TourGuide mTutorialHandler;
	/**
	 * Counters for the category and cash tutorial steps: 1 shows the first message, and any higher
	 * value shows the follow-up message used after the user leaves to create a new item.
	 */
	public int seq = 1;
	public int seq_caixa = 1;

	// Metodo criado para setar a cor na barra de Status
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showBarColor() {
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added and FLAG_TRANSLUCENT_STATUS cleared, or
		// setStatusBarColor has no visible effect. Any exception is swallowed and leaves the
		// default bar colour.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * eventos must run before anything else here that touches a view field, because it performs
	 * all the findViewById lookups.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		actCadDespesas = this;
		setContentView(R.layout.despesa_cad);
		categoriaDao = new CategoriaDAO(this);
		caixaDao = new CaixaDAO(this);
		despesaDao = new DespesaDAO(this);
		grupoDao = new GrupoDAO(this);
		// The "despesa" extra is the entry to edit; when it is absent the screen creates a new
		// entry.
		contaAlteracao = (Contas) getIntent().getSerializableExtra("despesa");
		// Callers must always pass the "eDespesa" extra, because a missing value cannot be cast
		// and unboxed to boolean.
		eDespesa = (Boolean) getIntent().getSerializableExtra("eDespesa");
		if (contaAlteracao != null) {
			eventos(contaAlteracao);
		} else {
			eventos(null);

		}

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editHistorico.getWindowToken(), 0);
		// The keyboard is hidden now and kept hidden when the window opens, so the value field
		// does not pop it up at once.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//BARRA STATUS
		showBarColor();

		//GA
		analytics = GoogleAnalytics.getInstance(this);
		// The dispatch period is in seconds, so queued hits are sent every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		// Starts the tutorial at its first step, on the category spinner. Nothing is shown unless
		// the start-of-app flag is on.
		sequenciaCategoria(seq);

		// Must come after eventos, since it adds the ad to llAds.
		ads();

	}

	/*
	 * OnPause do Android
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// The ad is paused before the activity pauses and resumed after it resumes.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Choosing a "new" item clears the selection and opens a registration screen. On return
		// the list is reloaded, so the item just created appears.
		if(categoriaSelecionada==null){
			montaSpinnerCategoria();
		}
		if(caixaSelecionado==null){
			montaSpinnerCaixa();
		}
		// If the tutorial flag was turned off elsewhere, any tutorial step still showing is
		// removed.
		if (!Utils.getMostrarInicioApp(this) && mTutorialHandler != null) {
			mTutorialHandler.cleanUp();
			mTutorialHandler = null;
		}
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			// Child views are removed before destroy so the ad releases its resources.
			adView.removeAllViews();
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Eventos click do menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The menu item runs the same save as the save button; the method returns true for every
		// item.
		switch (item.getItemId()) {
		case R.id.icon:
			salvar();
			break;
		}
		return true;

	}
	@Override
	public void onBackPressed() {

		// While a tutorial step is showing, back asks whether to end the tutorial instead of
		// closing. Yes clears the overlay, stores the flag as false and drops the handler. No does
		// nothing, and the activity stays open in both cases, so a later back press closes it.
		if(mTutorialHandler!=null) {

			AlertDialog dialog = new AlertDialog.Builder(ActCadDespesas.this).create();
			dialog.setTitle(getResources().getString(R.string.msg_atencao));
			dialog.setMessage(getResources().getString(R.string.msg_inicio_app_resumo5));
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int buttonId) {
							mTutorialHandler.cleanUp();
							Utils.setMostraInicioApp(false, ActCadDespesas.this);
							mTutorialHandler = null;
						}
					});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int buttonId) {
						}
					});
			dialog.show();

		} else {
			super.onBackPressed();
		}
	}


	/**
	 * Monta o spinner de categoria com os itens cadastrados.
	 */
	private void montaSpinnerCategoria() {

		// Expense and income screens list different sets of active categories.
		if (eDespesa) {
			lstCategoria = categoriaDao.listaTodasDespesaAtivas();
		} else {
			lstCategoria = categoriaDao.listaTodasReceitasAtivas();
		}
		// Position 0 is a placeholder with id 0 and the default text; salvar treats id 0 together
		// with that text as "nothing chosen".
		Categoria categoria = new Categoria();
		categoria.setId(0);
		categoria.setDescricao(getResources().getString(
				R.string.msg_combo_default));

		// The id -1 entry goes last and, when selected, opens the category screen. Example: three
		// categories from the DAO give five items: placeholder at 0, categories at 1–3, "new" at
		// 4.
		Categoria categoriaNew = new Categoria();
		categoriaNew.setId(-1);
		categoriaNew.setDescricao(getResources().getString(
				R.string.despesa_cad_novaCategoria));

		// A null result from the DAO becomes an empty list, so the spinner still gets the
		// placeholder and "new" items.
		if (lstCategoria == null) {
			lstCategoria = new ArrayList<Categoria>();
		}
		lstCategoria.add(0, categoria);
		lstCategoria.add(categoriaNew);
		ComboCategoriaAdapter spAdapterCategoria = new ComboCategoriaAdapter(
				getApplicationContext(), R.layout.itemarraystringadapter,
				lstCategoria);
		if (spinnerCategoria != null) {
			spinnerCategoria.setAdapter(spAdapterCategoria);
		}
	}

	/**
	 * Monta o spinner de Caixa com os itens cadastrados.
	 */
	private void montaSpinnerCaixa() {
		// Same layout as the category list: placeholder id 0 first, real cash entries, then the id
		// -1 "new cash" item.
		lstCaixa = caixaDao.listaTodosAtivos();
		Caixa caixa = new Caixa();
		caixa.setId(0);
		caixa.setDescricao(getResources().getString(R.string.msg_combo_default));
		Caixa caixaNew = new Caixa();
		caixaNew.setId(-1);
		caixaNew.setDescricao(getResources().getString(R.string.despesa_cad_novoCaixa));
		if (lstCaixa == null) {
			lstCaixa = new ArrayList<Caixa>();
		}
		if (lstCaixa != null) {
			lstCaixa.add(0, caixa);
			lstCaixa.add(caixaNew);
			ComboCaixaAdapter spAdapterCaixa = new ComboCaixaAdapter(getApplicationContext(),
					R.layout.itemarraystringadapter, lstCaixa,true);
			if (spinnerCaixa != null) {
				spinnerCaixa.setAdapter(spAdapterCaixa);
			}
		}
	}

	/**
	 * Monta o spinner de Grupo com os itens cadastrados.
	 */
	private void montaSpinnerGrupo() {
		// Card groups exist only for expenses. For income lstGrupo stays the empty list it started
		// as and spinnerGrupo gets no adapter.
		if (eDespesa) {
			lstGrupo = grupoDao.listaTodosAtivos();
			Grupo grupo = new Grupo();
			grupo.setId(0);
			if (lstGrupo == null) {
				lstGrupo = new ArrayList<Grupo>();
			}
			grupo.setDescricao(getResources().getString(
					R.string.msg_combo_default));
			if (lstGrupo != null) {
				// Unlike the other two lists there is no "new" entry here, only the placeholder at
				// position 0.
				lstGrupo.add(0, grupo);

				ComboGrupoAdapter spAdapterGrupo = new ComboGrupoAdapter(
						getApplicationContext(),
						R.layout.itemarraystringadapter, lstGrupo);
				if (spinnerGrupo != null) {
					spinnerGrupo.setAdapter(spAdapterGrupo);
				}
			}
		}
	}

	/**
	 * Eventos da cadastro de despesas/receitas.
	 *
	 * @param contaAlteracao
	 */
	public void eventos(Contas contaAlteracao) {
		// Every view field used elsewhere in this class is looked up here.
		editValor = (EditText) findViewById(R.id.editValor);
		spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);
		spinnerCaixa = (Spinner) findViewById(R.id.spinnerCaixa);
		spinnerGrupo = (Spinner) findViewById(R.id.spinnerGrupo);
		btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
		editHistorico = (EditText) findViewById(R.id.editHistorico);
		editParcelas = (EditText) findViewById(R.id.editParcelas);
		editReplicarCada = (EditText) findViewById(R.id.editReplicarCada);
		groupRadioTipoDespesa = (RadioGroup) findViewById(R.id.groupRadioTipoDespesa);
		llCaixa = (LinearLayout) findViewById(R.id.llCaixa);
		llReplicar = (LinearLayout) findViewById(R.id.llReplicar);
		llReplicarDois = (LinearLayout) findViewById(R.id.llReplicarDois);
		llReplicarTres = (LinearLayout) findViewById(R.id.llReplicarTres);
		llAds = (RelativeLayout) findViewById(R.id.llAds);
		checkReplicar = (CheckBox) findViewById(R.id.checkReplicar);
		checkParcelar = (CheckBox) findViewById(R.id.checkParcelar);
		radioVista = (RadioButton) findViewById(R.id.radioVista);
		radioFutura = (RadioButton) findViewById(R.id.radioFutura);
		radioMeses = (RadioButton) findViewById(R.id.radioMeses);
		btnVencimento = (Button) findViewById(R.id.btnVencimento);
		btnPagamento = (Button) findViewById(R.id.btnPagamento);
		groupRadioCartao = (RadioGroup) findViewById(R.id.groupRadioCartao);
		radioCartaoSim = (RadioButton) findViewById(R.id.radioCartaoSim);
		radioCartaoNao = (RadioButton) findViewById(R.id.radioCartaoNao);
		textGrupo = (TextView) findViewById(R.id.textGrupo);
		textVencimento = (TextView) findViewById(R.id.textVencimento);
		textDespesaCartao = (TextView) findViewById(R.id.textDespesaCartao);
		textCabec = (TextView) findViewById(R.id.textCabec);
		textPagamento = (TextView) findViewById(R.id.textPagamento);



		// Both date buttons start with the date from Utils.newDate. If it cannot be formatted,
		// they are left blank.
		Date data = Utils.newDate(ActCadDespesas.this);
		try {
			btnPagamento.setText(Utils.trasformaDataToString(data, ActCadDespesas.this));
			btnVencimento.setText(Utils.trasformaDataToString(data, ActCadDespesas.this));
		} catch (Exception e) {
			btnPagamento.setText("");
			btnVencimento.setText("");
		}
		// Radios are clickable for a new entry. Edit mode below disables them, so the payment type
		// cannot change.
		radioVista.setClickable(true);
		radioFutura.setClickable(true);
		// Each new form starts paid-now, with parcel count and interval set to 1.
		selRadioVista();
		editParcelas.setText("1");
		editReplicarCada.setText("1");
		aVista = true;
		if (eDespesa) {
			radioVista.setText(getResources().getString(R.string.despesa_cad_radioVista));
			radioFutura.setText(getResources().getString(R.string.despesa_cad_radioFutura));
			textCabec.setText(getResources().getString(R.string.despesa_cad_textCadastro));
			textPagamento.setText(getResources().getString(R.string.despesa_cad_textPagamento));
		} else {
			radioVista.setText(getResources().getString(R.string.receita_cad_radioVista));
			radioFutura.setText(getResources().getString(R.string.receita_cad_radioFutura));
			textCabec.setText(getResources().getString(R.string.receita_cad_textCadastro));
			textPagamento.setText(getResources().getString(R.string.receita_cad_textPagamento));
		}

		// The order matters: the spinners must be filled before the default cash and card are
		// searched in those lists.
		montaSpinnerCategoria();
		montaSpinnerGrupo();
		montaSpinnerCaixa();
		selecionaCaixaPadrao();
		selecionaCartaoPadrao();
		// Edit mode copies the stored entry into the form.
		if (contaAlteracao != null) {
			radioVista.setClickable(false);
			radioFutura.setClickable(false);
			editHistorico.setText(contaAlteracao.getHistorico() != null ? contaAlteracao
					.getHistorico() : "");

			// A paid entry shows its paid amount; an unpaid one shows its nominal value.
			if(contaAlteracao.getDataPagto()!=null){
				editValor.setText(Utils.retornaValorToEditText(contaAlteracao.getValorPago(), this));
			} else {
				editValor.setText(Utils.retornaValorToEditText(contaAlteracao.getValor(), this));
			}
			// The payment button shows the entry's dataHoraDespesa, which salvar reads back as the
			// expense date.
			btnPagamento.setText(Utils.trasformaDataToString(new Date(contaAlteracao.getDataHoraDespesa()), ActCadDespesas.this));

			int i;
			// Matches by equals against the freshly built list, placeholders included. If no item
			// matches, the spinner keeps its position and categoriaSelecionada is left as it was.
			for (i = 0; i < lstCategoria.size(); i++) {
				if (contaAlteracao.getCategoria().equals(lstCategoria.get(i))) {
					spinnerCategoria.setSelection(i);
					this.categoriaSelecionada = contaAlteracao.getCategoria();
					break;
				}
			}

			// Unpaid entries open in the future layout with their due date. A stored group
			// switches to card mode with that group selected; otherwise card mode is off.
			if(contaAlteracao.getDataPagto()==null) {
				btnVencimento.setText(Utils.trasformaDataToString(new Date(contaAlteracao.getDataVencimento()), ActCadDespesas.this));
				selRadioFutura();

						if (contaAlteracao.getGrupo() != null) {
							for (i = 0; i < lstGrupo.size(); i++) {
								if (contaAlteracao.getGrupo().equals(
										lstGrupo.get(i))) {
									spinnerGrupo.setSelection(i);
									break;
								}
							}
							selRadioCartaoSim();
						} else {
							selRadioCartaoNao();
						}

			}else {
				// A paid entry opens paid-now with its cash selected. getCaixa() is used without a
				// null check here.
				selRadioVista();
				for (i = 0; i < lstCaixa.size(); i++) {
					if (contaAlteracao.getCaixa().equals(lstCaixa.get(i))) {
						spinnerCaixa.setSelection(i);
						this.caixaSelecionado = contaAlteracao.getCaixa();
						break;
					}
				}

			}
		}
		/**
		 * Evento do Combo de Categoria, Caso o usuario selecione o item Nova
		 * categoria, o mesmo serah redirecionado para pagina de cadastro de
		 * categoria.
		 */
		spinnerCategoria.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Setting an adapter or selection also triggers this callback, so it runs for the
			// initial placeholder too. That case neither navigates nor advances the tutorial.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			                           int arg2, long arg3) {
				categoriaSelecionada = lstCategoria.get(arg2);

				// The "new" item is recognised by both its text and id -1. The selection is
				// cleared so onResume rebuilds the list, and the category screen opens with
				// closeOnSave and the entry type.
				if (categoriaSelecionada.getDescricao()
						.equals(getResources().getString(
								R.string.despesa_cad_novaCategoria))
						&& categoriaSelecionada.getId().equals(-1)) {
					categoriaSelecionada = null;
					Intent intent = new Intent().setClass(ActCadDespesas.this,
							ActCadCategoria.class);
					intent.putExtra("closeOnSave", true);
					intent.putExtra("eDespesa", eDespesa);
					startActivity(intent);

					// Tratamento do GuideTour
					if(mTutorialHandler!=null){
						mTutorialHandler.cleanUp();
						// seq is incremented so the repeated category step shows the follow-up
						// message.
						sequenciaCategoria(++seq);
					}
				}else if(categoriaSelecionada!=null && !categoriaSelecionada.getDescricao().equals(getResources().getString(R.string.msg_combo_default)) && mTutorialHandler!=null) {

					//Tratamento do GuideTour
					mTutorialHandler.cleanUp();
					sequenciaValor();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				categoriaSelecionada = null;
			}
		});

		/**
		 * Evento do Caixa, Caso o usuario selecione o item Novo Caixa, o mesmo
		 * serah redirecionado para pagina de cadastro de Caixa.
		 */
		spinnerCaixa.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Mirrors the category listener: "new cash" opens the cash screen, and a real cash
			// during the tutorial advances to the save step.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			                           int arg2, long arg3) {
				caixaSelecionado = lstCaixa.get(arg2);

				if (caixaSelecionado.getDescricao().equals(
						getResources().getString(R.string.despesa_cad_novoCaixa))
						&& caixaSelecionado.getId().equals(-1)) {
					caixaSelecionado = null;
					Intent intent = new Intent().setClass(ActCadDespesas.this,
							ActCadCaixa.class);
					intent.putExtra("closeOnSave", true);
					startActivity(intent);

					// Tratamento do GuideTour
					if (mTutorialHandler != null) {
						mTutorialHandler.cleanUp();
						// seq_caixa is incremented so the repeated cash step shows its follow-up
						// message.
						sequenciaCaixa(++seq_caixa);
					}
				} else if (caixaSelecionado != null && !caixaSelecionado.getDescricao().equals(getResources().getString(R.string.msg_combo_default)) && mTutorialHandler != null) {
					mTutorialHandler.cleanUp();
					sequenciaSalvar();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				caixaSelecionado = null;
			}
		});

		/**
		 * Grupo = Cartao
		 */
		spinnerGrupo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			                           int arg2, long arg3) {
				// There is no special item here. The placeholder can be stored as the selection,
				// and salvar rejects it when card mode is on.
				grupoSelecionado = lstGrupo.get(arg2);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				grupoSelecionado = null;
			}
		});

		// Evento do botao salvar
		btnSalvar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}

		});

		// Monta o datePicker para area do pagamento
		btnPagamento.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags are set before the dialog opens, so the shared mDateSetListener
				// writes to the right button.
				dtPagamentoSel = true;
				dtVencimentoSel = false;
				criaDialog();
			}
		});

		// Monta o datePicker para area do vencimento
		btnVencimento.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dtPagamentoSel = false;
				dtVencimentoSel = true;
				criaDialog();
			}
		});

		// Replicate and split exclude each other. Either one shows the count and interval rows,
		// and unchecking it hides them.
		checkReplicar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) v;
				if (check.isChecked()) {
					checkParcelar.setChecked(false);
					llReplicarDois.setVisibility(View.VISIBLE);
					llReplicarTres.setVisibility(View.VISIBLE);
				} else {
					llReplicarDois.setVisibility(View.GONE);
					llReplicarTres.setVisibility(View.GONE);
				}

			}
		});

		checkParcelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) v;
				if (check.isChecked()) {
					checkReplicar.setChecked(false);
					llReplicarDois.setVisibility(View.VISIBLE);
					llReplicarTres.setVisibility(View.VISIBLE);
				} else {
					llReplicarDois.setVisibility(View.GONE);
					llReplicarTres.setVisibility(View.GONE);
				}

			}
		});

		/**
		 * Caso o usuario clique no radion a vista ou futura, iremos alterar a
		 * interface.
		 */
		groupRadioTipoDespesa
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					// This runs for user taps and also when code changes the checked radio.
					// salvar's reset relies on it to restore the paid-now layout.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.radioVista:
								selRadioVista();
								break;
							case R.id.radioFutura:
								selRadioFutura();
								break;
						}
					}
				});

		groupRadioCartao
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.radioCartaoSim:
								selRadioCartaoSim();
								break;
							case R.id.radioCartaoNao:
								selRadioCartaoNao();
								break;
						}
					}
				});

		// Attaches the money formatting from Utils to the value field; salvar later parses the
		// formatted text back.
		Utils.setOnChangeMoneyFields(editValor, this);
	}

	/**
	 * Altera as labels no radioVista selecionado.
	 */
	private void selRadioVista() {
		// The paid-now layout shows only the cash box. Both replicate and split are cleared, so a
		// paid entry is always written as a single entry and aVista stays in step with the radio.
		radioVista.setChecked(true);
		llCaixa.setVisibility(View.VISIBLE);
		btnVencimento.setVisibility(View.GONE);
		spinnerGrupo.setVisibility(View.GONE);
		llReplicar.setVisibility(View.GONE);
		textDespesaCartao.setVisibility(View.GONE);
		groupRadioCartao.setVisibility(View.GONE);
		textVencimento.setVisibility(View.GONE);
		btnVencimento.setVisibility(View.GONE);
		llReplicarDois.setVisibility(View.GONE);
		llReplicarTres.setVisibility(View.GONE);
		checkReplicar.setChecked(false);
		checkParcelar.setChecked(false);
		textGrupo.setVisibility(View.GONE);
		textVencimento.setVisibility(View.GONE);
		aVista = true;
		desfazerPagamento = false;

	}

	/**
	 * Altera as labels do radioDespesa Futura selecionado.
	 */
	private void selRadioFutura() {
		// The future layout hides cash, shows the due date and replicate block, and shows the card
		// question only for expenses. It always resets to "not a card"; edit mode switches to card
		// mode afterwards if needed.
		radioFutura.setChecked(true);
		llCaixa.setVisibility(View.GONE);
		btnVencimento.setVisibility(View.VISIBLE);
		llReplicar.setVisibility(View.VISIBLE);
		if (eDespesa) {
			textDespesaCartao.setVisibility(View.VISIBLE);
			groupRadioCartao.setVisibility(View.VISIBLE);
		}
		textVencimento.setVisibility(View.VISIBLE);
		btnVencimento.setVisibility(View.VISIBLE);
		selRadioCartaoNao();
		aVista = false;
	}

	/**
	 * Altera as labels do radioDespesa Cartao selecionado.
	 */
	private void selRadioCartaoSim() {
		// In card mode the manual due date is hidden, because salvar derives it from the group's
		// due and closing days.
		radioCartaoSim.setChecked(true);
		btnVencimento.setVisibility(View.GONE);
		spinnerGrupo.setVisibility(View.VISIBLE);
		textGrupo.setVisibility(View.VISIBLE);
		textVencimento.setVisibility(View.GONE);
	}

	/**
	 * Altera as labels do radioDespesa Cartao nao selecionado.
	 */
	private void selRadioCartaoNao() {
		// Without a card the due date comes from btnVencimento, so its button and label are shown
		// again.
		radioCartaoNao.setChecked(true);
		btnVencimento.setVisibility(View.VISIBLE);
		spinnerGrupo.setVisibility(View.GONE);
		textGrupo.setVisibility(View.GONE);
		textVencimento.setVisibility(View.VISIBLE);
	}

	private void selecionaCaixaPadrao() {
		// caixaSelecionado is taken straight from the DAO, then the spinner moves to the matching
		// position. The loop does not stop early, so the last equal item wins.
		caixaSelecionado = caixaDao.retornaCaixaPadrao();
		if (lstCaixa != null && !lstCaixa.isEmpty()) {
			for (int i = 0; i < lstCaixa.size(); i++) {
				Caixa caixa = lstCaixa.get(i);
				if (caixa.equals(caixaSelecionado)) {
					spinnerCaixa.setSelection(i);
				}
			}
		}
	}

	private void selecionaCartaoPadrao() {
		// Same as the cash default. For income the list is empty, so only the field is set.
		grupoSelecionado = grupoDao.retornaGrupoPadrao();
		if (lstGrupo != null && !lstGrupo.isEmpty()) {
			for (int i = 0; i < lstGrupo.size(); i++) {
				Grupo grupo = lstGrupo.get(i);
				if (grupo.equals(grupoSelecionado)) {
					spinnerGrupo.setSelection(i);
				}
			}
		}
	}

	/**
	 * Cria o Alert Dialog para escolher a data.
	 */
	protected void criaDialog() {
		// The picker opens on the date currently shown on the target button, parsed by
		// Utils.newDate.
		Calendar calendario = Calendar.getInstance();

		if (dtPagamentoSel) {
			calendario.setTime(Utils.newDate(btnPagamento.getText().toString(),
					ActCadDespesas.this));
		} else {
			calendario.setTime(Utils.newDate(btnVencimento.getText()
					.toString(), ActCadDespesas.this));
		}
		int ano = calendario.get(Calendar.YEAR);
		// Calendar months are zero-based, the same convention DatePickerDialog expects, so no
		// conversion is needed.
		int mes = calendario.get(Calendar.MONTH);
		int dia = calendario.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog data = new DatePickerDialog(ActCadDespesas.this, mDateSetListener,
				ano, mes, dia);
		// On API 11 and above, reflection calls setCalendarViewShown(false) so only the
		// spinner-style picker shows. Any failure is ignored.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method m = data.getDatePicker().getClass().getMethod("setCalendarViewShown",
						boolean.class);
				m.invoke(data.getDatePicker(), false);

			} catch (Exception e) {

			}
		}
		data.setTitle(getResources().getString(R.string.msg_selecione_data));
		data.show();
	}

	/**
	 * Metodo responsavel por salvar a despesa.
	 */
	private void salvar() {
		//Tratamento do GuideTour
		if (mTutorialHandler != null) {
			// Any tutorial overlay is removed first, before validation can show a message.
			mTutorialHandler.cleanUp();
		}
		Date dataVencimento;
		Date dataDespesa;
		Date dataPagamento = null;
		Integer parcelas = null;
		Integer replicarACada = null;
		boolean alterouDespesa = false;
		// Paid-now needs a real cash: null, or the placeholder (default text and id 0), shows a
		// message and writes nothing.
		if (radioVista.isChecked()
				&& (caixaSelecionado == null || (caixaSelecionado
				.getDescricao().equals(
						getResources().getString(
								R.string.msg_combo_default)) && caixaSelecionado.getId().equals(0)))) {
			new MensagemDialog(ActCadDespesas.this, getResources()
					.getString(R.string.msg_campo_vazio), getResources()
					.getString(R.string.msg_caddespesas_info_conta));
		} else if (categoriaSelecionada != null
				&& !(categoriaSelecionada.getDescricao().equals(
				getResources().getString(R.string.msg_combo_default)) && categoriaSelecionada.getId().equals(0))) {
			Double valor;
			if (editValor.getText().toString().equals("")) {
				new MensagemDialog(ActCadDespesas.this, getResources()
						.getString(R.string.msg_campo_vazio), getResources()
						.getString(R.string.msg_caddespesas_info_valor));
			} else {
				try {
					// The formatted text is converted by Utils.formataValorMoedaToSave. Zero or
					// negative values are refused, and a parse failure shows the invalid-value
					// message.
					valor = Double.valueOf(Utils.formataValorMoedaToSave((editValor.getText().toString())));
					if (valor <= 0) {
						new MensagemDialog(ActCadDespesas.this, getResources()
								.getString(R.string.msg_campo_invalido),
								getResources().getString(
										R.string.msg_caddespesas_validacao_valor));
						return;
					}
				} catch (Exception e) {
					new MensagemDialog(ActCadDespesas.this, getResources()
							.getString(R.string.msg_campo_invalido), getResources()
							.getString(R.string.msg_caddespesas_invalido_valor));
					return;
				}
				// The expense date always comes from btnPagamento. Paid-now uses it as due and
				// payment date as well.
				dataDespesa = Utils.trasformaStringToDate(btnPagamento.getText().toString(), ActCadDespesas.this);
				if (aVista) {
					dataVencimento = dataDespesa;
					dataPagamento = dataDespesa;
				} else {
					if (radioCartaoSim.isChecked()) {
						// Card mode needs a real card group; the placeholder is cleared and
						// refused.
						if (grupoSelecionado == null
								|| (grupoSelecionado.getDescricao().equals(
								getResources().getString(
										R.string.msg_combo_default)) && grupoSelecionado.getId().equals(0))) {
							grupoSelecionado = null;
							new MensagemDialog(
									ActCadDespesas.this,
									getResources().getString(
											R.string.msg_campo_vazio),
									getResources()
											.getString(
													R.string.msg_caddespesas_info_cartao));
							return;
						} else if (contaAlteracao != null && contaAlteracao.getGrupo() != null) {
							dataVencimento = new Date(contaAlteracao.getDataVencimento());
						} else {
							// Walks day by day from the expense date until the day of month equals
							// the group's due day. The walk stops early if that day exceeds the
							// current month's length. Example: expense on 20 March with due day 10
							// steps to 10 April.
							Calendar calVencimentoCartao = Calendar.getInstance();
							calVencimentoCartao.setTime(dataDespesa);
							int vencCartao = calVencimentoCartao
									.get(Calendar.DAY_OF_MONTH);
							while (grupoSelecionado.getDiaVencimento() != vencCartao
									&& grupoSelecionado.getDiaVencimento() <= calVencimentoCartao
									.getActualMaximum(Calendar.DAY_OF_MONTH)) {
								calVencimentoCartao.add(Calendar.DAY_OF_YEAR, 1);
								vencCartao = calVencimentoCartao
										.get(Calendar.DAY_OF_MONTH);
							}
							// Clamps to the month's last day. Example: due day 31, expense on 15
							// February in a 28-day year: the loop never runs and the due date
							// becomes 28 February.
							int ultimoDiaMes = calVencimentoCartao
									.getActualMaximum(Calendar.DAY_OF_MONTH);
							if (grupoSelecionado.getDiaVencimento() > ultimoDiaMes) {
								calVencimentoCartao.set(Calendar.DAY_OF_MONTH,
										ultimoDiaMes);
							} else {
								calVencimentoCartao.set(Calendar.DAY_OF_MONTH,
										grupoSelecionado.getDiaVencimento());
							}
							// getDiaFechamento is a count of days before the due date, not a day
							// of month. Closing = due − closing days − 1. Example: due 10 April
							// with 7 gives 2 April.
							Calendar calFechamentoCartao = (Calendar) calVencimentoCartao
									.clone();

							calFechamentoCartao.add(Calendar.DAY_OF_YEAR,
									((grupoSelecionado.getDiaFechamento() * -1)));
							calFechamentoCartao
									.add(Calendar.DAY_OF_YEAR, -1);

							// A purchase after closing moves to the next bill, re-clamped.
							// Example: 5 April is after 2 April, so the due date becomes 10 May;
							// 20 March stays on 10 April.
							if (dataDespesa.after(calFechamentoCartao.getTime())) {
								calVencimentoCartao.add(Calendar.MONTH, 1);
								int ultimoDiaMesFinal = calVencimentoCartao
										.getActualMaximum(Calendar.DAY_OF_MONTH);
								if (grupoSelecionado.getDiaVencimento() > ultimoDiaMesFinal) {
									calVencimentoCartao.set(
											Calendar.DAY_OF_MONTH,
											ultimoDiaMesFinal);
								} else {
									calVencimentoCartao.set(
											Calendar.DAY_OF_MONTH,
											grupoSelecionado
													.getDiaVencimento());
								}

							}
							dataVencimento = calVencimentoCartao.getTime();
						}
					} else {
						// Without a card the due date is whatever the vencimento button shows.
						dataVencimento = Utils.trasformaStringToDate(btnVencimento
								.getText().toString(), ActCadDespesas.this);
					}
					// Replicate or split needs a count of at least 1 and a non-empty interval.
					// Otherwise parcelas and replicarACada stay null.
					if ((checkReplicar.isChecked() || checkParcelar.isChecked())) {
						if (editParcelas.getText().toString().equals("") || Integer.valueOf(editParcelas.getText().toString()) < 1) {
							new MensagemDialog(
									ActCadDespesas.this,
									getResources().getString(
											R.string.msg_campo_vazio),
									getResources()
											.getString(
													R.string.msg_caddespesas_info_parcela));
							return;
						} else {
							parcelas = Integer.valueOf(editParcelas.getText()
									.toString());
							if (editReplicarCada.getText().toString()
									.equals("")) {
								new MensagemDialog(
										ActCadDespesas.this,
										getResources().getString(
												R.string.msg_campo_vazio),
										getResources()
												.getString(
														R.string.msg_caddespesas_info_acada));
								return;
							} else {
								replicarACada = Integer
										.valueOf(editReplicarCada.getText()
												.toString());
							}

						}
					}
				}

				// Stays 1 unless a box is checked. Paid-now clears both boxes, so parcelas is
				// always assigned whenever it is used here.
				int parcelasContas = 1;
				if (checkReplicar.isChecked() || checkParcelar.isChecked()) {
					parcelasContas = parcelas;
				}

				// The preview lists each entry number, due date and amount. Split divides the
				// value while replicate repeats it. Example: 300 split 3 with a monthly interval
				// of 1 from 10 April shows 100 on 10 April, 10 May and 10 June.
				if (parcelasContas > 1 && executaDialogDespesaMultipla) {
					String mensagemConfirmacao = getResources().getString(R.string.msg_caddespesas_conf_parcelas) + "\n";
					Date dataVencimentoTemp = new Date(dataVencimento.getTime());
					if (checkParcelar.isChecked()) {
						valor = valor / (parcelasContas);
					}
					for (int i = 1; i <= parcelasContas; i++) {
						mensagemConfirmacao += i + "     " + Utils.trasformaDataToString(dataVencimentoTemp, ActCadDespesas.this) + "     " + Utils.formataValorMoedaLabels(valor, ActCadDespesas.this) + "\n";
						Calendar calVencimento = Calendar.getInstance();
						calVencimento.setTime(dataVencimentoTemp);
						// radioMeses selects a step in months; otherwise the interval counts days.
						if (radioMeses.isChecked()) {
							calVencimento.add(Calendar.MONTH, replicarACada);
						} else {
							calVencimento.add(Calendar.DAY_OF_MONTH, replicarACada);
						}
						dataVencimentoTemp = calVencimento.getTime();
					}
					AlertDialog dialog = new AlertDialog.Builder(ActCadDespesas.this).create();
					dialog.setTitle(getResources().getString(R.string.msg_confirmacao));
					dialog.setMessage(mensagemConfirmacao);
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					// Yes re-runs salvar from the current form, validating again, and with the
					// flag false it goes straight to writing. No leaves everything unsaved.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int buttonId) {
									executaDialogDespesaMultipla = false;
									salvar();
								}
							});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int buttonId) {
								}
							});
					executaDialogDespesaMultipla = true;
					dialog.show();
					return;
				} else {
					alterouDespesa = false;
					try {
						// Split divides once before the loop, so every entry stores the same
						// share. Example: 100 in 3 gives 33.33… each.
						if (parcelasContas > 1 && checkParcelar.isChecked()) {
							valor = valor / (parcelasContas);
						}
						for (int i = 1; i <= parcelasContas; i++) {
							conta = new Contas();
							conta.setCategoria(categoriaSelecionada);
							conta.setDataHoraDespesa((dataDespesa).getTime());
							if (eDespesa) {
								// The direction is stored as the text "DESPESA" or "RECEITA".
								conta.setEntradaSaida("DESPESA");
							} else {
								conta.setEntradaSaida("RECEITA");
							}
							conta.setDataVencimento((dataVencimento).getTime());
							conta.setValor(valor);
							// Paid entries carry the payment date, the paid amount equal to the
							// value, and the cash.
							if (aVista) {
								conta.setDataPagto((dataPagamento).getTime());
								if (contaAlteracao == null) {
									conta.setValorPago(valor);
								} else {
									conta.setValorPago(valor);
								}
								conta.setCaixa(caixaSelecionado);
							} else {
								if (radioCartaoSim.isChecked()) {
									conta.setGrupo(grupoSelecionado);
									// When the card uses a limit, each written entry consumes its
									// own amount. A 3-way split consumes three shares; a 3-times
									// replicate consumes the full value three times.
									if (grupoSelecionado.getUsaLimite().equals(1)) {
										grupoDao.consomeLimite(grupoSelecionado, (valor));
									}
								}
							}

							// Apostrophes are stripped from the history by Utils.retiraApostrofo;
							// empty text is stored as null.
							if (!(editHistorico.getText().toString()).equals("")) {
								conta.setHistorico(Utils.retiraApostrofo(editHistorico.getText().toString()));
							} else {
								conta.setHistorico(null);
							}

							if (contaAlteracao != null) {
								// Reusing the edited id makes updateBean overwrite the stored
								// entry.
								conta.setId(contaAlteracao.getId());

								//Alterando o valor do caixa caso possuir e esteja alterando, tanto despesa quanto receita
									if (contaAlteracao.getCaixa() !=null && conta.getCaixa()!= null) {
										// The old paid amount is reversed on the old cash and the
										// new one applied to the new cash. Example: an expense
										// edited from 50 to 80 on the same cash is +50 then −80,
										// net −30. This only happens when both old and new have a
										// cash.
										if (eDespesa) {
											caixaDao.aumentaValor(contaAlteracao.getCaixa(), contaAlteracao.getValorPago());
											caixaDao.diminuiValor(conta.getCaixa(), conta.getValorPago());
										} else {
											caixaDao.diminuiValor(contaAlteracao.getCaixa(), contaAlteracao.getValorPago());
											caixaDao.aumentaValor(conta.getCaixa(), conta.getValorPago());
										}
									}
								// consomeLimite for the new value already ran above in this
								// iteration; releasing the old value now nets the difference.
								// Example: 200 changed to 150 on one limited card frees 50.
								if (contaAlteracao.getGrupo() != null) {
									if (contaAlteracao.getGrupo().getUsaLimite().equals(1)) {
										grupoDao.liberaLimite(contaAlteracao.getGrupo(), (contaAlteracao.getValor()));
									}
								}
								BancoDAO.updateBean(conta, ActCadDespesas.this);
								// With several entries in edit mode, only the first updates the
								// edited row and the rest are inserted as new parcels.
								contaAlteracao = null;
								alterouDespesa = true;
							} else {
								// New entries are numbered i of parcelasContas. A paid entry
								// lowers the cash for an expense or raises it for income by the
								// paid amount.
								conta.setNumeroParcela(i);
								conta.setTotalParcela(parcelasContas);
								if (aVista) {
									if (eDespesa){
										caixaDao.diminuiValor(conta.getCaixa(), conta.getValorPago());
									} else {
										caixaDao.aumentaValor(conta.getCaixa(), conta.getValorPago());
									}
								}
								alterouDespesa = false;
								BancoDAO.saveBean(conta, ActCadDespesas.this);


							}
							// Each pass moves the due date on by the interval. Replicate also
							// moves the expense date, while split keeps the same expense date for
							// every part.
							if (checkReplicar.isChecked() || checkParcelar.isChecked()) {
								Calendar calVencimento = Calendar.getInstance();
								calVencimento.setTime(dataVencimento);
								if (radioMeses.isChecked()) {
									calVencimento.add(Calendar.MONTH, replicarACada);
								} else {
									calVencimento.add(Calendar.DAY_OF_MONTH, replicarACada);
								}
								dataVencimento = calVencimento.getTime();
								if (checkReplicar.isChecked()) {
									Calendar calDataDespesaReceita = Calendar.getInstance();
									calDataDespesaReceita.setTime(dataDespesa);
									if (radioMeses.isChecked()) {
										calDataDespesaReceita.add(Calendar.MONTH, replicarACada);
									} else {
										calDataDespesaReceita.add(Calendar.DAY_OF_MONTH, replicarACada);
									}
									dataDespesa = calDataDespesaReceita.getTime();
								}
							}
						}

						// alterouDespesa holds the last iteration's outcome. An edit closes the
						// screen; an insert shows its toast and keeps the screen open for the next
						// entry.
						if (alterouDespesa) {
							if (eDespesa) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_caddespesas_conf_despesa_alterada), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_caddespesas_conf_receita_alterada), Toast.LENGTH_LONG).show();
							}
							finish();
						} else {
							if (eDespesa) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_caddespesas_conf_despesa_incluida), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_caddespesas_conf_receita_incluida), Toast.LENGTH_LONG).show();
							}
						}

						editValor.setText("");
						editHistorico.setText("");
						spinnerCategoria.setSelection(0);
						// Switching back to paid-now fires the radio group listener, which runs
						// selRadioVista to restore the layout.
						radioVista.setChecked(true);
						executaDialogDespesaMultipla = true;
						checkReplicar.setChecked(false);
						checkParcelar.setChecked(false);
						llReplicarDois.setVisibility(View.GONE);
						llReplicarTres.setVisibility(View.GONE);
						editParcelas.setText("1");
						editReplicarCada.setText("1");
						// The cash list is reloaded, and both defaults are selected again for the
						// next entry.
						montaSpinnerCaixa();
						selecionaCaixaPadrao();
						selecionaCartaoPadrao();
					} catch (Exception e) {
						// Any exception during writing is shown as a short toast with its message.
						// Entries written in earlier iterations are not undone here.
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editHistorico.getWindowToken(), 0);
				// This point is reached only after the write attempt; validation failures and the
				// confirmation dialog return earlier.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				//Tratamento do GuideTour
				if (mTutorialHandler != null) {
					// During the tutorial, the screen closes after the save step.
					finish();
				}

			}
		} else {
			// Shown when no real category is selected.
			new MensagemDialog(ActCadDespesas.this, getResources()
					.getString(R.string.msg_campo_vazio), getResources()
					.getString(R.string.msg_caddespesas_info_categoria));
		}
	}

	/**
	 * Seta os anuncios. Caso queira desabilitar a propaganda basta alterar o
	 * banco de conf no SQlite para 0.
	 */
	private void ads() {
		// The container starts hidden and is revealed only once an ad loads. A missing "ADS"
		// configuration also shows ads; only the value "0" turns them off.
		llAds.setVisibility(View.GONE);
		// Verifica se é para mostrar propagandas.
		Conf confAds = new ConfDAO(this).listaTodosPorNome("ADS");
		if (confAds == null || !confAds.getValor().equals("0")) {
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			if (Build.VERSION.SDK_INT >= 11) {
				// On API 11 and above the ad view renders with a software layer.
				adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The listener may run off the UI thread, so showing the container is posted
					// to it.
					ActCadDespesas.this.runOnUiThread(new Runnable() {
						public void run() {
							llAds.requestLayout();
							llAds.setVisibility(View.VISIBLE);
						}

					});

				}

			});
			// If adding or loading the ad fails, the error is swallowed and the container stays
			// hidden.
			try {
				AdRequest adRequest = new AdRequest.Builder().build();
				llAds.addView(adView);
				// Start loading the ad in the background.
				adView.loadAd(adRequest);
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Listener da data do pagamento/vencimento.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		                      int dayOfMonth) {
			// The picker's month is zero-based, as Calendar.set expects. Round-tripping through
			// Utils format, parse and format makes the text match what Utils.newDate reads back in
			// criaDialog and salvar.
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			String data = Utils.trasformaDataToString(cal.getTime(), ActCadDespesas.this);
			Date dataFormatoCorreto = Utils.newDate(data, ActCadDespesas.this);
			data = Utils.trasformaDataToString(dataFormatoCorreto, ActCadDespesas.this);
			// dtPagamentoSel, set by the button that opened the dialog, picks the target button.
			if (dtPagamentoSel) {
				btnPagamento.setText(data);
			} else {
				btnVencimento.setText(data);
			}
		}
	};

	private void sequenciaCategoria(int seq) {
		// Each tutorial step builds a fresh TourGuide and replaces mTutorialHandler; callers clean
		// up the previous step first. This one points at the category spinner, with the message
		// chosen by seq.
		if (Utils.getMostrarInicioApp(this)) {
			ToolTip toolTip = new ToolTip()
					.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
					.setDescription(seq==1 ? actCadDespesas.getResources().getString(R.string.msg_inicio_app_despesa1) : actCadDespesas.getResources().getString(R.string.msg_inicio_app_despesa2));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadDespesas.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			mTutorialHandler = TourGuide.init(actCadDespesas).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(new Overlay()
							.setBackgroundColor(actCadDespesas.getResources().getColor(R.color.corCinzaTransparente))
							.setStyle(Overlay.Style.Rectangle)

			);
			mTutorialHandler.playOn(spinnerCategoria);

		}
	}

	private void sequenciaValor(){
		// The value step advances through its overlay's click listener rather than a spinner
		// callback.
		if (Utils.getMostrarInicioApp(this)) {
			ToolTip toolTip = new ToolTip()
					.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
					.setDescription(actCadDespesas.getResources().getString(R.string.msg_inicio_app_despesa3));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadDespesas.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);


			Overlay overlay = new Overlay()
					.setBackgroundColor(actCadDespesas.getResources().getColor(R.color.corCinzaTransparente))
					.disableClick(false)
					.setStyle(Overlay.Style.Rectangle)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A click moves to the cash step only once the value parses to a
							// non-zero amount. A parse failure is ignored, so the value step stays
							// on screen.
							if(editValor.getText()!=null) {
								Double valor;
								try {
									valor = Double.valueOf(Utils.formataValorMoedaToSave((editValor.getText().toString())));
									if (valor != 0) {
										mTutorialHandler.cleanUp();
										sequenciaCaixa(seq_caixa);
									}
								}
								catch (Exception e) {
								}
							}
						}
					});

			mTutorialHandler = TourGuide.init(actCadDespesas).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(overlay);
			mTutorialHandler.playOn(editValor);
		}
	}

	private void sequenciaCaixa(int seq_caixa){
		// The parameter shadows the field: 1 shows the first cash message, and anything else shows
		// the follow-up.
		if (Utils.getMostrarInicioApp(this)) {
			ToolTip toolTip = new ToolTip()
					.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
					.setDescription(seq_caixa == 1 ? actCadDespesas.getResources().getString(R.string.msg_inicio_app_despesa4) : actCadDespesas.getResources().getString(R.string.msg_inicio_app_despesa5));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadDespesas.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			mTutorialHandler = TourGuide.init(actCadDespesas).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(new Overlay()
							.setBackgroundColor(actCadDespesas.getResources().getColor(R.color.corCinzaTransparente))
							.setStyle(Overlay.Style.Rectangle)
			);
			mTutorialHandler.playOn(spinnerCaixa);
		}
	}

	private void sequenciaSalvar(){
		// Final step, on the save button. salvar cleans it up and, while the tutorial is active,
		// closes the screen after saving.
		if (Utils.getMostrarInicioApp(this)) {
			ToolTip toolTip = new ToolTip()
					.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
					.setDescription(actCadDespesas.getResources().getString(R.string.msg_inicio_app_despesa6));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadDespesas.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			mTutorialHandler = TourGuide.init(actCadDespesas).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(new Overlay()
							.setBackgroundColor(actCadDespesas.getResources().getColor(R.color.corCinzaTransparente))
			);
			mTutorialHandler.playOn(btnSalvar);
		}
	}

}
