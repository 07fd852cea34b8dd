/*
 * Lists every Transf from TransfDAO and lets the user delete one through a context menu, which
 * opens on a tap or a long press and asks for confirmation in a dialog. Deleting removes the
 * record, reverses its amount on the two caixa balances through CaixaDAO, and then rebuilds the
 * list and its adapter from the DAO. lstItensTransf is the list the adapter shows and also the
 * list the menu handler reads by position, so a row position picks the record drawn at that row.
 * onCreate also colors the status bar and sets up the static analytics tracker.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.adapters.ItensTransfAdapter;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Transf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.TransfDAO;

import java.util.ArrayList;
import java.util.List;

public class ActTransferencia extends Activity {
	TransfDAO transfDAO;
	CaixaDAO caixaDAO;
	ListView listTransf;
	/**
	 * Holds the list handed to the adapter by carregaListaTransf, so a context-menu position
	 * indexes the record shown at that row; the list is replaced on every reload.
	 */
	List<Transf> lstItensTransf = new ArrayList<Transf>();
	
	
	/**
	 * These fields are static, so all instances share them, and each onCreate reassigns them; they
	 * stay null if GoogleAnalytics setup throws before assignment.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transferencia);
		transfDAO = new TransfDAO(this);
		caixaDAO = new CaixaDAO(this);
		// eventos must run before registerForContextMenu because it assigns listTransf;
		// registering first would pass null.
		eventos();
		registerForContextMenu(listTransf);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showBarColor();
		try{ 
			
			// Any failure during analytics setup is swallowed, so the screen still opens; the
			// local dispatch period is given in seconds.
			analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(1800);

			tracker = analytics.newTracker("UA-00000000-0"); // Replace with actual tracker/property Id

			tracker.enableExceptionReporting(true); 
			tracker.enableAdvertisingIdCollection(true); 
			tracker.enableAutoActivityTracking(true); 
		}catch(Exception e) {  }

	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showBarColor(){
		try {
			// The version check keeps the Lollipop-only window calls off older devices, because
			// @TargetApi only silences lint; any exception leaves the default bar color.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			    Window window = getWindow();
			    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			    window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
			}
		} catch( Exception e) {
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 menu.setHeaderTitle(getResources().getString(R.string.msg_opcoes));
		  // The single item takes the clicked view's id, and onContextItemSelected recognizes it
		  // by comparing its title with the same string resource.
		  menu.add(0, v.getId(), 0,  getResources().getString(R.string.msg_transf_opcoes_labels_excluir_transferencia));
		  ConfDAO confDAO = new ConfDAO(this);
			// The phone vibrates for 80 ms only when a VIBRAR_MENUS Conf exists and its ativo
			// value equals 1; with no such record it does not vibrate.
			Conf confVibrar = confDAO.listaTodosPorNome("VIBRAR_MENUS");
			if(confVibrar != null && confVibrar.getAtivo().equals(1)) { 
		        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        vibrator.vibrate(80);
			}
	}	
	
	private void deleta(Transf transf) {
		try {
			// Deleting undoes the transfer's effect on the balances: the row is removed, and then
			// the amount goes back into the source caixa and out of the destination caixa.
		    BancoDAO.deleteBean(transf, this);
			caixaDAO.aumentaValor(transf.getCaixaDe(), transf.getValor());
			caixaDAO.diminuiValor(transf.getCaixaPara(), transf.getValor());
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_excluido_sucesso), Toast.LENGTH_SHORT).show();
		} catch( Exception e) {
			// An exception from any of the three calls is reported by its message.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			// This runs whether or not the delete succeeded, so the list always reloads from the
			// DAO.
			carregaListaTransf();
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// info.position indexes lstItensTransf, which the adapter displays in the same order.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		final Transf transf = lstItensTransf.get(info.position);
		if (item.getTitle().equals(getResources().getString(R.string.msg_transf_opcoes_labels_excluir_transferencia))) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle( getResources().getString(R.string.msg_confirmacao));
			dialog.setMessage( getResources().getString(R.string.msg_confirma_exclusao));
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion runs only from the positive button; the negative button just
					// dismisses the dialog.
					deleta(transf);
				}
			});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// Returns true for every item, which marks the selection as handled.
		return true;
	}
	
	
	public void eventos(){
		listTransf =  (ListView) findViewById(R.id.listTransf);
		carregaListaTransf();
		listTransf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain tap opens the same context menu as a long press, because onCreate
				// registers the list for it.
				openContextMenu(view);			
			}
		});
	}
	
	public void carregaListaTransf() {
		// A null result becomes an empty list, so the adapter and the position lookups still work;
		// each call sets a fresh adapter.
		lstItensTransf = transfDAO.listaTodos(); 
		if( lstItensTransf == null )
			lstItensTransf = new ArrayList<Transf>();
		ArrayAdapter<Transf> adapter = new ItensTransfAdapter(this, R.layout.transf_itens,  lstItensTransf  ); 
		listTransf.setAdapter(adapter);
		listTransf.setTextFilterEnabled(true);
	}
	

}
