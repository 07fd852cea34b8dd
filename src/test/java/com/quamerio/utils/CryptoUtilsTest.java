package com.quamerio.utils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class CryptoUtilsTest {

    private static byte[] bancoSQLite() {
        byte[] banco = new byte[4096];
        byte[] cabecalho = "SQLite format 3\u0000".getBytes();
        System.arraycopy(cabecalho, 0, banco, 0, cabecalho.length);
        Arrays.fill(banco, 100, 4096, (byte) 7);
        return banco;
    }

    @Test
    public void backupCifradoVoltaIgual() throws Exception {
        byte[] banco = bancoSQLite();
        byte[] cifrado = CryptoUtils.encrypt(banco);
        assertFalse(new String(cifrado, 0, 15, "ISO-8859-1").equals("SQLite format 3"));
        assertArrayEquals(banco, CryptoUtils.decrypt(cifrado));
    }

    /** ActDriveRestore keeps the bytes as they are when decrypt fails, so an old plain backup restores. */
    @Test
    public void bancoSemCifraNaoDecifra() {
        try {
            CryptoUtils.decrypt(bancoSQLite());
            fail();
        } catch (Exception esperado) {
        }
    }
}
