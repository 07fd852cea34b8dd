/*
 * Tests of the summary screen. Before each test, entries are stored for the current month, and the
 * tests then compare the screen's totals, lists, dialogs, saved filter and Excel file with sums
 * worked out by hand from those entries. The fields set before each test (year, month, categories
 * and the open 50 expense) are shared by the tests. Small helpers read texts, count dialog rows,
 * confirm a date in the newest picker, switch pager tabs and pick options from a row's menu by
 * their displayed text.
 */
package com.quamerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.BancoHelper;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.FiltroResumoDAO;
import com.quamerio.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The summary tab (ActResumo), the upcoming-dues tabs (ActResumoVencimento) and the Excel export. */
@RunWith(RobolectricTestRunner.class)
public class ResumoTest extends AppTestBase {

    /**
     * Current year and month, with the month counted from 1 as dia and the "%02d/%d" label expect.
     */
    private int ano;
    private int mes;
    private Categoria casa;
    private Categoria salario;
    /**
     * The open 50 expense due on the 25th, checked later against the payment screen's extra and
     * the exported sheet.
     */
    private Contas aluguel;

    /** This month: an expense of 80 paid on the 2nd, one of 50 open on the 25th, an income of 300 open on the 24th. */
    @Before
    public void lancamentosDoMes() throws Exception {
        Calendar hoje = Calendar.getInstance();
        ano = hoje.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added.
        mes = hoje.get(Calendar.MONTH) + 1;
        salvaCaixa("Banco", 1000.0);
        casa = salvaCategoria("Casa", "DESPESA");
        salario = salvaCategoria("Salario", "RECEITA");
        // The 80 expense is paid on its own due date, the 2nd, so it counts as paid and is never
        // listed as open.
        salvaConta("DESPESA", casa, 80.0, dia(ano, mes, 2, 0), dia(ano, mes, 2, 0), null);
        aluguel = salvaConta("DESPESA", casa, 50.0, dia(ano, mes, 25, 0), null, null);
        salvaConta("RECEITA", salario, 300.0, dia(ano, mes, 24, 0), null, null);
    }

