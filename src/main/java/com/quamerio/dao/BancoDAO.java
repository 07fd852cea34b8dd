/*
 * Turns the app's bean objects into SQL text and runs it against the SQLite database held by
 * BancoHelper for the given context. saveBean inserts, updateBean rewrites a row chosen by its ID,
 * and deleteBean removes a row by ID. Each method picks a branch by instanceof and builds column
 * lists by string concatenation, quoting and escaping text values through aspas. Optional values
 * are left out when null or empty, so the row keeps its table default or stored value. The methods
 * share no state beyond the database handle, and each call stands alone. The set of accepted types
 * differs between the three methods.
 */
package com.quamerio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamerio.beans.Caixa;
import com.quamerio.beans.Categoria;
import com.quamerio.beans.Conf;
import com.quamerio.beans.Contas;
import com.quamerio.beans.Grupo;
import com.quamerio.beans.Transf;
import com.quamerio.filters.FiltroDespesa;
import com.quamerio.filters.FiltroResumo;
import com.quamerio.filters.Ordem;

/**
 * operações básicas e genericas de bancos de dados
 */
public class BancoDAO {

	/**
	 * Duplica as aspas simples para que o texto possa ser usado dentro de um literal SQL
	 */
	private static String aspas(Object valor) {
		// String.valueOf turns a null into the text null rather than failing, and each single
		// quote becomes two, which is how SQL puts a quote inside a '...' literal; for example
		// d'agua becomes d''agua. Callers add the surrounding quotes themselves.
		return String.valueOf(valor).replace("'", "''");
	}

