// Runs a GreenMail SMTP server in a class loader of its own: GreenMail's jakarta mail and the app's javax mail (android-mail) both hold com.sun.mail classes.
package jp.ne.brivario.home.testing;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A server on a free port of 127.0.0.1 that MailTask is pointed at (mail.smtp.host/port). */
public final class GreenMailHost {
    /**
     * Its parent is the platform class loader, so it sees the GreenMail, jakarta mail, activation
     * and slf4j jars but none of the test classpath, keeping the two sets of com.sun.mail classes
     * apart.
     */
    private final ClassLoader loader;
    /**
     * Held as Object and driven only through call(), since its class comes from loader and not
     * from this class's own loader.
     */
    private final Object server;

    /**
     * Cuts the jar's own URL out of the class resource URL:
     * jar:file:/x/greenmail.jar!/com/icegreen/... becomes file:/x/greenmail.jar; a class not
     * inside a jar has no "!/" and fails here.
     */
    private static URL jarOf(String cls) throws Exception {
        String url = GreenMailHost.class.getClassLoader().getResource(cls.replace('.', '/') + ".class").toString();
        return new URL(url.substring(4, url.indexOf("!/")));
    }

    /**
     * Picks the first public method with that name and argument count, without looking at
     * parameter types, so overloads of equal arity are not told apart.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Its threads and its message parsing look services up through the context class loader. */
    private <T> T inLoader(Callable<T> work) throws Exception {
        Thread thread = Thread.currentThread();
        // The old loader is restored in finally even when work throws.
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return work.call();
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    /** Only user with password may log in. */
    public GreenMailHost(String user, String password) throws Exception {
        loader = new URLClassLoader(new URL[]{jarOf("com.icegreen.greenmail.util.GreenMail"), jarOf("jakarta.mail.Session"),
                jarOf("jakarta.activation.DataHandler"), jarOf("org.slf4j.LoggerFactory")}, ClassLoader.getPlatformClassLoader());
        Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
        Object config = loader.loadClass("com.icegreen.greenmail.configuration.GreenMailConfiguration")
                .getMethod("aConfig").invoke(null);
        // config is replaced by withUser's return value, which is what withConfiguration receives.
        config = call(config, "withUser", user, password);
        // Port 0 with dynamicPort lets the server take a free port, which is read back after
        // start.
        server = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup)
                .newInstance(call(setup.getConstructor(int.class, String.class, String.class).newInstance(0, "127.0.0.1", "smtp"), "dynamicPort"));
        call(server, "withConfiguration", config);
        // Started inside the loader so the threads it creates inherit it as their context class
        // loader.
        inLoader(() -> call(server, "start"));
        // The properties are set only after start, as the port is known only then; stop() clears
        // them.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(call(call(server, "getSmtp"), "getPort")));
    }

    /** Each received mail as {recipient, subject, sender's name, text}. */
    public List<String[]> received() throws Exception {
        // Only the first recipient and first sender are read; getContent is parsed under the
        // loader and turned into text.
        return inLoader(() -> {
            List<String[]> mails = new ArrayList<>();
            for (Object m : (Object[]) call(server, "getReceivedMessages")) {
                mails.add(new String[]{((Object[]) call(m, "getAllRecipients"))[0].toString(), (String) call(m, "getSubject"),
                        (String) call(((Object[]) call(m, "getFrom"))[0], "getPersonal"), call(m, "getContent").toString()});
            }
            return mails;
        });
    }

    public void stop() throws Exception {
        call(server, "stop");
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }
}
