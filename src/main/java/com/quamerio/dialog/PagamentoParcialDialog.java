package com.quamerio.dialog;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerio.ActCadPagamento;
import com.quamerio.R;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Contas;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.BancoHelper;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.utils.Utils;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

/**
 * <b>Classe que caso o valor seja parcialmente pago gera outra despesa para o restante
 * <p>
 * @see android.app.DatePickerDialog.OnDateSetListener
 * @see android.app.Dialog
 */
public class PagamentoParcialDialog extends Dialog {

	Context context;
	boolean eDespesa;
	double valorPago;
	Contas conta;
	Caixa caixaPagamento;
	Date dataPagamento;
	CaixaDAO caixaDao;
	DespesaDAO despesaDao;
	
	RadioButton radioPagamento;
	RadioButton radioPagamentoCriaConta;
	LinearLayout llRestante;
	RadioGroup groupRadio;
	
	TextView txtValorOriginal;
	TextView txtValorPago;
	TextView txtDadosConta;
	TextView txtDadosNovaConta;
	
	EditText editValor;
	Button btnVencimento;
	
	Button btnOk;
	
	/**
	 * Método responsável por inicializar e exibir todos os componentes da tela após preencher todos os dados necessários
	 * para o pagamento da conta a pagar ou recebimento da receita
	 * @param contexto Contêxto em que está sendo exibido
	 * @param eDespesa Informa se é uma despesa ou receita
	 * @param conta Objeto onde estão as informações para pagamento
	 * @param valorPago Valor utilizado para o pagamento
	 * @param caixaPagamento Caixa utilizado para pagamento da conta
	 * @param dataPagamento Data utilizada para pagamento da conta
	 **/
	public PagamentoParcialDialog(Context contexto, boolean eDespesa, Contas conta, double valorPago, Caixa caixaPagamento, Date dataPagamento) {
		super(contexto);
		this.context = contexto;
		this.eDespesa = eDespesa;
		this.conta = conta;
		this.valorPago = valorPago;
		this.caixaPagamento = caixaPagamento;
		this.dataPagamento = dataPagamento;
		this.caixaDao = new CaixaDAO(context);
		this.despesaDao = new DespesaDAO(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagamento_parcial);
		
		radioPagamento = (RadioButton) findViewById(R.id.radioPagamento);
		radioPagamentoCriaConta = (RadioButton) findViewById(R.id.radioPagamentoCriaConta);
		llRestante = (LinearLayout) findViewById(R.id.llRestante);
		groupRadio = (RadioGroup) findViewById(R.id.groupRadio);
		
		txtValorOriginal = (TextView) findViewById(R.id.txtValorOriginal);
		txtValorPago = (TextView) findViewById(R.id.txtValorPago);
		txtDadosConta = (TextView) findViewById(R.id.txtDadosConta);
		txtDadosNovaConta = (TextView) findViewById(R.id.txtDadosNovaConta);
		
		editValor = (EditText) findViewById(R.id.editValor);
		btnVencimento = (Button) findViewById(R.id.btnVencimento);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		
		carregaDadosTela();
		carregaStringsTela();
		eventos();
	}
	
	/**
	 * Método responsável por carregar dados na tela
	 **/
	private void carregaDadosTela() {
		llRestante.setVisibility(View.GONE);
		radioPagamento.setChecked(true);
		txtValorOriginal.setText(Utils.formataValorMoedaLabels(conta.getValor(), context));
		txtValorPago.setText(Utils.formataValorMoedaLabels(valorPago, context));
		
		// Suggested remainder for the new entry, e.g. value 100.00 paid 60.00 leaves 40.00. The
		// user can edit it.
		Double valorRestante = conta.getValor() - valorPago;
		// The new entry's due date defaults to today.
		Date dataVencimento = new Date();
		
		editValor.setText(Utils.retornaValorToEditText(valorRestante, context));
		btnVencimento.setText(Utils.trasformaDataToString(dataVencimento, context));
	}
	
	/**
	 * Método responsável por carregar strigs na tela
	 **/
	private void carregaStringsTela() {
		String tipoConta;
		
		if (eDespesa) {
			tipoConta = context.getResources().getString(R.string.DESPESA).toLowerCase();
		} else {
			tipoConta = context.getResources().getString(R.string.RECEITA).toLowerCase();
		}
		
		String srtRadioPagamentoCriaConta = String.format(context.getResources().getString(R.string.dialog_pagamento_parcial_radioPagamentoCriaConta), tipoConta);
		String strTxtDadosConta = String.format(context.getResources().getString(R.string.dialog_pagamento_parcial_txtDadosConta), tipoConta);
		String strTxtDadosNovaConta = String.format(context.getResources().getString(R.string.dialog_pagamento_parcial_txtDadosNovaConta), tipoConta);
		
		radioPagamentoCriaConta.setText(srtRadioPagamentoCriaConta);
		txtDadosConta.setText(strTxtDadosConta);
		txtDadosNovaConta.setText(strTxtDadosNovaConta);
	}
	
