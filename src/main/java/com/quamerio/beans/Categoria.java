package com.quamerio.beans;

import java.io.Serializable;

/**
 * Linha da tabela CATEGORIA; tipo é "DESPESA" ou "RECEITA" e ativo vale 1 ou 0.
 */
public class Categoria implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String descricao;
	private String tipo;
	private Integer ativo;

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

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Integer getAtivo() {
		return ativo;
	}

	public void setAtivo(Integer ativo) {
		this.ativo = ativo;
	}

	/**
	 * Mesma linha da tabela (mesmo id): a alteração de uma conta acha a sua categoria no spinner.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Categoria)) {
			return false;
		}
		Categoria outra = (Categoria) obj;
		return id == null ? outra.id == null : id.equals(outra.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
