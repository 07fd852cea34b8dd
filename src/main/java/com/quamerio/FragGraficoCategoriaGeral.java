/*
 * Draws a bar chart of one category's Contas entries over the days of a month or the months of a
 * year, with the period total and the average per bar shown beside it. The fragment arguments
 * dataDe and eDespesa pick the period and whether despesa or receita categories fill the spinner.
 * The spinner, the radio group and the checkbox each rebuild the chart through montaGraficoBar,
 * addDataBar and montaDadosParaGraficos, which refill two shared maps keyed by day or month:
 * summed values for the bars and the matching Contas lists. Selecting a bar stores indexToShow,
 * and a long press on the chart then opens a dialog that splits that bar's entries into paid and
 * unpaid.
 */
package com.quamerio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.adapters.ComboCategoriaAdapter;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.dao.CategoriaDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dialog.DespesaItemExpandidoDialog;
import com.quamerio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragGraficoCategoriaGeral extends Fragment{


	
	View v;
	DespesaDAO despesaDao;
	private BarChart chartBar;
	Spinner spinnerCategoria;
	CheckBox checkNaoMostrarBrancos;
	TextView textTotal,textTotalLabel,textTotalMedio,textTotalMedioLabel; 
	List<Categoria> lstCategoria = new ArrayList<Categoria>();
	/**
	 * Maps a key (day 1 to days-in-month, or month 1 to 12) to the summed value for that bucket;
	 * it is filled in ascending key order, and the LinkedHashMap keeps that order.
	 */
	Map<Integer,Double> mapDadosDespesaAnoMes = new LinkedHashMap<Integer, Double>();
	/**
	 * After montaDadosParaGraficos runs, the keys are renumbered 1..n in ascending bucket order,
	 * and each value is that bucket's Contas list or null.
	 */
	Map<Integer,List<Contas>> mapDadosContasDialog = new HashMap<Integer, List<Contas>>();
	RadioGroup groupRadioTipoGrafico;
	RadioButton radioMes,radioAno;
	Categoria categoriaSelecionada;
	CategoriaDAO categoriaDao;
	boolean eDespesa;
	String[] colorsBlue  = new String[] {"#42A5F5","#64B5F6","#90CAF9","#BBDEFB"};
	String[] colorsIndigo  = new String[] {"#5c6bc0","#7986cb","#9fa8da","#c5cae9"};
	String[] colorsTeal  = new String[] {"#26a69a","#4db6ac","#80cbc4","#b2dfdb"};
	String[] colorsGreen  = new String[] {"#66bb6a","#81c784","#a5d6a7","#c8e6c9"};
	String[] colorsPurple  = new String[] {"#ab47bc","#ba68c8","#ce93d8","#e1bee7"};
	String[] colorsBlueGray  = new String[] {"#78909c","#90a4ae","#b0bec5","#cfd8dc"};
	String[] colorsGreenClear  = new String[] {"#9CCC65","#AED581","#C5E1A5","#DCEDC8"};
	String[] colorsYellow  = new String[] {"#D4E157","#DCE775","#E6EE9C","#F0F4C3"};
	String[] colorsRed  = new String[] {"#FF7043","#FF8A65","#FFAB91","#FFCCBC"};
	/**
	 * Filled with the four teal colors in eventos and handed to the bar data set as its color
	 * list.
	 */
	ArrayList<Integer> colorsArray = new ArrayList<Integer>();


	/**
	 * Holds a key into mapDadosContasDialog, set when a bar is selected and cleared once the
	 * dialog has been shown; null means no bar is pending.
	 */
	Integer indexToShow;
	 
	
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.grafico_categ_geral, container, false);
        despesaDao = new DespesaDAO(v.getContext());
        categoriaDao = new CategoriaDAO(v.getContext());
		eventos();
		try{ 
			
			analytics = GoogleAnalytics.getInstance( v.getContext());
			analytics.setLocalDispatchPeriod(1800);

			tracker = analytics.newTracker("UA-00000000-0"); // Replace with actual tracker/property Id

			tracker.enableExceptionReporting(true); 
			tracker.enableAdvertisingIdCollection(true); 
			tracker.enableAutoActivityTracking(true); 
		}catch(Exception e) { 
		}
        return  v; 
	}
	
	public void eventos() {
		spinnerCategoria = (Spinner) v.findViewById(R.id.spinnerCategoria);
		groupRadioTipoGrafico = (RadioGroup) v.findViewById(R.id.groupRadioTipoGrafico);
		chartBar = (BarChart) v.findViewById(R.id.chartBar);
		radioMes = (RadioButton) v.findViewById(R.id.radioMes);
		radioAno = (RadioButton) v.findViewById(R.id.radioAno);
		textTotal = (TextView) v.findViewById(R.id.textTotal);
		textTotalLabel = (TextView) v.findViewById(R.id.textTotalLabel);
		textTotalMedio = (TextView) v.findViewById(R.id.textTotalMedio);
		textTotalMedioLabel = (TextView) v.findViewById(R.id.textTotalMedioLabel);
		checkNaoMostrarBrancos = (CheckBox) v.findViewById(R.id.checkNaoMostrarBrancos);
        Bundle args = getArguments();
        // The radio labels come from dataDe: radioMes shows its month and year as MM/yyyy, and
        // radioAno shows just its year.
        Date dataDe = new Date( args.getLong("dataDe")   ); 
        Date dataAte = new Date( args.getLong("dataAte")   );
        eDespesa = args.getBoolean("eDespesa")   ; 
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataDe);
		SimpleDateFormat sdfMesAno = new SimpleDateFormat("MM/yyyy");
		radioMes.setText(sdfMesAno.format(dataDe));
		radioAno.setText(String.valueOf( cal.get(Calendar.YEAR)));
		// At this point categoriaSelecionada is still null, so montaDadosParaGraficos only clears
		// the maps and the total labels; the listeners set below drive every chart build.
		montaSpinnerCategoria();
		montaDadosParaGraficos();

		for( String cor : colorsTeal ) {
			colorsArray.add(Color.parseColor(cor));
		}

		
		spinnerCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder with id 0, which leaves the data maps empty, so
                // addDataBar hides the chart.
                categoriaSelecionada = lstCategoria.get(position);
                montaGraficoBar();
            }
       
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
               categoriaSelecionada = null;
               montaGraficoBar();
            }

        });
		
		groupRadioTipoGrafico.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()  {   
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {  
			    // Both cases rebuild the chart the same way; the mode is read later from
			    // radioAno.isChecked().
			    switch(checkedId){	
			    	case R.id.radioMes:   
			    		montaGraficoBar();
			    		break; 
			    	case R.id.radioAno:  
			    		montaGraficoBar();
			    		break;			
			    	}
			}
		});
		

		checkNaoMostrarBrancos.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				montaGraficoBar();
			}
		});
		
	}
	
	  
	private void montaSpinnerCategoria() {
		 
		// A null DAO result becomes an empty list, and a placeholder Categoria with id 0 is
		// inserted at index 0; montaDadosParaGraficos treats id 0 as no category chosen.
		if( eDespesa )  {
			lstCategoria = categoriaDao.listaTodasDespesaAtivas(); 
		} else {
			lstCategoria = categoriaDao.listaTodasReceitasAtivas(); 
		}
		Categoria cat = new Categoria();
		cat.setId(0);
		cat.setDescricao( getResources().getString(R.string.msg_combo_default) );
		if( lstCategoria == null )
			lstCategoria = new ArrayList<Categoria>();
		lstCategoria.add(0,cat);
		ComboCategoriaAdapter spAdapterCategoria = new ComboCategoriaAdapter(v.getContext().getApplicationContext(), R.layout.itemarraystringadapter, lstCategoria);
		if(spinnerCategoria != null)
			spinnerCategoria.setAdapter(spAdapterCategoria);
 		
	}
	
	/**
	 * Each call resets the chart styling, reloads the data through addDataBar, and replaces both
	 * chart listeners.
	 */
	private void montaGraficoBar() {
		chartBar.setDrawBarShadow(false);
		chartBar.setDrawValueAboveBar(true);
		chartBar.setDescription("");
		chartBar.setMaxVisibleValueCount(100);
		chartBar.setDrawGridBackground(false);
		
        
        XAxis xl = chartBar.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(true);
        xl.setEnabled(true);
        
        
        YAxis yl = chartBar.getAxisLeft();
        yl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setTextColor( Color.GRAY  );
        
        YAxis yr = chartBar.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        addDataBar();
        
        chartBar.getLegend().setEnabled(false); 
        chartBar.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if( indexToShow != null ) {
					List<Contas> lstDespAux = mapDadosContasDialog.get(indexToShow);
					// Each entry with a payment date counts as paid and adds its valorPago; every
					// other entry counts as unpaid and adds its valor. For example, one paid entry
					// with valorPago 30 and one unpaid entry with valor 20 give a paid total of 30
					// (count 1) and an unpaid total of 20 (count 1).
					if( lstDespAux != null && !lstDespAux.isEmpty() ) {
						Double totalDespesasCategoriaAPagar = 0.0;
						Double totalDespesasCategoriaPago = 0.0;
						List<Contas> lstDespPago = new ArrayList<Contas>();
						Integer totalAPagar =0;
						Integer totalPago =0;
						List<Contas> lstDespAPagar = new ArrayList<Contas>();
						for ( Contas despesaAux : lstDespAux ) {
							if( despesaAux.getDataPagto() != null ) {
								totalDespesasCategoriaPago = totalDespesasCategoriaPago + despesaAux.getValorPago();
								lstDespPago.add(despesaAux);
								totalPago++;
							} else {
								totalDespesasCategoriaAPagar = totalDespesasCategoriaAPagar + despesaAux.getValor();
								lstDespAPagar.add(despesaAux);
								totalAPagar++;
							}
						}
						
						DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog( v.getContext(), lstDespPago, totalDespesasCategoriaPago, totalPago ,
								lstDespAPagar, totalDespesasCategoriaAPagar,totalAPagar, eDespesa);
						
						// The window attributes are copied and the width widened to MATCH_PARENT,
						// then applied after show() once the dialog window is displayed.
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(d.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						d.show();
						d.getWindow().setAttributes(lp);
						// Clearing the index means another long press needs a fresh bar selection
						// first.
						indexToShow = null;
						
					}
				}
				return true;
			}
		});
        chartBar.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			// With n renumbered keys, x index 0 maps to key n and x index n-1 maps to key 1; for
			// example, with n = 4, x index 3 gives key 1.
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// bars are drawn in reverse key order
				if( e != null )
					indexToShow = mapDadosContasDialog.size() - e.getXIndex();
			}
			@Override
			public void onNothingSelected() {
			}
		});
	}
	
	private void addDataBar(){ 
		// The data is recomputed on every rebuild, so each change of category, mode or blank
		// filter queries the DAO again.
		montaDadosParaGraficos();
		// An empty map means no real category is chosen, so the chart is hidden rather than drawn
		// empty.
		if( mapDadosDespesaAnoMes == null || mapDadosDespesaAnoMes.isEmpty()) {  
			chartBar.setVisibility(View.GONE);
			return;
		} 
		chartBar.setVisibility(View.VISIBLE);
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // The entry order returned here sets the bar order; x indexes count from 0 along that
        // order.
        mapDadosDespesaAnoMes = Utils.inverseOrderByKey(mapDadosDespesaAnoMes);  
        if(  mapDadosDespesaAnoMes == null || mapDadosDespesaAnoMes.isEmpty() ) {
			return;
		} 
        int index = 0;
        for( Integer key : mapDadosDespesaAnoMes.keySet()  ) {
        	BarEntry bar = new BarEntry(mapDadosDespesaAnoMes.get(key).floatValue(), index);
        	 yVals1.add(bar);
        	 // The bucket number (day or month) becomes the x-axis label of its bar.
        	 xVals.add(String.valueOf(key));
        	 index++;
        }
            
		BarDataSet set1 = new BarDataSet(yVals1, ""); 
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		ArrayList<Integer> colorsNewArray = new ArrayList<Integer>();
		
		colorsNewArray.addAll(colorsArray);

		set1.setColors( colorsNewArray );
		dataSets.add(set1);
		
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(12f);
		data.setValueTextColor( Color.GRAY);
		data.setValueFormatter(new Utils.MyValueFormatterForGraph(v.getContext()) );
		data.setDrawValues(true);
		chartBar.setData(data); 
		chartBar.invalidate();
        
    }
	
	private void montaDadosParaGraficos() {
		// Both maps and all four labels are reset before the early return, so choosing the
		// placeholder leaves no stale bars or totals.
		mapDadosContasDialog = new LinkedHashMap<Integer, List<Contas>>();
		mapDadosDespesaAnoMes = new LinkedHashMap<Integer, Double>(); 
		textTotal.setText("");
		textTotalLabel.setText("");
		textTotalMedio.setText("");
		textTotalMedioLabel.setText("");
		if(categoriaSelecionada == null || categoriaSelecionada.getId() == 0) {
			return;
		}
        Bundle args = getArguments();
        Date dataDe = new Date( args.getLong("dataDe")   ); 
        Date dataAte = new Date( args.getLong("dataAte")   );
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataDe);
        // In year mode the range runs from the first day of January to the last day of December of
        // dataDe's year, and keys 1..12 are pre-filled with zero so that months with no entries
        // still get a bar.
        if(radioAno.isChecked()) { 
        	cal.set(Calendar.MONTH, Calendar.JANUARY);
        	dataDe = Utils.retornaDataComPrimeiroDiaMes(cal.getTime());
        	cal.set(Calendar.MONTH, Calendar.DECEMBER); 
        	dataAte = Utils.retornaDataComUltimoDiaMes(cal.getTime());  
        	for( int i = 1; i <= 12 ; i++  ) {
        		mapDadosDespesaAnoMes.put(i, 0D);
        		mapDadosContasDialog.put(i, null); 
        	}
        } else { 
        	// In month mode the range is dataDe's whole month, and the last day's DAY_OF_MONTH
        	// gives the key count; a 30-day month yields keys 1..30, each starting at zero.
        	dataDe = Utils.retornaDataComPrimeiroDiaMes(cal.getTime());
        	dataAte = Utils.retornaDataComUltimoDiaMes(cal.getTime());
        	cal.setTime(dataAte);
        	int numDias = cal.get(Calendar.DAY_OF_MONTH);
        	for( int i = 1; i <= numDias ; i++  ) {
        		mapDadosDespesaAnoMes.put(i, 0D);
        		mapDadosContasDialog.put(i, null); 
        	}
        }
        
        List<Contas> lstDespesas = despesaDao.listaTodasPorVencimentoCategoria(eDespesa, dataDe, dataAte, categoriaSelecionada);  
        Double valorSomar;
        Double valorTotalPeriodo = 0D;
        if( lstDespesas != null && !lstDespesas.isEmpty() ) {
        	for( Contas despesa: lstDespesas ) { 
        		 Double valorTotal = 0D;
 				// The paid amount is used when it is present and positive, otherwise the nominal
 				// value; an entry with valor 50 and valorPago 55 adds 55.
 				if( despesa.getValorPago() != null && despesa.getValorPago() > 0 ) 
					valorSomar = despesa.getValorPago();
				else
					valorSomar = despesa.getValor();
 				valorTotal = valorTotal + valorSomar;
 				valorTotalPeriodo = valorTotalPeriodo + valorTotal;
        		// getDataVencimento is read as epoch milliseconds; Calendar.MONTH is zero-based,
        		// hence the +1, so March gives key 3.
        		cal.setTime(new Date( despesa.getDataVencimento()  )   );
				int key;
        		if( radioAno.isChecked() ) { 
        			key =  cal.get(Calendar.MONTH) + 1;
        		} else { 
        			key =  cal.get(Calendar.DAY_OF_MONTH);
        		}
 				// This adds to whatever the bucket already holds, so two entries on day 5 worth 40
 				// and 10 leave key 5 at 50.
 				valorTotal =   valorTotal.doubleValue() +  (  mapDadosDespesaAnoMes.get(key) == null ? 0 : mapDadosDespesaAnoMes.get(key) ) ;
 				mapDadosDespesaAnoMes.put(key, valorTotal);
 				List<Contas> lst = mapDadosContasDialog.get(key);
 				if( lst == null )
 					lst = new ArrayList<Contas>();
 				lst.add(despesa);
 				mapDadosContasDialog.put(key, lst);
        	}
        	
        	// With the box checked, buckets whose sum is exactly 0.0 are removed, so only buckets
        	// with values become bars.
        	if( checkNaoMostrarBrancos.isChecked() ) {
	        	Iterator<Integer> it = mapDadosDespesaAnoMes.keySet().iterator(); 
	        	while(it.hasNext()  )   {	
	        		int index = it.next();
	        		 if( mapDadosDespesaAnoMes.get(index).equals(0D)  ) { 
	     					 it.remove();
	     			}
	        	}
        	}
        	
        	// Renumbers the list map to 1..n in ascending bucket order, skipping null buckets when
        	// blanks are hidden. With entries only in months 2 and 7 and blanks hidden, month 2
        	// becomes key 1 and month 7 becomes key 2; without hiding, the keys stay 1..12.
        	int i=1;
         	Map<Integer, List<Contas>> mapAux = new LinkedHashMap<Integer, List<Contas>>();
         	for( Integer key: mapDadosContasDialog.keySet()  )  {
        		if( checkNaoMostrarBrancos.isChecked() && mapDadosContasDialog.get(key) == null ) 
        			continue; 
        		mapAux.put(i++, mapDadosContasDialog.get(key));
        	}
			mapDadosContasDialog = mapAux;
 			
 			textTotal.setText( Utils.formataValorMoedaLabels(valorTotalPeriodo, v.getContext()) );
 			
 			// The average divides the period total by the number of bars: a yearly total of 300
 			// across 3 non-blank months gives 100 with blanks hidden, and 300/12 = 25 without
 			// hiding.
 			Integer periodos = mapDadosDespesaAnoMes.size() ;
        	if( radioAno.isChecked() ) { 
        		textTotalMedioLabel.setText(  v.getResources().getString(R.string.grafico_categ_geral_txtTotalMedioAno) );
        		textTotalMedio.setText( Utils.formataValorMoedaLabels( valorTotalPeriodo/periodos, v.getContext()) );
        		textTotalLabel.setText( getResources().getString(R.string.grafico_categ_geral_txtTotalAno));
        	} else {
				textTotalMedioLabel.setText( v.getResources().getString(R.string.grafico_categ_geral_txtTotalMedioMes) );
        		textTotalMedio.setText( Utils.formataValorMoedaLabels(valorTotalPeriodo/periodos, v.getContext()) );
        		textTotalLabel.setText( getResources().getString(R.string.grafico_categ_geral_txtTotalMes));
        	}
        }
	}
	
}