    /**
     * Formats the same way the screen does, so the expected texts match in any locale.
     */
    private String moeda(double valor) {
        return Utils.formataValorMoedaLabels(valor, ctx);
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String texto(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows held by the dialog's listContas adapter.
     */
    private static int itens(Dialog dialog) {
        return ((ListView) dialog.findViewById(R.id.listContas)).getAdapter().getCount();
    }

    /** Picks a date in the picker that the click opened and confirms it. */
    private static void escolheData(int ano, int mes, int dia) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month is shifted back by one.
        picker.updateDate(ano, mes - 1, dia);
        clica(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Shows a tab of PageViewAct at once (0 incomes, 2 expenses) and returns its list of dues. */
    private static ListView aba(PageViewAct tela, int posicao) {
        // The tab is switched without animation, and the wait comes before the fragment's view is
        // read.
        tela.pager.setCurrentItem(posicao, false);
        espera();
        return (ListView) tela.fragments.get(posicao).getView().findViewById(R.id.listViewVencimentos);
    }

    /** Clicks a row of the list and picks an option of the menu it opens. */
    private void escolhe(ListView lista, int linha, int opcao) {
        lista.performItemClick(lista.getChildAt(linha), linha, 0);
        espera();
        ListView menu = dialogo().getListView();
        // Menu items are matched by the text of the option's string resource, so the menu's order
        // does not matter.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(ctx.getString(opcao))) {
                menu.performItemClick(null, i, 0);
                espera();
                return;
            }
        }
        // A missing option fails the test with its name, not with a null error later.
        throw new AssertionError("menu sem " + ctx.getString(opcao));
    }

    private static String categoria(ListView lista, int linha) {
        // getChildAt reaches only rows that are laid out, which is enough for the few rows these
        // tests create.
        return ((TextView) lista.getChildAt(linha).findViewById(R.id.textCategoria)).getText().toString();
    }

    @Test
    public void resumoDoMesMostraTotaisSaldoELancamentos() {
        PageViewAct tela = abreApp();
        int diasMes = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        // Expenses total 80 paid + 50 open = 130.
        assertEquals(moeda(130), texto(tela, R.id.textTotalDespesas));
        assertEquals(ctx.getString(R.string.resumo_textValorDespesa) + ": " + moeda(80), texto(tela, R.id.textTotalDespesasPago));
        assertEquals(ctx.getString(R.string.resumo_textValorDespesaAPagar) + ": " + moeda(50), texto(tela, R.id.textTotalDespesasAPagar));
        assertEquals(moeda(300), texto(tela, R.id.textTotalReceitas));
        assertEquals(ctx.getString(R.string.resumo_textValorReceitaAPagar) + ": " + moeda(300), texto(tela, R.id.textTotalReceitasAPagar));
        // Balance is 1000 in the caixa + 300 open income - 50 open expense = 1250, and the paid 80
        // does not enter the sum.
        assertEquals(moeda(1000 + 300 - 50), texto(tela, R.id.textValorTotalBalanco));
        // The period label carries the current month's day count between spaces.
        assertTrue(texto(tela, R.id.textDiasSel).contains(" " + diasMes + " "));
        // With only the Banco caixa stored, the button for hidden accounts is not shown.
        assertEquals(View.GONE, tela.findViewById(R.id.btnExpandirContasOcultas).getVisibility());

        // The expenses dialog opens on the paid list (the 80), and the radio button switches it to
        // the open one (the 50).
        clica(tela, R.id.btnExpandirDespesa);
        Dialog lista = ShadowDialog.getLatestDialog();
        assertEquals(1, itens(lista));
        assertEquals(moeda(80), texto(lista, R.id.textValorTotalConteudo));
        lista.findViewById(R.id.radioAPagar).performClick();
        assertEquals(1, itens(lista));
        assertEquals(moeda(50), texto(lista, R.id.textValorTotalConteudo));
    }

    @Test
    public void periodoAndaPorMesOuPorIntervaloEFicaGuardado() {
        PageViewAct tela = abreApp();

        // The whole month moves on by its own length: the next month has nothing.
        clica(tela, R.id.btnNext);
        assertEquals(moeda(0), texto(tela, R.id.textTotalDespesas));

        // Month-year mode shows its own bar, and Back moves from next month to the current one,
        // where the 130 is back.
        clica(tela, R.id.radioMesAno);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llMesAno).getVisibility());
        clica(tela, R.id.btnBack);
        assertEquals(String.format("%02d/%d", mes, ano), texto(tela, R.id.btnMesAno));
        assertEquals(moeda(130), texto(tela, R.id.textTotalDespesas));
        // The chosen mode is stored in the first FILTRO_RESUMO row, so it holds across openings.
        assertEquals("MES ANO", new FiltroResumoDAO(ctx).listaTodos().get(0).getFiltroSelecionado());

