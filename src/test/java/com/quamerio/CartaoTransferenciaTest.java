/*
 * Robolectric tests for credit cards, card bill payment and transfers between accounts, driven
 * through the home screen's menu with CadastrosTest's opcao and texto helpers. Each test seeds
 * accounts, cards, categories and entries through inherited helpers or DAOs, acts on the screens,
 * and then checks balances, the card's used limit and the entries read back. Money typed into
 * fields is in cents, and spinner positions pick accounts by their place in the spinner. campo
 * reads private fields of ProgressBarCustom by reflection, escolhe sets a spinner and waits, and
 * escolheData drives the transfer screen's date picker.
 */
package com.quamerio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Grupo;
import com.quamerio.beans.Transf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dao.TransfDAO;
import com.quamerio.utils.ProgressBarCustom;
import com.quamerio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import static com.quamerio.CadastrosTest.opcao;
import static com.quamerio.CadastrosTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Credit cards, paying a card's bill and transfers. */
@RunWith(RobolectricTestRunner.class)
public class CartaoTransferenciaTest extends AppTestBase {

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass raises NoSuchFieldException and fails the test; setAccessible lets a private
     * field be read.
     */
    private static Object campo(Object objeto, String nome) throws Exception {
        Field f = objeto.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(objeto);
    }

