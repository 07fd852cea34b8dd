/*
 * Shows every saved category in a list and lets the user filter it by typing, or edit or delete a
 * category from a context menu that opens on tap or long press. The field lstItensCategoria always
 * holds the list behind the current adapter, so a menu position is an index into it, and every
 * reload or search replaces both together. Deleting is refused while any expense uses the
 * category. Otherwise, after the user confirms, the expense filters that point at the category are
 * removed first, then the category, and the list is reloaded.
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

import com.quamerio.adapters.ItensCategoriaAdapter;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CategoriaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.dao.FiltroDespesaDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActCategoria extends Activity {

	TextView 			editPesquisa;
	ListView 			listCategoria;
	CategoriaDAO 		categoriaDao;
	/**
	 * Rows of the adapter now shown; the context menu's position is looked up here, so it must be
	 * reassigned whenever the adapter is replaced.
	 */
	List<Categoria> 	lstItensCategoria = new ArrayList<Categoria>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Android requires window features to be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    setContentView(R.layout.categoria);
	    
	    categoriaDao = new CategoriaDAO(this);
	    
	    // eventos looks up the views, so it must run after setContentView and before
	    // registerForContextMenu, which needs listCategoria to be set.
	    eventos();
	    
	    registerForContextMenu(listCategoria);
	    
    	// Keeps the keyboard closed on open, so the search field does not take focus with the
    	// keyboard showing.
    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	mgr.hideSoftInputFromWindow(editPesquisa.getWindowToken(), 0);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
    	showBarColor();
	}
	
	/**
	 * showBarColor()
	 * Responsavel por definir a cor da barra de status em versoes >= 5.0 do android.
	 * */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBarColor() {
    	// Any exception is swallowed, and the bar keeps its default color.
    	try {
	    	if (android.os.Build.VERSION.SDK_INT >= 21) 
		    {
		        Window window = getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.setStatusBarColor(this.getResources().getColor(R.color.corBarraStatus));
		    }
    	}catch (Exception e) {}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes changes saved in ActCadCategoria visible when the user comes back.
		carregaListaCategoria();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));
		
		// Both items get the same id, v.getId(), so onContextItemSelected tells them apart by
		// title, not by id.
		menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_categoria_opcoes_labels_alterar_cartegoria));
		menu.add(0, v.getId(), 0, getResources().getString(R.string.msg_categoria_opcoes_labels_excluir_cartegoria));
		
		ConfDAO dao = new ConfDAO(this);
		// Vibrates for 80 ms only when the VIBRAR_MENUS row exists and its ativo is 1; a missing
		// row means no vibration.
		Conf conf = dao.listaTodosPorNome("VIBRAR_MENUS");
		
		if(conf!=null && conf.getAtivo().equals(1))
		{
			Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(80);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{	
		AdapterView.AdapterContextMenuInfo info = 
			    (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		// buscaNoListView can leave this null when the search query returns null; in that case the
		// adapter is empty.
		if(lstItensCategoria!=null)
		{
			// info.position is the index in the current adapter, which is built from
			// lstItensCategoria, so filtered results map correctly.
			final Categoria categoria = lstItensCategoria.get(info.position);
			
			if(item.getTitle().equals(getResources().getString(R.string.msg_categoria_opcoes_labels_alterar_cartegoria)))
			{
				Intent intent = new Intent().setClass(this, ActCadCategoria.class);
				// Passing the object as an extra requires Categoria to be Serializable or
				// Parcelable.
				intent.putExtra("categoria", categoria);
				startActivity(intent);
			}
			
			if(item.getTitle().equals(getResources().getString(R.string.msg_categoria_opcoes_labels_excluir_cartegoria)))
			{
				
				DespesaDAO 	despesaDAO 	 = new DespesaDAO(this);
				// If even one expense is filed under this category, deletion is blocked and only a
				// message dialog is shown.
				List<Contas> lstDespesas = despesaDAO.listaTodasPorCategoria(categoria);
				
				if(lstDespesas!=null && !lstDespesas.isEmpty())
				{																				
					new MensagemDialog(this, 
							getResources().getString(R.string.msg_operacao_invalida), 
							getResources().getString(R.string.msg_categoria_val_despesas_lancada_categoria));
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(getResources().getString(R.string.msg_confirmacao));
					alertDialog.setMessage(getResources().getString(R.string.msg_confirma_exclusao));
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
							getResources().getString(R.string.msg_sim), 
							new DialogInterface.OnClickListener() 
					{
					   public void onClick(DialogInterface dialog, int buttonId) {
					      // deleta also reloads the list in its finally block.
					      deleta(categoria);
					      carregaListaCategoria();
					   }
					});
					
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
							getResources().getString(R.string.msg_nao), 
							new DialogInterface.OnClickListener() 
					{
					   public void onClick(DialogInterface dialog, int buttonId) {
						   dialog.dismiss();
					   }
					});
					
					alertDialog.show();
				}
			}
		}
		// Returns true for every item, so the selection is always treated as handled here.
		return true;
	}
	
	public void eventos(){
		
		editPesquisa 		= (EditText) findViewById(R.id.editPesquisa);
		listCategoria 		= (ListView) findViewById(R.id.listCategoria);
				
		carregaListaCategoria();
		
		editPesquisa.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
				// The typed text goes through Utils.retiraApostrofo before it is used as the
				// search term.
				buscaNoListView(Utils.retiraApostrofo(s.toString()));
			}
		});
		
		listCategoria.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				
				// A normal tap opens the same menu as a long press.
				openContextMenu(view);
			}
		});
	}
	
	/**
	 * buscaNoListView(String conteudo)
	 * Responsavel por buscar as categorias via banco e carregar no list view.
	 * */
	private void buscaNoListView(String conteudo){
		
		// Empty text reloads the full list instead of running a LIKE query.
		if(conteudo.equals("")){
			carregaListaCategoria();
		}else{
			
			lstItensCategoria = categoriaDao.listaTodasLikeDescricao(conteudo);
			
			if (lstItensCategoria!=null) 
			{
				ArrayAdapter<Categoria> adapter = new ItensCategoriaAdapter(this, R.layout.categoria_itens, lstItensCategoria);
				 
			    listCategoria.setAdapter(adapter);
			    listCategoria.setTextFilterEnabled(true);
		    } else {
			    // A null result shows an empty list but leaves lstItensCategoria null.
			    listCategoria.setAdapter(new ItensCategoriaAdapter(this, R.layout.categoria_itens, new ArrayList<Categoria>()));
		    }
		}
	}
	
	/**
	 * deleta(Categoria categoria)
	 * Metodo responsavel por excluir um objeto categoria no qual e passado por parametro.
	 * */
	private void deleta(Categoria categoria){
		
		try{					
			
			FiltroDespesaDAO 	filtroDespesaDAO = new FiltroDespesaDAO(this);
			// Filters that reference the category are deleted before the category itself.
			List<FiltroDespesa> lstFiltroDespesa = filtroDespesaDAO.listaPorCategoria(categoria);
			
			if(lstFiltroDespesa!=null && !lstFiltroDespesa.isEmpty())
			{
				for(FiltroDespesa fd : lstFiltroDespesa)
				{
					BancoDAO.deleteBean(fd, this);
				}
			}
			
			BancoDAO.deleteBean(categoria, this);
			
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.msg_excluido_sucesso), 
					Toast.LENGTH_SHORT).show();
			
		}catch(Exception ex){
			
			// On failure, the exception message is shown; the finally block still reloads the
			// list.
			Toast.makeText(getApplicationContext(), ex.getMessage(), 
					Toast.LENGTH_SHORT).show();
			
		}finally{
			
			carregaListaCategoria();
		}
	}
	
	/**
	 * carregaListaCategoria()
	 * Responsavel por consultar toda as categorias cadastradas e
	 * preencher um objeto ListView.
	 * */
	public void carregaListaCategoria(){
		
		lstItensCategoria = categoriaDao.listaTodas();
		
		// A null result becomes an empty list, so the adapter and the context-menu lookup always
		// have a list to use.
		if(lstItensCategoria==null)lstItensCategoria = new ArrayList<Categoria>();
		
		ArrayAdapter<Categoria> adapter = new ItensCategoriaAdapter(this, R.layout.categoria_itens, lstItensCategoria);
		 
	    listCategoria.setAdapter(adapter);
	    listCategoria.setTextFilterEnabled(true);
	}
}
