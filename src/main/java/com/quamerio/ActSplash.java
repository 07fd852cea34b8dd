/*
 * Runs the start-up screen. It loads the date format, language, purchase data and analytics
 * tracking, then either asks for the configured password or moves on to PageViewAct. With no
 * password required, an intro question can appear first: both answers are logged as analytics
 * events, and answering no turns the question off for later launches. The password field leads on
 * through btnOk, and the forgot-password button e-mails the stored password to the configured
 * recovery address. Each path that opens the app ends in enter(), which starts PageViewAct after a
 * short delay and finishes this activity.
 */
package com.quamerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.beans.Conf;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.BillingUtils;
import com.quamerio.utils.EnviaEmail;
import com.quamerio.utils.Utils;

public class ActSplash extends Activity{

    Conf confEmailSenha;
    Conf confSenha;
    ConfDAO confDao;
    /**
     * Delay in milliseconds before enter() switches to the main screen.
     */
    private final int SPLASH_DISPLAY_LENGHT = 100;
    LinearLayout llSenha;
    EditText editSenha;
    Button btnOk;
    Button btnEsqueciSenha;
    TextView textLoading;
    /**
     * Static so other screens can reach it; it stays null if the analytics setup below throws.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Utils.carregaDateFormat(this);

        // A failure while loading purchase data is swallowed so start-up still continues.
        try {
            /*Carrega dados de compra dos produtos*/
            new BillingUtils(this);
        } catch (Exception e) {
        }

        try{
            analytics = GoogleAnalytics.getInstance(this);
            // Hits are batched and dispatched every 1800 seconds.
            analytics.setLocalDispatchPeriod(1800);
            tracker = analytics.newTracker("UA-00000000-0");
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }catch(Exception ex){}

        /*Muda o idioma do aplicativo de acordo com as preferências*/
        Utils.mudaIdioma(getResources(), this);

        Utils.aberturaApp(this);

        // Inflated after the language change above so the layout's strings come from the chosen
        // locale.
        setContentView(R.layout.splash);

        textLoading = (TextView) findViewById(R.id.textLoading);
        editSenha = (EditText) findViewById(R.id.editSenha);
        llSenha = (LinearLayout) findViewById(R.id.llSenha);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnEsqueciSenha = (Button) findViewById(R.id.btnEsqueciSenha);

        confDao = new ConfDAO(this);
        // The SOLICITAR_SENHA setting holds both the on/off flag, active when getAtivo equals 1,
        // and the password itself in getValor. It must exist, or the check below throws.
        confSenha = confDao.listaTodosPorNome("SOLICITAR_SENHA");

        if(confSenha.getAtivo().equals(1)){
            /*Se solicitar senha está ativo, abre os campos de senha para o usuario*/
            llSenha.setVisibility(View.VISIBLE);
            textLoading.setVisibility(View.GONE);
        }else {
            /*Se solicitar senha esta desativado continua a abertura*/
            llSenha.setVisibility(View.GONE);
            textLoading.setVisibility(View.VISIBLE);
            try{
                // When the intro flag is set, enter() waits until the user answers the dialog; any
                // exception in this block falls back to entering directly.
                if(Utils.getMostrarInicioApp(this)){
                    AlertDialog dialogConfirma = new AlertDialog.Builder(this).create();
                    dialogConfirma.setTitle(getResources().getString(R.string.msg_inicio_app_resumo1));
                    dialogConfirma.setMessage(getResources().getString(R.string.msg_inicio_app_resumo2));
                    dialogConfirma.setIcon(android.R.drawable.ic_dialog_info);
                    dialogConfirma.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.msg_sim),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogAlerta, int whichButton) {
                            tracker.setScreenName("InicioApp");
                            tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("splash")
                                            .setAction("sim")
                                            .setLabel("submit")
                                            .build()
                            );
                            enter();
                        }
                    });


                    dialogConfirma.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.msg_nao),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogConf, int whichButton) {
                            // The no answer also clears the intro flag so the question is skipped
                            // on later launches; errors there are printed and enter() still runs.
                            try {
                                tracker.setScreenName("InicioApp");
                                tracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("splash")
                                                .setAction("nao")
                                                .setLabel("submit")
                                                .build()
                                );
                                /*Não mostra mais esta mensagem na abertura do app*/
                                Utils.setMostraInicioApp(false,ActSplash.this);
                            }catch(Exception ex){ex.printStackTrace();}
                            enter();
                        }
                    });
                    dialogConfirma.show();

                }else
                    enter();
            }catch(Exception ex){
                enter();
            }

        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Se a senha inserida é a configurada abre o app, se não exibe a msg*/
                if(confSenha.getValor().equalsIgnoreCase(Utils.retiraApostrofo(editSenha.getText().toString()))){
                    llSenha.setVisibility(View.GONE);
                    textLoading.setVisibility(View.VISIBLE);
                    enter();
                }else
                    new MensagemDialog(ActSplash.this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_splash_invalido_senha));

            }
        });

        btnEsqueciSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog dialogConfirmaExcluir = new AlertDialog.Builder(ActSplash.this).create();
                dialogConfirmaExcluir.setTitle(getResources().getString(R.string.msg_confirmacao));
                dialogConfirmaExcluir.setMessage(getResources().getString(R.string.msg_splash_mandaremos_email_senha));
                dialogConfirmaExcluir.setIcon(android.R.drawable.ic_dialog_alert);
                dialogConfirmaExcluir.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.msg_sim),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogAlerta, int whichButton) {
                        sendEmail();

                    }
                });
                dialogConfirmaExcluir.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.msg_nao),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogConf, int whichButton) {
                        dialogConf.dismiss();
                    }
                });
                dialogConfirmaExcluir.show();

            }
        });

    }

    private void enter() {

        // The Handler posts to the current thread's looper, so the main screen starts there after
        // the delay, and finish() removes the splash from the back stack.
        new Handler().postDelayed(new Runnable(){
		    @Override
		    public void run() {
		            Intent mainIntent = new Intent(ActSplash.this,PageViewAct.class);
		            ActSplash.this.startActivity(mainIntent);
		            ActSplash.this.finish();
		    }
        }, SPLASH_DISPLAY_LENGHT);

    }

    /*Envia a senha configurada para o e-mail de recuperação*/
    private void sendEmail() {

        // Reads the settings again instead of using the fields: EMAIL_REC_SENHA gives the
        // recipient address and SOLICITAR_SENHA the password to send.
        Conf confEmailSenha = confDao.listaTodosPorNome("EMAIL_REC_SENHA");
        Conf confSenha = confDao.listaTodosPorNome("SOLICITAR_SENHA");
        String email = confEmailSenha.getValor();
        String confSenhaValor = confSenha.getValor();

        String titulo = getResources().getString(R.string.msg_splash_recuperacao_senha);
        String msg = getResources().getString(R.string.msg_splash_sua_senha);

        // Passed in this order to EnviaEmail's execute: title, message, address, password.
        String[] params = {titulo, msg, email, confSenhaValor};

        try {

            new EnviaEmail(){
                @Override
                protected void onPostExecute(Boolean erro) {
                    // A true result shows the failure message and false shows the sent message.
                    Toast.makeText(ActSplash.this, getResources().getString(erro ? R.string.msg_splash_email_falha : R.string.msg_splash_email_enviado), Toast.LENGTH_SHORT).show();
                }
            }.execute(params);

        } catch (Exception e) {
            // Catches only errors thrown while creating or starting the task; the send's own
            // outcome is reported through onPostExecute.
            Toast.makeText(this, getResources().getString(R.string.msg_splash_email_falha), Toast.LENGTH_SHORT).show();
        }

    }

}
