/*
 * Shows a financial summary for a chosen period: totals of expenses and income split into paid and
 * unpaid, the balances of the visible cash accounts, and a projected balance. The period is either
 * a custom from/to pair of dates or a single month/year, and the choice is saved as a FiltroResumo
 * row. That row is reloaded into the buttons on every refresh. Each date change follows the same
 * order: update the button text, persist it with alteraFiltroResumo, then call refresh. refresh
 * recomputes the period totals before the cash accounts and the balance, because the balance reads
 * the unpaid totals. The screen can also open chart screens and dialogs, and can export the
 * period's entries to a two-sheet .xls file.
 */
package com.quamerio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Contas;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.FiltroResumoDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.DespesaItemExpandidoDialog;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.dialog.TodasContasDialog;
import com.quamerio.filters.FiltroResumo;
import com.quamerio.utils.ProgressBarCustom;
import com.quamerio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Fragment behind the summary screen; every period change ends in alteraFiltroResumo followed by
 * refresh.
 */
@SuppressLint("SimpleDateFormat")
public class ActResumo extends Fragment {

	/**
	 * DAOs are built from the inflated view's context in onCreateView and must exist before
	 * eventos runs, since it loads the saved filter.
	 */
	DespesaDAO despesaDao;
	GrupoDAO grupoDAO;
	CaixaDAO caixaDAO;
	FiltroResumoDAO filtroResumoDAO;
	SimpleDateFormat sdfMesAno;

	/**
	 * Entries of the current period, split by calculaTotaisPeriodo; they stay null until the first
	 * calculation, which the expand buttons check for.
	 */
	List<Caixa> lstCaixa;
	List<Contas> lstDespesasPago;
	List<Contas> lstDespesasAPagar;
	List<Contas> lstReceitasPago;
	List<Contas> lstReceitasAPagar;

	TextView textBalancoContas;
	TextView textBalancoContasDes;
	TextView textValorCaixas;
	TextView textValorCaixasDes;
	TextView textDiasSel;
	TextView textValorTotalCaixas;
	TextView textTotalDespesas;
	TextView textTotalDespesasPago;
	TextView textTotalDespesasAPagar;
	TextView textTotalReceitas;
	TextView textTotalReceitasPago;
	TextView textTotalReceitasAPagar;
	TextView textValorTotalBalanco;

	/**
	 * Running totals; the four period totals start at 0.0 so the balance can be formatted even
	 * before a period has been calculated, and valorTotalCaixas is set by carregaCaixas before
	 * carregabalanco reads it.
	 */
	Double valorTotalCaixas;
	Double valorTotalDespesasPago = 0.0;
	Double valorTotalDespesasAPagar = 0.0;
	Double valorTotalReceitasRecebidas = 0.0;
	Double valorTotalReceitasAReceber = 0.0;

	/**
	 * Entry counts per group, passed to the expanded-list dialogs next to the matching lists and
	 * sums.
	 */
	Integer totalDespesasPago = 0;
	Integer totalDespesasAPagar = 0;
	Integer totalReceitasPago = 0;
	Integer totalReceitasAPagar = 0;
	Integer totalDespesas = 0;

	/**
	 * Root view kept from onCreateView; nearly every method reads its context and child views from
	 * here.
	 */
	View v;

	Button btnDe;
	Button btnAte;
	Button btnMesAno;
	ImageButton btnBack;
	ImageButton btnNext;
	ImageButton btnDetalhadoCategoria;
	ImageButton btnCategoriaGeral;
	ImageButton btnExportExcel;
	ImageButton btnExpandirDespesa;
	ImageButton btnExpandirReceita;
	ImageButton btnExpandirContasOcultas;

	ProgressBarCustom progressDespesa;
	ProgressBarCustom progressReceita;

	LinearLayout llMain;
	LinearLayout llPersonalizado;
	LinearLayout llMesAno;
	RadioButton radioPersonalizado;
	RadioButton radioMesAno;
	RadioGroup groupRadioResumo;
	
	/**
	 * Decide which button the shared date listener writes to: dtMesAnoSel for the month button,
	 * otherwise dtDeSel picks the from (true) or to (false) button.
	 */
	boolean dtDeSel;
	boolean dtMesAnoSel;
	
	
	/**
	 * Filter row last read by carregaFiltrosDataVenc; alteraFiltroResumo mutates and saves this
	 * same object.
	 */
	FiltroResumo fr;
	
