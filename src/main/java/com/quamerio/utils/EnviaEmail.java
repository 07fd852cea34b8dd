package com.quamerio.utils;

import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia um e-mail por SMTP. Parâmetros: título, mensagem, endereço de destino e a senha do
 * aplicativo, que vai no texto depois da mensagem. Devolve true se houve erro.
 *
 * O servidor vem das propriedades do sistema "mail.smtp.host" e "mail.smtp.port" (localhost e a
 * porta padrão do SMTP quando não definidas); o remetente é o próprio endereço de destino. As
 * demais propriedades "mail.*" do JavaMail também valem.
 */
public class EnviaEmail extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		String titulo = params[0];
		String mensagem = params[1];
		String email = params[2];
		String senha = params[3];

		try {
			Properties props = new Properties();
			props.putAll(System.getProperties());
			if (props.getProperty("mail.smtp.host") == null) {
				props.put("mail.smtp.host", "localhost");
			}

			Session session = Session.getInstance(props);

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(email));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
			message.setSubject(titulo, "UTF-8");
			message.setText(mensagem + " " + senha, "UTF-8");

			Transport.send(message);
			return Boolean.FALSE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.TRUE;
		}
	}
}
