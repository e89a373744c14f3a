/*
 * Serializable bean for one payment record. Codes, dates, times, amount and text are held as
 * strings, and two booleans mark selection and whether a certificate is required.
 * paymentReceiptTime and postingDate have only setters. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and changing the fields changes that value.
 */
package com.melralor.in.upes.campuslife.finance.model;

import java.io.Serializable;

public class FinanceVO implements Serializable {

    String paymentCode;
    String paymentReceiptDate;
    String paymentReceiptTime;
    String postingDate;
    String paymentKey;
    String type;
    String paymentDocument;
    String text;
    String title;
    /**
     * Held as text, so any sum or comparison must parse it first and handle null or non-numeric
     * values.
     */
    String amount;
    /**
     * Defaults to false. Unlike the record's data, it is mutable state changed through
     * setSelected.
     */
    boolean selected;
    /**
     * Defaults to false until setCertificateRequired is called.
     */
    boolean certificateRequired;

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getPaymentReceiptDate() {
        return paymentReceiptDate;
    }

    public void setPaymentReceiptDate(String paymentReceiptDate) {
        this.paymentReceiptDate = paymentReceiptDate;
    }

    public void setPaymentReceiptTime(String paymentReceiptTime) {
        this.paymentReceiptTime = paymentReceiptTime;
    }

    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentDocument() {
        return paymentDocument;
    }

    public void setPaymentDocument(String paymentDocument) {
        this.paymentDocument = paymentDocument;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCertificateRequired() {
        return certificateRequired;
    }

    public void setCertificateRequired(boolean certificateRequired) {
        this.certificateRequired = certificateRequired;
    }
}