    @Test
    public void incluiListaComLimiteAlteraEExcluiCartao() throws Exception {
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_CARTAO);
        escreve(cad, R.id.editNome, "Visa");
        escreve(cad, R.id.editVencimento, "10");
        escreve(cad, R.id.editFechamento, "7");
        // Ticking the limit box makes the llLimite block, which holds both limit fields, visible.
        clica(cad, R.id.checkLimite);
        assertEquals(View.VISIBLE, cad.findViewById(R.id.llLimite).getVisibility());
        // Typed in cents: 100000 is a limit of 1000.00 and 25000 an amount already used of 250.00.
        escreve(cad, R.id.editLimite, "100000");
        escreve(cad, R.id.editLimiteUso, "25000");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_incluido_sucesso), toast());

        Activity lista = menu(app, R.string.LISTA_CARTAO);
        assertEquals("Visa", texto(lista, R.id.listGrupo, 0, R.id.textNomeConteudo));
        assertEquals("10", texto(lista, R.id.listGrupo, 0, R.id.textVencimentoConteudo));
        ListView lv = (ListView) lista.findViewById(R.id.listGrupo);
        // The bar of the first drawn row is inspected directly: max 1000 and progress 250 are the
        // limit and the used amount in whole units, and its text joins both formatted values with
        // " / ".
        ProgressBarCustom barra = (ProgressBarCustom) lv.getChildAt(0).findViewById(R.id.progressLimite);
        assertEquals(1000, campo(barra, "max"));
        assertEquals(250, campo(barra, "progress"));
        assertEquals(Utils.formataValorMoedaLabels(250.0, ctx) + " / " + Utils.formataValorMoedaLabels(1000.0, ctx),
                campo(barra, "text"));

        opcao(lista, R.id.listGrupo, 0, R.string.msg_cartao_opcoes_labels_alterar_cartao);
        Activity edita = proximaTela();
        escreve(edita, R.id.editNome, "Visa Gold");
        clica(edita, R.id.btnSalvar);
        assertTrue(edita.isFinishing());
        Grupo visa = new GrupoDAO(ctx).listaTodos().get(0);
        assertEquals("Visa Gold", visa.getDescricao());
        // Renaming the card must leave the used limit at 250.0.
        assertEquals(250.0, visa.getLimiteUsado(), 0.001);

        lista = menu(app, R.string.LISTA_CARTAO);
        opcao(lista, R.id.listGrupo, 0, R.string.msg_cartao_opcoes_labels_excluir_cartao);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Unlike the category and account DAOs, GrupoDAO.listaTodos is expected to give an empty
        // list after the last card is deleted.
        assertTrue(new GrupoDAO(ctx).listaTodos().isEmpty());
    }

    @Test
    public void cartaoComDespesaMudaVencimentoDaFaturaAbertaENaoEExcluido() throws Exception {
        // Card with due day 10 and closing day 7.
        Grupo visa = salvaCartao("Visa", 10, 7);
        // Next year keeps the expense's March date in the future whatever today is, so its bill is
        // still open when the due day changes.
        int ano = Calendar.getInstance().get(Calendar.YEAR) + 1;
        salvaConta("DESPESA", salvaCategoria("Casa", "DESPESA"), 80.0, dia(ano, 3, 10, 0), null, visa);
        PageViewAct app = abreApp();

        Activity lista = menu(app, R.string.LISTA_CARTAO);
        opcao(lista, R.id.listGrupo, 0, R.string.msg_cartao_opcoes_labels_alterar_cartao);
        Activity edita = proximaTela();
        escreve(edita, R.id.editVencimento, "15");
        clica(edita, R.id.btnSalvar);
        // Changing the due day of a card with an open bill asks for confirmation first, and the
        // screen stays open until the positive button is pressed.
        assertEquals(ctx.getString(R.string.msg_despesas_conf_cartao_mudanca_vencimento), mensagem());
        assertFalse(edita.isFinishing());
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edita.isFinishing());
        // After confirmation, the expense dated March 10 of that year falls due on March 15, the
        // new due day.
        assertEquals(Long.valueOf(dia(ano, 3, 15, 0)), new DespesaDAO(ctx).listaTodasPorCartao(visa).get(0).getDataVencimento());

        lista = menu(app, R.string.LISTA_CARTAO);
        opcao(lista, R.id.listGrupo, 0, R.string.msg_cartao_opcoes_labels_excluir_cartao);
        // Delete is refused while the card has an expense, and the card stays stored.
        assertEquals(ctx.getString(R.string.msg_cartao_val_despesas_cartao), mensagem());
        assertEquals(1, new GrupoDAO(ctx).listaTodos().size());
    }

    @Test
    public void pagaEDesfazOPagamentoDaFaturaDoCartao() throws Exception {
        Caixa carteira = salvaCaixa("Carteira", 500.0);
        Grupo visa = visaComDuasContas();
        // Marks 150.0 of the card's limit as used: this is the amount the payment must take from
        // Carteira and clear from the limit.
        new GrupoDAO(ctx).consomeLimite(visa, 150.0);
        PageViewAct app = abreApp();

        Activity faturas = menu(app, R.string.PAGAR_CARTAO);
        assertEquals("Visa", texto(faturas, R.id.listViewPagamentos, 0, R.id.textCartaoConteudo));
        // The bill row counts the card's two expenses.
        assertEquals("2", texto(faturas, R.id.listViewPagamentos, 0, R.id.textTotalDespesasConteudo));
        assertEquals(ctx.getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_EM_ABERTO),
                texto(faturas, R.id.listViewPagamentos, 0, R.id.textStatusFaturaConteudo));
        opcao(faturas, R.id.listViewPagamentos, 0, R.string.msg_despesas_opcoes_labels_efetuar_pagamento);
        Activity pagamento = proximaTela();
        // Saving the payment form without touching its fields and confirming pays the bill:
        // Carteira drops from 500.0 to 350.0, the used limit goes from 150.0 to 0.0, and no unpaid
        // expense remains.
        clica(pagamento, R.id.btnSalvar);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.msg_cadpagamento_conf_pagamento), toast());
        assertEquals(350.0, new CaixaDAO(ctx).retornaCaixaPorId(carteira.getId()).getValor(), 0.001);
        assertEquals(0.0, new GrupoDAO(ctx).retornaGrupoPorId(visa.getId()).getLimiteUsado(), 0.001);
        assertNull(new DespesaDAO(ctx).listaTodasPorCartaoNaoPagas(visa.getId()));

        faturas = menu(app, R.string.PAGAR_CARTAO);
        // Paid bills are left out of the default list; radioMostrarTodas brings the paid one back
        // with status PAGA.
        assertEquals(0, ((ListView) faturas.findViewById(R.id.listViewPagamentos)).getAdapter().getCount());
        clica(faturas, R.id.radioMostrarTodas);
        assertEquals(ctx.getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_PAGA),
                texto(faturas, R.id.listViewPagamentos, 0, R.id.textStatusFaturaConteudo));
        opcao(faturas, R.id.listViewPagamentos, 0, R.string.msg_despesas_opcoes_labels_desfazer_pagamento);
        // Undoing restores all that the payment changed: both expenses are unpaid again, Carteira
        // is back at 500.0 and the used limit at 150.0. The open list's adapter also shows
        // EM_ABERTO again without reopening the screen.
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, new DespesaDAO(ctx).listaTodasPorCartaoNaoPagas(visa.getId()).size());
        assertEquals(500.0, new CaixaDAO(ctx).retornaCaixaPorId(carteira.getId()).getValor(), 0.001);
        assertEquals(150.0, new GrupoDAO(ctx).retornaGrupoPorId(visa.getId()).getLimiteUsado(), 0.001);
        assertEquals(ctx.getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_EM_ABERTO),
                texto(faturas, R.id.listViewPagamentos, 0, R.id.textStatusFaturaConteudo));
    }

    private static void escolhe(Activity tela, int spinner, int posicao) {
        ((Spinner) tela.findViewById(spinner)).setSelection(posicao);
        // Waits after each selection, before the caller saves or reads anything that depends on
        // the chosen account.
        espera();
    }

    @Test
    public void transfereListaEExcluiTransferencia() throws Exception {
        Caixa carteira = salvaCaixa("Carteira", 500.0);
        Caixa banco = salvaCaixa("Banco", 100.0);
        PageViewAct app = abreApp();

        Activity cad = menu(app, R.string.INCLUIR_TRANSFERENCIA);
        // 5000 is 50.00. Position 2 of spinnerCaixaDe is Carteira and position 1 of
        // spinnerCaixaPara is Banco, as the balances below confirm: Carteira goes from 500 to 450
        // and Banco from 100 to 150.
        escreve(cad, R.id.editValor, "5000");
        escolhe(cad, R.id.spinnerCaixaDe, 2);
        escolhe(cad, R.id.spinnerCaixaPara, 1);
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_incluido_sucesso), toast());
        CaixaDAO caixaDAO = new CaixaDAO(ctx);
        assertEquals(450.0, caixaDAO.retornaCaixaPorId(carteira.getId()).getValor(), 0.001);
        assertEquals(150.0, caixaDAO.retornaCaixaPorId(banco.getId()).getValor(), 0.001);

        Activity lista = menu(app, R.string.LISTA_TRANSFERENCIA);
        assertEquals("Carteira", texto(lista, R.id.listTransf, 0, R.id.textContaDeConteudo));
        assertEquals("Banco", texto(lista, R.id.listTransf, 0, R.id.textContaParaConteudo));
        // Deleting the transfer reverses it: both balances return to their starting values,
        // TransfDAO.listaTodos yields null and the open list empties.
        opcao(lista, R.id.listTransf, 0, R.string.msg_transf_opcoes_labels_excluir_transferencia);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(new TransfDAO(ctx).listaTodos());
        assertEquals(500.0, caixaDAO.retornaCaixaPorId(carteira.getId()).getValor(), 0.001);
        assertEquals(100.0, caixaDAO.retornaCaixaPorId(banco.getId()).getValor(), 0.001);
        assertEquals(0, ((ListView) lista.findViewById(R.id.listTransf)).getAdapter().getCount());
    }

    @Test
    public void faturaPassadaDoFechamentoFicaFechadaEAnoCorrenteFiltraOsDetalhes() throws Exception {
        Grupo visa = salvaCartao("Visa", 10, 7);
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Calendar hoje = Calendar.getInstance();
        int ano = hoje.get(Calendar.YEAR);
        hoje.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar.MONTH counts from zero while dia takes months from 1, as the March dates
        // elsewhere in these tests show, hence the + 1; logo is a day two days from now.
        long logo = dia(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH) + 1, hoje.get(Calendar.DAY_OF_MONTH), 0);
        // Four expenses on the card: one in January of last year, two due in two days, and one in
        // January of next year.
        salvaConta("DESPESA", casa, 30.0, dia(ano - 1, 1, 10, 0), null, visa);
        salvaConta("DESPESA", casa, 20.0, logo, null, visa);
        salvaConta("DESPESA", casa, 25.0, logo, null, visa);
        salvaConta("DESPESA", casa, 60.0, dia(ano + 1, 1, 10, 0), null, visa);
        PageViewAct app = abreApp();

        Activity faturas = menu(app, R.string.PAGAR_CARTAO);
        // The two expenses due in two days share one bill, so four expenses give three rows.
        assertEquals(3, ((ListView) faturas.findViewById(R.id.listViewPagamentos)).getAdapter().getCount());
        assertEquals(ctx.getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_FECHADA),
                texto(faturas, R.id.listViewPagamentos, 1, R.id.textStatusFaturaConteudo));
        assertEquals(ctx.getString(R.string.despesa_pagamento_cartao_itens_STATUS_FATURA_EM_ABERTO),
                texto(faturas, R.id.listViewPagamentos, 2, R.id.textStatusFaturaConteudo));
        // Limiting the list to the current year leaves one row, the bill with the two near
        // expenses; its details count 2 and total 20.0 + 25.0 = 45.0.
        clica(faturas, R.id.checkSomenteAnoCorrente);
        assertEquals(1, ((ListView) faturas.findViewById(R.id.listViewPagamentos)).getAdapter().getCount());
        opcao(faturas, R.id.listViewPagamentos, 0, R.string.msg_despesas_opcoes_labels_exibir_detalhes);
        // The details dialog is taken as the latest dialog Robolectric recorded.
        Dialog detalhes = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) detalhes.findViewById(R.id.textTotalDespesasConteudo)).getText().toString());
        assertEquals(Utils.formataValorMoedaLabels(45.0, ctx),
                ((TextView) detalhes.findViewById(R.id.textValorTotalConteudo)).getText().toString());
    }

    @Test
    public void cartaoRecusaDiaAcimaDe31ELimiteUsadoMaiorQueOLimite() {
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_CARTAO);
        escreve(cad, R.id.editNome, "Visa");
        // Day 32 is refused with the due-day message before any limit is looked at.
        escreve(cad, R.id.editVencimento, "32");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadcartao_validacao_diavencimento), mensagem());
        escreve(cad, R.id.editVencimento, "10");
        escreve(cad, R.id.editFechamento, "7");
        clica(cad, R.id.checkLimite);
        // A limit of 100.00 with 200.00 already used is refused, and neither attempt stores a
        // card.
        escreve(cad, R.id.editLimite, "10000");
        escreve(cad, R.id.editLimiteUso, "20000");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadcartao_invalido_limite_menor_limite_uso), mensagem());
        assertTrue(new GrupoDAO(ctx).listaTodos().isEmpty());
    }

    @Test
    public void pesquisaDaListaDeCartoesFiltraPeloNome() throws Exception {
        salvaCartao("Visa", 10, 7);
        salvaCartao("Master", 5, 7);
        PageViewAct app = abreApp();
        Activity lista = menu(app, R.string.LISTA_CARTAO);
        ListView lv = (ListView) lista.findViewById(R.id.listGrupo);
        // The search matches part of the name regardless of case: vis finds Visa, and clearing the
        // field brings both cards back.
        escreve(lista, R.id.editPesquisa, "vis");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Visa", texto(lista, R.id.listGrupo, 0, R.id.textNomeConteudo));
        escreve(lista, R.id.editPesquisa, "");
        assertEquals(2, lv.getAdapter().getCount());
    }

    private static void escolheData(Activity tela, Calendar data) {
        // Opens the date picker from btnDataTransf; updateDate takes Calendar's zero-based month
        // as it is, and the positive button applies the date.
        clica(tela, R.id.btnDataTransf);
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
        clica(calendario, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void transferenciaRecusaDataFuturaEMesmaConta() throws Exception {
        salvaCaixa("Carteira", 500.0);
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_TRANSFERENCIA);
        escreve(cad, R.id.editValor, "5000");
        // Both spinners at position 1 point at the single stored account, so this would be a
        // transfer from an account to itself.
        escolhe(cad, R.id.spinnerCaixaDe, 1);
        escolhe(cad, R.id.spinnerCaixaPara, 1);
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        // A date of tomorrow is refused first; with today's date, the same-account rule is the
        // next one to fire, and nothing is saved.
        escolheData(cad, amanha);
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadtransf_val_data), mensagem());

        escolheData(cad, Calendar.getInstance());
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadtransf_val_contadepara), mensagem());
        assertNull(new TransfDAO(ctx).listaTodos());
    }

    @Test
    public void alterarTransferenciaMantemADataEDesfazOValorAntigoNosSaldos() throws Exception {
        Caixa carteira = salvaCaixa("Carteira", 450.0);
        Caixa banco = salvaCaixa("Banco", 150.0);
        // A transfer of 50.0 from Carteira to Banco is saved directly, with balances already set
        // as if it had run: 500 to 450 and 100 to 150.
        Transf transf = new Transf();
        transf.setData(new Date(dia(2024, 3, 5, 0)));
        transf.setCaixaDe(carteira);
        transf.setCaixaPara(banco);
        transf.setValor(50.0);
        BancoDAO.saveBean(transf, ctx);
        Intent intent = new Intent(ctx, ActCadTransferencia.class).putExtra("transf", new TransfDAO(ctx).listaTodos().get(0));
        // The edit screen is started with the stored transfer as its transf extra.
        Activity cad = Robolectric.buildActivity(ActCadTransferencia.class, intent).setup().get();
        escreve(cad, R.id.editValor, "2000");
        escolhe(cad, R.id.spinnerCaixaDe, 2);
        escolhe(cad, R.id.spinnerCaixaPara, 1);
        // Saving undoes the old 50.0, which puts Carteira back at 500 and Banco at 100. It then
        // applies 20.00 from Carteira to Banco, giving 480 and 120, while the stored date stays
        // unchanged.
        clica(cad, R.id.btnSalvar);
        assertEquals(dia(2024, 3, 5, 0), new TransfDAO(ctx).listaTodos().get(0).getData().getTime());
        assertEquals(480.0, saldo(carteira), 0.001);
        assertEquals(120.0, saldo(banco), 0.001);
    }
}
