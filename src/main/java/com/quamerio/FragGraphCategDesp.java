/*
 * Shows one date range's expenses grouped by category as an achartengine pie chart and an
 * MPAndroidChart horizontal bar chart, and opens a dialog of a category's paid and unpaid expenses
 * on a long press. onCreateView clears the shared fields and builds the color list. It then loads
 * and sums the data, builds the pie, and builds the bars, in that order. The pie reads the
 * category map as first sorted; the bar step sorts it again with a different flag, so each chart
 * keeps its own index-to-category lookup for its long-press handler. The radio group only shows or
 * hides the bar chart.
 */
package com.quamerio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.quamerio.beans.Contas;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dialog.DespesaItemExpandidoDialog;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class FragGraphCategDesp extends Fragment {

	private LinearLayout llGraphDespesas;
	private HorizontalBarChart mChartBar;
	private PieChart mChartPie;
	View v;
	/**
	 * Category description to summed amount; the field is replaced by each map that
	 * Utils.sortByValue returns, so its iteration order is whatever the last sort produced.
	 */
	Map<String, Double> mapDadosDespesa = new HashMap<String, Double>();
	/**
	 * Insertion-ordered lists of the expenses behind each category sum, keyed by the same
	 * description as mapDadosDespesa.
	 */
	Map<String, List<Contas>> mapDadosDespesaCategoria = new LinkedHashMap<String,List<Contas>>();
	/**
	 * Pie slice index to category, filled while the slices are added and read only by the pie
	 * long-press handler.
	 */
	Map<Integer, String> mapPosicaoCategoria = new HashMap<Integer,String>();
	/**
	 * Bar x index to category; position i holds the category of the bar created with x index i.
	 */
	List<String> lstCategoriasDespesa = new ArrayList<String>();
	/**
	 * X index of the last selected bar, or null; the bar long press does nothing while it is null.
	 */
	Integer indexToShow;
	TextView textDespesas, textDatas;
	String[] colorsBlue = {"#42A5F5", "#64B5F6", "#90CAF9", "#BBDEFB"};
	String[] colorsIndigo = {"#5c6bc0",  "#7986cb", "#9fa8da", "#c5cae9"};
	String[] colorsTeal = {"#26a69a", "#4db6ac", "#80cbc4", "#b2dfdb"};
	String[] colorsGreen = {"#66bb6a", "#81c784", "#a5d6a7", "#c8e6c9"};
	String[] colorsPurple = {"#ab47bc","#ba68c8", "#ce93d8", "#e1bee7"};
	String[] colorsBlueGray = {"#78909c", "#90a4ae", "#b0bec5", "#cfd8dc"};
	String[] colorsGreenClear = {"#9CCC65", "#AED581", "#C5E1A5","#DCEDC8"};
	String[] colorsYellow = {"#D4E157","#DCE775","#E6EE9C","#F0F4C3"};
	String[] colorsRed = {"#FF7043", "#FF8A65", "#FFAB91", "#FFCCBC"};
	/**
	 * Holds the eight palettes appended in onCreateView, 32 colors in all; the pie takes them in
	 * order and the bars take a reversed copy.
	 */
	ArrayList<Integer> colorsArray = new ArrayList<Integer>();
	Integer colorSelected;
	Integer colorIndexSelected;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The local shadows the field; the field is assigned because the helper methods take their
		// Context from it.
		View v = inflater.inflate(R.layout.grafico_categ_desp, container, false);
		this.v = v;
		llGraphDespesas = (LinearLayout) v.findViewById(R.id.llGraphDespesas);
		mChartBar = (HorizontalBarChart) v.findViewById(R.id.chartBar);
		textDespesas = (TextView) v.findViewById(R.id.textDespesas);
		textDatas = (TextView) v.findViewById(R.id.textDatas);
		final RadioButton radioPie = (RadioButton) v.findViewById(R.id.radioPie);
		final RadioButton radioBar = (RadioButton) v.findViewById(R.id.radioBar);
		RadioGroup groupRadioTipoGrafico = (RadioGroup) v.findViewById(R.id.groupRadioTipoGrafico);
		// A view recreated on the same instance starts from empty fields, so nothing is added twice.
		colorsArray.clear();
		mapDadosDespesa.clear();
		mapDadosDespesaCategoria.clear();
		mapPosicaoCategoria.clear();
		lstCategoriasDespesa.clear();
		// adding colors
		for (String cor : colorsBlue){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsTeal){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsBlueGray){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsIndigo){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsGreen){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsGreenClear){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsYellow){
			colorsArray.add(Color.parseColor(cor));
		}
		for (String cor : colorsPurple){
			colorsArray.add(Color.parseColor(cor));
		}
		// Data must be loaded before either chart. The pie runs before addDataBar re-sorts
		// mapDadosDespesa, so the two charts may list categories in different orders.
		montaDadosParaGraficos();
		montaGraficoDespesaChartEngine();
		montaGraficoBar();
		groupRadioTipoGrafico.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the bar chart's visibility changes here; the pie view is not touched.
				switch (checkedId) {
				case R.id.radioPie:
					mChartBar.setVisibility(View.GONE);
					break;
				case R.id.radioBar:
					mChartBar.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		return v;
	}
	private void montaDadosParaGraficos() {
		DespesaDAO despesaDao = new DespesaDAO(v.getContext());
		// Requires arguments holding dataDe and dataAte as epoch milliseconds; getArguments()
		// returning null would fail on the next line.
		Bundle args = getArguments();
		Date dataDe = new Date(args.getLong("dataDe"));
		Date dataAte = new Date(args.getLong("dataAte"));
		textDatas.setText(Utils.trasformaDataToString(dataDe,
				v.getContext())
				+ " - "
				+ Utils.trasformaDataToString(dataAte,
						v.getContext()));
		Double valorTotal = 0d;
		List<Contas> lstDespesas = despesaDao.listaTodasPorVencimento(true,
				dataDe, dataAte);
		if (lstDespesas != null && !lstDespesas.isEmpty()) {
			for (Contas despesa : lstDespesas) {
				// Counts the paid amount when it is present and positive, otherwise the nominal
				// value: valorPago 45 with valor 50 adds 45, valorPago 0 with valor 50 adds 50.
				Double valorSomar;
				if (despesa.getValorPago() != null
						&& despesa.getValorPago() > 0)
					valorSomar = despesa.getValorPago();
				else
					valorSomar = despesa.getValor();
				// The grand total takes only this expense's amount, before valorSomar is raised to
				// the running category sum. With 30 already under a category and a new expense of
				// 20, the total grows by 20 and the category is stored as 50.
				valorTotal += valorSomar;
				if (mapDadosDespesa.containsKey(despesa.getCategoria()
						.getDescricao()))
					valorSomar += mapDadosDespesa
							.get(despesa.getCategoria().getDescricao());
				mapDadosDespesa.put(despesa.getCategoria().getDescricao(),
						valorSomar);
				// adicionando por categoria para saber as despesas por categoria
				if (mapDadosDespesaCategoria.containsKey(despesa.getCategoria().getDescricao())){
					mapDadosDespesaCategoria.get(despesa.getCategoria().getDescricao()).add(despesa);
				}else{
					List<Contas> lstDesp = new ArrayList<Contas>();
					lstDesp.add(despesa);
					mapDadosDespesaCategoria.put(despesa.getCategoria().getDescricao(), lstDesp);
				}
			}
			// Sorting happens only when there is data; with no expenses the map stays empty and
			// both charts skip adding entries.
			mapDadosDespesa = Utils.sortByValue(mapDadosDespesa,false);
		}
		// The total is shown even when nothing was found, as the formatted value of zero.
		textDespesas.setText(Utils.formataValorMoedaLabels(valorTotal,
				v.getContext()));
	}
	
	private void montaGraficoBar(){
		mChartBar.setDrawBarShadow(false);
		mChartBar.setDrawValueAboveBar(true);
		mChartBar.setDescription("");
		mChartBar.setMaxVisibleValueCount(100);
		mChartBar.setDrawGridBackground(false);
		XAxis xl = mChartBar.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
		xl.setDrawAxisLine(false);
		xl.setDrawGridLines(false);
		xl.setDrawLabels(true);
		xl.setEnabled(true);
		YAxis yl = mChartBar.getAxisLeft();
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setTextColor(Color.GRAY);
		YAxis yr = mChartBar.getAxisRight();
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(false);
		// Data is attached before the Y animation starts, so the animation runs over the loaded
		// bars.
		addDataBar();
		mChartBar.animateY(1500);
		mChartBar.getLegend().setEnabled(false);
		// A long press acts on the bar chosen by an earlier tap, found through indexToShow and
		// lstCategoriasDespesa.
		mChartBar.setOnLongClickListener (new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (lstCategoriasDespesa != null && indexToShow != null){
					List<Contas> lstDespAux = mapDadosDespesaCategoria.get(lstCategoriasDespesa.get(indexToShow));
					if (lstDespAux != null && !lstDespAux.isEmpty()){
						Double totalDespesasCategoriaAPagar = 0d;
						Double totalDespesasCategoriaPago = 0d;
						List<Contas> lstDespPago = new ArrayList<Contas>();
						Integer totalAPagar = 0;
						Integer totalPago = 0;
						List<Contas> lstDespAPagar = new ArrayList<Contas>();
						for (Contas despesaAux : lstDespAux) {
							// An expense counts as paid when it has a payment date. The paid total
							// then sums valorPago, while the chart amount fell back to valor when
							// valorPago was not positive.
							if (despesaAux.getDataPagto() != null){
								totalDespesasCategoriaPago += despesaAux.getValorPago();
								lstDespPago.add(despesaAux);
								totalPago++;
							}else{
								totalDespesasCategoriaAPagar += despesaAux.getValor();
								lstDespAPagar.add(despesaAux);
								totalAPagar++;
							}
						}
						DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog(v.getContext(),lstDespPago,totalDespesasCategoriaPago, totalPago, lstDespAPagar,
								totalDespesasCategoriaAPagar,totalAPagar,true);
						// The dialog's own window attributes are copied with only the width set to
						// MATCH_PARENT and applied after show().
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(d.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						d.show();
						d.getWindow().setAttributes(lp);
						// Clearing the selection means a further long press needs a new tap on a
						// bar first.
						indexToShow = null;
					}
				}
				return true;
			}
		});
		mChartBar.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				if (e != null && lstCategoriasDespesa != null){
					// The entry's x index is the i given in addDataBar, which is also its position
					// in lstCategoriasDespesa.
					indexToShow = e.getXIndex();
				}
			}
			
			@Override
			public void onNothingSelected() {
			}
		});
	}
	
	private void addDataBar() {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // Sorts again with the flag true and stores the result in the field, so this order is the
        // one the bar indexes follow.
        mapDadosDespesa = Utils.sortByValue(mapDadosDespesa,true);
		if (mapDadosDespesa != null && !mapDadosDespesa.isEmpty()) {
			int i = 0;
			// Each category yields one label of the form description plus formatted amount, one
			// bar at x index i, and one lstCategoriasDespesa entry, all in the same order.
			for (String key : mapDadosDespesa.keySet()) {
				xVals.add(key + " "
						+ Utils.formataValorMoedaLabels(mapDadosDespesa.get(key),
								v.getContext()));
				yVals1.add(new BarEntry(mapDadosDespesa.get(key).floatValue(), i));
				lstCategoriasDespesa.add(key);
				i++;
			}
	        BarDataSet set1 = new BarDataSet(yVals1,"");
	        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
	        // A reversed copy leaves colorsArray in its original order for the pie, while the
	        // first bar takes the last purple shade.
	        ArrayList<Integer> colorsNewArray = new ArrayList<Integer>();
        	colorsNewArray.addAll(colorsArray);
        	Collections.reverse(colorsNewArray);
        	set1.setColors(colorsNewArray);
	        dataSets.add(set1);
	        BarData data = new BarData(xVals, dataSets);
	        data.setValueFormatter(new Utils.MyValueFormatterForGraph(v.getContext()));
			// Bar values are not drawn; the amount already appears in each x label.
			data.setDrawValues(false);
	        mChartBar.setData(data);
	        mChartBar.invalidate();
		}
    }
	private void montaGraficoDespesaChartEngine(){
		CategorySeries mSeries = new CategorySeries("");
		DefaultRenderer mRenderer = new  DefaultRenderer();
		final float scale = v.getContext().getResources().getDisplayMetrics().density;
        float GESTURE_THRESHOLD_DIP = 12.0f;
        // Converts 12 dp to pixels, with the added 0.5 rounding the result: at density 2.0 this
        // gives 24.5, truncated to 24.
        int size = (int) (GESTURE_THRESHOLD_DIP * scale + 0.5f);
		mRenderer.setLabelsTextSize(size);
		mRenderer.setLabelsColor(Color.GRAY);
		mRenderer.setMargins(new int []{20, 30,15, 0});
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setStartAngle(90);
		mRenderer.setZoomEnabled(true);
		mRenderer.setPanEnabled(true);
		mRenderer.setInScroll(true);
		mRenderer.setShowLegend(false);
		mRenderer.setFitLegend(true);
		mRenderer.setLegendTextSize(size);
		mRenderer.setClickEnabled(true);
		if (mapDadosDespesa != null && !mapDadosDespesa.isEmpty()) {
			int i = 0;
			int index = 0;
			// Iterates in the order left by montaDadosParaGraficos, since addDataBar has not yet
			// re-sorted the map.
			for (String key : mapDadosDespesa.keySet()) {
				mSeries.add(key + " "
						+ Utils.formataValorMoedaLabels(mapDadosDespesa.get(key),
								v.getContext()), mapDadosDespesa.get(key));
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// With 32 colors, category 33 reaches index 32 and lands in the catch, which gives
				// it color 0 and sets i to 1, so category 34 gets color 1.
				try{
					renderer.setColor(colorsArray.get(i++));
				}catch (IndexOutOfBoundsException indExcp) {
					// more categories than colors: start over from the first color
					renderer.setColor(colorsArray.get(0));
					i = 0;
					i++;
				}
				// One series value is added per key, so index matches the point index the pie
				// reports for this slice.
				mapPosicaoCategoria.put(index++, key);
				mRenderer.addSeriesRenderer(renderer);
			}
		}
		final GraphicalView mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
		mChartView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The slice under the last touch, or null when the press is outside any slice; its
				// point index is looked up in mapPosicaoCategoria, not lstCategoriasDespesa,
				// because the bar order can differ.
				SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
				if (seriesSelection != null){
					int index = seriesSelection.getPointIndex();
					String categoria = mapPosicaoCategoria.get(index);
					List<Contas> lstDespAux = mapDadosDespesaCategoria.get(categoria);
					if (lstDespAux != null && !lstDespAux.isEmpty()){
						Double totalDespesasCategoriaAPagar = 0d;
						Double totalDespesasCategoriaPago = 0d;
						List<Contas> lstDespPago = new ArrayList<Contas>();
						Integer totalAPagar = 0;
						Integer totalPago = 0;
						List<Contas> lstDespAPagar = new ArrayList<Contas>();
						for (Contas despesaAux : lstDespAux) {
							if (despesaAux.getDataPagto() != null){
								totalDespesasCategoriaPago += despesaAux.getValorPago();
								lstDespPago.add(despesaAux);
								totalPago++;
							}else{
								totalDespesasCategoriaAPagar += despesaAux.getValor();
								lstDespAPagar.add(despesaAux);
								totalAPagar++;
							}
						}
						DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog(v.getContext(),lstDespPago,totalDespesasCategoriaPago, totalPago, lstDespAPagar,
								totalDespesasCategoriaAPagar,totalAPagar,true);
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(d.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						d.show();
						d.getWindow().setAttributes(lp);
						// Also clears any pending bar selection.
						indexToShow = null;
					}
				}
				return true;
			}
		});
		// onCreateView inflates a new layout on each call, so this container receives one pie view
		// per created view.
		llGraphDespesas.addView(mChartView);
		mChartView.repaint();
	}
}
