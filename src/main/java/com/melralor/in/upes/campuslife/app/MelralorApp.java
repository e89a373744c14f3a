/*
 * Application subclass holding one process-wide HowToLoginVO, created when the class loads and
 * shared through a static getter.
 */
package com.melralor.in.upes.campuslife.app;

import com.melralor.appcore.core.MelralorApplication;
import com.melralor.in.upes.campuslife.publicinfo.HowToLoginVO;

/**
 * The application of UPES Campus Life.
 */
public class MelralorApp extends MelralorApplication {

    private static HowToLoginVO howtologinvo = new HowToLoginVO();

    public static HowToLoginVO getHowtologinvo() {
        return howtologinvo;
    }
}
