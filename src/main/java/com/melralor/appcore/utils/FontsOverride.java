/*
 * Replaces Android's built-in typefaces with fonts loaded from the app's assets by writing
 * Typeface's static fields through reflection. setDefaultFonts loads the typefaces first, then
 * swaps DEFAULT, DEFAULT_BOLD, the per-style defaults array, the system font map and the
 * SANS_SERIF, SERIF and MONOSPACE constants. It therefore needs to run before views read those
 * typefaces. Reflection exceptions, other than a missing font map field, propagate to the caller,
 * and logFontError can report them.
 */
package com.melralor.appcore.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FontsOverride {

	private static final String DEFAULT_NORMAL_NORMAL_FONT_FILENAME = "fonts/Avenir-Book.ttf";
	private static final String DEFAULT_NORMAL_BOLD_FONT_FILENAME = "fonts/avenir-black.ttf";
	/**
	 * The italic, bold italic, sans, serif and monospace slots all reuse the Book file, so only
	 * the bold style differs in appearance.
	 */
	private static final String DEFAULT_NORMAL_ITALIC_FONT_FILENAME = DEFAULT_NORMAL_NORMAL_FONT_FILENAME;
	private static final String DEFAULT_NORMAL_BOLD_ITALIC_FONT_FILENAME = DEFAULT_NORMAL_NORMAL_FONT_FILENAME;
	private static final String DEFAULT_SANS_NORMAL_FONT_FILENAME = DEFAULT_NORMAL_NORMAL_FONT_FILENAME;
	private static final String DEFAULT_SERIF_NORMAL_FONT_FILENAME = DEFAULT_NORMAL_NORMAL_FONT_FILENAME;
	private static final String DEFAULT_MONOSPACE_NORMAL_FONT_FILENAME = DEFAULT_NORMAL_NORMAL_FONT_FILENAME;

	public static void setDefaultFonts(Context context)
			throws NoSuchFieldException, IllegalAccessException {

		Typeface normal_bold = Typeface.createFromAsset(context.getAssets(),
				DEFAULT_NORMAL_BOLD_FONT_FILENAME);
		Typeface normal_italic = Typeface.createFromAsset(context.getAssets(),
				DEFAULT_NORMAL_ITALIC_FONT_FILENAME);
		Typeface normal_bold_italic = Typeface.createFromAsset(
				context.getAssets(), DEFAULT_NORMAL_BOLD_ITALIC_FONT_FILENAME);
		Typeface normal_normal = Typeface.createFromAsset(context.getAssets(),
				DEFAULT_NORMAL_NORMAL_FONT_FILENAME);

		// Each field is replaced as soon as it is found, so a NoSuchFieldException further down
		// leaves the earlier fields already overridden.
		Field DEFAULT = Typeface.class.getDeclaredField("DEFAULT");
		DEFAULT.setAccessible(true);
		DEFAULT.set(null, normal_normal);

		Field DEFAULT_BOLD = Typeface.class.getDeclaredField("DEFAULT_BOLD");
		DEFAULT_BOLD.setAccessible(true);
		DEFAULT_BOLD.set(null, normal_bold);

		Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
		sDefaults.setAccessible(true);

		// Array order follows the Typeface style constants NORMAL, BOLD, ITALIC and BOLD_ITALIC,
		// which index this array.
		sDefaults.set(null, new Typeface[] { normal_normal, normal_bold,
				normal_italic, normal_bold_italic });

		// Replace the system font map so named lookups resolve to the app font
		try {
			// The new map holds only these two names, so no other family name can be looked up in
			// it after the swap.
			Map<String, Typeface> sSystemFontMap = new HashMap<String, Typeface>();
			sSystemFontMap.put("sans-serif", normal_normal);
			sSystemFontMap.put("default", normal_normal);

			Field sSystemFontMapField = Typeface.class
					.getDeclaredField("sSystemFontMap");
			sSystemFontMapField.setAccessible(true);
			sSystemFontMapField.set(null, sSystemFontMap);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// Each family constant gets its own Typeface instance loaded from the asset, even though
		// all three use the same file.
		Typeface normal_normal_sans = Typeface
				.createFromAsset(context.getAssets(),
						DEFAULT_SANS_NORMAL_FONT_FILENAME);
		Field SANS_SERIF = Typeface.class.getDeclaredField("SANS_SERIF");
		SANS_SERIF.setAccessible(true);
		SANS_SERIF.set(null, normal_normal_sans);

		Typeface normal_normal_serif = Typeface
				.createFromAsset(context.getAssets(),
						DEFAULT_SERIF_NORMAL_FONT_FILENAME);
		Field SERIF = Typeface.class.getDeclaredField("SERIF");
		SERIF.setAccessible(true);
		SERIF.set(null, normal_normal_serif);

		Typeface normal_normal_monospace = Typeface
				.createFromAsset(context.getAssets(),
						DEFAULT_MONOSPACE_NORMAL_FONT_FILENAME);
		Field MONOSPACE = Typeface.class.getDeclaredField("MONOSPACE");
		MONOSPACE.setAccessible(true);
		MONOSPACE.set(null, normal_normal_monospace);

	}

	/**
	 * Logs an error raised while overriding the fonts.
	 */
	public static void logFontError(Throwable e) {
		Log.e("font_override", "Error overriding font", e);
	}
}
