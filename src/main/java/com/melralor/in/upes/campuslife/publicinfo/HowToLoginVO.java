package com.melralor.in.upes.campuslife.publicinfo;

import java.io.Serializable;
import java.util.Observable;

/**
 * Text of the "how to log in" help (LoginTask, authLoginHelp). The answer arrives after
 * HowToLoginFragment is shown, so the fragment observes it.
 */
public class HowToLoginVO extends Observable implements Serializable {

    private String information;

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
        setChanged();
        notifyObservers();
    }
}
