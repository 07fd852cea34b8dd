/*
 * Robolectric tests that drive the category and account screens through the home screen's menu by
 * typing into fields, pressing save and answering dialogs. They then check toasts, dialog
 * messages, list rows and what the DAOs read back from the database. The two static helpers are
 * shared with CartaoTransferenciaTest: opcao opens a row's option menu and picks an entry by its
 * title, and texto reads one text field of a list row. Each test seeds the rows it needs before
 * calling abreApp, so every screen opens on known data.
 */
package com.quamerio;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Transf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.CategoriaDAO;
import com.quamerio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Categories and accounts, driven from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CadastrosTest extends AppTestBase {

    /** Taps a row of the list and picks the entry with this title in the menu that opens. */
    static void opcao(Activity tela, int lista, int posicao, int titulo) {
        // getChildAt counts only the children laid out on screen, so its index matches posicao
        // while the list is scrolled to its top; the click opens the row's option dialog.
        ListView lv = (ListView) tela.findViewById(lista);
        lv.performItemClick(lv.getChildAt(posicao), posicao, 0);
        espera();
        ListView menu = dialogo().getListView();
        // Each entry's MenuItem title is compared with the resource string, so the pick does not
        // depend on the order in which the menu lists its options.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(tela.getString(titulo))) {
                menu.performItemClick(null, i, 0);
                espera();
                return;
            }
        }
        // Reached only when no title matched, so a missing option fails the test with its text
        // instead of clicking some other entry.
        throw new AssertionError("menu sem " + tela.getString(titulo));
    }

    static String texto(Activity tela, int lista, int posicao, int id) {
        ListView lv = (ListView) tela.findViewById(lista);
        // A fresh row view is requested from the adapter with no view to reuse, so the value comes
        // from the adapter's data even for a row that is not drawn.
        return ((TextView) lv.getAdapter().getView(posicao, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void incluiAlteraListaEExcluiCategoria() {
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_CATEGORIA);
        escreve(cad, R.id.editNome, "Mercado");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_incluido_sucesso), toast());

        Activity lista = menu(app, R.string.LISTA_CATEGORIA);
        assertEquals("Mercado", texto(lista, R.id.listCategoria, 0, R.id.textNomeConteudo));
        opcao(lista, R.id.listCategoria, 0, R.string.msg_categoria_opcoes_labels_alterar_cartegoria);
        Activity edita = proximaTela();
        assertEquals("Mercado", ((TextView) edita.findViewById(R.id.editNome)).getText().toString());
        escreve(edita, R.id.editNome, "Feira");
        clica(edita, R.id.btnSalvar);
        assertTrue(edita.isFinishing());
        // A category created with only a name is stored as RECEITA, and renaming it must keep that
        // type.
        Categoria feira = new CategoriaDAO(ctx).listaTodas().get(0);
        assertEquals("Feira", feira.getDescricao());
        assertEquals("RECEITA", feira.getTipo());

        lista = menu(app, R.string.LISTA_CATEGORIA);
        opcao(lista, R.id.listCategoria, 0, R.string.msg_categoria_opcoes_labels_excluir_cartegoria);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Once the last category is deleted, CategoriaDAO.listaTodas is expected to return null
        // rather than an empty list, and the open list's adapter drops to zero rows.
        assertNull(new CategoriaDAO(ctx).listaTodas());
        assertEquals(0, ((ListView) lista.findViewById(R.id.listCategoria)).getAdapter().getCount());
    }

    @Test
    public void alterarCategoriaDeDespesaMantemOTipo() throws Exception {
        // Seeded as DESPESA so the edit screen holds a type other than the one a new category
        // gets, which saving must not overwrite.
        salvaCategoria("Casa", "DESPESA");
        Activity lista = menu(abreApp(), R.string.LISTA_CATEGORIA);
        opcao(lista, R.id.listCategoria, 0, R.string.msg_categoria_opcoes_labels_alterar_cartegoria);
        Activity edita = proximaTela();
        escreve(edita, R.id.editNome, "Moradia");
        clica(edita, R.id.btnSalvar);
        assertEquals("DESPESA", new CategoriaDAO(ctx).listaTodas().get(0).getTipo());
    }

    @Test
    public void pesquisaSemResultadoEsvaziaAsListasDeContasEDeCategorias() throws Exception {
        salvaCaixa("Poupança", 10.0);
        salvaCategoria("Casa", "DESPESA");
        PageViewAct app = abreApp();
        // Each pair holds a menu title and the id of the list that screen shows; a search term
        // that matches nothing must leave either adapter with zero rows.
        for (int[] tela : new int[][] {{R.string.LISTA_CONTA, R.id.listCaixa}, {R.string.LISTA_CATEGORIA, R.id.listCategoria}}) {
            Activity lista = menu(app, tela[0]);
            escreve(lista, R.id.editPesquisa, "xyz");
            assertEquals(0, ((ListView) lista.findViewById(tela[1])).getAdapter().getCount());
        }
    }

    @Test
    public void incluiAlteraListaSaldoEExcluiConta() {
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_CONTA);
        escreve(cad, R.id.editNome, "Carteira");
        // The value field takes digits as cents: 12550 is stored as 125.5 and 20000 below as
        // 200.0, and the edit screen shows the first back as 125.50.
        escreve(cad, R.id.editValor, "12550");
        clica(cad, R.id.checkPadrao);
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_incluido_sucesso), toast());
        Caixa carteira = new CaixaDAO(ctx).listaTodosPorDescricao("Carteira");
        assertEquals(125.5, carteira.getValor(), 0.001);
        // Ticking checkPadrao marks the account as the default one, read back as Integer 1.
        assertEquals(Integer.valueOf(1), carteira.isPadrao());

        Activity lista = menu(app, R.string.LISTA_CONTA);
        assertEquals("Carteira", texto(lista, R.id.listCaixa, 0, R.id.textNomeConteudo));
        // The expected text goes through Utils.formataValorMoedaLabels, so it follows the same
        // currency format the row uses, not a fixed string.
        assertEquals(Utils.formataValorMoedaLabels(125.5, ctx), texto(lista, R.id.listCaixa, 0, R.id.textValorConteudo));
        opcao(lista, R.id.listCaixa, 0, R.string.msg_caixa_opcoes_labels_alterar_conta);
        Activity edita = proximaTela();
        assertEquals("125.50", ((TextView) edita.findViewById(R.id.editValor)).getText().toString());
        escreve(edita, R.id.editValor, "20000");
        clica(edita, R.id.btnSalvar);
        assertEquals(200.0, new CaixaDAO(ctx).listaTodosPorDescricao("Carteira").getValor(), 0.001);

        lista = menu(app, R.string.LISTA_CONTA);
        assertEquals(Utils.formataValorMoedaLabels(200.0, ctx), texto(lista, R.id.listCaixa, 0, R.id.textValorConteudo));
        opcao(lista, R.id.listCaixa, 0, R.string.msg_caixa_opcoes_labels_excluir_conta);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // After the only account is deleted, CaixaDAO.listaTodos yields null.
        assertNull(new CaixaDAO(ctx).listaTodos());
    }

    @Test
    public void categoriaRecusaNomeVazioOuRepetidoEExclusaoComLancamentos() throws Exception {
        // One DESPESA is booked on Casa so that the category has an entry against it; the delete
        // at the end must be refused.
        salvaConta("DESPESA", salvaCategoria("Casa", "DESPESA"), 10.0, dia(2026, 1, 5, 0), null, null);
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_CATEGORIA);
        // Saving with no name gives the name message.
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadcategoria_info_nomecategoria), mensagem());
        // CASA differs from the stored Casa only in case and is still refused as a repeated name.
        escreve(cad, R.id.editNome, "CASA");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadcategoria_info_categoria_mesmo_nome), mensagem());

        Activity lista = menu(app, R.string.LISTA_CATEGORIA);
        opcao(lista, R.id.listCategoria, 0, R.string.msg_categoria_opcoes_labels_excluir_cartegoria);
        // Choosing delete shows the refusal right away, with no confirmation dialog, and the
        // category stays stored.
        assertEquals(ctx.getString(R.string.msg_categoria_val_despesas_lancada_categoria), mensagem());
        assertEquals(1, new CategoriaDAO(ctx).listaTodas().size());
    }

    @Test
    public void contaRecusaValorVazioNomeRepetidoESegundaPadraoENaoExcluiComTransferencia() throws Exception {
        // A transfer from Carteira to itself is written straight through BancoDAO, without the
        // transfer screen, only so that the account has a transfer tied to it.
        Caixa carteira = salvaCaixa("Carteira", 50.0);
        Transf transf = new Transf();
        transf.setData(new Date());
        transf.setCaixaDe(carteira);
        transf.setCaixaPara(carteira);
        transf.setValor(5.0);
        BancoDAO.saveBean(transf, ctx);
        PageViewAct app = abreApp();
        Activity cad = menu(app, R.string.INCLUIR_CONTA);
        // With an account already stored, the default checkbox is not shown on the include screen.
        assertEquals(View.INVISIBLE, cad.findViewById(R.id.checkPadrao).getVisibility());
        escreve(cad, R.id.editNome, "carteira");
        // An empty value is checked before the name, so the value message comes first; lowercase
        // carteira then hits the repeated-name rule.
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadcaixa_info_valoratual), mensagem());
        escreve(cad, R.id.editValor, "100");
        clica(cad, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_cadcaixa_info_conta_mesmo_nome), mensagem());

        Activity lista = menu(app, R.string.LISTA_CONTA);
        opcao(lista, R.id.listCaixa, 0, R.string.msg_caixa_opcoes_labels_excluir_conta);
        // Delete is refused because of the transfer, and the account count stays at one.
        assertEquals(ctx.getString(R.string.msg_caixa_val_transf_lancada_conta), mensagem());
        assertEquals(1, new CaixaDAO(ctx).listaTodos().size());
    }

    @Test
    public void contaComValorQueNaoSeLeFicaAbertaComOQueFoiDigitado() throws Exception {
        salvaCaixa("Carteira", 50.0);
        Activity lista = menu(abreApp(), R.string.LISTA_CONTA);
        opcao(lista, R.id.listCaixa, 0, R.string.msg_caixa_opcoes_labels_alterar_conta);
        Activity edita = proximaTela();
        // A lone minus sign cannot be read as a value; saving must leave the screen open, with the
        // other fields still as they were.
        escreve(edita, R.id.editValor, "-");
        clica(edita, R.id.btnSalvar);
        assertFalse(edita.isFinishing());
        assertEquals("Carteira", ((TextView) edita.findViewById(R.id.editNome)).getText().toString());
    }
}
