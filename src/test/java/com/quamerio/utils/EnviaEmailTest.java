package com.quamerio.utils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnviaEmailTest {

    private GreenMail servidor;

    @After
    public void encerra() {
        if (servidor != null) {
            servidor.stop();
        }
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    private static void usaServidor(int porta) {
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(porta));
    }

    @Test
    public void enviaASenhaParaOEmailDeRecuperacao() throws Exception {
        servidor = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        servidor.start();
        usaServidor(servidor.getSmtp().getPort());

        Boolean erro = new EnviaEmail().execute("Recuperacao de senha", "Sua senha:", "dono@exemplo.com", "s3nha").get();

        assertFalse(erro);
        MimeMessage[] recebidos = servidor.getReceivedMessages();
        assertEquals(1, recebidos.length);
        assertEquals("Recuperacao de senha", recebidos[0].getSubject());
        assertEquals("dono@exemplo.com", recebidos[0].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(recebidos[0]).contains("Sua senha: s3nha"));
    }

    @Test
    public void semServidorInformaErro() throws Exception {
        ServerSocket livre = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int porta = livre.getLocalPort();
        livre.close();
        usaServidor(porta);

        assertTrue(new EnviaEmail().execute("t", "m", "dono@exemplo.com", "s").get());
    }
}
