/*
 * Sends one plain-text mail over SMTP on a background thread and reports the outcome on the UI
 * thread. Callers fill to, cc, subject, body and callback, then call execute. doInBackground
 * builds an authenticated session with SmtpAuthenticator and takes the sender's display name from
 * preferences. onPostExecute dismisses the progress dialog held by callback and then, while the
 * activity is alive, shows either a sent toast or an error dialog.
 */
package app.mail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import core.AppSingletons;
import core.ConfirmListener;
import app.dialog.ProgressDialogFragment;
import app.util.AppHelper;
import app.util.AppUtils;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.BaseActivity;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLSocketFactory;

public final class MailTask extends AsyncTask {
    public String body;
    /**
     * Optional. When it is null the mail is still sent, but nothing is dismissed or shown
     * afterwards.
     */
    public ConfirmListener callback;
    public String cc;
    public String subject;
    public String to;

    // Returns null on success, otherwise the exception that stopped sending.
    @Override
    public final Object doInBackground(Object[] objArr) {
        // A blank recipient yields a bare Exception without contacting the server, so the caller
        // gets an error dialog. For example, to = "   " trims to "" and fails this check. A value
        // made only of full-width spaces is also treated as blank.
        if ((to == null || to.isEmpty()) || to.trim().replaceAll("　", "").length() == 0) {
            return new Exception();
        }
        // Ensures the singleton exists before its context is read.
        if (AppSingletons.instance == null) {
            AppSingletons.instance = new AppSingletons(4);
        }
        Context applicationContext = AppSingletons.context;
        try {
            Properties properties = new Properties();
            properties.put("mail.smtp.auth", "true");
            // Authenticated STARTTLS on port 587; the system properties mail.smtp.host and
            // mail.smtp.port can point it at another server.
            properties.put("mail.smtp.starttls.enable", "true");
            properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "mail.securemx.jp"));
            properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
            // The SSL socket factory uses the same port value as the SMTP port. Setting fallback
            // to false means JavaMail tries no plain socket if the SSL one fails.
            properties.put("mail.smtp.socketFactory.port", System.getProperty("mail.smtp.port", "587"));
            properties.put("mail.smtp.socketFactory.class", SSLSocketFactory.class);
            properties.put("mail.smtp.socketFactory.fallback", "false");
            // The connect and read timeouts both come from one integer resource.
            properties.put("mail.smtp.connectiontimeout", applicationContext.getResources().getInteger(R.integer.mail_timeout));
            properties.put("mail.smtp.timeout", applicationContext.getResources().getInteger(R.integer.mail_timeout));
            // A new session is built for each send, and the authenticator supplies the password
            // when the server asks for it.
            Session mailSession = Session.getInstance(properties, new SmtpAuthenticator());
            MimeMessage message = new MimeMessage(mailSession);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            // The sender address is fixed. Only the display name comes from the sender_edit_text
            // preference, and it is empty if that preference is unset.
            message.setFrom(new InternetAddress("sender@mail.example", prefs.getString("sender_edit_text", "")));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            // cc goes through the same blank test as to, and a blank cc adds no recipient.
            if (cc != null && !cc.isEmpty() && cc.trim().replaceAll("　", "").length() != 0) {
                message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
            }
            message.setSubject(this.subject);
            message.setText(this.body);
            Transport.send(message);
            return null;
        } catch (Exception e) {
            // The trace is printed, and the exception goes to onPostExecute, which hands it to
            // AppUtils.showErrorDialog.
            e.printStackTrace();
            return e;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        ConfirmListener confirmListener = this.callback;
        if (confirmListener != null) {
            // The progress dialog is dismissed even when the activity is gone, and allowing state
            // loss keeps this from throwing after the state is saved.
            ProgressDialogFragment progressDialogFragment = confirmListener.progressDialog;
            if (progressDialogFragment != null) {
                progressDialogFragment.dismissAllowingStateLoss();
            }
            MailRequest request = confirmListener.request;
            // request must be set whenever callback is. If the activity was destroyed during the
            // send, the toast and the dialog are skipped.
            if (!request.source.owner.activity.isDestroyed()) {
                MessageListCallback messageList = request.source;
                if (obj == null) {
                    BaseActivity context = messageList.owner.activity;
                    AppHelper.showToast(context, context.getString(R.string.mail_sent));
                } else {
                    BaseActivity context2 = messageList.owner.activity;
                    AppUtils.showErrorDialog(context2, obj);
                }
            }
        }
    }
}
