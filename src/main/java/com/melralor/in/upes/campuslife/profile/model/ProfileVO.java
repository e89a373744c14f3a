/*
 * Holds one user's profile as a serializable bean. It keeps email, phone, program, session and
 * year as text, a postal address, an image URL and name, and six flags saying whether phone,
 * email, street, city, postal code or country changed. Each member is a plain field with a getter
 * and a setter, and nothing checks or converts values.
 */
package com.melralor.in.upes.campuslife.profile.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and older serialized copies then no longer read.
 */
public class ProfileVO implements Serializable {

    /**
     * Text fields start null and take null or empty strings as given; no setter trims or
     * validates.
     */
    private String email;
    private String phone;
    private String program;
    private String session;
    private String year;
    private String street;
    private String city;
    private String postalCode;
    /**
     * The accessors are getCounrty and setCounrty, so bean-based tools see a property named
     * counrty, while its flag is countryChange.
     */
    private String counrty;
    /**
     * imageUrl and imageName are set separately; nothing keeps them describing the same image.
     */
    private String imageUrl;
    private String imageName;

    /**
     * Change flags start false and each is written only by its own setter. Setting phone, for
     * example, leaves phoneChange as it was, so a caller that edits a value raises its flag
     * itself.
     */
    private boolean phoneChange;
    private boolean emailChange;
    private boolean streetChange;
    private boolean cityChange;
    private boolean postalCodeChange;
    private boolean countryChange;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCounrty() {
        return counrty;
    }

    public void setCounrty(String counrty) {
        this.counrty = counrty;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isPhoneChange() {
        return phoneChange;
    }

    public void setPhoneChange(boolean phoneChange) {
        this.phoneChange = phoneChange;
    }

    public boolean isEmailChange() {
        return emailChange;
    }

    public void setEmailChange(boolean emailChange) {
        this.emailChange = emailChange;
    }

    public boolean isStreetChange() {
        return streetChange;
    }

    public void setStreetChange(boolean streetChange) {
        this.streetChange = streetChange;
    }

    public boolean isCityChange() {
        return cityChange;
    }

    public void setCityChange(boolean cityChange) {
        this.cityChange = cityChange;
    }

    public boolean isPostalCodeChange() {
        return postalCodeChange;
    }

    public void setPostalCodeChange(boolean postalCodeChange) {
        this.postalCodeChange = postalCodeChange;
    }

    public boolean isCountryChange() {
        return countryChange;
    }

    public void setCountryChange(boolean countryChange) {
        this.countryChange = countryChange;
    }
}
