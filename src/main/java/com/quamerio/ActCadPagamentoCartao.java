/*
 * Android screen that lists credit-card invoices, one row per card key returned by
 * PagamentoCartaoService, and lets the user see an invoice's expenses, pay it or undo its payment
 * from a context menu. onCreate wires the views through eventos, then montaFaturas turns the
 * service's card-to-expenses map into sorted row models and carregaListaFaturas shows them,
 * optionally filtered to the current year. The map, the full list and the filtered list are shared
 * fields: the context-menu handlers pick whichever list the adapter currently shows, so adapter
 * positions index the right model. onResume rebuilds the rows, so changes made on the payment
 * screen appear on return.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quamerio.adapters.ItensPagamentoDespesasCartaoAdapter;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.bus.PagamentoCartaoService;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.DespesaCartaoItemExpandidoDialog;
import com.quamerio.model.ModelPagamentoCartao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActCadPagamentoCartao extends Activity {

	ListView listViewPagamentos;
	DespesaDAO despesaDao;
	GrupoDAO cartaoDao;
	List<Grupo> listCartao;
	/**
	 * The second list holds only the rows due in the current year; it is read by the context-menu
	 * handlers instead of the full list whenever checkSomenteAnoCorrente is checked.
	 */
	List<ModelPagamentoCartao> listModelPagamentoCartao, listModelPagamentoCartaoAnoCorrente;
	RadioGroup groupRadioCartaoMostrarTodas;
	RadioButton radioMostrarFuturas, radioMostrarTodas;
	/**
	 * Card to expenses map from the last montaFaturas call; the detail, payment and undo actions
	 * look up an invoice's expenses here through the row's card.
	 */
	Map<Grupo,List<Contas>> mapContasCartao;
	CheckBox checkSomenteAnoCorrente;
	TextView textInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagamento_cartao);		

        despesaDao = new DespesaDAO(this);
		cartaoDao = new GrupoDAO(this);
		listCartao = cartaoDao.listaTodos();
		listModelPagamentoCartao = new ArrayList<ModelPagamentoCartao>();
		// eventos binds every view field, so it must run before anything touches the list, radios
		// or checkbox.
		eventos();
		showBarColor();
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBarColor(){
        try {
            // On API 21 and above the window must draw system bar backgrounds and drop the
            // translucent flag for setStatusBarColor to have a visible effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = ActCadPagamentoCartao.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus ));
            }
        } catch (Exception e) {}
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds with future invoices only and resets the radio, so returning from the payment
		// screen shows fresh totals and statuses.
		montaFaturas(false);
		radioMostrarFuturas.setChecked(true);
		carregaListaFaturas();
	}
	
	/**
	 * Método utilizado para criação de eventos
	 */
	public void eventos() {

		listViewPagamentos = (ListView)findViewById(R.id.listViewPagamentos);
		groupRadioCartaoMostrarTodas = (RadioGroup)findViewById(R.id.groupRadioCartaoMostrarTodas);
		radioMostrarFuturas = (RadioButton)findViewById(R.id.radioMostrarFuturas);
		radioMostrarTodas = (RadioButton)findViewById(R.id.radioMostrarTodas);
		checkSomenteAnoCorrente = (CheckBox)findViewById(R.id.checkSomenteAnoCorrente);
		textInfo = (TextView)findViewById(R.id.textInfo);

		// Set before the listeners are attached, so these calls do not fire the radio listener.
		radioMostrarFuturas.setChecked(true);
		checkSomenteAnoCorrente.setChecked(false);
		// montaFaturas fills listModelPagamentoCartao, which carregaListaFaturas reads, so the
		// order matters.
		montaFaturas(false);
		carregaListaFaturas();
		registerForContextMenu(listViewPagamentos);
		listViewPagamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// A plain tap opens the same context menu as a long press; this works because the
				// list was registered for context menus above.
				ActCadPagamentoCartao.this.openContextMenu(v);
			}
		});
		
		groupRadioCartaoMostrarTodas.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioMostrarFuturas:
					montaFaturas(false);
					carregaListaFaturas();					
					break;
				case R.id.radioMostrarTodas:
					montaFaturas(true);
					carregaListaFaturas();
					break;

				default:
					break;
				}
							
			}
		});
		
		// The checkbox only refilters the rows already built; it does not query the service again.
		checkSomenteAnoCorrente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregaListaFaturas();
			}
		});
	}

	/**
	 * Builds one row per card: counts its expenses and sums them, using the paid amount when one
	 * is set and the nominal value otherwise. Example: expenses of 100 unpaid and 50 paid as 45
	 * give 2 expenses and 145, and the invoice counts as paid because one expense has a payment.
	 */
	private void montaFaturas(boolean mostrarTodas){
		listModelPagamentoCartao = new ArrayList<ModelPagamentoCartao>();
		PagamentoCartaoService pgs = new PagamentoCartaoService(this);
		mapContasCartao = pgs.montaFaturas(mostrarTodas);
		Integer totalDespesas = 0;
		Double valorTotalDespesas = 0d;

		if ((mapContasCartao != null) && (! mapContasCartao.isEmpty())){
			for(Grupo cartao : mapContasCartao.keySet()){
				boolean faturaPaga = false;
				List<Contas> lstContas = mapContasCartao.get(cartao);
				for (Contas despesa : lstContas) {
					totalDespesas += 1;
					/* Caso possua algum pagamento, significa que a fatura está paga */
					if ((despesa.getValorPago() != null) && (despesa.getValorPago() > 0)){
						faturaPaga = true;
						valorTotalDespesas += despesa.getValorPago();
					}else{
						valorTotalDespesas += despesa.getValor();
					}
				}
				
				// The due date is read as epoch milliseconds; the closing date is that date moved
				// back by getDiaFechamento days, e.g. due on the 10th with 7 gives the 3rd.
				Date dataVencCartao = new Date(cartao.getDataVencimento());
				/* Data de fechamento do cartão */
				Calendar calVencimentoCartao = Calendar.getInstance();
				calVencimentoCartao.setTime(dataVencCartao);
				// Cloned so subtracting days does not move the due-date calendar.
				Calendar calFechamentoCartao = (Calendar) calVencimentoCartao.clone();
				calFechamentoCartao.add(Calendar.DAY_OF_YEAR, cartao.getDiaFechamento() * -1);
				
				ModelPagamentoCartao modelPagamentoCartao = new ModelPagamentoCartao();
				modelPagamentoCartao.setDataVencimento(dataVencCartao);
				modelPagamentoCartao.setCartao(cartao);
				/* Data atual do sistema */
				Calendar calDataAtual = Calendar.getInstance();
				
				/* Se a fatura contém um pagamento, mostro "Fatura Paga" */
				if (faturaPaga){
					modelPagamentoCartao.setStatusFatura(getResources().getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_PAGA));
				/* Caso a fatura não esteja paga, verifico se a data atual está entre
				 * o período de fechamento e pagamento da fatura 
				 */
				}else if (calDataAtual.compareTo(calFechamentoCartao) > 0){
					modelPagamentoCartao.setStatusFatura(getResources().getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_FECHADA));
				}else{
					modelPagamentoCartao.setStatusFatura(getResources().getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_EM_ABERTO));
				}
				
				modelPagamentoCartao.setTotalDespesas(totalDespesas);
				modelPagamentoCartao.setValorTotal(valorTotalDespesas);
				
				listModelPagamentoCartao.add(modelPagamentoCartao);
				// The counters are declared outside the loop, so they must be reset here or each
				// card's totals would include the previous cards.
				totalDespesas = 0;
				valorTotalDespesas = 0d;
			}
		}
		
		/* Ordena o list por data de vencimento */
		Comparator<ModelPagamentoCartao> dataComparator = new Comparator<ModelPagamentoCartao>() {
			public int compare(ModelPagamentoCartao despesa1, ModelPagamentoCartao despesa2) {
				return despesa1.getDataVencimento().compareTo(despesa2.getDataVencimento());
			}
		};

		// Rows are ordered by due date, ascending, and adapter positions follow this order;
		// Collections.sort is stable, so equal dates keep their map order.
		Collections.sort(listModelPagamentoCartao, dataComparator);
	}
	
	private void carregaListaFaturas(){
		ArrayAdapter<ModelPagamentoCartao> adapter = null;
		if ((listModelPagamentoCartao != null) && ! listModelPagamentoCartao.isEmpty()){
			
			if (checkSomenteAnoCorrente.isChecked()){
				// This local shadows the field; it is stored into the field below so the context
				// menu sees the same list the adapter shows.
				List<ModelPagamentoCartao> listModelPagamentoCartaoAnoCorrente= new ArrayList<ModelPagamentoCartao>();
				
				for (ModelPagamentoCartao modelPagamentoCartao : listModelPagamentoCartao) {
					Calendar dataVencimento = Calendar.getInstance();
					dataVencimento.setTime(modelPagamentoCartao.getDataVencimento());
					// Only the year is compared, so an unpaid invoice due next January is hidden
					// even if it is close.
					if (dataVencimento.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
						listModelPagamentoCartaoAnoCorrente.add(modelPagamentoCartao);
					}
				}
				
		        adapter = new ItensPagamentoDespesasCartaoAdapter(this, R.layout.despesas_pagamento_cartao_itens, listModelPagamentoCartaoAnoCorrente);
				this.listModelPagamentoCartaoAnoCorrente = listModelPagamentoCartaoAnoCorrente;
			}else{
		        adapter = new ItensPagamentoDespesasCartaoAdapter(this, R.layout.despesas_pagamento_cartao_itens, listModelPagamentoCartao);
			}
			listViewPagamentos.setAdapter(adapter);
			listViewPagamentos.setTextFilterEnabled(true);
			textInfo.setText(getString(R.string.pagamento_cartao_textInfo));
		}else{
			// An empty adapter still replaces the previous one, so old rows disappear and the
			// empty-state text is shown.
			adapter = new  ItensPagamentoDespesasCartaoAdapter(this, R.layout.despesas_pagamento_cartao_itens, new ArrayList<ModelPagamentoCartao>());
			listViewPagamentos.setAdapter(adapter);
			listViewPagamentos.setTextFilterEnabled(true);
			textInfo.setText(getString(R.string.pagamento_cartao_textInfoVazio));
		}
	}
	
	/**
	 * Criação de menu de contexto
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final ModelPagamentoCartao modelPagamentoCartao; 
		// info.position is a position in the displayed adapter, so the list must match the
		// checkbox state used when the adapter was built.
		if (checkSomenteAnoCorrente.isChecked()){
			modelPagamentoCartao = listModelPagamentoCartaoAnoCorrente.get(info.position);
		}else{
			modelPagamentoCartao = listModelPagamentoCartao.get(info.position);
		}
	
		menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));
		menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_exibir_detalhes));
		// The status holds the same resource text that montaFaturas assigned, so equality with the
		// paid string picks the undo option over the pay option.
		if (modelPagamentoCartao.getStatusFatura().equals(getResources().getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_PAGA))){
			menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_desfazer_pagamento));
		}else{
			menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_pagamento));
		}
		
		// Vibrates for 80 ms only when the VIBRAR_MENUS setting exists and its active flag equals
		// 1.
		Conf conf = new ConfDAO(this).listaTodosPorNome("VIBRAR_MENUS");
		if ((conf != null) && (conf.getAtivo().equals(1))){
			Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(80);
		}
		
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// All items share the same id, so onContextItemSelected below tells them apart only by
		// comparing each title with its resource string.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final ModelPagamentoCartao modelPagamentoCartao;
		if (checkSomenteAnoCorrente.isChecked()){
			modelPagamentoCartao = listModelPagamentoCartaoAnoCorrente.get(info.position); 
		}else{
			modelPagamentoCartao = listModelPagamentoCartao.get(info.position); 
		}
		
		if (item.getTitle().equals(getResources().getString(
				R.string.msg_despesas_opcoes_labels_exibir_detalhes))) {
	
			// Recomputes count and total with the same paid-or-nominal rule montaFaturas uses, for
			// the detail dialog.
			List<Contas> lstDespesa = mapContasCartao.get(modelPagamentoCartao.getCartao());
			Double valorTotal = 0d;
			Integer totalDespesas = 0;
			for (Contas despesa : lstDespesa) {
				if ((despesa.getValorPago() != null) && (despesa.getValorPago() > 0)){
					valorTotal += despesa.getValorPago();
				}else{
					valorTotal += despesa.getValor();
				}
				totalDespesas++;
			}

			if (lstDespesa != null){

				final DespesaCartaoItemExpandidoDialog d = new DespesaCartaoItemExpandidoDialog(this, lstDespesa, valorTotal, totalDespesas);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				// The dialog's attributes are copied and widened to fill the parent, then applied
				// once the dialog is shown.
				lp.copyFrom(d.getWindow().getAttributes());
				/* Setagem para ocupar 100% da largura */
				lp.width = WindowManager.LayoutParams.FILL_PARENT;

				d.show();
				d.getWindow().setAttributes(lp);
			}

		}

		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_pagamento))) {
	
			List<Contas> lstDespesa = mapContasCartao.get(modelPagamentoCartao.getCartao());
			
			if (lstDespesa != null){
				Intent intent = new Intent().setClass(this, ActCadPagamento.class);
				/* Indica ao cadastro de pagamento que está sendo efetuado um pagamento a partir da tela
				 * de pagamento de cartão
				 */
				intent.putExtra("eDespesa", true);
				
				// The cast selects the Serializable putExtra overload; it throws
				// ClassCastException if the map holds a List that is not an ArrayList.
				intent.putExtra("lstDespesa", (ArrayList<Contas>) lstDespesa);
				// When the payment screen closes, onResume rebuilds the rows, so the paid status
				// shows up.
				startActivity(intent);
			}
		}
		

		if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_desfazer_pagamento))) {

			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getResources().getString(R.string.msg_confirmacao));
			dialog.setMessage(getResources().getString(R.string.msg_despesas_conf_cartao_nao_pago));
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						
							// Undoes the payment of each expense of the invoice, then rebuilds all
							// invoices, past ones included, and redisplays them with the current
							// year filter.
							List<Contas> lstDespesa = mapContasCartao.get(modelPagamentoCartao.getCartao());
							
							for (Contas conta : lstDespesa) {
								despesaDao.desfazerPagamento(conta);
							}
								
							montaFaturas(true);
							carregaListaFaturas();
								
						}
					});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}

		// Every item is reported as handled, including titles that match none of the three
		// options.
		return true;

	}
	
}
