/*
 * Holds one transfer row: an amount moved from caixaDe to caixaPara on a date, as a serializable
 * value with only getters and setters.
 */
package com.quamerio.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Linha da tabela TRANSF: uma transferência de valor entre duas contas (Caixa).
 */
public class Transf implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * setData stores the caller's Date object, so later changes to that object show here.
	 */
	private Date data;
	/**
	 * Both ends are Caixa objects, whose equality is by id only.
	 */
	private Caixa caixaDe;
	private Caixa caixaPara;
	private Double valor;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Caixa getCaixaDe() {
		return caixaDe;
	}

	public void setCaixaDe(Caixa caixaDe) {
		this.caixaDe = caixaDe;
	}

	public Caixa getCaixaPara() {
		return caixaPara;
	}

	public void setCaixaPara(Caixa caixaPara) {
		this.caixaPara = caixaPara;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}
}
