/*
 * Presents a form for creating a Categoria or, given a "categoria" extra, editing it, with a name,
 * an active flag and a spinner choosing between the DESPESA and RECEITA codes. onCreate reads the
 * intent extras, derives eDespesa and calls eventos, which binds the views, preselects the
 * spinner, fills edit data and starts the first-run tour. salvar checks the name, the chosen tipo
 * and name uniqueness, then saves or updates through BancoDAO. The tour has two steps, name field
 * then save button. While a handler is held, back presses ask whether to stop the tour.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.quamerio.adapters.ArrayStringAdapter;
import com.quamerio.beans.Categoria;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.CategoriaDAO;
import com.quamerio.dialog.MensagemDialog;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class ActCadCategoria extends Activity{
	EditText editNome;
	CheckBox checkAtivo;
	Spinner spinnerTipo;
	Categoria categoria, categoriaAlteracao;
	CategoriaDAO categoriaDao;
	Activity actCadCategoria;
	ImageButton btnSalvar;
	TourGuide mTutorialHandler;
	
	/**
	 * Stored tipo codes; position i here matches position i of the display list built in eventos,
	 * so the spinner index picks the code directly.
	 */
	String[] arrayTipos = new String[]{"DESPESA", "RECEITA"};
	/**
	 * Set only by the spinner listener; onNothingSelected leaves it empty, which salvar rejects.
	 */
	String tipoSelecionado;
	/**
	 * eDespesa defaults to false, which preselects the income entry (index 1); in edit mode it
	 * follows the category's own tipo.
	 */
	Boolean closeOnSave = false, eDespesa = false;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        actCadCategoria = this;
        setContentView(R.layout.categoria_cad);
        categoriaDao = new CategoriaDAO(this);

        categoriaAlteracao = (Categoria)getIntent().getSerializableExtra("categoria");
        if (getIntent().getSerializableExtra("closeOnSave") != null)
        	closeOnSave = (Boolean)getIntent().getSerializableExtra("closeOnSave");
		if (getIntent().getSerializableExtra("eDespesa") != null)
			eDespesa = (Boolean)getIntent().getSerializableExtra("eDespesa");
        
        if (categoriaAlteracao != null) {
        	// Runs after the eDespesa extra is read, so in edit mode the stored tipo wins over any
        	// passed flag; any tipo other than exactly "DESPESA" selects the income position.
        	eDespesa = arrayTipos[0].equals(categoriaAlteracao.getTipo());
        	eventos(categoriaAlteracao);
        } else {
        	eventos(null);
        }
        
        int verAtual = android.os.Build.VERSION.SDK_INT;
        if(verAtual >= android.os.Build.VERSION_CODES.LOLLIPOP) showBarColor();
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
		switch(item.getItemId()) {
			case R.id.icon:
				salvar();
				break;
		}
		return true;
    }
	
	
	@Override
    public void onBackPressed(){
	    if(mTutorialHandler!=null){
	    	AlertDialog dialog = new AlertDialog.Builder(this).create();
	        dialog.setTitle(getResources().getString(R.string.msg_atencao));
	        dialog.setMessage(getResources().getString(R.string.msg_inicio_app_resumo5));
	        dialog.setIcon(android.R.drawable.ic_dialog_info);
	        // Yes stops the tour, clears the first-run flag and drops the handler so the next back
	        // press closes the screen; no leaves the tour running.
	        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.msg_sim), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
	            mTutorialHandler.cleanUp();
	    	    Utils.setMostraInicioApp(false, ActCadCategoria.this);
	    	    mTutorialHandler = null;
	        }});
	        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.msg_nao), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
	        }});
	        dialog.show();
	    }else{
	        super.onBackPressed();
	    }
	}

	
	public void eventos (Categoria categoriaAlteracao) {
		editNome = (EditText)findViewById(R.id.editNome);
		spinnerTipo = (Spinner)findViewById(R.id.spinnerTipo);
		btnSalvar = (ImageButton)findViewById(R.id.btnSalvar);
		
		checkAtivo = (CheckBox)findViewById(R.id.checkAtivo);
		checkAtivo.setChecked(true);

		// Display labels in the same order as arrayTipos: index 0 is the expense text, index 1 the
		// income text.
		List<String> listTipos = new ArrayList<String>();
		listTipos.add(getResources().getString(R.string.app_desp));
		listTipos.add(getResources().getString(R.string.app_rec));
		ArrayAdapter<String> spAdapterTipo = new ArrayStringAdapter(getApplicationContext(), R.layout.itemarraystringadapter, listTipos);
		if(spinnerTipo != null) {
			spinnerTipo.setAdapter(spAdapterTipo);

			// Without this call the spinner stays on position 0, the expense entry.
			if (!eDespesa)
				spinnerTipo.setSelection(1);
		}
		
		spinnerTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
				// Translates the position to the stored code; for example position 1 gives
				// "RECEITA".
				tipoSelecionado = arrayTipos[arg2];
			} 
			
			public void onNothingSelected(AdapterView<?> arg0) {
				tipoSelecionado="";
			}
		});
		
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salvar();
	        }
	    });
		
		// Only the name and active flag are filled here; the type comes from the preselection made
		// above from eDespesa.
		if (categoriaAlteracao != null) {
			editNome.setText(categoriaAlteracao.getDescricao());
			checkAtivo.setChecked(categoriaAlteracao.getAtivo().equals(1));
		}

		// Unlike ActCadCaixa, the tour starts inside eventos, after every view it targets has been
		// looked up.
		sequenciaNome();
	}
	
	
	/**
	 * Exact, case-sensitive compare with the stored name; true lets salvar skip the duplicate
	 * lookup in edit mode.
	 */
	private boolean validaNomeAlteracao () {
		return categoriaAlteracao.getDescricao().equals(editNome.getText().toString());
	}
	
	
	/**
	 * The name is passed as typed, without upper-casing, and any non-null list counts as a clash,
	 * including an empty one.
	 */
	private boolean temNomesIguais() {
		String campo = editNome.getText().toString();
		
		List<Categoria> lista = categoriaDao.listaTodasPorDescricao(campo);
		
		return lista != null;
	}
	

	private void salvar() {
		// Removes any tour overlay before dialogs or the save run; the handler itself is kept, so
		// a later back press still offers to stop the tour.
		if(mTutorialHandler != null)
			mTutorialHandler.cleanUp();

		if(editNome.getText().toString().equals("")) {
			new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcategoria_info_nomecategoria));
			editNome.requestFocus();
		} else {
			// Apostrophes are stripped back into the field before the duplicate check, so the
			// check and the saved name agree.
			editNome.setText(Utils.retiraApostrofo(editNome.getText().toString()));
			
			if (tipoSelecionado.equals("")) {
				new MensagemDialog(this, getResources().getString(R.string.msg_campo_vazio), getResources().getString(R.string.msg_cadcategoria_info_tipocategoria));
			} else {
				// These early returns leave the form as typed; the finally block below is not
				// reached from here.
				if (categoriaAlteracao != null) {
					if (!validaNomeAlteracao()) {
						if (temNomesIguais()) {
							new MensagemDialog(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_cadcategoria_info_categoria_mesmo_nome));
							editNome.requestFocus();
							return;
						}
					}
				} else {
					if (temNomesIguais()) {
						new MensagemDialog(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.msg_cadcategoria_info_categoria_mesmo_nome));
						editNome.requestFocus();
						return;
					}
				}
				
				try {
					categoria = new Categoria();
					categoria.setDescricao(editNome.getText().toString());
					// Saves the code from arrayTipos, not the translated label shown in the
					// spinner.
					categoria.setTipo(tipoSelecionado);
			        categoria.setAtivo(checkAtivo.isChecked() ? 1 : 0);
 
					if (categoriaAlteracao==null) {
						BancoDAO.saveBean(categoria, this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_incluido_sucesso), Toast.LENGTH_LONG).show();
						
					} else {
						categoria.setId(categoriaAlteracao.getId());
						BancoDAO.updateBean(categoria, this);						
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_alterado_sucesso), Toast.LENGTH_LONG).show();
					}		
				
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				} finally{
					editNome.setText("");
					if (categoriaAlteracao != null || closeOnSave) {
						this.finish();
					}
				}
			}
		}
	}	
	
	
	/**
	 * First step, on the name field; an overlay click with an empty name is ignored, otherwise the
	 * tour jumps straight to the save button step.
	 */
	private void sequenciaNome(){
		if(Utils.getMostrarInicioApp(this)){
			ToolTip toolTip = new ToolTip()
			.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
			.setTitle(actCadCategoria.getResources().getString(R.string.msg_inicio_app_categoria1))
			.setDescription(actCadCategoria.getResources().getString(R.string.msg_inicio_app_categoria2));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadCategoria.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			Overlay overlay = new Overlay()
			.setBackgroundColor(actCadCategoria.getResources().getColor(R.color.corCinzaTransparente))
			.disableClick(false)
			.setStyle(Overlay.Style.Rectangle)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(editNome.getText() == null || editNome.getText().toString().equals(""))return;
					
					mTutorialHandler.cleanUp();
					sequenciaSalvar();
				}
			});
			

			mTutorialHandler = TourGuide.init(actCadCategoria).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(overlay);
			mTutorialHandler.playOn(editNome);
		}
	}
	
	
	/**
	 * Final step; both description strings are joined with a line break, and the plain overlay has
	 * no listener, so no further step follows.
	 */
	private void sequenciaSalvar(){
		if(Utils.getMostrarInicioApp(this)){
			ToolTip toolTip = new ToolTip()
			.setBackgroundColor(getResources().getColor(R.color.corAzulEscuro))
			.setDescription(actCadCategoria.getResources().getString(R.string.msg_inicio_app_categoria3) + "\n" + actCadCategoria.getResources().getString(R.string.msg_inicio_app_categoria4));

			Pointer pointer = new Pointer();
			pointer.setColor(actCadCategoria.getResources().getColor(R.color.corAzulEscuro));
			pointer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			mTutorialHandler = TourGuide.init(actCadCategoria).with(TourGuide.Technique.Click);
			mTutorialHandler.setPointer(pointer);
			mTutorialHandler.setToolTip(toolTip);
			mTutorialHandler.setOverlay(new Overlay().setBackgroundColor(actCadCategoria.getResources().getColor(R.color.corCinzaTransparente)));
			mTutorialHandler.playOn(btnSalvar);
		}
	}
}
