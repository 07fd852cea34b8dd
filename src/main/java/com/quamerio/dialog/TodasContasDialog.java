package com.quamerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quamerio.R;
import com.quamerio.beans.Caixa;
import com.quamerio.dao.CaixaDAO;
import com.quamerio.utils.Utils;

import java.util.List;

/**
 * <b>Classe que ira exibir o saldo das contas inseridas no aplicativo</b>
 * <p>
 * 
 * O arquivo <b>TodasContasDialog.java</b> visa listar todas as contas existentes no aplicativo, exibindo seu saldo
 * utilizando os métodos DAO
 * <p>
 * 
 * @see android.app.Dialog
 */
public class TodasContasDialog extends Dialog {
	/**
	 * Lists active boxes and their balances, with a total row at the end.
	 */
	Double valorTotalContas = 0.0;
	TextView txtTitulo;
	LinearLayout llTitle;
	
	CaixaDAO  caixaDao;
	
	/**
     * Método responsável por montar as tabelas conforme as informações pertinentes
     * @param context Contêxto em que está sendo exibido
     */
	public TodasContasDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.todas_contas_dialog);
        
        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        caixaDao  = new CaixaDAO(context);
        List<Caixa> listaAtivosContas = caixaDao.listaTodosAtivos();
        
        for (Caixa c: listaAtivosContas) {
        	// Only boxes whose getMostrarResumo() equals 0 are listed and added to the total.
        	if (c.getMostrarResumo().equals(0)) {
        		LinearLayout llText = montaConta(c, context);
        		llTitle.addView(llText);
        		valorTotalContas = valorTotalContas + c.getValor();
        	}
        }
        
        // The total row is added only for a positive sum. A zero or negative total shows no total
        // row.
        if (valorTotalContas > 0) {
        	LinearLayout llText = montaSomatoria(valorTotalContas, context);
        	llTitle.addView(llText);
        }
    }
	
	/**
	 * Método responsável por montar os textos nas tabelas
     * @param conta Objeto onde estão as modalidades existentes para pagamento
     * @param context Contêxto em que está sendo exibido
	 **/
	private LinearLayout montaConta(Caixa conta, Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout ll = new LinearLayout(context);
		lp.setMargins(0, 1, 0, 1);
		ll.setLayoutParams(lp);
		// Weight sum 2 with two zero-width children of weight 1 gives two equal columns,
		// description and balance.
		ll.setWeightSum(2);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams params = new TableRow.LayoutParams(0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		TextView textView = new TextView(context);
		textView.setText(conta.getDescricao());
		textView.setWidth(0);
		textView.setLayoutParams(params);
		textView.setTextAppearance(context.getApplicationContext(), R.style.layoutTextFieldsNormalBlack);
		
		TextView textView1 = new TextView(context);
		textView1.setText(Utils.formataValorMoedaLabels(conta.getValor(), context));
		// This layout is replaced by params two lines below. Only the weighted params take effect.
		textView1.setLayoutParams(lp);
		textView1.setWidth(0);
		textView1.setLayoutParams(params);
		textView1.setTextAppearance(context.getApplicationContext(), R.style.layoutTextFieldsNormalBlack);
		
		ll.addView(textView);
		ll.addView(textView1);
		
		return ll;
	}

	/**
	 * Método responsável por montar os textos nas tabelas
     * @param valorTotal Total exibido nas modalidades de pagamentos
     * @param context Contêxto em que está sendo exibido
	 **/
	private LinearLayout montaSomatoria(Double valorTotal, Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Larger margins than the box rows, which use 1, set the total apart.
		lp.setMargins(0, 15, 0, 15);
		
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(lp);
		ll.setWeightSum(2);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams params = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		TextView textView = new TextView(context);
		// The empty left cell keeps the total in the balance column.
		textView.setText("");
		textView.setWidth(0);
		textView.setLayoutParams(params);
		textView.setTextAppearance(context.getApplicationContext(), R.style.layoutTextFieldsNormalBlack);
		
		TextView textView1 = new TextView(context);
		textView1.setText(Utils.formataValorMoedaLabels(valorTotal, context));
		textView1.setLayoutParams(lp);
		textView1.setWidth(0);
		textView1.setLayoutParams(params);
		textView1.setTextAppearance(context.getApplicationContext(), R.style.layoutTextFields15BoldCyan900);
		
		ll.addView(textView);
		ll.addView(textView1);
		
		return ll;
	}
}
