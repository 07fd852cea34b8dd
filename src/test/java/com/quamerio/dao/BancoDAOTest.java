/*
 * Saves a caixa, a category, a bill and a filter with texts that contain an apostrophe, switches
 * some to inactive, and reads each one back through its own DAO to compare the stored values. A
 * last test expects deleting a bean with id 0 to throw.
 */
package com.quamerio.dao;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.filters.FiltroDespesa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * saveBean and updateBean build their SQL by hand: texts that carry an apostrophe, and the columns
 * that no screen test changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BancoDAOTest extends BancoTestBase {

    @Test
    public void salvaEAlteraTextosComApostrofoEInativos() throws Exception {
        Caixa caixa = salvaCaixa("Banco d'Oeste", 10.5);
        // Setting the flag to 0 checks that an inactive value is written by the update, not only
        // by the insert.
        caixa.setAtivo(0);
        BancoDAO.updateBean(caixa, ctx);
        Caixa caixaLida = new CaixaDAO(ctx).retornaCaixaPorId(caixa.getId());
        assertEquals("Banco d'Oeste", caixaLida.getDescricao());
        assertEquals(Integer.valueOf(0), caixaLida.getAtivo());

        // The escapes are accented letters, so the text mixes non-ASCII characters with the
        // apostrophe.
        Categoria categoria = salvaCategoria("P\u00e3o d'\u00e1gua", "DESPESA");
        categoria.setAtivo(0);
        BancoDAO.updateBean(categoria, ctx);
        Categoria categoriaLida = new CategoriaDAO(ctx).retornaCategoriaPorId(categoria.getId());
        assertEquals("P\u00e3o d'\u00e1gua", categoriaLida.getDescricao());
        assertEquals(Integer.valueOf(0), categoriaLida.getAtivo());

        Contas conta = salvaConta("DESPESA", categoria, 80.0, dia(2024, 3, 10, 12), null, null);
        conta.setHistorico("Conta d'\u00e1gua");
        BancoDAO.updateBean(conta, ctx);
        assertEquals("Conta d'\u00e1gua", new DespesaDAO(ctx).listaTodasPorCategoria(categoria).get(0).getHistorico());

        FiltroDespesa filtro = new FiltroDespesa();
        filtro.setFiltroSelecionado("CATEGORIA");
        filtro.setCategoria(categoria);
        filtro.setTipo("DESPESA");
        BancoDAO.saveBean(filtro, ctx);
        // The filter is read back with its category, so the apostrophe must survive the joined
        // read as well.
        assertEquals("P\u00e3o d'\u00e1gua", new FiltroDespesaDAO(ctx).listaTodos(true).get(0).getCategoria().getDescricao());
    }

    @Test(expected = Exception.class)
    public void excluirSemChaveFalha() throws Exception {
        Caixa caixa = new Caixa();
        // With id 0 as its only key, deleteBean is expected to fail.
        caixa.setId(0);
        BancoDAO.deleteBean(caixa, ctx);
    }
}
