package com.melralor.appcore.utils;

import java.util.Observable;

/**
 * Lets model changes be broadcast to java.util.Observer instances.
 */
public class ObservableObject extends Observable {

    /**
     * Called when the item of the model is updated
     */
    public void modelNotificationUpdated(String action) {
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers(action);
    }

}
