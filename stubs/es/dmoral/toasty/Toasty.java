// Replaces the Toasty library, which no registry serves: a plain Toast with the message and duration.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    /**
     * withIcon is ignored and the toast is plain, whereas Toasty styles it with an error color and
     * icon; as with Toasty, the caller must still show it.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * withIcon is ignored and no info styling is applied, unlike Toasty.
     */
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

}
