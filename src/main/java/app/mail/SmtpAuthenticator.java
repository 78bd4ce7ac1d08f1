package app.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public final class SmtpAuthenticator extends Authenticator {
    // The password is a setting, the system property mail.smtp.password; none is built in.
    @Override
    public final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("sender@mail.example", System.getProperty("mail.smtp.password"));
    }
}