	/**
	 * SAlva um objeto - Atenção, Esse método só funciona para objetos canônicos
	 */
	public static <T> void saveBean(T element, Context ctx) throws Exception {

		// The handle comes from the BancoHelper instance for this context; this method neither
		// opens nor closes it.
		SQLiteDatabase bancoDados = BancoHelper.getInstance(ctx).getDatabase();
		// fields and vals grow in parallel, each column name with a trailing comma in fields
		// matched by its value with a trailing comma in vals, so the n-th name lines up with the
		// n-th value.
		String sql = "INSERT INTO ", fields = "", vals = "";

		try {
			if (element instanceof Caixa) {
				Caixa caixa = (Caixa) element;

				// getDescricao must not be null, since equals is called on it; an empty
				// description leaves DESCRICAO out, so the column gets the table's default.
				if (!caixa.getDescricao().equals("")) {
					fields += ("DESCRICAO,");
					vals += ("'" + aspas(caixa.getDescricao()) + "',");
				}
				if (caixa.getValor() != null) {
					fields += ("VALOR,");
					vals += (caixa.getValor() + ",");
				}

				// PADRAO, ATIVO and MOSTRAR_RESUMO are always written, as the text that string
				// concatenation produces from each getter's result.
				fields += ("PADRAO,");
				vals += (caixa.isPadrao() + ",");

				fields += ("ATIVO,");
				vals += (caixa.getAtivo() + ",");

				fields += ("MOSTRAR_RESUMO,");
				vals += (caixa.getMostrarResumo() + ",");

				if (!fields.equals("")) {
					// Cuts the last character of each list, the trailing comma, before the lists
					// are wrapped in parentheses.
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "CAIXA (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof FiltroDespesa) {
				FiltroDespesa filtro = (FiltroDespesa) element;

				fields += "NOME_FILTRO,";
				// The filter name is always written, quoted and escaped; category, group and cash
				// box are stored by id, and only when the referenced object is set.
				vals += "'" + aspas(filtro.getFiltroSelecionado()) + "',";

				if (filtro.getCategoria() != null) {
					fields += "ID_CATEGORIA,";
					vals += filtro.getCategoria().getId() + ",";
				}

				if (filtro.getGrupo() != null) {
					fields += "ID_GRUPO,";
					vals += filtro.getGrupo().getId() + ",";
				}

				if (filtro.getCaixa() != null) {
					fields += "ID_CAIXA,";
					vals += filtro.getCaixa().getId() + ",";
				}

				// Dates are stored as the number getTime returns, not as text, so readers of
				// FILTRO_DESPESA must convert them back the same way.
				if (filtro.getDataDe() != null) {
					fields += "DATA_DE,";
					vals += filtro.getDataDe().getTime() + ",";
				}

				if (filtro.getDataAte() != null) {
					fields += "DATA_ATE,";
					vals += filtro.getDataAte().getTime() + ",";
				}

				// getTipo must be non-null; an empty type is treated like an unset one and left
				// out.
				if (!filtro.getTipo().equals("")) {
					fields += "TIPO,";
					vals += "'" + aspas(filtro.getTipo()) + "',";
				}

				if (filtro.getValorDe() != null) {
					fields += "VALOR_DE,";
					vals += filtro.getValorDe() + ",";
				}

				if (filtro.getValorAte() != null) {
					fields += "VALOR_ATE,";
					vals += filtro.getValorAte() + ",";
				}

				if (!fields.equals("")) {
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "FILTRO_DESPESA (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}

			} else if (element instanceof FiltroResumo) {
				FiltroResumo filtro = (FiltroResumo) element;

				// FILTRO_RESUMO stores only the name and the date range, written the same way as
				// in FILTRO_DESPESA.
				fields += "NOME_FILTRO,";
				vals += "'" + aspas(filtro.getFiltroSelecionado()) + "',";

				if (filtro.getDataDe() != null) {
					fields += "DATA_DE,";
					vals += filtro.getDataDe().getTime() + ",";
				}

				if (filtro.getDataAte() != null) {
					fields += "DATA_ATE,";
					vals += filtro.getDataAte().getTime() + ",";
				}

				if (!fields.equals("")) {
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "FILTRO_RESUMO (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}

			} else if (element instanceof Categoria) {
				Categoria categoria = (Categoria) element;

				// Both getDescricao and getTipo must be non-null, since equals is called on each.
				if (!categoria.getDescricao().equals("")) {
					fields += ("DESCRICAO,");
					vals += ("'" + aspas(categoria.getDescricao()) + "',");
				}

				if (!categoria.getTipo().equals("")) {
					fields += ("TIPO,");
					vals += ("'" + aspas(categoria.getTipo()) + "',");
				}

				fields += ("ATIVO,");
				vals += (categoria.getAtivo() + ",");

				if (!fields.equals("")) {
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "CATEGORIA (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Grupo) {
				Grupo grupo = (Grupo) element;

				if (!grupo.getDescricao().equals("")) {
					fields += ("DESCRICAO,");
					vals += ("'" + aspas(grupo.getDescricao()) + "',");
				}

				// getDiaVencimento must be non-null; the day and limit values are appended without
				// quotes, so their text must read as SQL numbers.
				if (!grupo.getDiaVencimento().equals("")) {
					fields += ("DIA_VENCIMENTO,");
					vals += (grupo.getDiaVencimento() + " ,");
				}

				if (!grupo.getDiaVencimento().equals("")) {
					fields += ("DIA_FECHAMENTO,");
					vals += (grupo.getDiaFechamento() + " ,");
				}

				if (grupo.getLimite() != null) {
					fields += ("LIMITE,");
					vals += (grupo.getLimite() + " ,");
				}

				if (grupo.getLimiteUsado() != null) {
					fields += ("LIMITE_USADO,");
					vals += (grupo.getLimiteUsado() + " ,");
				}

				if (grupo.getUsaLimite() != null) {
					fields += ("USA_LIMITE,");
					vals += (grupo.getUsaLimite() + " ,");
				}

				fields += ("PADRAO,");
				vals += (grupo.getPadrao() + " ,");

				fields += ("ATIVO,");
				vals += (grupo.getAtivo() + " ,");

				if (!fields.equals("")) {
					// Grupo values end in " ", so after the last comma is cut a trailing space
					// remains inside the parentheses, which SQL ignores.
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "GRUPO (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Contas) {
				Contas conta = (Contas) element;

				// HISTORICO is skipped when null or empty, leaving the column at its table
				// default.
				if (conta.getHistorico() != null && !conta.getHistorico().equals("")) {
					fields += ("HISTORICO,");
					vals += ("'" + aspas(conta.getHistorico()) + "',");
				}

				if (conta.getGrupo() != null) {
					fields += ("ID_GRUPO,");
					vals += (conta.getGrupo().getId() + ",");
				}

				// getCategoria must be non-null, since its id is read unconditionally; a null
				// ENTRADA_SAIDA is not rejected but stored as the quoted text null by aspas.
				fields += ("ID_CATEGORIA,");
				vals += (conta.getCategoria().getId() + ",");

				fields += ("ENTRADA_SAIDA,");
				vals += ("'" + aspas(conta.getEntradaSaida()) + "',");

				// DATA_HORA_CADASTRO is filled from getDataHoraDespesa, and these date values are
				// appended as the getter's own text, not through getTime as in the filters.
				fields += ("DATA_HORA_CADASTRO,");
				vals += (conta.getDataHoraDespesa() + " ,");

				if (conta.getDataPagto() != null) {
					fields += ("DATA_PAGTO,");
					vals += (conta.getDataPagto() + " ,");
				}

				if (conta.getValorPago() != null) {
					fields += ("VALOR_PAGO,");
					vals += (conta.getValorPago() + ",");
				}

				if (conta.getNumeroParcela() != null) {
					fields += ("NUMERO_PARCELA,");
					vals += (conta.getNumeroParcela() + " ,");
				}

				if (conta.getTotalParcela() != null) {
					fields += ("TOTAL_PARCELA,");
					vals += (conta.getTotalParcela() + " ,");
				}

				if (conta.getCaixa() != null) {
					fields += ("ID_CAIXA,");
					vals += (conta.getCaixa().getId() + ",");
				}

				// VENCIMENTO and VALOR are always written; if either getter returns null,
				// concatenation inserts the word null, which SQL reads as NULL.
				fields += ("VENCIMENTO,");
				vals += (conta.getDataVencimento() + ",");

				fields += ("VALOR,");
				vals += (conta.getValor() + ",");

				if (!fields.equals("")) {
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "CONTAS (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Transf) {
				Transf transf = (Transf) element;

				fields += ("DATA,");
				// Every Transf getter here is dereferenced, so the date, both cash boxes with
				// their ids, and the value must all be set or a NullPointerException propagates.
				vals += (transf.getData().getTime() + ",");

				fields += ("ID_CAIXA_DE,");
				vals += (transf.getCaixaDe().getId().intValue() + ",");

				fields += ("ID_CAIXA_PARA,");
				vals += (transf.getCaixaPara().getId().intValue() + ",");

				fields += ("VALOR,");
				vals += (transf.getValor().doubleValue() + ",");

				// Example: date 1000, cash boxes 3 and 5 and value 12.5 give INSERT INTO TRANSF
				// (DATA,ID_CAIXA_DE,ID_CAIXA_PARA,VALOR) VALUES (1000,3,5,12.5).
				if (!fields.equals("")) {
					fields = fields.substring(0, fields.length() - 1);
					vals = vals.substring(0, vals.length() - 1);

					sql += "TRANSF (" + fields + ") VALUES (" + vals + ")";
					bancoDados.execSQL(sql);
				}
			} else {
				// Conf, Ordem and any other unlisted type end here. This exception and any raised
				// by execSQL reach the caller through the catch below, which rethrows them
				// unchanged.
				throw new Exception("O objeto n\ufffdo corresponde a nenhum objeto do Banco de Dados");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Atualiza um objeto
	 */
	public static <T> void updateBean(T element, Context ctx) throws Exception {

		// Columns are collected as "NAME = value," pairs in params, and the row is chosen by ID.
		SQLiteDatabase bancoDados = BancoHelper.getInstance(ctx).getDatabase();
		String sql = "UPDATE ", params = "";

		try {
			if (element instanceof Caixa) {
				Caixa caixa = (Caixa) element;

				// An id of 0 is rejected with an exception, and no statement runs.
				if (caixa.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo Inv\ufffdlido/nulo na chamada do banco.");
				else {
					// An empty description keeps the stored DESCRICAO rather than blanking it.
					if (!caixa.getDescricao().equals(""))
						params += ("DESCRICAO = '" + aspas(caixa.getDescricao()) + "',");

					if (caixa.getValor() != null)
						params += ("VALOR = " + caixa.getValor().toString() + ",");

					params += ("PADRAO = " + caixa.isPadrao() + ",");

					params += ("ATIVO = " + caixa.getAtivo() + ",");

					params += ("MOSTRAR_RESUMO = " + caixa.getMostrarResumo() + ",");

					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "CAIXA SET " + params + " WHERE ID = " + caixa.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else if (element instanceof Categoria) {
				Categoria categoria = (Categoria) element;

				if (categoria.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					if (!categoria.getDescricao().equals(""))
						params += ("DESCRICAO = '" + aspas(categoria.getDescricao()) + "',");

					if (!categoria.getTipo().equals(""))
						params += ("TIPO = '" + aspas(categoria.getTipo()) + "',");

					params += ("ATIVO = " + categoria.getAtivo() + ",");

					// Example: id 7, description Casa and an empty type give UPDATE CATEGORIA SET
					// DESCRICAO = 'Casa',ATIVO = a WHERE ID = 7, where a is the text of getAtivo.
					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "CATEGORIA SET " + params + " WHERE ID = " + categoria.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else if (element instanceof Grupo) {
				Grupo grupo = (Grupo) element;

				if (grupo.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					if (!grupo.getDescricao().equals(""))
						params += ("DESCRICAO = '" + aspas(grupo.getDescricao()) + "',");

					// Here the Grupo fields are checked for null rather than for empty text, and
					// each absent one keeps its stored value.
					if (grupo.getDiaVencimento() != null)
						params += ("DIA_VENCIMENTO=" + grupo.getDiaVencimento() + ",");

					if (grupo.getDiaFechamento() != null)
						params += ("DIA_FECHAMENTO=" + grupo.getDiaFechamento() + ",");

					if (grupo.getLimite() != null)
						params += ("LIMITE=" + grupo.getLimite() + ",");

					if (grupo.getLimiteUsado() != null)
						params += ("LIMITE_USADO=" + grupo.getLimiteUsado() + ",");

					if (grupo.getUsaLimite() != null)
						params += ("USA_LIMITE=" + grupo.getUsaLimite() + ",");

					params += ("PADRAO =" + grupo.getPadrao() + ",");
					params += ("ATIVO =" + grupo.getAtivo() + ",");

					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "GRUPO SET " + params + " WHERE ID = " + grupo.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else if (element instanceof FiltroResumo) {
				FiltroResumo filtro = (FiltroResumo) element;

				if (filtro.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					// An empty name keeps the stored NOME_FILTRO, and a null name makes equals
					// throw; dates are written as getTime numbers, as in the insert.
					if (!filtro.getFiltroSelecionado().equals(""))
						params += ("NOME_FILTRO = '" + aspas(filtro.getFiltroSelecionado()) + "',");

					if (filtro.getDataDe() != null)
						params += ("DATA_DE=" + filtro.getDataDe().getTime() + ",");

					if (filtro.getDataAte() != null)
						params += ("DATA_ATE=" + filtro.getDataAte().getTime() + ",");

					// With an empty name and both dates null, params stays empty and no statement
					// runs, without any error.
					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "FILTRO_RESUMO SET " + params + " WHERE ID = " + filtro.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else if (element instanceof Contas) {
				Contas conta = (Contas) element;

				if (conta.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					// HISTORICO, NUMERO_PARCELA and TOTAL_PARCELA keep their stored values when
					// absent, while group, payment date, amount paid, cash box and due date are
					// written as SQL null, so unsetting them on the object clears them in the row.
					if (conta.getHistorico() != null && !conta.getHistorico().equals(""))
						params += ("HISTORICO = '" + aspas(conta.getHistorico()) + "',");

					// Opcional
					params += ("ID_GRUPO = " + (conta.getGrupo() == null ? "null" : conta.getGrupo().getId()) + ",");

					// getCategoria must be non-null, as in saveBean.
					params += ("ID_CATEGORIA = " + conta.getCategoria().getId() + ",");

					params += ("ENTRADA_SAIDA = '" + aspas(conta.getEntradaSaida()) + "',");

					params += ("DATA_HORA_CADASTRO = " + conta.getDataHoraDespesa() + " ,");

					params += ("DATA_PAGTO = " + (conta.getDataPagto() == null ? "null" : conta.getDataPagto()) + " ,");

					params += ("VALOR_PAGO = " + (conta.getValorPago() == null ? "null" : conta.getValorPago()) + " ,");

					if (conta.getNumeroParcela() != null) {
						params += ("NUMERO_PARCELA = " + conta.getNumeroParcela() + " ,");
					}

					if (conta.getTotalParcela() != null) {
						params += ("TOTAL_PARCELA = " + conta.getTotalParcela() + " ,");
					}

					params += ("ID_CAIXA = "
							+ (conta.getCaixa() == null ? "null" : conta.getCaixa().getId()) + ",");

					params += ("VENCIMENTO = " + (conta.getDataVencimento() == null ? "null" : conta.getDataVencimento()) + ",");
					params += ("VALOR = " + conta.getValor() + ",");

					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "CONTAS SET " + params + " WHERE ID = " + conta.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else if (element instanceof Conf) {
				Conf conf = (Conf) element;

				if (conf.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					// saveBean has no Conf branch, so this class updates CONFIG rows but never
					// inserts them; NOME and VALOR keep their stored values when null or empty.
					if (conf.getNome() != null && !conf.getNome().equals(""))
						params += ("NOME = '" + aspas(conf.getNome()) + "',");

					if (conf.getValor() != null && !conf.getValor().equals(""))
						params += ("VALOR = '" + aspas(conf.getValor()) + "',");

					params += ("ATIVO = " + conf.getAtivo() + ",");

					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "CONFIG SET " + params + " WHERE ID = " + conf.getId();
						bancoDados.execSQL(sql);
					}
				}

			} else if (element instanceof Transf) {
				Transf transf = (Transf) element;

				if (transf.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					// All four Transf columns are rewritten on every update, so each getter must
					// be non-null.
					params += ("DATA = " + transf.getData().getTime() + ",");
					params += ("ID_CAIXA_DE = " + transf.getCaixaDe().getId() + ",");
					params += ("ID_CAIXA_PARA = " + transf.getCaixaPara().getId() + ",");
					params += ("VALOR = " + transf.getValor() + ",");

					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "TRANSF SET " + params + " WHERE ID = " + transf.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else if (element instanceof Ordem) {
				Ordem ordem = (Ordem) element;

				if (ordem.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					// CRESCENTE is stored as 1 or 0 rather than as the boolean's text; the name
					// and type are always written, quoted and escaped.
					params += ("NOME_ORDEM= '" + aspas(ordem.getOrdemSelecionada()) + "',");
					params += ("TIPO = '" + aspas(ordem.getTipo()) + "',");
					params += ("CRESCENTE = " + (ordem.isCrescente() ? "1" : "0") + ",");

					if (!params.equals("")) {
						params = params.substring(0, params.length() - 1);
						sql += "ORDEM SET " + params + " WHERE ID = " + ordem.getId();
						bancoDados.execSQL(sql);
					}
				}
			} else {
				// FiltroDespesa has no update branch and ends here, as does any unlisted type.
				throw new Exception("A objeto n\ufffdo corresponde a nenhum objeto do Banco de Dados");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Deleta o objeto
	 */
	public static <T> void deleteBean(T element, Context ctx) throws Exception {

		// Every failure, including the zero-id check and an unknown type, is rethrown below, so
		// callers can tell whether a row was deleted.
		SQLiteDatabase bancoDados = BancoHelper.getInstance(ctx).getDatabase();
		// Each branch appends the table name and WHERE ID = id; when no row has that id, the
		// DELETE matches nothing.
		String sql = "DELETE FROM ";

		try {
			if (element instanceof Caixa) {
				Caixa caixa = (Caixa) element;

				// As in updateBean, an id of 0 is rejected, and nothing is deleted.
				if (caixa.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					sql += "CAIXA  WHERE ID = " + caixa.getId();
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Categoria) {
				Categoria categoria = (Categoria) element;

				if (categoria.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					sql += "CATEGORIA WHERE ID = " + categoria.getId();
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Grupo) {
				Grupo grupo = (Grupo) element;

				if (grupo.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					sql += "GRUPO WHERE ID = " + grupo.getId();
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Contas) {
				Contas conta = (Contas) element;

				if (conta.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					sql += "CONTAS WHERE ID = " + conta.getId();
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof FiltroDespesa) {
				FiltroDespesa filtro = (FiltroDespesa) element;

				if (filtro.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					sql += "FILTRO_DESPESA WHERE ID = " + filtro.getId();
					bancoDados.execSQL(sql);
				}
			} else if (element instanceof Transf) {
				Transf transf = (Transf) element;

				if (transf.getId() == 0)
					throw new Exception("Chave para atualiza\ufffd\ufffdo inv\ufffdlido/nulo na chamada do banco.");
				else {
					sql += "TRANSF WHERE ID = " + transf.getId();
					bancoDados.execSQL(sql);
				}
			} else {
				// FiltroResumo, Conf and Ordem end here, and the catch below rethrows the
				// exception.
				throw new Exception("A objeto n\ufffdo corresponde a nenhum objeto do Banco de Dados");
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
