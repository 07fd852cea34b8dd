package com.quamerio.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra e decifra o backup do banco guardado no Drive (AES-GCM). O conteúdo cifrado é o vetor
 * inicial de 12 bytes seguido dos dados cifrados com a etiqueta de autenticação, de modo que
 * decrypt de um conteúdo que não foi cifrado aqui (um arquivo SQLite puro, por exemplo) lança
 * exceção.
 */
public class CryptoUtils {

	private static final String ALGORITMO = "AES/GCM/NoPadding";
	private static final int TAMANHO_IV = 12;
	private static final int TAMANHO_TAG_BITS = 128;
	private static final String FRASE_CHAVE = "com.quamerio.backup.financ.db";

	private static SecretKeySpec chave() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(FRASE_CHAVE.getBytes("UTF-8"));
		return new SecretKeySpec(hash, "AES");
	}

	public static byte[] encrypt(byte[] dados) throws Exception {
		byte[] iv = new byte[TAMANHO_IV];
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(ALGORITMO);
		cipher.init(Cipher.ENCRYPT_MODE, chave(), new GCMParameterSpec(TAMANHO_TAG_BITS, iv));
		byte[] cifrado = cipher.doFinal(dados);

		byte[] resultado = new byte[TAMANHO_IV + cifrado.length];
		System.arraycopy(iv, 0, resultado, 0, TAMANHO_IV);
		System.arraycopy(cifrado, 0, resultado, TAMANHO_IV, cifrado.length);
		return resultado;
	}

	public static byte[] decrypt(byte[] dados) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITMO);
		cipher.init(Cipher.DECRYPT_MODE, chave(), new GCMParameterSpec(TAMANHO_TAG_BITS, dados, 0, TAMANHO_IV));
		return cipher.doFinal(dados, TAMANHO_IV, dados.length - TAMANHO_IV);
	}
}
