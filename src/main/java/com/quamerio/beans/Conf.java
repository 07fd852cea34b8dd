package com.quamerio.beans;

import java.io.Serializable;

/**
 * Linha da tabela CONFIG: uma configuração pelo nome, com um valor em texto e o indicador ativo
 * (1 ou 0).
 */
public class Conf implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String nome;
	private String valor;
	private Integer ativo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public Integer getAtivo() {
		return ativo;
	}

	public void setAtivo(Integer ativo) {
		this.ativo = ativo;
	}
}
