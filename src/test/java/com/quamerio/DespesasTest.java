/*
 * Robolectric tests for entering, listing, filtering and ordering expenses and incomes, driven
 * through the screens the way a user would drive them. Each test seeds data through the base class
 * helpers, then calls abreApp and reaches ActCadDespesas or ActDespesas through a menu entry or a
 * button. The test then types, selects and clicks, and reads back the stored entries and account
 * balances. The static drivers at the top each wait after acting, so listeners and background
 * tasks have run before the next assertion.
 */
package com.quamerio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.FiltroDespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DespesasTest extends AppTestBase {

    // --- drivers shared with PagamentoTest ---

    /** Back on a screen from the one that it opened. */
    static void volta(Activity tela) {
        // Calls onResume directly, as Android does when a screen opened from this one finishes.
        // The task wait after it lets any work started on resume finish before the caller reads
        // data.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tela);
        esperaTarefas();
    }

    /**
     * Opens a list screen through the menu entry with this title. The task wait makes sure work
     * the screen starts on opening is done before the caller reads its views.
     */
    static ActDespesas lista(PageViewAct app, int titulo) {
        ActDespesas lista = (ActDespesas) menu(app, titulo);
        esperaTarefas();
        return lista;
    }

    /**
     * Selects a spinner position by index and waits for the selection listener. Position 0 of the
     * category spinner counts as no choice, as the validation test shows, so the first saved
     * category is at position 1.
     */
    static void seleciona(Activity tela, int spinner, int posicao) {
        ((Spinner) tela.findViewById(spinner)).setSelection(posicao);
        espera();
    }

    /** Clicks the row of the list whose text (or menu title) is this. */
    static void clicaItem(ListView lista, String texto) {
        // Matches on String.valueOf of each item, so the item's toString must equal the shown text
        // exactly. The first match is clicked and the method returns. A list with no match, or an
        // empty list, fails with an AssertionError naming the text.
        Adapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(texto)) {
                shadowOf(lista).performItemClick(i);
                esperaTarefas();
                return;
            }
        }
        throw new AssertionError("lista sem " + texto);
    }

    /** Taps row posicao of the list screen and picks an option of the menu it opens. */
    static void opcao(ActDespesas lista, int posicao, int titulo) {
        // The position is an adapter position, so after a reorder it addresses the row shown
        // there, not the row saved first. The click opens the options dialog that dialogo() then
        // reads.
        shadowOf((ListView) lista.findViewById(R.id.listContas)).performItemClick(posicao);
        espera();
        clicaItem(dialogo().getListView(), lista.getString(titulo));
    }

    /** Picks a date in the date picker that the button opens. */
    static void escolheData(View botao, int ano, int mes, int dia) {
        botao.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // mes is 1-based as written in the tests, while the picker's month is 0-based. For
        // example, escolheData(..., 2024, 3, 10) sets month index 2, which is March.
        picker.updateDate(ano, mes - 1, dia);
        // Pressing the positive button is what hands the date to the screen's listener; updateDate
        // alone only changes the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    // --- add, edit, delete ---

    @Test
    public void incluiAlteraEExcluiDespesaPaga() throws Exception {
        // The account starts at 100, so each later balance shows what the entry took out: 74.5
        // after 25.50, 70 after 30.00, and 100 again after the delete.
        Caixa carteira = salvaCaixa("Carteira", 100.0);
        salvaCategoria("Casa", "DESPESA");
        PageViewAct app = abreApp();

        ActCadDespesas cad = (ActCadDespesas) menu(app, R.string.INCLUIR_DESPESAS);
        seleciona(cad, R.id.spinnerCategoria, 1);
        // Digits are typed without a separator and read as cents, so 2550 becomes 25.50, as the
        // value assertions below confirm.
        escreve(cad, R.id.editValor, "2550");
        // The apostrophe is dropped on save, so the history is read back as Luz dagua.
        escreve(cad, R.id.editHistorico, "Luz d'agua");
        clica(cad, R.id.btnSalvar);

        assertEquals(ctx.getString(R.string.msg_caddespesas_conf_despesa_incluida), toast());
        // An insert clears the value field and keeps the screen open, unlike an edit, which
        // finishes its screen.
        assertEquals("", texto(cad, R.id.editValor));
        // Saved without choosing a future entry, the expense counts as paid: the paid amount
        // equals the value and Carteira is charged.
        Contas luz = contas(true).get(0);
        assertEquals(25.5, luz.getValor(), 0.001);
        assertEquals(25.5, luz.getValorPago(), 0.001);
        assertEquals("Luz dagua", luz.getHistorico());
        assertEquals(carteira, luz.getCaixa());
        assertEquals(74.5, saldo(carteira), 0.001);

        ActDespesas lista = lista(app, R.string.LISTA_DESPESAS);
        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_alterar_despesa);
        ActCadDespesas alteracao = (ActCadDespesas) proximaTela();
        // The edit screen shows the stored value with two decimals.
        assertEquals("25.50", texto(alteracao, R.id.editValor));
        escreve(alteracao, R.id.editValor, "3000");
        clica(alteracao, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_conf_despesa_alterada), toast());
        // An edit finishes its screen, so the list is resumed by hand before the totals are read.
        assertTrue(alteracao.isFinishing());
        volta(lista);
        assertEquals(Arrays.asList(30.0), valores(contas(true)));
        assertEquals(70.0, saldo(carteira), 0.001);

        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_excluir_despesa);
        // Delete asks for confirmation. The positive button removes the entry, and the balance
        // goes back to 100.
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        esperaTarefas();
        assertTrue(contas(true).isEmpty());
        assertEquals(100.0, saldo(carteira), 0.001);
    }

    @Test
    public void receitaFuturaParceladaConfirmaAsParcelas() throws Exception {
        Caixa banco = salvaCaixa("Banco", 10.0);
        salvaCategoria("Salario", "RECEITA");
        PageViewAct app = abreApp();

        // The incomes button opens the same entry screen used for expenses, here with a RECEITA
        // category.
        clica(app, R.id.btnReceitas);
        ActCadDespesas cad = (ActCadDespesas) proximaTela();
        seleciona(cad, R.id.spinnerCategoria, 1);
        // 30000 is 300.00, which the three installments below split into 100.00 each.
        escreve(cad, R.id.editValor, "30000");
        clica(cad, R.id.radioFutura);
        // January 31 tests month ends. The next dues are February 29, because 2024 is a leap year
        // and the day is clamped, and then March 29, so the third keeps the 29th rather than going
        // back to the 31st.
        escolheData(cad.findViewById(R.id.btnVencimento), 2024, 1, 31);
        clica(cad, R.id.checkParcelar);
        escreve(cad, R.id.editParcelas, "3");
        clica(cad, R.id.btnSalvar);

        // Nothing is saved before the preview of the installments is confirmed
        assertTrue(mensagem().startsWith(ctx.getString(R.string.msg_caddespesas_conf_parcelas)));
        assertTrue(contas(false).isEmpty());
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);

        List<Contas> parcelas = contas(false);
        assertEquals(Arrays.asList(100.0, 100.0, 100.0), valores(parcelas));
        assertEquals(Arrays.asList(dia(2024, 1, 31, 0), dia(2024, 2, 29, 0), dia(2024, 3, 29, 0)),
                Arrays.asList(parcelas.get(0).getDataVencimento(), parcelas.get(1).getDataVencimento(),
                        parcelas.get(2).getDataVencimento()));
        // The last installment carries number 3 of a total of 3.
        assertEquals(Integer.valueOf(3), parcelas.get(2).getNumeroParcela());
        assertEquals(Integer.valueOf(3), parcelas.get(2).getTotalParcela());
        assertNull(parcelas.get(0).getDataPagto());
        // A future income is not paid, so the account balance stays at its starting 10.
        assertEquals(10.0, saldo(banco), 0.001);
    }

    @Test
    public void despesaNoCartaoVenceNaFaturaEUsaOLimite() throws Exception {
        salvaCaixa("Carteira", 0.0);
        salvaCategoria("Mercado", "DESPESA");
        Grupo visa = salvaCartao("Visa", 15, 7);
        PageViewAct app = abreApp();
        ActCadDespesas cad = (ActCadDespesas) menu(app, R.string.INCLUIR_DESPESAS);
        seleciona(cad, R.id.spinnerCategoria, 1);
        escreve(cad, R.id.editValor, "4000");
        // The payment date here is the purchase date; the due date is then derived from the card,
        // not picked.
        escolheData(cad.findViewById(R.id.btnPagamento), 2024, 3, 10);
        clica(cad, R.id.radioFutura);
        clica(cad, R.id.radioCartaoSim);
        clica(cad, R.id.btnSalvar);

        // Bought on 10 March, after the bill of 15 March closed on the 7th: due on 15 April
        Contas compra = contas(true).get(0);
        assertEquals(visa, compra.getGrupo());
        assertEquals(dia(2024, 4, 15, 0), (long) compra.getDataVencimento());
        assertEquals(dia(2024, 3, 10, 0), (long) compra.getDataHoraDespesa());
        assertNull(compra.getDataPagto());
        // The card's used limit grows by the purchase, with 4000 typed as 40.00.
        assertEquals(40.0, new GrupoDAO(ctx).retornaGrupoPorId(visa.getId()).getLimiteUsado(), 0.001);

        // From the list it moves to another bill: the month is picked, the day stays the card's
        ActDespesas lista = lista(app, R.string.LISTA_DESPESAS);
        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_alterar_vencimento);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Here updateDate is called directly, so the month is 0-based and 4 is May. The picked day
        // 1 is replaced by the card's day 15, giving 15 May.
        picker.updateDate(2024, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // esperaTarefas rather than espera, so the stored due date has been updated before it is
        // read.
        esperaTarefas();
        assertEquals(dia(2024, 5, 15, 0), (long) contas(true).get(0).getDataVencimento());
    }

    @Test
    public void camposVaziosOuInvalidosMostramSuasMensagens() throws Exception {
        salvaCategoria("Casa", "DESPESA");
        ActCadDespesas cad = (ActCadDespesas) menu(abreApp(), R.string.INCLUIR_DESPESAS);
        // A valid value is typed first, so each save below fails on a single rule. The messages
        // come in this order: account, category, empty value, zero value, card, installments.
        escreve(cad, R.id.editValor, "1000");

        // No account yet: a paid entry needs one
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_info_conta), mensagem());

        // A future entry needs no account, so the next failure is the missing category.
        clica(cad, R.id.radioFutura);
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_info_categoria), mensagem());

        seleciona(cad, R.id.spinnerCategoria, 1);
        escreve(cad, R.id.editValor, "");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_info_valor), mensagem());

        // Zero passes the empty check but fails the value validation, which has a message of its
        // own.
        escreve(cad, R.id.editValor, "0");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_validacao_valor), mensagem());

        escreve(cad, R.id.editValor, "1000");
        // No card was saved, so choosing to pay by card fails.
        clica(cad, R.id.radioCartaoSim);
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_info_cartao), mensagem());

        clica(cad, R.id.radioCartaoNao);
        // Repeating the entry with an empty installment count fails on the count.
        clica(cad, R.id.checkReplicar);
        escreve(cad, R.id.editParcelas, "");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_caddespesas_info_parcela), mensagem());
        // None of the failing saves stored anything.
        assertTrue(contas(true).isEmpty());
    }

    // --- list, filters, order, info, totals ---

    @Test
    public void listaFiltraOrdenaMostraDetalhesETotais() throws Exception {
        Caixa carteira = salvaCaixa("Carteira", 0.0);
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        // Saved as paid on 1 March and then tied to Carteira with an update, so the details dialog
        // has an account to show.
        Contas paga = salvaConta("DESPESA", casa, 20.0, dia(2024, 3, 1, 0), dia(2024, 3, 1, 0), null);
        paga.setCaixa(carteira);
        BancoDAO.updateBean(paga, ctx);
        salvaConta("DESPESA", casa, 10.0, dia(2024, 3, 2, 0), null, null);
        salvaConta("DESPESA", casa, 30.0, dia(2024, 3, 3, 0), null, null);
        // An income in the same month must appear neither in the expenses list nor in its totals.
        salvaConta("RECEITA", salvaCategoria("Salario", "RECEITA"), 99.0, dia(2024, 3, 1, 0), null, null);
        PageViewAct app = abreApp();
        ActDespesas lista = lista(app, R.string.LISTA_DESPESAS);
        ListView contas = (ListView) lista.findViewById(R.id.listContas);

        // Rows come as 20, 10, 30, which matches both the order of saving and the due days 1, 2
        // and 3 March.
        assertEquals(Arrays.asList(20.0, 10.0, 30.0), valores(mostradas(contas)));
        // Totals: 3 entries, 60 in all, 20 paid and 40 still open.
        assertEquals("3", texto(lista, R.id.textTotalDespesasConteudo));
        assertEquals(Utils.formataValorMoedaLabels(60.0, ctx), texto(lista, R.id.textValorTotalConteudo));
        assertEquals(Utils.formataValorMoedaLabels(20.0, ctx), texto(lista, R.id.textValorTotalPagoConteudo));
        assertEquals(Utils.formataValorMoedaLabels(40.0, ctx), texto(lista, R.id.textValorTotalAPagarConteudo));

        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_exibir_detalhes);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Casa", ((TextView) info.findViewById(R.id.textCategoria)).getText().toString());
        assertEquals("Carteira", ((TextView) info.findViewById(R.id.textCaixaPagto)).getText().toString());

        clica(lista, R.id.btnOrdem);
        Dialog ordem = ShadowDialog.getLatestDialog();
        // Orders by value, then descending, confirmed with OK.
        clicaItem((ListView) ordem.findViewById(R.id.listOrdens), ctx.getString(R.string.ordem_valor));
        ordem.findViewById(R.id.radioDecrescente).performClick();
        ordem.findViewById(R.id.btnOk).performClick();
        esperaTarefas();
        assertEquals(Arrays.asList(30.0, 20.0, 10.0), valores(mostradas(contas)));
        // The row tapped is the row shown
        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_exibir_detalhes);
        assertEquals(Utils.formataValorMoedaLabels(30.0, ctx),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textValor)).getText().toString());

        clica(lista, R.id.btnFiltros);
        Dialog filtro = ShadowDialog.getLatestDialog();
        // Picking a filter row applies it at once, with no OK: the paid 20 drops out and the paid
        // total becomes zero.
        clicaItem((ListView) filtro.findViewById(R.id.listFiltros), ctx.getString(R.string.filtro_somente_nao_pagas));
        assertEquals(Arrays.asList(30.0, 10.0), valores(mostradas(contas)));
        assertEquals(Utils.formataValorMoedaLabels(0.0, ctx), texto(lista, R.id.textValorTotalPagoConteudo));

        // Order and filter are kept for the next visit
        ActDespesas outra = lista(app, R.string.LISTA_DESPESAS);
        // The saved filter shows as one row of the filter strip, and that row's remove button
        // deletes it.
        ListView filtros = (ListView) outra.findViewById(R.id.listViewFiltros);
        assertEquals(1, filtros.getAdapter().getCount());
        assertEquals(Arrays.asList(30.0, 10.0), valores(mostradas((ListView) outra.findViewById(R.id.listContas))));
        filtros.getAdapter().getView(0, null, filtros).findViewById(R.id.btnRemover).performClick();
        esperaTarefas();
        // With no saved filter the DAO returns null rather than an empty list. The list then shows
        // all three entries, still in descending value order.
        assertNull(new FiltroDespesaDAO(ctx).listaTodos(true));
        assertEquals(Arrays.asList(30.0, 20.0, 10.0), valores(mostradas((ListView) outra.findViewById(R.id.listContas))));
    }

    /**
     * Runs on a small 320 by 470 dp screen, where four saved filters must still leave the entries
     * list a height above zero.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void quatroFiltrosSalvosDeixamEspacoParaALista() throws Exception {
        for (int i = 1; i <= 4; i++) {
            FiltroDespesa filtro = new FiltroDespesa();
            filtro.setFiltroSelecionado("ENTRE VALOR");
            filtro.setValorDe(0.0);
            // Upper bounds of 100, 200, 300 and 400 make four distinct filters, each a separate
            // row.
            filtro.setValorAte(100.0 * i);
            filtro.setTipo("DESPESA");
            BancoDAO.saveBean(filtro, ctx);
        }
        ActDespesas lista = lista(abreApp(), R.string.LISTA_DESPESAS);
        assertEquals(4, ((ListView) lista.findViewById(R.id.listViewFiltros)).getAdapter().getCount());
        assertTrue(lista.findViewById(R.id.listContas).getHeight() > 0);
    }

    /**
     * Reads the entries in display order straight from the adapter, so assertions see the order
     * and filtering the screen applied.
     */
    private static List<Contas> mostradas(ListView lista) {
        List<Contas> contas = new ArrayList<Contas>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            contas.add((Contas) lista.getAdapter().getItem(i));
        }
        return contas;
    }

    @Test
    public void filtroComCamposVaziosOuInvalidosMostraSuasMensagens() throws Exception {
        // Uses the incomes list, whose saved filters are the ones read with the false flag at the
        // end.
        ActDespesas lista = lista(abreApp(), R.string.LISTA_RECEITA);

        clica(lista, R.id.btnFiltros);
        Dialog filtro = ShadowDialog.getLatestDialog();
        clicaItem((ListView) filtro.findViewById(R.id.listFiltros), ctx.getString(R.string.filtro_entre_valor));
        // OK with the range left empty fails on the lower bound first.
        filtro.findViewById(R.id.btnOk).performClick();
        assertEquals(ctx.getString(R.string.msg_filtrodespesadialog_info_de), mensagem());
        ((TextView) filtro.findViewById(R.id.edtValorDe)).setText("5000");
        ((TextView) filtro.findViewById(R.id.edtValorAte)).setText("1000");
        // A lower bound of 5000 above an upper bound of 1000 is refused, and the dialog stays
        // open.
        filtro.findViewById(R.id.btnOk).performClick();
        assertEquals(ctx.getString(R.string.msg_filtrodespesadialog_val_de_menor_ate), mensagem());
        assertTrue(filtro.isShowing());

        clica(lista, R.id.btnFiltros);
        filtro = ShadowDialog.getLatestDialog();
        clicaItem((ListView) filtro.findViewById(R.id.listFiltros), ctx.getString(R.string.filtro_data_recebimento));
        // A range from 2 May to 1 May puts the start after the end and is refused.
        escolheData(filtro.findViewById(R.id.btnDataDe), 2024, 5, 2);
        escolheData(filtro.findViewById(R.id.btnDataAte), 2024, 5, 1);
        filtro.findViewById(R.id.btnOk).performClick();
        assertEquals(ctx.getString(R.string.msg_filtrodespesadialog_info_datainicial_menor_datafinal), mensagem());

        clica(lista, R.id.btnFiltros);
        filtro = ShadowDialog.getLatestDialog();
        clicaItem((ListView) filtro.findViewById(R.id.listFiltros), ctx.getString(R.string.filtro_categoria));
        // The category filter fails when no category is chosen.
        filtro.findViewById(R.id.btnOk).performClick();
        assertEquals(ctx.getString(R.string.msg_filtrodespesadialog_info_categoria), mensagem());
        // None of the refused filters was saved.
        assertNull(new FiltroDespesaDAO(ctx).listaTodos(false));
    }

    @Test
    public void duranteOTutorialAsParcelasSaoSalvasDepoisDeConfirmadas() throws Exception {
        salvaCategoria("Casa", "DESPESA");
        PageViewAct app = abreApp();
        // Sets the tutorial flag; the installment save must still wait for the preview to be
        // confirmed.
        Utils.setMostraInicioApp(true, ctx);
        ActCadDespesas cad = (ActCadDespesas) menu(app, R.string.INCLUIR_DESPESAS);
        seleciona(cad, R.id.spinnerCategoria, 1);
        escreve(cad, R.id.editValor, "30000");
        clica(cad, R.id.radioFutura);
        clica(cad, R.id.checkParcelar);
        escreve(cad, R.id.editParcelas, "3");
        clica(cad, R.id.btnSalvar);
        // The screen stays open while the preview waits. Only the confirmation saves the three
        // installments and finishes the screen.
        assertFalse(cad.isFinishing());
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, contas(true).size());
        assertTrue(cad.isFinishing());
    }
}
