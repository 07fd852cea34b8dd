package com.quamerio.filters;

import android.content.Context;

import com.quamerio.R;
import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Grupo;

import java.util.Date;

/**
 * Linha da tabela FILTRO_DESPESA: um filtro salvo da lista de despesas ou de receitas (tipo
 * "DESPESA" ou "RECEITA"). filtroSelecionado guarda a chave do filtro ("DATA DE VENCIMENTO",
 * "CATEGORIA"...), que o DespesaDAO traduz em WHERE; a tela mostra o rótulo traduzido dessa chave.
 */
public class FiltroDespesa {

	// Chaves de filtro e os seus rótulos, na mesma posição
	private static final String[] TIPOS_FILTRO = { "DATA DE VENCIMENTO", "DATA DE PAGAMENTO", "DATA DE RECEBIMENTO",
			"DATA DA DESPESA", "DATA DA RECEITA", "CATEGORIA", "ENTRE VALOR", "SOMENTE DO CAIXA", "SOMENTE DO CARTAO",
			"SOMENTE PAGAS", "SOMENTE N\u00c3O PAGAS", "SOMENTE RECEBIDAS", "SOMENTE N\u00c3O RECEBIDAS" };
	private static final int[] LABELS_FILTRO = { R.string.filtro_data_vencimento, R.string.filtro_data_pagamento,
			R.string.filtro_data_recebimento, R.string.filtro_data_despesa, R.string.filtro_data_receita,
			R.string.filtro_categoria, R.string.filtro_entre_valor, R.string.filtro_somente_caixa,
			R.string.filtro_somente_cartao, R.string.filtro_somente_pagas, R.string.filtro_somente_nao_pagas,
			R.string.filtro_somente_recebidas, R.string.filtro_somente_nao_recebidas };

	private Integer id;
	private String filtroSelecionado;
	private Categoria categoria;
	private Grupo grupo;
	private Caixa caixa;
	private Date dataDe;
	private Date dataAte;
	private Double valorDe;
	private Double valorAte;
	private String tipo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFiltroSelecionado() {
		return filtroSelecionado;
	}

	public void setFiltroSelecionado(String filtroSelecionado) {
		this.filtroSelecionado = filtroSelecionado;
	}

	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	public Grupo getGrupo() {
		return grupo;
	}

	public void setGrupo(Grupo grupo) {
		this.grupo = grupo;
	}

	public Caixa getCaixa() {
		return caixa;
	}

	public void setCaixa(Caixa caixa) {
		this.caixa = caixa;
	}

	public Date getDataDe() {
		return dataDe;
	}

	public void setDataDe(Date dataDe) {
		this.dataDe = dataDe;
	}

	public Date getDataAte() {
		return dataAte;
	}

	public void setDataAte(Date dataAte) {
		this.dataAte = dataAte;
	}

	public Double getValorDe() {
		return valorDe;
	}

	public void setValorDe(Double valorDe) {
		this.valorDe = valorDe;
	}

	public Double getValorAte() {
		return valorAte;
	}

	public void setValorAte(Double valorAte) {
		this.valorAte = valorAte;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * Rótulo traduzido de uma chave de filtro; uma chave desconhecida volta como está.
	 */
	public String retornaLabelFiltro(Context context, String tipoFiltro) {
		for (int i = 0; i < TIPOS_FILTRO.length; i++) {
			if (TIPOS_FILTRO[i].equals(tipoFiltro)) {
				return context.getResources().getString(LABELS_FILTRO[i]);
			}
		}
		return tipoFiltro;
	}

	/**
	 * Chave de filtro de um rótulo mostrado; o inverso de retornaLabelFiltro.
	 */
	public String retornaTipoFiltro(Context context, String label) {
		for (int i = 0; i < TIPOS_FILTRO.length; i++) {
			if (context.getResources().getString(LABELS_FILTRO[i]).equals(label)) {
				return TIPOS_FILTRO[i];
			}
		}
		return label;
	}
}
