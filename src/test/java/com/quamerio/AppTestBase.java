package com.quamerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.TextView;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoTestBase;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.OrdemDAO;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: starts it at ActSplash and follows the screens that it opens. */
public abstract class AppTestBase extends BancoTestBase {

    /** Starts ActSplash; answers the first-use welcome, if asked, with "no"; returns PageViewAct. */
    protected PageViewAct abreApp() {
        Robolectric.buildActivity(ActSplash.class).setup();
        AlertDialog boasVindas = ShadowAlertDialog.getLatestAlertDialog();
        if (boasVindas != null && boasVindas.isShowing()) {
            clica(boasVindas, DialogInterface.BUTTON_NEGATIVE);
        }
        espera();
        return (PageViewAct) proximaTela();
    }

    /** The app's background tasks (AbreNotificacao, list loading) end before the next test resets the database. */
    @After
    public void esperaTarefasNoFim() {
        esperaTarefas();
    }

    /** Waits for the tasks that the app runs off the main thread (AsyncTask), then runs what they posted. */
    protected static void esperaTarefas() {
        FutureTask<Void> fim = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(fim);
        try {
            fim.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        espera();
    }

    /** Runs what the main thread has queued, delayed tasks within two seconds included. */
    protected static void espera() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Builds and shows the screen that the app started last, or returns null. */
    protected static Activity proximaTela() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(tela, intent).setup().get();
            espera();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens PageViewAct's menu, picks the entry with this title and returns the screen it opens, if any. */
    protected static Activity menu(PageViewAct tela, int titulo) {
        escolheNoMenu(tela, titulo);
        return proximaTela();
    }

    /** Opens PageViewAct's menu and picks the entry with this title. */
    protected static void escolheNoMenu(PageViewAct tela, int titulo) {
        tela.btnMenu.performClick();
        Menu menu = tela.popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(tela.getString(titulo))) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                espera();
                return;
            }
        }
        throw new AssertionError("menu sem " + tela.getString(titulo));
    }

    protected static void escreve(Activity tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
    }

    protected static void clica(Activity tela, int id) {
        tela.findViewById(id).performClick();
        espera();
    }

    protected static void clica(AlertDialog dialog, int botao) {
        dialog.getButton(botao).performClick();
        espera();
    }

    /** The dialog shown last, or null. */
    protected static AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String mensagem() {
        AlertDialog dialog = dialogo();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The expenses (or incomes) in the database, in the list's saved order. */
    protected List<Contas> contas(boolean eDespesa) {
        DespesaDAO dao = new DespesaDAO(ctx);
        OrdemDAO ordem = new OrdemDAO(ctx);
        List<Contas> contas = eDespesa ? dao.listaTodas(ordem.listaOrdem(true))
                : dao.listaTodasReceitas(ordem.listaOrdem(false));
        return contas == null ? new ArrayList<Contas>() : contas;
    }

    protected double saldo(Caixa caixa) {
        return new CaixaDAO(ctx).retornaCaixaPorId(caixa.getId()).getValor();
    }

    protected static List<Double> valores(List<Contas> contas) {
        List<Double> valores = new ArrayList<Double>();
        for (Contas conta : contas) {
            valores.add(conta.getValor());
        }
        return valores;
    }

    /** The Visa card (due 10, closing 7) with bills of 100 and 50 for Casa, due in two months. */
    protected Grupo visaComDuasContas() throws Exception {
        Grupo visa = salvaCartao("Visa", 10, 7);
        Categoria casa = salvaCategoria("Casa", "DESPESA");
        Calendar venc = Calendar.getInstance();
        venc.add(Calendar.MONTH, 2);
        long vencimento = dia(venc.get(Calendar.YEAR), venc.get(Calendar.MONTH) + 1, 10, 0);
        salvaConta("DESPESA", casa, 100.0, vencimento, null, visa);
        salvaConta("DESPESA", casa, 50.0, vencimento, null, visa);
        return visa;
    }
}
