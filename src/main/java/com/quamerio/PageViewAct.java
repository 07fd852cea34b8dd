/*
 * Runs the app's home screen: a three-page ViewPager with a tab strip, where the summary sits in
 * the middle between lists of upcoming income and upcoming expenses. Buttons and a popup menu
 * start the other screens, passing an "eDespesa" flag that picks expense or income mode. On first
 * launch, onCreate runs a TourGuide tutorial on the expense button instead of loading ads; ending
 * that tutorial with the button later loads ads and queues a closing message for onResume. Local
 * backup and restore copy the financ.db database to or from a meucontrole folder on external
 * storage after a confirmation dialog. The back key uses pressOut and showAds to require two
 * presses before leaving from the summary page.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quamerio.adapters.PageAdapter;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.AbreNotificacao;
import com.quamerio.utils.Utils;
import com.quamerio.view.tabs.SlidingTabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class PageViewAct extends FragmentActivity {

    /**
     * The fragments list is built once in onCreate and always holds three pages in tab order:
     * index 0 is the income list, 1 the summary, and 2 the expense list. onCreate, onResume and
     * onBackPressed all rely on index 1 being the summary.
     */
    PageAdapter pageAdapter;
    ViewPager pager;
    List<Fragment> fragments;

    /**
     * The llAds container is hidden by ads() and shown only after a banner loads. adView stays
     * null unless ads() ran with ads enabled, which is why every lifecycle method checks it.
     */
    RelativeLayout llAds;
    AdView adView;
    ConfDAO confDAO;
    /**
     * A value of 0 means no warning is pending. A value of 1 means the "press back again" toast
     * was shown, so the next back press on the summary page leaves. It is reset in onResume and
     * whenever back returns the user to the summary.
     */
    int pressOut;

    ImageButton btnMenu;
    ImageButton btnDespesas;
    ImageButton btnReceitas;
    /**
     * This is non-null only while the first-launch tutorial is showing. onBackPressed and
     * sequenciaResumo both branch on it and set it back to null when the guide is cleaned up.
     */
    TourGuide mTutorialHandler;
    /**
     * sequenciaResumo sets this when the tutorial ends through the expense button. onResume then
     * shows the closing message once, clears the first-launch setting and resets this flag.
     */
    boolean mostrarPopupFinal;
    /**
     * This is cleared only by the back-press path that takes the interstitial. The next onResume
     * sees it false and finishes the activity, so coming back from the interstitial closes the
     * home screen.
     */
    boolean showAds = true;

    /**
     * On API 21 and later, the window must draw system bar backgrounds and must not use a
     * translucent status bar, or setStatusBarColor has no visible effect. Older versions are left
     * untouched, and any exception is swallowed so that styling can never stop startup.
     */
    @TargetApi(21)
    private void showBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove o titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both the title removal above and these window changes run before setContentView, which
        // requestWindowFeature requires.
        showBarColor();

        // carrega a configuracao
        confDAO = new ConfDAO(this);

        // muda o idioma conforme o padrao escolhido
        Utils.mudaIdioma(getResources(), this);

        // muda a tela inicial
        setContentView(R.layout.page_view);

        // carrega as paginas da tela inicial
        fragments = getFragments();

        // The titles follow the same order as getFragments (income, summary, expense), and
        // PageAdapter receives both lists together.
        List<String> textosAbas = new ArrayList<>();
        textosAbas.add(getResources().getString(R.string.app_proximas_receitas));
        textosAbas.add(getResources().getString(R.string.app_resumo));
        textosAbas.add(getResources().getString(R.string.app_proximas_despesas));

        pageAdapter = new PageAdapter(getSupportFragmentManager(), this.fragments, textosAbas);
        pager = (ViewPager) findViewById(R.id.viewpager);
        llAds = (RelativeLayout) findViewById(R.id.llAds);
        pressOut = 0;

        // botoes da tela
        btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        btnDespesas = (ImageButton) findViewById(R.id.btnDespesas);
        btnReceitas = (ImageButton) findViewById(R.id.btnReceitas);

        // configura a tela de paginas
        pager.setAdapter(pageAdapter);

        // The tab strip is linked after pager.setAdapter, so the pager already holds its three
        // pages when the strip attaches.
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(pager);

        // cria a pasta para conter o backup
        criaPasta();

        // exibe o resumo
        pager.setCurrentItem(1);

        // acao para o clique do botao de menu
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        // acao para clique nos botoes - INCLUSAO DESPESA
        btnDespesas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expense entry uses ActCadDespesas with eDespesa true. The income button below
                // opens the same screen with false.
                Intent i = new Intent().setClass(PageViewAct.this, ActCadDespesas.class);
                i.putExtra("eDespesa", true);
                PageViewAct.this.startActivity(i);

                // encerra o tutorial, se estiver ativo
                sequenciaResumo();
            }
        });

        // acao para clique nos botoes - INCLUSAO RECEITA
        btnReceitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the expense button, this one does not call sequenciaResumo, because the
                // tutorial points only at btnDespesas.
                Intent i = new Intent().setClass(PageViewAct.this, ActCadDespesas.class);
                i.putExtra("eDespesa", false);
                PageViewAct.this.startActivity(i);
            }
        });

        // cria a notificacao
        criaNotificacao();

        // On first launch, ads are held back and the tutorial is shown. sequenciaResumo calls
        // ads() once the user taps the expense button. On later launches, ads load right away.
        if (Utils.getMostrarInicioApp(this)) {

            ToolTip toolTip = new ToolTip()
                    .setTitle(getResources().getString(R.string.msg_inicio_app_resumo3))
                    .setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
                    .setDescription(getResources().getString(R.string.msg_inicio_app_resumo4));

            Pointer pointer = new Pointer();
            pointer.setColor(getResources().getColor(R.color.corAzulEscuro));
            pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            // With the Click technique, the user is expected to tap btnDespesas. Its listener then
            // calls sequenciaResumo, which cleans the guide up.
            mTutorialHandler = TourGuide.init(this).with(TourGuide.Technique.Click);
            mTutorialHandler.setPointer(pointer);
            mTutorialHandler.setToolTip(toolTip);
            mTutorialHandler.setOverlay(new Overlay().setBackgroundColor(getResources().getColor(R.color.corCinzaTransparente)));
            mTutorialHandler.playOn(btnDespesas);
        } else {
            // carrega os componentes para exibir propaganda
            ads();
        }
    }

    /**
     * Pausa
     */
    public void onPause() {

        // The banner is paused before super.onPause and resumed after super.onResume, mirroring
        // the activity's lifecycle.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /**
     * Reinicia
     */
    protected void onResume() {
        super.onResume();

        // The closing message appears only after sequenciaResumo has run. The first-launch setting
        // is cleared here, not in sequenciaResumo, so it stays true while the user is on the
        // expense screen. For example: the user taps the expense button, which sets
        // mostrarPopupFinal to true; on returning here, the message is shown, the setting is set
        // to false and the flag is reset.
        if (Utils.getMostrarInicioApp(this)) {
            if (mostrarPopupFinal) {
                new MensagemDialog(this, getResources().getString(R.string.msg_inicio_app_resumo6), getResources().getString(R.string.msg_inicio_app_resumo7));

                Utils.setMostraInicioApp(false, this);
                mostrarPopupFinal = false;
            }
        }

        if (adView != null) {
            adView.resume();
        }

        // Returning from any other screen starts the two-press exit sequence over again.
        pressOut = 0;

        // showAds is false only after the interstitial branch of onBackPressed, so resuming at
        // that point closes the home screen.
        if (!showAds) {
            finish();
        }

        try {

            // The summary fragment is refreshed by calling its onResume directly, so data changed
            // on other screens shows up when the user returns. The instanceof check and the
            // swallowed exception keep a failure here from breaking resume.
            if ((fragments != null && !fragments.isEmpty()) && (fragments.get(1) instanceof ActResumo)) {
                ActResumo f = (ActResumo) fragments.get(1);
                f.onResume();
            }

        } catch (Exception ignored) {}
    }

    /**
     * Destruir classe
     */
    public void onDestroy() {

        // The banner's child views are removed before it is destroyed, and both happen before
        // super.onDestroy.
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Trata o botao voltar
     */
    public void onBackPressed()
    {
        // encerra o tutorial, se foi iniciado
        if (mTutorialHandler != null) {

            // A back press during the tutorial asks whether to end it. Choosing yes cleans up the
            // guide, clears the first-launch setting and nulls the handler, so the next back press
            // takes the normal path. This path neither loads ads nor sets mostrarPopupFinal, so no
            // closing message follows. Choosing no keeps the tutorial running.
            AlertDialog dialog = new AlertDialog.Builder(PageViewAct.this).create();
            dialog.setTitle(getResources().getString(R.string.msg_atencao));
            dialog.setMessage(getResources().getString(R.string.msg_inicio_app_resumo5));
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mTutorialHandler.cleanUp();
                        Utils.setMostraInicioApp(false, PageViewAct.this);
                        mTutorialHandler = null;
                    }
                });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // faz nada
                    }
                });
            dialog.show();

        } else {

            // encerra a tela
            if (pager.getCurrentItem() == 1) {
                if (pressOut == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_pageviewact_info_pressione_voltar), Toast.LENGTH_LONG).show();
                    pressOut = 1;
                } else {
                    // If Utils.mostraInterstitial() returns true while showAds is set, the
                    // activity stays open with showAds false, and onResume finishes it later.
                    // Otherwise super.onBackPressed closes it.
                    if (showAds && Utils.mostraInterstitial()) {
                        showAds = false;
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                pager.setCurrentItem(1);
                pressOut = 0;
            }
        }

    }

    /**
     * This holds the most recently built popup menu, which is replaced on every showPopup call.
     */
    PopupMenu popup;

    /*
     * Exibe o menu
     */
    public void showPopup(View v) {

        popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_action, popup.getMenu());

        // When Utils.showAds is false, the remove-ads entry is hidden. It is found by comparing
        // item titles with the string resource.
        if (!Utils.showAds(v.getContext())) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (popup.getMenu().getItem(i).getTitle().equals(getString(R.string.REMOVER_PROPAGANDA))) {
                    popup.getMenu().getItem(i).setVisible(false);
                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Items are identified by their title text compared against string resources, not by
            // ids, so each menu title must match these strings in the current language. Every if
            // is checked on its own. The method always returns true, marking the click as handled.
            public boolean onMenuItemClick(MenuItem item) {

                // DESPESAS -----------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.INCLUIR_DESPESAS)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadDespesas.class);
                    i.putExtra("eDespesa", true);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.LISTA_DESPESAS)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActDespesas.class);
                    i.putExtra("eDespesa", true);
                    PageViewAct.this.startActivity(i);
                }

                // RECEITAS -----------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.INCLUIR_RECEITA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadDespesas.class);
                    i.putExtra("eDespesa", false);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.LISTA_RECEITA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActDespesas.class);
                    i.putExtra("eDespesa", false);
                    PageViewAct.this.startActivity(i);
                }

                // CATEGORIAS --------------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.INCLUIR_CATEGORIA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadCategoria.class);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.LISTA_CATEGORIA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCategoria.class);
                    PageViewAct.this.startActivity(i);
                }

                // CONTAS ---------------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.INCLUIR_CONTA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadCaixa.class);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.LISTA_CONTA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCaixa.class);
                    PageViewAct.this.startActivity(i);
                }

                // CARTOES -------------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.INCLUIR_CARTAO)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadGrupo.class);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.LISTA_CARTAO)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActGrupo.class);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.PAGAR_CARTAO)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadPagamentoCartao.class);
                    PageViewAct.this.startActivity(i);
                }

                // TRANSFERENCIAS ----------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.INCLUIR_TRANSFERENCIA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActCadTransferencia.class);
                    PageViewAct.this.startActivity(i);
                }

                if (item.getTitle().equals(getString(R.string.LISTA_TRANSFERENCIA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActTransferencia.class);
                    PageViewAct.this.startActivity(i);
                }

                // BACKUP ----------------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.GERAR_BACKUP)))   {
                    // Backup asks for a destination. The positive button opens the Drive backup
                    // screen, and the negative button copies the database to external storage
                    // through gerarBackup.
                    AlertDialog dialog = new AlertDialog.Builder(PageViewAct.this).create();
                    dialog.setTitle(getResources().getString(R.string.msg_atencao));
                    dialog.setMessage(getResources().getString(R.string.msg_pageviewact_conf_backup_selecione_local));
                    dialog.setIcon(android.R.drawable.ic_dialog_info);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_pageviewact_conf_backup_local_drive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                gerarBackupDrive();
                            }
                        });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_pageviewact_conf_backup_local_local),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                gerarBackup();
                            }
                        });
                    dialog.show();
                }

                // Restore offers the same choice: the positive button opens ActDriveRestore
                // through restaurarBackupDrive, and the negative button runs the local restore.
                if (item.getTitle().equals(getString(R.string.RESTAURAR_BACKUP)))   {
                    AlertDialog dialog = new AlertDialog.Builder(PageViewAct.this).create();
                    dialog.setTitle(getResources().getString(R.string.msg_atencao));
                    dialog.setMessage(getResources().getString(R.string.msg_pageviewact_conf_backup_selecione_local));
                    dialog.setIcon(android.R.drawable.ic_dialog_info);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_pageviewact_conf_backup_local_drive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                restaurarBackupDrive();
                            }
                        });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_pageviewact_conf_backup_local_local),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                restaurarBackup();
                            }
                        });
                    dialog.show();
                }

                // CONFIGURACOES ----------------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.CONFIGURACOES)))   {
                    // The home screen finishes itself before starting ActConfig with CLEAR_TOP, so
                    // it is not left beneath the settings screen.
                    Intent i = new Intent().setClass(PageViewAct.this, ActConfig.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PageViewAct.this.finish();
                    PageViewAct.this.startActivity(i);
                }

                // REMOVER PROPAGANDAS  ----------------------------------------------------------------------------------------------------------------------
                if (item.getTitle().equals(getString(R.string.REMOVER_PROPAGANDA)))   {
                    Intent i = new Intent().setClass(PageViewAct.this, ActRemoveAds.class);
                    PageViewAct.this.startActivity(i);
                }

                return true;
            }
        });

        popup.show();
    }

    /*
     * Obtem as paginas para a tela
     */
    private List<Fragment> getFragments(){

        // Income and expense pages are two ActResumoVencimento instances that differ only in the
        // eDespesa argument. They are added in the order income, summary, expense, so the summary
        // lands at index 1, as the tab titles and setCurrentItem(1) expect.
        List<Fragment> fList = new ArrayList<>();
        Bundle bDespesa  = new Bundle();
        bDespesa.putBoolean("eDespesa", true);
        Bundle bReceita = new Bundle();
        bReceita.putBoolean("eDespesa", false);
        ActResumoVencimento actResumoDespesa = new ActResumoVencimento();
        actResumoDespesa.setArguments(bDespesa);
        ActResumoVencimento actResumoReceita = new ActResumoVencimento();
        actResumoReceita.setArguments(bReceita);

        fList.add(actResumoReceita);
        fList.add(new ActResumo());
        fList.add(actResumoDespesa);

        return fList;
    }

    /**
     * Exibe o anuncio
     */
    private void ads(){
        // The container stays hidden unless onAdLoaded fires, and it stays hidden for good when
        // Utils.showAds is false.
        llAds.setVisibility(View.GONE);

        if (Utils.showAds(this)) {

            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);

            // On API 11 and later, the banner is drawn with a software layer.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            }

            // tela gives the anonymous listener and Runnable a handle on this activity to reach
            // llAds.
            final PageViewAct tela = this;

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    super.onAdLoaded();
                    // exibe a area do anuncio
                    tela.runOnUiThread(new Runnable(){
                        public void run() {
                            tela.llAds.requestLayout();
                            tela.llAds.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            // The banner is added to the container before loading. Any exception is swallowed so
            // an ad failure cannot break the home screen. Utils.carregaInterstitial prepares the
            // interstitial that onBackPressed may use later.
            try {

                // cria o adRequest
                AdRequest adRequest = new AdRequest.Builder().build();
                llAds.addView(adView);
                adView.loadAd(adRequest);
                adView.loadAd(adRequest);

                Utils.carregaInterstitial(this);

            } catch (Exception ignored) {}
        }
    }

    /**
     * Cria uma notificacao
     */
    private void criaNotificacao(){
        // A new AbreNotificacao is created and executed with this activity on every onCreate.
        AbreNotificacao abreNotificacao = new AbreNotificacao();
        abreNotificacao.execute(this);
    }

    /**
     * Importa um back up que esta na sd card
     */
    private void restaurarBackup(){

        // The restore is offered only if external storage is writable. The confirmation names the
        // folder as the storage path followed by /meucontrole.
        File  sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {

            AlertDialog dialog = new AlertDialog.Builder(PageViewAct.this).create();
            dialog.setTitle(getResources().getString(R.string.msg_importante));
            dialog.setMessage(getResources().getString(R.string.msg_pageviewact_conf_restauracao1) + "\n" +
                    getResources().getString(R.string.msg_pageviewact_conf_restauracao2) + " " + sd.getPath() + "/meucontrole\n\n" +
                    getResources().getString(R.string.msg_pageviewact_conf_restauracao3));
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Storage is checked again when the user confirms, because its state
                            // can change while the dialog is open. If it is no longer writable,
                            // nothing happens.
                            File  sd = Environment.getExternalStorageDirectory();
                            File data = Environment.getDataDirectory();

                            if (sd.canWrite()) {
                                String currentDBPath = "//data//com.quamerio//databases//financ.db";
                                String backupDBPath = "meucontrole//financ.db";
                                // The destination is the app's own financ.db from getDatabasePath.
                                // The source is meucontrole/financ.db under external storage.
                                File currentDB = getDatabasePath("financ.db");
                                File backupDB = new File(sd, backupDBPath);

                                if (backupDB.exists()) {
                                    // FileOutputStream truncates the current database, and
                                    // transferFrom then writes the whole backup from position 0.
                                    // Both channels are closed in finally, even when the transfer
                                    // throws. Any exception ends in the failure message below.
                                    FileChannel src = new FileInputStream(backupDB).getChannel();
                                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                                    try {
                                        dst.transferFrom(src, 0, src.size());
                                    } finally {
                                        src.close();
                                        dst.close();
                                    }

                                    // The screen restarts on the restored data once the message is closed.
                                    MensagemDialog.mensagemDialogCustom(PageViewAct.this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_pageviewact_info_backup_sucesso)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        public void onDismiss(DialogInterface d) {
                                            Intent i = new Intent().setClass(PageViewAct.this, PageViewAct.class);
                                            PageViewAct.this.finish();
                                            PageViewAct.this.startActivity(i);
                                        }
                                    });
                                } else {
                                    // When no backup file exists, the user is told so and the
                                    // current database is left as it is.
                                    new MensagemDialog(PageViewAct.this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_pageviewact_info_arquivo_backup_nao_encontrado));
                                }
                            }
                        }catch (Exception e) {
                            new MensagemDialog(PageViewAct.this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_pageviewact_info_nao_foi_restaurado_backup));
                        }
                    }
                });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // faz nada
                    }
                });
            dialog.show();

        } else {
            // If external storage is not writable, only a message is shown and no dialog is
            // offered.
            new MensagemDialog(PageViewAct.this, getResources().getString(R.string.msg_atencao),
                getResources().getString(R.string.msg_pageviewact_info_nao_possivel_restaurar_backup));
        }
    }

    /**
     * Gera o backup do arquivo no google drive
     */
    private void gerarBackupDrive() {
        Intent i = new Intent().setClass(PageViewAct.this, ActDriveBackup.class);
        PageViewAct.this.startActivity(i);
    }

    /**
     * Restaura o backup do google drive
     */
    private void restaurarBackupDrive() {
        Intent i = new Intent().setClass(PageViewAct.this, ActDriveRestore.class);
        PageViewAct.this.startActivity(i);
    }

    /**
     * Gera o backup no armazenamento externo
     */
    private void gerarBackup(){

        // This mirrors restaurarBackup in the opposite direction: the current database is copied
        // over meucontrole/financ.db on external storage, replacing any earlier local backup.
        File  sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {

            AlertDialog dialog = new AlertDialog.Builder(PageViewAct.this).create();
            dialog.setTitle(getResources().getString(R.string.msg_atencao));
            dialog.setMessage(getResources().getString(R.string.msg_pageviewact_conf_gerar_backup));
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                File  sd = Environment.getExternalStorageDirectory();
                                File data = Environment.getDataDirectory();

                                if (sd.canWrite()) {
                                    String currentDBPath = "//data//com.quamerio//databases//financ.db";
                                    String backupDBPath = "meucontrole//financ.db";
                                    // FileOutputStream does not create parent folders, so this
                                    // relies on the meucontrole folder that criaPasta creates in
                                    // onCreate. If the folder is missing, the open throws and the
                                    // failure message is shown.
                                    File currentDB = getDatabasePath("financ.db");
                                    File backupDB = new File(sd, backupDBPath);

                                    // If the database file does not exist yet, nothing is copied
                                    // and no dialog appears.
                                    if (currentDB.exists()) {
                                        FileChannel src = new FileInputStream(currentDB).getChannel();
                                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                                        try {
                                            dst.transferFrom(src, 0, src.size());
                                        } finally {
                                            src.close();
                                            dst.close();
                                        }

                                        // On success, the message tells the user the folder path
                                        // and the file name financ.db.
                                        new MensagemDialog(PageViewAct.this, getResources().getString(R.string.msg_atencao),
                                            getResources().getString(R.string.msg_pageviewact_info_backup_gerado_sucesso) + " \n" +
                                            getResources().getString(R.string.msg_pageviewact_label_caminho_arquivo) + " " + sd.getPath() + "/meucontrole\n" +
                                            getResources().getString(R.string.msg_pageviewact_label_nome_arquivo) + " financ.db");
                                    }
                                }
                            }catch (Exception e) {
                                new MensagemDialog(PageViewAct.this, getResources().getString(R.string.msg_atencao),
                                        getResources().getString(R.string.msg_pageviewact_info_nao_foi_possivel_gerar_backup));
                            }
                        }
                    });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // faz nada
                        }
                    });
            dialog.show();

        } else {
            new MensagemDialog(PageViewAct.this, getResources().getString(R.string.msg_atencao),
                    getResources().getString(R.string.msg_pageviewact_info_nao_foi_possivel_gerar_backup_necessario_cartao));
        }
    }

    /**
     * Cria a pasta para conter o backup
     */
    private void criaPasta(){
        try {

            // obtem a pasta para armazenar o arquivo
            File sd = Environment.getExternalStorageDirectory();
            // mkdirs creates meucontrole at the root of external storage and simply returns false
            // if the folder already exists. Its result is ignored and any exception is swallowed.
            File pastaBackup = new File(sd, "meucontrole");
            pastaBackup.mkdirs();

        } catch (Exception ignored) {}
    }

    /**
     * Encerra o tutorial inicial e carrega os anuncios
     */
    private void sequenciaResumo(){

        // This acts only while the first-launch setting is on and the guide is still showing.
        // Because it nulls the handler, repeated expense-button taps do not call ads() again. It
        // sets mostrarPopupFinal so that onResume, on return from the expense screen, shows the
        // closing message and clears the setting.
        if (Utils.getMostrarInicioApp(this)) {

            if (mTutorialHandler != null) {
                mTutorialHandler.cleanUp();
                mTutorialHandler = null;

                mostrarPopupFinal = true;

                ads();
            }
        }
    }

}
