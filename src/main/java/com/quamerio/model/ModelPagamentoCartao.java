package com.quamerio.model;

import com.quamerio.beans.Grupo;

import java.util.Date;

/**
 * Uma linha da tela de pagamento de cartão: a fatura de um cartão num vencimento, com a sua
 * situação (texto), o número de despesas e o valor total.
 */
public class ModelPagamentoCartao {

	private Grupo cartao;
	private Date dataVencimento;
	private String statusFatura;
	private Integer totalDespesas;
	private Double valorTotal;

	public Grupo getCartao() {
		return cartao;
	}

	public void setCartao(Grupo cartao) {
		this.cartao = cartao;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public String getStatusFatura() {
		return statusFatura;
	}

	public void setStatusFatura(String statusFatura) {
		this.statusFatura = statusFatura;
	}

	public Integer getTotalDespesas() {
		return totalDespesas;
	}

	public void setTotalDespesas(Integer totalDespesas) {
		this.totalDespesas = totalDespesas;
	}

	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}
}
