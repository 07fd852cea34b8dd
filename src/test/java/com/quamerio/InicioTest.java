/*
 * Robolectric tests of what surrounds the summary: the splash with its welcome dialog and
 * tutorial, the password lock and its recovery email, and the ad footer and leaving with back.
 * Screens the app starts are taken from the shadow application's queue of started intents and
 * built with abre. The lock is turned on through ActConfig the way a user does it. The email tests
 * point the app's mail sending at a local server through system properties, which encerra clears
 * after every test.
 */
package com.quamerio;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.quamerio.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the password lock, the forgotten password and the ads with the exit. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends AppTestBase {

    /**
     * Local SMTP server for the recovery test. It stays null in the other tests, so encerra stops
     * it only when one was started.
     */
    private GreenMail servidor;

    @After
    public void encerra() throws Exception {
        if (servidor != null) {
            servidor.stop();
        }
        // Cleared so the SMTP settings of one test do not reach the next.
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
        System.clearProperty("mail.smtp.timeout");
    }

    /** Builds the screen the app started last, checking its class, and keeps its controller. */
    static <T extends Activity> ActivityController<T> abre(Class<T> tela) {
        // The next intent in the queue the app started. ligaSenha clears that queue, so this reads
        // a screen opened after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        // Built with that intent so its extras reach the screen; setup runs the screen through
        // create, start and resume.
        ActivityController<T> controle = Robolectric.buildActivity(tela, intent).setup();
        espera();
        return controle;
    }

    /** Texts of the visible TextViews on the screen. */
    static List<String> textos(View view) {
        List<String> textos = new ArrayList<>();
        // A view that is gone or invisible is skipped together with all its children, so hidden
        // hints are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return textos;
        }
        if (view instanceof TextView) {
            textos.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) view).getChildAt(i)));
            }
        }
        return textos;
    }

    /** Turns the password lock on in the settings screen, as the user does. */
    private void ligaSenha(String senha, String email) {
        PageViewAct inicio = abreApp();
        ActConfig config = (ActConfig) menu(inicio, R.string.CONFIGURACOES);
        ((CheckBox) config.findViewById(R.id.checkSenha)).performClick();
        escreve(config, R.id.editSenha, senha);
        escreve(config, R.id.editEmail, email);
        clica(config, R.id.btnSalvar);
        // Drops the screens started while saving, so later checks see only what comes after.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private ActSplash abreSplashComSenha() {
        // A new splash, which with the lock on shows the password box and starts nothing.
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        espera();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llSenha).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return splash;
    }

    /** First use: the welcome dialog is answered "yes", so the tutorial starts. */
    private ActivityController<PageViewAct> abreComTutorial() {
        // A splash built in the first-use state asks the welcome question checked below.
        Robolectric.buildActivity(ActSplash.class).setup();
        assertEquals(ctx.getString(R.string.msg_inicio_app_resumo2), mensagem());
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        return abre(PageViewAct.class);
    }

    @Test
    public void primeiroUsoMostraBoasVindasTresAbasTutorialEMensagemFinal() {
        ActivityController<PageViewAct> controle = abreComTutorial();
        PageViewAct tela = controle.get();
        // Three tab titles, in the order incomes, summary, expenses, compared ignoring case.
        List<String> abas = textos(tela.findViewById(R.id.sliding_tabs));
        assertEquals(3, abas.size());
        assertTrue(abas.get(0).equalsIgnoreCase(ctx.getString(R.string.app_proximas_receitas)));
        assertTrue(abas.get(1).equalsIgnoreCase(ctx.getString(R.string.app_resumo)));
        assertTrue(abas.get(2).equalsIgnoreCase(ctx.getString(R.string.app_proximas_despesas)));
        // The pager starts on the middle tab, the summary.
        assertEquals(1, tela.pager.getCurrentItem());
        View decor = tela.getWindow().getDecorView();
        assertTrue(textos(decor).contains(ctx.getString(R.string.msg_inicio_app_resumo3)));

        // Opening the expense entry removes the tutorial hint, and the intent marks the entry as
        // an expense through the eDespesa extra.
        clica(tela, R.id.btnDespesas);
        Intent cadastro = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActCadDespesas.class.getName(), cadastro.getComponent().getClassName());
        assertTrue(cadastro.getBooleanExtra("eDespesa", false));
        assertFalse(textos(decor).contains(ctx.getString(R.string.msg_inicio_app_resumo3)));

        // Returning to the screen shows the closing message and turns the first-use flag off.
        controle.pause().resume();
        espera();
        assertEquals(ctx.getString(R.string.msg_inicio_app_resumo7), mensagem());
        assertFalse(Utils.getMostrarInicioApp(ctx));
    }

    @Test
    public void voltarDuranteOTutorialPerguntaEEncerraOTutorial() {
        PageViewAct tela = abreComTutorial().get();

        // Back during the tutorial asks first; answering yes ends the tutorial but leaves the
        // screen open.
        tela.onBackPressed();
        assertEquals(ctx.getString(R.string.msg_inicio_app_resumo5), mensagem());
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(textos(tela.getWindow().getDecorView()).contains(ctx.getString(R.string.msg_inicio_app_resumo3)));
        assertFalse(Utils.getMostrarInicioApp(ctx));
        assertFalse(tela.isFinishing());
    }

    @Test
    public void senhaCertaAbreOAppESenhaErradaMostraMensagem() {
        // The settings store the password without its apostrophe; typed as chosen, it opens the app
        ligaSenha("d'Ouro7", "dono@exemplo.com");
        ActSplash splash = abreSplashComSenha();

        // A wrong password shows its message and starts nothing.
        escreve(splash, R.id.editSenha, "outra");
        clica(splash, R.id.btnOk);
        assertEquals(ctx.getString(R.string.msg_splash_invalido_senha), mensagem());
        assertNull(shadowOf(splash).getNextStartedActivity());

        escreve(splash, R.id.editSenha, "d'Ouro7");
        clica(splash, R.id.btnOk);
        abre(PageViewAct.class);
        // The right password opens the summary and finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void esqueciASenhaEnviaAoEmailDeRecuperacao() throws Exception {
        // Port 0 with dynamicPort lets the server take a free port, which is read back below into
        // the SMTP port property.
        servidor = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        servidor.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(servidor.getSmtp().getPort()));
        ligaSenha("Abc123", "dono@exemplo.com");
        ActSplash splash = abreSplashComSenha();

        clica(splash, R.id.btnEsqueciSenha);
        assertEquals(ctx.getString(R.string.msg_splash_mandaremos_email_senha), mensagem());
        // Confirming sends the email. The task wait lets the send finish before the toast and the
        // inbox are read.
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        esperaTarefas();

        assertEquals(ctx.getString(R.string.msg_splash_email_enviado), toast());
        MimeMessage[] recebidos = servidor.getReceivedMessages();
        assertEquals(1, recebidos.length);
        // Exactly one message, sent to the recovery address given in ligaSenha, with the password
        // after the label text in its body.
        assertEquals("dono@exemplo.com", recebidos[0].getAllRecipients()[0].toString());
        assertEquals(ctx.getString(R.string.msg_splash_recuperacao_senha), recebidos[0].getSubject());
        assertTrue(GreenMailUtil.getBody(recebidos[0]).contains(ctx.getString(R.string.msg_splash_sua_senha) + " Abc123"));
    }

    @Test
    public void esqueciASenhaComServidorMudoNaoTravaATelaEAvisaFalha() throws Exception {
        // a server that takes the connection and never answers
        ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The socket accepts connections but never writes, so the client waits until the 3000 ms
        // timeout set below.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mudo.getLocalPort()));
        System.setProperty("mail.smtp.timeout", "3000");
        ligaSenha("Abc123", "dono@exemplo.com");
        ActSplash splash = abreSplashComSenha();

        clica(splash, R.id.btnEsqueciSenha);
        clica(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Right after the click the failure toast is not shown yet, so the send did not block the
        // screen.
        assertNotEquals(ctx.getString(R.string.msg_splash_email_falha), toast());

        esperaTarefas();
        // Once the tasks have run past the timeout, the failure toast appears.
        assertEquals(ctx.getString(R.string.msg_splash_email_falha), toast());
        mudo.close();
    }

    @Test
    public void propagandaNoRodapeEVoltarDuasVezesNoResumoSai() {
        PageViewAct tela = abreApp();
        ViewGroup rodape = (ViewGroup) tela.findViewById(R.id.llAds);
        // The footer holds an AdView on the summary, and the entry screen shows its own footer
        // too.
        assertEquals(View.VISIBLE, rodape.getVisibility());
        assertTrue(rodape.getChildAt(0) instanceof AdView);
        Activity cadastro = menu(tela, R.string.INCLUIR_DESPESAS);
        assertEquals(View.VISIBLE, cadastro.findViewById(R.id.llAds).getVisibility());

        // From the first tab, back returns to the summary tab instead of leaving.
        tela.pager.setCurrentItem(0);
        tela.onBackPressed();
        assertEquals(1, tela.pager.getCurrentItem());
        tela.onBackPressed();
        // On the summary the first back only warns; the second finishes the screen.
        assertEquals(ctx.getString(R.string.msg_pageviewact_info_pressione_voltar), toast());
        assertFalse(tela.isFinishing());
        tela.onBackPressed();
        assertTrue(tela.isFinishing());
    }
}
