/*
 * Wraps a context so its resources use a chosen locale. On Android N and later, wrap builds a new
 * configuration context from a single-locale LocaleList that also becomes the default. On older
 * versions it updates the existing app and system resources in place and sets the JVM default
 * locale.
 */
package com.melralor.appcore.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class ContextWrapper extends android.content.ContextWrapper {
    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        // A null locale returns a wrapper over the unchanged context.
        if (newLocale != null) {
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();

            updateConfiguration(configuration, newLocale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(newLocale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);

                context = context.createConfigurationContext(configuration);
            } else {
                context.getResources().updateConfiguration(configuration, res.getDisplayMetrics());
                // Sets the locale on the system configuration object, then applies the app's
                // configuration to the system resources.
                updateConfiguration(Resources.getSystem().getConfiguration(), newLocale);
                Resources.getSystem().updateConfiguration(configuration, res.getDisplayMetrics());

                Locale.setDefault(newLocale);
            }
        }

        return new ContextWrapper(context);
    }

    public static void updateConfiguration(Configuration config, Locale newLocale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(newLocale);
        } else {
            config.locale = newLocale;
        }
    }
}
