/*
 * Activity screen that creates or edits a card group (Grupo): name, due day, closing day, default
 * and active flags, and an optional limit with its used amount. onCreate reads an optional
 * serialized "grupo" extra, and eventos binds the views and fills them when that extra is present.
 * salvar checks the fields in a fixed order, stops at the first failure with a dialog, and then
 * inserts a new bean or updates the existing one by id. When an edit changes the due day, it
 * rebuilds invoices through PagamentoCartaoService and moves the due dates of that group's listed
 * expenses. It then sets showMessageAlterDate, so the screen closes from onDismiss after the
 * notice dialog instead of at once.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.bus.PagamentoCartaoService;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActCadGrupo extends Activity implements DialogInterface.OnDismissListener 
{
	EditText editNome;
	EditText editVencimento;
	EditText editFechamento;
	EditText editLimite;
	EditText editLimiteUso;

	CheckBox checkPadrao;
	CheckBox checkLimite;
    CheckBox checkAtivo;

    LinearLayout llLimite;

	ImageButton btnSalvar;

	/**
	 * Rebuilt from the fields on every successful pass through salvar; it is not read before that.
	 */
	Grupo grupo;
	/**
	 * Null means insert mode, and non-null means edit mode. salvar, validaNomeAlteracao and the
	 * due-day recalculation all branch on it.
	 */
	Grupo grupoAlteracao;

    GrupoDAO grupoDAO;

	DespesaDAO despesaDAO;

    /**
     * Set to true only when expenses had their due date moved. It is never reset, and it decides
     * whether the screen closes directly or from onDismiss.
     */
    boolean showMessageAlterDate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grupo_cad);

		grupoDAO = new GrupoDAO(this);
		despesaDAO = new DespesaDAO(this);
		
		//Recupera o grupo a ser alterado, se houver
		grupoAlteracao = (Grupo)getIntent().getSerializableExtra("grupo");

		// Either branch passes the extra through, so a null extra puts eventos in insert mode.
		if (grupoAlteracao != null)
		{
			eventos(grupoAlteracao);
		}
		else
		{
			eventos(null);
		}

        showBarColor();
	}

    /**
     * On Lollipop and later, paints the status bar with the app color. Any exception is swallowed,
     * so a styling failure cannot stop the screen from opening.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(this.getResources().getColor(R.color.corBarraStatus));
            }
        }
        catch(Exception e){
            ;
        }
    }
	
	/**
	 * The R.id.icon item runs the same save as the button. True is returned for every item, so
	 * every menu selection counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		case R.id.icon:
			salvar();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Must run after setContentView, because it looks up views. The parameter shadows the field of
	 * the same name. The defaults set here (limit off, active on) are overwritten when an existing
	 * group is loaded.
	 */
	public void eventos(Grupo grupoAlteracao)
	{
		editNome = (EditText)findViewById(R.id.editNome);
		editVencimento = (EditText)findViewById(R.id.editVencimento);
		editFechamento = (EditText)findViewById(R.id.editFechamento);

		//Botoes
		btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
		checkPadrao = (CheckBox)findViewById(R.id.checkPadrao);
        checkAtivo = (CheckBox)findViewById(R.id.checkAtivo);

        checkLimite = (CheckBox)findViewById(R.id.checkLimite);
        llLimite    = (LinearLayout)findViewById(R.id.llLimite);

        editLimite  = (EditText)findViewById(R.id.editLimite);
        editLimiteUso  = (EditText)findViewById(R.id.editLimiteUso);

		checkLimite.setChecked(false);
        checkAtivo.setChecked(true);
		
		// Eventos
		btnSalvar.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				salvar();
			}
		});

		
		if (grupoAlteracao != null)
		{	
			// A group that is already the default keeps its checkbox visible and checked. Any
			// other group hides the option when some default already exists, so only one group can
			// be marked as default from this screen.
			if (grupoAlteracao.getPadrao().equals(1)){
				checkPadrao.setVisibility(View.VISIBLE);
				checkPadrao.setChecked(true);				
			}
			else
			{
				verificaSeExisteCartaoPadrao();
			}
			
			editNome.setText(grupoAlteracao.getDescricao());
			// Both day values are converted with toString, so a stored group with a null day would
			// throw NullPointerException here.
			editVencimento.setText(grupoAlteracao.getDiaVencimento().toString());
			editFechamento.setText(grupoAlteracao.getDiaFechamento().toString());
			checkAtivo.setChecked(grupoAlteracao.getAtivo().equals(1) ? true : false);

            // The limit panel and its values are shown only when usaLimite is 1. Otherwise the
            // fields are emptied and the panel is collapsed with GONE.
            if(grupoAlteracao.getUsaLimite().equals(1)){
                checkLimite.setChecked(true);
                llLimite.setVisibility(LinearLayout.VISIBLE);
                editLimite.setText(Utils.retornaValorToEditText(grupoAlteracao.getLimite(), this));
                editLimiteUso.setText(Utils.retornaValorToEditText(grupoAlteracao.getLimiteUsado(), this));
            }
            else{
                checkLimite.setChecked(false);
                llLimite.setVisibility(LinearLayout.GONE);
                editLimite.setText("");
                editLimiteUso.setText("");
            }
		}
		else
		{
			verificaSeExisteCartaoPadrao();
		}
		
		// Only the panel's visibility changes. Values typed in a hidden panel stay in the fields
		// but are ignored by salvar, because it checks checkLimite.
		checkLimite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    llLimite.setVisibility(LinearLayout.VISIBLE);
                } else {
                    llLimite.setVisibility(LinearLayout.GONE);
                }
            }
        });

        Utils.setOnChangeMoneyFields(editLimite, this);
        Utils.setOnChangeMoneyFields(editLimiteUso, this);
	}
	
	/**
	 * Unchecks the default option and hides it when any default group exists. INVISIBLE keeps the
	 * space in the layout. It is also called after a save, so a group just saved as default hides
	 * the option for the next entry.
	 */
	private void verificaSeExisteCartaoPadrao(){
		if (grupoDAO.existeGrupoPadrao())
		{
			checkPadrao.setChecked(false);
			checkPadrao.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Returns true when the typed name equals the stored name, ignoring case. For example, "Visa"
	 * against "visa" gives true, so an edit can keep its own name without tripping the duplicate
	 * check. It requires grupoAlteracao to be non-null.
	 */
	private boolean validaNomeAlteracao()
	{
		boolean valida = false;
		
		String campoEditText = editNome.getText().toString();
				
		if (grupoAlteracao.getDescricao().equalsIgnoreCase(campoEditText))
		{
			valida = true;
		}
		
		return valida;		
	}
	
	/**
	 * Returns true when the DAO finds any group with the typed description. The DAO decides
	 * whether that match ignores case.
	 */
	private boolean temNomesIguais()
	{		
		boolean temNome = false;	
		String nome = editNome.getText().toString();
		
		//Faz a busca da descricao no banco de dados..
		Grupo grupo = grupoDAO.listaTodasPorDescricao(nome);		
		if (grupo != null)
		{
			temNome = true;
		}
		return temNome;	
	}

	/**
	 * Checks run in this order: name, due day, closing day, name clash, then the limits. Each
	 * failure shows a MensagemDialog and leaves the form open.
	 */
	private void salvar()
	{	
		if (editNome.getText().toString().equals(""))
		{
			new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcartao_info_nome));
			editNome.requestFocus();
		}
		else // Valida o campo Nome
		{
            // The field is rewritten with the Utils.retiraApostrofo result, so the duplicate
            // lookup and the saved description both use the cleaned text.
            editNome.setText(Utils.retiraApostrofo(editNome.getText().toString()));
			if (editVencimento.getText().toString().equals(""))
            {
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcartao_info_diavencimento));
            }			
			else if (Integer.valueOf(editVencimento.getText().toString()) > 31)
			{
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_validacao_diavencimento));
			}
			else if (editFechamento.getText().toString().equals(""))
            {
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcartao_info_fechamento));
            }
			else if (Integer.valueOf(editFechamento.getText().toString()) > 31)
			{
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_validacao_fechamento));
			}			
			else
			{
				//Para alteracao
				if (grupoAlteracao != null)
				{
					// On edit, the name-clash lookup runs only when the name changed. Otherwise
					// the group would find itself and be rejected.
					if (!validaNomeAlteracao())
					{
						if (temNomesIguais())
						{
							new MensagemDialog(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_cadcartao_info_cartao_mesmo_nome));
							editNome.requestFocus();
							return;
						}
					}		
				}
				else if (temNomesIguais())
				{
					new MensagemDialog(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_cadcartao_info_cartao_mesmo_nome));
					editNome.requestFocus();
					return;
				}
				// These zeros are never stored when the limit is off, because that branch saves
				// null instead.
				Double valorLimite = 0.0;
                Double valorLimiteUso = 0.0;

                if(checkLimite.isChecked()) {
                    if(editLimite.getText().toString().equals("")) {
                        new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcartao_info_limite));
                        return;
                    }
                    else {
                        try {
                            // Utils.formataValorMoedaToSave turns the displayed money text into
                            // something Double can parse. Any exception, from that conversion or
                            // from the parse, is reported as an invalid limit.
                            valorLimite = Double.valueOf(Utils.formataValorMoedaToSave(editLimite.getText().toString()));
                            if(valorLimite < 0)
                            {
                                new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_validacao_limite));
                                return;
                            }
                        }
                        catch(Exception e){
                            new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_invalido_limite));
                            return;
                        }

                        if(editLimiteUso.getText().toString().equals("")) {
                            new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcartao_info_limite_uso));
                            return;
                        }
                        else {
                            try {
                                valorLimiteUso = Double.valueOf(Utils.formataValorMoedaToSave(editLimiteUso.getText().toString()));
                                if(valorLimiteUso < 0)
                                {
                                    new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_validacao_limite_uso));
                                    return;
                                }
                            }
                            catch(Exception e){
                                new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_invalido_limite_uso));
                                return;
                            }

                            // The used amount may equal the limit but not exceed it. For example,
                            // a limit of 1000 with 1200 used is rejected, while 1000 with 1000
                            // used passes.
                            if (valorLimite < valorLimiteUso) {
                                new MensagemDialog(this, getResources().getString(R.string.msg_campo_invalido), getResources().getString(R.string.msg_cadcartao_invalido_limite_menor_limite_uso));
                                return;
                            }
                        }
                    }
                }

				try
				{
					//Cadastra o objeto
					grupo = new Grupo();
					grupo.setDescricao(editNome.getText().toString());
					grupo.setDiaVencimento(Integer.valueOf(editVencimento.getText().toString()));
					grupo.setDiaFechamento(Integer.valueOf(editFechamento.getText().toString()));
					// Both flags are stored as integers, 1 for checked and 0 for unchecked,
					// matching the equals(1) checks in eventos.
					grupo.setPadrao(checkPadrao.isChecked() ? 1 : 0);
                    grupo.setAtivo(checkAtivo.isChecked() ? 1 : 0);

                    if(checkLimite.isChecked())
                    {
                        grupo.setLimite(valorLimite);
                        grupo.setLimiteUsado(valorLimiteUso);
                        grupo.setUsaLimite(1);
                    }
                    else {
                        grupo.setLimite(null);
                        grupo.setLimiteUsado(null);
                        grupo.setUsaLimite(0);
                    }

					//Para inclusao
					if (grupoAlteracao == null)
                    {
						BancoDAO.saveBean(grupo, this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_incluido_sucesso), Toast.LENGTH_LONG).show();
					}
					else
					{
						//se teve alteracao de dia do vencimento, atualiza despesas em aberto
						if (!grupoAlteracao.getDiaVencimento().equals(grupo.getDiaVencimento())) {
                            //atualiza as despesas referente a alteracao do dia do vencimento
                            try
                            {
                                PagamentoCartaoService pgs = new PagamentoCartaoService(ActCadGrupo.this);
                                // Invoices are rebuilt for all groups. The entry for this group is
                                // found by comparing ids, since the map keys are separate
                                // instances.
                                Map<Grupo, List<Contas>> mapContasCartao = pgs.montaFaturas(false);
                                for( Grupo grupoTemp : mapContasCartao.keySet()){
									if (grupoTemp.getId().equals(grupoAlteracao.getId())) {
		                                List<Contas> lstDespesas = mapContasCartao.get(grupoTemp);
										if(lstDespesas != null && !lstDespesas.isEmpty()){
											// The group's invoice due date is stored as epoch
											// milliseconds.
											Date dataVencCartao = new Date(grupoTemp.getDataVencimento());

											Calendar calVencimentoCartao = Calendar.getInstance();
											calVencimentoCartao.setTime(dataVencCartao);

											Calendar calFechamentoCartao = (Calendar) calVencimentoCartao.clone();
											// The closing date is taken as the invoice due date
											// minus the old diaFechamento counted in days. For
											// example, an invoice due on the 10th with
											// diaFechamento 7 closes on the 3rd.
											calFechamentoCartao.add(Calendar.DAY_OF_YEAR, (grupoAlteracao.getDiaFechamento() * (-1)));

											Calendar calDataAtual = Calendar.getInstance();

											//se a data atual ainda nao passou do fechamento do cartao, 
											//aplica o novo dia do vencimento nas despesas da fatura.  
											if (calDataAtual.compareTo(calFechamentoCartao) <= 0) {
                                                showMessageAlterDate = true;
												for(Contas despesa : lstDespesas){
													Calendar calVencCartao = Calendar.getInstance();
													calVencCartao.setTime(new Date(despesa.getDataVencimento()));
													
													// The new day is clamped to the length of the
													// invoice's due month. For example, day 31 in a
													// 30-day month becomes 30. Each expense keeps its
													// own month and year, and only its day changes.
													int ultimoDiaMesFinal = calVencimentoCartao.getActualMaximum(Calendar.DATE);
													if (grupo.getDiaVencimento() > ultimoDiaMesFinal){
														calVencCartao.set(Calendar.DAY_OF_MONTH, ultimoDiaMesFinal);	
													}
													else{	
														calVencCartao.set(Calendar.DAY_OF_MONTH, grupo.getDiaVencimento());
													}
													
													despesa.setDataVencimento(calVencCartao.getTimeInMillis());
													BancoDAO.updateBean(despesa, this);
												}
											}
	                            		}
                                 	}
                                }
                            }
                            catch(Exception e){}
                        }

						// Copying the id makes updateBean change the existing row instead of
						// adding a new one.
						grupo.setId(grupoAlteracao.getId());
						BancoDAO.updateBean(grupo, this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_alterado_sucesso), Toast.LENGTH_LONG).show();

                        // Without moved expenses the screen closes at once. Otherwise the notice
                        // dialog stays up, and onDismiss closes the screen when it is dismissed.
                        if (showMessageAlterDate == false) {
                            finish();
                        }
                        else {
                            //Exibe mensagem informando do recalculo das faturas e depois fecha apos exibir "ok" na mensagem
                            MensagemDialog.mensagemDialogCustom(ActCadGrupo.this, getResources().getString(R.string.msg_atencao)
                                    , getResources().getString(R.string.msg_despesas_conf_cartao_mudanca_vencimento))
                                    .setOnDismissListener(ActCadGrupo.this);
                        }
					}

					// Clearing the form matters in insert mode, where the screen stays open for
					// another entry. The active flag keeps its current state.
					editNome.setText("");
					editVencimento.setText("");
					editFechamento.setText("");
					editLimite.setText("");
                    editLimiteUso.setText("");
                    checkLimite.setChecked(false);
					
					verificaSeExisteCartaoPadrao();
				}
				catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

    /**
     * Only the due-date notice dialog is given this listener, and the flag confirms that the
     * notice was the one shown.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (showMessageAlterDate)
            this.finish();
    }
}
