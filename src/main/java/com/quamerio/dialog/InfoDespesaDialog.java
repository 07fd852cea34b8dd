/*
 * Shows a read-only summary of one expense or income entry in a dialog with no title bar. The
 * constructor does all the work, so the dialog is ready to show as soon as it is built. It
 * inflates the layout, picks label texts from the boolean flag, and fills the dates, category and
 * amount. The payment, card and history rows are shown only when the entry holds the matching
 * data. The Ok button dismisses it.
 */
package com.quamerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Contas;
import com.quamerio.utils.Utils;

public class InfoDespesaDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * The three views ending in Info hold labels whose text depends on whether the entry is an
	 * expense or an income; the other text views hold the entry's own values.
	 */
	TextView txtTitulo;
	TextView textDataDespesaInfo;
	TextView textValorPagoInfo;
	TextView textDataPagtoInfo;
	TextView textDataDespesa;
	TextView textDataVencimento;
	TextView textCategoria;
	TextView textValor;
	TextView textValorPago;
	TextView textDataPagto;
	TextView textCaixa;
	TextView textHist;
	TextView textCartaoPagto;
	TextView textCaixaPagto;
	
	/**
	 * Row containers are switched between VISIBLE and GONE, so data the entry lacks leaves no
	 * empty row behind.
	 */
	LinearLayout llValorPagto;
	LinearLayout llDataPagto;
	LinearLayout llHistorico;
	LinearLayout llCartao;
	LinearLayout llCaixa;
	
	Button btnOk;

	public InfoDespesaDialog(Context context, Contas despesa, boolean eDespesa) {
		super(context);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_despesa);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		txtTitulo = (TextView) findViewById(R.id.txtTitulo);
		textDataDespesaInfo = (TextView) findViewById(R.id.textDataDespesaInfo);
		textValorPagoInfo = (TextView) findViewById(R.id.textValorPagoInfo);
		textDataPagtoInfo = (TextView) findViewById(R.id.textDataPagtoInfo);
		
		// Only the labels change with the flag; every value below is filled the same way for
		// expenses and incomes.
		if (eDespesa) {
			txtTitulo.setText(context.getResources().getString(R.string.info_despesa_textTitulo));
			textDataDespesaInfo.setText(context.getResources().getString(R.string.info_despesa_textDataDespesaInfo));
			textValorPagoInfo.setText(context.getResources().getString(R.string.info_despesa_textValorPagoInfo));
			textDataPagtoInfo.setText(context.getResources().getString(R.string.info_despesa_textDataPagtoInfo));
		} else {
			txtTitulo.setText(context.getResources().getString(R.string.info_receita_textTitulo));
			textDataDespesaInfo.setText(context.getResources().getString(R.string.info_receita_textDataDespesaInfo));
			textValorPagoInfo.setText(context.getResources().getString(R.string.info_receita_textValorPagoInfo));
			textDataPagtoInfo.setText(context.getResources().getString(R.string.info_receita_textDataPagtoInfo));
		}
		
		textDataDespesa = (TextView) findViewById(R.id.textDataDespesa);
		textDataVencimento = (TextView) findViewById(R.id.textDataVencimento);
		textCategoria = (TextView) findViewById(R.id.textCategoria);
		textValor = (TextView) findViewById(R.id.textValor);
		textValorPago = (TextView) findViewById(R.id.textValorPago);
		textDataPagto = (TextView) findViewById(R.id.textDataPagto);
		textCaixa = (TextView) findViewById(R.id.textCaixa);
		textHist = (TextView) findViewById(R.id.textHist);
		textCartaoPagto = (TextView) findViewById(R.id.textCartaoPagto);
		textCaixaPagto = (TextView) findViewById(R.id.textCaixaPagto);

		llValorPagto = (LinearLayout) findViewById(R.id.llValorPagto);
		llDataPagto = (LinearLayout) findViewById(R.id.llDataPagto);
		llHistorico = (LinearLayout) findViewById(R.id.llHistorico);
		llCartao = (LinearLayout) findViewById(R.id.llCartao);
		llCaixa = (LinearLayout) findViewById(R.id.llCaixa);
		
		// Dates and money go through Utils with the context. The category is read without a null
		// check, so the entry must have one.
		textDataDespesa.setText(Utils.trasformaDataToString(despesa.getDataHoraDespesa(), context));
		textDataVencimento.setText(Utils.trasformaDataToString(despesa.getDataVencimento(), context));
		textCategoria.setText(despesa.getCategoria().getDescricao());
		textValor.setText(Utils.formataValorMoedaLabels(despesa.getValor(), context));
		
		// A non-null payment date marks the entry as settled; in that case the box is also read
		// without a null check, so it must be set too.
		if (despesa.getDataPagto() != null) {
			textDataPagto.setText(Utils.trasformaDataToString(despesa.getDataPagto(), context));
			textValorPago.setText(Utils.formataValorMoedaLabels(despesa.getValorPago(), context));
			textCaixaPagto.setText(despesa.getCaixa().getDescricao());
			llDataPagto.setVisibility(View.VISIBLE);
			llValorPagto.setVisibility(View.VISIBLE);
			llCaixa.setVisibility(View.VISIBLE);
		} else {
			llDataPagto.setVisibility(View.GONE);
			llValorPagto.setVisibility(View.GONE);
			llCaixa.setVisibility(View.GONE);
		}
		
		// A non-null group fills and shows the card row; without one the row is hidden.
		if (despesa.getGrupo() != null) {
			llCartao.setVisibility(View.VISIBLE);
			textCartaoPagto.setText(despesa.getGrupo().getDescricao().toString());
		} else {
			llCartao.setVisibility(View.GONE);
		}
		
		if (despesa.getHistorico() != null) {
			textHist.setText(despesa.getHistorico());
			llHistorico.setVisibility(View.VISIBLE);
		} else {
			llHistorico.setVisibility(View.GONE);
		}
		
		// The dialog is its own click listener, and only the Ok button is registered, so onClick
		// here always means closing.
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
