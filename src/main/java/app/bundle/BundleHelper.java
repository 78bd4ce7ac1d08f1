package app.bundle;

import android.os.Bundle;
import android.os.IBinder;

// Bundle に Binder を入れる
public final class BundleHelper {

    /**
     * A null binder still stores the key, which is how a Custom Tab intent without a session is
     * marked.
     */
    public static void putEntry(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }
}
