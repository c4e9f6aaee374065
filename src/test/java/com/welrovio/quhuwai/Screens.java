package com.welrovio.quhuwai;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcel;

/** The Intent that a screen started, passed through a Parcel as Android passes it to the next screen. */
public final class Screens {
    private Screens() {
    }

    public static Intent started(ContextWrapper from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        Parcel p = Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent out = Intent.CREATOR.createFromParcel(p);
            out.setExtrasClassLoader(Screens.class.getClassLoader());
            if (out.getExtras() != null) out.getExtras().keySet().forEach(k -> out.getExtras().get(k));
            return out;
        } finally {
            p.recycle();
        }
    }
}
