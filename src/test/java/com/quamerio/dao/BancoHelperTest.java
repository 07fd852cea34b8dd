package com.quamerio.dao;

import com.quamerio.beans.Conf;
import com.quamerio.filters.FiltroResumo;
import com.quamerio.filters.Ordem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BancoHelperTest extends BancoTestBase {

    @Test
    public void bancoNovoTemAsConfiguracoesPadrao() {
        ConfDAO dao = new ConfDAO(ctx);
        String[] nomes = { "NOTIFICAR_PAGAMENTOS", "NOTIFICAR_RECEBIMENTOS", "QUANTIDADE_VENCIMENTOS_RESUMO",
                "VIBRAR_MENUS", "SOLICITAR_SENHA", "FORMATO_DATA", "EMAIL_REC_SENHA", "ADS", "IDIOMA",
                "PRIMEIRO_USO", "CUPOM", "ABERTURAS" };
        List<Conf> confs = dao.listaTodos();
        assertEquals(nomes.length, confs.size());
        for (int i = 0; i < nomes.length; i++) {
            assertEquals(nomes[i], confs.get(i).getNome());
            assertEquals(Integer.valueOf(i + 1), confs.get(i).getId());
        }
        assertEquals("5", dao.listaTodosPorNome("NOTIFICAR_PAGAMENTOS").getValor());
        assertEquals("dd/MM/yyyy", dao.listaTodosPorNome("FORMATO_DATA").getValor());
        assertEquals("1", dao.listaTodosPorNome("ADS").getValor());
        assertEquals("0", dao.listaTodosPorNome("IDIOMA").getValor());
        assertEquals("1", dao.listaTodosPorNome("PRIMEIRO_USO").getValor());
        assertEquals("0", dao.listaTodosPorNome("CUPOM").getValor());
        Conf senha = dao.listaTodosPorNome("SOLICITAR_SENHA");
        assertNull(senha.getValor());
        assertEquals(Integer.valueOf(0), senha.getAtivo());
        assertNull(dao.listaTodosPorNome("NAO_EXISTE"));
    }

    @Test
    public void bancoNovoTemOrdensEFiltroDoResumoPadrao() {
        Ordem despesa = new OrdemDAO(ctx).listaOrdem(true);
        Ordem receita = new OrdemDAO(ctx).listaOrdem(false);
        assertEquals("DATA DE VENCIMENTO", despesa.getOrdemSelecionada());
        assertTrue(despesa.isCrescente());
        assertEquals("DESPESA", despesa.getTipo());
        assertEquals("RECEITA", receita.getTipo());

        List<FiltroResumo> filtros = new FiltroResumoDAO(ctx).listaTodos();
        assertEquals(1, filtros.size());
        assertEquals("DATA DE VENCIMENTO", filtros.get(0).getFiltroSelecionado());
        assertFalse(filtros.get(0).getDataDe().after(filtros.get(0).getDataAte()));
    }
}
