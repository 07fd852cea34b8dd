/*
 * Lists the stored groups with a live text search, and offers edit and delete through a context
 * menu opened by a tap or a long press. lstItensGrupo always holds the list the adapter is
 * showing, because onContextItemSelected looks up the chosen item by its position in it. Editing
 * opens ActCadGrupo, and onResume reloads the full list when the user comes back. A delete is
 * refused while DespesaDAO still returns expenses for the group. Otherwise the related filters are
 * deleted first, then the group.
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

import com.quamerio.adapters.ItensGrupoAdapter;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.FiltroDespesaDAO;
import com.quamerio.dao.GrupoDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActGrupo extends Activity {

	/**
	 * Kept in step with the adapter, so the menu position selects the right group even after a
	 * search.
	 */
	List<Grupo> lstItensGrupo = new ArrayList<Grupo>();
	TextView editPesquisa;
	ListView listGrupo;
	GrupoDAO grupoDAO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.grupo);

		grupoDAO = new GrupoDAO(this);
		// Must run before registerForContextMenu and the keyboard call, since it is what finds
		// listGrupo and editPesquisa.
		eventos();
		//Long press
		registerForContextMenu(listGrupo);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editPesquisa.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showBarColor();
	}

	/**
	 * Altera a cor da barra de status e o background dependendo da versão do aparelho
	 */
	@TargetApi(21) 
	private void showBarColor(){
		try{
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
			}
		}catch (Exception e) {
			//Do nothing here, it's only for custom colors, default colors will be used
			//If any error happens
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every group, ignoring any text in the search box, so changes saved in
		// ActCadGrupo show up.
		carregaListaGrupo();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));
		// Both entries share the view id, so onContextItemSelected tells them apart by title text.
		menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_cartao_opcoes_labels_alterar_cartao));
		menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_cartao_opcoes_labels_excluir_cartao));

		//Verificar se a configuração de vibrar está ativa
		Conf confVibrar = new ConfDAO(this).listaTodosPorNome("VIBRAR_MENUS");
		// Vibrates for 80 ms only when the VIBRAR_MENUS setting exists and its active flag equals
		// 1.
		if(confVibrar != null)
			if(confVibrar.getAtivo().equals(1)){
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(80);//Tremer por 80 milisegundos
			}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if(lstItensGrupo != null){
			// info.position indexes lstItensGrupo, which matches the rows currently shown.
			final Grupo g = lstItensGrupo.get(info.position);

			if(item.getTitle().equals(getResources().getString(R.string.msg_cartao_opcoes_labels_alterar_cartao))){
				
				//Alterar
				Intent intent = new Intent().setClass(this, ActCadGrupo.class);
				intent.putExtra("grupo", g);
				startActivity(intent);
				
			}
			if(item.getTitle().equals(getResources().getString(R.string.msg_cartao_opcoes_labels_excluir_cartao))){
				//Verificar se há despesas lançadas com agrupador cartão
				DespesaDAO dao = new DespesaDAO(this);
				List<Contas> lstDespesas = null;
				
				lstDespesas = dao.listaTodasPorCartao(g);
				
				// Any expense linked to the group blocks the delete, and only an explanatory
				// dialog is shown.
				if(lstDespesas != null)
					if(!lstDespesas.isEmpty()){
						new MensagemDialog(this, getResources().getString(R.string.msg_operacao_invalida), getResources().getString(R.string.msg_cartao_val_despesas_cartao));
						return true;
					}
				AlertDialog dialog = new AlertDialog.Builder(this).create();  

				dialog.setTitle(getResources().getString(R.string.msg_confirmacao));
				dialog.setMessage(getResources().getString(R.string.msg_confirma_exclusao));  
				dialog.setIcon(android.R.drawable.ic_dialog_alert);  

				dialog.setButton(DialogInterface.BUTTON_POSITIVE,  
						getResources().getString(R.string.msg_sim), new
						DialogInterface.OnClickListener(){  
					//Método do botão SIM - Positivo  
					@Override  
					public void onClick(DialogInterface dialog, int which) {
						//Deletando o grupo escolhido
						deleta(g);
						// Reloads again after deleta, which also reloads in its finally block.
						carregaListaGrupo();
					}  
				});  

				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,  
						getResources().getString(R.string.msg_nao), new
						DialogInterface.OnClickListener(){  
					//Método do botão NÃO - Negativo
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						dialog.dismiss();
					}  
				});  
				dialog.show();  
			}
		}
		return true;
	}

	public void eventos(){

		editPesquisa = (EditText) findViewById(R.id.editPesquisa);
		listGrupo = (ListView) findViewById(R.id.listGrupo);

		carregaListaGrupo();

		editPesquisa.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit passes the text through Utils.retiraApostrofo before it reaches the
				// description search.
				buscaNoListView(Utils.retiraApostrofo(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});

		listGrupo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// A plain tap opens the same edit/delete menu as a long press.
				openContextMenu(v);
			}
		});
	}

	private void buscaNoListView(String _conteudo){
			// Replaces lstItensGrupo with the search results; if the DAO returns null, the list
			// stays null and an empty adapter is shown.
			lstItensGrupo = grupoDAO.listaTodasLikeDescricao(_conteudo);
			if(lstItensGrupo != null){
				ArrayAdapter<Grupo> adapter = new ItensGrupoAdapter(this,R.layout.grupo_itens ,lstItensGrupo);
				listGrupo.setAdapter(adapter);
				listGrupo.setTextFilterEnabled(true);
			}else{
				ArrayAdapter<Grupo> adapter = new ItensGrupoAdapter(this,R.layout.grupo_itens ,new ArrayList<Grupo>());
				listGrupo.setAdapter(adapter);
				listGrupo.setTextFilterEnabled(true);
			}
	}

	private void deleta(Grupo grupo){
		try {
			//DELETAR PRIMEIRO OS FILTROS PARA DEPOIS DELETAR O CARTÃO
			FiltroDespesaDAO dao = new FiltroDespesaDAO(this);
			// Filters that reference the group are deleted before the group itself.
			List<FiltroDespesa> lstF = dao.listaPorCartao(grupo);
			if(lstF != null && !lstF.isEmpty()){
				for(FiltroDespesa fd : lstF){
					BancoDAO.deleteBean(fd, this);
				}
			}
			BancoDAO.deleteBean(grupo, this);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_excluido_sucesso), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// A failure shows the exception message; the finally block still refreshes the list.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}finally{
			carregaListaGrupo();
		}
	}

	public void carregaListaGrupo() {
		lstItensGrupo = grupoDAO.listaTodos();
		// A null result from the DAO becomes an empty list, so the menu lookup and the adapter
		// never see null here.
		if(lstItensGrupo == null)
			lstItensGrupo = new ArrayList<Grupo>();

		ArrayAdapter<Grupo> adapter = new ItensGrupoAdapter(this,R.layout.grupo_itens ,lstItensGrupo);
		listGrupo.setAdapter(adapter);
		listGrupo.setTextFilterEnabled(true);
	}
}
