/*
 * Builds a screen that totals one kind of account entry per category over a date range and shows
 * the totals as a pie chart and a horizontal bar chart. onCreateView clears the shared maps, fills
 * the color list, then calls montaDadosParaGraficos before either chart builder, because both
 * charts read the per-category totals it leaves in mapDadosReceita. Each chart keeps its own
 * position-to-category lookup, mapPosicaoCategoria for pie slices and lstCategoriasDespesa for
 * bars. A long press uses that lookup to fetch the category's entries from
 * mapDadosDespesaCategoria and opens a dialog that splits them into paid and unpaid.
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
import com.github.mikephil.charting.components.Legend;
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

public class FragGraphCategRec extends Fragment {

    /**
     * Bar chart found in the layout; the pie chart is not a field but a GraphicalView that
     * montaGraficoDespesaChartEngine builds and adds to llGraphReceitas.
     */
    private HorizontalBarChart mChartBar;
    private PieChart mChartPie;
    LinearLayout llGraphReceitas;
    TextView textDatas;
    TextView textReceitas;
    View v;
    /**
     * Category description mapped to the summed amount of its entries; it is replaced by sorted
     * copies, once in montaDadosParaGraficos and again in addDataBar.
     */
    Map<String, Double> mapDadosReceita = new HashMap<>();
    /**
     * Category description mapped to its entries in the order they were first met, read by both
     * long-press handlers.
     */
    Map<String, List<Contas>> mapDadosDespesaCategoria = new LinkedHashMap<>();
    /**
     * Pie point index mapped to the category drawn at that index, filled in the same loop that
     * adds the slices.
     */
    Map<Integer, String> mapPosicaoCategoria = new HashMap<>();
    /**
     * Bar x-index mapped to category by list position, filled in the same loop that creates the
     * bar entries.
     */
    List<String> lstCategoriasDespesa = new ArrayList<>();
    String[] colorsBlue = {"#42A5F5", "#64B5F6", "#90CAF9", "#BBDEFB"};
    String[] colorsIndigo = {"#5c6bc0", "#7986cb", "#9fa8da", "#c5cae9"};
    String[] colorsTeal = {"#26a69a", "#4db6ac", "#80cbc4", "#b2dfdb"};
    String[] colorsGreen = {"#66bb6a", "#81c784", "#a5d6a7", "#c8e6c9"};
    String[] colorsPurple = {"#ab47bc", "#ba68c8", "#ce93d8", "#e1bee7"};
    String[] colorsBlueGray = {"#78909c", "#90a4ae", "#b0bec5", "#cfd8dc"};
    String[] colorsGreenClear = {"#9CCC65", "#AED581", "#C5E1A5", "#DCEDC8"};
    String[] colorsYellow = {"#D4E157", "#DCE775", "#E6EE9C", "#F0F4C3"};
    String[] colorsRed = {"#FF7043", "#FF8A65", "#FFAB91", "#FFCCBC"};
    /**
     * x-index of the last selected bar, set by the selection listener and reset to null after a
     * dialog opens, so a long press with no new selection does nothing.
     */
    Integer indexToShow;
    Integer colorSelected;
    Integer colorIndexSelected;
    /**
     * Parsed colors from eight of the palettes, four each, so 32 entries in the order they are
     * added below.
     */
    ArrayList<Integer> colorsArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grafico_categ_rec, container, false);
        // Stored in the field because the helper methods and listeners take their Context from v.
        this.v = v;
        llGraphReceitas = (LinearLayout) v.findViewById(R.id.llGraphReceitas);
        mChartBar = (HorizontalBarChart) v.findViewById(R.id.chartBar);
        textReceitas = (TextView) v.findViewById(R.id.textReceitas);
        textDatas = (TextView) v.findViewById(R.id.textDatas);
        RadioButton radPie = (RadioButton) v.findViewById(R.id.radioPie);
        RadioButton radBar = (RadioButton) v.findViewById(R.id.radioBar);

        RadioGroup groupRadioTipoGrafico = (RadioGroup) v.findViewById(R.id.groupRadioTipoGrafico);

        // A view recreated on the same instance starts from empty fields, so nothing is added twice.
        colorsArray.clear();
        mapDadosReceita.clear();
        mapDadosDespesaCategoria.clear();
        mapPosicaoCategoria.clear();
        lstCategoriasDespesa.clear();

        // The order of these loops fixes which color each pie slice and each bar gets: the first
        // category gets the first blue, the fifth gets the first teal.
        for (String cor : colorsBlue) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsTeal) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsBlueGray) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsIndigo) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsGreen) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsGreenClear) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsYellow) {
            colorsArray.add(Color.parseColor(cor));
        }
        for (String cor : colorsPurple) {
            colorsArray.add(Color.parseColor(cor));
        }


        // Data must be built first; the pie is built while mapDadosReceita still has the order
        // from montaDadosParaGraficos, and addDataBar then re-sorts it for the bars.
        montaDadosParaGraficos();
        montaGraficoDespesaChartEngine();
        montaGraficoBar();


        // The pie view stays in llGraphReceitas all the time; the radio buttons only hide or show
        // the bar chart.
        groupRadioTipoGrafico.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected

                switch (checkedId) {

                    case R.id.radioPie:
                        mChartBar.setVisibility(View.GONE);
                        break;

                    case R.id.radioBar:
                        mChartBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });


        return v;
    }


    /**
     * Reads entries due between the two argument dates, sums them per category and in total, and
     * groups the entries by category.
     */
    private void montaDadosParaGraficos() {
        DespesaDAO despesaDao = new DespesaDAO(v.getContext());

        // The arguments bundle is expected to hold "dataDe" and "dataAte" as epoch milliseconds.
        Bundle args = getArguments();
        Date dataDe = new Date(args.getLong("dataDe"));
        Date dataAte = new Date(args.getLong("dataAte"));

        textDatas.setText(Utils.trasformaDataToString(dataDe, v.getContext()) + " - " + Utils.trasformaDataToString(dataAte, v.getContext()));

        Double valorTotal = 0D;
        List<Contas> lstReceitas = despesaDao.listaTodasPorVencimento(false, dataDe, dataAte);
        if (lstReceitas != null && !lstReceitas.isEmpty()) {
            for (Contas despesa : lstReceitas) {
                Double valorSomar;
                // The paid amount wins only when it is set and positive: for value 100, paid 80
                // counts 80, while paid 0 or null counts 100.
                if (despesa.getValorPago() != null && despesa.getValorPago() > 0) {
                    valorSomar = despesa.getValorPago();
                } else {
                    valorSomar = despesa.getValor();
                }
                // The grand total adds the amount before the category's running sum is added to
                // valorSomar below, so nothing is counted twice.
                valorTotal = valorTotal + valorSomar;
                // Entries are keyed by category description, so two categories with the same
                // description are merged into one slice and one bar.
                if (mapDadosReceita.containsKey(despesa.getCategoria().getDescricao())) {
                    valorSomar += mapDadosReceita.get(despesa.getCategoria().getDescricao());
                }
                mapDadosReceita.put(despesa.getCategoria().getDescricao(), valorSomar);

                if (mapDadosDespesaCategoria.containsKey(despesa.getCategoria().getDescricao())) {
                    mapDadosDespesaCategoria.get(despesa.getCategoria().getDescricao()).add(despesa);
                } else {
                    List<Contas> lstDesp = new ArrayList<Contas>();
                    lstDesp.add(despesa);
                    mapDadosDespesaCategoria.put(despesa.getCategoria().getDescricao(), lstDesp);
                }

            }
            // Sorting runs only when entries exist; with none, the map stays empty and the total
            // label shows zero.
            mapDadosReceita = Utils.sortByValue(mapDadosReceita, false);
        }

        textReceitas.setText(Utils.formataValorMoedaLabels(valorTotal, v.getContext()));
    }

    /**
     * Sets up the bar axes and appearance, loads the data, then wires selection and long press,
     * which work together through indexToShow.
     */
    private void montaGraficoBar() {
        mChartBar.setDrawBarShadow(false);
        mChartBar.setDrawValueAboveBar(true);
        mChartBar.setDescription("");

        // if more than 100 entries are displayed in the chart, no values will be
        // drawn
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


        // Data is added after the axis setup and before the animation.
        addDataBar();

        // Animates the bars rising over 1500 ms.
        mChartBar.animateY(1500);
        Legend legend = mChartBar.getLegend();
        legend.setEnabled(false);


        mChartBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Needs a bar selected first; the selection listener below supplies indexToShow.
                if ((lstCategoriasDespesa != null && indexToShow != null)) {
                    List<Contas> lstDespAux = mapDadosDespesaCategoria.get(lstCategoriasDespesa.get(indexToShow));
                    if (lstDespAux != null && !lstDespAux.isEmpty()) {

                        Double totalDespesasCategoriaAPagar = 0D;
                        Double totalDespesasCategoriaPago = 0D;
                        List<Contas> lstDespPago = new ArrayList<>();
                        Integer totalAPagar = 0;
                        Integer totalPago = 0;
                        List<Contas> lstDespAPagar = new ArrayList<>();

                        // An entry counts as paid if it has a payment date, and then its paid
                        // amount is added; otherwise its full value goes to the unpaid sum. For
                        // example, paid 80 and unpaid 50 give totals 80 and 50, with one entry
                        // each.
                        for (Contas despesaAux : lstDespAux) {

                            if (despesaAux.getDataPagto() != null) {
                                totalDespesasCategoriaPago = totalDespesasCategoriaPago + despesaAux.getValorPago();
                                lstDespPago.add(despesaAux);
                                totalPago++;
                            } else {
                                totalDespesasCategoriaAPagar = totalDespesasCategoriaAPagar + despesaAux.getValor();
                                lstDespAPagar.add(despesaAux);
                                totalAPagar++;
                            }


                        }

                        DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog(v.getContext(), lstDespPago, totalDespesasCategoriaPago, totalPago,
                                lstDespAPagar, totalDespesasCategoriaAPagar, totalAPagar, false);
                        // The dialog's window attributes are copied and widened to the full screen
                        // width, then applied only after show().
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(d.getWindow()
                                .getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                        d.show();
                        d.getWindow().setAttributes(lp);

                        // Clearing the index forces a new selection before the next long press
                        // opens a dialog.
                        indexToShow = null;
                    }
                }
                return true;
            }
        });
        mChartBar.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e != null && lstCategoriasDespesa != null) {
                    // The entry's x-index equals its position in lstCategoriasDespesa because
                    // addDataBar fills both in the same loop.
                    indexToShow = e.getXIndex();
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });


    }

    /**
     * Turns mapDadosReceita into one bar per category, labeled with the category and its formatted
     * amount.
     */
    private void addDataBar() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        // Re-sorting with the other flag changes the iteration order, so bar positions need not
        // match pie positions; that is why each chart has its own lookup.
        mapDadosReceita = Utils.sortByValue(mapDadosReceita, true);
        if (mapDadosReceita != null && !mapDadosReceita.isEmpty()) {

            int i = 0;
            for (String key : mapDadosReceita.keySet()) {

                xVals.add(key + " " + Utils.formataValorMoedaLabels(mapDadosReceita.get(key), v.getContext()));
                // The bar's x-index is the loop counter, so the first key becomes bar 0, the
                // second bar 1, and so on.
                yVals1.add(new BarEntry(mapDadosReceita.get(key).floatValue(), i));
                // Appends without clearing, so it depends on onCreateView having emptied the list.
                lstCategoriasDespesa.add(key);
                i++;
            }

            BarDataSet set1 = new BarDataSet(yVals1, "");
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            ArrayList<Integer> colorsNewArray = new ArrayList<>();
            colorsNewArray.addAll(colorsArray);
            Collections.reverse(colorsNewArray);

            set1.setColors(colorsArray);

            dataSets.add(set1);

            // Values are hidden on the bars because each x label already carries the formatted
            // amount.
            BarData data = new BarData(xVals, dataSets);
            data.setValueFormatter(new Utils.MyValueFormatterForGraph(v.getContext()));
            data.setDrawValues(false);

            mChartBar.setData(data);
            mChartBar.invalidate();
        }

    }


    /**
     * Builds the pie chart with the older chart engine, colors each slice from colorsArray,
     * records each slice's category, and adds a long-press handler that opens the same paid/unpaid
     * dialog as the bar chart.
     */
    private void montaGraficoDespesaChartEngine() {

        final float GESTURE_THRESHOLD_DIP = 12.0f;
        final float scale = v.getContext().getResources().getDisplayMetrics().density;

        // Converts 12 dip to pixels and rounds: a density of 2.0 gives 24.5, which becomes 24 px,
        // and 1.5 gives 18 px; the result sizes labels and legend.
        int size = (int) (GESTURE_THRESHOLD_DIP * scale + 0.5f);

        final CategorySeries mSeries = new CategorySeries("");
        DefaultRenderer mRenderer = new DefaultRenderer();
        mRenderer.setLabelsTextSize(size);
        mRenderer.setLabelsColor(Color.GRAY);
        mRenderer.setMargins(new int[]{20, 30, 15, 0});
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setStartAngle(90);
        mRenderer.setZoomEnabled(true);
        mRenderer.setPanEnabled(true);
        mRenderer.setInScroll(true);
        mRenderer.setShowLegend(false);
        mRenderer.setFitLegend(true);
        mRenderer.setLegendTextSize(size);

        mRenderer.setClickEnabled(true);

        // i walks the colors and wraps, while index counts slices and never wraps.
        int i = 0;
        int index = 0;
        if (mapDadosReceita != null && !mapDadosReceita.isEmpty()) {
            for (String key : mapDadosReceita.keySet()) {
                mSeries.add(key + " " + Utils.formataValorMoedaLabels(mapDadosReceita.get(key), v.getContext()), mapDadosReceita.get(key));
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                //TODO: tratar melhor as cores

                // colors wrap around to the start once the palette is exhausted
                try {
                    // With 32 colors, the 33rd slice throws on index 32, so i resets and the slice
                    // takes color 0, leaving i at 1 for the next one.
                    renderer.setColor(colorsArray.get(i++));
                } catch (IndexOutOfBoundsException e) {
                    i = 0;
                    renderer.setColor(colorsArray.get(i++));
                }


                // The slice index matches the point index the chart reports on selection, because
                // slices and this map are filled in the same order.
                mapPosicaoCategoria.put(index++, key);
                mRenderer.addSeriesRenderer(renderer);
            }
        }


        final GraphicalView mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);

        mChartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Uses the chart's current selection from the touch, so a long press with no slice
                // under it does nothing.
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                if (seriesSelection != null) {
                    int index = seriesSelection.getPointIndex();
                    String categoria = mapPosicaoCategoria.get(index);
                    List<Contas> lstDespAux = mapDadosDespesaCategoria.get(categoria);
                    if (lstDespAux != null && !lstDespAux.isEmpty()) {

                        Double totalDespesasCategoriaAPagar = 0D;
                        Double totalDespesasCategoriaPago = 0D;
                        List<Contas> lstDespPago = new ArrayList<>();
                        Integer totalAPagar = 0;
                        Integer totalPago = 0;
                        List<Contas> lstDespAPagar = new ArrayList<>();

                        for (Contas despesaAux : lstDespAux) {

                            if (despesaAux.getDataPagto() != null) {
                                totalDespesasCategoriaPago = totalDespesasCategoriaPago + despesaAux.getValorPago();
                                lstDespPago.add(despesaAux);
                                totalPago++;
                            } else {
                                totalDespesasCategoriaAPagar = totalDespesasCategoriaAPagar + despesaAux.getValor();
                                lstDespAPagar.add(despesaAux);
                                totalAPagar++;
                            }


                        }

                        DespesaItemExpandidoDialog d = new DespesaItemExpandidoDialog(v.getContext(), lstDespPago, totalDespesasCategoriaPago, totalPago, lstDespAPagar, totalDespesasCategoriaAPagar, totalAPagar, false);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(d.getWindow()
                                .getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                        d.show();
                        d.getWindow().setAttributes(lp);

                        // Also clears the bar chart's selection, since indexToShow is shared.
                        indexToShow = null;
                    }
                }
                return true;
            }
        });


        // Added at runtime to the layout's container; the bar chart is instead part of the
        // inflated layout.
        llGraphReceitas.addView(mChartView);

        mChartView.repaint();
    }
}