	/**
	 * Método responsável por montar dialog de data de vencimento
	 **/
	protected void criaDialogVencimento() {
		Calendar calendario = Calendar.getInstance();
		// The picker opens on the date already shown on the button, so the button text must stay
		// parseable by Utils.newDate.
		calendario.setTime(Utils.newDate(btnVencimento.getText().toString(), context));
		int ano = calendario.get(Calendar.YEAR);
		int mes = calendario.get(Calendar.MONTH);
		int dia = calendario.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog data = new DatePickerDialog(context, mDateSetListener, ano, mes, dia);
		// Hides the calendar view next to the spinners on API 11 and later. This is done by
		// reflection, and any failure leaves the default picker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        try {
	            Method m = data.getDatePicker().getClass().getMethod("setCalendarViewShown", new Class[] { boolean.class });
	            m.invoke(data.getDatePicker(), false);
	        } catch (Exception e) {
	            // não irá fazer nada - funcionalidade não suportada
	        }
	    }
	    data.setTitle(context.getResources().getString(R.string.msg_selecione_data));
	    data.show();
	}
	
	/**
	 * Método responsável por criar objeto para definir data de vencimento
	 **/
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			// Formats, parses and formats again, so the button holds text in the form
			// Utils.newDate reads when the picker is reopened.
			cal.set(year, monthOfYear, dayOfMonth);
			String data = Utils.trasformaDataToString(cal.getTime(), context);
			Date dataFormatoCorreto = Utils.newDate(data, context);
			data = Utils.trasformaDataToString(dataFormatoCorreto, context);
			btnVencimento.setText(data);
		}
	};
	
	/**
	 * Método responsável por manipular eventos na tela
	 **/
	private void eventos() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an ActCadPagamento. After a save, the dialog closes and that
				// activity finishes; a warning or a failed save keeps both open.
				if (salvar()) {
					dismiss();
					((ActCadPagamento)context).finish();
				}
			}
		});
		
		groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.radioPagamento:
					llRestante.setVisibility(View.GONE);
					break;
					
				case R.id.radioPagamentoCriaConta:
					llRestante.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		btnVencimento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				criaDialogVencimento();
			}
		});
		
		// Applies the shared money-field handling to the remainder field, so
		// formataValorMoedaToSave can read it back.
		Utils.setOnChangeMoneyFields(editValor, context);
	}
	
	/**
	 * Método responsável por salvar dados na tabela
	 **/
	private boolean salvar() {
		Contas novaConta = null;
		// A new entry is built only when the user chose to carry the remainder. Otherwise only the
		// original entry is settled.
		if (radioPagamentoCriaConta.isChecked()) {
			Double valorNovaConta = 0.0;
			
			// Each validation failure returns before baixaConta, so in that case the original
			// entry is not settled either. The checks are empty text, a value that does not parse,
			// and a value of zero or below.
			if (editValor.getText().toString().equals("")) {
				new MensagemDialog(context, context.getResources().getString(R.string.msg_campo_vazio), context.getResources().getString(R.string.msg_caddespesas_info_valor));
				return false;
			}
			
			try {
				valorNovaConta = Double.valueOf(Utils.formataValorMoedaToSave(editValor.getText().toString()));
				if (valorNovaConta <= 0.0) {
					new MensagemDialog(context, context.getResources().getString(R.string.msg_campo_invalido), context.getResources().getString(R.string.msg_caddespesas_validacao_valor));
					return false;
				}
			} catch (Exception e) {
				new MensagemDialog(context, context.getResources().getString(R.string.msg_campo_invalido), context.getResources().getString(R.string.msg_caddespesas_invalido_valor));
				return false;
			}
			
			Date vencimentoNovaConta = Utils.trasformaStringToDate(btnVencimento.getText().toString(), context);
			
			// The new entry copies category and history and is a single installment, 1 of 1. It
			// has no box or payment date, so it is open.
			novaConta = new Contas();
			novaConta.setCategoria(conta.getCategoria());
			novaConta.setDataVencimento(vencimentoNovaConta.getTime());
			novaConta.setValor(valorNovaConta);
			novaConta.setDataHoraDespesa(Utils.newDate(context).getTime());
			
			if (eDespesa) {
				novaConta.setEntradaSaida("DESPESA");
			} else {
				novaConta.setEntradaSaida("RECEITA");
			}
			
			novaConta.setNumeroParcela(1);
			novaConta.setTotalParcela(1);
			novaConta.setHistorico(conta.getHistorico());
		}
		
		// The original is settled before the new entry is saved, in one transaction: if either
		// fails, nothing is kept and the error is shown.
		SQLiteDatabase bancoDados = BancoHelper.getInstance(context).getDatabase();
		bancoDados.beginTransaction();
		try {
			baixaConta();
			
			if (novaConta != null) {
				BancoDAO.saveBean(novaConta, context);
			}
			bancoDados.setTransactionSuccessful();
		} catch (Exception e) {
			Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		} finally {
			bancoDados.endTransaction();
		}
		
		if(eDespesa){
			Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.msg_cadpagamento_conf_pagamento), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.msg_cadpagamento_conf_recebimento), Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * Método responsável por dar baixa na conta
	 **/
	private void baixaConta() throws Exception {
		try {
			conta.setCaixa(caixaPagamento);

			if (eDespesa) {
				// Only valorPago moves the box balance, not the original value. An expense lowers
				// the box, and income raises it.
				caixaDao.diminuiValor(caixaPagamento, valorPago);
			} else {
				caixaDao.aumentaValor(caixaPagamento, valorPago);
			}

			// The box balance is changed before the entry update. If updateBean throws, salvar
			// rolls the balance change back.
			conta.setDataPagto(dataPagamento.getTime());
			conta.setValorPago(valorPago);
			BancoDAO.updateBean(conta, context);
			
		} catch (Exception e) {
			throw e;
		}
	}
}
