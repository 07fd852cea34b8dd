/*
 * Shows a title-less dialog that switches between two sets of entries, the Pago set and the APagar
 * set, each with its own total, count and list. The eDespesa flag picks the Despesa or Receita
 * strings for the title, the radio labels and the total label. The constructor stores both sets,
 * looks up the views, shows the Pago set, and then registers a radio listener. That listener calls
 * carregaDespesasPago or carregaDespesasAPagar. Both methods rewrite the same three labels and
 * pass their list to carregaContas, which replaces the list adapter. The OK button only dismisses
 * the dialog.
 */
package com.quamerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.adapters.ItensDespesasAdapter;
import com.quamerio.beans.Contas;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DespesaItemExpandidoDialog extends Dialog implements OnClickListener {

    Context context;

    /**
     * The Pago set is shown when the dialog opens and whenever radioPago is checked.
     */
    Double valorTotalPago;
    Integer totalDespesasPago;
    List<Contas> lstDespesasPago;

    /**
     * The APagar set is shown only after radioAPagar is checked.
     */
    Double valorTotalAPagar;
    Integer totalDespesasAPagar;
    List<Contas> lstDespesasAPagar;

    Button btnOk;
    /**
     * True selects the Despesa strings and false the Receita ones, in the constructor and in both
     * load methods.
     */
    boolean eDespesa;

    TextView textTotalDespesas;
    TextView textValorTotalConteudo;
    TextView textTotalDespesasConteudo;
    TextView txtTitulo;

    ListView listContas;

    RadioButton radioPago;
    RadioButton radioAPagar;

    public DespesaItemExpandidoDialog(Context context, List<Contas> pLstDespesasPago, Double pValorTotalPago,
            Integer pTotalDespesasPago, List<Contas> pLstDespesasAPagar, Double pValorTotalAPagar,
            Integer pTotalDespesasAPagar, boolean eDespesa) {
        super(context);

        /** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /** Design the dialog in the despesa_expandido layout */
        setContentView(R.layout.despesa_expandido);

        this.context = context;
        this.eDespesa = eDespesa;

        this.valorTotalPago = pValorTotalPago;
        this.totalDespesasPago = pTotalDespesasPago;
        this.lstDespesasPago = pLstDespesasPago;

        this.valorTotalAPagar = pValorTotalAPagar;
        this.totalDespesasAPagar = pTotalDespesasAPagar;
        this.lstDespesasAPagar = pLstDespesasAPagar;

        textTotalDespesas = (TextView) findViewById(R.id.textTotalDespesas);
        textValorTotalConteudo = (TextView) findViewById(R.id.textValorTotalConteudo);
        textTotalDespesasConteudo = (TextView) findViewById(R.id.textTotalDespesasConteudo);
        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        listContas = (ListView) findViewById(R.id.listContas);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        RadioGroup groupRadioDesp = (RadioGroup) findViewById(R.id.groupRadioDesp);
        radioPago = (RadioButton) findViewById(R.id.radioPago);
        radioAPagar = (RadioButton) findViewById(R.id.radioAPagar);

        // Only the texts differ between the two cases; the views and data stay the same.
        if (eDespesa) {
            txtTitulo.setText(getContext().getString(R.string.resumo_textDespesa));
            radioPago.setText(getContext().getString(R.string.resumo_textValorDespesa));
            radioAPagar.setText(getContext().getString(R.string.resumo_textValorDespesaAPagar));
        } else {
            txtTitulo.setText(getContext().getString(R.string.resumo_textReceita));
            radioPago.setText(getContext().getString(R.string.resumo_textValorReceita));
            radioAPagar.setText(getContext().getString(R.string.resumo_textValorReceitaAPagar));
        }

        // The Pago set is loaded before the listener exists, so the display changes only when the
        // user checks a radio.
        carregaDespesasPago();

        groupRadioDesp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a radio swaps the labels and the list to that set; any other id leaves
                // the display as it is.
                switch (checkedId) {
                case R.id.radioPago:
                    carregaDespesasPago();
                    break;

                case R.id.radioAPagar:
                    carregaDespesasAPagar();
                    break;

                default:
                    break;
                }
            }
        });

    }

    private void carregaDespesasPago() {
        // This label depends only on eDespesa, not on which set is shown.
        textTotalDespesas
        .setText(eDespesa ? context.getResources().getString(R.string.despesa_textTotalDespesas) : context
                .getResources().getString(R.string.receita_textTotalDespesas));
        textValorTotalConteudo.setText(Utils.formataValorMoedaLabels((valorTotalPago), context));
        // The count is unboxed here, so a null totalDespesasPago throws.
        textTotalDespesasConteudo.setText(Utils.formataValorNoDecimalLabels(Double.valueOf(totalDespesasPago), context));
        carregaContas(lstDespesasPago);
    }

    private void carregaDespesasAPagar() {
        textTotalDespesas
        .setText(eDespesa ? context.getResources().getString(R.string.despesa_textTotalDespesas) : context
                .getResources().getString(R.string.receita_textTotalDespesas));
        textValorTotalConteudo.setText(Utils.formataValorMoedaLabels((valorTotalAPagar), context));
        // As in carregaDespesasPago, a null count throws on unboxing.
        textTotalDespesasConteudo.setText(Utils.formataValorNoDecimalLabels(Double.valueOf(totalDespesasAPagar),
                context));
        carregaContas(lstDespesasAPagar);
    }

    /**
     * Each call installs a new adapter. A null or empty set gets one built over a fresh empty
     * list, so rows from the set shown before disappear.
     */
    private void carregaContas(List<Contas> lstDespesas) {
        ArrayAdapter<Contas> adapter = null;
        if (lstDespesas != null && !lstDespesas.isEmpty()) {
            adapter = new ItensDespesasAdapter(context, R.layout.despesas_itens_expandido, lstDespesas);
            listContas.setAdapter(adapter);
            listContas.setTextFilterEnabled(true);
        } else {
            adapter = new ItensDespesasAdapter(context, R.layout.despesas_itens_expandido, new ArrayList<Contas>());
            listContas.setAdapter(adapter);
            listContas.setTextFilterEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnOk has this listener, so any click here closes the dialog.
        dismiss();
    }

}
