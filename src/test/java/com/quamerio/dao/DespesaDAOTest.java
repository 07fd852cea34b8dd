package com.quamerio.dao;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.filters.Ordem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DespesaDAOTest extends BancoTestBase {

    private static List<Double> valores(List<Contas> contas) {
        List<Double> valores = new ArrayList<Double>();
        for (Contas conta : contas) {
            valores.add(conta.getValor());
        }
        return valores;
    }

    private static List<FiltroDespesa> filtro(String nome) {
        FiltroDespesa filtro = new FiltroDespesa();
        filtro.setFiltroSelecionado(nome);
        return Collections.singletonList(filtro);
    }

    @Test
    public void listaPorVencimentoPagasENaoPagas() throws Exception {
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Grupo cartao = salvaCartao("Visa", 10, 7);
        salvaConta("DESPESA", casa, 30.0, dia(2024, 3, 20, 12), null, null);
        salvaConta("DESPESA", casa, 10.0, dia(2024, 3, 1, 0), null, null);
        salvaConta("DESPESA", casa, 20.0, dia(2024, 3, 31, 0), dia(2024, 3, 31, 0), null);
        salvaConta("DESPESA", casa, 40.0, dia(2024, 3, 5, 12), null, cartao);
        salvaConta("DESPESA", casa, 99.0, dia(2024, 4, 1, 0), null, null);
        salvaConta("RECEITA", casa, 50.0, dia(2024, 3, 10, 12), null, null);
        DespesaDAO dao = new DespesaDAO(ctx);

        // Both ends of the period count; incomes and later dues are left out
        List<Contas> marco = dao.listaTodasPorVencimento(true, new Date(dia(2024, 3, 1, 0)),
                new Date(dia(2024, 3, 31, 0)));
        assertEquals(Arrays.asList(10.0, 40.0, 30.0, 20.0), valores(marco));

        Ordem porVencimento = new OrdemDAO(ctx).listaOrdem(true);
        assertEquals(Arrays.asList(20.0),
                valores(dao.listaPorFiltro(filtro("SOMENTE PAGAS"), porVencimento, true)));
        assertEquals(Arrays.asList(10.0, 40.0, 30.0, 99.0),
                valores(dao.listaPorFiltro(filtro("SOMENTE N\u00c3O PAGAS"), porVencimento, true)));
        // The upcoming list leaves out card entries as well
        assertEquals(Arrays.asList(10.0, 30.0, 99.0), valores(dao.listaTodasNaoPagasExcetoCartao(true)));
        assertEquals(Arrays.asList(50.0), valores(dao.listaTodasReceitas(porVencimento)));
    }

    @Test
    public void caixaAumentaEDiminuiSaldoLidoDoBanco() throws Exception {
        Caixa caixa = salvaCaixa("Carteira", 100.0);
        CaixaDAO dao = new CaixaDAO(ctx);
        dao.aumentaValor(caixa, 25.5);
        dao.diminuiValor(caixa, 150.0);
        assertEquals(-24.5, dao.retornaCaixaPorId(caixa.getId()).getValor(), 0.001);

        // Undoing a payment gives the paid value back to its account
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Contas conta = salvaConta("DESPESA", casa, 30.0, dia(2024, 3, 1, 0), dia(2024, 3, 1, 0), null);
        conta.setCaixa(caixa);
        new DespesaDAO(ctx).desfazerPagamento(conta);
        assertEquals(5.5, dao.retornaCaixaPorId(caixa.getId()).getValor(), 0.001);
    }
}