        // Back to a free range: from the 1st to the 24th leaves out the open expense of the 25th.
        clica(tela, R.id.radioPersonalizado);
        // Only the end date is changed, so the range starts on the 1st.
        clica(tela, R.id.btnAte);
        escolheData(ano, mes, 24);
        assertEquals(moeda(80), texto(tela, R.id.textTotalDespesas));
        // With the 50 due on the 25th left out, the balance is 1000 + 300 = 1300.
        assertEquals(moeda(1000 + 300), texto(tela, R.id.textValorTotalBalanco));
    }

    @Test
    public void mesSemDataGuardadaAbreOSeletorEAndaAPartirDoMesAtual() {
        // Month-year mode with no stored dates makes the screen fall back to the current month.
        BancoHelper.getInstance(ctx).getDatabase().execSQL("UPDATE FILTRO_RESUMO SET NOME_FILTRO = 'MES ANO', DATA_DE = NULL, DATA_ATE = NULL");
        PageViewAct tela = abreApp();

        clica(tela, R.id.btnMesAno);
        // The picker opens on the current month, which DatePicker counts from 0.
        assertEquals(mes - 1, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
        clica(tela, R.id.btnNext);
        Calendar proximo = Calendar.getInstance();
        // Calendar.add works out the next month, so December rolls over to January of the next
        // year.
        proximo.add(Calendar.MONTH, 1);
        assertEquals(String.format("%02d/%d", proximo.get(Calendar.MONTH) + 1, proximo.get(Calendar.YEAR)), texto(tela, R.id.btnMesAno));
    }

    @Test
    public void inicioDepoisDoFimEhRecusadoEPeriodoVazioNaoAbreLista() {
        PageViewAct tela = abreApp();
        String inicio = texto(tela, R.id.btnDe);

        clica(tela, R.id.btnDe);
        // January 1st of next year falls after the current end date, so it is refused and the
        // start button keeps its old text.
        escolheData(ano + 1, 1, 1);
        assertEquals(ctx.getString(R.string.msg_resumo_val_datade_menor_dataate), mensagem());
        assertEquals(inicio, texto(tela, R.id.btnDe));

        clica(tela, R.id.btnNext);
        // The reset empties the latest dialog, so the null check below proves that the empty next
        // month opened no list, only a toast.
        ShadowDialog.reset();
        clica(tela, R.id.btnExpandirReceita);
        assertEquals(ctx.getString(R.string.resumo_msg_info_nao_itens_exibir), toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void contaForaDoResumoApareceEmTodasAsContas() throws Exception {
        // The caixa is built by hand so that it can be left out of the summary.
        Caixa reserva = new Caixa();
        reserva.setDescricao("Reserva");
        reserva.setValor(500.0);
        reserva.setPadrao(0);
        reserva.setAtivo(1);
        reserva.setMostrarResumo(0);
        BancoDAO.saveBean(reserva, ctx);
        PageViewAct tela = abreApp();

        assertFalse(texto(tela, R.id.textValorCaixasDes).contains("Reserva"));
        // Its 500 stays out of the balance, which is still 1000 + 300 - 50.
        assertEquals(moeda(1000 + 300 - 50), texto(tela, R.id.textValorTotalBalanco));

        clica(tela, R.id.btnExpandirContasOcultas);
        // In the hidden-accounts dialog, the next-to-last row is the Reserva caixa and the last
        // row is the total, 500 with only that caixa hidden.
        ViewGroup contas = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llTitle);
        ViewGroup linha = (ViewGroup) contas.getChildAt(contas.getChildCount() - 2);
        assertEquals("Reserva", ((TextView) linha.getChildAt(0)).getText().toString());
        assertEquals(moeda(500), ((TextView) linha.getChildAt(1)).getText().toString());
        ViewGroup total = (ViewGroup) contas.getChildAt(contas.getChildCount() - 1);
        assertEquals(moeda(500), ((TextView) total.getChildAt(1)).getText().toString());
    }

    @Test
    public void vencimentosListamOQueEstaEmAbertoEPagamAPartirDaLista() throws Exception {
        // A card expense of 40 due on the 20th puts a card row in the expenses tab next to the
        // open 50.
        salvaConta("DESPESA", casa, 40.0, dia(ano, mes, 20, 0), null, salvaCartao("Visa", 20, 10));
        PageViewAct tela = abreApp();

        ListView despesas = aba(tela, 2);
        // Only open dues are listed: the card row comes first, then Casa, and the paid 80 does not
        // appear.
        assertEquals(2, despesas.getAdapter().getCount());
        assertEquals(ctx.getString(R.string.msg_cartao_opcoes_labels_cartao) + " Visa", categoria(despesas, 0));
        assertEquals("Casa", categoria(despesas, 1));

        escolhe(despesas, 1, R.string.msg_despesas_opcoes_labels_efetuar_pagamento);
        Activity pagamento = proximaTela();
        assertTrue(pagamento instanceof ActCadPagamento);
        // The payment screen receives the chosen bill under the "despesa" extra.
        assertEquals(aluguel.getId(), ((Contas) pagamento.getIntent().getSerializableExtra("despesa")).getId());

        ListView receitas = aba(tela, 0);
        assertEquals(1, receitas.getAdapter().getCount());
        assertEquals("Salario", categoria(receitas, 0));
        escolhe(receitas, 0, R.string.msg_despesas_opcoes_labels_efetuar_recebimento);
        // The default true makes the check fail if the screen was opened without the extra.
        assertFalse(proximaTela().getIntent().getBooleanExtra("eDespesa", true));
    }

    @Test
    public void faturaDoCartaoMostraSuasDespesasEExcluirTiraDaLista() throws Exception {
        Grupo visa = salvaCartao("Visa", 20, 10);
        salvaConta("DESPESA", casa, 40.0, dia(ano, mes, 20, 0), null, visa);
        salvaConta("DESPESA", casa, 15.0, dia(ano, mes, 20, 0), null, visa);
        PageViewAct tela = abreApp();
        ListView despesas = aba(tela, 2);

        // Row 0 is the card row, and its bill dialog lists both card expenses: 40 + 15 = 55.
        escolhe(despesas, 0, R.string.msg_despesas_opcoes_labels_exibir_despesas);
        Dialog fatura = ShadowDialog.getLatestDialog();
        assertEquals("Visa", texto(fatura, R.id.txtNomeCartao));
        assertEquals(2, itens(fatura));
        assertEquals(moeda(55), texto(fatura, R.id.textValorTotalConteudo));

        // Row 1 is the open Casa 50, and after confirming, Casa keeps 80, 40 and 15, while the tab
        // shows only the card row.
        escolhe(despesas, 1, R.string.msg_despesas_opcoes_labels_excluir_despesa);
        clica(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, new DespesaDAO(ctx).listaTodasPorCategoria(casa).size());
        assertEquals(1, despesas.getAdapter().getCount());
    }

    @Test
    public void exportaOPeriodoParaExcel() throws Exception {
        PageViewAct tela = abreApp();

        clica(tela, R.id.btnExportExcel);
        clica(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(mensagem().startsWith(ctx.getString(R.string.msg_pageviewact_info_excel_sucesso)));

        // Exactly one .xls file is expected in the meucontrole folder of external storage.
        File[] arquivos = new File(Environment.getExternalStorageDirectory(), "meucontrole").listFiles();
        assertEquals(1, arquivos.length);
        assertTrue(arquivos[0].getName().endsWith(".xls"));
        Workbook planilha = Workbook.getWorkbook(arquivos[0]);
        Sheet despesas = planilha.getSheet(0);
        assertEquals(ctx.getString(R.string.msg_pageviewact_label_despesas), despesas.getName());
        // The expenses sheet has a header row plus the two expenses, with the open 50 in row 1 and
        // the paid 80, in column 4, in row 2.
        assertEquals(3, despesas.getRows());
        assertEquals(Utils.trasformaDataToString(aluguel.getDataVencimento(), ctx), despesas.getCell(0, 1).getContents());
        assertEquals("Casa", despesas.getCell(2, 1).getContents());
        assertEquals("50", despesas.getCell(3, 1).getContents());
        assertEquals("80", despesas.getCell(4, 2).getContents());
        Sheet receitas = planilha.getSheet(1);
        // The incomes sheet has the header plus the single 300 income.
        assertEquals(2, receitas.getRows());
        assertEquals("Salario", receitas.getCell(2, 1).getContents());
        assertEquals("300", receitas.getCell(3, 1).getContents());
        planilha.close();
    }
}
