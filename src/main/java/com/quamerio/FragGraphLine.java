/*
 * Draws a line chart of daily income, daily expenses and a running balance over the date range
 * passed in the fragment arguments, with one checkbox per active account to set where that balance
 * starts. onCreateView reads the range and sums the paid or nominal amounts per formatted day into
 * two maps. It then calls montaGraficoLinha and montaCheckContas. The maps and the
 * selected-account list are shared state: each checkbox click updates the list and rebuilds the
 * whole chart from the maps, so the maps must be filled before any chart is drawn.
 */
package com.quamerio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Contas;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class FragGraphLine extends Fragment implements View.OnClickListener {

    LinearLayout llGraphLine;

    LinearLayout llContas;

    /**
     * Expense total per day, keyed by the day string from Utils.trasformaDataToString; the chart
     * looks each day up with the same formatting, so both sides must format dates alike.
     */
    Map<String, Double> mapDadosDespesa = new HashMap<String, Double>();

    Map<String, Double> mapDadosReceita = new HashMap<String, Double>();

    CaixaDAO caixaDao;

    /**
     * Accounts whose checkbox is checked; the sum of their values is where the balance line
     * starts.
     */
    List<Caixa> lstCaixasSelecionados = new ArrayList<Caixa>();

    /**
     * Start of the inclusive range, read from the "dataDe" argument as epoch milliseconds; a
     * missing key makes Bundle.getLong return 0.
     */
    Date dataDe;

    Date dataAte;

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	v = inflater.inflate(R.layout.grafico_line, container, false);

	DespesaDAO despesaDao = new DespesaDAO(v.getContext());
	caixaDao = new CaixaDAO(v.getContext());

	llGraphLine = (LinearLayout) v.findViewById(R.id.llGraphLine);

	llContas = (LinearLayout) v.findViewById(R.id.llContas);

	TextView textDatas = (TextView) v.findViewById(R.id.textDatas);

	Bundle args = getArguments();
	dataDe = new Date(args.getLong("dataDe"));
	dataAte = new Date(args.getLong("dataAte"));
	// A view recreated on the same instance starts from empty sums and unchecked accounts.
	mapDadosDespesa.clear();
	mapDadosReceita.clear();
	lstCaixasSelecionados.clear();

	textDatas.setText(Utils.trasformaDataToString(dataDe, v.getContext()) + " - " + Utils.trasformaDataToString(dataAte, v.getContext()));

	// Orders entries newest due date first; the per-day sums come out the same in any order, since
	// each entry is only added to its day's key.
	Comparator<Contas> compData = new Comparator<Contas>() {
	    @Override
	    public int compare(Contas e1, Contas e2) {
		return e2.getDataVencimento().compareTo(e1.getDataVencimento());
	    }
	};

	List<Contas> lstDespesas = despesaDao.listaTodasPorVencimento(Boolean.TRUE, dataDe, dataAte);
	if (lstDespesas != null && !lstDespesas.isEmpty()) {
	    Collections.sort(lstDespesas, compData);
	    for (Contas despesa : lstDespesas) {
		Double valorSomar = 0d;
		// A positive paid amount is used instead of the nominal value: value 80 with 75 paid adds
		// 75, while paid null or 0 adds 80.
		if (despesa.getValorPago() != null && despesa.getValorPago() > 0)
		    valorSomar += despesa.getValorPago();
		else
		    valorSomar += despesa.getValor();

		// Sums every expense that falls on the same day
		String chaveData = Utils.trasformaDataToString(despesa.getDataVencimento(), v.getContext());
		// Two expenses of 20 and 30 on the same day leave 50 under that day's key.
		if (mapDadosDespesa.containsKey(chaveData)) {
		    valorSomar += mapDadosDespesa.get(chaveData);
		}

		mapDadosDespesa.put(chaveData, valorSomar);
	    }
	}

	List<Contas> lstReceitas = despesaDao.listaTodasPorVencimento(Boolean.FALSE, dataDe, dataAte);
	if (lstReceitas != null && !lstReceitas.isEmpty()) {
	    Collections.sort(lstReceitas, compData);
	    for (Contas receita : lstReceitas) {
		Double valorSomar;
		// Same rule as for expenses: a positive paid amount replaces the nominal value.
		if (receita.getValorPago() != null && receita.getValorPago() > 0)
		    valorSomar = receita.getValorPago();
		else
		    valorSomar = receita.getValor();

		// Sums every income that falls on the same day
		String chaveData = Utils.trasformaDataToString(receita.getDataVencimento(), v.getContext());
		if (mapDadosReceita.containsKey(chaveData)) {
		    valorSomar += mapDadosReceita.get(chaveData);
		}

		mapDadosReceita.put(chaveData, valorSomar);
	    }
	}

	montaGraficoLinha();

	montaCheckContas();

	return v;
    }

    /**
     * Rebuilds the chart from the maps and the selected accounts; each call starts a new Calendar
     * at dataDe, so a redraw after a click replots from the first day.
     */
    private void montaGraficoLinha() {

	XYSeries receitasSeries = new XYSeries("Receitas");

	XYSeries despesasSeries = new XYSeries("Despesas");

	XYSeries diferencaSeries = new XYSeries("Saldo + Receitas - Despesas");

	Calendar calInitial = Calendar.getInstance();
	calInitial.setTime(dataDe);

	// X indices run from 0 to total - 1, one per day from dataDe to dataAte, both ends included.
	int total = Utils.diasEntre(dataDe, dataAte) + 1;

	Calendar[] eixoX = new Calendar[total];

	// The balance starts at the sum of the checked accounts' values, and each day adds that day's
	// income and subtracts its expenses. The red line is therefore cumulative: selected 100, then
	// day 0 with income 50 and expense 30 gives 120, and a day 1 with no entries stays at 120.
	Double valorDiferenca = 0D;
	if (lstCaixasSelecionados != null && !lstCaixasSelecionados.isEmpty()) {
	    for (Caixa caixa : lstCaixasSelecionados) {
		valorDiferenca += caixa.getValor();
	    }
	}

	for (int indice = 0; indice < total; indice++) {
	    eixoX[indice] = calInitial;

	    if (mapDadosReceita != null && !mapDadosReceita.isEmpty()) {
		// A day with no entry is plotted as 0, so every series has one point per index.
		if (mapDadosReceita.get(Utils.trasformaDataToString(eixoX[indice].getTime(), v.getContext())) != null) {
		    receitasSeries.add(indice, mapDadosReceita.get(Utils.trasformaDataToString(eixoX[indice].getTime(), v.getContext())));
		    valorDiferenca += mapDadosReceita.get(Utils.trasformaDataToString(eixoX[indice].getTime(), v.getContext()));
		} else {
		    receitasSeries.add(indice, 0d);
		}
	    } else {
		receitasSeries.add(indice, 0d);
	    }

	    if (mapDadosDespesa != null && !mapDadosDespesa.isEmpty()) {
		if (mapDadosDespesa.get(Utils.trasformaDataToString(eixoX[indice].getTime(), v.getContext())) != null) {
		    // Expenses are drawn below zero by negating them, while the balance subtracts the
		    // positive amount.
		    despesasSeries.add(indice, -1 * mapDadosDespesa.get(Utils.trasformaDataToString(eixoX[indice].getTime(), v.getContext())));
		    valorDiferenca -= mapDadosDespesa.get(Utils.trasformaDataToString(eixoX[indice].getTime(), v.getContext()));
		} else {
		    despesasSeries.add(indice, 0d);
		}
	    } else {
		despesasSeries.add(indice, 0d);
	    }

	    diferencaSeries.add(indice, valorDiferenca);

	    // Moves the calendar forward one day; eixoX holds this same object, so the next pass looks
	    // up the next day.
	    calInitial.add(Calendar.DATE, 1);
	}

	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	dataset.addSeries(receitasSeries);
	dataset.addSeries(despesasSeries);
	dataset.addSeries(diferencaSeries);

	// RENDERS
	XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();// Receitas
	incomeRenderer.setColor(Color.GREEN);
	incomeRenderer.setFillPoints(true);
	incomeRenderer.setLineWidth(2);
	incomeRenderer.setDisplayChartValues(true);

	XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();// Despesas
	expenseRenderer.setColor(Color.BLUE);
	expenseRenderer.setFillPoints(true);
	expenseRenderer.setLineWidth(2);
	expenseRenderer.setDisplayChartValues(true);

	XYSeriesRenderer diferencaRenderer = new XYSeriesRenderer();// Diferença
	diferencaRenderer.setColor(Color.RED);
	diferencaRenderer.setFillPoints(true);
	diferencaRenderer.setLineWidth(2);
	diferencaRenderer.setDisplayChartValues(true);

	XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

	// Zero X labels means no automatic label values on the axis, whose X values are only day
	// indices.
	multiRenderer.setXLabels(0);

	multiRenderer.setZoomButtonsVisible(true);

	multiRenderer.addSeriesRenderer(incomeRenderer);
	multiRenderer.addSeriesRenderer(expenseRenderer);
	multiRenderer.addSeriesRenderer(diferencaRenderer);

	multiRenderer.setPanEnabled(false, false);
	// Alpha 0 makes the margin area transparent.
	multiRenderer.setMarginsColor(Color.argb(0, 0xFF, 0, 0));

	GraphicalView mChartView = ChartFactory.getLineChartView(getActivity(), dataset, multiRenderer);

	if (mChartView != null) {
	    mChartView.repaint();
	}

	// Clears the previous chart so that each rebuild replaces it instead of stacking views.
	llGraphLine.removeAllViews();
	llGraphLine.addView(mChartView);

    }

    /**
     * Adds one checkbox per active account, labelled with the account's description, to llContas
     * without clearing it; onClick maps the label back to an account by that description.
     */
    private void montaCheckContas() {
	List<Caixa> lstCaixas = caixaDao.listaTodosAtivos();

	if (lstCaixas != null && !lstCaixas.isEmpty()) {
	    for (Caixa c : lstCaixas) {
		CheckBox check = new CheckBox(getActivity());
		check.setText(c.getDescricao());
		check.setOnClickListener(this);

		llContas.addView(check);
	    }
	}
    }

    @Override
    public void onClick(View v) {

	if (v instanceof CheckBox) {
	    CheckBox check = (CheckBox) v;

	    // The account is fetched again by its label on each click, so removing it from the list
	    // relies on Caixa's equals; a null result leaves the list unchanged, but the chart is
	    // still redrawn.
	    Caixa caixa = caixaDao.listaTodosPorDescricao(check.getText().toString());

	    if (caixa != null) {
		if (check.isChecked())
		    lstCaixasSelecionados.add(caixa);
		else
		    lstCaixasSelecionados.remove(caixa);
	    }

	    montaGraficoLinha();

	}
    }

}
