/*
 * Robolectric tests that open the payment screen (ActCadPagamento) from the expense list, the
 * income list or the card bill menu, then check what the database holds afterwards: the paid date,
 * the value paid, the caixa used and the caixa balance. Each test first stores its own caixas,
 * categories and bills with AppTestBase helpers. It then drives the screens with DespesasTest's
 * static helpers and reads the result back with contas and saldo. contas(true) returns the
 * expenses here and contas(false) the incomes.
 */
package com.quamerio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoHelper;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.quamerio.DespesasTest.escolheData;
import static com.quamerio.DespesasTest.lista;
import static com.quamerio.DespesasTest.opcao;
import static com.quamerio.DespesasTest.seleciona;
import static com.quamerio.DespesasTest.texto;
import static com.quamerio.DespesasTest.volta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PagamentoTest extends AppTestBase {

    @Test
    public void pagaEDesfazOPagamentoPelaLista() throws Exception {
        // The 100 balance lets the checks below see the 50 leave the caixa (100 - 50 = 50) and
        // come back when the payment is undone.
        Caixa carteira = salvaCaixa("Carteira", 100.0);
        salvaConta("DESPESA", salvaCategoria("Casa", "DESPESA"), 50.0, dia(2024, 3, 1, 0), null, null);
        ActDespesas lista = lista(abreApp(), R.string.LISTA_DESPESAS);

        // Row 0 is the single 50 bill, so the screen opens with its value prefilled as "50.00".
        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_efetuar_pagamento);
        ActCadPagamento pagamento = (ActCadPagamento) proximaTela();
        assertEquals("50.00", texto(pagamento, R.id.editValor));
        escolheData(pagamento.findViewById(R.id.btnPagamento), 2024, 3, 5);
        clica(pagamento, R.id.btnSalvar);
        // The confirmation question ends with the formatted paid value, and nothing is saved until
        // its positive button is pressed.
        assertTrue(mensagem().endsWith(Utils.formataValorMoedaLabels(50.0, ctx) + "?"));
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(ctx.getString(R.string.msg_cadpagamento_conf_pagamento), toast());
        assertTrue(pagamento.isFinishing());
        Contas paga = contas(true).get(0);
        assertEquals(dia(2024, 3, 5, 0), (long) paga.getDataPagto());
        assertEquals(50.0, paga.getValorPago(), 0.001);
        assertEquals(carteira, paga.getCaixa());
        assertEquals(50.0, saldo(carteira), 0.001);

        // Undoing the payment from the same row clears the paid date and returns the 50, so the
        // balance reads 100 again.
        volta(lista);
        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_desfazer_pagamento);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(contas(true).get(0).getDataPagto());
        assertEquals(100.0, saldo(carteira), 0.001);
    }

    @Test
    public void recebimentoParcialCriaReceitaDoRestante() throws Exception {
        // The bank starts at 10, so a receipt of 60 must leave it at 10 + 60 = 70.
        Caixa banco = salvaCaixa("Banco", 10.0);
        Categoria salario = salvaCategoria("Salario", "RECEITA");
        salvaConta("RECEITA", salario, 100.0, dia(2024, 3, 1, 0), null, null);
        ActDespesas lista = lista(abreApp(), R.string.LISTA_RECEITA);

        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_efetuar_recebimento);
        ActCadPagamento recebimento = (ActCadPagamento) proximaTela();
        escolheData(recebimento.findViewById(R.id.btnPagamento), 2024, 3, 5);
        // The value field takes cents, so typing "6000" enters 60.00, less than the 100 due, which
        // opens the partial-payment dialog.
        escreve(recebimento, R.id.editValor, "6000");
        clica(recebimento, R.id.btnSalvar);

        Dialog parcial = ShadowDialog.getLatestDialog();
        // The dialog proposes the rest: 100 - 60 = 40.00.
        assertEquals("40.00", ((TextView) parcial.findViewById(R.id.editValor)).getText().toString());
        // This choice stores the rest as a new open income, due on the date picked next.
        parcial.findViewById(R.id.radioPagamentoCriaConta).performClick();
        escolheData(parcial.findViewById(R.id.btnVencimento), 2024, 4, 10);
        parcial.findViewById(R.id.btnOk).performClick();
        espera();

        assertEquals(ctx.getString(R.string.msg_cadpagamento_conf_recebimento), toast());
        assertTrue(recebimento.isFinishing());
        List<Contas> receitas = contas(false);
        // The first income keeps its full 100 with 60 marked as paid, and the second is the new 40
        // with the same category, still unpaid.
        assertEquals(Arrays.asList(100.0, 40.0), valores(receitas));
        assertEquals(60.0, receitas.get(0).getValorPago(), 0.001);
        assertEquals(dia(2024, 3, 5, 0), (long) receitas.get(0).getDataPagto());
        assertEquals(salario, receitas.get(1).getCategoria());
        assertEquals(dia(2024, 4, 10, 0), (long) receitas.get(1).getDataVencimento());
        assertNull(receitas.get(1).getDataPagto());
        assertEquals(70.0, saldo(banco), 0.001);
    }

    @Test
    public void valorVazioOuInvalidoOuSemContaMostraSuasMensagens() throws Exception {
        Caixa carteira = salvaCaixa("Carteira", 100.0);
        salvaConta("DESPESA", salvaCategoria("Casa", "DESPESA"), 50.0, dia(2024, 3, 1, 0), null, null);
        ActDespesas lista = lista(abreApp(), R.string.LISTA_DESPESAS);
        opcao(lista, 0, R.string.msg_despesas_opcoes_labels_efetuar_pagamento);
        ActCadPagamento pagamento = (ActCadPagamento) proximaTela();

        // Each save attempt is refused with its own message: an empty value, a zero value, and a
        // valid 50.00 while spinner position 0 selects no caixa.
        escreve(pagamento, R.id.editValor, "");
        clica(pagamento, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadpagamento_info_valor), mensagem());

        escreve(pagamento, R.id.editValor, "0");
        clica(pagamento, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadpagamento_validacao_valor), mensagem());

        escreve(pagamento, R.id.editValor, "5000");
        seleciona(pagamento, R.id.spinnerCaixa, 0);
        clica(pagamento, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadpagamento_info_conta), mensagem());

        // A partial payment that carries the rest needs the rest's value
        seleciona(pagamento, R.id.spinnerCaixa, 1);
        // 20.00 of a 50 bill is partial, so saving opens the partial-payment dialog instead of
        // paying.
        escreve(pagamento, R.id.editValor, "2000");
        clica(pagamento, R.id.btnSalvar);
        Dialog parcial = ShadowDialog.getLatestDialog();
        parcial.findViewById(R.id.radioPagamentoCriaConta).performClick();
        ((TextView) parcial.findViewById(R.id.editValor)).setText("");
        parcial.findViewById(R.id.btnOk).performClick();
        espera();
        assertEquals(ctx.getString(R.string.msg_caddespesas_info_valor), mensagem());
        assertTrue(parcial.isShowing());
        assertFalse(pagamento.isFinishing());
        assertNull(contas(true).get(0).getDataPagto());
        assertEquals(1, contas(true).size());
        assertEquals(100.0, saldo(carteira), 0.001);
    }

    @Test
    public void faturaComVencimentoNaoAlteradoEFalhaAoGravar() throws Exception {
        Caixa carteira = salvaCaixa("Carteira", 500.0);
        // visaComDuasContas stores a card with two unpaid bills, one of them worth 50, which the
        // trigger below depends on.
        Grupo visa = visaComDuasContas();
        CadastrosTest.opcao(menu(abreApp(), R.string.PAGAR_CARTAO), R.id.listViewPagamentos, 0,
                R.string.msg_despesas_opcoes_labels_efetuar_pagamento);
        ActCadPagamento pagamento = (ActCadPagamento) proximaTela();

        // The due-date picker is cancelled; the date picked next is the payment's
        CadastrosTest.opcao(pagamento, R.id.listViewPagamentos, 0, R.string.msg_despesas_opcoes_labels_alterar_vencimento);
        ShadowDialog.getLatestDialog().cancel();
        escolheData(pagamento.findViewById(R.id.btnPagamento), 2024, 3, 5);
        // The button now shows the payment date just chosen, not a due date.
        assertEquals(Utils.trasformaDataToString(new Date(dia(2024, 3, 5, 0)), ctx), texto(pagamento, R.id.btnPagamento));

        // Writing one of the two bills fails: neither is paid, the caixa keeps its balance
        BancoHelper.getInstance(ctx).getDatabase().execSQL(
                "CREATE TRIGGER falha BEFORE UPDATE ON CONTAS WHEN NEW.VALOR = 50 BEGIN SELECT RAISE(ABORT, 'falha'); END");
        clica(pagamento, R.id.btnSalvar);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(toast().contains("falha"));
        assertFalse(pagamento.isFinishing());
        assertEquals(500.0, saldo(carteira), 0.001);
        assertEquals(2, new DespesaDAO(ctx).listaTodasPorCartaoNaoPagas(visa.getId()).size());
    }
}
