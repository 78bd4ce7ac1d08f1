package app.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Custom Tab のインテントを起動する
public final class CustomTabLauncher {

    /**
     * options may be null.
     */
    public static void start(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