	/**
	 * Static analytics objects, shared by every instance of this fragment and used by the
	 * date-button click handlers.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is stored in the field because eventos and the other helpers look up
		// widgets through this.v.
		View v = inflater.inflate(R.layout.resumo, container, false);
		this.v = v;

		despesaDao = new DespesaDAO(v.getContext());
		grupoDAO = new GrupoDAO(v.getContext());
		caixaDAO = new CaixaDAO(v.getContext());
		filtroResumoDAO = new FiltroResumoDAO(v.getContext());
		sdfMesAno = new SimpleDateFormat("MM/yyyy");
		
		// Binds widgets and listeners and loads the saved filter; it needs the DAOs created just
		// above.
		eventos();
		
		Utils.carregaInterstitial(v.getContext());
		
		//INTEGRACAO DO GOOGLE ANALYTICS
		try {
			// Analytics setup is wrapped so that any failure is swallowed and the screen still
			// opens.
			analytics = GoogleAnalytics.getInstance(v.getContext());
			// Hits are queued locally and sent in batches every 1800 seconds.
			analytics.setLocalDispatchPeriod(1800);
			tracker = analytics.newTracker("UA-00000000-0");
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableAutoActivityTracking(true);
		} catch (Exception e) {
		}

		
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the saved filter and recalculates every figure whenever the fragment comes back
		// to the foreground.
		refresh();
	}

	/**
	 * Looks up all widgets, applies the saved filter and attaches the click, radio and date
	 * listeners.
	 */
	public void eventos() {

		// componentes iniciais
		this.btnDe = (Button) this.v.findViewById(R.id.btnDe);
		this.btnAte = (Button) this.v.findViewById(R.id.btnAte);
		this.progressDespesa = (ProgressBarCustom) this.v
				.findViewById(R.id.progressDespesa);
		this.progressReceita = (ProgressBarCustom) this.v
				.findViewById(R.id.progressReceita);

		this.textValorCaixas = (TextView) this.v
				.findViewById(R.id.textValorCaixas);
		this.textValorCaixasDes = (TextView) this.v
				.findViewById(R.id.textValorCaixasDes);
		this.textDiasSel = (TextView) this.v.findViewById(R.id.textDiasSel);
		this.textValorTotalCaixas = (TextView) this.v
				.findViewById(R.id.textValorTotalCaixas);

		this.textBalancoContasDes = (TextView) this.v
				.findViewById(R.id.textBalancoContasDes);
		this.textBalancoContas = (TextView) this.v
				.findViewById(R.id.textBalancoContas);
		this.textValorTotalBalanco = (TextView) this.v
				.findViewById(R.id.textValorTotalBalanco);

		this.textTotalDespesas = (TextView) this.v
				.findViewById(R.id.textTotalDespesas);
		this.textTotalDespesasPago = (TextView) this.v
				.findViewById(R.id.textTotalDespesasPago);
		this.textTotalDespesasAPagar = (TextView) this.v
				.findViewById(R.id.textTotalDespesasAPagar);

		this.textTotalReceitas = (TextView) this.v
				.findViewById(R.id.textTotalReceitas);
		this.textTotalReceitasPago = (TextView) this.v
				.findViewById(R.id.textTotalReceitasPago);
		this.textTotalReceitasAPagar = (TextView) this.v
				.findViewById(R.id.textTotalReceitasAPagar);

		this.btnBack = (ImageButton) this.v.findViewById(R.id.btnBack);
		this.btnNext = (ImageButton) this.v.findViewById(R.id.btnNext);
		this.btnDetalhadoCategoria = (ImageButton) this.v
				.findViewById(R.id.btnDetalhadoCategoria);
		this.btnCategoriaGeral = (ImageButton) this.v
				.findViewById(R.id.btnCategoriaGeral);
		
		this.btnExportExcel = (ImageButton) this.v
				.findViewById(R.id.btnExportExcel);
		
		this.btnExpandirDespesa = (ImageButton) this.v.findViewById(R.id.btnExpandirDespesa);
		this.btnExpandirReceita = (ImageButton) this.v.findViewById(R.id.btnExpandirReceita);
		this.btnMesAno = (Button) this.v.findViewById(R.id.btnMesAno);
		this.btnExpandirContasOcultas = (ImageButton) this.v.findViewById(R.id.btnExpandirContasOcultas);
		
		this.llMain = (LinearLayout) this.v.findViewById(R.id.llMain);
		this.llPersonalizado = (LinearLayout) this.v.findViewById(R.id.llPersonalizado);
		this.llMesAno = (LinearLayout) this.v.findViewById(R.id.llMesAno);
		this.radioPersonalizado = (RadioButton) this.v.findViewById(R.id.radioPersonalizado);
		this.radioMesAno = (RadioButton) this.v.findViewById(R.id.radioMesAno);
		this.groupRadioResumo = (RadioGroup) this.v.findViewById(R.id.groupRadioResumo);
		
		// Runs before the radio group listener below is attached, so checking the radio button
		// here does not trigger a save and refresh.
		carregaFiltrosDataVenc();
		
		this.btnDe.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The from button opens the day picker in custom mode; criaDialog reads these
				// flags to seed the picker from the from date.
				dtDeSel = true;
				dtMesAnoSel = false;
				criaDialog();
				
				tracker.setScreenName("btnDe");
	    		tracker.send(new HitBuilders.EventBuilder()
	                .setCategory ("resumo")
	                .setAction ("click")
	                .setLabel ("submit")
	                .build());
			}
		});
		
		this.btnAte.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dtDeSel = false;
				dtMesAnoSel = false;
				criaDialog();
				
				tracker.setScreenName("btnAte");
	    		tracker.send(new HitBuilders.EventBuilder()
	                .setCategory ("resumo")
	                .setAction ("click")
	                .setLabel ("submit")
	                .build());
			}
		});
		
		// Back and next shift the whole period by one step in the active mode, then save and
		// refresh.
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mudaPeriodo(-1);
			}
		});
		
		this.btnNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mudaPeriodo(1);
			}
		});
		
		// The chart screen gets the same range the summary uses: the first and last day of the
		// month in month mode, otherwise the two date buttons parsed.
		this.btnDetalhadoCategoria.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent().setClass(v.getContext(),ActGrafico.class);
				
				Date dataDe;
				Date dataAte;
				
				if(radioMesAno.isChecked()){
					dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
					dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
				}else{
					dataDe = Utils.trasformaStringToDate(btnDe.getText().toString(), v.getContext());
					dataAte = Utils.trasformaStringToDate(btnAte.getText().toString(), v.getContext());
				}
				intent.putExtra("dataDe", dataDe);
				intent.putExtra("dataAte", dataAte);
				intent.putExtra("tipo", ActGrafico.TIPO_CATEGORIA);
				startActivity(intent);
			}
		});
		
		// Same range logic as the detailed button; only the chart type extra differs.
		this.btnCategoriaGeral.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent().setClass(v.getContext(),ActGrafico.class);
				
				Date dataDe;
				Date dataAte;
				
				if(radioMesAno.isChecked()){
					dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
					dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
				}else{
					dataDe = Utils.trasformaStringToDate(btnDe.getText().toString(), v.getContext());
					dataAte = Utils.trasformaStringToDate(btnAte.getText().toString(), v.getContext());
				}
				
				intent.putExtra("dataDe", dataDe);
				intent.putExtra("dataAte", dataAte);
				intent.putExtra("tipo", ActGrafico.TIPO_CATEGORIA_GERAL);
				startActivity(intent);
			}
		});
		
		this.btnExportExcel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gerarExcel();
			}
		});
		
		this.btnExpandirDespesa.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The dialog opens only if the last calculation found at least one paid or unpaid
				// expense; otherwise a toast is shown.
				if((lstDespesasPago != null && !lstDespesasPago.isEmpty()) || (lstDespesasAPagar != null && !lstDespesasAPagar.isEmpty())){
					DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog(v.getContext(), lstDespesasPago, valorTotalDespesasPago, totalDespesasPago, lstDespesasAPagar, valorTotalDespesasAPagar, totalDespesasAPagar, true);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				    lp.copyFrom(d.getWindow().getAttributes());
				    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				    // The full-width layout is copied into the window attributes after show(), so
				    // it applies to the window that is now on screen.
				    d.show(); 
				    d.getWindow().setAttributes(lp);
				}else{
					Toast.makeText(v.getContext(), v.getResources().getString(R.string.resumo_msg_info_nao_itens_exibir), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		this.btnExpandirReceita.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if((lstReceitasPago != null && !lstReceitasPago.isEmpty()) || (lstReceitasAPagar != null && !lstReceitasAPagar.isEmpty())){
					DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog(v.getContext(), lstReceitasPago, valorTotalReceitasRecebidas, totalReceitasPago, lstReceitasAPagar, valorTotalReceitasAReceber, totalReceitasAPagar, false);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				    lp.copyFrom(d.getWindow().getAttributes());
				    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				    d.show(); 
				    d.getWindow().setAttributes(lp);
				}else{
					Toast.makeText(v.getContext(), v.getResources().getString(R.string.resumo_msg_info_nao_itens_exibir), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Both radio options do the same thing: alteraFiltroResumo saves the mode from the radio
		// state first. refresh then reloads that saved row, which switches the visible panel to
		// match.
		this.groupRadioResumo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the selected RadioButtons id
                switch(checkedId)
                {
                	case R.id.radioPersonalizado:{
                		alteraFiltroResumo();
                		refresh();
                		break;
                	}
                	case R.id.radioMesAno:{
                		alteraFiltroResumo();
                		refresh();
                		break;
                	}
                }
            }
        });
		
		this.btnMesAno.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Makes the shared date listener write MM/yyyy text to the month button instead of
				// a day date.
				dtMesAnoSel = true;
				dtDeSel = false;
				
				// If the button text does not parse as MM/yyyy, the picker opens on today's date.
				Date dataMesAno = new Date();
				
				try{
					dataMesAno = sdfMesAno.parse(btnMesAno.getText().toString());
				}catch(Exception e){
				}
				criaDialogAlterarVenc(dataMesAno);
			}
		});
		
		// Opens the list of all accounts, including hidden ones; refresh shows this button only
		// when a hidden active cash account exists.
		this.btnExpandirContasOcultas.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TodasContasDialog m = new TodasContasDialog(v.getContext());
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			    lp.copyFrom(m.getWindow().getAttributes());
			    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    m.show(); 
			    m.getWindow().setAttributes(lp);
			}
		});
		
		
	}

	/**
	 * Copies each saved filter row into the buttons, panel visibility and radio state; with
	 * several rows the last one wins, and fr ends up as the last row read.
	 */
	private void carregaFiltrosDataVenc(){
		List<FiltroResumo> listFiltro = filtroResumoDAO.listaTodos();
		if(listFiltro != null && !listFiltro.isEmpty()){
			for (FiltroResumo fr : listFiltro) {
				// These literal mode names must match the ones alteraFiltroResumo writes, or
				// neither branch applies.
				if(fr.getFiltroSelecionado().equals("DATA DE VENCIMENTO")){
					try{
						this.btnDe.setText(Utils.trasformaDataToString(fr.getDataDe(), this.v.getContext()));
						this.btnAte.setText(Utils.trasformaDataToString(fr.getDataAte(), this.v.getContext()));
						// In custom mode the month button still gets the from date's month, so
						// switching to month mode starts near the same period.
						this.btnMesAno.setText(sdfMesAno.format(fr.getDataDe()));
					}catch (Exception e) {
						// A date that cannot be formatted (for example a null one) clears both
						// custom buttons and leaves the month button unchanged.
						this.btnDe.setText("");
						this.btnAte.setText("");
					}
					this.llMesAno.setVisibility(View.GONE);
					this.llPersonalizado.setVisibility(View.VISIBLE);
					this.radioMesAno.setChecked(false);
				}else if(fr.getFiltroSelecionado().equals("MES ANO")){
					try{
						this.btnMesAno.setText(sdfMesAno.format(fr.getDataDe()));
						this.btnDe.setText(Utils.trasformaDataToString(fr.getDataDe(), this.v.getContext()));
						this.btnAte.setText(Utils.trasformaDataToString(fr.getDataAte(), this.v.getContext()));
					}catch (Exception e) {
						this.btnDe.setText("");
						this.btnAte.setText("");
					}
					this.llMesAno.setVisibility(View.VISIBLE);
					this.llPersonalizado.setVisibility(View.GONE);
					this.radioMesAno.setChecked(true);
				}
				// fr is assigned for every row, whichever branch ran.
				this.fr = fr;
			}
		}
	}
	
	/**
	 * Shifts the period by value steps (-1 or +1). In month mode both ends move by whole months,
	 * and Calendar.add rolls month 01 back to 12 of the previous year.
	 */
	private void mudaPeriodo(int value){
		Calendar calDe = Calendar.getInstance();
		Calendar calAte = Calendar.getInstance();
		
		Date dataDe;
		Date dataAte;
		
		if(radioMesAno.isChecked()){
			dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
			dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
		}else{
			dataDe = Utils.trasformaStringToDate(this.btnDe.getText().toString(), this.v.getContext());
			dataAte = Utils.trasformaStringToDate(this.btnAte.getText().toString(), this.v.getContext());
		}
		// A month text that does not parse moves from today's month.
		calDe.setTime(dataDe != null ? dataDe : new Date());
		calAte.setTime(dataAte != null ? dataAte : new Date());		
		
		// Only calDe's month is written back, because in month mode the range is always rebuilt
		// from the month text.
		if(radioMesAno.isChecked()){
			calDe.add(Calendar.MONTH, 1*value);
			calAte.add(Calendar.MONTH, 1*value);
			
			try{
				String data = sdfMesAno.format(calDe.getTime());
				this.btnMesAno.setText(data);
			}catch(Exception e){
			}
		}else{
			// A custom range moves by its own inclusive length: if diasEntre reports 9 for the 1st
			// to the 10th, difDias becomes 10 and the range moves to the 11th–20th.
			int difDias = Utils.diasEntre(dataDe, dataAte);
			difDias++;
			calDe.add(Calendar.DATE, (difDias*value));
			calAte.add(Calendar.DATE, (difDias*value));
			
			this.btnDe.setText(Utils.trasformaDataToString(calDe.getTime(), this.v.getContext()));
			this.btnAte.setText(Utils.trasformaDataToString(calAte.getTime(), this.v.getContext()));
		}
		// The new range is saved before refresh, since refresh reloads the buttons from the saved
		// row.
		alteraFiltroResumo();
		refresh();
	}
	
	/**
	 * Reloads the saved filter, recalculates the period totals, toggles the hidden-accounts button
	 * and then draws the cash accounts and the balance.
	 */
	protected void refresh() {
		carregaFiltrosDataVenc();
		
		Date dataDe;
		Date dataAte;
		
		// Month mode turns the MM/yyyy text into the first and last day of that month; custom mode
		// parses the two date buttons.
		if(radioMesAno.isChecked()){
			dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
			dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
		}else{
			dataDe = Utils.trasformaStringToDate(this.btnDe.getText().toString(), this.v.getContext());
			dataAte = Utils.trasformaStringToDate(this.btnAte.getText().toString(), this.v.getContext());
		}
		
		if (dataDe != null && !dataDe.equals("")) {
			calculaTotaisPeriodo(dataDe, dataAte);
		}
		
		// The hidden-accounts button is shown only when the cash DAO reports an active cash
		// account marked as hidden.
		if(caixaDAO.existeCaixaAtivoOculto()){
			this.btnExpandirContasOcultas.setVisibility(View.VISIBLE);
		}else{
			this.btnExpandirContasOcultas.setVisibility(View.GONE);
		}
		
		// Must run after calculaTotaisPeriodo, because carregaCaixas ends with the balance, which
		// uses the unpaid totals computed there.
		carregaCaixas();
	}
	
	/**
	 * Writes the current mode and its computed range into fr and saves it; any exception, such as
	 * fr not yet being loaded, is printed and does not stop the caller's refresh.
	 */
	private void alteraFiltroResumo(){
		try{
			Date dataDe;
			Date dataAte;
			if(radioMesAno.isChecked()){
				dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
				dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
				// The mode name written here is what carregaFiltrosDataVenc later compares against
				// to restore the UI.
				fr.setFiltroSelecionado("MES ANO");
			}else{
				dataDe = Utils.trasformaStringToDate(this.btnDe.getText().toString(), this.v.getContext());
				dataAte = Utils.trasformaStringToDate(this.btnAte.getText().toString(), this.v.getContext());
				fr.setFiltroSelecionado("DATA DE VENCIMENTO");
			}
			this.fr.setDataDe(dataDe);
			this.fr.setDataAte(dataAte);
			BancoDAO.updateBean(this.fr, this.v.getContext());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a date picker with its day field hidden, so only month and year can be chosen. On
	 * Lollipop and later it does this through the "day" view id of a Holo spinner dialog; on
	 * earlier versions it does it through the picker's internal fields.
	 */
	protected void criaDialogAlterarVenc(Date dataIn) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(dataIn);
		int ano = calendario.get(Calendar.YEAR);
		int mes = calendario.get(Calendar.MONTH);
		int dia = calendario.get(Calendar.DAY_OF_MONTH);
		
		// The Holo theme gives the spinner layout, where a separate day view exists to be hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

	        DatePickerDialog dpd = new DatePickerDialog(this.v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, mDateSetListener, ano, mes, dia) {
	        	@Override
	            protected void onCreate(Bundle savedInstanceState) {
	                super.onCreate(savedInstanceState);

	                // getIdentifier returns 0 when the id does not exist, in which case the dialog
	                // keeps its day field.
	                int dayId = getContext().getResources().getIdentifier("android:id/day", null, null);
	                if(dayId != 0){
	                    View dayPicker = findViewById(dayId);
	                    if(dayPicker != null){
	                        dayPicker.setVisibility(View.GONE);
	                    }
	                }
	            }
	        };

	        dpd.setTitle(getResources().getString(R.string.msg_selecione_data));

	        dpd.show();

	    }else{
			// On older versions the day spinner is reached through reflection: the dialog's
			// mDatePicker field, then its mDayPicker or mDaySpinner field.
			DatePickerDialog dpd = new DatePickerDialog(this.v.getContext(), mDateSetListener, ano, mes, dia);
			
			try {
		        // Any reflection failure is ignored and the dialog is still shown, just with the
		        // day visible.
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
	 * Opens a full date picker for the from or to button, starting on that button's current date.
	 */
	protected void criaDialog() {
		
		
		Calendar calendario = Calendar.getInstance();
		// dtDeSel, set by the clicked button, picks which button's date seeds the picker.
		if(dtDeSel){
			calendario.setTime(Utils.trasformaStringToDate(this.btnDe.getText().toString(), this.v.getContext()));
		}else{
			calendario.setTime(Utils.trasformaStringToDate(this.btnAte.getText().toString(), this.v.getContext()));
		}
		int ano = calendario.get(Calendar.YEAR);
		int mes = calendario.get(Calendar.MONTH);
		int dia = calendario.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog data = new DatePickerDialog(this.v
				.getContext(), mDateSetListener, ano, mes, dia);
		
		// From API 11 the inline calendar view is turned off by reflection so only the spinners
		// show; if the method is missing the error is ignored.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
		    try {
		         Method m = data.getDatePicker().getClass().getMethod("setCalendarViewShown", boolean.class);
		         m.invoke(data.getDatePicker(), false);
		    } catch (Exception e) {
		         
		    } 
		}
		data
				.setTitle(getResources().getString(R.string.msg_selecione_data));
		data.show();
	}
	
	/**
	 * Shared by both pickers: month mode writes MM/yyyy to the month button, and custom mode
	 * writes the formatted date to the from or to button only if the range stays ordered.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			Calendar cal = Calendar.getInstance();
			// Calendar.set keeps the current time of day; only year, month and day come from the
			// picker.
			cal.set(year, monthOfYear, dayOfMonth);
			String data = Utils.trasformaDataToString(cal.getTime(), v.getContext());
			if(dtMesAnoSel){
				try{
					data = sdfMesAno.format(cal.getTime());
					btnMesAno.setText(data);
				}catch(Exception e){
				}
			}else{
				// The new from date is checked against the current to date, and the new to date
				// against the current from date.
				if (dtDeSel) {
					if (permiteData(data, btnAte.getText().toString())) {
						btnDe.setText(data);
					}
				} else {
					if (permiteData(btnDe.getText().toString(), data)) {
						btnAte.setText(data);
					}
				}
			}
			// Runs even when permiteData rejected the date, so an unchanged range is saved and
			// recalculated again.
			alteraFiltroResumo();
	    	refresh();
		}
	};

	/**
	 * Returns true when the from date is not after the to date, so an equal from and to counts as
	 * valid. An invalid pair shows a message and returns false; a valid pair immediately
	 * recalculates the totals for it.
	 */
	private boolean permiteData(String dataDe, String dataAte) {
		Calendar calDe = Calendar.getInstance();
		Calendar calAte = Calendar.getInstance();

		calDe.setTime(Utils.trasformaStringToDate(dataDe, this.v.getContext()));
		calAte.setTime(Utils.trasformaStringToDate(dataAte, this.v.getContext()));

		// Calendar.after is strict, so a single-day range passes.
		if (calDe.after(calAte)) {
			new MensagemDialog(this.v.getContext(),
					getResources().getString(R.string.msg_campo_invalido),
					getResources().getString(
							R.string.msg_resumo_val_datade_menor_dataate));
			return false;
		} else {
			calculaTotaisPeriodo(calDe.getTime(), calAte.getTime());
			return true;
		}
	}

	/**
	 * Lists the cash accounts whose getAtivo() and getMostrarResumo() both equal 1, as two aligned
	 * newline-separated columns of names and values, and sums their values into valorTotalCaixas.
	 */
	private void carregaCaixas() {
		this.lstCaixa = caixaDAO.listaTodos();

		String descricao = "";
		String valor = "";
		valorTotalCaixas = 0.0;

		if (lstCaixa != null && !lstCaixa.isEmpty()) {
			for (Caixa c : lstCaixa) {
				// Only accounts with both flags equal to 1 are shown and counted in the total.
				if(c.getAtivo().equals(1) && c.getMostrarResumo().equals(1)){
					if (!descricao.equals("")) {
						descricao += "\n";
						valor += "\n";
					}
					descricao += c.getDescricao();
					// A leading space before non-negative values lines them up with negative
					// values that start with a minus sign.
					if(c.getValor() >= 0){
						valor += " ";
					}
					valor += Utils.formataValorMoedaLabels(c.getValor(), v.getContext());
					valorTotalCaixas += c.getValor();
				}
			}
		}

		textValorCaixas.setText(valor);
		textValorCaixasDes.setText(descricao);
		// The space is added only for a total above zero; a zero total is printed without it.
		textValorTotalCaixas.setText((valorTotalCaixas > 0 ? " " : "") 
				+ Utils.formataValorMoedaLabels(valorTotalCaixas, v.getContext()));
		
		carregabalanco();
	}
	
	/**
	 * Builds the projected balance as cash + income not yet received − expenses not yet paid. For
	 * example, 500 in cash, 200 to receive and 300 to pay gives 400.
	 */
	private void carregabalanco(){
		String descricao = "+ " + getString(R.string.resumo_textValorTotalCaixasDes);
		descricao += "\n+ " + getString(R.string.resumo_textValorReceitaAPagar);
		descricao += "\n- " + getString(R.string.resumo_textValorDespesaAPagar);
		String valor = (valorTotalCaixas >= 0 ? "+" : "") + Utils.formataValorMoedaLabels(valorTotalCaixas, v.getContext());
		valor += "\n+" + Utils.formataValorMoedaLabels(valorTotalReceitasAReceber, v.getContext());
		valor += "\n-" + Utils.formataValorMoedaLabels(valorTotalDespesasAPagar, v.getContext());
		
		textBalancoContasDes.setText(descricao);
		textBalancoContas.setText(valor);
		
		// Uses the period fields left by the last calculaTotaisPeriodo, so the balance always
		// reflects the selected period.
		Double balancoTotal = valorTotalCaixas + valorTotalReceitasAReceber - valorTotalDespesasAPagar;
		
		textValorTotalBalanco.setText(Utils.formataValorMoedaLabels(balancoTotal, v.getContext()));
	}

	

	/**
	 * Resets every total and list, fetches the period's entries from the expense DAO and splits
	 * them four ways. An entry whose type is "DESPESA" counts as an expense and any other type as
	 * income. A non-null payment date counts it as paid, using its paid value; otherwise it is
	 * unpaid, using its face value.
	 */
	private void calculaTotaisPeriodo(Date dataDe, Date dataAte) {
		valorTotalDespesasPago = 0.0;
		valorTotalDespesasAPagar = 0.0;
		Double valorTotalDespesas = 0.0;
		totalDespesas = 0;

		valorTotalReceitasRecebidas = 0.0;
		valorTotalReceitasAReceber = 0.0;
		Double valorTotalReceitas = 0.0;
		Integer totalReceitas = 0;

		lstDespesasPago = new ArrayList<Contas>();
		lstDespesasAPagar = new ArrayList<Contas>();
		lstReceitasPago = new ArrayList<Contas>();
		lstReceitasAPagar = new ArrayList<Contas>();

		totalDespesasPago = 0;
		totalDespesasAPagar = 0;
		totalReceitasPago = 0;
		totalReceitasAPagar = 0;
		
		// The query always filters by due date; month mode has already become a first-to-last-day
		// range before this point.
		FiltroResumo filtroResumo = new FiltroResumo();
		filtroResumo.setFiltroSelecionado("DATA DE VENCIMENTO");
		filtroResumo.setDataDe(dataDe);
		filtroResumo.setDataAte(dataAte);

		List<FiltroResumo> lstFiltroResumo = new ArrayList<FiltroResumo>();
		lstFiltroResumo.add(filtroResumo);
		
		List<Contas> listContas
		 = despesaDao.listaPorFiltroResumo(lstFiltroResumo);
		
		if (listContas != null && !listContas.isEmpty()) {
			for (Contas despesa : listContas) {
				// Only the exact string "DESPESA" counts as an expense; every other value counts
				// as income.
				if (despesa.getEntradaSaida().equals(
						"DESPESA")) {
					// Paid entries add their paid value and unpaid ones their face value, so a
					// partly paid amount counts only what was actually paid.
					if (despesa.getDataPagto() != null) {
						valorTotalDespesasPago += despesa.getValorPago();
						lstDespesasPago.add(despesa);
						totalDespesasPago++;
					} else {
						valorTotalDespesasAPagar += despesa.getValor();
						lstDespesasAPagar.add(despesa);
						totalDespesasAPagar++;
					}
					totalDespesas++;
				} else {
					if (despesa.getDataPagto() != null) {
						valorTotalReceitasRecebidas += despesa.getValorPago();
						lstReceitasPago.add(despesa);
						totalReceitasPago++;
					} else {
						valorTotalReceitasAReceber += despesa.getValor();
						lstReceitasAPagar.add(despesa);
						totalReceitasAPagar++;
					}
					totalReceitas++;
				}
			}
		}
		// The group total is paid plus unpaid; for example, 100 paid and 50 to pay gives 150.
		valorTotalDespesas += valorTotalDespesasPago + valorTotalDespesasAPagar;
		valorTotalReceitas += valorTotalReceitasRecebidas
				+ valorTotalReceitasAReceber;

		// Progress bars take ints, so amounts are truncated: 150.75 total and 100.5 paid give a
		// max of 150 and progress of 100.
		this.progressDespesa.setMax(valorTotalDespesas.intValue());
		this.progressDespesa.setProgress(valorTotalDespesasPago.intValue());
		this.textTotalDespesas
				.setText(Utils.formataValorMoedaLabels(valorTotalDespesas, v.getContext()));
		this.textTotalDespesasPago.setText(
				getResources().getString(R.string.resumo_textValorDespesa) + 
				": " + Utils.formataValorMoedaLabels(valorTotalDespesasPago, v.getContext()));
		// Total minus paid equals the unpaid sum built in the loop.
		this.textTotalDespesasAPagar.setText(
				getResources().getString(
						R.string.resumo_textValorDespesaAPagar)
						+ ": "
						+ Utils.formataValorMoedaLabels(valorTotalDespesas
								- valorTotalDespesasPago, v.getContext()));

		this.progressReceita.setMax(valorTotalReceitas.intValue());
		this.progressReceita.setProgress(valorTotalReceitasRecebidas.intValue());
		this.textTotalReceitas
				.setText(Utils.formataValorMoedaLabels(valorTotalReceitas, v.getContext()));
		this.textTotalReceitasPago.setText(getResources().getString(
				R.string.resumo_textValorReceita)
				+ ": "
				+ Utils.formataValorMoedaLabels(valorTotalReceitasRecebidas, v.getContext()));
		this.textTotalReceitasAPagar.setText(getResources().getString(
				R.string.resumo_textValorReceitaAPagar)
				+ ": "
				+ Utils.formataValorMoedaLabels(valorTotalReceitas
						- valorTotalReceitasRecebidas, v.getContext()));

		// One is added so both ends of the range are counted; a from date equal to the to date
		// reports 1 day if diasEntre returns 0 for it.
		int difDias = Utils.diasEntre(dataDe, dataAte);
		difDias++;
		this.textDiasSel.setText("["
				+ getResources().getString(R.string.msg_resumo_label_total_de)
				+ " " + difDias + " "
				+ getResources().getString(R.string.msg_resumo_label_dias)
				+ "]");
	}
	
	
	
	/**
	 * Asks for confirmation showing the period, then, on yes, exports to external storage under a
	 * timestamped name. A storage area that cannot be written and any export exception each end in
	 * a message dialog.
	 */
	private void gerarExcel(){
		
		Date dataDe;
		Date dataAte;
		
		if(radioMesAno.isChecked()){
			dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
			dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
		}else{
			dataDe = Utils.trasformaStringToDate(this.btnDe.getText().toString(), this.v.getContext());
			dataAte = Utils.trasformaStringToDate(this.btnAte.getText().toString(), this.v.getContext());
		}
		
		// The range shown here is computed when the dialog opens; montaDadosExcel reads the
		// buttons again when the file is written.
		AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
		dialog.setTitle(getResources().getString(R.string.msg_atencao));
		dialog.setMessage(getResources().getString(R.string.msg_pageviewact_conf_gerar_excel)
				+" "+Utils.trasformaDataToString(dataDe,v.getContext())+" - "
				+ Utils.trasformaDataToString(dataAte,v.getContext())+"?");
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim), new DialogInterface.OnClickListener(){
			
		 public void onClick(DialogInterface dialog, final int buttonId) {
			 try {
		    		// canWrite on the external storage root decides between exporting and showing
		    		// the storage-required message.
		    		File sd = Environment.getExternalStorageDirectory();
		    		String dataArquivo = "Excel - ";
					if (sd.canWrite()) {
						try{
							Date dataAtual = new Date();
							// The timestamp is in day-month-year-hour-minute-second form, so two
							// exports made in different seconds get different names.
							SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
							dataArquivo += sdf.format(dataAtual);
						}catch(Exception e){
						}
						// Any IOException or jxl error raised while writing falls to the outer
						// catch and shows the export error message.
						montaDadosExcel(dataArquivo);
						new MensagemDialog(v.getContext(), getResources().getString(R.string.msg_atencao), 
								getResources().getString(R.string.msg_pageviewact_info_excel_sucesso) +" \n"
								+ getResources().getString(R.string.msg_pageviewact_label_caminho_arquivo) + " "+ sd.getPath() +"/meucontrole\n"
								+ getResources().getString(R.string.msg_pageviewact_label_nome_arquivo) + " "+ dataArquivo);
					}else{
						new MensagemDialog(v.getContext(), getResources().getString(R.string.msg_atencao), 
								getResources().getString(R.string.msg_pageviewact_info_necessario_cartao));
					}
			 } catch (Exception e) {
				// Covers failures from every step of the positive branch, including building the
				// success message.
				new MensagemDialog(v.getContext(), getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_pageviewact_info_excel_erro));
			 }
		 }
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao), new DialogInterface.OnClickListener(){
					
			 public void onClick(DialogInterface dialog, final int buttonId) {
			 }
		});
		dialog.show();
	}
	
	/**
	 * Writes the period's expenses and income to two sheets of one .xls workbook. Each sheet has
	 * headers in row 0 and entries from row 1, sorted newest due date first; a list that is null
	 * or empty leaves its sheet with no rows, not even headers.
	 */
	private void montaDadosExcel(String dataArquivo) throws IOException, WriteException{
		File sd = Environment.getExternalStorageDirectory();
		// The file goes into the meucontrole folder under the external storage root, the same path
		// reported in the success message.
		String excelPath = "meucontrole//"+dataArquivo+".xls";
		
		File file = new File(sd, excelPath);
		
		WorkbookSettings wbSettings = new WorkbookSettings();
		// The workbook is closed in the finally block so the file handle is released even when a
		// cell or the write fails.
		WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
		try{
		
		workbook.createSheet(v.getContext().getString(R.string.msg_pageviewact_label_despesas), 0);
		workbook.createSheet(v.getContext().getString(R.string.msg_pageviewact_label_receitas), 1);
		WritableSheet excelSheetDespesas = workbook.getSheet(0);
		WritableSheet excelSheetReceitas = workbook.getSheet(1);
		
		// Comparing e2 to e1 reverses the natural order, giving the latest due date first.
		Comparator<Contas> compData = new Comparator<Contas>(){ 
            public int compare(Contas e1, Contas e2) 
            { 
            	return e2.getDataVencimento().compareTo(e1.getDataVencimento());
            } 
        };
        
        DespesaDAO despesaDAO = new DespesaDAO(v.getContext());
        
        Date dataDe;
		Date dataAte;
		
		// Same range rule as the screen, read from the buttons at the moment of writing.
		if(radioMesAno.isChecked()){
			dataDe = Utils.retornaDataComPrimeiroDiaMes(btnMesAno.getText().toString());
			dataAte = Utils.retornaDataComUltimoDiaMes(btnMesAno.getText().toString());
		}else{
			dataDe = Utils.trasformaStringToDate(this.btnDe.getText().toString(), this.v.getContext());
			dataAte = Utils.trasformaStringToDate(this.btnAte.getText().toString(), this.v.getContext());
		}
        
        // The boolean argument selects the list: true here for the expenses sheet, false below for
        // the income sheet.
        List<Contas> lstDespesas = despesaDAO.listaTodasPorVencimento(true, dataDe, dataAte);
        if(lstDespesas != null && !lstDespesas.isEmpty()){
        	Collections.sort(lstDespesas,compData);
        	
    		// Column headers go in row 0; each entry then writes its cells left to right in row
    		// linha+1.
    		int colTitulo = 0;
    		addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textDataVencimentoInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textDataDespesaInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textCategoriaInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textValorInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textValorPagoInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textDataPagtoInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textHistInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textCaixaInfo));
			addCaptionExcel(excelSheetDespesas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textCartaoInfo));
    		
			// Null paid values become 0 and null payment dates, notes, cash accounts and groups
			// become empty text, so every row has the same columns.
			for (int linha = 0; linha < lstDespesas.size(); linha++) {
				Contas despesa = lstDespesas.get(linha);
				int coluna = 0;
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1, Utils.trasformaDataToString(despesa.getDataVencimento(),v.getContext()));
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1, Utils.trasformaDataToString(despesa.getDataHoraDespesa(),v.getContext()));
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1,despesa.getCategoria().getDescricao());
				addNumberExcel(excelSheetDespesas, coluna++, linha+1, despesa.getValor());
				addNumberExcel(excelSheetDespesas, coluna++, linha+1, (despesa.getValorPago() != null ? despesa.getValorPago() : 0));
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1, (despesa.getDataPagto() != null ? Utils.trasformaDataToString(despesa.getDataPagto(),v.getContext()) : ""));
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1, (despesa.getHistorico() != null ? despesa.getHistorico() : ""));
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1, (despesa.getCaixa() != null ? despesa.getCaixa().getDescricao() : ""));
				// The ninth column holds the group's description under the card header; the income
				// sheet has only eight columns.
				addCaptionExcel(excelSheetDespesas, coluna++, linha+1, (despesa.getGrupo() != null ? despesa.getGrupo().getDescricao() : ""));
	        }
        }
		
        // Income uses the same comparator and layout, with its own header for the date column.
        List<Contas> lstReceitas = despesaDAO.listaTodasPorVencimento(false, dataDe, dataAte);
        if(lstReceitas != null && !lstReceitas.isEmpty()){
        	Collections.sort(lstReceitas,compData);
        	
    		int colTitulo = 0;
    		addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textDataVencimentoInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_receita_textDataDespesaInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textCategoriaInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textValorInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textValorPagoInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textDataPagtoInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textHistInfo));
			addCaptionExcel(excelSheetReceitas, colTitulo++, 0, v.getContext().getString(R.string.info_despesa_textCaixaInfo));
    		
			for (int linha = 0; linha < lstReceitas.size(); linha++) {
				Contas receita = lstReceitas.get(linha);
				int coluna = 0;
				addCaptionExcel(excelSheetReceitas, coluna++, linha+1, Utils.trasformaDataToString(receita.getDataVencimento(),v.getContext()));
				addCaptionExcel(excelSheetReceitas, coluna++, linha+1, Utils.trasformaDataToString(receita.getDataHoraDespesa(),v.getContext()));
				addCaptionExcel(excelSheetReceitas, coluna++, linha+1,receita.getCategoria().getDescricao());
				addNumberExcel(excelSheetReceitas, coluna++, linha+1, receita.getValor());
				addNumberExcel(excelSheetReceitas, coluna++, linha+1, (receita.getValorPago() != null ? receita.getValorPago() : 0));
				addCaptionExcel(excelSheetReceitas, coluna++, linha+1, (receita.getDataPagto() != null ? Utils.trasformaDataToString(receita.getDataPagto(),v.getContext()) : ""));
				addCaptionExcel(excelSheetReceitas, coluna++, linha+1, (receita.getHistorico() != null ? receita.getHistorico() : ""));
				addCaptionExcel(excelSheetReceitas, coluna++, linha+1, (receita.getCaixa() != null ? receita.getCaixa().getDescricao() : ""));
	        }
        }

		// Nothing reaches the file until write() is called; close() in finally then releases it.
		workbook.write();
		}finally{
			workbook.close();
		}
	}
	
	/**
	 * Writes a text cell at the given column and row (both 0-based), so dates are stored as their
	 * formatted text.
	 */
	private void addCaptionExcel(WritableSheet sheet, int column, int row, String str) throws RowsExceededException, WriteException {
		sheet.addCell(new Label(column, row, str));
	}

	/**
	 * Writes a numeric cell so values can be summed in a spreadsheet; callers pass 0 in place of a
	 * missing paid value.
	 */
	private void addNumberExcel(WritableSheet sheet,int column, int row, Double number) throws WriteException, RowsExceededException {
	
		sheet.addCell(new jxl.write.Number(column, row, number));
	}
}
