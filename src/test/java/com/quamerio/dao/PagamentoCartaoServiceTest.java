package com.quamerio.dao;

import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.bus.PagamentoCartaoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PagamentoCartaoServiceTest extends BancoTestBase {

    private static List<Grupo> faturasPorVencimento(Map<Grupo, List<Contas>> faturas) {
        List<Grupo> chaves = new ArrayList<Grupo>(faturas.keySet());
        Collections.sort(chaves, new Comparator<Grupo>() {
            public int compare(Grupo a, Grupo b) {
                return a.getDataVencimento().compareTo(b.getDataVencimento());
            }
        });
        return chaves;
    }

    @Test
    public void montaUmaFaturaPorDiaDeVencimentoDoCartao() throws Exception {
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Grupo cartao = salvaCartao("Visa", 10, 7);
        long maio = dia(2024, 5, 10, 9);
        long junho = dia(2024, 6, 10, 9);
        salvaConta("DESPESA", casa, 100.0, maio, null, cartao);
        salvaConta("DESPESA", casa, 70.0, junho, junho, cartao);
        salvaConta("DESPESA", casa, 50.0, maio + 3600000L, null, cartao);
        salvaConta("DESPESA", casa, 5.0, maio, null, null);
        PagamentoCartaoService service = new PagamentoCartaoService(ctx);

        Map<Grupo, List<Contas>> todas = service.montaFaturas(true);
        List<Grupo> faturas = faturasPorVencimento(todas);
        assertEquals(2, faturas.size());
        for (Grupo fatura : faturas) {
            assertEquals(cartao.getId(), fatura.getId());
            assertEquals(Integer.valueOf(7), fatura.getDiaFechamento());
        }
        // Entries due the same day, at any hour, share one bill
        assertEquals(2, todas.get(faturas.get(0)).size());
        assertEquals(Long.valueOf(junho), faturas.get(1).getDataVencimento());
        assertEquals(70.0, todas.get(faturas.get(1)).get(0).getValor(), 0.001);

        // Without the paid bill only May's remains
        Map<Grupo, List<Contas>> emAberto = service.montaFaturas(false);
        assertEquals(1, emAberto.size());
        Grupo maioAberta = emAberto.keySet().iterator().next();
        assertEquals(150.0, emAberto.get(maioAberta).get(0).getValor() + emAberto.get(maioAberta).get(1).getValor(),
                0.001);
    }
}
