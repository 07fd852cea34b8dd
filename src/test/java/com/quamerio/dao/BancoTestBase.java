package com.quamerio.dao;

import android.content.Context;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Each test opens a new database: Robolectric gives every test a fresh data folder, so the
 * BancoHelper singleton left by an earlier test is dropped first.
 */
public abstract class BancoTestBase {

    protected Context ctx;

    @Before
    public void abreBancoNovo() throws Exception {
        Field singleton = BancoHelper.class.getDeclaredField("bancoHelper");
        singleton.setAccessible(true);
        singleton.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
    }

    protected static long dia(int ano, int mes, int dia, int hora) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(ano, mes - 1, dia, hora, 0);
        return cal.getTimeInMillis();
    }

    protected Caixa salvaCaixa(String descricao, double valor) throws Exception {
        Caixa caixa = new Caixa();
        caixa.setDescricao(descricao);
        caixa.setValor(valor);
        caixa.setPadrao(1);
        caixa.setAtivo(1);
        caixa.setMostrarResumo(1);
        BancoDAO.saveBean(caixa, ctx);
        return new CaixaDAO(ctx).listaTodosPorDescricao(descricao);
    }

    protected Categoria salvaCategoria(String descricao, String tipo) throws Exception {
        Categoria categoria = new Categoria();
        categoria.setDescricao(descricao);
        categoria.setTipo(tipo);
        categoria.setAtivo(1);
        BancoDAO.saveBean(categoria, ctx);
        return new CategoriaDAO(ctx).listaTodasPorDescricao(descricao).get(0);
    }

    protected Grupo salvaCartao(String descricao, int diaVencimento, int diaFechamento) throws Exception {
        Grupo cartao = new Grupo();
        cartao.setDescricao(descricao);
        cartao.setDiaVencimento(diaVencimento);
        cartao.setDiaFechamento(diaFechamento);
        cartao.setLimite(1000.0);
        cartao.setLimiteUsado(0.0);
        cartao.setUsaLimite(1);
        cartao.setPadrao(1);
        cartao.setAtivo(1);
        BancoDAO.saveBean(cartao, ctx);
        return new GrupoDAO(ctx).listaTodasPorDescricao(descricao);
    }

    /** An entry paid in full on pagto, or unpaid when pagto is null. */
    protected Contas salvaConta(String tipo, Categoria categoria, double valor, long vencimento, Long pagto,
            Grupo cartao) throws Exception {
        Contas conta = new Contas();
        conta.setEntradaSaida(tipo);
        conta.setCategoria(categoria);
        conta.setValor(valor);
        conta.setDataHoraDespesa(vencimento);
        conta.setDataVencimento(vencimento);
        conta.setDataPagto(pagto);
        conta.setValorPago(pagto == null ? null : valor);
        conta.setGrupo(cartao);
        conta.setNumeroParcela(1);
        conta.setTotalParcela(1);
        BancoDAO.saveBean(conta, ctx);
        conta.setId(new DespesaDAO(ctx).retornaUltimoId());
        return conta;
    }
}
