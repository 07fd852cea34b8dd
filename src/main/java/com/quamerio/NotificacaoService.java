/*
 * Checks the due dates of unpaid expenses, card bills and incomes, and posts up to two status-bar
 * notices that open ActSplash. Constructing the object loads the date format and text resources
 * and runs the check at once. verificaNotificacao calls notificaVencimentos for expenses first and
 * then for incomes. Each call that returns true leaves its text in the shared mensagem field,
 * which the caller reads right after, so that call-then-read order must hold.
 */
package com.quamerio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quamerio.beans.Categoria;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.bus.PagamentoCartaoService;
import com.quamerio.dao.BancoHelper;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dao.DespesaDAO;
import com.quamerio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificacaoService {

    Context context;

    private String TITLE_DESPESA;
    private String MENSAGEM_DESPESA;

    private String TITLE_RECEITA;
    private String MENSAGEM_RECEITA;

    private String DIAS;

    /**
     * Text of the notice built by the latest notificaVencimentos call that returned true; null
     * before any such call.
     */
    private String mensagem;

    public NotificacaoService(Context context) {
	super();
	this.context = context;
	Utils.carregaDateFormat(context);

	TITLE_DESPESA = context.getResources().getString(R.string.msg_notificacao_label_vencimento_despesas);
	MENSAGEM_DESPESA = context.getResources().getString(R.string.msg_notificacao_label_despesas_vencer);

	TITLE_RECEITA = context.getResources().getString(R.string.msg_notificacao_label_vencimento_receitas);
	MENSAGEM_RECEITA = context.getResources().getString(R.string.msg_notificacao_label_receitas_vencer);

	DIAS = context.getResources().getString(R.string.msg_dias);

	verificaNotificacao();
    }

    @SuppressWarnings("deprecation")
    public void verificaNotificacao() {
	new BancoHelper(context);

	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	String appName = context.getResources().getString(R.string.app_name);
	// The expense notice takes the id R.string.app_name; the income notice a copy of the object and
	// its own id, so it does not replace an expense notice posted just before.
	Notification notificacao = new Notification(R.mipmap.ic_launcher, appName, System.currentTimeMillis());

	Intent notificationIntent = new Intent(context, ActSplash.class);
	// SINGLE_TOP with CLEAR_TOP reuses a running ActSplash and closes the activities above it,
	// instead of starting another instance.
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

	// Auto cancel removes the notice when the user taps it.
	notificacao.flags |= Notification.FLAG_AUTO_CANCEL;
	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

	new BancoHelper(context);

	// A single vibration setting, read once, serves both notices; ativo equal to 1 turns vibration
	// on.
	Conf conf = new ConfDAO(context).listaTodosPorNome("VIBRAR_MENUS");

	if (notificaVencimentos(Boolean.TRUE)) {
	    notificacao.setLatestEventInfo(context, TITLE_DESPESA, mensagem, pendingIntent);
	    if (conf.getAtivo().equals(1)) {
		// Android reads this array as alternating off and on times in milliseconds, starting with
		// a 100 ms delay.
		notificacao.vibrate = new long[] { 100, 100, 100, 100 };
	    }
	    notificationManager.notify(R.string.app_name, notificacao);
	}

	if (notificaVencimentos(Boolean.FALSE)) {
	    // By this point, mensagem holds the income text written by the call just above.
	    notificacao = notificacao.clone();
	    notificacao.setLatestEventInfo(context, TITLE_RECEITA, mensagem, pendingIntent);
	    if (conf.getAtivo().equals(1)) {
		notificacao.vibrate = new long[] { 100, 100, 100, 100 };
	    }
	    notificationManager.notify(R.string.msg_notificacao_label_vencimento_receitas, notificacao);
	}
    }

    /**
     * Returns true, and sets mensagem, when the earliest unpaid due date is within the
     * configured number of days.
     */
    private boolean notificaVencimentos(boolean eDespesa) {
	ConfDAO confDao = new ConfDAO(context);
	Conf conf;

	if (eDespesa) {
	    // Each kind has its own on/off switch and its own day threshold; ativo 0 stops here,
	    // before any account query.
	    conf = confDao.listaTodosPorNome("NOTIFICAR_PAGAMENTOS");
	    if (conf.getAtivo().equals(0))
		return Boolean.FALSE;
	} else {
	    conf = confDao.listaTodosPorNome("NOTIFICAR_RECEBIMENTOS");
	    if (conf.getAtivo().equals(0))
		return Boolean.FALSE;
	}

	List<Contas> lstContasCartao = new ArrayList<Contas>();
	DespesaDAO despesaDAO = new DespesaDAO(context);

	if (eDespesa) {
	    PagamentoCartaoService pgs = new PagamentoCartaoService(context);
	    // Each card with an open bill becomes one synthetic account, with the card's due date and
	    // the sum of its entries as its value, labelled with the card prefix and the card's
	    // description; entries of 40 and 60 give one bill of 100.
	    Map<Grupo, List<Contas>> mapContasCartao = pgs.montaFaturas(Boolean.FALSE);
	    if (mapContasCartao != null && !mapContasCartao.isEmpty()) {
		for (Grupo cartao : mapContasCartao.keySet()) {
		    List<Contas> lstContas = mapContasCartao.get(cartao);
		    Double valorTotalDespesas = 0D;
		    for (Contas despesa : lstContas) {
			valorTotalDespesas += despesa.getValor();
		    }

		    Contas despesa = new Contas();
		    despesa.setGrupo(cartao);
		    despesa.setDataVencimento(cartao.getDataVencimento());
		    despesa.setValor(valorTotalDespesas);
		    Categoria categoria = new Categoria();
		    categoria.setDescricao(context.getResources().getString(R.string.msg_cartao_opcoes_labels_cartao) + " " + cartao.getDescricao());
		    despesa.setCategoria(categoria);

		    lstContasCartao.add(despesa);
		}
	    }
	}

	List<Contas> lstDespesas = despesaDAO.listaTodasNaoPagasExcetoCartao(eDespesa, 1);
	if (lstDespesas == null)
	    lstDespesas = new ArrayList<Contas>();
	// Card bills are considered also when no non-card account is returned.
	lstDespesas.addAll(lstContasCartao);
	if (!lstDespesas.isEmpty()) {

	    Comparator<Contas> dataComparator = new Comparator<Contas>() {
		@Override
		public int compare(Contas despesa1, Contas despesa2) {
		    return despesa1.getDataVencimento().compareTo(despesa2.getDataVencimento());
		}
	    };

	    // Ascending order puts the earliest due date at index 0, the only entry compared against
	    // the threshold.
	    Collections.sort(lstDespesas, dataComparator);

	    // The threshold comes from the setting's value; a non-numeric value makes Integer.valueOf
	    // throw NumberFormatException.
	    int diasAvisar = Integer.valueOf(conf.getValor());

	    Date dataAtual = Utils.newDate(context);
	    Date dataVencimento = Utils.newDate(new Date(lstDespesas.get(0).getDataVencimento()), context);

	    int diferencaDatas = Utils.diasEntre(dataAtual, dataVencimento);

	    // With 3 days configured, a bill 2 days away sets a message containing 2 and returns true,
	    // while one 5 days away returns false.
	    if (diferencaDatas <= diasAvisar) {
		if (eDespesa)
		    mensagem = MENSAGEM_DESPESA + " " + diferencaDatas + " " + DIAS;
		else
		    mensagem = MENSAGEM_RECEITA + " " + diferencaDatas + " " + DIAS;
		return Boolean.TRUE;
	    }
	}

	return Boolean.FALSE;
    }

}
