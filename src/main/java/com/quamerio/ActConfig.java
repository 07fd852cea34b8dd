/*
 * Settings screen that loads eight named Conf rows through ConfDAO, shows them in checkboxes, text
 * fields and two spinners, and writes all eight back on save. The spinners are filled before
 * carregaConf runs, because carregaConf selects positions in them. The checkboxes show or hide the
 * fields that depend on them. salvar checks the required fields in order and stops at the first
 * empty one. On success it updates every row, reloads the date format through Utils and finishes.
 * onDestroy then starts PageViewAct with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerio.beans.Conf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActConfig extends Activity {

	CheckBox 	checkVibrar;
	CheckBox 	checkNotificaVenc;
	CheckBox 	checkNotificaRec;
	CheckBox 	checkSenha;
	EditText 	editProximoVenc;
	EditText 	editProximoRec;
	EditText 	editSenha;
	EditText 	editEmail;
	EditText 	editMostrar;
	ImageButton btnSalvar;
	LinearLayout llNotifVenc;
	LinearLayout llNotifRec;
	ConfDAO 	 confDao;
	/**
	 * These Conf objects are loaded once by carregaConf, changed in place by salvar, and written
	 * back with BancoDAO.updateBean.
	 */
	Conf 	 	 confVibra;
	Conf 	 	 confNotificacaoPag;
	Conf 	 	 confNotificacaoRec;
	Conf 	 	 confQtdResumo;
	Conf 	 	 confSenha;
	Conf 	 	 confEmail;
	Conf 	 	 confFormatoData;
	Conf 	 	 confIdioma;
	TextView 	 textEmail;
	TextView 	 textSenha;
	Spinner 	 spinnerFormatoData;
	Spinner 	 spinnerIdioma;
	
	/**
	 * Items are added at fixed indexes; carregaConf and salvar depend on these positions.
	 */
	List<String> lstFormatoData;
	List<String> lstIdiomas;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    setContentView(R.layout.config);
	    
	    confDao 	 = new ConfDAO(this);	
	    // Must exist before eventos, because montaSpinnerFormatoData adds to it.
	    lstFormatoData = new ArrayList<String>();
	    
	    eventos();
	    
    	// Keeps the keyboard hidden when the screen opens, even though several text fields are
    	// present.
    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	mgr.hideSoftInputFromWindow(editProximoVenc.getWindowToken(), 0);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
    	showBarColor();
	}
	
	/**
	 * showBarColor()
	 * Responsavel por definir a cor da barra de status em versoes >= 5.0 do android.
	 * */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBarColor() {
    	try{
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
	protected void onDestroy() {
		super.onDestroy();
		
		/**
		 * Ao sair da ActConfig redireciona para a PageViewAct. Para que nao abra varias
		 * instancias de PageViewAct deve-se passar a flag FLAG_ACTIVITY_CLEAR_TOP.
		 * */
		Intent intent  = new Intent().setClass(this, PageViewAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// onDestroy also runs after salvar() calls finish(), so every exit lands on PageViewAct;
		// a configuration change recreates this screen instead.
		if(!isChangingConfigurations())
			startActivity(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			// The menu item with id R.id.icon runs the same save as the save button.
			case R.id.icon:
				salvar();
				break;
		}
		
		return true;
	}
	
	public void eventos(){
		
		btnSalvar 				= (ImageButton) findViewById(R.id.btnSalvar);
		checkNotificaVenc 		= (CheckBox) 	findViewById(R.id.checkNotificaVenc);
		checkNotificaRec 		= (CheckBox) 	findViewById(R.id.checkNotificaRec);
		editProximoVenc 		= (EditText) 	findViewById(R.id.editProximoVenc);
		editProximoRec 			= (EditText) 	findViewById(R.id.editProximoRec);
		checkVibrar 			= (CheckBox) 	findViewById(R.id.checkVibrar);
		editMostrar 			= (EditText) 	findViewById(R.id.editMostrar);
		llNotifVenc 			= (LinearLayout)findViewById(R.id.llNotifVenc);
		llNotifRec 				= (LinearLayout)findViewById(R.id.llNotifRec);
		checkSenha 				= (CheckBox) 	findViewById(R.id.checkSenha);
		editSenha 				= (EditText) 	findViewById(R.id.editSenha);
		editEmail 				= (EditText) 	findViewById(R.id.editEmail);
		textEmail 				= (TextView) 	findViewById(R.id.textEmail);
		textSenha 				= (TextView) 	findViewById(R.id.textSenha);
		spinnerFormatoData		= (Spinner) 	findViewById(R.id.spinnerFormatoData);
		spinnerIdioma			= (Spinner) 	findViewById(R.id.spinnerIdioma);
		
		// Both spinners need their items before carregaConf, or setSelection would have no
		// positions to select.
		montaSpinnerFormatoData();
		montaSpinnerIdioma();
		
		carregaConf();
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salvar();
			}
		});
		
		checkNotificaVenc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Notification-days fields are shown only while payment notifications are on; the
				// same toggle is applied on load by carregaConf.
				if(((CheckBox) v).isChecked())
				{
					llNotifVenc.setVisibility(LinearLayout.VISIBLE);
				}
				else
				{
					llNotifVenc.setVisibility(LinearLayout.GONE);
				}
			}
		});
		
		checkNotificaRec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(((CheckBox) v).isChecked())
				{
					llNotifRec.setVisibility(LinearLayout.VISIBLE);
				}
				else
				{
					llNotifRec.setVisibility(LinearLayout.GONE);
				}	
			}
		});
		
		checkSenha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The password and recovery email fields and their labels are shown or hidden
				// together.
				if(((CheckBox)v).isChecked())
				{
					editSenha.setVisibility(TextView.VISIBLE);
					textSenha.setVisibility(TextView.VISIBLE);
					textEmail.setVisibility(TextView.VISIBLE);
					editEmail.setVisibility(TextView.VISIBLE);
				}
				else
				{
					editSenha.setVisibility(TextView.GONE);
					textSenha.setVisibility(TextView.GONE);
					textEmail.setVisibility(TextView.GONE);
					editEmail.setVisibility(TextView.GONE);
				}
			}
		});
	}
	
	/**
	 * carregaConf()
	 * Responsavel por consultar cada configuracao individualmente
	 * e preencher na tela conforme seus atributos.
	 * */
	private void carregaConf(){
		
		// Each setting is fetched by a fixed name; a null result skips its block below, so that
		// widget keeps its layout default.
		confVibra 			= confDao.listaTodosPorNome("VIBRAR_MENUS");
		confNotificacaoRec 	= confDao.listaTodosPorNome("NOTIFICAR_RECEBIMENTOS");
		confNotificacaoPag 	= confDao.listaTodosPorNome("NOTIFICAR_PAGAMENTOS");
		confQtdResumo		= confDao.listaTodosPorNome("QUANTIDADE_VENCIMENTOS_RESUMO");
		confSenha			= confDao.listaTodosPorNome("SOLICITAR_SENHA");
		confEmail			= confDao.listaTodosPorNome("EMAIL_REC_SENHA");
		confFormatoData		= confDao.listaTodosPorNome("FORMATO_DATA");
		confIdioma			= confDao.listaTodosPorNome("IDIOMA");
		
		if(confVibra!=null){
			// getAtivo is compared with equals(1), so only the value 1 counts as on; any other
			// value leaves the box unchecked.
			checkVibrar.setChecked(confVibra.getAtivo().equals(1));
		}
		
		if(confNotificacaoRec!=null)
		{
			if(confNotificacaoRec.getAtivo().equals(1))
			{
				checkNotificaRec.setChecked(true);
				llNotifRec.setVisibility(LinearLayout.VISIBLE);
			}
			else
			{
				checkNotificaRec.setChecked(false);
				llNotifRec.setVisibility(LinearLayout.GONE);
			}
			
			editProximoRec.setText(confNotificacaoRec.getValor().toString());
		}
		
		if(confNotificacaoPag!=null)
		{
			if(confNotificacaoPag.getAtivo().equals(1))
			{
				checkNotificaVenc.setChecked(true);
				llNotifVenc.setVisibility(LinearLayout.VISIBLE);
			}
			else
			{
				checkNotificaVenc.setChecked(false);
				llNotifVenc.setVisibility(LinearLayout.GONE);
			}
			
			editProximoVenc.setText(confNotificacaoPag.getValor().toString());
		}
		
		if(confQtdResumo!=null)
		{
			editMostrar.setText(confQtdResumo.getValor().toString());
		}
		
		if(confSenha!=null)
		{
			if(confSenha.getAtivo().equals(1))
			{
				checkSenha.setChecked(true);
				// The stored password and email are copied into the fields only when the password
				// setting is active; otherwise both are cleared.
				editSenha.setText(confSenha.getValor());
				editEmail.setText(confEmail.getValor());
				
				editSenha.setVisibility(EditText.VISIBLE);
				textSenha.setVisibility(TextView.VISIBLE);
				textEmail.setVisibility(TextView.VISIBLE);
				editEmail.setVisibility(EditText.VISIBLE);
			}
			else
			{
				checkSenha.setChecked(false);
				editSenha.setText("");
				editEmail.setText("");
				
				editSenha.setVisibility(EditText.GONE);
				textSenha.setVisibility(TextView.GONE);
				textEmail.setVisibility(TextView.GONE);
				editEmail.setVisibility(EditText.GONE);
			}
		}
		
		if(confFormatoData!=null)
		{
			// Checks positions 0 and 1, the two formats added by montaSpinnerFormatoData; a stored
			// "MM/dd/yyyy" selects position 1.
			for (int i = 0; i < 2; i++) 
			{
				if(confFormatoData.getValor().equals(spinnerFormatoData.getItemAtPosition(i).toString()))
				{
					spinnerFormatoData.setSelection(i);
				}
			}
		}
		
		if(confIdioma!=null)
		{
			// IDIOMA stores the spinner position as text, for example "2" selects the third entry,
			// English; a non-numeric value throws NumberFormatException.
			spinnerIdioma.setSelection(Integer.valueOf(confIdioma.getValor()));
		}
	}
	
	/**
	 * salvar()
	 * Responsavel por persistir no banco a configuracao escolhida pelo usuario.
	 * */
	private void salvar(){
		
		// The checks run in this order, and the first empty required field shows a dialog, gets
		// focus and stops the save; notification and password fields are required only while their
		// checkbox is ticked.
		if(editMostrar.getText().toString().equals("")){
			
			new MensagemDialog(this, 
		    		  getResources().getString(R.string.msg_campo_vazio),
		    		  getResources().getString(R.string.msg_config_info_mostrar));
			
			editMostrar.requestFocus();
		}
		else if(checkNotificaRec.isChecked()&&editProximoRec.getText().toString().equals(""))
		{
			new MensagemDialog(this, 
		    		  getResources().getString(R.string.msg_campo_vazio),
		    		  getResources().getString(R.string.msg_config_info_apartirde));
			
			editProximoRec.requestFocus();
		}
		else if(checkNotificaVenc.isChecked()&&editProximoVenc.getText().toString().equals(""))
		{
			new MensagemDialog(this, 
		    		  getResources().getString(R.string.msg_campo_vazio),
		    		  getResources().getString(R.string.msg_config_info_apartirde));
			
			editProximoVenc.requestFocus();
		}
		else if(checkSenha.isChecked()&&editSenha.getText().toString().equals(""))
		{
			new MensagemDialog(this, 
		    		  getResources().getString(R.string.msg_campo_vazio),
		    		  getResources().getString(R.string.msg_config_info_senha));
			
			editSenha.requestFocus();
		}
		else if(checkSenha.isChecked()&&editEmail.getText().toString().equals(""))
		{
			new MensagemDialog(this, 
		    		  getResources().getString(R.string.msg_campo_vazio),
		    		  getResources().getString(R.string.msg_config_info_email));
			
			editEmail.requestFocus();
		}
		else
		{
    		try
    		{
    			// Values are set in memory first and written afterwards; an exception at any point
    			// skips every remaining write, shows its message, and the screen stays open.
    			confNotificacaoPag.setAtivo(checkNotificaVenc.isChecked() 	? 1 : 0);
    			confNotificacaoPag.setValor(editProximoVenc.getText().toString());
    			
    			confNotificacaoRec.setAtivo(checkNotificaRec.isChecked() 	? 1 : 0);
    			confNotificacaoRec.setValor(editProximoRec.getText().toString());
    			
    			confVibra.setAtivo(checkVibrar.isChecked() 					? 1 : 0);
    			
    			confQtdResumo.setValor(editMostrar.getText().toString());
    			
    			if(checkSenha.isChecked()){
    				// Apostrophes are stripped from the password and email before they are stored.
    				confSenha.setValor(Utils.retiraApostrofo(editSenha.getText().toString()));
    				confEmail.setValor(Utils.retiraApostrofo(editEmail.getText().toString()));
    				confSenha.setAtivo(1);
    			}else{
    				// Turning off the password clears both the password and the email to null and
    				// sets SOLICITAR_SENHA inactive.
    				confSenha.setValor(null);
    				confEmail.setValor(null);
    				confSenha.setAtivo(0);
    			}
    			
    			// The format string itself is stored, and carregaConf matches it back against the
    			// spinner items.
    			confFormatoData.setValor(spinnerFormatoData.getSelectedItem().toString());
    			// Stores the position as text, matching the Integer.valueOf read in carregaConf;
    			// for example, Portuguese at position 1 is stored as "1".
    			confIdioma.setValor(String.valueOf(spinnerIdioma.getSelectedItemPosition()));
    			    			
    			// Rows are written one at a time; if a later write fails, the earlier ones stay
    			// saved.
    			BancoDAO.updateBean(confNotificacaoPag, this);
    			BancoDAO.updateBean(confNotificacaoRec, this);
    			BancoDAO.updateBean(confVibra, this);
    			BancoDAO.updateBean(confQtdResumo, this);
    			BancoDAO.updateBean(confSenha, this);
    			BancoDAO.updateBean(confEmail, this);
    			BancoDAO.updateBean(confFormatoData, this);
    			BancoDAO.updateBean(confIdioma, this);
    			    			
    			// Reloads the shared date format so the new FORMATO_DATA value takes effect
    			// without a restart.
    			Utils.carregaDateFormat(this);
    			
    			Toast.makeText(getApplicationContext(), 
    					getResources().getString(R.string.msg_config_configuracoes_alteradas_secesso), 
    					Toast.LENGTH_SHORT).show();
    			    			
    			// Closes only when the save succeeded; onDestroy then returns to PageViewAct.
    			finish();
    		}catch(Exception ex){
    			
    			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
    		}
    	}
	}
	
	/**
	 * montaSpinnerFormatoData()
	 * Responsavel por montar o spinner com os formatos de data
	 * que o usuario podera escolher.
	 * */
	private void montaSpinnerFormatoData()
	{	
		// Position 0 is day-first and position 1 is month-first; the loop in carregaConf covers
		// exactly these two.
		lstFormatoData.add(0, "dd/MM/yyyy");
		lstFormatoData.add(1, "MM/dd/yyyy");
		
		ArrayAdapter<String> spAdapter = 
				new ArrayAdapter<String>
				(getApplicationContext(), R.layout.itemarraystringadapter, lstFormatoData);
		
        if(spinnerFormatoData != null)
           spinnerFormatoData.setAdapter(spAdapter);
		
	}

	/**
	 * montaSpinnerIdioma()
	 * Responsavel por montar o spinner com os idiomas disponiveis
	 * */
	private void montaSpinnerIdioma()
	{	
		// The order of the list sets the stored IDIOMA values: 0 for automatic, 1 for Portuguese
		// and 2 for English.
		lstIdiomas = new ArrayList<String>();
		
		lstIdiomas.add(0, getResources().getString(R.string.msg_config_configuracoes_idioma_automatico));
		lstIdiomas.add(1, getResources().getString(R.string.msg_config_configuracoes_idioma_portugues));
		lstIdiomas.add(2, getResources().getString(R.string.msg_config_configuracoes_idioma_ingles));
		
		ArrayAdapter<String> spAdapter = 
				new ArrayAdapter<String>
				(getApplicationContext(), R.layout.itemarraystringadapter, lstIdiomas);
		
        if(spinnerIdioma != null)
        	spinnerIdioma.setAdapter(spAdapter);
		
	}
}
