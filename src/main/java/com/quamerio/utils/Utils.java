package com.quamerio.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.widget.EditText;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quamerio.beans.Conf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.ConfDAO;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rotinas comuns do aplicativo: datas no formato da config FORMATO_DATA, valores em dinheiro,
 * idioma, primeiro uso, aberturas, propaganda e ordenação de mapas.
 */
public class Utils {

	private static final String FORMATO_DATA_PADRAO = "dd/MM/yyyy";

	/**
	 * Padrão de data carregado da config FORMATO_DATA. Guarda-se o texto e cria-se um
	 * SimpleDateFormat a cada uso, pois a notificação usa as datas fora da thread da tela.
	 */
	private static String formatoData;

	private static InterstitialAd interstitial;

	// DATAS -------------------------------------------------------------------------------------

	/**
	 * Carrega o padrão de data da config FORMATO_DATA (dd/MM/yyyy quando não houver).
	 */
	public static void carregaDateFormat(Context context) {
		Conf conf = new ConfDAO(context).listaTodosPorNome("FORMATO_DATA");
		if (conf != null && conf.getValor() != null && !conf.getValor().equals("")) {
			formatoData = conf.getValor();
		} else {
			formatoData = FORMATO_DATA_PADRAO;
		}
	}

	private static SimpleDateFormat getDateFormat(Context context) {
		if (formatoData == null) {
			carregaDateFormat(context);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formatoData);
		sdf.setLenient(false);
		return sdf;
	}

	public static String trasformaDataToString(Date data, Context context) {
		return getDateFormat(context).format(data);
	}

	/**
	 * Data guardada no banco em milissegundos.
	 */
	public static String trasformaDataToString(Long data, Context context) {
		return trasformaDataToString(new Date(data), context);
	}

