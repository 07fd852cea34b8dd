package com.quamerio.utils;

import android.widget.EditText;

import com.quamerio.beans.Conf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.BancoTestBase;
import com.quamerio.dao.ConfDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void dataVaiETornaNosDoisFormatos() throws Exception {
        Date comHoras = data(2024, 3, 5, 14, 30);

        formatoData("dd/MM/yyyy");
        assertEquals("05/03/2024", Utils.trasformaDataToString(comHoras, ctx));
        assertEquals(data(2024, 3, 5, 0, 0), Utils.trasformaStringToDate("05/03/2024", ctx));
        assertEquals(data(2024, 3, 5, 0, 0), Utils.newDate(comHoras, ctx));

        formatoData("MM/dd/yyyy");
        assertEquals("03/05/2024", Utils.trasformaDataToString(comHoras.getTime(), ctx));
        assertEquals(data(2024, 3, 5, 0, 0), Utils.trasformaStringToDate("03/05/2024", ctx));
        assertNull(Utils.trasformaStringToDate("", ctx));
    }

    @Test
    public void valorVaiETornaDoCampo() {
        assertEquals("1234.56", Utils.formataValorMoedaToSave(Utils.retornaValorToEditText(1234.56, ctx)));
        assertEquals("-80.50", Utils.formataValorMoedaToSave(Utils.retornaValorToEditText(-80.5, ctx)));
        assertEquals("1234.56", Utils.formataValorMoedaToSave("1.234,56"));
        assertEquals("1234.56", Utils.formataValorMoedaToSave("1,234.56"));
        assertEquals("1234", Utils.formataValorMoedaToSave("1.234"));

        // o campo recebe os algarismos como centavos
        EditText campo = new EditText(ctx);
        Utils.setOnChangeMoneyFields(campo, ctx);
        campo.setText("123456");
        assertEquals(Utils.retornaValorToEditText(1234.56, ctx), campo.getText().toString());
        assertEquals(1234.56, Double.valueOf(Utils.formataValorMoedaToSave(campo.getText().toString())), 0.0);
    }

    @Test
    public void primeiroEUltimoDiaDoMesEDiasEntre() {
        assertEquals(data(2024, 2, 1, 0, 0), Utils.retornaDataComPrimeiroDiaMes("02/2024"));
        Date fim = Utils.retornaDataComUltimoDiaMes("02/2024");
        assertEquals(data(2024, 2, 29, 23, 59).getTime() + 59999, fim.getTime());
        assertEquals(data(2023, 2, 28, 0, 0), Utils.newDate(Utils.retornaDataComUltimoDiaMes(data(2023, 2, 10, 8, 0)), ctx));
        assertEquals(29, Utils.retornaUltimoDiaMes(data(2024, 2, 10, 8, 0)));

        assertEquals(9, Utils.diasEntre(data(2024, 3, 1, 20, 0), data(2024, 3, 10, 6, 0)));
        assertEquals(28, Utils.diasEntre(Utils.retornaDataComPrimeiroDiaMes("02/2024"), fim));
        assertEquals(-1, Utils.diasEntre(data(2024, 3, 2, 0, 0), data(2024, 3, 1, 23, 0)));
        assertTrue(Utils.dataSemHMSInicialMaiorFinal(data(2024, 3, 2, 0, 0), data(2024, 3, 1, 23, 0)));
        assertFalse(Utils.dataSemHMSInicialMaiorFinal(data(2024, 3, 1, 23, 0), data(2024, 3, 1, 1, 0)));
    }

    @Test
    public void ordenaMapas() {
        Map<String, Double> porCategoria = new HashMap<String, Double>();
        porCategoria.put("Luz", 80.0);
        porCategoria.put("Aluguel", 900.0);
        porCategoria.put("Agua", 45.5);
        assertEquals("[Agua, Luz, Aluguel]", new ArrayList<String>(Utils.sortByValue(porCategoria, true).keySet()).toString());
        assertEquals("[Aluguel, Luz, Agua]", new ArrayList<String>(Utils.sortByValue(porCategoria, false).keySet()).toString());

        Map<Integer, Double> porMes = new HashMap<Integer, Double>();
        porMes.put(1, 10.0);
        porMes.put(12, 30.0);
        porMes.put(3, 20.0);
        Map<Integer, Double> invertido = Utils.inverseOrderByKey(porMes);
        assertEquals("[12, 3, 1]", new ArrayList<Integer>(invertido.keySet()).toString());
        assertEquals(Double.valueOf(30.0), invertido.get(12));
    }
}
