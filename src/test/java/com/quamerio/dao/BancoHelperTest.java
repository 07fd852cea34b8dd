/*
 * Checks the default configuration rows of a new database, and that a database left at version 2
 * gets the tables of the later upgrade steps when a DAO first opens it.
 */
package com.quamerio.dao;

import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BancoHelperTest extends BancoTestBase {

    @Test
    public void bancoNovoTemAsConfiguracoesPadrao() {
        ConfDAO dao = new ConfDAO(ctx);
        List<String> nomes = new ArrayList<String>();
        for (Conf conf : dao.listaTodos()) {
            nomes.add(conf.getNome());
        }
        // The rows must be present in exactly this order.
        assertEquals(Arrays.asList("NOTIFICAR_PAGAMENTOS", "NOTIFICAR_RECEBIMENTOS", "QUANTIDADE_VENCIMENTOS_RESUMO",
                "VIBRAR_MENUS", "SOLICITAR_SENHA", "FORMATO_DATA", "EMAIL_REC_SENHA", "ADS", "IDIOMA",
                "PRIMEIRO_USO", "CUPOM", "ABERTURAS"), nomes);
        assertEquals("0", dao.listaTodosPorNome("IDIOMA").getValor());
        assertNull(dao.listaTodosPorNome("SOLICITAR_SENHA").getValor());
    }

    @Test
    public void bancoDaVersao2GanhaOsPassosQueLheFaltam() {
        // The databases folder may not exist yet in a fresh test run, so it is created before the
        // file is opened.
        ctx.getDatabasePath("financ.db").getParentFile().mkdirs();
        SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("financ.db"), null);
        antigo.execSQL("CREATE TABLE CONFIG (ID INTEGER PRIMARY KEY, NOME VARCHAR(100), VALOR VARCHAR(100), ATIVO INTEGER)");
        for (String tabela : new String[] {"CAIXA", "GRUPO", "CONTAS", "FILTRO_DESPESA"}) {
            // Each table has only ID and NUMERO_PARCELA, as a version-2 database would be found.
            antigo.execSQL("CREATE TABLE " + tabela + " (ID INTEGER PRIMARY KEY, NUMERO_PARCELA INTEGER)");
        }
        // Setting version 2 makes the next opening through a DAO run the upgrade steps after
        // version 2.
        antigo.setVersion(2);
        antigo.close();
        // Reading from these DAOs only works if the upgrade created their tables, and the test
        // expects null from TransfDAO.listaTodos on its new, empty table.
        assertNotNull(new OrdemDAO(ctx).listaOrdem(true));
        assertNull(new TransfDAO(ctx).listaTodos());
    }
}
