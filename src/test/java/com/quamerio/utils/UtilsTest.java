package com.quamerio.utils;

import com.quamerio.beans.Conf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.BancoTestBase;
import com.quamerio.dao.ConfDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends BancoTestBase {

    private static Date data(int ano, int mes, int dia, int hora, int minuto) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(ano, mes - 1, dia, hora, minuto);
        return cal.getTime();
    }

    private void formatoData(String padrao) throws Exception {
        Conf conf = new ConfDAO(ctx).listaTodosPorNome("FORMATO_DATA");
        conf.setValor(padrao);
        BancoDAO.updateBean(conf, ctx);
        Utils.carregaDateFormat(ctx);
    }

    /** Rules that no screen test reaches: the US date pattern read back, the Brazilian money text, February of a leap year. */
    @Test
    public void dataNoFormatoAmericanoValorBrasileiroEFevereiroBissexto() throws Exception {
        formatoData("MM/dd/yyyy");
        assertEquals(data(2024, 3, 5, 0, 0), Utils.trasformaStringToDate("03/05/2024", ctx));

        assertEquals("1234.56", Utils.formataValorMoedaToSave("1.234,56"));

        Date fim = Utils.retornaDataComUltimoDiaMes("02/2024");
        assertEquals(data(2024, 2, 29, 23, 59).getTime() + 59999, fim.getTime());
        assertEquals(28, Utils.diasEntre(Utils.retornaDataComPrimeiroDiaMes("02/2024"), fim));
    }
}
