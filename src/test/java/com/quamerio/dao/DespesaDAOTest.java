package com.quamerio.dao;

import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.filters.FiltroDespesa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DespesaDAOTest extends BancoTestBase {

    @Test
    public void periodoIncluiAsDuasPontasEFiltroSomentePagas() throws Exception {
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        salvaConta("DESPESA", casa, 10.0, dia(2024, 3, 1, 0), null, null);
        salvaConta("DESPESA", casa, 20.0, dia(2024, 3, 31, 0), dia(2024, 3, 31, 0), null);
        salvaConta("DESPESA", casa, 99.0, dia(2024, 4, 1, 0), null, null);
        DespesaDAO dao = new DespesaDAO(ctx);

        List<Contas> marco = dao.listaTodasPorVencimento(true, new Date(dia(2024, 3, 1, 0)), new Date(dia(2024, 3, 31, 0)));
        assertEquals(2, marco.size());

        FiltroDespesa pagas = new FiltroDespesa();
        pagas.setFiltroSelecionado("SOMENTE PAGAS");
        List<Contas> lidas = dao.listaPorFiltro(Collections.singletonList(pagas), new OrdemDAO(ctx).listaOrdem(true), true);
        assertEquals(1, lidas.size());
        assertEquals(20.0, lidas.get(0).getValor(), 0.001);
    }
}
