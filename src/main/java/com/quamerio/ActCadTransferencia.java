/*
 * Records a transfer of money between two cash accounts, either as a new record or as an edit of
 * one passed in through the intent. onCreate binds the views through eventos, and eventos fills
 * both account spinners from montaSpinnerCaixa. Spinner listeners keep the chosen origin and
 * destination in fields. The date lives only as the date button's text: the picker writes it
 * there, and criaDialog and salvar parse it back. salvar validates the input, adjusts both account
 * balances through CaixaDAO, stores the record through BancoDAO and resets the form.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.quamerio.adapters.ComboCaixaAdapter;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Transf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.TransfDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActCadTransferencia extends Activity {

    /**
     * Rows behind both spinners; index 0 is always the placeholder added by montaSpinnerCaixa.
     */
    List<Caixa> lstCaixa;
    Spinner spinnerCaixaDe, spinnerCaixaPara;
    EditText editValor;
    Button btnDataTransf;
    ImageButton btnSalvar;
    /**
     * Set only by the spinner listeners; they hold the placeholder row or null until the user
     * picks a real account.
     */
    Caixa caixaSelecionadoDe, caixaSelecionadoPara;

    /**
     * Non-null only in edit mode; salvar uses its id, value and accounts to reverse the old
     * transfer before applying the new one.
     */
    Transf transfAlteracao;
    TransfDAO transfDAO;
    CaixaDAO caixaDAO;
    /**
     * Writes the picked date back to the button text, which is the only place the screen keeps the
     * transfer date.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar, so picking March 5 arrives
                    // as month 2 and is set directly; the hour and minute stay those of the
                    // current moment.
                    cal.set(year, monthOfYear, dayOfMonth);
                    String data = Utils.trasformaDataToString(cal.getTime(), ActCadTransferencia.this);
                    btnDataTransf.setText(data);
                }
            };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transferencia_cad);


        transfDAO = new TransfDAO(this);
        this.caixaDAO = new CaixaDAO(this);

        // A non-null extra means edit mode: the value and date are prefilled and saving updates
        // that record instead of inserting.
        transfAlteracao = (Transf) this.getIntent().getSerializableExtra("transf");

        // eventos receives the extra in both branches, so it gets null in create mode.
        if(transfAlteracao!=null){
            eventos(transfAlteracao);
        }else{
            eventos(null);
        }
        this.showBarColor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBarColor(){
        // Colors the status bar only on Lollipop or later; any exception is ignored and the
        // default bar stays.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ActCadTransferencia.this.getResources().getColor(R.color.corBarraStatus));
            }
        }catch(Exception e){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The menu icon saves just like the save button; every item returns true, so the event
            // is always consumed.
            case R.id.icon:
                salvar();

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Binds the views, loads the accounts and sets the initial date, either the edited transfer's
     * date or Utils.newDate. Only the value and the date are prefilled; both spinners start on the
     * placeholder row in either mode.
     */
    public void eventos(Transf transfAlteracao){
        editValor = (EditText)findViewById(R.id.editValor);
        spinnerCaixaDe = (Spinner)findViewById(R.id.spinnerCaixaDe);
        spinnerCaixaPara = (Spinner)findViewById(R.id.spinnerCaixaPara);
        btnDataTransf = (Button)findViewById(R.id.btnDataTransf);
        btnSalvar = (ImageButton)findViewById(R.id.btnSalvar);

        montaSpinnerCaixa();
        btnDataTransf.setText(Utils.trasformaDataToString(transfAlteracao != null ? transfAlteracao.getData() : Utils.newDate(this), this));

         btnSalvar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salvar();
            }
        });

        btnDataTransf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                criaDialog();
            }
        });

        if(transfAlteracao!=null){
            editValor.setText(Utils.retornaValorToEditText(transfAlteracao.getValor(), this));
        }

        spinnerCaixaDe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position maps straight into lstCaixa because the adapter wraps that same list,
                // so position 0 gives the placeholder.
                caixaSelecionadoDe = lstCaixa.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                caixaSelecionadoDe = null;
            }
        });

        spinnerCaixaPara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                caixaSelecionadoPara = lstCaixa.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                caixaSelecionadoPara = null;
            }
        });

        Utils.setOnChangeMoneyFields(editValor,this);
    }

    /**
     * Rebuilds the account list from the active accounts and puts a placeholder with id 0 and the
     * default combo text at index 0. If the DAO returns null, the spinners show only the
     * placeholder.
     */
    private void montaSpinnerCaixa(){
        lstCaixa = caixaDAO.listaTodosAtivos();
        Caixa divisaoObj = new Caixa();
        divisaoObj.setId(0);

        if(lstCaixa ==null){
            lstCaixa = new ArrayList<Caixa>();
        }

        divisaoObj.setDescricao(getResources().getString(R.string.msg_combo_default));
        if(lstCaixa !=null) {
            lstCaixa.add(0, divisaoObj);
            // One adapter is shared by both spinners, so the same row in each yields the same
            // Caixa object.
            ComboCaixaAdapter spAdapterCaixa = new ComboCaixaAdapter(getApplicationContext(), R.layout.itemarraystringadapter, lstCaixa, true);

            if(spinnerCaixaDe!=null){
                spinnerCaixaDe.setAdapter(spAdapterCaixa);
            }
            if(spinnerCaixaPara!=null){
                spinnerCaixaPara.setAdapter(spAdapterCaixa);
            }
        }
    }

    protected void criaDialog() {
        Calendar calendario = Calendar.getInstance();
        // Opens the picker on the date currently shown, parsed back from the button text with the
        // same Utils format used to write it.
        calendario.setTime(Utils.trasformaStringToDate(btnDataTransf.getText().toString(), this));
        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog data = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
        data.setTitle(getResources().getString(R.string.msg_selecione_data));

        data.show();
    }

    /**
     * Runs the checks in a fixed order: the date is not after today, the value is not empty, the
     * value parses and is greater than zero, the origin is chosen, the destination is chosen, and
     * the two differ. The first check that fails shows a MensagemDialog and stops the save.
     */
    private void salvar(){
        Double valor = 0.0d;

        Date dataAtual = Utils.newDate(this);
        Date dataTransf = Utils.trasformaStringToDate(btnDataTransf.getText().toString(), this);
        if(dataTransf.after(dataAtual)){
            new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadtransf_val_data) );
        }else if(editValor.getText().toString().equals("")){
            new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadtransf_info_valor) );
        }else{
            try{
                // Any exception from the Utils conversion or from Double.valueOf shows the
                // invalid-value message. A parsed 0 or a negative value is rejected separately.
                valor = Double.valueOf(Utils.formataValorMoedaToSave(editValor.getText().toString()));
                if(valor<=0){
                    new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadtransf_val_valor) );
                    return;
                }
            }catch(Exception e){
                new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadtransf_invalido_valor) );
                return;
            }
            // && binds tighter than ||, so an account is rejected when it is null, or when it has
            // both the placeholder's description and id 0.
            if(caixaSelecionadoDe==null || caixaSelecionadoDe.getDescricao().equals(getResources().getString(R.string.msg_combo_default)) && caixaSelecionadoDe.getId().equals(0)){
                new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadtransf_info_contade) );
            }else if(caixaSelecionadoPara==null || caixaSelecionadoPara.getDescricao().equals(getResources().getString(R.string.msg_combo_default)) && caixaSelecionadoPara.getId().equals(0)){
                new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadtransf_info_contapara) );
            }else if(caixaSelecionadoDe.equals(caixaSelecionadoPara)){
                new MensagemDialog(ActCadTransferencia.this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadtransf_val_contadepara) );
            }else {
                try {

                    Transf transf = new Transf();
                    transf.setValor(valor);
                    transf.setData(dataTransf);
                    transf.setCaixaDe(caixaSelecionadoDe);
                    transf.setCaixaPara(caixaSelecionadoPara);

                    // A new transfer moves balances: the destination rises and the origin falls
                    // by the same value, then the record is stored. Edit mode first undoes the old
                    // transfer's effect, applies the new one, rewrites the record and closes the
                    // screen; create mode stays open for the next entry.
                    if (transfAlteracao == null) {

                        this.caixaDAO.aumentaValor(caixaSelecionadoPara, valor);
                        this.caixaDAO.diminuiValor(caixaSelecionadoDe, valor);
                        BancoDAO.saveBean(transf,ActCadTransferencia.this);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_incluido_sucesso), Toast.LENGTH_LONG).show();


                    } else {
                        // Keeping the old id lets updateBean rewrite the existing row instead of
                        // adding a new one.
                        transf.setId(transfAlteracao.getId());
                        // Example: the old transfer moved 50 from A to B and the edit moves 80
                        // from A to C. A gets +50 then −80, B gets −50 and C gets +80, so B's old
                        // gain is gone and A ends 30 lower than before the edit.
                        this.caixaDAO.aumentaValor(transfAlteracao.getCaixaDe(), transfAlteracao.getValor());
                        this.caixaDAO.diminuiValor(transfAlteracao.getCaixaPara(), transfAlteracao.getValor());
                        this.caixaDAO.aumentaValor(caixaSelecionadoPara, valor);
                        this.caixaDAO.diminuiValor(caixaSelecionadoDe, valor);
                        BancoDAO.updateBean(transf,ActCadTransferencia.this);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_alterado_sucesso), Toast.LENGTH_LONG).show();
                        finish();
                    }

                } catch (Exception e) {
                    // A failure shows the exception message; balance calls made before the failing
                    // step stay applied.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on success and on failure, and in edit mode after finish() too. It
                    // reloads the balances into the spinners, clears the value and returns both
                    // spinners to the placeholder, but leaves the date as it was.
                    montaSpinnerCaixa();
                    editValor.setText("");
                    spinnerCaixaDe.setSelection(0);
                    spinnerCaixaPara.setSelection(0);

                }
            }
        }
    }

}
