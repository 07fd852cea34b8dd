package com.quamerio.filters;

import java.util.Date;

/**
 * Linha da tabela FILTRO_RESUMO: o período escolhido no resumo. filtroSelecionado vale
 * "DATA DE VENCIMENTO" (período livre) ou "MES ANO" (um mês inteiro).
 */
public class FiltroResumo {

	public static final String DATA_VENCIMENTO = "DATA DE VENCIMENTO";

	private Integer id;
	private String filtroSelecionado;
	private Date dataDe;
	private Date dataAte;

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
}
