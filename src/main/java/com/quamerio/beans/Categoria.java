package com.quamerio.beans;

import java.io.Serializable;

/**
 * Linha da tabela CATEGORIA; tipo e "DESPESA" ou "RECEITA" e ativo vale 1 ou 0.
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
}
