/*
 * Presents a form for creating a Caixa or, when the launching intent carries a "caixa" extra,
 * editing that one. onCreate binds the views through eventos, which fills them in edit mode and
 * hides the default checkbox when another default already exists. salvar then validates the name,
 * the value and name uniqueness before writing through BancoDAO. A first-run tour, gated by
 * Utils.getMostrarInicioApp, moves from the name field to the value field to the save button, each
 * step replacing mTutorialHandler. While a tour handler is held, the back key asks whether to stop
 * the tour instead of leaving.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quamerio.beans.Caixa;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.Utils;

import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class ActCadCaixa extends Activity{
	EditText editNome, editValor;
	CheckBox checkPadrao, checkAtivo, checkMostrarResumo;
	/**
	 * caixaAlteracao is the record under edit and stays null for a new entry; caixa is rebuilt
	 * from the form on every save.
	 */
	Caixa caixa, caixaAlteracao;
	CaixaDAO caixaDao;
	/**
	 * Same object as this, kept so the tour code inside anonymous listeners can reach the activity
	 * and its resources.
	 */
	Activity actCadCaixa;
	ImageButton btnSalvar;
	/**
	 * When false, a new entry leaves the screen open and cleared for another one; edit mode closes
	 * after a save regardless.
	 */
	boolean closeOnSave = false;
	/**
	 * Non-null once a tour step has started; onBackPressed reads it to choose between asking about
	 * the tour and a normal back.
	 */
	TourGuide mTutorialHandler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        actCadCaixa = this;
        setContentView(R.layout.caixa_cad);
        caixaDao = new CaixaDAO(this);
        
        // Edit mode is chosen only by whether this extra is present; a missing closeOnSave extra
        // keeps the false default.
        caixaAlteracao = (Caixa)getIntent().getSerializableExtra("caixa");
        if (getIntent().getSerializableExtra("closeOnSave") != null)
        	closeOnSave = (Boolean)getIntent().getSerializableExtra("closeOnSave");
        
        if (caixaAlteracao != null) {
        	eventos(caixaAlteracao);
        } else {
        	eventos(null);
        }
        
        int verAtual = android.os.Build.VERSION.SDK_INT;
        // showBarColor repeats this version check and swallows any failure, so on older devices or
        // on error the status bar is left untouched.
        if(verAtual >= android.os.Build.VERSION_CODES.LOLLIPOP) showBarColor();
        
		// Runs after eventos, because the tour targets editNome, which eventos looks up.
		sequenciaNome();
    }
	

	@TargetApi(21)
	private void showBarColor() {
		try{
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
			}
		}catch (Exception e){
			//Task bar colorida indisponível
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled, but only R.id.icon does anything, running the
		// same save as the button.
		switch(item.getItemId()) {
			case R.id.icon:
				salvar();
				break;
		}
		return true;
    }
	
	
	@Override
    public void onBackPressed(){
	    // Yes removes the overlay, turns the first-run flag off so later tour steps skip
	    // themselves, and clears the handler so the next back press leaves normally; no keeps the
	    // tour running.
	    if(mTutorialHandler!=null){
	    	AlertDialog dialog = new AlertDialog.Builder(this).create();
	        dialog.setTitle(getResources().getString(R.string.msg_atencao));
	        dialog.setMessage(getResources().getString(R.string.msg_inicio_app_resumo5));
	        dialog.setIcon(android.R.drawable.ic_dialog_info);
	        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
	            mTutorialHandler.cleanUp();
	    	    Utils.setMostraInicioApp(false, ActCadCaixa.this);
	    	    mTutorialHandler = null;
	        }});
	        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
	        }});
	        dialog.show();
	    }else{
	        super.onBackPressed();
	    }
	}


	public void eventos (Caixa caixaAlteracao) {
		editNome = (EditText) findViewById(R.id.editNome);
		editValor = (EditText) findViewById(R.id.editValor);
		checkPadrao = (CheckBox) findViewById(R.id.checkPadrao);
		checkAtivo = (CheckBox) findViewById(R.id.checkAtivo);
		// New entries start active and shown in the summary; edit mode overwrites both from the
		// stored flags below.
		checkAtivo.setChecked(true);
		checkMostrarResumo = (CheckBox) findViewById(R.id.checkMostrarResumo);
		checkMostrarResumo.setChecked(true);
		btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salvar();
	        }
	    });
		
		if (caixaAlteracao != null) {
			editNome.setText(caixaAlteracao.getDescricao());
			editValor.setText(Utils.retornaValorToEditText(caixaAlteracao.getValor(), this));
			// Stored flags are Integer 1 or 0, matching what salvar writes, so only exactly 1
			// checks the box.
			checkAtivo.setChecked(caixaAlteracao.getAtivo().equals(1));
			checkMostrarResumo.setChecked(caixaAlteracao.getMostrarResumo().equals(1));

			// The record that is already the default keeps a visible, checked box; any other
			// record, like a new one, loses the option when a default exists elsewhere.
			if (caixaAlteracao.isPadrao().equals(1)) {
				checkPadrao.setVisibility(View.VISIBLE);
				checkPadrao.setChecked(true);
			} else {
				verificaSeExisteCaixaPadrao();
			}
		} else {
			verificaSeExisteCaixaPadrao();
		}
		
		// Hands the value field's money input handling to Utils; salvar later converts this text
		// back with formataValorMoedaToSave.
		Utils.setOnChangeMoneyFields(editValor, this);
	}
	
	
	/**
	 * Only called in edit mode: true when the name is unchanged under an exact, case-sensitive
	 * compare, letting salvar skip the duplicate lookup so a record can keep its own name.
	 */
	private boolean validaNomeAlteracao () {
		return caixaAlteracao.getDescricao().equals(editNome.getText().toString());
	}
	
	
	/**
	 * The name is upper-cased before the lookup, and any non-null record returned counts as a
	 * clash; for example a new "Wallet" is rejected if listaTodosPorDescricao("WALLET") finds
	 * anything.
	 */
	private boolean temNomesIguais() {
		String campo = editNome.getText().toString().toUpperCase();
		
		Caixa caixaMesmoNome = caixaDao.listaTodosPorDescricao(campo);
		
		return caixaMesmoNome != null;
	}
	

	private void salvar() {
		if(editNome.getText().toString().equals("")) {
			new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcaixa_info_nomeconta));
			editNome.requestFocus();
		} else {
			// Apostrophes are stripped and written back into the field first, so the duplicate
			// check and the saved description both use the stripped text.
			editNome.setText(Utils.retiraApostrofo(editNome.getText().toString()));
			
			if (editValor.getText().toString().equals("")) {
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcaixa_info_valoratual));
				editValor.requestFocus();
			} else {
				// Each rejection returns before the try block, leaving the form as typed and the
				// screen open.
				if (caixaAlteracao != null) {
					if (!validaNomeAlteracao()) {
						if (temNomesIguais()) {
							new MensagemDialog(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_cadcaixa_info_conta_mesmo_nome));
							editNome.requestFocus();
							return;
						}
					}
				} else {
					if (temNomesIguais()) {
						new MensagemDialog(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_cadcaixa_info_conta_mesmo_nome));
						editNome.requestFocus();
						return;
					}
				}

				try {
					caixa = new Caixa();
					caixa.setDescricao(editNome.getText().toString());
					// Parse failures from the formatted money text land in the catch and show the
					// exception message; the form keeps its input and the screen stays open.
					caixa.setValor(Double.valueOf(Utils.formataValorMoedaToSave(editValor.getText().toString())));
					// Checkboxes map to the 1/0 integers that eventos reads back with equals(1).
					caixa.setPadrao(checkPadrao.isChecked() ? 1 : 0);
					caixa.setAtivo(checkAtivo.isChecked() ? 1 : 0);
					caixa.setMostrarResumo(checkMostrarResumo.isChecked() ? 1 : 0);

					if (caixaAlteracao == null) {
						BancoDAO.saveBean(caixa, this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_incluido_sucesso), Toast.LENGTH_LONG).show();
						
					} else {
						// Reusing the original id makes updateBean overwrite that record instead
						// of adding a new one.
						caixa.setId(caixaAlteracao.getId());
						BancoDAO.updateBean(caixa, this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_alterado_sucesso), Toast.LENGTH_LONG).show();
					}

					// Runs after a save only: it clears the fields and rechecks the default. A
					// just-saved default therefore hides the checkbox for the next entry. The
					// screen closes in edit mode or when closeOnSave is set.
					editNome.setText("");
					editValor.setText("");
					verificaSeExisteCaixaPadrao();
					if (caixaAlteracao != null || closeOnSave) {
						this.finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	/**
	 * Only ever hides and unchecks; when no default exists the box keeps its current visibility
	 * and state, so a new entry can become the default.
	 */
	private void verificaSeExisteCaixaPadrao() {
		if (caixaDao.existeCaixaPadrao()) {
			checkPadrao.setChecked(false);
			checkPadrao.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * First tour step; an overlay click is ignored while the name is empty, otherwise it removes
	 * this step and starts the value step.
	 */
	private void sequenciaNome(){
		if(Utils.getMostrarInicioApp(this)){
			ToolTip toolTip = new ToolTip()
			.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
			.setTitle(actCadCaixa.getResources().getString(R.string.msg_inicio_app_conta1))
			.setDescription(actCadCaixa.getResources().getString(R.string.msg_inicio_app_conta2));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadCaixa.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			Overlay overlay = new Overlay()
			.setBackgroundColor(actCadCaixa.getResources().getColor(R.color.corCinzaTransparente))
			.disableClick(false)
			.setStyle(Overlay.Style.Rectangle)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(editNome.getText() == null || editNome.getText().toString().equals(""))return;
					
					mTutorialHandler.cleanUp();
					sequenciaValor();
				}
			});
			

			mTutorialHandler = TourGuide.init(actCadCaixa).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(overlay);
			mTutorialHandler.playOn(editNome);
		}
	}
	
	
	/**
	 * Second step, on the value field, which advances only when the converted value is non-zero. A
	 * converted value of 0, or text whose conversion throws, leaves this step in place because the
	 * exception is swallowed.
	 */
	private void sequenciaValor(){
		if(Utils.getMostrarInicioApp(this)){
			ToolTip toolTip = new ToolTip()
			.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
			.setDescription(actCadCaixa.getResources().getString(R.string.msg_inicio_app_conta3));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadCaixa.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			Overlay overlay = new Overlay()
			.setBackgroundColor(actCadCaixa.getResources().getColor(R.color.corCinzaTransparente))
			.disableClick(false)
			.setStyle(Overlay.Style.Rectangle)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(editValor.getText() == null)return;
					
					try{
						Double valor = Double.valueOf(Utils.formataValorMoedaToSave(editValor.getText().toString()));
						if(valor.doubleValue() != 0) {
							mTutorialHandler.cleanUp();
							sequenciaSalvar();
						}
					}catch(Exception e){
						
					}
				}
			});
			

			mTutorialHandler = TourGuide.init(actCadCaixa).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(overlay);
			mTutorialHandler.playOn(editValor);
		}
	}
	
	
	/**
	 * Last step, pointing at the save button; its overlay has no click listener, so nothing
	 * follows it and mTutorialHandler stays set unless the back dialog clears it.
	 */
	private void sequenciaSalvar(){
		if(Utils.getMostrarInicioApp(this)){
			ToolTip toolTip = new ToolTip()
			.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
			.setDescription(actCadCaixa.getResources().getString(R.string.msg_inicio_app_conta4));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadCaixa.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			mTutorialHandler = TourGuide.init(actCadCaixa).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(new Overlay().setBackgroundColor(actCadCaixa.getResources().getColor(R.color.corCinzaTransparente)));
			mTutorialHandler.playOn(btnSalvar);
		}
	}
}
