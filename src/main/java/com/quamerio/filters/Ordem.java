package com.quamerio.filters;

import android.content.Context;

import com.quamerio.R;

/**
 * Linha da tabela ORDEM: a ordenação salva da lista de despesas ou de receitas (tipo "DESPESA" ou
 * "RECEITA"). ordemSelecionada guarda a chave ("DATA DE VENCIMENTO", "VALOR"...), que o
 * DespesaDAO traduz em ORDER BY; a tela mostra o rótulo traduzido dessa chave.
 */
public class Ordem {

	public static final String DATA_VENCIMENTO = "DATA DE VENCIMENTO";

	// Chaves de ordenação e os seus rótulos, na mesma posição
	private static final String[] TIPOS_ORDEM = { DATA_VENCIMENTO, "DATA DA DESPESA", "DATA DA RECEITA",
			"DATA DE PAGAMENTO", "DATA DE RECEBIMENTO", "VALOR" };
	private static final int[] LABELS_ORDEM = { R.string.filtro_data_vencimento, R.string.filtro_data_despesa,
			R.string.filtro_data_receita, R.string.filtro_data_pagamento, R.string.filtro_data_recebimento,
			R.string.ordem_valor };

	private Integer id;
	private String ordemSelecionada;
	private boolean crescente;
	private String tipo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOrdemSelecionada() {
		return ordemSelecionada;
	}

	public void setOrdemSelecionada(String ordemSelecionada) {
		this.ordemSelecionada = ordemSelecionada;
	}

	public boolean isCrescente() {
		return crescente;
	}

	public void setCrescente(boolean crescente) {
		this.crescente = crescente;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * Rótulo traduzido de uma chave de ordenação; uma chave desconhecida volta como está.
	 */
	public String retornaLabelOrdem(Context context, String tipoOrdem) {
		for (int i = 0; i < TIPOS_ORDEM.length; i++) {
			if (TIPOS_ORDEM[i].equals(tipoOrdem)) {
				return context.getResources().getString(LABELS_ORDEM[i]);
			}
		}
		return tipoOrdem;
	}

	/**
	 * Chave de ordenação de um rótulo mostrado; o inverso de retornaLabelOrdem.
	 */
	public String retornaTipoOrdem(Context context, String label) {
		for (int i = 0; i < TIPOS_ORDEM.length; i++) {
			if (context.getResources().getString(LABELS_ORDEM[i]).equals(label)) {
				return TIPOS_ORDEM[i];
			}
		}
		return label;
	}
}
