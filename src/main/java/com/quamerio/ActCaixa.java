/*
 * Lists the cash accounts, filters them by description as the user types, and offers edit or
 * delete through a context menu. A tap or a long press on a row opens that menu. Edit hands the
 * account to ActCadCaixa. Delete is refused while any expense or transfer refers to the account;
 * otherwise, after confirmation, deleta removes the expense filters tied to it and then the
 * account itself. The list reloads on every resume, so changes made elsewhere show up on return.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerio.adapters.ItensCaixaAdapter;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Transf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.FiltroDespesaDAO;
import com.quamerio.dao.TransfDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActCaixa extends Activity {

    TextView editPesquisa;
    ListView listCaixa;
    CaixaDAO caixaDao;
    /**
     * Rows currently shown; context-menu positions index into it, so it is replaced together with
     * the adapter. A search that finds nothing leaves it null, which is why onContextItemSelected
     * checks it.
     */
    List<Caixa> lstItensCaixa = new ArrayList<Caixa>();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.caixa);

        this.caixaDao = new CaixaDAO(this);
        this.eventos();
        // Must come after eventos, which is where listCaixa is assigned.
        registerForContextMenu(this.listCaixa);

        // Keeps the soft keyboard from opening for the search field when the screen starts.
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editPesquisa.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.showBarColor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBarColor(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ActCaixa.this.getResources().getColor(R.color.corBarraStatus));
            }
        }catch(Exception e){}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the full list again even if search text remains in the field.
        this.carregaListaCaixa();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));

        // Both items share v.getId() as their id, so onContextItemSelected tells them apart by
        // comparing title text.
        menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_caixa_opcoes_labels_alterar_conta));
        menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_caixa_opcoes_labels_excluir_conta));

        ConfDAO confDAO = new ConfDAO(this);
        // Vibrates for 80 ms only when the VIBRAR_MENUS setting exists and is active (1); a
        // missing setting means no vibration.
        Conf conf = confDAO.listaTodosPorNome("VIBRAR_MENUS");
        if(conf!=null){
            if(conf.getAtivo().equals(1)) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(80);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if(this.lstItensCaixa!=null){
            final Caixa caixa = lstItensCaixa.get(info.position);

            // alterar
            if (item.getTitle().equals(getResources().getString(R.string.msg_caixa_opcoes_labels_alterar_conta))) {
                Intent intent = new Intent().setClass(this, ActCadCaixa.class);
                intent.putExtra("caixa", caixa);
                startActivity(intent);
            }

            //apagar
            if (item.getTitle().equals(getResources().getString(R.string.msg_caixa_opcoes_labels_excluir_conta))) {

                // Expenses are checked first, then transfers; the confirmation dialog appears only
                // when the account has neither.
                DespesaDAO despesaDAO = new DespesaDAO(ActCaixa.this);
                List<Contas> lstDespesas = despesaDAO.listaTodasPorCaixa(caixa);
                if(lstDespesas!=null && !lstDespesas.isEmpty()){
                    new MensagemDialog(ActCaixa.this, getResources().getString(R.string.msg_operacao_invalida), getResources().getString(R.string.msg_caixa_val_despesas_lancada_conta));
                }else {

                    TransfDAO transfDAO = new TransfDAO(ActCaixa.this);
                    List<Transf> lstTransfs = transfDAO.listaTodasPorCaixa(caixa);
                    if(lstTransfs!=null && !lstTransfs.isEmpty()){
                        new MensagemDialog(ActCaixa.this, getResources().getString(R.string.msg_operacao_invalida), getResources().getString(R.string.msg_caixa_val_transf_lancada_conta));
                    }else {

                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setTitle(getResources().getString(R.string.msg_confirmacao));
                        alertDialog.setMessage(getResources().getString(R.string.msg_confirma_exclusao));
                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // deleta already reloads the list in its finally block, so the
                                // list is loaded twice here.
                                ActCaixa.this.deleta(caixa);
                                ActCaixa.this.carregaListaCaixa();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Binds the views, loads the full list, and wires live search plus a tap handler that opens
     * the same context menu as a long press.
     */
    public void eventos(){

        this.editPesquisa = (EditText)findViewById(R.id.editPesquisa);
        this.listCaixa = (ListView)findViewById(R.id.listCaixa);

        carregaListaCaixa();
        this.editPesquisa.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {
                // Each edit runs a fresh database query on the text after Utils.retiraApostrofo
                // has processed it.
                buscaNoListView(Utils.retiraApostrofo(text.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        this.listCaixa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
                ActCaixa.this.openContextMenu(view);
            }
        });
    }

    private void buscaNoListView(String conteudo) {

        // An empty search restores the full list. A query that finds nothing shows an empty list.
        if(conteudo.equals("")){
            this.carregaListaCaixa();
        }else {

            this.lstItensCaixa = caixaDao.listaTodosLikeDescricao(conteudo);
            if (lstItensCaixa != null) {
                ArrayAdapter<Caixa> adapter = new ItensCaixaAdapter(this, R.layout.caixa_itens, this.lstItensCaixa);
                this.listCaixa.setAdapter(adapter);
                this.listCaixa.setTextFilterEnabled(true);
            } else {
                this.listCaixa.setAdapter(new ItensCaixaAdapter(this, R.layout.caixa_itens, new ArrayList<Caixa>()));
            }
        }
    }

    /**
     * Removes every FiltroDespesa linked to the account before the account itself. Errors appear
     * as a toast, and the list reloads whether or not the delete succeeded.
     */
    private void deleta(Caixa caixa) {

        try {
            FiltroDespesaDAO filtroDespesaDAO = new FiltroDespesaDAO(this);
            List<FiltroDespesa> lstFiltroDespesa = filtroDespesaDAO.listaPorCaixa(caixa);
            if(lstFiltroDespesa!=null && !lstFiltroDespesa.isEmpty()){
                for(FiltroDespesa fd : lstFiltroDespesa){
                    BancoDAO.deleteBean(fd,this);
                }
            }

            BancoDAO.deleteBean(caixa,ActCaixa.this);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_excluido_sucesso), Toast.LENGTH_SHORT).show();

        }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }finally {
            this.carregaListaCaixa();
        }
    }

    public void carregaListaCaixa(){
        //Retorna todos os caixas
        this.lstItensCaixa = this.caixaDao.listaTodos();
        // A null from the DAO becomes an empty list, so the adapter and the context menu never see
        // null after a full load.
        if(this.lstItensCaixa ==null){
            this.lstItensCaixa = new ArrayList<Caixa>();
        }
        ArrayAdapter<Caixa> adapter = new ItensCaixaAdapter(this, R.layout.caixa_itens, this.lstItensCaixa);
        this.listCaixa.setAdapter(adapter);
        this.listCaixa.setTextFilterEnabled(true);
    }
}
