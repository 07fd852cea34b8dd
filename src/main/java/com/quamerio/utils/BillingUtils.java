package com.quamerio.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.quamerio.beans.Conf;
import com.quamerio.dao.BancoDAO;
import com.quamerio.dao.ConfDAO;

import java.util.List;

/**
 * Compra do produto que remove as propagandas. Ao ser criado carrega o que já foi comprado e grava
 * na config ADS ("0" = propaganda removida pela compra, "1" = com propaganda).
 */
public class BillingUtils implements BillingClientStateListener, PurchasesUpdatedListener {

	/* Produto de remover propaganda na loja */
	private static final String PRODUTO_REMOVER_PROPAGANDA = "remover_propaganda";

	private Activity activity;
	private BillingClient billingClient;

	public BillingUtils(Activity activity) {
		this.activity = activity;
		billingClient = BillingClient.newBuilder(activity).setListener(this).build();
		billingClient.startConnection(this);
	}

	/**
	 * Inicia a compra do produto de remover propaganda
	 */
	public void buy() {
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setSku(PRODUTO_REMOVER_PROPAGANDA)
				.setType(BillingClient.SkuType.INAPP)
				.build();
		billingClient.launchBillingFlow(activity, params);
	}

	/**
	 * Encerra a conexão com a loja
	 */
	public void close() {
		billingClient.endConnection();
	}

	@Override
	public void onBillingSetupFinished(int responseCode) {
		if (responseCode == BillingClient.BillingResponse.OK) {
			carregaCompras();
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		// sem conexão com a loja a config ADS fica como está
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// compra não concluída: a config ADS fica como está
		if (responseCode == BillingClient.BillingResponse.OK && contemProduto(purchases)) {
			gravaAds(false);
		}
	}

	/*
	 * Carrega as compras feitas e grava se a propaganda deve aparecer
	 */
	private void carregaCompras() {
		Purchase.PurchasesResult compras = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
		if (compras.getResponseCode() == BillingClient.BillingResponse.OK) {
			gravaAds(!contemProduto(compras.getPurchasesList()));
		}
	}

	private boolean contemProduto(List<Purchase> compras) {
		if (compras != null) {
			for (Purchase compra : compras) {
				if (PRODUTO_REMOVER_PROPAGANDA.equals(compra.getSku())) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Grava na config ADS: "1" mostra propaganda, "0" foi comprada a remoção
	 */
	private void gravaAds(boolean mostrar) {
		Conf confAds = new ConfDAO(activity).listaTodosPorNome("ADS");
		String valor = mostrar ? "1" : "0";
		if (confAds != null && !valor.equals(confAds.getValor())) {
			confAds.setValor(valor);
			try {
				BancoDAO.updateBean(confAds, activity);
			} catch (Exception e) {
				// a config fica como estava
			}
		}
	}
}