	/**
	 * Lê o texto no formato configurado; devolve null se o texto não for uma data.
	 */
	public static Date trasformaStringToDate(String data, Context context) {
		try {
			return getDateFormat(context).parse(data);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Hoje, sem horas.
	 */
	public static Date newDate(Context context) {
		return newDate(new Date(), context);
	}

	/**
	 * A mesma data, sem horas (passa pelo formato configurado).
	 */
	public static Date newDate(Date data, Context context) {
		return trasformaStringToDate(trasformaDataToString(data, context), context);
	}

	/**
	 * Lê o texto no formato configurado; se não for uma data devolve hoje.
	 */
	public static Date newDate(String data, Context context) {
		Date d = trasformaStringToDate(data, context);
		if (d == null) {
			d = newDate(context);
		}
		return d;
	}

	public static int retornaPrimeiroDiaMes(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.getActualMinimum(Calendar.DAY_OF_MONTH);
	}

	public static int retornaUltimoDiaMes(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Primeiro dia do mês da data, às 00:00:00.000.
	 */
	public static Date retornaDataComPrimeiroDiaMes(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		zeraHoras(cal);
		return cal.getTime();
	}

	/**
	 * Último dia do mês da data, às 23:59:59.999, para que o dia inteiro entre no período.
	 */
	public static Date retornaDataComUltimoDiaMes(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	/**
	 * Mês no texto "MM/yyyy" (botão mês/ano do resumo).
	 */
	public static Date retornaDataComPrimeiroDiaMes(String mesAno) {
		Date data = parseMesAno(mesAno);
		return data == null ? null : retornaDataComPrimeiroDiaMes(data);
	}

	public static Date retornaDataComUltimoDiaMes(String mesAno) {
		Date data = parseMesAno(mesAno);
		return data == null ? null : retornaDataComUltimoDiaMes(data);
	}

	private static Date parseMesAno(String mesAno) {
		try {
			return new SimpleDateFormat("MM/yyyy").parse(mesAno);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Dias de calendário entre as duas datas, sem contar as horas (1 a 10 do mês dá 9).
	 */
	public static int diasEntre(Date dataInicial, Date dataFinal) {
		Calendar calIni = Calendar.getInstance();
		calIni.setTime(dataInicial);
		zeraHoras(calIni);
		Calendar calFim = Calendar.getInstance();
		calFim.setTime(dataFinal);
		zeraHoras(calFim);
		// arredonda para os dias de 23 ou 25 horas da mudança de horário de verão
		return (int) Math.round((calFim.getTimeInMillis() - calIni.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * true quando a data inicial, sem horas, é depois da final.
	 */
	public static boolean dataSemHMSInicialMaiorFinal(Date dataInicial, Date dataFinal) {
		return diasEntre(dataInicial, dataFinal) < 0;
	}

	private static void zeraHoras(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	// VALORES -----------------------------------------------------------------------------------

	/**
	 * Valor em dinheiro para exibir, na moeda do aparelho.
	 */
	public static String formataValorMoedaLabels(double valor, Context context) {
		return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(valor);
	}

	/**
	 * Número sem casas decimais (quantidades).
	 */
	public static String formataValorNoDecimalLabels(double valor, Context context) {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setMaximumFractionDigits(0);
		return nf.format(valor);
	}

	/**
	 * Formato dos campos de valor: duas casas decimais e separadores do aparelho, sem o símbolo
	 * da moeda. É o mesmo texto que setOnChangeMoneyFields escreve.
	 */
	private static String formataValorCampo(BigDecimal valor) {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		return (valor.signum() < 0 ? "-" : "") + nf.format(valor.abs());
	}

	/**
	 * Valor para preencher um campo de valor na alteração.
	 */
	public static String retornaValorToEditText(Double valor, Context context) {
		if (valor == null) {
			return "";
		}
		return formataValorCampo(new BigDecimal(String.valueOf(valor)));
	}

	/**
	 * Texto de um campo de valor para Double.valueOf: "1.234,56", "1,234.56" ou "R$ 10" dão
	 * "1234.56", "1234.56" e "10". Um ponto ou vírgula seguido de uma ou duas casas é o decimal;
	 * os demais são separadores de milhar. Sem algarismos devolve "".
	 */
	public static String formataValorMoedaToSave(String valor) {
		String texto = valor.replaceAll("[^0-9.,]", "");
		if (texto.replaceAll("[^0-9]", "").equals("")) {
			return "";
		}
		String inteiro = texto;
		String decimal = "";
		int separador = Math.max(texto.lastIndexOf('.'), texto.lastIndexOf(','));
		if (separador >= 0) {
			String depois = texto.substring(separador + 1);
			if (depois.length() >= 1 && depois.length() <= 2) {
				inteiro = texto.substring(0, separador);
				decimal = depois;
			}
		}
		inteiro = inteiro.replaceAll("[^0-9]", "");
		if (inteiro.equals("")) {
			inteiro = "0";
		}
		return (valor.contains("-") ? "-" : "") + inteiro + (decimal.equals("") ? "" : "." + decimal);
	}

	/**
	 * Campo de valor em centavos: cada algarismo digitado entra pela direita ("1", "12", "123"
	 * mostram 0,01, 0,12 e 1,23). Um "-" no texto deixa o valor negativo; sem algarismos o texto
	 * fica como está.
	 */
	public static void setOnChangeMoneyFields(final EditText editText, Context context) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String texto = s.toString();
				String digitos = texto.replaceAll("[^0-9]", "");
				if (digitos.equals("")) {
					return;
				}
				BigDecimal valor = new BigDecimal(digitos).movePointLeft(2);
				if (texto.contains("-")) {
					valor = valor.negate();
				}
				String formatado = formataValorCampo(valor);
				if (valor.signum() == 0 && texto.contains("-")) {
					formatado = "-" + formatado;
				}
				if (!formatado.equals(texto)) {
					editText.removeTextChangedListener(this);
					editText.setText(formatado);
					editText.setSelection(formatado.length());
					editText.addTextChangedListener(this);
				}
			}
		});
	}

	/**
	 * Tira os apóstrofos do texto.
	 */
	public static String retiraApostrofo(String texto) {
		return texto.replace("'", "");
	}

	// IDIOMA ------------------------------------------------------------------------------------

	/**
	 * Aplica o idioma da config IDIOMA (posição do spinner de ActConfig): "0" automático (o do
	 * aparelho), "1" português, "2" inglês.
	 */
	public static void mudaIdioma(Resources res, Context context) {
		Conf conf = new ConfDAO(context).listaTodosPorNome("IDIOMA");
		Locale locale = Locale.getDefault();
		if (conf != null && "1".equals(conf.getValor())) {
			locale = new Locale("pt", "BR");
		} else if (conf != null && "2".equals(conf.getValor())) {
			locale = new Locale("en");
		}
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	// PRIMEIRO USO E ABERTURAS --------------------------------------------------------------------

	/**
	 * true enquanto a config PRIMEIRO_USO for "1" (instalação nova, tutorial ainda não encerrado).
	 */
	public static boolean getMostrarInicioApp(Context context) {
		Conf conf = new ConfDAO(context).listaTodosPorNome("PRIMEIRO_USO");
		return conf != null && "1".equals(conf.getValor());
	}

	public static void setMostraInicioApp(boolean mostrar, Context context) {
		Conf conf = new ConfDAO(context).listaTodosPorNome("PRIMEIRO_USO");
		if (conf != null) {
			conf.setValor(mostrar ? "1" : "0");
			try {
				BancoDAO.updateBean(conf, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Soma uma abertura do aplicativo na config ABERTURAS.
	 */
	public static void aberturaApp(Context context) {
		Conf conf = new ConfDAO(context).listaTodosPorNome("ABERTURAS");
		if (conf != null) {
			try {
				conf.setValor(String.valueOf(Integer.parseInt(conf.getValor()) + 1));
				BancoDAO.updateBean(conf, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// PROPAGANDA E CUPOM --------------------------------------------------------------------------

	/**
	 * Mostra propaganda, a menos que tenha sido comprada a remoção (ADS "0") ou usado um cupom
	 * (CUPOM "1").
	 */
	public static boolean showAds(Context context) {
		ConfDAO confDAO = new ConfDAO(context);
		Conf confAds = confDAO.listaTodosPorNome("ADS");
		Conf confCupom = confDAO.listaTodosPorNome("CUPOM");
		boolean comprado = confAds != null && "0".equals(confAds.getValor());
		boolean cupomUsado = confCupom != null && "1".equals(confCupom.getValor());
		return !comprado && !cupomUsado;
	}

	/**
	 * true quando o cupom está ativo no aplicativo (config CUPOM com ativo 1); o valor da config
	 * diz se já foi usado.
	 */
	public static boolean activeCoupon(Context context) {
		Conf conf = new ConfDAO(context).listaTodosPorNome("CUPOM");
		return conf != null && conf.getAtivo() != null && conf.getAtivo().equals(1);
	}

	/**
	 * Carrega a propaganda de tela cheia mostrada na saída do aplicativo.
	 */
	public static void carregaInterstitial(Context context) {
		if (showAds(context)) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Mostra a propaganda de tela cheia se já estiver carregada; devolve true se mostrou.
	 */
	public static boolean mostraInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			return true;
		}
		return false;
	}

	// MAPAS -------------------------------------------------------------------------------------

	/**
	 * Cópia do mapa ordenada pelos valores, crescente ou decrescente.
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map, final boolean crescente) {
		List<Map.Entry<K, V>> lista = new ArrayList<Map.Entry<K, V>>(map.entrySet());
		Collections.sort(lista, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				int c = o1.getValue().compareTo(o2.getValue());
				return crescente ? c : -c;
			}
		});
		Map<K, V> resultado = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : lista) {
			resultado.put(entry.getKey(), entry.getValue());
		}
		return resultado;
	}

	/**
	 * Cópia do mapa em ordem decrescente de chave.
	 */
	public static <K extends Comparable<? super K>, V> Map<K, V> inverseOrderByKey(Map<K, V> map) {
		List<K> chaves = new ArrayList<K>(map.keySet());
		Collections.sort(chaves, Collections.reverseOrder());
		Map<K, V> resultado = new LinkedHashMap<K, V>();
		for (K chave : chaves) {
			resultado.put(chave, map.get(chave));
		}
		return resultado;
	}

	// GRÁFICOS ----------------------------------------------------------------------------------

	/**
	 * Mostra os valores dos gráficos como dinheiro.
	 */
	public static class MyValueFormatterForGraph implements ValueFormatter {

		private Context context;

		public MyValueFormatterForGraph(Context context) {
			this.context = context;
		}

		@Override
		public String getFormattedValue(float value) {
			return formataValorMoedaLabels(value, context);
		}
	}
}
