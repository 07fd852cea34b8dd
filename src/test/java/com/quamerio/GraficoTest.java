/*
 * Robolectric tests of the chart screen opened from the summary, using entries dated in the
 * current month as read from the device clock. Each test opens ActGrafico through a summary
 * button, moves its pager to a page, and long-presses a chart at a computed point. It then checks
 * the entries dialog that opens: first the paid entries, then the open ones after switching the
 * radio. Amounts are compared as strings built by the app's own currency formatter, so the checks
 * follow whatever format it produces.
 */
package com.quamerio;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamerio.beans.Categoria;
import com.quamerio.utils.Utils;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The charts that the summary's buttons open (ActGrafico): by category, by category over time, daily line. */
@RunWith(RobolectricTestRunner.class)
public class GraficoTest extends AppTestBase {

    /**
     * Days in the current month, 28 to 31, used to place bars by day and to check daily averages.
     */
    private int diasMes;

    /** This month: Casa 80 paid on the 2nd and 50 open on the 25th, Luz 90 open on the last day, Salario 300. */
    @Before
    public void lancamentosDoMes() throws Exception {
        Calendar hoje = Calendar.getInstance();
        int ano = hoje.get(Calendar.YEAR);
        int mes = hoje.get(Calendar.MONTH) + 1;
        // getActualMaximum gives the real length of this month, for example 29 in a leap February.
        diasMes = hoje.getActualMaximum(Calendar.DAY_OF_MONTH);
        salvaCaixa("Banco", 1000.0);
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Categoria luz = salvaCategoria("Luz", "DESPESA");
        Categoria salario = salvaCategoria("Salario", "RECEITA");
        // Casa totals 130, with 80 paid and 50 open. Luz has 90 open, so the expenses total 220,
        // and Salario has 300 open.
        salvaConta("DESPESA", casa, 80.0, dia(ano, mes, 2, 0), dia(ano, mes, 2, 0), null);
        salvaConta("DESPESA", casa, 50.0, dia(ano, mes, 25, 0), null, null);
        salvaConta("DESPESA", luz, 90.0, dia(ano, mes, diasMes, 0), null, null);
        salvaConta("RECEITA", salario, 300.0, dia(ano, mes, 24, 0), null, null);
    }

    private String moeda(double valor) {
        return Utils.formataValorMoedaLabels(valor, ctx);
    }

    /** Opens the chart screen from a button of the summary. */
    private ActGrafico abreGrafico(int botao) {
        clica(abreApp(), botao);
        return (ActGrafico) proximaTela();
    }

    /** Shows a page of the chart screen at once and returns its view. */
    private static View pagina(ActGrafico tela, int posicao) {
        // Smooth scrolling is off, so the page is current at once. The view comes from the
        // fragment the adapter holds for that position.
        tela.pager.setCurrentItem(posicao, false);
        espera();
        return tela.pageAdapter.getItem(posicao).getView();
    }

