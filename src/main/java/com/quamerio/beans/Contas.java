/*
 * Holds one income or expense entry as a serializable value with only getters and setters. It
 * refers to its category, card and account as whole objects rather than ids, and keeps amounts,
 * dates and installment counters as boxed values.
 */
package com.quamerio.beans;

import java.io.Serializable;

/**
 * Linha da tabela CONTAS: uma despesa ou receita (entradaSaida "DESPESA" ou "RECEITA"). As datas
 * são milissegundos desde 1970; dataPagto fica nula enquanto a conta não foi paga.
 */
public class Contas implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Dates are Long values, unlike Transf, which uses java.util.Date.
	 */
	private Long dataHoraDespesa;
	private String historico;
	/**
	 * Categoria equality compares only ids, so a copy read separately from the table still
	 * matches.
	 */
	private Categoria categoria;
	/**
	 * Grupo equality also compares its dataVencimento, so the same card with a different filled-in
	 * due date is not equal to this one.
	 */
	private Grupo grupo;
	private String entradaSaida;
	/**
	 * Caixa equality compares only ids.
	 */
	private Caixa caixa;
	/**
	 * Boxed Double, so an amount that was never set reads as null, not 0.
	 */
	private Double valor;
	private Double valorPago;
	private Long dataVencimento;
	private Long dataPagto;
	/**
	 * Both counters are boxed Integers, so unset values are null rather than 0.
	 */
	private Integer numeroParcela;
	private Integer totalParcela;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getDataHoraDespesa() {
		return dataHoraDespesa;
	}

	public void setDataHoraDespesa(Long dataHoraDespesa) {
		this.dataHoraDespesa = dataHoraDespesa;
	}

	public String getHistorico() {
		return historico;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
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

	public String getEntradaSaida() {
		return entradaSaida;
	}

	public void setEntradaSaida(String entradaSaida) {
		this.entradaSaida = entradaSaida;
	}

	public Caixa getCaixa() {
		return caixa;
	}

	public void setCaixa(Caixa caixa) {
		this.caixa = caixa;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Double getValorPago() {
		return valorPago;
	}

	public void setValorPago(Double valorPago) {
		this.valorPago = valorPago;
	}

	public Long getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Long dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public Long getDataPagto() {
		return dataPagto;
	}

	public void setDataPagto(Long dataPagto) {
		this.dataPagto = dataPagto;
	}

	public Integer getNumeroParcela() {
		return numeroParcela;
	}

	public void setNumeroParcela(Integer numeroParcela) {
		this.numeroParcela = numeroParcela;
	}

	public Integer getTotalParcela() {
		return totalParcela;
	}

	public void setTotalParcela(Integer totalParcela) {
		this.totalParcela = totalParcela;
	}
}
