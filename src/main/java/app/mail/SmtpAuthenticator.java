package app.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public final class SmtpAuthenticator extends Authenticator {
    @Override
    public final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("sender@mail.example", "YOUR_SMTP_PASSWORD");
    }
}