    /** Puts a finger down at (x, y), holds it past the long-press time and lifts it. */
    private static void pressiona(View grafico, float x, float y) {
        long inicio = SystemClock.uptimeMillis();
        // Both events share the down time inicio, so the up event ends the same gesture instead of
        // starting a new one.
        grafico.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0));
        espera();
        grafico.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        espera();
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The entries dialog that a long press opened: its count and total, paid first, then open. */
    private void confereLancamentos(int pagos, double valorPago, int abertos, double valorAberto) {
        // Reads the newest dialog, so each call must directly follow the press that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lista = (ListView) dialog.findViewById(R.id.listContas);
        assertEquals(pagos, lista.getAdapter().getCount());
        assertEquals(moeda(valorPago), ((TextView) dialog.findViewById(R.id.textValorTotalConteudo)).getText().toString());
        // The dialog opens on the paid entries; this radio switches the same list to the open
        // ones.
        dialog.findViewById(R.id.radioAPagar).performClick();
        assertEquals(abertos, lista.getAdapter().getCount());
        assertEquals(moeda(valorAberto), ((TextView) dialog.findViewById(R.id.textValorTotalConteudo)).getText().toString());
        // Dismissed so the next check cannot read this dialog again.
        dialog.dismiss();
    }

    @Test
    public void graficoPorCategoriaAbreOsLancamentosDaCategoria() {
        ActGrafico tela = abreGrafico(R.id.btnDetalhadoCategoria);
        View despesas = pagina(tela, 0);
        // 220 = 80 + 50 + 90.
        assertEquals(moeda(220), texto(despesas, R.id.textDespesas));

        // Pie: the biggest category is the first row, Casa.
        View pizza = ((ViewGroup) despesas.findViewById(R.id.llGraphDespesas)).getChildAt(0);
        pressiona(pizza, 10, 10);
        confereLancamentos(1, 80, 1, 50);

        // Bars: the smallest first; the second row is Casa again.
        despesas.findViewById(R.id.radioBar).performClick();
        espera();
        View barras = despesas.findViewById(R.id.chartBar);
        pressiona(barras, 10, barras.getHeight() * 3 / 4f);
        confereLancamentos(1, 80, 1, 50);

        View receitas = pagina(tela, 1);
        assertEquals(moeda(300), texto(receitas, R.id.textReceitas));
        pressiona(((ViewGroup) receitas.findViewById(R.id.llGraphReceitas)).getChildAt(0), 10, 10);
        // Salario has no paid entry: 0 paid, then 1 open entry of 300.
        confereLancamentos(0, 0, 1, 300);
    }

    @Test
    public void voltarDaLinhaDiariaMantemOsValoresDaPrimeiraPagina() {
        ActGrafico tela = abreGrafico(R.id.btnDetalhadoCategoria);
        // Page 2 is built first, and page 0's totals must come out unchanged afterwards.
        pagina(tela, 2);
        View despesas = pagina(tela, 0);
        pressiona(((ViewGroup) despesas.findViewById(R.id.llGraphDespesas)).getChildAt(0), 10, 10);
        confereLancamentos(1, 80, 1, 50);
    }

    @Test
    public void paginasRecriadasNaMesmaInstanciaNaoSomamDeNovo() {
        ActGrafico tela = abreGrafico(R.id.btnDetalhadoCategoria);
        // Kept before the pages are recreated, to inspect the same fragment instance afterwards.
        FragGraphLine linha = (FragGraphLine) tela.pageAdapter.getItem(2);
        ((ViewGroup) pagina(tela, 2).findViewById(R.id.llContas)).getChildAt(0).performClick();
        // Detaching and attaching each of the three pages rebuilds its view on the same fragment
        // instance. The values must not be added on top of those already held.
        for (int i = 0; i < 3; i++) {
            Fragment pagina = tela.pageAdapter.getItem(i);
            tela.getSupportFragmentManager().beginTransaction().detach(pagina).commitNow();
            tela.getSupportFragmentManager().beginTransaction().attach(pagina).commitNow();
        }
        pressiona(((ViewGroup) pagina(tela, 0).findViewById(R.id.llGraphDespesas)).getChildAt(0), 10, 10);
        confereLancamentos(1, 80, 1, 50);
        pressiona(((ViewGroup) pagina(tela, 1).findViewById(R.id.llGraphReceitas)).getChildAt(0), 10, 10);
        confereLancamentos(0, 0, 1, 300);
        // The income map still holds a single 300, not 600.
        assertEquals(Arrays.asList(300.0), new ArrayList<Double>(linha.mapDadosReceita.values()));
        // The account box ticked before the rebuild is no longer selected.
        assertTrue(linha.lstCaixasSelecionados.isEmpty());
    }

    @Test
    public void graficoGeralMostraACategoriaPorDiaEPorMes() {
        ActGrafico tela = abreGrafico(R.id.btnCategoriaGeral);
        View pagina = pagina(tela, 0);
        View barras = pagina.findViewById(R.id.chartBar);
        // The bar chart stays hidden until a category is chosen.
        assertEquals(View.GONE, barras.getVisibility());

        ((Spinner) pagina.findViewById(R.id.spinnerCategoria)).setSelection(1);
        espera();
        assertEquals(View.VISIBLE, barras.getVisibility());
        assertEquals(moeda(130), texto(pagina, R.id.textTotal));
        // Daily average over every day of the month: with 30 days, 130 / 30 is about 4.33.
        assertEquals(moeda(130.0 / diasMes), texto(pagina, R.id.textTotalMedio));

        // One bar per day, the last day first: the 2nd is bar diasMes - 2.
        float largura = barras.getWidth() / (float) diasMes;
        // x lands in the middle of the slice. With 30 days the 2nd is bar 28, so x is 28.5 slices
        // from the left.
        pressiona(barras, largura * (diasMes - 2) + largura / 2, 10);
        // Only the paid 80 falls on the 2nd.
        confereLancamentos(1, 80, 0, 0);

        pagina.findViewById(R.id.radioAno).performClick();
        espera();
        assertEquals(ctx.getString(R.string.grafico_categ_geral_txtTotalAno), texto(pagina, R.id.textTotalLabel));
        // In the yearly view the average spreads 130 over 12 months.
        assertEquals(moeda(130.0 / 12), texto(pagina, R.id.textTotalMedio));

        pagina.findViewById(R.id.checkNaoMostrarBrancos).performClick();
        espera();
        // Skipping empty months leaves one month, so the average is the full 130.
        assertEquals(moeda(130), texto(pagina, R.id.textTotalMedio));
        pressiona(barras, 10, 10);
        // With a bar per month, this bar holds both Casa entries: 80 paid and 50 open.
        confereLancamentos(1, 80, 1, 50);

        // The incomes page lists incomes: the 24th is bar diasMes - 24.
        View receitas = pagina(tela, 1);
        ((Spinner) receitas.findViewById(R.id.spinnerCategoria)).setSelection(1);
        espera();
        pressiona(receitas.findViewById(R.id.chartBar), largura * (diasMes - 24) + largura / 2, 10);
        // On the incomes page the entries dialog is titled as incomes.
        assertEquals(ctx.getString(R.string.resumo_textReceita), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitulo)).getText().toString());
        confereLancamentos(0, 0, 1, 300);
    }

    @Test
    public void linhaDiariaTemTodosOsDiasEContasParaMarcar() {
        ActGrafico tela = abreGrafico(R.id.btnDetalhadoCategoria);
        // Page 2 is the daily line.
        assertEquals(ctx.getString(R.string.grafico_line_textTitle), tela.pageAdapter.getPageTitle(2));
        View pagina = pagina(tela, 2);
        FragGraphLine linha = (FragGraphLine) tela.pageAdapter.getItem(2);

        // One point per day of the period, the last day included.
        GraphicalView grafico = (GraphicalView) ((ViewGroup) pagina.findViewById(R.id.llGraphLine)).getChildAt(0);
        // One pixel in from the right edge hits the last point.
        pressiona(grafico, grafico.getWidth() - 1, 10);
        // Point indexes are zero-based, so diasMes - 1 is the last day of the month.
        assertEquals(diasMes - 1, grafico.getCurrentSeriesAndPoint().getPointIndex());

        ViewGroup contas = (ViewGroup) pagina.findViewById(R.id.llContas);
        // One box per saved account; only Banco was saved.
        assertEquals(1, contas.getChildCount());
        CheckBox banco = (CheckBox) contas.getChildAt(0);
        assertEquals("Banco", banco.getText().toString());
        banco.performClick();
        assertEquals("Banco", linha.lstCaixasSelecionados.get(0).getDescricao());
        // Ticking a box replaces the chart with a new view.
        assertTrue(((ViewGroup) pagina.findViewById(R.id.llGraphLine)).getChildAt(0) != grafico);
        banco.performClick();
        // A second click unticks the box and empties the selection.
        assertTrue(linha.lstCaixasSelecionados.isEmpty());
    }
}
