package com.quamerio.beans;

import java.io.Serializable;

/**
 * Linha da tabela CAIXA (uma conta e seu saldo). padrao, ativo e mostrarResumo valem 1 ou 0.
 */
public class Caixa implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String descricao;
	private Double valor;
	private Integer padrao;
	private Integer ativo;
	private Integer mostrarResumo;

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

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Integer isPadrao() {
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

	public Integer getMostrarResumo() {
		return mostrarResumo;
	}

	public void setMostrarResumo(Integer mostrarResumo) {
		this.mostrarResumo = mostrarResumo;
	}

	/**
	 * Duas contas são iguais quando têm o mesmo id, assim a conta padrão lida do banco
	 * encontra o seu item na lista do spinner.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Caixa)) {
			return false;
		}
		Caixa outra = (Caixa) obj;
		return id == null ? outra.id == null : id.equals(outra.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
