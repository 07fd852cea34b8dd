package com.quamerio.dao;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.beans.Transf;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.filters.FiltroResumo;
import com.quamerio.filters.Ordem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * saveBean and updateBean build their SQL by hand, so every text below carries an apostrophe.
 */
@RunWith(RobolectricTestRunner.class)
public class BancoDAOTest extends BancoTestBase {

    @Test
    public void salvaEAlteraCaixaCategoriaECartao() throws Exception {
        Caixa caixa = salvaCaixa("Banco d'Oeste", 10.5);
        assertEquals(10.5, caixa.getValor(), 0.001);
        assertEquals(Integer.valueOf(1), caixa.isPadrao());
        caixa.setDescricao("Caixa d'\u00e1gua");
        caixa.setAtivo(0);
        caixa.setMostrarResumo(0);
        BancoDAO.updateBean(caixa, ctx);
        Caixa caixaLida = new CaixaDAO(ctx).retornaCaixaPorId(caixa.getId());
        assertEquals("Caixa d'\u00e1gua", caixaLida.getDescricao());
        assertEquals(Integer.valueOf(0), caixaLida.getAtivo());
        assertEquals(Integer.valueOf(0), caixaLida.getMostrarResumo());

        Categoria categoria = salvaCategoria("P\u00e3o d'\u00e1gua", "DESPESA");
        categoria.setTipo("RECEITA");
        categoria.setAtivo(0);
        BancoDAO.updateBean(categoria, ctx);
        Categoria categoriaLida = new CategoriaDAO(ctx).retornaCategoriaPorId(categoria.getId());
        assertEquals("P\u00e3o d'\u00e1gua", categoriaLida.getDescricao());
        assertEquals("RECEITA", categoriaLida.getTipo());
        assertEquals(Integer.valueOf(0), categoriaLida.getAtivo());

        Grupo cartao = salvaCartao("Visa d'Ouro", 10, 7);
        assertEquals(Integer.valueOf(10), cartao.getDiaVencimento());
        assertEquals(Integer.valueOf(7), cartao.getDiaFechamento());
        assertEquals(1000.0, cartao.getLimite(), 0.001);
        cartao.setDiaVencimento(20);
        cartao.setLimiteUsado(250.0);
        BancoDAO.updateBean(cartao, ctx);
        Grupo cartaoLido = new GrupoDAO(ctx).retornaGrupoPorId(cartao.getId());
        assertEquals("Visa d'Ouro", cartaoLido.getDescricao());
        assertEquals(Integer.valueOf(20), cartaoLido.getDiaVencimento());
        assertEquals(250.0, cartaoLido.getLimiteUsado(), 0.001);
        assertEquals(Integer.valueOf(1), cartaoLido.getUsaLimite());
    }

    @Test
    public void salvaContaPagaEAlteraParaEmAberto() throws Exception {
        Categoria categoria = salvaCategoria("Casa", "DESPESA");
        Caixa caixa = salvaCaixa("Carteira", 0);
        Grupo cartao = salvaCartao("Visa", 10, 7);
        long vencimento = dia(2024, 3, 10, 12);
        Contas conta = salvaConta("DESPESA", categoria, 80.0, vencimento, vencimento, cartao);
        conta.setHistorico("Conta d'\u00e1gua");
        conta.setCaixa(caixa);
        BancoDAO.updateBean(conta, ctx);

        Contas lida = new DespesaDAO(ctx).listaTodasPorCategoria(categoria).get(0);
        assertEquals("Conta d'\u00e1gua", lida.getHistorico());
        assertEquals(Long.valueOf(vencimento), lida.getDataVencimento());
        assertEquals(Long.valueOf(vencimento), lida.getDataPagto());
        assertEquals(80.0, lida.getValorPago(), 0.001);
        assertEquals(caixa.getId(), lida.getCaixa().getId());
        assertEquals(cartao.getId(), lida.getGrupo().getId());
        assertEquals(Integer.valueOf(1), lida.getTotalParcela());

        // An update writes SQL NULL for the payment it no longer has
        lida.setDataPagto(null);
        lida.setValorPago(null);
        lida.setCaixa(null);
        BancoDAO.updateBean(lida, ctx);
        Contas emAberto = new DespesaDAO(ctx).listaTodasPorCategoria(categoria).get(0);
        assertNull(emAberto.getDataPagto());
        assertNull(emAberto.getCaixa());
        assertEquals(0.0, emAberto.getValorPago(), 0.001);
        assertEquals("Conta d'\u00e1gua", emAberto.getHistorico());
    }

