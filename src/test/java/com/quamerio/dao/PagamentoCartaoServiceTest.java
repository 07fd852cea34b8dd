package com.quamerio.dao;

import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.bus.PagamentoCartaoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PagamentoCartaoServiceTest extends BancoTestBase {

    @Test
    public void despesasDoMesmoDiaEmHorasDiferentesFicamNaMesmaFatura() throws Exception {
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Grupo cartao = salvaCartao("Visa", 10, 7);
        long maio = dia(2024, 5, 10, 9);
        salvaConta("DESPESA", casa, 100.0, maio, null, cartao);
        salvaConta("DESPESA", casa, 50.0, maio + 3600000L, null, cartao);

        Map<Grupo, List<Contas>> faturas = new PagamentoCartaoService(ctx).montaFaturas(true);
        assertEquals(1, faturas.size());
        assertEquals(2, faturas.values().iterator().next().size());
    }
}
