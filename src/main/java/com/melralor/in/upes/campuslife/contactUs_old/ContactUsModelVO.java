/*
 * Holds one office entry for the contact list: a name, a multi-line address, contact strings and
 * map coordinates. The setters and getters store and return the same references without copying.
 * The adapter reads the name, the address and the contact array.
 */
package com.melralor.in.upes.campuslife.contactUs_old;

public class ContactUsModelVO {


    private String typeOffice;
    private String officeAddres;
    /**
     * The first element is an email and the rest are phone numbers in the data the fragment
     * builds.
     */
    private String[] contatctInfo;
    /**
     * Both coordinates stay 0.0 until set.
     */
    private double longitude;
    private double latitude;

    public String getTypeOffice() {
        return typeOffice;
    }

    public void setTypeOffice(String typeOffice) {
        this.typeOffice = typeOffice;
    }

    public String getOfficeAddres() {
        return officeAddres;
    }

    public void setOfficeAddres(String officeAddres) {
        this.officeAddres = officeAddres;
    }

    public String[] getContatctInfo() {
        return contatctInfo;
    }

    public void setContatctInfo(String[] contatctInfo) {
        this.contatctInfo = contatctInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
