/*
 * Shows a fragment that lists the next unpaid expenses or incomes, sorted by due date and cut to a
 * configured count, and lets the user act on each row through a context menu. The eDespesa
 * argument, read once in onCreateView, picks expenses or incomes and steers every branch after it.
 * carregaListaVencimentos rebuilds lstDespesas. For expenses it also rebuilds mapContasCartao,
 * folding each card's open invoice into one summary row. The menu handlers index lstDespesas by
 * the clicked position, so that list and the adapter must stay in step. The list reloads on resume
 * and after a deletion attempt.
 */
package com.quamerio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerio.adapters.ItensResumoVencAdapter;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.bus.PagamentoCartaoService;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.DespesaCartaoItemExpandidoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ActResumoVencimento extends Fragment {

    /**
     * Open card invoices keyed by card group, filled only when eDespesa is true; the pay and
     * show-items actions look up a row's group here to reach every expense behind a summary row.
     */
    Map<Grupo,List<Contas>> mapContasCartao;
    /**
     * Rows currently shown, in the same order the adapter holds them; the context menu handlers
     * read it by list position.
     */
    List<Contas> lstDespesas;
    View v;
    ListView listViewVencimentos;
    DespesaDAO despesaDAO;
    CaixaDAO caixaDAO;
    GrupoDAO grupoDAO;
    TextView textProximosVencs;
    boolean eDespesa ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        v = inflater.inflate(R.layout.resumo_vencimentos, container, false);

        // getArguments() is null when the fragment was created without a bundle, so whoever
        // creates this fragment must always pass eDespesa.
        Boolean eDespesa = getArguments().getBoolean("eDespesa");
        this.eDespesa = eDespesa;
        despesaDAO = new DespesaDAO(v.getContext());
        caixaDAO = new CaixaDAO(v.getContext());
        grupoDAO = new GrupoDAO(v.getContext());

        // Binds views and does the first load, so the DAOs above must already exist, since loading
        // reads from despesaDAO.
        eventos();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads so that edits, deletions or payments made in the activities started from the
        // menu appear when the user comes back.
        carregaListaVencimentos();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes lstDespesas directly, which holds because the adapter was
        // built from this same list.
        final Contas conta = lstDespesas.get(info.position);

        menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));

        // Expense rows whose category has an id get edit and delete. Other expense rows, such as
        // the card summaries whose Categoria gets only a description, get show items instead.
        // Every expense row gets pay, and income rows always get edit, delete and receive.
        if(eDespesa) {
            if(conta.getCategoria().getId() != null){
                menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_despesa));
                menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_despesa));
            }else{
                menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_exibir_despesas));
            }
            menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_pagamento));
        }else{
            menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_receita));
            menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_receita));
            menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_recebimento));
        }

        // Vibrates for 80 ms only when the VIBRAR_MENUS setting exists and is active.
        Conf conf = new ConfDAO(v.getContext()).listaTodosPorNome("VIBRAR_MENUS");
        if(conf != null && conf.getAtivo().equals(1)) {
            Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(80);
        }


    }

    /**
     * Every item shares group 0 and the view's id, so the chosen action is told apart only by
     * comparing its title with the same string resources used to build the menu.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Contas conta = lstDespesas.get(info.position);

        if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_despesa))
                || item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_alterar_receita))) {

            Intent intent = new Intent().setClass(getV().getContext(), ActCadDespesas.class);
            intent.putExtra("eDespesa", eDespesa);
            intent.putExtra("despesa", conta);
            startActivity(intent);

        }

        if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_despesa))
                || item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_excluir_receita))) {

            AlertDialog dialogConfirma = new AlertDialog.Builder(getV().getContext()).create();
            dialogConfirma.setTitle(getResources().getString(R.string.msg_confirmacao));
            dialogConfirma.setMessage(getResources().getString(R.string.msg_confirma_exclusao));
            dialogConfirma.setIcon(android.R.drawable.ic_dialog_alert);
            dialogConfirma.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.msg_sim),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogAlerta, int whichButton) {
                    try {
                        // After deleting, the row's money effects are undone. The paid value goes
                        // back to its cash box, added for an expense and taken off for an income.
                        // When its group uses a limit, the full value is released from that limit.
                        BancoDAO.deleteBean(conta,getV().getContext());
                        /*Se possui caixa, retorna este valor a ele*/
                        if(conta.getCaixa() != null){
                            if(eDespesa)
                                caixaDAO.aumentaValor(conta.getCaixa(), conta.getValorPago());
                            else
                                caixaDAO.diminuiValor(conta.getCaixa(), conta.getValorPago());
                        }
                        /*Se a conta inserida estava vinculada a algum grupo de limite retornar o valor*/
                        if(conta.getGrupo() != null && conta.getGrupo().getUsaLimite().equals(1)){
                            grupoDAO.liberaLimite(conta.getGrupo(), conta.getValor());
                        }
                        Toast.makeText(getV().getContext().getApplicationContext(), getResources().getString(R.string.msg_excluido_sucesso), Toast.LENGTH_SHORT).show();
                    }catch(Exception e){
                        Toast.makeText(getV().getContext().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }finally {
                        // Runs whether the delete succeeded or showed its error message, so the
                        // list always reflects the database afterwards.
                        carregaListaVencimentos();
                    }
                }
            });


            dialogConfirma.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.msg_nao),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogConf, int whichButton) {

                    dialogConf.dismiss();
                }
            });
            dialogConfirma.show();

        }

        if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_pagamento))
                || item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_efetuar_recebimento))) {

            // A row whose group has a due date is treated as a card invoice, and all its expenses
            // from mapContasCartao go to the payment screen as lstDespesa. Any other row goes
            // alone as despesa.
            List<Contas> lstDespesa = null;
            if(conta.getGrupo() != null && conta.getGrupo().getDataVencimento() != null)
                lstDespesa = mapContasCartao.get(conta.getGrupo());

            Intent intent = new Intent().setClass(v.getContext(), ActCadPagamento.class);
            intent.putExtra("eDespesa", eDespesa);
            if(lstDespesa != null)
                intent.putExtra("lstDespesa", (ArrayList<Contas>)lstDespesa);
            else
                intent.putExtra("despesa", conta);
            startActivity(intent);

        }

        if (item.getTitle().equals(getResources().getString(R.string.msg_despesas_opcoes_labels_exibir_despesas))){

            List<Contas> lstDespesa = null;
            // Sums the value and counts the invoice's expenses for the dialog. For example, items
            // of 30.0 and 20.5 give valorTotal 50.5 and totalDespesas 2.
            Double valorTotal = 0.0;
            Integer totalDespesas = 0;

            if(conta.getGrupo() != null && conta.getGrupo().getDataVencimento() != null){
                lstDespesa = mapContasCartao.get(conta.getGrupo());
                for(Contas despesa: lstDespesa){
                    valorTotal += despesa.getValor();
                    totalDespesas++;
                }
            }

            if(lstDespesa != null){

                final DespesaCartaoItemExpandidoDialog d = new DespesaCartaoItemExpandidoDialog(v.getContext(),lstDespesa, valorTotal, totalDespesas);
                // Copies the dialog's window attributes with width set to MATCH_PARENT and applies
                // them after show(), so the dialog spans the screen width.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(d.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                d.show();
                d.getWindow().setAttributes(lp);

            }else{
                // Reached when the row has no group or its group has no due date.
                Toast.makeText(v.getContext(),v.getResources().getString(R.string.resumo_msg_info_nao_itens_exibir), Toast.LENGTH_LONG).show();
            }
        }

        return true;
    }

    /**
     * Must run after v is inflated and eDespesa is set, because it finds views in v and picks the
     * header text from eDespesa.
     */
    public void eventos() {

        listViewVencimentos = (ListView)v.findViewById(R.id.listViewVencimentos);
        textProximosVencs = (TextView)v.findViewById(R.id.textProximosVencs);
        if(eDespesa)
            textProximosVencs.setText(getResources().getString(R.string.resumo_textProximosVencs));
        else
            textProximosVencs.setText(getResources().getString(R.string.resumo_receita_textProximosVencs));

        carregaListaVencimentos();

        listViewVencimentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A plain tap opens the same context menu as a long press, so both gestures end in
                // onContextItemSelected.
                getActivity().openContextMenu(view);
            }
        });

        // Without this registration, onCreateContextMenu is never called for the list's rows.
        registerForContextMenu(listViewVencimentos);

    }

    /*Busca e exibe os vencimentos até a quantidade selecionada nas configurações*/
    private void carregaListaVencimentos() {


        ConfDAO confDao = new ConfDAO(v.getContext());
        Conf conf = confDao.listaTodosPorNome("QUANTIDADE_VENCIMENTOS_RESUMO");
        // The QUANTIDADE_VENCIMENTOS_RESUMO setting must exist and hold an integer, or
        // Integer.valueOf throws before anything loads.
        int numContas = Integer.valueOf(conf.getValor());

        List<Contas> lstContasCartao = new ArrayList<>();
        if(eDespesa){
            //Faturas abertas dos cartões
            mapContasCartao = new PagamentoCartaoService(v.getContext()).montaFaturas(false);
            if(mapContasCartao != null && !mapContasCartao.isEmpty()){
                for(Grupo cartao : mapContasCartao.keySet()){
                    List<Contas> lstContas =  mapContasCartao.get(cartao);
                    Double valorTotalDespesas = 0.0;
                    for(Contas despesa: lstContas){
                        valorTotalDespesas += despesa.getValor();
                    }

                    // Each open invoice becomes one summary row. Its group is the card, its due
                    // date is the card's, its value is the sum of the card's expenses, and its
                    // label is the card label plus the card description. For example, expenses of
                    // 100.0 and 45.5 give a row valued 145.5.
                    Contas despesa = new Contas();
                    despesa.setGrupo(cartao);
                    despesa.setDataVencimento(cartao.getDataVencimento());
                    despesa.setValor(valorTotalDespesas);
                    Categoria categoria = new Categoria();
                    categoria.setDescricao(getResources().getString(R.string.msg_cartao_opcoes_labels_cartao) + " " + cartao.getDescricao());
                    despesa.setCategoria(categoria);

                    lstContasCartao.add(despesa);
                }
            }
        }

        // Non-card unpaid rows, fetched with numContas as the limit; card summaries are appended
        // afterwards, so the combined list can exceed numContas until it is trimmed below.
        lstDespesas = despesaDAO.listaTodasNaoPagasExcetoCartao(eDespesa, numContas);

        // Swaps a null or empty result for a new list so the card rows can be appended below.
        if(lstDespesas == null || lstDespesas.isEmpty())
            lstDespesas =  new ArrayList<>();

        lstDespesas.addAll(lstContasCartao);

        /*Ordena pela data do vencimento*/
        if(!lstDespesas.isEmpty()){
            Comparator<Contas> dataComparator = new Comparator<Contas>() {
                @Override
                public int compare(Contas despesa1, Contas despesa2) {
                    // Compares due dates directly, so every row, card summaries included, needs a
                    // non-null due date.
                    return despesa1.getDataVencimento().compareTo(despesa2.getDataVencimento());
                }
            };

            Collections.sort(lstDespesas, dataComparator);
        }

        /*Se atinge o limite de exibição limita a lista a quantidade informada*/
        if(lstDespesas.size() >= numContas){
            // subList keeps only the earliest entries after sorting. For example, with numContas 5
            // and 8 rows, the five nearest due dates remain.
            lstDespesas = lstDespesas.subList(0, numContas);
        }

        if(lstDespesas != null){
            ArrayAdapter<Contas> adapter = new ItensResumoVencAdapter(v.getContext(), R.layout.resumo_venc_itens, lstDespesas);
            listViewVencimentos.setAdapter(adapter);
            listViewVencimentos.setTextFilterEnabled(true);
        }

        // Asks the hosting activity to refresh itself. Any exception, such as a host that is not a
        // PageViewAct or a detached fragment, is silently dropped.
        try{
            ((PageViewAct) getActivity()).onResume();
        }catch(Exception ex){}

    }

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

}
