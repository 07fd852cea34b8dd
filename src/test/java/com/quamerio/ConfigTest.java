/*
 * Robolectric tests for the settings screen, the coupon on the remove-ads screen and the due-date
 * notifications. abreConfig goes through the home menu and keeps ActConfig's controller, so that
 * tests can destroy the screen or change its configuration. The small readers fetch a field's
 * text, a ConfDAO record's value or active flag, or a string in a chosen locale. Notification
 * tests seed entries due a set number of days from now with daquiA, trigger the check by a boot
 * broadcast or by opening the app, and then read what NotificationManager received through
 * Robolectric's shadow.
 */
package com.quamerio;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamerio.beans.Categoria;
import com.quamerio.dao.ConfDAO;
import com.quamerio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, removing the ads (coupon) and the due-date notifications. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends AppTestBase {

    /** Opens the settings from PageViewAct's menu and keeps the screen's controller. */
    private ActivityController<ActConfig> abreConfig() {
        // Choosing settings finishes the home screen; the settings screen is then opened through
        // InicioTest.abre, which hands back its controller.
        PageViewAct inicio = abreApp();
        escolheNoMenu(inicio, R.string.CONFIGURACOES);
        assertTrue(inicio.isFinishing());
        return InicioTest.abre(ActConfig.class);
    }

    private static String texto(ActConfig tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private String valor(String nome) {
        return new ConfDAO(ctx).listaTodosPorNome(nome).getValor();
    }

    /**
     * Value and active flag are separate fields of the same named setting, read back separately.
     */
    private int ativo(String nome) {
        return new ConfDAO(ctx).listaTodosPorNome(nome).getAtivo();
    }

    private String texto(Locale idioma, int id) {
        // The locale is set on a copy of the current configuration, so a string can be read in
        // that language without changing ctx itself.
        Configuration conf = new Configuration(ctx.getResources().getConfiguration());
        conf.setLocale(idioma);
        return ctx.createConfigurationContext(conf).getString(id);
    }

    private static long daquiA(int dias) {
        // Moves now by the given number of calendar days, keeping the time of day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, dias);
        return cal.getTimeInMillis();
    }

    private Notification notificacao() throws Exception {
        // Pending tasks run first so that a notification posted in the background is counted; the
        // last one posted is returned, or null if there are none.
        esperaTarefas();
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> todas = shadowOf(manager).getAllNotifications();
        return todas.isEmpty() ? null : todas.get(todas.size() - 1);
    }

    @Test
    public void salvaAsConfiguracoesEOIdiomaMudaOsTextos() {
        ActivityController<ActConfig> controle = abreConfig();
        ActConfig tela = controle.get();
        // Values shown on a fresh install: 5 and 10.
        assertEquals("5", texto(tela, R.id.editProximoVenc));
        assertEquals("10", texto(tela, R.id.editMostrar));

        // The receipt box starts ticked: clicking clears it, hides llNotifRec with GONE and stores
        // NOTIFICAR_RECEBIMENTOS as inactive.
        clica(tela, R.id.checkNotificaRec);
        assertEquals(View.GONE, tela.findViewById(R.id.llNotifRec).getVisibility());
        escreve(tela, R.id.editProximoVenc, "3");
        clica(tela, R.id.checkVibrar);
        escreve(tela, R.id.editMostrar, "7");
        ((Spinner) tela.findViewById(R.id.spinnerFormatoData)).setSelection(1);
        ((Spinner) tela.findViewById(R.id.spinnerIdioma)).setSelection(1);
        // Date format and language are both picked at spinner index 1, and IDIOMA is stored as
        // that index in text.
        clica(tela, R.id.btnSalvar);

        assertEquals(ctx.getString(R.string.msg_config_configuracoes_alteradas_secesso), toast());
        assertEquals("3", valor("NOTIFICAR_PAGAMENTOS"));
        assertEquals(0, ativo("NOTIFICAR_RECEBIMENTOS"));
        assertEquals(0, ativo("VIBRAR_MENUS"));
        assertEquals("7", valor("QUANTIDADE_VENCIMENTOS_RESUMO"));
        assertEquals("1", valor("IDIOMA"));
        // Date format 1 puts the month first: 15 March 2024 prints as 03/15/2024.
        assertEquals("03/15/2024", Utils.trasformaDataToString(new Date(dia(2024, 3, 15, 10)), ctx));

        assertTrue(tela.isFinishing());
        // Destroying the finished screen and opening PageViewAct again shows the tabs in the
        // chosen language.
        controle.destroy();
        PageViewAct inicio = InicioTest.abre(PageViewAct.class).get();
        List<String> abas = InicioTest.textos(inicio.findViewById(R.id.sliding_tabs));
        String resumo = texto(new Locale("pt", "BR"), R.string.app_resumo);
        // The pt-BR string must differ from the English one for the tab check to prove a switch;
        // tab 1 is compared ignoring case.
        assertNotEquals(texto(Locale.ENGLISH, R.string.app_resumo), resumo);
        assertTrue(abas.get(1).equalsIgnoreCase(resumo));
    }

    @Test
    public void camposVaziosMostramSuasMensagensENaoSalvam() {
        ActConfig tela = abreConfig().get();

        // Checks run in order: an empty count, then a missing password once checkSenha is ticked,
        // then a missing email once the password is filled. Each failure keeps the screen open and
        // stores nothing.
        escreve(tela, R.id.editMostrar, "");
        clica(tela, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_config_info_mostrar), mensagem());

        escreve(tela, R.id.editMostrar, "4");
        clica(tela, R.id.checkSenha);
        clica(tela, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_config_info_senha), mensagem());

        escreve(tela, R.id.editSenha, "x1");
        clica(tela, R.id.btnSalvar);
        assertEquals(ctx.getString(R.string.msg_config_info_email), mensagem());

        assertFalse(tela.isFinishing());
        assertEquals("10", valor("QUANTIDADE_VENCIMENTOS_RESUMO"));
    }

    @Test
    public void girarATelaMantemAEdicaoSemVoltarAoInicio() {
        ActivityController<ActConfig> controle = abreConfig();
        escreve(controle.get(), R.id.editMostrar, "7");
        Configuration deitada = new Configuration(ctx.getResources().getConfiguration());
        deitada.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation recreates the screen through the controller; no activity is started, so it does
        // not fall back to home, and the typed 7 survives.
        controle.configurationChange(deitada);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("7", texto(controle.get(), R.id.editMostrar));
    }

    @Test
    public void cupomErradoERecusadoEAPropagandaFica() {
        ActRemoveAds tela = (ActRemoveAds) menu(abreApp(), R.string.REMOVER_PROPAGANDA);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnCoupon).getVisibility());

        clica(tela, R.id.btnCoupon);
        AlertDialog cupom = dialogo();
        ((EditText) shadowOf(cupom).getView()).setText("ERRADO");
        // The neutral button submits the coupon; a wrong one gives the error toast, leaves CUPOM
        // at 0 and keeps ads on.
        clica(cupom, DialogInterface.BUTTON_NEUTRAL);

        assertEquals(ctx.getString(R.string.dialog_msg_erro), toast());
        assertEquals("0", valor("CUPOM"));
        assertFalse(tela.isFinishing());
        assertTrue(Utils.showAds(ctx));
    }

    @Test
    public void despesaAVencerNotificaDepoisDoBoot() throws Exception {
        salvaConta("DESPESA", salvaCategoria("Luz", "DESPESA"), 80.0, daquiA(2), null, null);

        // The boot broadcast alone must trigger the check for entries coming due.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        espera();

        Notification aviso = notificacao();
        assertEquals(ctx.getString(R.string.msg_notificacao_label_vencimento_despesas),
                aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text joins the label, the days left and the days word; an expense due in 2 days
        // shows the number 2 between them.
        assertEquals(ctx.getString(R.string.msg_notificacao_label_despesas_vencer) + " 2 " + ctx.getString(R.string.msg_dias),
                aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A vibration pattern is set on the notice.
        assertTrue(aviso.vibrate != null);
    }

    @Test
    public void receitaAVencerNotificaNaAberturaEForaDoPrazoNao() throws Exception {
        Categoria salario = salvaCategoria("Salario", "RECEITA");
        salvaConta("RECEITA", salario, 900.0, daquiA(6), null, null);
        abreApp();
        // A receipt six days away posts nothing; once one a day away is added, reopening the app
        // posts a notice with 1 day.
        assertNull(notificacao());

        salvaConta("RECEITA", salario, 900.0, daquiA(1), null, null);
        abreApp();
        Notification aviso = notificacao();
        assertEquals(ctx.getString(R.string.msg_notificacao_label_vencimento_receitas),
                aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(ctx.getString(R.string.msg_notificacao_label_receitas_vencer) + " 1 " + ctx.getString(R.string.msg_dias),
                aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void faturaDoCartaoEReceitaAVencerNotificamAsDuas() throws Exception {
        salvaConta("DESPESA", salvaCategoria("Luz", "DESPESA"), 80.0, daquiA(2), null, salvaCartao("Visa", 10, 7));
        salvaConta("RECEITA", salvaCategoria("Salario", "RECEITA"), 900.0, daquiA(1), null, null);
        abreApp();
        esperaTarefas();

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The card expense and the receipt each give their own notification, two in all.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The expense notice is posted under the id R.string.app_name, so getNotification finds it
        // by that id.
        assertEquals(ctx.getString(R.string.msg_notificacao_label_despesas_vencer) + " 2 " + ctx.getString(R.string.msg_dias),
                shadowOf(manager).getNotification(R.string.app_name).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
