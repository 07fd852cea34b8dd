package com.quamerio.beans;

import java.io.Serializable;

/**
 * Linha da tabela GRUPO (um cartão de crédito). dataVencimento não é coluna: o
 * PagamentoCartaoService a preenche numa cópia (clone) do cartão para cada fatura.
 */
public class Grupo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String descricao;
	private Integer diaVencimento;
	private Integer diaFechamento;
	private Integer padrao;
	private Integer ativo;
	private Double limite;
	private Double limiteUsado;
	private Integer usaLimite;
	private Long dataVencimento;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Integer getDiaVencimento() {
		return diaVencimento;
	}

	public void setDiaVencimento(Integer diaVencimento) {
		this.diaVencimento = diaVencimento;
	}

	public Integer getDiaFechamento() {
		return diaFechamento;
	}

	public void setDiaFechamento(Integer diaFechamento) {
		this.diaFechamento = diaFechamento;
	}

	public Integer getPadrao() {
		return padrao;
	}

	public void setPadrao(Integer padrao) {
		this.padrao = padrao;
	}

	public Integer getAtivo() {
		return ativo;
	}

	public void setAtivo(Integer ativo) {
		this.ativo = ativo;
	}

	public Double getLimite() {
		return limite;
	}

	public void setLimite(Double limite) {
		this.limite = limite;
	}

	public Double getLimiteUsado() {
		return limiteUsado;
	}

	public void setLimiteUsado(Double limiteUsado) {
		this.limiteUsado = limiteUsado;
	}

	public Integer getUsaLimite() {
		return usaLimite;
	}

	public void setUsaLimite(Integer usaLimite) {
		this.usaLimite = usaLimite;
	}

	public Long getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Long dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Igual quando o id e a data de vencimento da fatura coincidem: o cartão padrão encontra o seu
	 * item na lista do spinner, e as faturas de um mesmo cartão continuam chaves distintas no mapa
	 * do PagamentoCartaoService.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Grupo)) {
			return false;
		}
		Grupo outro = (Grupo) obj;
		return (id == null ? outro.id == null : id.equals(outro.id))
				&& (dataVencimento == null ? outro.dataVencimento == null : dataVencimento.equals(outro.dataVencimento));
	}

	@Override
	public int hashCode() {
		return 31 * (id == null ? 0 : id.hashCode()) + (dataVencimento == null ? 0 : dataVencimento.hashCode());
	}
}