    @Test
    public void salvaAlteraEExcluiTransferencia() throws Exception {
        Caixa de = salvaCaixa("Carteira", 100);
        Caixa para = salvaCaixa("Banco", 0);
        Transf transf = new Transf();
        transf.setData(new Date(dia(2024, 3, 10, 12)));
        transf.setCaixaDe(de);
        transf.setCaixaPara(para);
        transf.setValor(40.0);
        BancoDAO.saveBean(transf, ctx);

        TransfDAO dao = new TransfDAO(ctx);
        Transf lida = dao.listaTodasPorCaixa(para).get(0);
        assertEquals("Carteira", lida.getCaixaDe().getDescricao());
        assertEquals("Banco", lida.getCaixaPara().getDescricao());
        lida.setValor(45.0);
        BancoDAO.updateBean(lida, ctx);
        assertEquals(45.0, dao.listaTodos().get(0).getValor(), 0.001);

        BancoDAO.deleteBean(lida, ctx);
        assertNull(dao.listaTodos());
    }

    @Test
    public void salvaFiltrosEAlteraConfiguracaoEOrdem() throws Exception {
        Categoria categoria = salvaCategoria("Casa", "DESPESA");
        FiltroDespesa filtro = new FiltroDespesa();
        filtro.setFiltroSelecionado("CATEGORIA");
        filtro.setCategoria(categoria);
        filtro.setTipo("DESPESA");
        BancoDAO.saveBean(filtro, ctx);
        FiltroDespesaDAO filtroDao = new FiltroDespesaDAO(ctx);
        assertNull(filtroDao.listaTodos(false));
        FiltroDespesa filtroLido = filtroDao.listaTodos(true).get(0);
        assertEquals("CATEGORIA", filtroLido.getFiltroSelecionado());
        assertEquals("Casa", filtroLido.getCategoria().getDescricao());
        BancoDAO.deleteBean(filtroLido, ctx);
        assertNull(filtroDao.listaTodos(true));

        FiltroResumo resumo = new FiltroResumoDAO(ctx).listaTodos().get(0);
        resumo.setFiltroSelecionado("MES ANO");
        resumo.setDataDe(new Date(dia(2024, 2, 1, 0)));
        resumo.setDataAte(new Date(dia(2024, 2, 29, 0)));
        BancoDAO.updateBean(resumo, ctx);
        FiltroResumo resumoLido = new FiltroResumoDAO(ctx).listaTodos().get(0);
        assertEquals("MES ANO", resumoLido.getFiltroSelecionado());
        assertEquals(new Date(dia(2024, 2, 29, 0)), resumoLido.getDataAte());

        ConfDAO confDao = new ConfDAO(ctx);
        Conf senha = confDao.listaTodosPorNome("SOLICITAR_SENHA");
        senha.setValor("it's");
        senha.setAtivo(1);
        BancoDAO.updateBean(senha, ctx);
        assertEquals("it's", confDao.listaTodosPorNome("SOLICITAR_SENHA").getValor());
        assertEquals(Integer.valueOf(1), confDao.listaTodosPorNome("SOLICITAR_SENHA").getAtivo());

        Ordem ordem = new OrdemDAO(ctx).listaOrdem(true);
        ordem.setOrdemSelecionada("VALOR");
        ordem.setCrescente(false);
        BancoDAO.updateBean(ordem, ctx);
        Ordem ordemLida = new OrdemDAO(ctx).listaOrdem(true);
        assertEquals("VALOR", ordemLida.getOrdemSelecionada());
        assertFalse(ordemLida.isCrescente());
        assertEquals("DATA DE VENCIMENTO", new OrdemDAO(ctx).listaOrdem(false).getOrdemSelecionada());
    }
}
